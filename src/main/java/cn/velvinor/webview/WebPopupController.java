/*
 * Drives a bottom-anchored popup that hosts a web page and answers the page's JavaScript calls.
 * init builds a WebPopupPage, keeps its WebView, and wraps the page view in a WebPopupWindow whose
 * dismissal calls destroy, so init must run before showAtBottom or dismiss. Subclasses supply the
 * start URL, a query suffix, the loading-state display and teardown. A refresh request from the
 * page is passed on to this object's observers as a map.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.tabview.share.ShareManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

public abstract class WebPopupController extends Observable {

    /**
     * Filled in by init from the page; later handed to ShareManager when binding an account.
     */
    public WebView webView;
    public PopupWindow popupWindow;

    public Activity activity;

    public WebPopupController(Activity context) {

        activity = context;
    }

    public abstract String getInitUrl();

    public abstract String getUrlSuffix();

    public abstract void destroy();

    public abstract void closeWebView();

    /**
     * Expects JSON of the form {apiName, params: {appFunc, data}} and returns true only for
     * apiName native_call with one of the four handled appFunc values. Any parse or lookup
     * exception is printed and the method returns false.
     */
    public boolean handleJsCall(WebView webView, String data) {

        try {
            JSONObject object = new JSONObject(data);

            String appName = object.getString("apiName");
            JSONObject params = object.optJSONObject("params");

            // Any other apiName, or a call without params, falls through to the final false.
            if (appName.contentEquals("native_call") && params != null) {
                String function = params.getString("appFunc");

                JSONObject jsonObject = params.optJSONObject("data");

                if (function.contentEquals("show_Tips")) {

                    ToastUtil.createFromText(jsonObject.getString("msg"), Toast.LENGTH_SHORT);

                } else if (function.contentEquals("close_popup_window_webview")) {

                    // If the popup is showing, dismiss runs WebPopupDismissListener, so destroy
                    // runs before closeWebView.
                    this.dismiss();
                    this.closeWebView();

                } else if (function.contentEquals("refresh_webview")) {

                    String msg = jsonObject.getString("msg");
                    String jsonFunc = jsonObject.getString("jsonFunc");

                    // Observers get this map as the notify argument, with the same keys as the
                    // incoming call.
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("appFunc", "refresh_webview");
                    maps.put("msg", msg);
                    maps.put("jsonFunc", jsonFunc);

                    // Observable ignores notifyObservers unless setChanged is called first.
                    setChanged();
                    notifyObservers(maps);

                } else if (function.contentEquals("binding_sina")) {

                    new ShareManager(activity).bindAccount(activity, 1, this.webView, "bindSina");

                } else
                    return false;

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * popupWindow exists only after init.
     */
    public void dismiss() {

        popupWindow.dismiss();
    }

    public void showAtBottom(View parent, int y) {

        // Nothing is shown if init has not run, parent is null, or the activity is finishing, so
        // no window is attached to an activity that is going away.
        if (popupWindow != null && parent != null && !(activity instanceof Activity && ((Activity) activity).isFinishing())) {

            // With Gravity.BOTTOM, y moves the popup up from the bottom edge.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, y);
        }
    }

    public void init() {

        WebPopupPage page = new WebPopupPage(this, activity, null);

        // The page is set up before its WebView and view are read below.
        page.init();
        page.initData();
        page.setPageBackground(activity.getResources().getColor(R.color.theme_bg_pop));

        webView = page.webView;

        int screenWidth = UserManager.getScreenWidth();

        // The height is two fifths of the screen width: for a width of 1080, 1080 * 2 = 2160, and
        // 2160 / 5 = 432 px. The multiplication comes first, so less is lost to integer division.
        popupWindow = new WebPopupWindow(this, page.getView(), ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 2 / 5, true);
        popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
        popupWindow.setOutsideTouchable(true);
        // The background uses the same colour as the page.
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.theme_bg_pop)));
        // Every dismissal, including one from an outside tap, ends in destroy.
        popupWindow.setOnDismissListener(new WebPopupDismissListener(this));
    }

    public abstract void setLoadingState(boolean show);
}
