/*
 * Consumes the back key while the fragment's web view has history and steps back one page only on
 * key release, so one press goes back once; otherwise it returns false and leaves the key to the
 * host.
 */
package cn.velvinor.app;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final WebPageFragment fragment;

    BackKeyListener(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.fragment.webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.fragment.webView.goBack();
            }
            return true;
        }
        return false;
    }
}
