package com.bralenix.sms.iap;

import android.view.View;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

final class ConfirmCodeClickListener implements View.OnClickListener {
	private TypaySdkActivity activity;

	ConfirmCodeClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			if (activity.getCodeEnd) {
				activity.payCode = activity.codeTextview1.getText().toString();
				if (!activity.codeTipsAtkFormat(activity.payCode)) {
					activity.Response(activity.handler, "验证码输入错误", 24);
				} else {
					activity.ShowCodePayDialog();
					activity.Response(activity.handler, "", 21);
				}
			} else {
				activity.PrepareValidCodeRequest();
				activity.Response(activity.handler, "", 20);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			activity.Response(activity.handler, "生成计费数据失败", 1001);
		} catch (IOException e) {
			e.printStackTrace();
			activity.Response(activity.handler, "生成计费数据失败", 1001);
		} catch (Exception e) {
			e.printStackTrace();
			activity.Response(activity.handler, "生成计费数据失败", 1001);
		}
	}
}
