package cn.velvinor.recharge;

import android.view.View;

import cn.velvinor.webview.WebViewManager;

class OpenMemberPageClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  OpenMemberPageClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // The member page is flagged to reload, then this screen finishes with code 4098 and -1.
    WebViewManager.getInstance().setNeedReload(
      "http://s.bookstore.example/mobile/reader/bs/apply/member", true);
    this.activity.finishWithResult(RechargeChildActivity.GO_DONE, -1);
  }
}
