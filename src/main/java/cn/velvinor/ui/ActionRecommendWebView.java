/*
 * Web popup for recommending a book whose start URL comes from the owning RecommendActionPopup
 * instead of the fixed default.
 */
package cn.velvinor.ui;

import android.app.Activity;

class ActionRecommendWebView extends RecommendBookWebView {
	final RecommendActionPopup owner;

  ActionRecommendWebView(RecommendActionPopup popup, Activity activity,
      BookActionHost host) {
    super(activity, host);
    owner = popup;
  }

@Override
public String getInitUrl() {
    return owner.getWebUrl();
  }
}
