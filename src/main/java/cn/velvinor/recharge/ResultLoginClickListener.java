/*
 * On click, opens LoginActivity with a bundle holding the login title, the login URL, a login
 * action, and a reference naming the recharge result as the caller.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.login.LoginActivity;
import cn.velvinor.service.webapi.WebApiUrls;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ResultLoginClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  ResultLoginClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("title", this.activity.getString(R.string.str_login));
    bundle.putString("url", WebApiUrls.loginUrl);
    bundle.putString("action", "login_action");
    bundle.putString("ref", "recharge_result");
    intent.putExtras(bundle);
    intent.setClass(this.activity, LoginActivity.class);
    // The result screen stays open underneath, because the login screen is started without
    // finishing this one or asking for a result.
    this.activity.startActivity(intent);
  }
}
