package com.bralenix.sms.iap;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralenix.sms.analysis.CmdBillingRequestResult;
import com.bralenix.sms.tools.Tools;

final class PayHandler extends Handler {

	TypaySdkActivity activity;

	PayHandler(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// While the handler's thread is interrupted, messages skip all handling except the
		// base-class call at the end.
		if (!Thread.currentThread().isInterrupted()) {

			// Closes the current dialog for every message except 3, 8, 9, 13, 14 and 22, and
			// except 5 while mWindowType is 0; those cases keep or reuse the open dialog. For
			// example, message 5 keeps the dialog in window 0 but dismisses it in window 1.
			if (9 != msg.what && 8 != msg.what && 14 != msg.what
					&& (5 != msg.what || activity.mWindowType != 0)
					&& 3 != msg.what && 13 != msg.what && 22 != msg.what) {
				activity.dismissDialog();
			}

			switch (msg.what) {
			case 0:
				Tools.writePayLog("/mnt/sdcard/paylog.txt","***支付信息请求结果返回");
				// msg.obj carries the billing-info response text; error 0 switches to the pay
				// window (mWindowType 0) and continues into the pay-button flow.
				activity.mCheckResult = new CmdBillingRequestResult(
						(String) msg.obj);
				if (activity.mCheckResult != null) {
					if (activity.mCheckResult.error == 0) {
						activity.mWindowType = 0;
						activity.CmdCheckSuccess();
						activity.ClickPayHandlerButton(activity.mCheckResult);
					} else {
						Tools.MLogV("GCSDK", activity.mCheckResult.errorDesc);
						// Non-zero errors default to result 1004 and a generic check-failure
						// dialog; errors 1009, 1006, 1016 and 1020 map to results 1013, 1012, 1018
						// and 1019 with their own messages.
						activity.resultCode = 1004;
						if (1009 == activity.mCheckResult.error) {
							activity.resultCode = 1013;
							activity.DisplayDialog(activity.StringValue
									.getCtestoreErrPhonenum());
						} else if (1006 == activity.mCheckResult.error) {
							activity.resultCode = 1012;
							activity.DisplayDialog(activity.StringValue
									.getCtestoreErrCheck());
						} else if (1016 == activity.mCheckResult.error) {
							activity.resultCode = 1018;
							activity.DisplayDialog(activity.StringValue
									.getCtestoreErrCheckBack());
						} else if (1020 == activity.mCheckResult.error) {
							activity.resultCode = 1019;
							activity.DisplayDialog(activity.StringValue
									.getCtestoreErrCheck());
						} else {
							activity.DisplayDialog(activity.StringValue
									.getCtestoreErrCheck());
						}
					}
				}
				break;
			case 1:
				break;
			case 2:
				activity.ClickBackButton(activity.StringValue.getCtestoreErrNoVcode());
				break;
			case 3:
				activity.ClickConfirmButton();
				break;
			case 5:
				// In the pay window, message 5 sends the billing SMS; in any other window it only
				// reports the result through replyCalculation.
				if (activity.mWindowType == 0) {
					activity.mCmdtype = 1;
					// When mTimes has been counted down to zero, the attempt ends as failure 1014
					// and no SMS is sent.
					if (activity.mTimes == 0) {
						activity.resultCode = 1014;
						activity.orderSn = null;
						activity.Response(activity.handler, "", 15);
						return;
					}
					activity.stopHeartBeat();

					// testFlag skips sending and reports success (result 0, message 16) directly.
					if (activity.testFlag) {
						activity.resultCode = 0;
						activity.orderSn = null;
						activity.Response(activity.handler, "", 16);
						return;
					}
					Tools.writePayLog("/mnt/sdcard/paylog.txt","***发起短信付费请求");
					// The sent-status listener is registered before sending, and a 60-second
					// progress dialog covers the wait for the SMS result.
					activity.registSMSListener();
					activity.SetProgressDialog(activity.StringValue
							.getCtestoreCodeLoading(), 60000);
					// Without both an access number and SMS content there is nothing to send, so a
					// data-error dialog is shown instead.
					if (activity.mCheckResult == null
							|| activity.mCheckResult.accessNo == null
							|| activity.mCheckResult.accessNo.length() <= 0
							|| activity.mCheckResult.smsContent == null
							|| activity.mCheckResult.smsContent.length() <= 0) {
						activity.DisplayDialog(activity.StringValue
								.getCtestoreDataErr());
						break;
					}
					try {
						activity
								.sendShortMessage(activity.mCheckResult.accessNo,
										activity.mCheckResult.smsContent);
					} catch (Exception e) {
						// A send exception reports result 3 through the same failure message (15)
						// that SmsSentReceiver uses.
						activity.resultCode = 3;
						Tools.MLogE("GCSDK", "sendSMS --- error");
						activity.Response(activity.handler, "", 15);
					}
				} else {
					activity.replyCalculation();
				}
				break;
			case 6:
				activity.replyCalculation();
				// Returns instead of breaking, so super.handleMessage is not reached for this
				// message.
				return;
			case 7:
				break;
			case 8:
				break;
			case 9:
				break;
			case 10:
				activity.stopHeartBeat();
				break;
			case 11:
				break;
			case 12:
				activity.SetDialogMessage(null);
				activity.stopHeartBeat();
				activity.SetGetPayMessageDialog(activity.appid,
						activity.appcode);
				break;
			case 13:
				// Reuses an open dialog by cancelling its timer and changing its text; otherwise
				// it opens a 30-second progress dialog, then fetches billing info on
				// PayInfoThread.
				if (activity.mDialog != null) {
					activity.cancelTimer();
					activity.mDialog.setProgressText(activity.StringValue
							.getCtestoreGetinfo());
				} else
					activity.SetProgressDialog(activity.StringValue
							.getCtestoreGetinfo(), 30000);
				new PayInfoThread(this).start();
				break;
			case 14:
				break;
			case 15:
				// Messages 15 and 16 switch to the result window (mWindowType 1) with a failure or
				// success description.
				activity.mWindowType = 1;
				activity.mChargeDesc = "计费短信发送失败";
				activity.setResultDialog(false);
				break;
			case 16:
				activity.mWindowType = 1;
				activity.mChargeDesc = "计费短信发送成功";
				activity.setResultDialog(true);
				break;
			case 17:
				// Refresh: mCmdtype 3 opens a 30-second loading dialog and posts 3, mCmdtype 0
				// restarts the billing-info request through 13, and any other state reports the
				// result.
				if (3 == activity.mCmdtype) {
					activity.mCmdtype = 3;
					activity.SetProgressDialog(activity.StringValue
							.getCtestoreLoading(), 30000);
					activity.Response(activity.handler, "", 3);
				} else if (activity.mCmdtype == 0) {
					activity.ShowInfoDialog(activity.StringValue
							.getCtestoreGetinfo());
					activity.Response(activity.handler, "", 13);
				} else {
					activity.replyCalculation();
				}
				break;
			case 18:
				activity.resultCode = 1010;
				activity.replyCalculation();
				break;
			case 20:
				// Cancels the current dialog's timer before opening a new 30-second progress
				// dialog, then requests the code on ValidCodeThread.
				if (activity.mDialog != null) {
					activity.cancelTimer();
				}
				activity.SetProgressDialog("验证码获取中，请稍后", 30000);
				activity.ValidCodePayReq();
				new ValidCodeThread(this).start();
				break;
			case 21:
				// Same dialog handling as message 20, but it sends the code payment on
				// PayRequestThread.
				if (activity.mDialog != null) {
					activity.cancelTimer();
				}
				activity.SetProgressDialog("支付请求中，请稍后", 30000);
				new PayRequestThread(this).start();
				break;
			case 22:
				activity.mJsonPrase.JsonValidCodeResult((String) msg.obj);
				// Result 8101 means a code was issued: the confirm button changes mode, and
				// mCmdtype 27 makes TimeoutTask post 26 instead of a failure.
				if (activity.mJsonPrase.getValidCodeResult() != null
						&& activity.mJsonPrase.getValidCodeResult()
								.getResultcode() == 8101) {
					activity.ChangeConfirmButton(true);
					activity.mCmdtype = 27;
				} else {
					activity.dismissDialog();
					activity.ClickBackButton(activity.StringValue.getCtestoreErrNoVcode());
				}
				break;
			case 23:
				activity.mJsonPrase.JsonCodePayReslut((String) msg.obj);
				activity.mWindowType = 1;
				// Result 8201 is a successful code payment carrying the order number. Any other
				// parsed result stores result 4 and the server's description, while an unparsed
				// reply leaves resultCode and mChargeDesc unchanged.
				if (activity.mJsonPrase.getCodePayReslut() != null
						&& activity.mJsonPrase.getCodePayReslut()
								.getResultcode() == 8201) {
					activity.resultCode = 0;
					activity.orderSn = activity.mJsonPrase.getCodePayReslut()
							.getOrdersn();
					activity.mChargeDesc = "计费成功";
					activity.setResultDialog(true);
				} else {
					if (activity.mJsonPrase.getCodePayReslut() != null) {
						activity.resultCode = 4;
						activity.mChargeDesc = activity.mJsonPrase
								.getCodePayReslut().getResultdesc();
					}
					activity.setResultDialog(false);
				}
				break;
			case 24:
				Toast
						.makeText(activity, (String) msg.obj,
								Toast.LENGTH_LONG).show();
				break;
			case 25:
				// Message 25 derives payCode from the text in msg.obj before continuing payment;
				// message 26 continues with the current payCode.
				activity.payCode = activity.ConfirmPayPassWord((String) msg.obj);
				activity.ClickPayHandlerButton(activity.mCheckResult);
				break;
			case 26:
				activity.ClickPayHandlerButton(activity.mCheckResult);
				break;
			case 1001:
				activity.DisplayDialog((String) msg.obj);
				break;
			case 1002:
				// Timeout while a request is pending sets result 1003; mCmdtype decides which busy
				// message or timeout dialog is shown.
				activity.resultCode = 1003;
				if (3 == activity.mCmdtype) {
					activity.BackPayWindow(activity.StringValue.getCtestoreBesy1());
				} else if (activity.mCmdtype == 0) {
					activity.BackPayWindow(activity.StringValue.getCtestoreBesy2());
				} else {
					activity.DisplayDialog(activity.StringValue
							.getCtestoreErrNetTimeout());
				}
				break;
			case 1003:
				activity.resultCode = 1003;
				// mCmdtype 8 gets its own notice text; every other state gets the generic timeout
				// text.
				if (8 == activity.mCmdtype) {
					activity.ClickBackButton(activity.StringValue.getCtestoreTsWxts());
				} else {
					activity.ClickBackButton(activity.StringValue
							.getCtestoreTsTimeout());
				}
				break;
			default:
				// Unlisted codes show msg.obj as the dialog text, the same as 1001.
				activity.DisplayDialog((String) msg.obj);
				break;
			}
		}
		super.handleMessage(msg);
	}
}
