package cn.velvinor.wifi;

import android.widget.ProgressBar;
import android.widget.TextView;

public class SentBookViewHolder {
	public TextView nameView;
	public TextView percentView;
	public TextView formatView;
	public ProgressBar progressBar;
	final SentBookAdapter owner;

	public SentBookViewHolder(SentBookAdapter owner) {
		this.owner = owner;
	}
}
