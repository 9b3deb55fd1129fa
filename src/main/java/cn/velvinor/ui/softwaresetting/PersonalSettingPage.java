/*
 * Web-view page for the user's personal settings that answers calls coming from its page script. A
 * native_call with appFunc updateUserLogo opens the avatar dialog, whose choice goes to the
 * AvatarChoiceListener passed in; associate_phone either opens the SMS app or sends the SMS in the
 * background, depending on active_send_mode. The constructor stores the page in the static
 * instance, so SyncAvatarTask and UploadHandler reach the most recently built page. getInitUrl and
 * getExtraParams build the request from the ref, from and position bundle values.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.PopupHelper;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.BaseClientWebViewPage;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONObject;

public class PersonalSettingPage extends BaseClientWebViewPage {
	/**
	 * Last constructed page; each new construction overwrites it, and it is read through
	 * getInstance.
	 */
	public static PersonalSettingPage instance;
	/**
	 * Receives the avatar source chosen in AvatarDialog.
	 */
	AvatarChoiceListener callback;
	final int albumSource = 1;
	final int CAMERA = 0;
	private String fromSource = null;
	private String positionTag = null; // 来源哪一页
	private Context mContext;

	public PersonalSettingPage(Activity context, Bundle bundle,
			AvatarChoiceListener callback) {
		super(context, 0, bundle);
		this.mContext = context;
		this.callback = callback;
		init();
		headLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(ReadingJoyApp.appInstance
				.getString(R.string.personal_setting));
		menuImage.setVisibility(View.GONE);
		// Set last, so getInstance only returns a page whose header has already been configured.
		instance = this;
	}

	public static PersonalSettingPage getInstance() {
		return instance;
	}

	@Override
	public boolean handleJsCall(WebView view, String message) {
		// Stays false unless an SMS activity was started or an SMS was sent; the avatar dialog
		// path also returns false.
		boolean result = false;
		try {
			// Expects a message like
			// {"apiName":"native_call","params":{"appFunc":...,"data":{...}}}; a parse error or a
			// missing required key is caught below and yields false.
			JSONObject jsonObject = new JSONObject(message);
			String apiName = jsonObject.getString("apiName");
			JSONObject params = jsonObject.optJSONObject("params");
			if (apiName.contentEquals("native_call") && params != null) {
				String appFunc = params.getString("appFunc");
				JSONObject data = params.optJSONObject("data");
				if (appFunc.equals("updateUserLogo")) {
					new AvatarDialog(this, mContext, "换头像").show(this.getView(),
							0);
				} else if (appFunc.contentEquals("associate_phone")) {
					// data comes from optJSONObject and may be null; getString then throws and the
					// catch returns false.
					String smsTo = data.getString("sms_to");
					String smsBody = data.getString("sms_body");
					String activeSendMode = data.getString("active_send_mode");
					if (activeSendMode != null) {
						if (activeSendMode.contentEquals("manual")) {
							try {
								// Manual mode ignores sms_to and sms_body from the script and
								// takes the number and text from UserManager instead.
								Intent smsIntent = new Intent(
										Intent.ACTION_SENDTO,
										Uri.parse("smsto:"
												+ UserManager
														.getAssociateNumber()));
								smsIntent.putExtra("sms_body",
										UserManager.getAssociateBody());
								context.startActivity(smsIntent);
								result = true;
							} catch (Exception e) {
								// If no activity can take the SMS intent, only a toast is shown
								// and result stays false.
								ToastUtil.createFromResource(
										R.string.str_usercenter_sendnotefail, Toast.LENGTH_SHORT)
										.show();
							}
						} else if (activeSendMode.contentEquals("auto")) {
							// Auto mode passes the script's own number and text to
							// sendAssociateSms.
							sendAssociateSms(smsTo, smsBody);
							result = true;
						}
					}
				}
			} else if (apiName.contentEquals("view_to") && params != null) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getInitUrl() {
		// Stays empty without a bundle, and becomes null when the bundle has no ref key.
		String ref = "";
		if (bundle != null)
			ref = bundle.getString("ref");
		String url = ApiHelper.appendRefParam(
				"http://s.app.example/mobile/reader/bs/account/info/setting", ref);
		Log.v(AppConfig.getValue("baobiao"), "ref=" + ref);
		return url;
	}

	public void sendAssociateSms(final String smsTo, final String msg) {
		// A null number or text sends nothing and shows no popup.
		if (smsTo == null || msg == null)
			return;
		DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.appInstance);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				new Intent("SMS_SENT"), 0);
		PendingIntent deliveryPI = PendingIntent.getBroadcast(context, 0,
				new Intent("SMS_DELIVERED"), 0);
		// A new SmsSentReceiver is registered on every send and unregisters itself when it gets
		// one of the result codes it handles.
		context.registerReceiver(new SmsSentReceiver(this), new IntentFilter(
				"SMS_SENT"));
		System.out.println("Temp.log.sendTextMessage.to1=" + smsTo
				+ "\t  msg=" + msg);
		// sendSms receives both the sent and the delivery intents, but a receiver is registered
		// only for SMS_SENT.
		deviceInfo.sendSms(smsTo, null, msg, sentPI, deliveryPI);
		// The tip popup appears as soon as the send is handed off, without waiting for the sent
		// result; its cancel button is hidden, so OK is the only button.
		final PopupHelper dialog = new PopupHelper(mContext,
				R.layout.custom_tip_pop, this.getView());
		dialog.findViewById(R.id.titleLine).setBackgroundColor(
				context.getResources().getColor(R.color.theme_text_common_up));
		TextView tipView = (TextView) dialog.findViewById(R.id.tipMessage);
		tipView.setText(context.getString(R.string.str_usercenter_submitapply));
		tipView.setTextColor(context.getResources().getColor(
				R.color.theme_text_pop));
		Button okButton = (Button) dialog.findViewById(R.id.btnOk);
		Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
		cancelButton.setVisibility(View.GONE);
		okButton.setOnClickListener(new DismissClickListener(this, dialog));
		dialog.show(0);
	}

	@Override
	public void onRefreshDone() {
		// Clearing the cache first makes the reload of the current URL fetch fresh content, such
		// as a changed avatar after UploadHandler's success message.
		iydWebView.clearCache(true);
		iydWebView.loadUrl(iydWebView.getUrl());
	}

	@Override
	public void setLoadingState(boolean canRefresh) {
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onReady() {
	}

	@Override
	protected String getExtraParams() {
		// Builds a query fragment from the from and position bundle values, skipping null or empty
		// ones: from=a and position=b give from=a&positon=b, only position gives positon=b, and
		// neither gives an empty string. With a null bundle, the fields keep whatever an earlier
		// call stored.
		String url = "";
		if (bundle != null) {
			fromSource = bundle.getString("from");
			positionTag = bundle.getString("position");
		}
		if (fromSource != null && !fromSource.equals("")) {
			url = "from=" + fromSource;
		}
		if (positionTag != null && !positionTag.equals("")) {
			if (url != null && !url.equals("")) {
				url = url + "&positon=" + positionTag;
			} else {
				url = "positon=" + positionTag;
			}
		}
		return url;
	}

}
