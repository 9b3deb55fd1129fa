/*
 * Shows a quick recharge screen that confirms a book order and lets the user pay for it by carrier
 * billing, SMS packages or prepaid cards. onCreate reads the launch extras, and init parses the
 * server reply in the "data" extra into account and order fields and fills the book info views.
 * loadBillingInfo then asks PaymentClient for the billing channels through a PayResultCallback,
 * and showOrderTabs, showOrderConfirm and showCarrierItems render billingData.items.
 * selectedOrderIndex and selectedSubIndex are shared by all of these as indexes into items and
 * their options. Results for request code 10664 arrive in onActivityResult, which starts a balance
 * query (a Timer task plus handler message 524545) or shows the result screen through
 * showPayResult. close broadcasts the outcome and finishes.
 */
package cn.velvinor.recharge;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ViewUtils;
import cn.velvinor.bookdownload.model.BookDownloadPayInfo;
import cn.velvinor.dlwholebook.WholeBookBadge;
import cn.velvinor.dlwholebook.WholeBookInfo;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.paymgr.core.PaymentClient;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.util.DensityUtil;
import cn.velvinor.subscription.BadgeInfo;
import cn.velvinor.subscription.MemberBadge;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivityQuick extends IydBaseActivity {
    String billingUserInfoUrl = "http://s.bookstore.example/mobile/webServer/openBillingUserInfo";

    /**
     * Set to true by showPayResult and back to false by showOrderConfirm. refresh only schedules a
     * further handler refresh while this is true and resultCode is 2.
     */
    boolean resultShown = false;

    /**
     * These are request tags for ApiRequest.post. refresh sends 32 both as the parameter string
     * and as the tag, and submitReceipt posts with 1691.
     */
    final int remainRequestCode = 32;
    final int orderRequestCode = 1690;
    final int payRequestCode = 1691;
    final boolean autoRefresh = true;

    RechargeData billingData;
    PaymentClient paymentManager;

    /**
     * startPayment keeps the last payment url and params here so that resumePendingPayment can
     * issue or reroute that payment again later.
     */
    String pendingRequestUrl;
    Map<String, String> pendingParams;

    ApiRequest networkRequester = null;

    String fromAccount;
    String toAccount;
    String pointText;
    String chapterCountText;
    String orderId;
    /**
     * Maps a billingData.items index to its tab label, in insertion order. buildTabTitles builds
     * it, and getFirstTabIndex reads its first key.
     */
    Map<Integer, String> tabTitles;
    /**
     * Index into billingData.items of the tab now shown. It is set by showOrderConfirm and read by
     * every payment and description lookup.
     */
    int selectedOrderIndex;
    /**
     * Index into the options list of the selected item. selectSubItem changes it, and the card
     * branch of showOrderConfirm uses it.
     */
    int selectedSubIndex;
    /**
     * Index into the subItems array of the chosen option. submitCardPayment uses it to pick the
     * card pay url.
     */
    int cardItemIndex;
    String message;
    String remainBalance;
    boolean success;
    String position = "";
    String boundMobile = "";
    /** Bind-phone tip of the account reply, shown under the sms option. */
    String pendingText;
    String bindInfo = "";
    private LinearLayout tabLayout = null;
    private LinearLayout rechargeLayout = null;
    private LinearLayout cardEditLayout = null;
    private LinearLayout loadingLayout = null;
    private LinearLayout bankEditLayout = null;
    private LinearLayout bookInfoLayout;
    private LinearLayout suitConfirmLayout;
    private LinearLayout tipsLayout;
    private RelativeLayout accountLayout;
    private ListView suitListView;
    GridView amountGridView;
    TextView serverMsgText = null;
    private TextView noteText = null;
    private TextView descText = null;
    ListView itemListView = null;
    ExpandableHeightGridView bankGridView;
    TextView descriptionTextView = null;
    ProgressBar remainingProgressBar;
    GridView cardGridView;
    EditText cardNumberEdit = null;
    EditText cardPasswordEdit = null;
    ImageView resultIcon = null;
    Button cardSubmitButton = null;
    Button clearCardNumberButton = null;
    Button clearPasswordButton = null;

    private TextView titleText = null;
    TextView remainText = null;

    /**
     * queryPending is set by scheduleRefresh and starts true in onCreate. queryDeadline is the
     * wall-clock time in milliseconds that onActivityResult sets as now plus the option's query
     * delay, and isQueryExpired compares against it.
     */
    boolean queryPending;
    long queryDeadline;
    ProgressDialog mProgressDialog = null;

    ScrollView scrollView = null;
    RelativeLayout resultLayout = null;
    TextView resultText = null;
    Button resultButton1 = null;
    Button resultButton2 = null;
    private ImageButton cancelButton;
    Button refreshRemainButton = null;
    private Button loginButton;
    private LinearLayout loginTipLayout;

    String resultMessage;// 付款结果消息

    /**
     * When resultTip1 is non-empty, showPayResult shows it in place of resultMessage, and
     * resultTip2 then fills the secondary tips line.
     */
    String resultTip1;// 付款结果消息
    String resultTip2;// 付款结果消息
    private TextView resultTipsText;
    private TextView telephonePayTextView;
    private LinearLayout telephonePayLayout;

    Button openVipButton;
    private TextView usernameText;
    private TextView bookNameMsgText;
    private TextView bookNameText;
    private TextView capTotalText;
    private TextView capTotalNumText;
    private TextView needFeeText;
    private TextView originalPriceText;
    /**
     * Counts the tabs that are shown as carrier or that are direct pay types, and buildTabTitles
     * recomputes it. showOrderConfirm only builds the carrier button row when this is above 1.
     */
    int availableCount = 0;
    WaitingDialog loadingDialog;
    /**
     * The "rechareInfo" object of the launch reply, re-serialized with an indent of 1. onCreate
     * sends it to the billing request as "iydpay-data".
     */
    String rechargeInfoJson;
    /**
     * onCreate registers all three receivers for their own actions, and onDestroy unregisters
     * them.
     */
    private final BroadcastReceiver iydPayReceiver = new RechargeQuickWebViewReceiver(this);

    private final BroadcastReceiver bindMobileReceiver = new BillingReloadReceiver(this);

    private final BroadcastReceiver alipayReceiver = new StatisticsReceiver(this);

    /**
     * There is a single Timer with at most one pending task. scheduleQueryTask replaces the task,
     * and cancelQueryTask drops both the task and the timer.
     */
    private Timer queryTimer = null;

    private TimerTask queryTask = null;
    TextView mobileText;
    TextView bindMsgText;
    Button bindMobileButton;

    private LinearLayout wholeBookDownloadLayout = null;
    /**
     * getRequester hands this handler to ApiRequest, and scheduleRefresh posts the delayed 524545
     * messages to it. onDestroy clears any messages still queued.
     */
    final Handler mHandler = new QuickRechargeHandler(this);

    protected void close() {
        // The constructor sets the package name as the action, and setAction then replaces it, so
        // receivers match the pay action. The package name is not a target.
        Intent intent = new Intent(getPackageName());
        intent.setAction("action.cn.iyd.swsw.pay");
        intent.putExtra("BookDownloadPayInfo", bookDownloadPayInfo);
        intent.putExtra("requestCode", mRequestCode);
        intent.putExtra("bookId", bookDownloadPayInfo == null ? null : bookDownloadPayInfo.bookId);
        intent.putExtra("type", "recharge");
        // The broadcast's resultCode extra mirrors the activity result, so listeners that are not
        // the caller learn whether the recharge succeeded.
        if (success) {
            this.setResult(RESULT_OK);
            intent.putExtra("resultCode", RESULT_OK);
        } else {
            this.setResult(RESULT_CANCELED);
            intent.putExtra("resultCode", RESULT_CANCELED);
        }
        this.sendBroadcast(intent);
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Creates one ApiRequest bound to mHandler on first use and then reuses it for every balance
     * and receipt post.
     */
    ApiRequest getRequester() {
        if (networkRequester == null) {
            networkRequester = new ApiRequest(this, mHandler);
        }
        return networkRequester;
    }

    public void onPaymentCompleted() {
        // resultCode -2 makes showPayResult offer the "继续充值" and "充值完成" buttons together with this
        // message.
        resultMessage = "若您已支付完成，请选择“充值完成”";
        resultCode = -2;
        showPayResult();
    }

    void showPayHistory() {
        showIydFragment(RechargeConsumeLogFragment.class, "fragment_payhistory", true, null);
    }

    /**
     * Returns true once the current time has passed queryDeadline. Before onActivityResult first
     * sets the deadline it is 0, so the check is true.
     */
    boolean isQueryExpired() {
        return System.currentTimeMillis() > queryDeadline;
    }
    /**
     * onActivityResult resets this to 1 on each payment result.
     */
    int payStep = 1;



    /**
     * Builds the JSON page config that CustomClientToWeb reads from the "jsonInfo" extra. The ref
     * is appended as a query parameter with "&" when the url already has "?", and with "?"
     * otherwise, so ref "abc" gives "...member?ref=abc". A null ref is concatenated as "null". Any
     * exception gives an empty string.
     */
    private static String buildWebJson(String ref) {
        String jsonString = "";

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("screenId", "normal");
            jsonObject.put("screenType", "button");
            jsonObject.put("screenDel", "none");
            jsonObject.put("closeConf", "false");
            jsonObject.put("title", "会员");

            String url = "http://s.bookstore.example/mobile/reader/bs/apply/member";
            if (url.contains("?")) {
                url += "&ref=" + ref;
            } else {
                url += "?ref=" + ref;
            }
            ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", url, false);

            jsonObject.put("url", url);
            jsonObject.put("buttons", new JSONArray());
            jsonString = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            jsonString = "";
        }
        return jsonString;
    }

    /**
     * Starts CustomClientToWeb on the given context with the member page config from buildWebJson
     * under the "jsonInfo" extra.
     */
    public static void openWebActivity(Context context, String refer) {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putString("jsonInfo", buildWebJson(refer));
        intent.putExtras(bundle);
        intent.setClass(context, CustomClientToWeb.class);
        context.startActivity(intent);
    }

    /**
     * Opens the quick recharge for the order of the reader's current chapter: the server's
     * chapter order (tag 192) becomes the screen's "data"; no order, no screen.
     */
    public static void launch(final IydBaseActivity host, final String ref) {
        // This only works from a WebReaderActivity that has a current position with a book id. In
        // every other case launch returns silently and sends no request.
        ReaderConfig at = host instanceof WebReaderActivity ? ((WebReaderActivity) host).currentPosition : null;
        if (at == null || at.getBookId() == null) {
            return;
        }
        // A Handler made with no Looper binds to the calling thread's looper, so launch has to be
        // called from a thread that has one, normally the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject order = null;
                try {
                    // If the reply is missing or is not JSON, order stays null and the user sees
                    // the "网络异常" toast.
                    order = new JSONObject((String) msg.obj);
                } catch (Exception e) {
                }
                if (order == null || order.optInt("flag") != 1) {
                    ToastUtil.createFromText(order == null ? "网络异常" : order.optString("msg"), Toast.LENGTH_LONG).show();
                    return;
                }
                // The raw reply becomes the "data" extra that init parses. Tag 192 selects init's
                // "orders" array branch and its full-download entry parsing.
                Intent intent = new Intent(host, RechargeActivityQuick.class);
                intent.putExtra("data", (String) msg.obj);
                intent.putExtra("orderid", order.optString("orderId"));
                intent.putExtra("position", ref);
                host.startActivityForResult(intent, 10664);
            }
        };
        new ApiRequest(host, handler).post("http://z.bookstore.example/mobile/serverx/android/5.8",
                ApiHelper.buildChapterConfirmParams(at.getBookId(), at.getChapterId(), "1", false, 0), 192);
    }

    /**
     * Records the query flag and posts message 524545 with the given value in arg1 to mHandler
     * after delay milliseconds. onActivityResult uses arg1 1 and a delay of 10 ms.
     */
    final void scheduleRefresh(boolean qPending, int miliSeconds, long delay) {
        queryPending = qPending;
        Message msg = new Message();
        msg.what = 524545;
        msg.arg1 = miliSeconds;
        mHandler.sendMessageDelayed(msg, delay);
    }
    final void startPayment(String url, Map<String, String> params) {
        // A non-null message, even an empty one, makes showProgress show the spinner while the
        // payment starts.
        showLoading("");
        pendingRequestUrl = url;
        pendingParams = params;
        paymentManager.pay(this, pendingRequestUrl, pendingParams);
    }

    /**
     * Returns the option count of the item at orderIndex. It gives 0 when items is null, the index
     * is out of range or options is null, because the exception is swallowed.
     */
    final int getSubItemCount(int orderIndex) {
        int result = 0;
        try {
            result = billingData.items.get(orderIndex).options.size();
        } catch (Exception e) {
        }
        return result;
    }
    final void loadBillingInfo(Map<String, String> params, boolean showLoading) {
        // Dropping the old items first means every view reading billingData.items sees null until
        // the callback supplies new data.
        if (billingData.items != null) {
            billingData.items.clear();
            billingData.items = null;
        }
        if (showLoading) {
            // loadingDialog must already exist here. onCreate passes false because it creates the
            // dialog only after this call.
            loadingDialog.show();
        }
        paymentManager.requestBilling(new PayResultCallback(this), params);
    }

    private void showLoading(final String message) {
        hideKeyboard();
        showProgress(message);
    }

    final void showOrderConfirm(int orderIndex) {
        // showProgress(null) dismisses any spinner left open by startPayment or submitReceipt
        // before the confirm view is redrawn.
        showProgress(null);
        resultShown = false;
        resultLayout.setVisibility(View.GONE);
        rechargeLayout.setVisibility(View.VISIBLE);
        bookInfoLayout.setVisibility(View.VISIBLE);
        if ("suit".equals("single")) {// always false, the suit layout stays unused
            suitConfirmLayout.setVisibility(View.VISIBLE);
            bookInfoLayout.setVisibility(View.GONE);
            suitListView = (ListView) (findViewById(R.id.suitListView));
            String[] subList = new String[3];
            String[] priceList = new String[3];
            subList[0] = "《鬼吹灯1夜帝灵王a》";
            subList[1] = "《鬼吹灯2夜帝灵王b》";
            subList[2] = "《鬼吹灯3夜帝灵王c》";
            priceList[0] = "200点";
            priceList[1] = "200点";
            priceList[2] = "200点";
            new SuitListAdapter(suitListView, subList, priceList, -1);
            ViewUtils.setListViewHeight(suitListView);
        } else {
            bookInfoLayout.setVisibility(View.VISIBLE);
        }
        titleText.setText(getString(R.string.str_billing_order_confirmation));
        getOrderCount();
        tabLayout.setVisibility(View.VISIBLE);
        // Disables the tab button for the chosen index so it reads as selected. Buttons are found
        // by the "button"+i tags that showOrderTabs set, and an index without a tab yields null
        // and is skipped.
        for(int i=0;i<billingData.items.size();i++){
            View btn = tabLayout.findViewWithTag("button"+i);
            if(btn!=null) {
                btn.setEnabled(!(orderIndex == i));
            }
        }
        selectedOrderIndex = orderIndex;
        int imageRes = -1;
        if(billingData.items!=null && billingData.items.get(orderIndex)!=null){
            // The chosen item's payType decides which of the three layouts below is used, and
            // showPayResult and showCarrierItems read it too.
            paymentType = billingData.items.get(orderIndex).payType;
            if((paymentType.equals("iap") || paymentType.equals("iap-rlw"))){
              imageRes = billingData.items.get(orderIndex).iconResId;
            }else if(paymentType.equals("unicom_vac")){
              imageRes = billingData.items.get(orderIndex).iconResId;
            }else if(paymentType.equals("telecom-app")){
              imageRes = billingData.items.get(orderIndex).iconResId;
            }
            // bindMsgText stays hidden in both cases. Only SMS payment with a known bound number
            // shows that number and the rebind button.
            if(paymentType.equals("sms") && !TextUtils.isEmpty(boundMobile)){
                mobileText.setVisibility(View.VISIBLE);
                bindMsgText.setVisibility(View.GONE);
                bindMobileButton.setVisibility(View.VISIBLE);
                mobileText.setText("当前绑定的手机号："+boundMobile);
                bindMobileButton.setText("重新绑定");
            }else {
                mobileText.setVisibility(View.GONE);
                bindMsgText.setVisibility(View.GONE);
                bindMobileButton.setVisibility(View.GONE);
            }
        }
        // Builds the row of carrier buttons when more than one payment tab is available and the
        // item is a direct pay type or was marked showAsCarrier by buildTabTitles.
        if (availableCount > 1 && (billingData.isDirectPayType(paymentType) || billingData.items.get(orderIndex).showAsCarrier)) {
            bankEditLayout.setVisibility(View.GONE);
            itemListView.setVisibility(View.VISIBLE);
            cardEditLayout.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            telephonePayLayout.setVisibility(View.VISIBLE);
            telephonePayTextView.setVisibility(View.VISIBLE);
            telephonePayLayout.removeAllViews();
            final LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                    1, LinearLayout.LayoutParams.MATCH_PARENT);

            if (billingData.items != null && billingData.items.size() > 0) {
                String defaultCarrierId = "";
                int size = billingData.items.size();
                RechargeMemberItem item;
                // Keyed by carrier family and holding the index of the last item seen for each
                // family. Its insertion order follows the first time each family appears.
                Map<String, Integer> channelTypeOrder = new LinkedHashMap<String, Integer>();
                defaultCarrierId = billingData.defaultCarrierId;
                for (int i = 0; i < size; i++) {
                    item = billingData.items.get(i);
                    if (item == null) {
                        continue;
                    }
                    final String channelType = item.channelType;
                    if (!"iap".equals(channelType)
                            && !"unicom_vac".equals(channelType)
                            && !"telecom-app".equals(channelType)
                            && !"iap-rlw".equals(channelType)
                            && !item.showAsCarrier) {
                        continue;
                    }
                    Button button = new Button(this);
                    // indexOf("iap") matches both "iap" and "iap-rlw", so both fall under the one
                    // "iap" key. A showAsCarrier item whose type has none of the three substrings
                    // gets an unlabeled button and no map entry.
                    if (channelType.indexOf("iap") >= 0) {
                        button.setText("中国移动");
                        channelTypeOrder.put("iap", i);
                    } else if (channelType.indexOf("unicom") >= 0) {
                        button.setText("中国联通");
                        channelTypeOrder.put("unicom_vac", i);
                    } else if (channelType.indexOf("telecom") >= 0) {
                        button.setText("中国电信");
                        channelTypeOrder.put("telecom-app", i);
                    }
                    button.setBackgroundResource(R.drawable.telephone_btn_selected);
                    button.setTextColor(0xFF181717);
                    // The item index is stored as the tag. showCarrierItems compares it against
                    // the chosen index to enable or disable each button.
                    button.setTag(i);
                    button.setTextSize(14);
                    button.setGravity(Gravity.CENTER);
                    button.setOnClickListener(new CarrierItemClickListener(this, i));
                    telephonePayLayout.addView(button);
                    // getLayoutParams is read after addView because the parent assigns
                    // LinearLayout params on add; before that the call returns null. A weight of 1
                    // shares the row width equally among the buttons.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button
                            .getLayoutParams();
                    layoutParams.weight = 1.0f;
                    View placeHolder = new View(this);
                    placeHolder.setLayoutParams(dividerLayoutParams);
                    placeHolder.setBackgroundColor(0xFFD3D3D3);
                    telephonePayLayout.addView(placeHolder);
                }
                int defalutId = -1;
                // The carrier id saved for this package and user by showPayResult overrides the
                // server's defaultCarrierId. The key is package name + user + "carrierId".
                if (!TextUtils
                        .isEmpty(ReadingJoyApp.sysService.getString(getPackageName()
                                + UserManager.getUSER() + "carrierId", ""))) {
                    defaultCarrierId = ReadingJoyApp.sysService.getString(getPackageName()
                            + UserManager.getUSER() + "carrierId", "");
                }
                // The saved id only takes effect when its family has a button. Each of the three
                // constants is the one showPayResult writes for iap, unicom and telecom.
                if ("2899bdf5-807f-e6ba-a9b4-19e191632064".equals(defaultCarrierId)
                        && channelTypeOrder.containsKey("iap")) {
                    defalutId = channelTypeOrder.get("iap");
                } else if ("adfa794d-beac-9a4b-b16b-848a2111442a".equals(defaultCarrierId)
                        && channelTypeOrder.containsKey("unicom_vac")) {
                    defalutId = channelTypeOrder.get("unicom_vac");
                } else if ("6f559c94-34ec-1f80-f1f1-29dd83dc0abf".equals(defaultCarrierId)
                        && channelTypeOrder.containsKey("telecom-app")) {
                    defalutId = channelTypeOrder.get("telecom-app");
                }
                // With no match, the first family in insertion order is chosen. If no carrier
                // buttons exist the index stays -1, getChannelItem returns null and
                // showCarrierItems draws nothing.
                if (defalutId == -1) {
                    Collection<Integer> c = channelTypeOrder.values();
                    Iterator<Integer> it = c.iterator();
                    while (it.hasNext()) {
                        defalutId = it.next();
                        break;
                    }
                }
                showCarrierItems(defalutId);
            }
        } else if (paymentType.equals("sms") || billingData.isOptionPayType(paymentType)) {
            bankEditLayout.setVisibility(View.GONE);
            itemListView.setVisibility(View.VISIBLE);
            cardEditLayout.setVisibility(View.GONE);
            telephonePayLayout.setVisibility(View.GONE);
            telephonePayTextView.setVisibility(View.GONE);
            // Only the item's first option is listed here. Its subItems supply a title and
            // subtitle for each row of the package list.
            PayOption item = getChannelItem(orderIndex, 0);
            // Returning early also skips the scroll-to-top and keyboard hiding at the end of the
            // method.
            if (item == null || item.subItems == null || item.subItems.length <= 0) {
                return;
            }
            String[] subList = new String[item.subItems.length];
            String[] priceList = new String[item.subItems.length];
            for (int i = 0; i < subList.length; i++) {
                subList[i] = item.subItems[i].title;
                priceList[i] = item.subItems[i].subtitle;
            }
            new RechargeButtonAdapter(this, itemListView, subList, priceList,imageRes);
            ViewUtils.setListViewHeight(itemListView);
            itemListView.setOnItemClickListener(new PackageItemClickListener(this, item));
            // The whole-book entry's enabled flag follows whether the member badge is shown in
            // this branch.
            if(memberEntryInfo.show){
                fullDownloadInfo.enabled = true;
                memberOpenLayout.setVisibility(View.VISIBLE);
                memberOpenCardLayout.setVisibility(View.GONE);
                new MemberBadge().bind(memberOpenLayout,memberOpenLayout,memberEntryInfo,"recharge_quick",this);
            }else{
                memberOpenLayout.setVisibility(View.GONE);
                memberOpenCardLayout.setVisibility(View.GONE);
                fullDownloadInfo.enabled = false;
            }
            wholeBookDownloadLayout= (LinearLayout) findViewById(R.id.whole_book_dl_item);
            if (fullDownloadEnabled ) {
                wholeBookDownloadLayout.setVisibility(View.VISIBLE);
                new WholeBookBadge().bind(wholeBookDownloadLayout, wholeBookDownloadLayout, fullDownloadInfo, "recharge_quick", this);
            } else {
                wholeBookDownloadLayout.setVisibility(View.GONE);
            }
            // With a single package, SMS shows the option notice and other types show that
            // package's own desc. With several packages only SMS shows a notice, and the note is
            // hidden otherwise.
            if (subList.length == 1) {
                noteText.setVisibility(View.VISIBLE);
                if(paymentType.equals("sms")){
                    if (null != item.notice) {
                        noteText.setText(item.notice.replace("\r\n", "\n"));
                    }
                }else{
                    noteText.setText(item.subItems[0].desc.replace("\r\n", "\n"));
                }

            } else if (paymentType.equals("sms")) {
                if(null != item.notice) {
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText(item.notice.replace("\r\n", "\n"));
                }
            } else {
                noteText.setVisibility(View.GONE);
            }
            if (null != item.desc) {
                descText.setText(item.desc.replace("\r\n", "\n"));
            }

        } else if (paymentType.equals("recharge_cards") || paymentType.equals("digital_cards")) {
            itemListView.setVisibility(View.GONE);
            bankEditLayout.setVisibility(View.GONE);
            cardEditLayout.setVisibility(View.VISIBLE);
            telephonePayLayout.setVisibility(View.GONE);
            telephonePayTextView.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
            // Card payment lists card types in cardGridView, and cardSubmitButton then sends the
            // typed number and password through submitCardPayment.
            cardGridView.setAdapter(new TypeOptionAdapter(this));
            if (memberEntryInfo.show) {
                memberOpenLayout.setVisibility(View.GONE);
                memberOpenCardLayout.setVisibility(View.VISIBLE);
                new MemberBadge().bind(memberOpenCardLayout,memberOpenCardLayout,memberEntryInfo,"recharge_quick",this);
            } else {
                memberOpenLayout.setVisibility(View.GONE);
                memberOpenCardLayout.setVisibility(View.GONE);
            }
            if (fullDownloadEnabled ) {
                wholeBookDownloadLayout.setVisibility(View.VISIBLE);
                new WholeBookBadge().bind(wholeBookDownloadLayout, wholeBookDownloadLayout, fullDownloadInfo, "recharge_quick", this);
            } else {
                wholeBookDownloadLayout.setVisibility(View.GONE);
            }
            ViewUtils.setGridViewHeight(cardGridView);
            cardSubmitButton.setOnClickListener(new CardPayClickListener(this));
            // The description here comes from the currently selected sub index rather than option
            // 0.
            PayOption item = getChannelItem(orderIndex, selectedSubIndex);
            if (item != null && null != item.desc) {
                descText.setText(item.desc.replace("\r\n", "\n"));
            }
        }
        // Resets the scroll position and closes the keyboard so every tab switch starts at the
        // top.
        ViewUtils.scrollToTop(scrollView);
        hideKeyboard();
    }

    /**
     * Fills the package list with option 0 of the carrier item at defalutId and wires
     * PackageTypeItemClickListener. It then marks that carrier's button as the selected one. An
     * invalid index gives a null option and changes nothing.
     */
    final void showCarrierItems(int defalutId) {
        PayOption item = getChannelItem(defalutId, 0);

        int imageRes = -1;
        if (item != null && item.subItems != null && item.subItems.length > 0) {
            String[] subList = new String[item.subItems.length];
            String[] priceList = new String[item.subItems.length];
            for (int i = 0; i < subList.length; i++) {
                subList[i] = item.subItems[i].title;
                priceList[i] = item.subItems[i].subtitle;
            }
          // The list shows the icon of the chosen carrier item itself.
          imageRes = billingData.items.get(defalutId).iconResId;
            new RechargeButtonAdapter(this, itemListView, subList, priceList,imageRes);
            ViewUtils.setListViewHeight(itemListView);
            itemListView.setOnItemClickListener(new PackageTypeItemClickListener(this, item));
            if (memberEntryInfo.show) {
                memberOpenLayout.setVisibility(View.VISIBLE);
                memberOpenCardLayout.setVisibility(View.GONE);
                new MemberBadge().bind(memberOpenLayout,memberOpenLayout,memberEntryInfo,"recharge_quick",this);
            } else {
                memberOpenLayout.setVisibility(View.GONE);
                memberOpenCardLayout.setVisibility(View.GONE);
            }
            wholeBookDownloadLayout= (LinearLayout) findViewById(R.id.whole_book_dl_item);
            if (fullDownloadEnabled ) {
                wholeBookDownloadLayout.setVisibility(View.VISIBLE);
                new WholeBookBadge().bind(wholeBookDownloadLayout, wholeBookDownloadLayout, fullDownloadInfo, "recharge_quick", this);
            } else {
                wholeBookDownloadLayout.setVisibility(View.GONE);
            }
            if (subList.length == 1) {
                noteText.setVisibility(View.VISIBLE);
                if(paymentType.equals("sms")){
                    if (null != item.notice) {
                        noteText.setText(item.notice.replace("\r\n", "\n"));
                    }
                }else{
                    noteText.setText(item.subItems[0].desc.replace("\r\n", "\n"));
                }

            } else if (paymentType.equals("sms")) {
                if(null != item.notice) {
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText(item.notice.replace("\r\n", "\n"));
                }
            } else {
                noteText.setVisibility(View.GONE);
            }
            if (null != item.desc) {
                descText.setText(item.desc.replace("\r\n", "\n"));
            }
            // 改变电话支付的开关状态
            int length = telephonePayLayout.getChildCount();
            for (int i = 0; i < length; i++) {
                View view = telephonePayLayout.getChildAt(i);
                if (view != null && view.getTag() != null) {
                    // Only buttons carry tags; the dividers have none and are skipped. With
                    // defalutId 2, the button tagged 2 is disabled and all other carrier buttons
                    // are enabled.
                    view.setEnabled(defalutId != (Integer) (view.getTag()));
                }
            }
        }
    }

    /**
     * The description and amount grid are only rebuilt when the newly chosen option exists and has
     * a desc. selectedSubIndex is stored either way.
     */
    final void selectSubItem(int subIndex) {
        selectedSubIndex = subIndex;
        PayOption item = getChannelItem(selectedOrderIndex, selectedSubIndex);
        if (null != item && null != item.desc) {
            descText.setText(item.desc.replace("\r\n", "\n"));
            showAmountGrid();
            scrollView.scrollBy(0, 0);
        }
    }

    /**
     * Maps a card type code to its display label and returns "其他卡" for any unknown code. A null
     * type throws NullPointerException at the first equals call.
     */
    final String getCardTypeName(String type) {
        if (type.equals("easyown")) {
            return "移动";
        } else if (type.equals("cucard")) {
            return "联通";
        } else if (type.equals("ctcard")) {
            return "电信";
        } else if (type.equals("jiuyou")) {
            return "久游卡";
        } else if (type.equals("junnet")) {
            return "骏卡";
        } else if (type.equals("netease")) {
            return "网易卡";
        } else if (type.equals("qqcard")) {
            return "QQ卡";
        } else if (type.equals("sndacard")) {
            return "盛大卡";
        } else if (type.equals("sohu")) {
            return "搜狐卡";
        } else if (type.equals("tianhong")) {
            return "天宏卡";
        } else if (type.equals("tianxia")) {
            return "天下卡";
        } else if (type.equals("wanmei")) {
            return "完美卡";
        } else if (type.equals("zhengtu")) {
            return "征途卡";
        } else if (type.equals("zongyou")) {
            return "纵游卡";
        }
        return "其他卡";
    }

    /**
     * Caps the item count at 4, so 6 items give 4, and no items or null items give 0.
     */
    private int getOrderCount() {
        int result = countBillingItems();
        if (result > 4) {
            result = 4;
        }
        return result;
    }

    private int countBillingItems() {
        int result = 0;
        try {
            result=billingData.items.size();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds the tab labels by item index, at most 4 of them. The first pass records each
     * iap/iap-rlw, unicom_vac and telecom-app item under a family key and renames it "话费支付", and
     * counts the items that isCarrierType accepts.
     */
    private Map<Integer, String> buildTabTitles() {
        availableCount = 0;
        String carrierType = "";
        int totalCount = billingData.items.size();
        RechargeMemberItem item;
        int carrierCount=0;
        String title;
        Map<Integer,String> carrierList = new LinkedHashMap<Integer,String>();
        Map<Integer,String> result = new LinkedHashMap<Integer,String>();
        for (int i = 0; i < totalCount; i++) {
            item = billingData.items.get(i);
            if(item!=null){
                carrierType = item.channelType;
                if ("iap".equals(carrierType) || "iap-rlw".equals(carrierType)) {
                    carrierList.put(i, "iap");
                    item.name="话费支付";
                } else if ("unicom_vac".equals(carrierType)) {
                    carrierList.put(i, "unicom");
                    item.name="话费支付";
                } else if ("telecom-app".equals(carrierType)) {
                    carrierList.put(i, "telecom");
                    item.name="话费支付";
                }
                if(billingData.isCarrierType(carrierType))
                    carrierCount++;
            }
        }
        for (int i = 0; i < totalCount; i++) {
            item = billingData.items.get(i);
            if(item!=null){
            carrierType = item.channelType;
            title = item.name;
            }else
                continue;
            // Items with an empty channelType get no tab. A carrier type gets showAsCarrier and
            // counts as available only when no recorded family is a substring of it. When no
            // family was recorded at all, it does so only if more than one carrier type exists.
            boolean added = false;
            if(!TextUtils.isEmpty(carrierType)){
                if(billingData.isCarrierType(carrierType)){
                    boolean flag = true;
                    if(carrierList.size()==0&&carrierCount>1) {
                        flag = true;
                        title = "话费支付";
                    } else {
                        flag = false;
                    }
                    for(String temp:carrierList.values()){
                        if( carrierType.toLowerCase().indexOf(temp)>=0)
                        {
                            flag=false;
                            break;
                        }else{
                            flag=true;
                            title = "话费支付";
                        }
                    }
                    if(flag)
                    {
                        item.showAsCarrier = true;
                        added = true;
                        availableCount++;
                    }
                }else if(billingData.isDirectPayType(carrierType)){
                    added = true;
                    availableCount++;
                }
                // Titles that are not yet used always get a tab, and items that were not counted
                // as available get one even when their title repeats. So each recorded carrier
                // family gets its own "话费支付" tab, while available items with the same title share
                // one. New entries stop once 4 are held.
                if(!result.containsValue(title)||!added){
                    if(result.size()!=4) {
                        result.put(i, title);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Shows the order panels and rebuilds the tab strip from buildTabTitles. Each tab gets a
     * weighted button tagged "button"+index and wired to OrderItemClickListener, followed by a
     * dark and a light 1px divider.
     */
    final void showOrderTabs() {
        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        rechargeLayout.setVisibility(View.VISIBLE);
        if ("suit".equals("single")) {
            suitConfirmLayout.setVisibility(View.VISIBLE);
            bookInfoLayout.setVisibility(View.GONE);
        } else {
            bookInfoLayout.setVisibility(View.VISIBLE);
        }
        tipsLayout.setVisibility(View.VISIBLE);
        accountLayout.setVisibility(View.VISIBLE);
        serverMsgText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.str_billing_order_confirmation));
        final int count = getOrderCount();
        String cardTypeText;
        if (count > 0) {// show the type tabs when any payment type exists
            tabTitles = buildTabTitles();
            // A width of 10 with weight 1 lets the weights decide the width, so the tabs split the
            // strip evenly.
            final LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(10,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            final LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                    1, LinearLayout.LayoutParams.MATCH_PARENT);
            dividerLayoutParams.setMargins(0, ScreenUtil.dipToPx(8), 0, ScreenUtil.dipToPx(8));
            tabLayout.removeAllViews();
            int index = -1;
            for (Map.Entry<Integer, String> entry : tabTitles.entrySet()) {
                index = entry.getKey();
                cardTypeText = "";
                Button button = new Button(this);
                try {
                    cardTypeText = entry.getValue();
                    button.setText(cardTypeText);
                } catch (Exception e) {
                }
                button.setBackgroundResource(R.drawable.user_recharge_btn);
                button.setLayoutParams(btnLayoutParams);
                button.setTextColor(getResources().getColorStateList(R.color.white));
                button.setTextSize(14);
                button.setMaxLines(2);
                button.setPadding(0, 0, 0, 0);
                button.setMinHeight(DensityUtil.dipToPx(this, 14));
                button.setTag("button"+index);
                button.setOnClickListener(new OrderItemClickListener(this, index));
                tabLayout.addView(button);
                View placeHolder = new View(this);
                placeHolder.setBackgroundColor(0x44000000);
                tabLayout.addView(placeHolder, dividerLayoutParams);
                placeHolder = new View(this);
                placeHolder.setBackgroundColor(0x44FFFFFF);
                tabLayout.addView(placeHolder, dividerLayoutParams);
            }
            tabLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Rebuilds the amount grid and resizes it to show all cells.
     */
    private void showAmountGrid() {
        amountGridView.setAdapter(new PriceOptionAdapter(this));
        ViewUtils.setGridViewHeight(amountGridView);
    }

    /**
     * The "receipt" extra of the last payment result, read as JSON by submitReceipt.
     */
    String receiptData = null;

    /**
     * A null message dismisses the spinner. Any other message creates the spinner once,
     * non-cancelable and indeterminate, then updates its text and shows it if it is hidden. An
     * OutOfMemoryError while showing is caught and logged.
     */
    final void showProgress(String message) {
        try {
            if (message == null) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } else {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                mProgressDialog.setMessage(message);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Taken from the launch intent. close echoes it in the broadcast and init copies it into the
     * whole-book info.
     */
    private int mRequestCode = 0;
    /**
     * Posts the payment receipt for orderId with request tag 1691. The receipt JSON's "type"
     * overrides the option's type, and "receipt_data" defaults to empty. A missing or unparsable
     * receipt leaves empty data and the option type. Without a selected option nothing is posted.
     */
    final void submitReceipt() {
        String paymentData;
        String paymentType;
        showLoading("正在处理中");
        PayOption option = getChannelItem(selectedOrderIndex, selectedSubIndex);
        if (option != null) {
            paymentType = option.type;
            paymentData = "";
            try {
                JSONObject json = new JSONObject(receiptData);
                paymentData = json.optString("receipt_data", "");
                paymentType = json.optString("type", paymentType);
            } catch (Exception e) {
            }
            getRequester().post("http://z.bookstore.example/mobile/serverx/android/5.8",
                    ApiHelper.buildRechargeParams(orderId, paymentData, paymentType, 1),
                    payRequestCode);
        }
    }

    /**
     * The task is only cancelled while the timer exists. After the timer and task are nulled,
     * scheduleQueryTask starts a fresh timer.
     */
    final void cancelQueryTask() {
        if (queryTimer != null) {
            if (queryTask != null) {
                queryTask.cancel();
                queryTask = null;
            }
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    /**
     * Requires both fields to be non-empty and shows a toast otherwise. It posts the card number
     * and password as "cardnum" and "cardpass" to the pay url of subItems[cardItemIndex] of the
     * selected option.
     */
    final void submitCardPayment() {
        if (cardNumberEdit.getText().toString().equals("")
                || cardPasswordEdit.getText().toString().equals("")) {
            final ToastUtil cardCreateInstance = ToastUtil.createFromText("卡号或密码不能为空",
                    Toast.LENGTH_LONG);
            cardCreateInstance.show();
        } else {
            PayOption item = getChannelItem(selectedOrderIndex, selectedSubIndex);
            if (item != null && item.subItems[cardItemIndex] != null) {
                String url = item.subItems[cardItemIndex].payUrl;
                String suijima = cardNumberEdit.getText().toString();
                String mima = cardPasswordEdit.getText().toString();
                Map<String, String> paramsCnum = new HashMap<String, String>();
                paramsCnum.put("cardnum", suijima);
                paramsCnum.put("cardpass", mima);
                startPayment(url, paramsCnum);
            }

        }
    }

    /**
     * Hides the balance and shows the progress bar until the balance reply reaches mHandler. On a
     * result screen with code 2 it also posts another refresh message 10 ms later, this time with
     * queryPending false.
     */
    final void refresh() {
        remainText.setVisibility(View.GONE);
        remainingProgressBar.setVisibility(View.VISIBLE);
        getRequester()
                .post("http://z.bookstore.example/mobile/serverx/android/5.8",
                        ApiHelper.buildBaseParams(String.valueOf(remainRequestCode)),
                        remainRequestCode);
        if (resultShown && 2 == resultCode) {
            scheduleRefresh(false, 1, 10);
        }
    }

    /**
     * If no view has focus, getCurrentFocus returns null and the resulting exception is swallowed,
     * so nothing is hidden.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Returns -1 before any tabs are built and 0 for an empty map, which is also a valid item
     * index. Otherwise it returns the first tab's item index.
     */
    final int getFirstTabIndex() {
        if (tabTitles == null) {
            return -1;
        }
        Iterator<Integer> iterator = tabTitles.keySet().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return 0;
    }

    /**
     * Returns null on any failure, including null items, null options and negative or out-of-range
     * indexes.
     */
    final PayOption getChannelItem(int orderIndex, int subIndex) {
        PayOption result = null;
        try {
            result = billingData.items.get(orderIndex).options.get(subIndex);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true only when a pending payment without params is sent again. A pending payment
     * with params reopens the confirm view for the selected tab and returns false, and nothing
     * pending also returns false.
     */
    final boolean resumePendingPayment() {
        if (pendingRequestUrl != null) {
            if (pendingParams == null) {
                startPayment(pendingRequestUrl, null);
                return true;
            } else {
                showOrderConfirm(selectedOrderIndex);
            }
        }
        return false;
    }

    private void init(String rechargeData) {
        // isShow stays true only when the pay info enables VIP, and it becomes
        // memberEntryInfo.show below. The VIP button is hidden in both branches.
        boolean isShow = true;
        tabLayout = (LinearLayout)findViewById(R.id.tab);
        rechargeLayout = (LinearLayout)findViewById(R.id.recharge);
        cardEditLayout = (LinearLayout)findViewById(R.id.card_edit);
        bankEditLayout = (LinearLayout)findViewById(R.id.bank_edit);
        telephonePayLayout = (LinearLayout) findViewById(R.id.telephone_pay_layout_data);
        titleText = (TextView)findViewById(R.id.tv_title);
        telephonePayTextView = (TextView)findViewById(R.id.telephone_pay_textview);
        resultTipsText = (TextView)findViewById(R.id.result_tips);
        usernameText = (TextView)findViewById(R.id.tv_username);
        remainText = (TextView)findViewById(R.id.remain_tv);
        bookNameMsgText = (TextView)findViewById(R.id.tv_bookname_msg);
        bookNameText = (TextView)findViewById(R.id.tv_bookname);
        capTotalText = (TextView)findViewById(R.id.tv_cap_total);
        capTotalNumText = (TextView)findViewById(R.id.tv_cap_total_num);
        needFeeText = (TextView)findViewById(R.id.tv_need_fee);
        originalPriceText  = (TextView)findViewById(R.id.tv_need_fee_yuanjia);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        bindMsgText = (TextView) findViewById(R.id.tv_bindmsg);
        bindMobileButton = (Button) findViewById(R.id.btn_bind);
        serverMsgText = (TextView)findViewById(R.id.tv_server_msg);
        serverMsgText.setVisibility(View.INVISIBLE);
        sumLayout = (LinearLayout)findViewById(R.id.layout_sum);
        accountLayout = (RelativeLayout)findViewById(R.id.account_layout);
        tipsLayout = (LinearLayout)findViewById(R.id.LinearLayouttips);
        noteText = (TextView)findViewById(R.id.textView1);
        descText = (TextView)findViewById(R.id.textView2);
        itemListView = (ListView)findViewById(R.id.listView1);
        remainingProgressBar = (ProgressBar)findViewById(R.id.bar_remaining);
        bankGridView = (ExpandableHeightGridView)findViewById(R.id.bank_gridview);
        bankGridView.setExpanded(true); // 展开
        cardGridView = (GridView)findViewById(R.id.gridView2);
        amountGridView = (GridView)findViewById(R.id.gridView1);
        descriptionTextView = (TextView)findViewById(R.id.textview_desc);
        cardNumberEdit = (EditText)findViewById(R.id.editText1);
        cardPasswordEdit = (EditText)findViewById(R.id.editText2);
        cardSubmitButton = (Button)findViewById(R.id.button1);
        clearCardNumberButton = (Button)findViewById(R.id.button1_clear);
        clearPasswordButton = (Button)findViewById(R.id.button2_clear);
        loginButton = (Button)findViewById(R.id.btn_login);
        loginTipLayout = (LinearLayout)findViewById(R.id.login_tip);
        loginButton.setOnClickListener(new QuickLoginClickListener(this));
        clearCardNumberButton.setOnClickListener(new ClearFirstInputClickListener(this));
        clearPasswordButton.setOnClickListener(new ClearSecondInputClickListener(this));
        cardNumberEdit.addTextChangedListener(new FirstInputWatcher(this));
        cardPasswordEdit.addTextChangedListener(new SecondInputWatcher(this));

        loadingLayout = (LinearLayout)findViewById(R.id.list_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        scrollView = (ScrollView)findViewById(R.id.scrollView1);
        scrollView.setBackgroundColor(Color.WHITE);
        resultLayout = (RelativeLayout)findViewById(R.id.result);
        resultIcon = (ImageView)findViewById(R.id.result_icon);
        resultText = (TextView)findViewById(R.id.result_str);
        resultButton1 = (Button)findViewById(R.id.result_button1);
        resultButton2 = (Button)findViewById(R.id.result_button2);
        bookInfoLayout = (LinearLayout)findViewById(R.id.bookinfo_layout);
        suitConfirmLayout = (LinearLayout)findViewById(R.id.user_pay_suit_confim);
        refreshRemainButton = (Button)findViewById(R.id.remain_reflash);
        refreshRemainButton.setOnClickListener(new RefreshClickListener(this));
        cancelButton = (ImageButton)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new BookDownloadClickListener(this));
        openVipButton = (Button)findViewById(R.id.btn_open_vip);
        if (bookDownloadPayInfo != null && bookDownloadPayInfo.vipEnabled) {
            openVipButton.setVisibility(View.GONE);
        } else {
            openVipButton.setVisibility(View.GONE);
            isShow = false;
        }
        openVipButton.setOnClickListener(new OrderRechargeClickListener(this));
        memberOpenCardLayout=(LinearLayout)findViewById(R.id.member_open_item_card);
        memberOpenLayout=(LinearLayout)findViewById(R.id.member_open_item);
        JSONObject tempJson;
        try {
            JSONObject json = new JSONObject(rechargeData);
            // The key name "rechareInfo" is matched exactly as written here.
            if(!(json.isNull("rechareInfo"))){
                tempJson = json.getJSONObject("rechareInfo");
                rechargeInfoJson=tempJson.toString(1);
            }
            // Every getString and getJSONObject call throws on a missing key. The rest of the
            // parsing is then skipped, and later fields such as wordCount and paperPrice stay
            // null.
            remainBalance = json.getString("remain");
            JSONObject item;
            int tag=json.getInt("tag");
            if(tag==192||tag==193) {// tags 192 and 193 carry an orders array; the first entry is used
                JSONArray orderArray = json.getJSONArray("orders");
                item = orderArray.getJSONObject(0);
            }else {
                item = json.getJSONObject("order");
            }
            fromAccount = item.getString("from");
            toAccount = item.getString("to");
            pointText = item.getString("pointStr");
            bookName = item.getString("bookName");
            // A "size" of "12" becomes "共12章".
            chapterCountText = "共" + item.getString("size") + "章";
            packType= item.getString("packType");
            message = json.getString("msg");
            JSONObject tempObj = json.getJSONObject("memberEntryInfo");
            if(tempObj!= null) {
                memberEntryInfo.show= isShow;
                memberEntryInfo.title = tempObj.optString("title");
                memberEntryInfo.type = tempObj.optString("style");
                memberEntryInfo.primaryText = tempObj.optString("subTitle1");
                memberEntryInfo.secondaryText = tempObj.optString("subTitle2");
            }
            // Only tag 192 reads the full-download entry. A missing entry is caught here, so the
            // order fields that follow are still parsed. The entry is enabled only when pay info
            // exists and the server says to show it.
            if (tag == 192) {
                try {
                    JSONObject jsonObj = json.getJSONObject("fullDownloadEntryInfo");
                    if (jsonObj != null) {
                        fullDownloadInfo.show = jsonObj.optBoolean("showFullDownloadEntry");
                        fullDownloadInfo.title = jsonObj.optString("title");
                        fullDownloadInfo.type = jsonObj.optString("style");
                        fullDownloadInfo.price = jsonObj.optString("price");
                        fullDownloadInfo.point = jsonObj.optString("point");
                        fullDownloadInfo.primaryText = jsonObj.optString("subTitle1");
                        fullDownloadInfo.secondaryText = jsonObj.optString("subTitle2");
                        fullDownloadInfo.bookId = bookDownloadPayInfo == null ? null : bookDownloadPayInfo.bookId;
                        fullDownloadInfo.payInfo = bookDownloadPayInfo;
                        fullDownloadInfo.requestCode = mRequestCode;
                        if (bookDownloadPayInfo != null && fullDownloadInfo.show) {
                            fullDownloadEnabled = true;
                            memberEntryInfo.useTwoLines = fullDownloadEnabled;
                        } else {
                            fullDownloadEnabled = false;
                            memberEntryInfo.useTwoLines = fullDownloadEnabled;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            wordCount = item.getString("wordCount");
            paperPrice = item.getString("paperPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        usernameText.setText(UserManager.getUSER());
        remainText.setText(remainBalance);
        bookNameMsgText.setText(bookName);
        serverMsgText.setText(message);
        bindMobileButton.setOnClickListener(new ConfirmClickListener(this));
        // Both branches set the same label; a "full" pack only differs by hiding the sum layout.
        if ("full".equals(packType)) {
            bookNameText.setText("订购图书：");
            sumLayout.setVisibility(View.GONE);
        } else {
            bookNameText.setText("订购图书：");
            sumLayout.setVisibility(View.VISIBLE);
        }
        capTotalText.setText(chapterCountText);
        // TextUtils.isEmpty treats null as empty, so a failed parse hides the word count and paper
        // price views.
        if (TextUtils.isEmpty(wordCount)) {
            capTotalNumText.setVisibility(View.GONE);
        } else {
            capTotalNumText.setVisibility(View.VISIBLE);
            capTotalNumText.setText("(" + wordCount + ")");
        }
        needFeeText.setText(pointText);
        if (TextUtils.isEmpty(paperPrice)) {
            originalPriceText.setVisibility(View.GONE);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(paperPrice);
            // Adds a strike-through to the paper price while keeping the view's existing paint
            // flags.
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The order panels stay hidden with the loading layout showing until showOrderTabs runs on
        // the billing data.
        rechargeLayout.setVisibility(View.GONE);
        if("suit".equals("single")){
            suitConfirmLayout.setVisibility(View.GONE);
        } else {
            bookInfoLayout.setVisibility(View.GONE);
        }
        tipsLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        titleText.setText("");
    }

    final void showPayResult() {
        showProgress(null);
        // The field is copied to a local so the listeners below capture the code as it was when
        // the screen was built.
        final int resultCode = this.resultCode;
        hideKeyboard();
        resultShown = true;
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("充值结果");
        tabLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        serverMsgText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        rechargeLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if("suit".equals("single")){
            suitConfirmLayout.setVisibility(View.GONE);
        } else {
            bookInfoLayout.setVisibility(View.GONE);
        }
        accountLayout.setVisibility(View.VISIBLE);
        // Codes 0, 2 and -2 each draw a result screen. Any other code reopens the confirm view and
        // returns early, which also skips saving the carrier id.
        if (resultCode == 0) {// 失败
            resultTipsText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.VISIBLE);
            resultIcon.setBackgroundResource(R.drawable.iydpay_fail);
            resultButton1.setText("重试");
            resultButton2.setText("其他充值方式");
            resultButton1.setVisibility(View.VISIBLE);
            resultButton2.setVisibility(View.VISIBLE);
            resultText.setTextColor(-38400);
        } else if (resultCode == 2) {
            resultButton1.setText("充值消费记录");
            resultButton1.setVisibility(View.VISIBLE);
            resultButton2.setText("继续充值");
            resultButton2.setVisibility(View.VISIBLE);
            resultTipsText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.GONE);
        } else if (resultCode == -2) {
            resultButton1.setText("继续充值");
            resultButton1.setVisibility(View.VISIBLE);
            resultButton2.setText("充值完成");
            resultButton2.setVisibility(View.VISIBLE);
            resultTipsText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.GONE);
        } else {
            showOrderConfirm(selectedOrderIndex);
            return;
        }
        // A non-empty tip1 replaces resultMessage as the main text. tip2 is shown under it only
        // when tip1 is also present.
        if(resultTip1!=null&& !("".equals(resultTip1))) {
            resultText.setText(resultTip1);
            if(resultTip2!=null&& !("".equals(resultTip2))) {
                resultTipsText.setVisibility(View.VISIBLE);
                resultTipsText.setText(resultTip2);
            } else {
                resultTipsText.setVisibility(View.GONE);
            }
        } else {
            resultTipsText.setVisibility(View.GONE);
            resultText.setText(resultMessage);
        }
        // The carrier name is matched in lower case, and the id saved for this package and user
        // becomes the default carrier that showOrderConfirm selects next time.
        String carrierName = this.carrierName;
        if(carrierName.toLowerCase().indexOf("iap")>=0){
            ReadingJoyApp.sysService.putString(getPackageName()+UserManager.getUSER()+"carrierId", "2899bdf5-807f-e6ba-a9b4-19e191632064");
        }else if(carrierName.toLowerCase().indexOf("unicom")>=0){
            ReadingJoyApp.sysService.putString(getPackageName()+UserManager.getUSER()+"carrierId", "adfa794d-beac-9a4b-b16b-848a2111442a");
        }else if(carrierName.toLowerCase().indexOf("telecom")>=0){
            ReadingJoyApp.sysService.putString(getPackageName()+UserManager.getUSER()+"carrierId", "6f559c94-34ec-1f80-f1f1-29dd83dc0abf");
        }
        resultButton1.setEnabled(true);
        // Failure uses ContinuePayClickListener on the second button. Every other shown code
        // passes its resultCode to StatusClickListener.
        resultButton1.setOnClickListener(new ButtonActionClickListener(this, resultCode));
        if(resultCode == 0)
            resultButton2.setOnClickListener(new ContinuePayClickListener(this));
        else
        resultButton2.setOnClickListener(new StatusClickListener(this, resultCode));
        ViewUtils.scrollToTop(scrollView);
    }


    private void registerBindReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bind.mobile.success");
        registerReceiver(bindMobileReceiver, intentFilter);
    }

    /**
     * Reuses the single Timer, cancels any pending task and schedules one CountdownTask to run
     * once after delay milliseconds on the timer's background thread.
     */
    private void scheduleQueryTask(long delay) {
        if (queryTimer == null) {
            queryTimer = new Timer();
        }
        if (queryTimer != null) {
            if (queryTask != null)
                queryTask.cancel();
            queryTask = new CountdownTask(this);
            queryTimer.schedule(queryTask, delay);

            System.out.println("jdoe queryTask :" + delay + "ms");
        }
    }

    private void registerPayReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.velvinor.iydpay.iydwap");
        registerReceiver(iydPayReceiver, intentFilter);
    }

    private void registerAlipayReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.readingjoy.billing.alipay");
        registerReceiver(alipayReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        switch(requestCode)
        {
            // Only request code 10664 is handled, and the result code is stored on the field that
            // showPayResult reads.
            case 10664:
                this.resultCode = resultCode;
                payStep = 1;
                if (data != null) {
                    receiptData = data.getStringExtra("receipt");
                    resultMessage = data.getStringExtra("message");
                    resultTip1 = data.getStringExtra("tip1");
                    resultTip2 = data.getStringExtra("tip2");
                }
                // The default is 5 seconds unless the selected option gives its own delay. Codes 1
                // and 2 start the query: with 5, the deadline is now plus 5000 ms, the
                // CountdownTask fires after 5000 ms and the first refresh message is posted after
                // 10 ms.
                int queryDelaySeconds = 5;
                PayOption option = getChannelItem(selectedOrderIndex, selectedSubIndex);
                if (null != option) {
                    queryDelaySeconds = option.queryDelaySeconds;
                }
                if (resultCode == 1 || resultCode == 2) {
                    long delay = queryDelaySeconds * 1000;
                    queryDeadline = System.currentTimeMillis() + delay;
                    scheduleQueryTask(delay);
                    scheduleRefresh(true, 1, 10);
                } else if (resultCode == 0) {
                    showPayResult();
                } else if(resultCode == -2){
                    onPaymentCompleted();
                }else{
                    showProgress(null);
                    if (resultMessage != null) {
                        ToastUtil createFromText = ToastUtil.createFromText(resultMessage, Toast.LENGTH_LONG);
                        createFromText.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private LinearLayout sumLayout;
    boolean fullDownloadEnabled = false;
    String wordCount;
    String paperPrice;
    BookDownloadPayInfo bookDownloadPayInfo;
    private BadgeInfo memberEntryInfo = new BadgeInfo();
    private WholeBookInfo fullDownloadInfo = new WholeBookInfo();
    private LinearLayout memberOpenCardLayout = null;
    private LinearLayout memberOpenLayout = null;
    String bookName;
    String packType;
    long lastActionTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ScreenUtil is initialized before super.onCreate, and requestWindowFeature has to come
        // before setContentView or the platform throws.
        ScreenUtil.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getIntent().getExtras();
        // The "data" extra is the server reply that launch passes in; init parses it after
        // setContentView so that its findViewById calls find views.
        final String json = bundle.getString("data");
        orderId = bundle.getString("orderid");
        position=bundle.getString("position");
        bookDownloadPayInfo = (BookDownloadPayInfo) getIntent().getSerializableExtra("BookDownloadPayInfo");
        mRequestCode = getIntent().getIntExtra("requestCode", 0);
        setContentView(R.layout.user_recharge_tab);
        queryPending = true;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        billingData = new RechargeData();
        paymentManager = new PaymentClient(this);
        init(json);
        map.put("iydpay-data", rechargeInfoJson);
        map.put("user_id", UserManager.getUSER());
        // The billing request uses the map filled just above. Loading is false because
        // loadingDialog is only created on the next line.
        loadBillingInfo(map, false);

        loadingDialog = WaitingDialog.createSimple(this, this.getString(R.string.str_common_loading_wait));
        registerBindReceiver();
        registerPayReceiver();
        registerAlipayReceiver();
    }


    @Override
    protected void onDestroy() {
        showProgress(null);
        cancelQueryTask();
        // Removing all handler messages stops pending 524545 refreshes and API replies from
        // touching views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (map != null) {
            map.clear();
            map = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the try block swallows it.
        try {
            unregisterReceiver(bindMobileReceiver);
            unregisterReceiver(iydPayReceiver);
            unregisterReceiver(alipayReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Set from the chosen item's payType in showOrderConfirm, and used there and in
     * showCarrierItems to choose the note text.
     */
    String paymentType = "";

    /**
     * showPayResult matches this name against iap, unicom and telecom to save the default carrier.
     */
    String carrierName = "";

    /**
     * Holds the billing request params that onCreate builds; onDestroy clears it and sets it to
     * null.
     */
    Map<String, String> map = new HashMap<String, String>();

    /**
     * Holds the last result code from onActivityResult. showPayResult and refresh read it, and
     * onPaymentCompleted sets it to -2.
     */
    int resultCode;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs close, which sets the result, broadcasts and finishes. The key is then still
        // passed to the default handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }

}
