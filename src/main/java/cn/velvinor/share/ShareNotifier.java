/*
 * Observable that stores each ShareData set on it and pushes it to observers; setChanged is
 * needed, or notifyObservers does nothing.
 */
package cn.velvinor.share;

import java.util.Observable;

public class ShareNotifier extends Observable {

	private ShareData shareData;

	private void notifyShareDataChanged() {
		setChanged();
		notifyObservers(shareData);
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
		notifyShareDataChanged();
	}

}
