/*
 * Click handler that closes the fragment's page through closePage, the same call connect makes
 * when the URL is empty.
 */
package cn.velvinor.app;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebPageFragment fragment;

    CloseClickListener(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.closePage();
    }
}
