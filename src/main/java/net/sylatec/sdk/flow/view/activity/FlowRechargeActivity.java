/*
 * Shows a recharge page that starts with a loading fragment, or a refresh fragment when offline,
 * in one container. requestData posts an RSA-keyed request and arms a 10-second timer on mHandler.
 * The flags isTimeOut and isShowNetwork are shared by the timer and the result callback, so
 * whichever finishes first decides what is shown. A state 1 reply loads the order page into the
 * WebView, and mWebViewClient removes the loading fragment when the page finishes. Links in the
 * page are handed to other apps. A state 2 reply replaces the WebView with a text notice.
 */
package net.sylatec.sdk.flow.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.android.util.ApplicationUtil;
import net.sylatec.android.util.JsonUtil;
import net.sylatec.android.util.NetworkUtil;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import net.sylatec.crypto.RsaKey;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.flow.entity.GetFlowOrderEntity;
import net.sylatec.sdk.flow.view.fragment.LoadingFragment;
import net.sylatec.sdk.flow.view.fragment.RefreshNetworkFragment;
import net.sylatec.sdk.flow.view.pageview.FlowBuyPageView;
import net.sylatec.sdk.http.ServerRequester;
import net.sylatec.sdk.http.entity.BaseEntity;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;

/**
 * Registered as click listener only on the back icon, so onClick does not need to check which view
 * was clicked.
 */
