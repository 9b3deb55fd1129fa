package cn.velvinor.wifi;

import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadResultListener {
	public TextView nameView;
	public TextView percentView;
	public TextView formatView;
	public ProgressBar progressBar;
	final SyncAction owner;

	public DownloadResultListener(SyncAction owner) {
		this.owner = owner;
	}
}
