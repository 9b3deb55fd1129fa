/*
 * Copies the latest totalText and resultText into their views. The message itself carries nothing
 * and only triggers the update on the handler's thread.
 */
package cn.velvinor.fileimport;

import android.os.Handler;
import android.os.Message;

class ScanHandler extends Handler{
	
	final ScanningDialog owner;

	ScanHandler(ScanningDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.totalView.setText(owner.totalText);
		owner.resultView.setText(owner.resultText);
	}
}