public class FlowRechargeActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "FlowRechargeActivity";

    /**
     * 流量充值界面布局
     */
    private FlowBuyPageView mFlowBuyPageView;

    /**
     * 返回按钮
     */
    private ImageView mBackImageView;

    /**
     * 加载中Fragment
     */
    private LoadingFragment mLoadingFragment;

    /**
     * 网络连接Fragment
     */
    private RefreshNetworkFragment mRefreshFragment;

    /**
     * Fragment管理器
     */
    private FragmentManager mFragmentManager;

    /**
     * Fragment事务管理
     */
    private FragmentTransaction mFragmentTransaction;

    /**
     * H5Webview
     */
    WebView mWebView;

    /**
     * 提示信息文本
     */
    private TextView mHintText;

    /**
     * 内容布局
     */
    private RelativeLayout mContentLayout;

    /**
     * 网络请求对象
     */
    private ServerRequester mServerRequester;

    /**
     * 流量订购实体
     */
    GetFlowOrderEntity entity;

    /**
     * 当前的Activity是否在销毁
     */
    boolean isDestory = false;

    /**
     * TAG_REQUEST_ORDERPAGE 流量订购页面地址查询
     */
    private static final String TAG_REQUEST_ORDERPAGE = "TAG_REQUEST_ORDERPAGE";

    /**
     * 流量订购页面地址查询请求尚未返回
     */
    boolean isTimeOut = true;

    /**
     * 流量订购页面地址查询请求超时后立刻显示网络界面
     */
    boolean isShowNetwork = false;

    /**
     * Handler消息
     */
    private Handler mHandler = new Handler() {
        // What 1 is the timeout that requestData posts. If no usable result has cleared isTimeOut
        // by then, isShowNetwork is set so a late success is ignored, and the refresh fragment
        // replaces the loading one.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // 超时时间已到，请求还没返回，显示网络界面
                if (isTimeOut) {
                    isShowNetwork = true;
                    replaceLoadingFragment();
                } else {
                    LibLogger.getInstance().P("FlowRechargeActivity已经请求完成了，不需要加载无网络界面");
                }
                LibLogger.getInstance().P(
                        "FlowRechargeActivity" + "isTimeOut:" + isTimeOut + "isShowNetwork:"
                                + isShowNetwork);
            }
        };
    };

    /**
     * 初始化Fragment
     */
    private void initFragment() {

        // 加载中Fragment
        mLoadingFragment = new LoadingFragment();

        // 刷新网络Fragment
        mRefreshFragment = new RefreshNetworkFragment();

        // 获取Fragment管理控制器
        mFragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        // 流量界面初始化
        mFlowBuyPageView = new FlowBuyPageView(this);

        // 流量充值界面布局
        View view = mFlowBuyPageView.initLayoutView();

        mHintText = (TextView) view.findViewById(FlowBuyPageView.TITLE_HINTTEXT_ID);

        // WebView
        mWebView = (WebView) view.findViewById(FlowBuyPageView.TITLE_WEBVIEW_ID);

        // 返回图标
        mBackImageView = (ImageView) view.findViewById(FlowBuyPageView.TITLE_BACKIMAGEVIEW_ID);

        mContentLayout = (RelativeLayout) view.findViewById(FlowBuyPageView.TITLE_CONTENTLAYOUT_ID);

        // 网络请求对象初始化
        mServerRequester = ServerRequester.getInstance(this);

        // The back icon is the only view given this listener.
        mBackImageView.setOnClickListener(this);

    }

    /**
     * WebView的基本设置
     * 
     * @param url
     */
    final void initWebViewSetting(String url) {
        try {
            // WebView支持JavaScript
            mWebView.getSettings().setJavaScriptEnabled(true);

            // 设置对网页内容支持webview编码
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

            // 允许JavaScript自动打开窗口
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // 设置支持DOM存储
            mWebView.getSettings().setDomStorageEnabled(true);

            // 不加载缓存
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // The client is set before loadUrl, so onPageFinished and shouldOverrideUrlLoading
            // apply to this page.
            mWebView.setWebViewClient(mWebViewClient);

            mWebView.loadUrl(url);

            // Exposes this activity to page scripts as the object "network", whose annotated
            // method is isNetwork.
            mWebView.addJavascriptInterface(this, "network");
        } catch (Exception e) {
            // Any failure here is only printed, and the loading fragment stays on screen.
            e.printStackTrace();
        }

    }

    /**
     * 判断是否有网络
     */
    private void showPageForNetworkState() {
        // 有网络
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // 显示加载中界面
            showLoadingFragment();
        } else {
            // The WebView is hidden so it does not cover the refresh fragment.
            mWebView.setVisibility(View.INVISIBLE);
            // 显示网络连接界面
            showNetworkFragment();
        }
    }

    /**
     * 跳转第三方应用程序
     * 
     * @param url
     */
    final void openBroswer(String url) {
        // 检测是否安装微信
        try {
            // For "weixin" URLs the app with this package must be installed. Without it a toast is
            // shown and nothing is launched. If the check itself throws, the intent is still
            // started.
            if (url.startsWith("weixin")) {
                if (!ApplicationUtil.checkPackage(this, "com.tencent.mm")) {
                    Toast.makeText(this, "您没有安装微信，无法使用微信支付！！",
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            // Catches the exception raised when no installed app can handle the URL scheme.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void realese() {
        if (mHandler != null) {
            // Removing the pending timeout keeps handleMessage from running fragment transactions
            // after destruction.
            mHandler.removeMessages(1);
            mHandler = null;
        }
    }

    /**
     * 删除加载中Fragment
     */
    final void removeLoadingFragment() {
        // 获取Fragment事务
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // 隐藏加载界面
        mFragmentTransaction.remove(mLoadingFragment);
        // commitAllowingStateLoss lets this run after onSaveInstanceState, where commit would
        // throw IllegalStateException.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 设置提示信息
     * 
     * @param msg
     */
    final void setValueView(String msg) {
        mWebView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        // "购买流量",得到的是"\"购买流量\","替换一些符号
        String message = msg.replaceAll("\\\\n", "\n").replaceAll("\\\\", "");
        mHintText.setText(message);
    }

    /**
     * 显示加载中Fragment
     */
    private void showLoadingFragment() {
        // 获取Fragment事务
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Fragment中显示加载界面
        mFragmentTransaction.add(524560, mLoadingFragment);
        // The loading fragment is added, not replaced, since the container starts empty when this
        // is called from onCreate.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示刷新网络Fragment
     */
    private void showNetworkFragment() {
        // 获取Fragment事务
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Fragment中显示刷新网络界面
        mFragmentTransaction.add(524560, mRefreshFragment);
        // Used only for the offline start. The fragment later swapped in by replaceLoadingFragment
        // is this same instance.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 页面交互
     */
    @android.webkit.JavascriptInterface
    public void isNetwork() {
        LibLogger.getInstance().P("小明调用了我的方法！！");
        // Scripts call this on a non-UI thread. Nothing happens while the network is available.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            // JS接口不在主线程调用，界面操作切回主线程
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mWebView.setVisibility(View.INVISIBLE);
                    replaceLoadingFragment();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the activity, since the back icon is the only source of clicks.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initFragment();
        // initView and initFragment must run first, because this call uses mWebView,
        // mFragmentManager and both fragments.
        showPageForNetworkState();
    }

    @Override
    protected void onDestroy() {
        // Set before release so the callbacks can skip fragment removal once destruction has
        // begun.
        isDestory = true;
        realese();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 响应返回键
        switch (keyCode) {
        // The back key is consumed and does nothing, so the back icon is the only way out. Other
        // keys return false without calling super.
        case KeyEvent.KEYCODE_BACK:
            return true;
        }
        return false;
    }

    /**
     * 显示网络连接界面
     */
    public void replaceLoadingFragment() {
        // 获取Fragment事务
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Fragment中显示无网络界面
        mFragmentTransaction.replace(524560, mRefreshFragment);
        // replace clears whatever occupies container 524560, whether that is the loading fragment
        // or nothing, and puts the refresh fragment there.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示加载界面
     */
    public void replaceNetworkFragment() {
        // 获取Fragment事务
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Fragment中显示加载界面
        mFragmentTransaction.replace(524560, mLoadingFragment);
        // Reverses replaceLoadingFragment by putting the loading fragment back in the same
        // container.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 开始请求流量订购页面接口
     */
    public void requestData() {
        final BaseEntity request = new BaseEntity();
        LibLogger.getInstance().P("FlowRechargeActivity获取当前渠道订购是否停止！");
        // 请求超过10秒仍未返回，认为请求已经失败，改为无网络界面
        isTimeOut = true;
        isShowNetwork = false;
        // The timeout is 10 × 1000 = 10000 ms. It is armed before the key import, so it fires even
        // when no request is sent.
        mHandler.sendEmptyMessageDelayed(1, 10 * 1000);

        RsaKey key = null;
        try {
            // The server key comes from SdkGlobal. If the import throws, key stays null, no
            // request goes out, and the timer later shows the refresh fragment.
            key = RsaKey.importNetKey(SdkGlobal.getInstance().getRSA());
        } catch (Exception e) {
            LibLogger.getInstance().Ex(e);
        }
        if (key != null) {
            // TAG_REQUEST_ORDERPAGE is passed so both callbacks can pick out this reply.
            mServerRequester.requestAll("Get_FlowOrderPage_1211", request, SdkGlobal.getInstance()
                    .getVersion(), TAG_REQUEST_ORDERPAGE, SdkGlobal.getInstance().getUid(), key,
                    false, mIRequestResultCb);
        }
    }

    /**
     * 请求结果回调
     */
    private IRequestResultCb mIRequestResultCb = new IRequestResultCb() {

        @Override
        public void onRequestFailedCb(String tag, int responseCode, String message) {

            // A failure is only logged. isTimeOut stays true, so the pending timer switches to the
            // refresh fragment.
            if (tag.equals(TAG_REQUEST_ORDERPAGE)) {
                LibLogger.getInstance().P(
                        "FlowRechargeActivity获取失败！！失败原因：" + responseCode + message);
            }
        }

        @Override
        public void onRequestSuccessCb(String tag, String response) {

            // A null response is ignored the same way a failure is.
            if (tag.equals(TAG_REQUEST_ORDERPAGE) && response != null) {

                // 流量订购页面地址已经返回，需要将超时定时器取消
                isTimeOut = false;

                // 只有在不显示网络界面的时候，才去显示渠道订购是否停止
                if (isShowNetwork) {
                    // The timer has already shown the refresh fragment, so this late result is
                    // dropped.
                    return;
                }

                LibLogger.getInstance()
                        .P("FlowRechargeActivity获取成功！！服务器返回的业务数据：" + response);
                entity = JsonUtil.getInstance().getEntity(response, GetFlowOrderEntity.class);

                if (entity != null) {

                    // State 1 loads the order page and state 2 shows the channel-stopped notice.
                    // Any other value sets isTimeOut back to true, so a still-pending timer shows
                    // the refresh fragment.
                    switch (entity.getState()) {
                    case 1:
                        String machineKey = PhoneInfoGenerator.getInstance(
                                FlowRechargeActivity.this).machineKey;
                        if (!TextUtils.isEmpty(machineKey)) {

                            // The machine key is added as query parameter C. For example, page URL
                            // P and key K give P?C=K.
                            String url = entity.getFlowOrderPageUrl() + "?C=" + machineKey;
                            LibLogger.getInstance().P(
                                    "FlowRechargeActivity拼接的URL地址是：" + url);
                            initWebViewSetting(url);
                        } else {
                            LibLogger.getInstance().P(
                                    "FlowRechargeActivity获取machineKey失败！");
                            // Without a machine key no page loads. Setting isTimeOut again lets
                            // the pending timer show the refresh fragment.
                            isTimeOut = true;
                        }
                        break;

                    case 2:
                        LibLogger.getInstance().P(
                                "FlowRechargeActivity该渠道流量订购停止！！");
                        if (!isDestory) {
                            // Fragment transactions are skipped once onDestroy has set isDestory,
                            // but the notice text is still applied.
                            removeLoadingFragment();
                        }
                        setValueView(entity.getUINotice());
                        break;

                    default:
                        isTimeOut = true;
                        break;
                    }
                }
            }
        }
    };

    /**
     * H5Webview客户端
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView wbView, String url) {

            // Connectivity is checked again at page end, because a page can finish loading while
            // the device is offline.
            if (NetworkUtil.isNetworkAvaliable(FlowRechargeActivity.this)) {
                if (!isDestory) {
                    removeLoadingFragment();
                }
                mWebView.setVisibility(View.VISIBLE);
            } else {
                // When offline, the refresh fragment replaces the loading one. The WebView
                // visibility is left unchanged.
                replaceLoadingFragment();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each navigation the page starts is sent to openBroswer as ACTION_VIEW. Returning
            // true stops the WebView from loading it itself.
            openBroswer(url);
            return true;
        }

        // Load errors get no handling here, and the superclass method is not called.
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
        }

    };

}
