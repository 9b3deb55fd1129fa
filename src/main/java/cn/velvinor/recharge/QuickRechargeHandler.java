/*
 * Drives the quick-recharge screen from messages. Network responses arrive under 1690 (payment
 * status), 1691 (receipt submission) and 32 (account balance); 524545, 524546 and 524547 are
 * internal signals; 5434 to 5436 answer the statistics reports and are ignored. A query goes out
 * on 524545 and its answer returns as 1690, which either closes the activity on success, shows the
 * result once the query window has expired, or schedules another refresh. Any exception, and any
 * unknown code, ends in showProgress(null).
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.velvinor.bookcity.ViewUtils;
import cn.velvinor.service.common.AccountInfo;
import cn.velvinor.service.api.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("HandlerLeak")
class QuickRechargeHandler extends Handler{
	final RechargeActivityQuick activity;

	QuickRechargeHandler(RechargeActivityQuick activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message message) {
		try {
			switch(message.what){
				case 1690:{//支付结果查询
					// An arg1 of 1 with a non-null body marks a successful request; anything else
					// falls through to showProgress(null).
					if (message.arg1 == 1 && message.obj != null){
						String content = (String) message.obj;
						JSONObject jsonObject;
						try{
							jsonObject = new JSONObject(content);
							// A flag of 1 means the payment went through: the handler stops the
							// query task, clears progress and closes without reading the rest of
							// the body.
							activity.success = 1 == jsonObject.optInt("flag");
							if (activity.success) {
								activity.cancelQueryTask();
								activity.showProgress(null);
								activity.close();
								return;
							}

							activity.resultTip1=jsonObject.optString("tipTitle");
							activity.resultTip2=jsonObject.optString("tipDesc");
							activity.resultMessage=jsonObject.optString("msg");
							String str = jsonObject.optString("remainPointStr");
							activity.remainText.setText(str);

							// A rechargeStatus of -1 maps to resultCode 0 and 1 maps to 1. Any
							// other value, including a missing field (which defaults to 0), maps
							// to 2.
							switch (jsonObject.optInt("rechargeStatus",0)){
								case -1:{
									activity.resultCode=0;
									break;
								}
								case 1:{
									activity.resultCode=1;
									break;
								}
								default:{
									activity.resultCode=2;
								}
							}

							Log.e("lff", "handleMessage TAG_QUERY_PAY mResultCode = "+activity.resultCode);
							// The result page appears only when a query is pending, its window has
							// expired and resultCode is the catch-all 2. For example, status 0
							// after expiry shows the page, while status 1 or -1 schedules another
							// refresh instead.
							if (activity.queryPending && activity.isQueryExpired() && 2 == activity.resultCode){
								Log.e("lff", "handleMessage TAG_QUERY_PAY showPayResult");
								activity.cancelQueryTask();
								activity.showPayResult();
							}else{
								activity.scheduleRefresh(true, 1, 1000);
							}
						}catch (JSONException e){
							activity.showProgress(null);
							e.printStackTrace();
						}
						return;
					}
					activity.showProgress(null);
					break;
				}
				case 1691:{//提交收据的结果
					if (message.arg1 == 1 && message.obj != null){
						String content = (String) message.obj;
						try{
							JSONObject jsonObject = new JSONObject(content);
							// Both outcomes close the activity: success records whether flag was
							// 1, and a malformed body counts as a failure.
							activity.success = 1 == jsonObject.optInt("flag");
							activity.showProgress(null);
							activity.close();
						}catch (Exception e){
							activity.success = false;
							activity.showProgress(null);
							activity.close();
						}
					}
					break;
				}
				case 32:{//账户余额查询
					// The spinner is swapped for the balance text before the body is parsed, so it
					// also goes away when the request fails.
					activity.remainingProgressBar.setVisibility(View.GONE);
					activity.remainText.setVisibility(View.VISIBLE);

					if (message.arg1 == 1 && message.obj != null){//网络请求成功，得到json数据
						AccountInfo jsonObject = new AccountInfo();
						if( jsonObject.parse((String)message.obj)){//格式有效的json数据
							activity.remainText.setText(jsonObject.remainPoint);
							activity.boundMobile = jsonObject.mobile;
							activity.pendingText = jsonObject.bindTip;
							// For sms payment with a bound number, the screen shows the masked
							// number and a rebind button; in every other case the binding views
							// are hidden.
							if (activity.paymentType.equals("sms") && !TextUtils.isEmpty(activity.boundMobile)){
								try {
									// Keeps the first three and the last four of eleven
									// characters, with **** between them. A shorter value throws,
									// leaves boundMobile unmasked and only calls
									// showProgress(null).
									activity.boundMobile = activity.boundMobile.substring(0, 3) + "****" + activity.boundMobile.substring(7, 11);
								}catch (Exception e){
									activity.showProgress(null);
								}
								activity.bindMobileButton.setVisibility(View.VISIBLE);
								activity.mobileText.setVisibility(View.VISIBLE);
								activity.bindMsgText.setVisibility(View.GONE);

								activity.mobileText.setText("当前绑定的手机号：" + activity.boundMobile);
								activity.bindMobileButton.setText("重新绑定");
								activity.bindMsgText.setText(activity.pendingText);
							}else{
								activity.bindMobileButton.setVisibility(View.GONE);
								activity.mobileText.setVisibility(View.GONE);
								activity.bindMsgText.setVisibility(View.GONE);
							}
							return;
						}
					}

					// Reached when the request failed or the body could not be parsed: the binding
					// views are hidden and the failure text is shown.
					activity.mobileText.setVisibility(View.GONE);
					activity.bindMsgText.setVisibility(View.GONE);
					activity.bindMobileButton.setVisibility(View.GONE);
					activity.remainText.setText("获取失败");
					break;
				}
				// Responses to the statistics report requests need no handling.
				case 5434:{
					break;
				}
				case 5435:{
					break;
				}
				case 5436:{
					break;
				}
				case 524546:{ //查询超时，显示支付结果
					activity.showPayResult();
					break;
				}
				case 524545:{ //查询支付结果
					// Once a pending query has expired, no further query is sent.
					if(activity.queryPending && activity.isQueryExpired()){
						return;
					}

					String payTypeName ="";
					// The pay type starts as the selected channel item's type and is replaced by
					// the type field in receiptData when that field is present.
					PayOption payOption = activity.getChannelItem(activity.selectedOrderIndex, activity.selectedSubIndex);
					if(payOption!=null){
						payTypeName = payOption.type;
					}

					String receiptData  ="";
					// Missing or malformed receiptData leaves the receipt empty and the type
					// unchanged.
					try{
						JSONObject jsonObject = new JSONObject(activity.receiptData);
						receiptData = jsonObject.optString("receipt_data","");
						payTypeName = jsonObject.optString("type",payTypeName);
					}catch (Exception e){}
					// The trigger message's arg1 goes into the request parameters, and the
					// response comes back as message 1690.
					int arg1 = message.arg1;
					activity.getRequester().post("http://z.bookapp.example/mobile/serverx/android/5.8",
							ApiHelper.buildRechargeParams(activity.orderId,receiptData,payTypeName,arg1), 1690);
					break;
				}
				case 524547:{ //收据保存后刷新订单界面
					// After a receipt is saved, the order tabs are rebuilt, confirmation reopens
					// on the first tab, the loading dialog is dismissed, the view scrolls to the
					// top and the screen refreshes.
					activity.showOrderTabs();
					activity.showOrderConfirm(activity.getFirstTabIndex());
					if (activity.loadingDialog != null) {
						activity.loadingDialog.dismiss();
					}
					ViewUtils.scrollToTop(activity.scrollView);
					activity.refresh();
					break;
				}
				default:{
					activity.showProgress(null);
				}
			}
		} catch (Exception e) {
			activity.showProgress(null);
			e.printStackTrace();
		}
 	}
}
