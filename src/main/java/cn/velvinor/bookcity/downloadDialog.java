/*
 * Activity that shows a download or payment confirmation page and reports the user's choice by
 * broadcast. onCreate reads the intent extras and parses the JSON "data" extra twice, once for the
 * member entry and once for the whole-book entry. Flag 0 or 1 selects the detailed pay_sms_confim
 * layout with its member and whole-book badges; any other flag selects the simple two-button
 * downloadialog layout. bindNormalPrompt (flag 0) and bindPaySuccess (flag 1) fill views that
 * exist only in the detailed layout. sendPayResult broadcasts the result with the pay info and
 * request code, then finishes. Any key press cancels.
 */
package cn.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.model.BookDownloadPayInfo;
import cn.velvinor.dlwholebook.WholeBookBadge;
import cn.velvinor.dlwholebook.WholeBookInfo;
import cn.velvinor.recharge.RechargeLoader;
import cn.velvinor.recharge.SuitListAdapter;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.subscription.BadgeInfo;
import cn.velvinor.subscription.MemberBadge;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each flow of onCreate, binding, result broadcast and finish depends on the extras read at
 * creation time.
 */
public class downloadDialog extends IydBaseActivity {

    /**
     * Assigned at the start of onCreate, so it refers to the most recently created instance.
     */
    public static downloadDialog instance;

    /**
     * The value "endpage" turns on slide animations on entry and in finish. It may be null when
     * the extra is absent.
     */
    String position = "";

    private TextView titleMsgView, messageView;
    private Button firstButton, secondButton, okButton, openVipButton;
    private String message;

    private LinearLayout memberItemLayout = null;
    private LinearLayout wholeBookItemLayout = null;

    // 整本下载相关信息
    private boolean showWholeBookEntry = false;

    private TextView bookNameView, titleView, bookNameTitleView, promptView;

    private TextView accountNameView, remainingView, capTotalView, capTotalNumView, needFeeView, needFeeOriginalView, bookTotalNumView;

    /**
     * Chooses both the layout and the binder: 0 and 1 use the detailed page, and the -1 default
     * uses the simple dialog.
     */
    private int flag = -1;

    private int size;
    private String fromValue;
    private String toValue;
    private String wordCount;
    private String paperPrice;
    private String point;
    private String remain;
    private String popType;
    private String packType;
    private String bookName;

    private LinearLayout chapterLayout, sumLayout, feeLayout, suitLayout, singleLayout;

    private ListView suitListView;

    /**
     * Echoed back in the result broadcast and copied into the whole-book info, so the receiver can
     * match the reply to its request.
     */
    private int mRequestCode = 0;

    // 书籍支付信息
    private BookDownloadPayInfo payInfo;

    /**
     * Created up front so that a JSON parse failure leaves the default values in place rather than
     * null.
     */
    private BadgeInfo memberInfo = new BadgeInfo();

    private WholeBookInfo fullDownloadInfo = new WholeBookInfo();

