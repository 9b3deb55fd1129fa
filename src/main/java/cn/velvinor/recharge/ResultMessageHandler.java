/*
 * Handles five message codes for the result screen. 524545 shows the progress panel and sends a
 * receipt check, whose reply comes back through QueryResultCallback. 524546 redraws the view.
 * 524547 and any unknown code set the result to 2, cancel the query and redraw. 653 parses an
 * order reply, sets the tips and saves the subscription state, then redraws. 32 shows the user's
 * remaining points or a fixed label.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.app.AppConfig;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.UserInfoResult;
import cn.velvinor.subscription.Subscription;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserManager;

/**
 * Drives the result screen from messages. The whole switch sits in one try, so any exception, such
 * as a missing JSON key, is printed and the rest of that branch is skipped. A failed payment
 * reply still queues a refresh.
 */
class ResultMessageHandler extends Handler
{
  final RechargeActivityResult activity;

  ResultMessageHandler(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    try
    {
      switch (msg.what)
      {
      default:
        // An unknown code is handled the same way as 524547.
        this.activity.resultcode = 2;
        this.activity.cancelQuery();
        sendEmptyMessage(524546);
        break;
      case 524545:
        // An arg1 of 1 marks an immediate check, which is dropped once the query has expired.
        // Other checks go ahead even after expiry.
        boolean immediately = msg.arg1 == 1;
        if (immediately)
        {
          boolean expired = this.activity.isQueryExpired();
          if (expired) {
            return;
          }
        }
        this.activity.queryProgressLayout.setVisibility(View.VISIBLE);
        this.activity.resultIcon.setVisibility(View.GONE);
        this.activity.resultText.setVisibility(View.GONE);
        this.activity.resultSubView.setVisibility(View.GONE);
        this.activity.buttonLayout.setVisibility(View.GONE);
        this.activity.descLayout.setVisibility(View.GONE);
        // msg.obj must be a String or null, or the cast throws.
        this.activity.progressText.setText((String)msg.obj);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("receipt", this.activity.receipt);
        // arg2 is sent in string form, so an arg2 of 3 becomes "3". The receipt is the one the
        // activity holds at this moment.
        paramMap.put("verify_nums", "" + msg.arg2);

        RechargeActivity.paymentManager.verifyReceipt(new QueryResultCallback(this.activity), paramMap);
        break;
      case 524546:
        this.activity.refreshView();
        break;
      case 524547:
        this.activity.resultcode = 2;
        this.activity.cancelQuery();
        sendEmptyMessage(524546);
        break;
      case 653:
        // The dialog is closed before any parsing, so it closes even when the reply is missing or
        // malformed.
        this.activity.loadingDialog.dismiss();

        if (msg.arg1 == 1) {
          if (msg.obj != null) {
            JSONObject respObj = new JSONObject(msg.obj.toString());
            this.activity.tip2 = respObj.getString("msg");
            JSONObject orderObj = respObj.getJSONObject("order");
            int payStatus = orderObj.getInt("payStatus");

            // A payStatus of 1 requires a subscribeInfo object. Any other value sets result 0 and
            // leaves subscriptions untouched.
            if (payStatus == 1) {
              this.activity.resultcode = 1;
              this.activity.tip1 = "支付成功";
              JSONObject subscription = respObj.getJSONObject("subscribeInfo");

              int subStatus = subscription.getInt("subStatus");
              // A subStatus of 1 saves an active subscription that starts at the server's
              // currentDate. Any other value saves an inactive one with every time set to zero.
              if (subStatus == 1) {
                long expireDate = subscription.getLong("expireDate");
                long timestamp = subscription.getLong("timestamp");
                long currentDate = subscription.getLong("currentDate");
                Subscription sub = new Subscription();
                sub.subscribed = true;
                sub.startDate = currentDate;
                sub.serverTimestamp = timestamp;
                sub.expireDate = expireDate;
                sub.userId = UserManager.getUSER();

                new SubscriptionManager(this.activity, UserManager.getUSER()).saveSubscription(sub);
              } else {
                Subscription sub = new Subscription();
                sub.subscribed = false;
                sub.startDate = 0L;
                sub.expireDate = 0L;
                sub.serverTimestamp = 0L;
                sub.userId = UserManager.getUSER();

                new SubscriptionManager(this.activity, UserManager.getUSER()).saveSubscription(sub);
              }
            }
            else {
              this.activity.resultcode = 0;
              this.activity.tip1 = "支付失败";
            }
          }
        }
 
        // This line runs whether or not arg1 was 1, so the view shows the latest resultcode.
        sendEmptyMessage(524546); 
        break; 
      case 32: 
        // On success, normal mode shows the remaining points and other modes show a fixed label. A
        // null parse result shows the failure text in both modes. A failed reply only swaps the
        // spinner for the existing text.
        if ((msg.arg1 == 1) && (msg.obj != null)) {
          UserInfoResult uInfo = ApiHelper.parseUserInfo(msg.obj.toString()); 
          this.activity.remainingProgress.setVisibility(View.GONE); 
          if (this.activity.isNormalMode()) {
            this.activity.remainText.setVisibility(View.VISIBLE);
            if (uInfo != null) 
              this.activity.remainText.setText(uInfo.remainPoint);
            else
              this.activity.remainText.setText("获取失败");
          }
          else {
            this.activity.remainText.setVisibility(View.VISIBLE);
            if (uInfo != null) 
              this.activity.remainText.setText("已办理");
            else
              this.activity.remainText.setText("获取失败"); 
          }
        } else {
          this.activity.remainingProgress.setVisibility(View.GONE); 
          this.activity.remainText.setVisibility(View.VISIBLE); 
        }
        
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // No other code gets a redraw after an exception.
      if (msg.what == 653) {
        sendEmptyMessage(524546);
      }
    }
  }
}
