package cn.velvinor.ui;

import android.app.Activity;

/**
 * Recommend web view whose start URL comes from the owning popup instead of the fixed recommend
 * page.
 */
class ActionRecommendWebView extends RecommendBookWebView {
	final BookActionPopup2 owner;

  ActionRecommendWebView(BookActionPopup2 bookActionPopup2, Activity activity,
      BookActionHost host) {
    super(activity, host);
    owner = bookActionPopup2;
  }

@Override
public String getInitUrl() {
    return owner.getWebUrl();
  }
}
