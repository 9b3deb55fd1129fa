// Stand-in for the China Mobile reading SDK "ObleTec" (com.obletec.sdk), which cannot be had.
package com.obletec.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.exception.PermissionErrorException;
import com.obletec.sdk.presenter.model.SDKProperties;

import java.util.HashMap;

/**
 * The stand-in never signs in: no access token is issued, every request answers failure and
 * every order check answers "not ordered".
 */
public class ObleTec {
	public static String mSDK_access_token;
	private static final ObleTec instance = new ObleTec();

	public static ObleTec getInstance() {
		return instance;
	}

	public void init(Context context, SDKProperties properties) throws ParamsErrorException, PermissionErrorException {
		if (context == null || properties == null)
			throw new ParamsErrorException("context and properties are required");
	}

	/** Answers on the handler: what 0, arg1 -1 (failed), data isSuccess=false. */
	public void invoke(Action action, HashMap<String, String> params, Handler handler) {
		reply(handler);
	}

	/** Answers on the handler that the chapter is not ordered. */
	public void checkAgentOrder(String bookId, String chapterId, Handler handler) {
		reply(handler);
	}

	private static void reply(Handler handler) {
		if (handler == null)
			return;
		Message msg = Message.obtain(handler, 0);
		msg.arg1 = -1;
		Bundle data = new Bundle();
		data.putBoolean("isSuccess", false);
		msg.setData(data);
		msg.sendToTarget();
	}
}
