package cn.velvinor.maintab.view;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

/** Runs one obletec SDK request off the UI thread; the SDK answers on the handler. */
class ObletecActionThread extends Thread {
	private final Action action;
	private final HashMap<String, String> params;
	private final Handler handler;

	ObletecActionThread(Action action, HashMap<String, String> params, Handler handler) {
		this.action = action;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void run() {
		ObleTec.getInstance().invoke(action, params, handler);
	}
}
