/*
 * List adapter for books received over Wi-Fi. Each row splits the file name into a name and an
 * extension, and shows a percentage and a progress bar computed from a BookItem's bytes sent and
 * content length. Rows are recycled through a SentBookViewHolder kept in the view's tag, and
 * updateData swaps the whole list and redraws.
 */
package cn.velvinor.wifi;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;

public class SentBookAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BookItem> items;

	public SentBookAdapter(Context context, ArrayList<BookItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SentBookViewHolder holder = null;
		// A new row is inflated and its four views are looked up once; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.wifi_sending_book_list_item, null);
			holder = new SentBookViewHolder(this);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.book_name_textivew);
			holder.percentView = (TextView) convertView
					.findViewById(R.id.prcent_textview);
			holder.formatView = (TextView) convertView
					.findViewById(R.id.format_textview);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.wifi_sending_progress); // 进度条
			convertView.setTag(holder);
		} else {
			holder = (SentBookViewHolder) convertView.getTag();
		}

		String fileName = items.get(position).getFileName();
		// Splits at the last dot: "novel.part1.txt" shows "novel.part1" and "txt", while "readme"
		// shows "readme" with an empty format.
		int dotIndex = fileName.lastIndexOf(".");
		String name = dotIndex < 0 ? fileName : fileName.substring(0, dotIndex);

		String suffix = dotIndex < 0 ? "" : fileName.substring(dotIndex + 1);

		holder.nameView.setText(name);

		holder.formatView.setText(suffix);

		// Multiplies before dividing so integer division keeps the percent, and max(1, …) avoids
		// dividing by zero. For example, 512 of 2048 bytes gives 25, and a zero length with
		// nothing sent gives 0.
		long percent = items.get(position).getBytesSent() * 100L
				/ Math.max(1, items.get(position).getContentLength());

		if (percent == 100) {
			holder.percentView.setTextColor(context.getResources().getColor(
					R.color.black));
		} else {
			holder.percentView.setTextColor(context.getResources().getColor(
					R.color.light_setting_system_button_green));
		}

		// A negative byte count gives a negative percent, and then the row keeps its previous text
		// and bar.
		if (percent >= 0) {
			holder.percentView.setText(percent + "%");
			holder.progressBar.setProgress((int) percent);
		}

		// The bar's progress drawable must be a LayerDrawable whose R.id.progress layer is a
		// ScaleDrawable wrapping a GradientDrawable, or these casts throw ClassCastException.
		LayerDrawable progressDrawable = (LayerDrawable) holder.progressBar
				.getProgressDrawable();
		ScaleDrawable scaleDrawabel = (ScaleDrawable) progressDrawable
				.findDrawableByLayerId(R.id.progress);
		GradientDrawable gradienDrawable = (GradientDrawable) scaleDrawabel
				.getDrawable();
		// The colours swap at completion: at 100 the text is black and the bar green; otherwise
		// the text is green and the bar red.
		if (percent == 100) {
			gradienDrawable.setColor(context.getResources().getColor(
					R.color.light_setting_system_button_green));
		} else {
			gradienDrawable.setColor(context.getResources().getColor(
					R.color.red));
		}
		return convertView;
	}

	public void updateData(ArrayList<BookItem> list) {
		this.items = list;
		notifyDataSetChanged();
	}
}
