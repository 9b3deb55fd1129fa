package cn.velvinor.wifi;

import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadResultListener {
	public TextView nameView;
	public TextView percentView;
	public TextView formatView;
	public ProgressBar progressBar;
	final SentBookAdapter owner;

	public DownloadResultListener(SentBookAdapter owner) {
		this.owner = owner;
	}
}
