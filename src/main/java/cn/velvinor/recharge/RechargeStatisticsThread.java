/*
 * Background thread that reports one payment statistics event. It appends the common query string
 * to the statistics URL, adds a counter id chosen by the intent's actionState extra, and sends a
 * GET through the member activity's request service.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.api.ApiHelper;

class RechargeStatisticsThread
  extends Thread
{
  private final Context context;
  private final Intent intent;
  final RechargeMemberStatReceiver receiver;

  RechargeStatisticsThread(RechargeMemberStatReceiver receiver, Context context, Intent intent)
  {
    this.receiver = receiver;
    this.context = context;
    this.intent = intent;
  }

  @Override
  public void run()
  {
    String api_url = "http://s.bookapp.example/mobile/reader/statistics";
    String para = ApiHelper.buildQueryString(this.context, "");
    // The base URL has no "?", so the query string follows a "?" and the counter id is then joined
    // with "&".
    if (api_url.contains("?"))
      api_url = api_url + "&" + para;
    else
      api_url = api_url + "?" + para;
    String actionState = this.intent.getStringExtra("actionState");
    // "install" uses request code 5434 and "confirm" 5435; any other value counts as cancel with
    // 5436.
    if (actionState.equals("install"))
    {
      api_url = api_url + "&counter_id=com.readingjoy.billing.alipay.install";
      this.receiver.activity.requestService.get(api_url, 5434);
    }
    else if (actionState.equals("confirm"))
    {
      api_url = api_url + "&counter_id=com.readingjoy.billing.alipay.confirm";
      this.receiver.activity.requestService.get(api_url, 5435);
    }
    else
    {
      api_url = api_url + "&counter_id=com.readingjoy.billing.alipay.cancel";
      this.receiver.activity.requestService.get(api_url, 5436);
    }
  }
}
