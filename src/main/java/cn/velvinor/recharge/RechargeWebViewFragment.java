package cn.velvinor.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.WebPageFragment;

/**
 * The wap payment page a payment channel asks for (broadcast cn.velvinor.iydpay.iydwap, extra
 * "url"), with the head and close bars shown.
 */
public class RechargeWebViewFragment extends WebPageFragment {
    @Override
    public String getPageUrl() {
        return arguments == null ? null : arguments.getString("url");
    }

    @Override
    public boolean handleJsCall(WebView view, String url) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        closeLayout.setVisibility(View.VISIBLE);
        headLayout.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onLoadStateChanged(boolean state) {
    }
}
