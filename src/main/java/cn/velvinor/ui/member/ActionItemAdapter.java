/*
 * Supplies the long-press popup's action list as rows, each with the action's text and an icon
 * whose drawable resource id is taken from actionType. getView greys out the same actions that
 * isEnabled refuses. The rule depends on the book's status and the trimmed action label. For "本机",
 * "import" and "netDisk" books, the comment and summary actions are off, and the
 * str_shelf_upload_cloud action is off only for "import" and "netDisk". For statuses containing
 * "CM", only comment is off. For all other books, only "上传" is off.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookActionInfo;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;

public class ActionItemAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getItem read it live; callers that change it must call
	 * notifyDataSetChanged for the popup to follow.
	 */
	private ArrayList<BookActionInfo> mList;
	private Context mContext;
	private String url;

	public ActionItemAdapter(ArrayList<BookActionInfo> list, Context context, String url) {
		this.mList = list;
		this.mContext = context;
		this.url = url;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an action if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionItemHolder holder = null;
		BookActionInfo info = null;

		// A new row is inflated and its two child views are cached in an ActionItemHolder stored
		// as the view's tag; recycled rows reuse that holder instead of looking the views up
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.long_press_popup_action_item, null);
			holder = new ActionItemHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.action_item_text_view);
			holder.imageView = (ImageView) convertView.findViewById(R.id.action_item_image_view);
			convertView.setTag(holder);
		} else {
			holder = (ActionItemHolder) convertView.getTag();
		}

		info = (BookActionInfo) getItem(position);

		holder.textView.setText(info.actionText);
		holder.textView.setTextSize(13);
		// actionType must be a valid drawable resource id, or setImageResource cannot load an
		// icon.
		holder.imageView.setImageResource(info.actionType);
		// Labels are trimmed and compared with string resources, so matching follows the current
		// locale's strings. Example: status "import" with the upload-cloud label is disabled,
		// while status "本机" with the same label reaches the final else and stays enabled.
		if (info.bookStatus != null && (info.bookStatus.equals("本机")
				|| info.bookStatus.equals("import") || info.bookStatus.equals("netDisk"))) {

			if (info.actionText.trim().equals(mContext.getResources().getString(R.string.str_common_comment))) {

				holder.imageView.setEnabled(false);
				holder.textView.setEnabled(false);

			} else if (info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_summary))) {

				holder.imageView.setEnabled(false);
				holder.textView.setEnabled(false);

			} else if (info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))
					&& info.bookStatus.equals("import")) {

				holder.imageView.setEnabled(false);
				holder.textView.setEnabled(false);

			} else if (info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))
					&& info.bookStatus.equals("netDisk")) {

				holder.imageView.setEnabled(false);
				holder.textView.setEnabled(false);

			} else {

				// Enabled state is set on every path because a recycled row may still be disabled
				// from the action it showed before.
				holder.imageView.setEnabled(true);
				holder.textView.setEnabled(true);
			}
		} else if (info.bookStatus != null && info.bookStatus.contains("CM")) {
			if (info.actionText != null && info.actionText.trim().equals(mContext.getResources().getString(R.string.str_common_comment))) {
				holder.imageView.setEnabled(false);
				holder.textView.setEnabled(false);
				
			} else {
				holder.imageView.setEnabled(true);
				holder.textView.setEnabled(true);
			}
		} else {
			// Null statuses also land here, and the label is compared with the literal "上传" rather
			// than a resource.
			if (info.actionText != null && info.actionText.trim().equals("上传")) {
				holder.imageView.setEnabled(false);
				holder.textView.setEnabled(false);
			} else {
				holder.imageView.setEnabled(true);
				holder.textView.setEnabled(true);
			}
		}
		

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// These checks mirror getView branch for branch, so a greyed row is also unclickable; any
		// change to one method needs the same change in the other.
		BookActionInfo info = (BookActionInfo) getItem(position);

		if (info.bookStatus != null && (info.bookStatus.equals("本机")
				|| info.bookStatus.equals("import") || info.bookStatus.equals("netDisk"))) {

			if (info.actionText.trim().equals(mContext.getResources().getString(R.string.str_common_comment))) {

				return false;

			} else if (info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_summary))) {

				return false;

			} else if (info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))
					&& info.bookStatus.equals("import")) {

				return false;

			} else if (info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))
					&& info.bookStatus.equals("netDisk")) {

				return false;

			} else {

				return true;
			}
		} else if (info.bookStatus != null && info.bookStatus.contains("CM")) {
			if (info.actionText != null && info.actionText.trim().equals(mContext.getResources().getString(R.string.str_common_comment))) {
				return false;
				
			} else {
				return true;
			}
		} else {
			if (info.actionText != null && info.actionText.trim().equals("上传")) {
				return false;
			} else {
				return true;
			}
		}
	}

}
