/*
 * Web page fragment that opens the recharge and consumption log for the current user, passed as
 * the user query parameter, and shows its head and close bars.
 */
package cn.velvinor.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.WebPageFragment;
import cn.velvinor.user.UserManager;

public class RechargeConsumeLogFragment extends WebPageFragment {
    @Override
    public String getPageUrl() {
        return "http://s.bookapp.example/mobile/webview/rechargeconsumelog?user=" + UserManager.getUSER();
    }

    @Override
    public boolean handleJsCall(WebView view, String url) {
        // Always false: this fragment handles no page calls itself.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The close and head bars belong to the base view, so they can only be shown after the
        // super call has inflated it.
        closeLayout.setVisibility(View.VISIBLE);
        headLayout.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onLoadStateChanged(boolean state) {
    }

}
