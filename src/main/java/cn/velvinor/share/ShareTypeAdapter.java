/*
 * Grid adapter for share platforms. It copies a list of ShareItem into its own list and renders
 * each one as an icon, a name and a selection mark. The item whose annotated flag is set is
 * highlighted. Row views are recycled through a ShareViewHolder stored as the view tag.
 */
package cn.velvinor.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

public class ShareTypeAdapter extends BaseAdapter {

	private List<ShareItem> items = new ArrayList<ShareItem>();
	private Context mContext = null;

	/**
	 * A null context leaves the adapter empty even when items are given, because the copy happens
	 * only inside the context check. The elements are copied into a separate list, so later
	 * changes to the caller's list do not show.
	 */
	public ShareTypeAdapter(Context context, List<ShareItem> items) {
		if (context != null) {
			mContext = context;
			if (items != null && items.size() != 0) {
				this.items.addAll(items);
			}
		}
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
		// Ids come from the item's annotationId, not from its position.
		return items.get(position).annotationId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(mContext);

		ShareViewHolder holder;
		if (convertView == null) {
			// Inflated once per recycled view; later calls reuse the holder from the tag and skip
			// the findViewById lookups.
			convertView = mInflater.inflate(R.layout.share_type_item, null);

			holder = new ShareViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.share_imageview);
			holder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.share_sel);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.share_textview);
			convertView.setTag(holder);
		} else {

			holder = (ShareViewHolder) convertView.getTag();
		}

		ShareItem item = (ShareItem) getItem(position);
		holder.imageView.setBackgroundResource(item.resourceId);
		// The mark is INVISIBLE rather than GONE, so selected and unselected rows keep the same
		// layout.
		if (item.annotated) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.iyd_button_text_down));
		} else {
			holder.selectedIcon.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.iyd_button_text_up));
		}
		if (!TextUtils.isEmpty(item.name)) {
			holder.nameText.setText(item.name);
		} else {
			holder.nameText.setText("");
		}

		return convertView;
	}

	/**
	 * Only swaps the contents and does not notify, so the grid keeps its old rows until
	 * notifyDataSetChanged is called.
	 */
	public void replaceItems(List<ShareItem> items) {
		this.items.clear();
		if (items != null && items.size() != 0) {
			this.items.addAll(items);
		}
	}

}
