package com.bralenix.sms.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

import com.bralenix.sms.analysis.CmdBillingRequestResult;
import com.bralenix.sms.analysis.HttpData;
import com.bralenix.sms.analysis.JsonPrase;
import com.bralenix.sms.tools.Tools;
import com.bralenix.sms.web.HttpConnect;

import cn.velvinor.service.util.Md5Utils;

/**
 * Telecom (Typay) charge screen. It asks the pay server for the charge of appid/appcode, then
 * either sends the charge SMS or pays with a verify code sent to the phone; PayHandler drives
 * the steps. It ends with RESULT_OK and extra "resultCode" (0 paid, 1010 cancelled, other codes
 * failed) and "orderSn".
 */
public class TypaySdkActivity extends Activity {
	static final String PAY_URL = "http://payonline.example:8881/WebPay/pay";
	static final String SMS_SENT_ACTION = "com.bralenix.sms.SMS_SENT";

	/** Texts of the pay dialogs. */
	static final class Strings {
		String getCtestoreBesy1() { return "支付查询繁忙，请稍后再试"; }
		String getCtestoreBesy2() { return "获取支付信息繁忙，请稍后再试"; }
		String getCtestoreErrNoVcode() { return "验证码获取失败，请重试"; }
		String getCtestoreTsWxts() { return "支付处理超时，请稍后查看扣费结果"; }
		String getCtestoreTsTimeout() { return "网络超时，请重试"; }
		String getCtestoreCodeLoading() { return "计费短信发送中，请稍候"; }
		String getCtestoreDataErr() { return "计费数据错误"; }
		String getCtestoreErrCheck() { return "支付信息校验失败"; }
		String getCtestoreErrCheckBack() { return "支付信息校验失败，请返回重试"; }
		String getCtestoreErrNetTimeout() { return "网络连接超时"; }
		String getCtestoreErrPhonenum() { return "不支持该手机号码"; }
		String getCtestoreGetinfo() { return "正在获取支付信息，请稍候"; }
		String getCtestoreLoading() { return "正在查询，请稍候"; }
	}

