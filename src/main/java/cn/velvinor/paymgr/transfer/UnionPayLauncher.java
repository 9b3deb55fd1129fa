/*
 * Starts UnionPay payment from order JSON. It reads the transaction number at structure.data.tn
 * and passes it, trimmed, to the SDK with server mode "00". If that path is missing or the data is
 * not JSON, it broadcasts status 3 with the transfer data and returns without launching.
 */
package cn.velvinor.paymgr.transfer;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

import cn.velvinor.paymgr.support.PayLog;

public class UnionPayLauncher {

	/**
	 * Unionpay sdk pay api
	 */
	public void startUnionPay(Activity activity, String data, String transferData) {
		String serverMode = "00";
		
		// These info lines appear only when PayLog's level is 1 or higher.
		PayLog.info( "UnionPaySDKPay","data=" + data );
		PayLog.info( "UnionPaySDKPay", "transferData=" + transferData );
		
		String tn = "";
		try {
			// 解析tn
			JSONObject dataJson = new JSONObject(data);
			JSONObject sturctureJson = dataJson.getJSONObject("structure");
			tn = sturctureJson.getJSONObject("data").getString("tn");
		} catch (Exception e) {
			e.printStackTrace();
			
			// 解析sucuture失败返回
			Intent intent = new Intent();
			intent.putExtra("status",
					3);
			intent.putExtra("transfer_data", transferData);
			intent.setAction("cn.velvinor.paymgr.action");
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
			
			return;
		}
		
		PayLog.info( "UnionPaySDKPay", "tn="+tn );
		
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn.trim(), serverMode);
	}
}
