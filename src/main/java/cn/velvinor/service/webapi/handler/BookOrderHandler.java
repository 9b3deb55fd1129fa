package cn.velvinor.service.webapi.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.bookcity.downloadDialog;
import cn.velvinor.bookdownload.model.BookDownloadPayInfo;
import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.ToastUtil;

import org.json.JSONObject;

/**
 * A page's book order (go_bookorder), or a download of chapters none of which is paid: the
 * server's order of the book's paid chapters (tag 192) is shown on the purchase-confirm screen
 * (bookcity.downloadDialog). Its answer and the quick
 * recharge's come back on "action.cn.iyd.swsw.pay": a confirm that the balance covers ("pop" not
 * ucRecharge) settles the order from it (tag 169), otherwise the quick recharge opens with the
 * order; a settled order or a paid recharge downloads the book, a cancel ends the order.
 */
class BookOrderHandler extends Handler {
    private static final String URL = "http://z.bookstore.example/mobile/serverx/android/5.8";

    private final Context context;
    private final String bookId;
    private JSONObject order;

    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (!bookId.equals(intent.getStringExtra("bookId"))) {
                return;
            }
            boolean ok = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED) == Activity.RESULT_OK;
            if (ok && "confirm".equals(intent.getStringExtra("type")) && "ucRecharge".equals(order.optString("pop"))) {
                context.startActivity(new Intent(context, RechargeActivityQuick.class).addFlags(newTask()).putExtra("data", order.toString())
                        .putExtra("orderid", order.optString("orderId")).putExtra("position", "order_recharge")
                        .putExtra("BookDownloadPayInfo", intent.getSerializableExtra("BookDownloadPayInfo")));
                return;
            }
            context.getApplicationContext().unregisterReceiver(this);
            if (ok && "confirm".equals(intent.getStringExtra("type"))) {
                new ApiRequest(context, BookOrderHandler.this).post(URL,
                        ApiHelper.buildRechargeParams(order.optString("orderId"), "", "", 0), 169);
            } else if (ok) {
                download();
            }
        }
    };

    BookOrderHandler(Context context, String bookId) {
        super(Looper.getMainLooper());
        this.context = context;
        this.bookId = bookId;
    }

    /** Asks the server for the book's order from its first chapter on. */
    void request() {
        new ApiRequest(context, this).post(URL, ApiHelper.buildChapterConfirmParams(bookId, null, "1", false, 0), 192);
    }

    @Override
    public void handleMessage(Message msg) {
        JSONObject reply = null;
        try {
            reply = new JSONObject((String) msg.obj);
        } catch (Exception e) {
        }
        if (reply == null || reply.optInt("flag") != 1) {
            ToastUtil.createFromText(reply == null ? "网络异常" : reply.optString("msg"), Toast.LENGTH_LONG).show();
        } else if (msg.what == 169) {
            download();
        } else {
            order = reply;
            JSONObject item = reply.optJSONArray("orders").optJSONObject(0);
            BookDownloadPayInfo payInfo = new BookDownloadPayInfo();
            payInfo.bookId = bookId;
            context.getApplicationContext().registerReceiver(payReceiver, new IntentFilter("action.cn.iyd.swsw.pay"),
                    Context.RECEIVER_NOT_EXPORTED);
            context.startActivity(new Intent(context, downloadDialog.class).addFlags(newTask()).putExtra("flag", 1)
                    .putExtra("from", item.optString("from")).putExtra("to", item.optString("to"))
                    .putExtra("size", item.optInt("size")).putExtra("point", item.optString("pointStr"))
                    .putExtra("remain", reply.optString("remain")).putExtra("pop", reply.optString("pop"))
                    .putExtra("packtype", item.optString("packType")).putExtra("bookname", item.optString("bookName"))
                    .putExtra("wordCount", item.optString("wordCount")).putExtra("paperPrice", item.optString("paperPrice"))
                    .putExtra("data", reply.toString()).putExtra("BookDownloadPayInfo", payInfo));
        }
    }

    /** A screen started from outside an activity (the download service) opens in a new task. */
    private int newTask() {
        return context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    /** The whole book, now that its order is paid. */
    private void download() {
        PayDownloadJsHandler.startBookDownload(context, bookId, null, true);
    }
}