	final Strings StringValue = new Strings();
	final PayHandler handler = new PayHandler(this);
	final JsonPrase mJsonPrase = JsonPrase.getInstance();
	CmdBillingRequestResult mCheckResult;
	/** 0 pay window, 1 result window. */
	int mWindowType;
	/** Current step: 0 pay info, 1 SMS pay, 3 status query, 22 verify-code request, 27 code pay. */
	int mCmdtype;
	/** Seconds left to confirm the charge. */
	int mTimes = 120;
	int resultCode = 1010;
	String orderSn;
	boolean testFlag;
	String appid;
	String appcode;
	MyDialog mDialog;
	String mChargeDesc;
	String payCode;
	boolean getCodeEnd;
	boolean bBtnSure;
	EditText codeTextview1;
	private Button confirmButton;
	private HttpData request;
	private HttpConnect httpConnect;
	private Timer countdownTimer;
	private Timer timeoutTimer;
	private Timer pollTimer;
	private SmsSentReceiver smsReceiver;
	private ContentObserver smsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		appid = extras.getString("appid");
		appcode = extras.getString("appcode");
		mChargeDesc = extras.getString("chargeName");
		httpConnect = new HttpConnect(this, handler);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(mChargeDesc);
		root.addView(title);
		codeTextview1 = new EditText(this);
		codeTextview1.setHint("验证码");
		root.addView(codeTextview1);
		confirmButton = new Button(this);
		confirmButton.setOnClickListener(new ConfirmCodeClickListener(this));
		root.addView(confirmButton);
		Button smsButton = new Button(this);
		smsButton.setText("短信支付");
		smsButton.setOnClickListener(new SureClickListener(this));
		root.addView(smsButton);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new CancelButtonClickListener(this));
		root.addView(cancel);
		setContentView(root);
		ChangeConfirmButton(false);
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 1000, 1000);
		new BackgroundThread(this).start();
	}

	/** Checks the network, then starts the pay-information step. */
	void initSdk() {
		if (!Tools.isNetWorkEnAbled(this))
			Response(handler, StringValue.getCtestoreErrNetTimeout(), 1001);
		else
			Response(handler, "", 13);
	}

	void Response(Handler target, String value, int what) {
		Message msg = target.obtainMessage(what, value);
		target.sendMessage(msg);
	}

	/** Asks the pay server for the charge (reply what 0). */
	void SetGetPayMessageDialog(String appId, String appCode) {
		mCmdtype = 0;
		HttpData data = new HttpData();
		data.setParams("method", "getPayInfo");
		data.setParams("appid", appId);
		data.setParams("appcode", appCode);
		data.setParams("requestId", getIntent().getStringExtra("requestId"));
		data.setParams("channelId", getIntent().getStringExtra("channelId"));
		data.setParams("reservedInfo", getIntent().getStringExtra("reservedInfo"));
		post(PAY_URL, data.getParams(), 0);
	}

	/** Posts a pay request; the reply arrives at the handler as what. */
	private void post(String url, List<NameValuePair> params, int what) {
		try {
			httpConnect.sendPOSTRequestHttpClient(url, params, what);
		} catch (Exception e) {
			Response(handler, "生成计费数据失败", 1001);
		}
	}

	void CmdCheckSuccess() {
		bBtnSure = true;
		Tools.MLogV("GCSDK", "pay information ok, order " + mCheckResult.orderSn);
	}

	/** Asks the user to confirm the charge: 确定 sends the charge SMS (5), 取消 cancels (18). */
	void ClickPayHandlerButton(CmdBillingRequestResult result) {
		String msg = (mChargeDesc == null ? "" : mChargeDesc) + "\n确认支付吗？";
		new MyDialog(this, handler, "支付确认", msg, 0);
	}

	void ClickConfirmButton() {
		mCmdtype = 3;
		SetGetPayMessageDialog(appid, appcode);
	}

	void ChangeConfirmButton(boolean codeReceived) {
		getCodeEnd = codeReceived;
		confirmButton.setText(codeReceived ? "确认支付" : "获取验证码");
	}

	void registSMSListener() {
		if (smsReceiver == null) {
			smsReceiver = new SmsSentReceiver(this);
			registerReceiver(smsReceiver, new IntentFilter(SMS_SENT_ACTION), Context.RECEIVER_NOT_EXPORTED);
		}
	}

	void sendShortMessage(String accessNo, String content) {
		PendingIntent sent = PendingIntent.getBroadcast(this, 0,
				new Intent(SMS_SENT_ACTION).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		SmsManager.getDefault().sendTextMessage(accessNo, null, content, sent, null);
	}

	/** Watches the SMS inbox for the verify code and fills it in. */
	void RegisterSmsObserver(boolean on) {
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		if (!on)
			return;
		smsObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				Cursor c = getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] {"body"}, null, null, "date desc");
				if (c == null)
					return;
				try {
					if (c.moveToFirst()) {
						Matcher m = Pattern.compile("\\d{4,6}").matcher(c.getString(0));
						if (m.find())
							codeTextview1.setText(m.group());
					}
				} finally {
					c.close();
				}
			}
		};
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
	}

	boolean codeTipsAtkFormat(String code) {
		return code != null && code.matches("\\d{4,6}");
	}

	String ConfirmPayPassWord(String code) {
		return code == null ? null : code.trim();
	}

	/** Builds the signed verify-code request of this order. */
	void PrepareValidCodeRequest() throws NoSuchAlgorithmException, IOException {
		String order = mCheckResult == null ? "" : mCheckResult.orderSn;
		String timestamp = String.valueOf(System.currentTimeMillis());
		request = new HttpData();
		request.setParams("appid", appid);
		request.setParams("ordersn", order);
		request.setParams("timestamp", timestamp);
		request.setParams("sig", Md5Utils.getMD5String(appid + order + timestamp));
	}

	void ValidCodePayReq() {
		mCmdtype = 22;
		RegisterSmsObserver(true);
	}

	/** Sends the verify-code request (reply what 22). */
	void SetValidCodePayReqMessageDialog() {
		List<NameValuePair> params = request == null ? new HttpData().getParams() : request.getParams();
		post(PAY_URL + "?method=getValidCode", params, 22);
	}

	void ShowCodePayDialog() {
		mCmdtype = 27;
		RegisterSmsObserver(false);
	}

	/** Pays with the entered verify code (reply what 23). */
	void SetPayReqMessageDialog() {
		HttpData data = new HttpData();
		if (request != null)
			data.getParams().addAll(request.getParams());
		data.setParams("validcode", payCode);
		post(PAY_URL + "?method=codePay", data.getParams(), 23);
	}

	/** Shows a progress dialog; when timeoutMillis passes first, TimeoutTask ends the step. */
	void SetProgressDialog(String msg, int timeoutMillis) {
		dismissDialog();
		mDialog = new MyDialog(this, msg);
		mDialog.startDialog();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimeoutTask(this), timeoutMillis);
	}

	void SetDialogMessage(String msg) {
		if (mDialog != null && msg != null)
			mDialog.setProgressText(msg);
	}

	void ShowInfoDialog(String msg) {
		dismissDialog();
		mDialog = new MyDialog(this, msg);
	}

	void DisplayDialog(String msg) {
		new MyDialog(this, handler, msg, (android.graphics.drawable.Drawable) null, 1);
	}

	void ClickBackButton(String msg) {
		new MyDialog(this, handler, msg, (android.graphics.drawable.Drawable) null, 5);
	}

	void BackPayWindow(String msg) {
		new MyDialog(this, handler, msg, (android.graphics.drawable.Drawable) null, 5);
	}

	void setResultDialog(boolean success) {
		stopHeartBeat();
		new MyDialog(this, handler, mChargeDesc, success ? "成功" : "失败", null);
	}

	void dismissDialog() {
		cancelTimer();
		if (mDialog != null) {
			mDialog.stopMyDialog();
			mDialog = null;
		}
	}

	void cancelTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	void cancelTimeTask(boolean all) {
		cancelTimer();
		if (all && countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	void stopHeartBeat() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	/** Ends the screen with the charge outcome. */
	void replyCalculation() {
		dismissDialog();
		cancelTimeTask(true);
		stopHeartBeat();
		Intent data = new Intent();
		data.putExtra("resultCode", resultCode);
		data.putExtra("orderSn", orderSn);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		Response(handler, "", 18);
	}

	@Override
	protected void onDestroy() {
		cancelTimeTask(true);
		stopHeartBeat();
		RegisterSmsObserver(false);
		if (smsReceiver != null)
			unregisterReceiver(smsReceiver);
		super.onDestroy();
	}
}
