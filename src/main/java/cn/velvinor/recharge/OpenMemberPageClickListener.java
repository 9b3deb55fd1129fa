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
    // The page opens first, then this screen finishes with code 4098 and -1.
    WebViewManager.getInstance().openUrl(
      "http://s.bookstore.example/mobile/reader/bs/apply/member", true);
    this.activity.finishWithResult(4098, -1);
  }
}
