/*
 * Opens the login page from the quick recharge screen, passing a title, the login URL, an action
 * and a ref in one bundle.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.login.LoginActivity;
import cn.velvinor.service.webapi.WebApiUrls;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 *  进入登录界面
 */
class QuickLoginClickListener implements android.view.View.OnClickListener {

	final RechargeActivityQuick activity;

	QuickLoginClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", activity.getString(R.string.str_login));
		bundle.putString("url", WebApiUrls.loginUrl);
		bundle.putString("action", "login_action");
		bundle.putString("ref", "quick");
		intent.putExtras(bundle);
		intent.setClass(activity, LoginActivity.class);
		// Started without a request code, so no result comes back; the recharge screen is not
		// finished and stays beneath the login page.
		activity.startActivity(intent);
	}
}
