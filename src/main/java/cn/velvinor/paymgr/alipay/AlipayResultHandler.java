/*
 * Turns an Alipay result string into a status code and broadcasts it with the transfer data to the
 * app's own package. parseResult splits the string on semicolons, extractValue cuts each value out
 * of its segment, and handleResult maps the parsed status to a broadcast code.
 */
package cn.velvinor.paymgr.alipay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class AlipayResultHandler {
	
	/**
	 * Takes the text between key={ and the last closing brace. Example: segment memo={done} with
	 * key memo gives start 0, so the substring runs from index 6 to the brace at 10, yielding
	 * done.
	 */
	private String extractValue(String sub, String key){
		String ridKey = key + "={";
		int start = sub.indexOf(ridKey);
		return sub.substring(ridKey.length() + start, sub.lastIndexOf("}"));
	}
	
	private AlipayResult parseResult(String response){
		AlipayResult result = null;
		if(!TextUtils.isEmpty(response)){
			result = new AlipayResult();
			String strs[] = response.split(";");
			for( String sub : strs){
				if( sub.startsWith("resultStatus")){
					String status = extractValue(sub, "resultStatus");
					try {
						if( !TextUtils.isEmpty(status) ){
							result.resultStatus = Integer.parseInt(status);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// Matched with the equals sign so the resultStatus segment, which also begins with
				// result, is not read as the result field.
				if( sub.startsWith("result=")){
					result.result = extractValue(sub, "result");
				}
				if( sub.startsWith("memo")){
					result.memo = extractValue(sub, "memo");
				}
			}
		}
		return result;
	}

	public void handleResult(String resultData, String transferData, Context ctx) {
		if (ctx != null) {
			AlipayResult result = parseResult(resultData);
			Log.i("AlipayWalletResultHandler", "handleAlipayWalletResult  result = " + result);
			// Default 3 covers unknown codes and an empty response; 9000 maps to 2, 8000 to 5 and
			// 6001 to 4.
			int status = 3;
			// An empty response parses to null, which is switched on as -1 so the status stays 3.
			switch (result != null ? result.resultStatus : -1) {
				case 9000 :
					status = 2;
					break;
				case 8000 :
					status = 5;
					break;
				case 6001 :
					status = 4;
					break;
				default :
					break;
			}
			Intent intent = new Intent();
			intent.putExtra("status", status);
			intent.putExtra("transfer_data", transferData);
			intent.setAction("cn.velvinor.paymgr.action");
			intent.setPackage(ctx.getPackageName());
			ctx.sendBroadcast(intent);
		}
	}
}
