/*
 * Takes the reply to a receipt check, copies its fields onto the result activity, then sends a
 * message to the activity's handler.
 */
package cn.velvinor.recharge;

import android.util.Log;

import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;

class QueryResultCallback implements PayCallback
{
  final RechargeActivityResult activity;

  QueryResultCallback(RechargeActivityResult activity)
  {
	  this.activity = activity;
  }

  public void onResult(String result)
  {
    try
    {
      // A null reply sends 524547 instead. A reply missing receipt, message or status throws, the
      // exception is printed, and no message is sent.
      if (result != null) { 
    	  JSONObject json = new JSONObject(result);
    	  this.activity.receipt = json.getString("receipt");
    	  this.activity.message = json.getString("message");
    	  this.activity.tip1 = json.optString("tip1", null);
    	  this.activity.tip2 = json.optString("tip2", null); 
    	  Log.i("onQueryResult", "m:" + this.activity.message + " t1:" + this.activity.tip1 + " t2:" + this.activity.tip2);

    	  // Status is read last, so resultcode is set only once every string field parses. A
    	  // missing tip1 or tip2 becomes null.
    	  int status = json.getInt("status");
    	  this.activity.resultcode = status;
    	  this.activity.mHandler.sendEmptyMessage(524546);
      } else {
    	  this.activity.mHandler.sendEmptyMessage(524547);
      }
    } catch (Exception e) {
    	 e.printStackTrace();
    }
  }
}