    /**
     * Every key, back included, is consumed and treated as a cancelled payment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        sendPayResult(false);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);

        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏手机任务栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
            flag = bundle.getInt("flag", -1);
            message = bundle.getString("message");

            fromValue = bundle.getString("from");
            toValue = bundle.getString("to");
            wordCount = bundle.getString("wordCount");
            size = bundle.getInt("size");
            paperPrice = bundle.getString("paperPrice");
            point = bundle.getString("point");
            remain = bundle.getString("remain");
            popType = bundle.getString("pop");
            packType = bundle.getString("packtype");
            bookName = bundle.getString("bookname");

            position = bundle.getString("position");
            payInfo = (BookDownloadPayInfo)intent.getSerializableExtra("BookDownloadPayInfo");
            mRequestCode = intent.getIntExtra("requestCode", 0);

            // 设置会员页面 开头
            String data = bundle.getString("data");

            // If "memberEntryInfo" is missing, getJSONObject throws. The exception is caught and
            // memberInfo keeps its defaults.
            try {
                JSONObject info = new JSONObject(data);
                JSONObject item = info.getJSONObject("memberEntryInfo");
                if (item != null) {
                    memberInfo.show = item.optBoolean("showMemberEntry");
                    memberInfo.title = item.optString("title");
                    memberInfo.type = item.optString("style");
                    memberInfo.primaryText = item.optString("subTitle1");
                    memberInfo.secondaryText = item.optString("subTitle2");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The whole-book entry is shown only when pay info exists and the JSON show flag is
            // true. useTwoLines mirrors that result, so the member badge lays out to match.
            try {
                JSONObject info = new JSONObject(data);
                JSONObject item = info.getJSONObject("fullDownloadEntryInfo");
                if (item != null) {
                    fullDownloadInfo.show = item.optBoolean("showFullDownloadEntry");
                    fullDownloadInfo.title = item.optString("title");
                    fullDownloadInfo.type = item.optString("style");
                    fullDownloadInfo.price = item.optString("price");
                    fullDownloadInfo.point = item.optString("point");
                    fullDownloadInfo.primaryText = item.optString("subTitle1");
                    fullDownloadInfo.secondaryText = item.optString("subTitle2");
                    fullDownloadInfo.bookId = payInfo.bookId;
                    fullDownloadInfo.payInfo = payInfo;
                    fullDownloadInfo.requestCode = mRequestCode;
                    if (payInfo != null && fullDownloadInfo.show)
                        showWholeBookEntry = true;
                    else
                        showWholeBookEntry = false;
                    memberInfo.useTwoLines = showWholeBookEntry;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 设置会员页面 结尾
        }

        // Flags 0 and 1 share the detailed layout; the switch below chooses which binder fills it.
        if (flag == 1 || flag == 0) {
            // 从结束页跳转到确认页时的滑动动画
            if (position != null && "endpage".equals(position)) {
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }

            setContentView(R.layout.pay_sms_confim);

            singleLayout = (LinearLayout) findViewById(R.id.pay_sms_confim_single);
            suitLayout = (LinearLayout) findViewById(R.id.user_pay_suit_confim);
            accountNameView = (TextView) findViewById(R.id.tv_account_name);
            bookNameView = (TextView) findViewById(R.id.tv_bookname_msg);
            bookTotalNumView = (TextView) findViewById(R.id.tv_book_total_num);
            titleView = (TextView) findViewById(R.id.tv_title);
            remainingView = (TextView) findViewById(R.id.remaining);
            capTotalView = (TextView) findViewById(R.id.tv_cap_total);
            capTotalNumView = (TextView) findViewById(R.id.tv_cap_total_num);
            needFeeView = (TextView) findViewById(R.id.tv_need_fee);
            needFeeOriginalView = (TextView) findViewById(R.id.tv_need_fee_yuanjia);
            bookNameTitleView = (TextView) findViewById(R.id.tv_bookname);
            promptView = (TextView) findViewById(R.id.tv_msg);
            chapterLayout = (LinearLayout) findViewById(R.id.layout_chapter);
            sumLayout = (LinearLayout) findViewById(R.id.layout_sum);
            feeLayout = (LinearLayout) findViewById(R.id.layout_fee);

            if ("suit".equals("single")) {
                singleLayout.setVisibility(View.GONE);
                suitLayout.setVisibility(View.VISIBLE);
                suitListView = (ListView) findViewById(R.id.suitListView);
                String[] bookNames = new String[3];
                String[] price = new String[3];
                bookNames[0] = "《鬼吹灯1夜帝灵王a》";
                bookNames[1] = "《鬼吹灯2夜帝灵王b》";
                bookNames[2] = "《鬼吹灯3夜帝灵王c》";
                price[0] = "200点";
                price[1] = "200点";
                price[2] = "200点";
                SuitListAdapter adapter = new SuitListAdapter(suitListView,
                        bookNames, price, -1);
                ViewUtils.setListViewHeight(suitListView);
            } else {
                suitLayout.setVisibility(View.GONE);
                singleLayout.setVisibility(View.VISIBLE);
            }

            okButton = (Button) findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new DownloadCancelListener(this));

            // 开通会员按钮
            openVipButton = (Button) findViewById(R.id.btn_open_vip);
            // The open-VIP button is hidden in both branches. cmMember is true only when payInfo
            // marks the book as member-only.
            boolean cmMember = false;
            if (payInfo != null && payInfo.memberOnly) {
                openVipButton.setVisibility(View.GONE);
                cmMember = true;
            } else {
                openVipButton.setVisibility(View.GONE);
                cmMember = false;
            }
            openVipButton.setOnClickListener(new RechargeClickListener(this));
            RechargeLoader loader = new RechargeLoader(this);
            loader.load(new DialogDismissListener(this));

            memberItemLayout = (LinearLayout) findViewById(R.id.member_open_item);
            // memberShown tells the whole-book info whether the member badge is also on screen.
            if (cmMember) {
                fullDownloadInfo.memberShown = true;
           memberItemLayout.setVisibility(View.VISIBLE);
           MemberBadge badge = new MemberBadge();
           badge.bind(memberItemLayout, memberItemLayout, memberInfo, "buy_confirm", this);
            } else{
              memberItemLayout.setVisibility(View.GONE);
              fullDownloadInfo.memberShown = false;
            }

            wholeBookItemLayout = (LinearLayout) findViewById(R.id.whole_book_dl_item);
       // Follows the flag worked out from the JSON and payInfo above.
       if (showWholeBookEntry) {
           wholeBookItemLayout.setVisibility(View.VISIBLE);
           WholeBookBadge wholeBookBadge = new WholeBookBadge();
           wholeBookBadge.bind(wholeBookItemLayout, wholeBookItemLayout, fullDownloadInfo, "buy_confirm", this);
       } else
                wholeBookItemLayout.setVisibility(View.GONE);
        } else {
            // The simple layout has no account or fee views, which is why the binders are called
            // only for flags 0 and 1.
            setContentView(R.layout.downloadialog);

            titleMsgView = (TextView) findViewById(R.id.title_msg);
            messageView = (TextView) findViewById(R.id.message);
            firstButton = (Button) findViewById(R.id.button_01);
            secondButton = (Button) findViewById(R.id.button_02);

            firstButton.setOnClickListener(new DialogConfirmListener(this));
            secondButton.setOnClickListener(new DialogCancelListener(this));

        }

        switch (flag) {
        case 0:
            bindNormalPrompt();
            break;
        case 1:
            bindPaySuccess();
            break;
        default:
            break;
        }
    }

    /**
     * Exceptions from the default back handling are caught and printed rather than thrown.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the nickname when it is not empty, otherwise the user id. A null "from" value switches
     * to a plain message prompt, with the chapter, sum and fee rows hidden.
     */
    private void bindNormalPrompt() {
  if (UserManager.getNickName().equals("")) {
        accountNameView.setText(UserManager.getUSER());
  }
  else {
      accountNameView.setText(UserManager.getNickName());
  }

  remainingView.setText(remain);
        bookNameView.setText(bookName);
        if (fromValue == null) {
            chapterLayout.setVisibility(View.GONE);
            sumLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.GONE);

            titleView.setText(R.string.str_common_prompt);
            promptView.setText(message);
            okButton.setText(R.string.str_common_btn_ok);
            // 隐藏数目
            capTotalNumView.setVisibility(View.GONE);
        } else {
            // Billing mode: the prompt text is set but its view is hidden.
            okButton.setText(R.string.str_common_btn_ok);
            promptView.setText(R.string.str_billing_book_prompt);
            promptView.setVisibility(View.GONE);
    // A "full" pack shows the order-books title and the word count beside the book name, for
    // example "(35)". Other packs show the chapter total formatted from size, with the word count
    // in the total row instead.
    if ("full".equals(packType)) {
    bookNameTitleView.setText(R.string.str_common_orderbooks);
    sumLayout.setVisibility(View.GONE);
    if(TextUtils.isEmpty(wordCount)){
      bookTotalNumView.setVisibility(View.GONE);
    }else{
      bookTotalNumView.setVisibility(View.VISIBLE);
      bookTotalNumView.setText("("+wordCount+")");
    }

    } else {
    bookNameTitleView.setText(R.string.str_common_books);
    sumLayout.setVisibility(View.VISIBLE);
          bookTotalNumView.setVisibility(View.GONE);
                String str = StringFormatter.stringSprintf(
                    getResources().getString(
                      R.string.str_common_atotal_of),
                    size);
                capTotalView.setText(str);
    if(TextUtils.isEmpty(wordCount)){
      capTotalNumView.setVisibility(View.GONE);
    }else{
      capTotalNumView.setVisibility(View.VISIBLE);
      capTotalNumView.setText("("+wordCount+")");
    }

    }
            needFeeView.setText(point);
            // A non-empty paper price is shown with strike-through as the original price beside
            // the fee.
            if (TextUtils.isEmpty(paperPrice)) {
        needFeeOriginalView.setVisibility(View.GONE);
            } else {
        needFeeOriginalView.setVisibility(View.VISIBLE);
        needFeeOriginalView.setText(paperPrice);
        needFeeOriginalView.setPaintFlags(needFeeOriginalView
            .getPaintFlags()
            | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

    }

    /**
     * Always fills billing mode, unlike bindNormalPrompt. popType "ucRecharge" turns the OK button
     * into a recharge button and "expressRecharge" labels it OK; other values leave the layout's
     * label.
     */
    private void bindPaySuccess() {
  if (UserManager.getNickName().equals("")) {
        accountNameView.setText(UserManager.getUSER());
  }
  else {
      accountNameView.setText(UserManager.getNickName());
  }

  remainingView.setText(remain);
        bookNameView.setText(bookName);

        promptView.setText(R.string.str_billing_book_prompt);

  if ("full".equals(packType)) {
    bookNameTitleView.setText(getResources().getString(R.string.str_common_orderbooks));
    if(TextUtils.isEmpty(wordCount)){
      bookTotalNumView.setVisibility(View.GONE);
    }else{
      bookTotalNumView.setVisibility(View.VISIBLE);
      bookTotalNumView.setText("("+wordCount+")");
    }
    sumLayout.setVisibility(View.GONE);
  } else {
    bookNameTitleView.setText(getResources().getString(R.string.str_common_books));
    sumLayout.setVisibility(View.VISIBLE);
    bookTotalNumView.setVisibility(View.GONE);
          String str = StringFormatter.stringSprintf(
      getResources().getString(
        R.string.str_common_atotal_of),
              size);
          capTotalView.setText(str);
  }

        needFeeView.setText(new StringBuilder().append(point).toString());

        if ("ucRecharge".equals(popType)) {
            remainingView.setText(remain);
            okButton.setText(R.string.str_downloadDialog_recharge);
        } else if ("expressRecharge".equals(popType)) {
            remainingView.setText(remain);
            okButton.setText(R.string.str_common_btn_ok);
        }
        
        needFeeView.setText(new StringBuilder().append(point).toString());
        if (TextUtils.isEmpty(paperPrice)) {
      needFeeOriginalView.setVisibility(View.GONE);
        } else {
      needFeeOriginalView.setVisibility(View.VISIBLE);
      needFeeOriginalView.setText(paperPrice);
      needFeeOriginalView.setPaintFlags(needFeeOriginalView.getPaintFlags()
          | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * 广播支付确认结果并关闭页面
     * @param result 是否确认支付
     */
    final void sendPayResult(boolean result) {
        // payInfo must be non-null because its bookId is read. The action passed to the
        // constructor is replaced by setAction. On cancel, RESULT_CANCELED and status 11 are
        // added. setResult also answers callers that used startActivityForResult.
        Intent intent = new Intent(this.getPackageName());
        intent.setAction("action.cn.iyd.swsw.pay");
        intent.putExtra("BookDownloadPayInfo", payInfo);
        intent.putExtra("requestCode", mRequestCode);
        intent.putExtra("bookId", payInfo.bookId);
        intent.putExtra("type", "confirm");
        if (result) {
            intent.putExtra("resultCode", Activity.RESULT_OK);
        } else {
            intent.putExtra("resultCode", Activity.RESULT_CANCELED);
            intent.putExtra("status", 11);
        }
        sendBroadcast(intent);
        setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        this.finish();
    }

    /**
     * The exit animation is set after super.finish so it overrides the default transition, and
     * only for the detailed page opened from the end page.
     */
    @Override
    public void finish() {
        super.finish();
        // 确认页返回结束页时的滑动动画
        if ((flag == 1 || flag == 0) && position != null
                && "endpage".equals(position)) {
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resizes the window to 90% of the display width on rotation, for example 1080 px wide gives
     * 972 px, and keeps it centred.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 强制转屏也改变dialog大小
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        this.getWindow().setAttributes(p);
        this.getWindow().setGravity(Gravity.CENTER);
    }
}
