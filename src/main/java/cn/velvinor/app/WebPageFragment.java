/*
 * Abstract fragment that hosts a pull-to-refresh web view with a title bar, loading overlay and
 * failure layout; subclasses supply the page URL, a first look at script calls and a hook for each
 * finished load. onCreateView builds and wires the views, then loads the URL through connect,
 * while JsBridgeListener drives the overlay and failure views through the shared fields below. The
 * fragment also observes popups and runs their refresh_webview messages as script in the page, and
 * onResume reloads when WebViewManager asks for it.
 */
package cn.velvinor.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshWebView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webview.IydWebView;
import cn.velvinor.webview.WebViewManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class WebPageFragment extends BaseFragment implements Observer {
    public Bundle arguments;
    private String commonParams;
    public Button rightButton;
    public FrameLayout headLayout;
    private String url;
    public ScrollTextView titleView;
    public IydWebView webView;
    public LinearLayout closeLayout;
    private LinearLayout menuLayout;
    private ImageView loadingImage;
    protected View bottomSpace;
    public PullToRefreshWebView refreshWebView;
    private WebViewMgr webViewMgr;
    /**
     * Package fields shared with JsBridgeListener and ReloadClickListener, which toggle these
     * views and the failure flag.
     */
    WaitingDialog waitingDialog;
    TextView retryText;
    boolean loadFailed = false;
    LinearLayout progressLayout;
    LinearLayout failedLayout;
    RelativeLayout softwareBg;
    private TextView logoFont;

    public WebPageFragment() {
        // Stays empty until onCreateView replaces it with getPageUrl.
        this.url = "";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.client_webview, container, false);
        this.refreshWebView = (PullToRefreshWebView) view.findViewById(R.id.pulltowebview);
        this.bottomSpace = view.findViewById(R.id.bottom_space);
        this.closeLayout = (LinearLayout) view.findViewById(R.id.layout_close);
        this.closeLayout.setBackgroundResource(R.drawable.bg_layout_close);
        this.closeLayout.setOnClickListener(new CloseClickListener(this));
        this.webView = this.refreshWebView.getWebView();
        this.webView.setWebViewClient(new DefaultWebViewClient());
        this.webView.setOnKeyListener(new BackKeyListener(this));
        this.failedLayout = (LinearLayout) view.findViewById(R.id.linearLayout_failed);
        this.progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        // Progress box width is half the screen width plus 50 px, e.g. 1080 px gives 590; if the
        // screen width reads 0, 200 dp is used instead, or a raw 200 when that converts to 0.
        ViewGroup.LayoutParams progressParams = this.progressLayout.getLayoutParams();
        ScreenUtil.init(this.activity);
        if (ScreenUtil.getScreenWidth() == 0) {
            if (ScreenUtil.dipToPx(200) == 0) {
                progressParams.width = 200;
            } else {
                progressParams.width = ScreenUtil.dipToPx(200);
            }
        } else {
            progressParams.width = (ScreenUtil.getScreenWidth() / 2) + 50;
        }
        this.progressLayout.setLayoutParams(progressParams);
        this.retryText = (TextView) view.findViewById(R.id.textView_again);
        this.softwareBg = (RelativeLayout) view.findViewById(R.id.software_bg);
        this.logoFont = (TextView) view.findViewById(R.id.software_logo_font);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The logo text sits centered 90 dp above the bottom of the loading background.
        logoParams.setMargins(0, 0, 0, ScreenUtil.dipToPx(90));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.logoFont.setLayoutParams(logoParams);
        this.softwareBg.setBackgroundColor(Color.WHITE);
        this.failedLayout.setOnClickListener(new ReloadClickListener(this));
        // Failure view and page both start hidden; JsBridgeListener reveals one of them when
        // progress reaches 100. Pull-to-refresh stays off.
        this.failedLayout.setVisibility(View.GONE);
        this.refreshWebView.setVisibility(View.GONE);
        this.refreshWebView.setPullEnabled(false);
        this.loadingImage = (ImageView) view.findViewById(R.id.pro_loading);
        this.loadingImage.setBackgroundResource(R.drawable.progress_rotate2);
        Animation rotation = AnimationUtils.loadAnimation(this.activity, R.anim.loading_anim);
        // A linear interpolator keeps the loading spin at constant speed.
        rotation.setInterpolator(new LinearInterpolator());
        this.loadingImage.setAnimation(rotation);
        this.headLayout = (FrameLayout) view.findViewById(R.id.head_layout);
        this.menuLayout = (LinearLayout) view.findViewById(R.id.menuLinearLayout);
        this.rightButton = (Button) view.findViewById(R.id.rightButton);
        this.titleView = (ScrollTextView) view.findViewById(R.id.title);
        this.titleView.setTextColor(this.getActivity().getResources().getColor(R.color.theme_text_common_title1));
        this.menuLayout.setBackgroundColor(getResources().getColor(R.color.shelf_bg_default_color));
        this.headLayout.setBackgroundResource(R.drawable.title_layout_bg);
        this.rightButton.setTextColor(getResources().getColor(R.color.btn_text_color));
        // Order matters: connect needs the URL, the WebViewMgr created in initWebView and the
        // common query string, so all three are set first.
        this.url = getPageUrl();
        initWebView();
        this.commonParams = ApiHelper.buildQueryString(this.activity, "");
        connect();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return only when WebViewManager reports that this page's URL needs it;
        // getPageUrl is called again here.
        if (WebViewManager.getInstance().needsReload(getPageUrl())) {
            this.webView.reload();
        }
    }

    public void initWebView() {
        // WebViewMgr wraps the pull-to-refresh view and reports its events to JsBridgeListener.
        this.webViewMgr = new WebViewMgr(this.refreshWebView, new JsBridgeListener(this));
        this.webView.setDownloadListener(new DownloadStartListener(this));
    }

    public void reloadWebView() {
        this.webView.reload();
    }

    public void connect() {
        // A null or empty URL shows a toast and closes the page instead of loading.
        if (this.url == null || "".equals(this.url)) {
            ToastUtil.createFromResource(R.string.str_neterror_nourl, Toast.LENGTH_SHORT).show();
            closePage();
            return;
        }
        String url = this.url;
        String paramStr = "";
        // the common parameters are not appended to own-server, baidu and payment pages
        if (!(url.startsWith(AppConfig.getServerUrl()) || url.contains("baidu.com") || url.contains("payment_url_type"))) {
            // Appends the common query with the right separator: page.html gets ?params,
            // page.html?a=1 gets &params.
            if (url.contains("?")) {
                paramStr = "&" + this.commonParams;
            } else {
                paramStr = "?" + this.commonParams;
            }
        }
        // The final string goes through ApiHelper.identity before the manager loads it.
        this.webViewMgr.loadUrl(ApiHelper.identity(this.url + paramStr));
    }

    @Override
    public void update(Observable observable, Object data) {
        HashMap dataMap = (HashMap) data;
        // Only refresh_webview messages act, and a map without appFunc throws here. With jsonFunc
        // onDone and msg hi, the page runs javascript:onDone("hi").
        if (((String) dataMap.get("appFunc")).contentEquals("refresh_webview")) {
            // the message is passed to the script as a quoted string literal
            this.webView.loadUrl("javascript:" + ((String) dataMap.get("jsonFunc")) + "(" + JSONObject.quote((String) dataMap.get("msg")) + ")");
        }
    }

    public void setBottomSpaceHeight(int height) {
        // Does nothing before onCreateView has found the spacer. A positive height gives an
        // invisible spacer that still takes that many pixels; zero or less removes it from the
        // layout.
        if (this.bottomSpace != null) {
            if (height > 0) {
                this.bottomSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                this.bottomSpace.setVisibility(View.INVISIBLE);
                return;
            }
            this.bottomSpace.setVisibility(View.GONE);
        }
    }

    /**
     * The default ignores download links from the web view; subclasses override it to act on them.
     */
    public void onDownloadUrl(String url) {
    }

    /**
     * Returns true to claim a script call; false passes it to JsBridgeListener's own handling and
     * then to JsApiHandler.
     */
    public abstract boolean handleJsCall(WebView webView, String json);

    /**
     * Called in onCreateView for the URL to load and in onResume to ask whether to reload.
     */
    public abstract String getPageUrl();

    /**
     * Called at every 100 percent progress, with true when that load failed.
     */
    public abstract void onLoadStateChanged(boolean failed);
}
