/*
 * Adapter for the long-press menu on a shelf item, one row per BookActionInfo, showing its text
 * and an icon whose resource id is the action type. getView greys out rows and isEnabled blocks
 * clicks. Both use largely the same rules, keyed on the book's status string and the trimmed
 * action text. The two methods must be changed together, or what looks disabled and what responds
 * to clicks will drift apart.
 */
package cn.velvinor.ui;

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

/**
 *  shelf item long press popup window custom adapter class;
 *
 */
public class ShelfActionAdapter extends BaseAdapter {
	private ArrayList<BookActionInfo> mList;
	private Context mContext;
	private String url;
	
	public ShelfActionAdapter(ArrayList<BookActionInfo> list, Context mContext, String url){
		this.mList = list;
		this.mContext = mContext;
		this.url = url;
	}
	
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is given. Its text and icon views are
		// cached in a SortViewHolder stored as the view's tag.
		SortViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.long_press_popup_action_item, null);
			holder = new SortViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.action_item_text_view);
			holder.iconView = (ImageView) convertView.findViewById(R.id.action_item_image_view);
			convertView.setTag(holder);
		}else{
			holder = (SortViewHolder) convertView.getTag();
		}
		BookActionInfo info = (BookActionInfo) getItem(position);
		holder.nameView.setText(info.actionText);
		holder.nameView.setTextSize(13);
		// actionType is passed straight to setImageResource, so it must be a valid drawable
		// resource id.
		holder.iconView.setImageResource(info.actionType);
		// For the statuses "本机", "import", "netDisk" and "wifibook", comment and summary are
		// always disabled. Upload to cloud is disabled only for "import" and "netDisk", so a
		// "wifibook" upload stays enabled. This branch trims actionText without a null check.
		if(info.bookStatus != null && (info.bookStatus.equals("本机") || 
				info.bookStatus.equals("import") || 
				info.bookStatus.equals("netDisk") ||
				info.bookStatus.equals("wifibook"))){
			if(info.actionText.trim().equals(mContext.getResources().getString(R.string.str_common_comment))){
				holder.iconView.setEnabled(false);
				holder.nameView.setEnabled(false);
			}else if(info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_summary))){
				holder.iconView.setEnabled(false);
				holder.nameView.setEnabled(false);
			}else if(info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))
					&& info.bookStatus.equals("import")){
				holder.iconView.setEnabled(false);
				holder.nameView.setEnabled(false);
			}else if(info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))
					&& info.bookStatus.equals("netDisk")){
				holder.iconView.setEnabled(false);
				holder.nameView.setEnabled(false);
			}else{
				// Each branch sets both views explicitly, because a recycled row may still carry
				// the disabled state of another action.
				holder.iconView.setEnabled(true);
				holder.nameView.setEnabled(true);
			}
		}else if(info.bookStatus != null && info.bookStatus.contains("CM")){
			//上传，评论不可用；
			if(info.actionText != null && info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))){
				holder.iconView.setEnabled(false);
				holder.nameView.setEnabled(false);
			}else if(info.actionText != null && info.actionText.trim().equals(mContext.getResources().getString(R.string.str_common_comment))){
				holder.iconView.setEnabled(false);
				holder.nameView.setEnabled(false);
			}else{
				holder.iconView.setEnabled(true);
				holder.nameView.setEnabled(true);
			}
		}else if(info.actionText != null && info.actionText.trim().equals("上传")){
			// For statuses outside both groups, including null, only an action whose text is
			// exactly "上传" is disabled. It is matched against a fixed string, not a string
			// resource.
			holder.iconView.setEnabled(false);
			holder.nameView.setEnabled(false);
		}else{
			holder.iconView.setEnabled(true);
			holder.nameView.setEnabled(true);
		}
		//分享选项不可用；
		if(info.actionText !=null){
			// This runs after every branch, so a "分享" row is greyed whatever the book's status.
			if(info.actionText.trim().equals("分享")){
				holder.iconView.setEnabled(false);
				holder.nameView.setEnabled(false);
			}	
		}
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// ListView consults this for clicks. The share check comes first here, so it overrides
		// every status rule below.
		BookActionInfo info = (BookActionInfo) getItem(position);
		if(info.actionText != null && info.actionText.trim().equals("分享")){
			return false;
		}
		// Example: status "netDisk" with the upload-to-cloud text returns false. Status "wifibook"
		// with the same text falls through to the final true.
		if(info.bookStatus != null && (info.bookStatus.equals("本机") || 
				info.bookStatus.equals("import") || 
				info.bookStatus.equals("netDisk") ||
				info.bookStatus.equals("wifibook"))){
			if(info.actionText.trim().equals(mContext.getResources().getString(R.string.str_common_comment))){
				return false;
			}else if(info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_summary))){
				return false;
			}else if(info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))
					&& info.bookStatus.equals("import")){
				return false;
			}else if(info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))
					&& info.bookStatus.equals("netDisk")){
				return false;
			}else{
				return true;
			}
		}else if(info.bookStatus != null && info.bookStatus.contains("CM")){
			// A status that contains "CM" anywhere, even as part of a longer string, blocks
			// comment and upload; every other action stays enabled.
			if(info.actionText != null && info.actionText.trim().equals(mContext.getResources().getString(R.string.str_common_comment))){
				return false;
			}else if(info.actionText != null && info.actionText.trim().equals(mContext.getResources().getString(R.string.str_shelf_upload_cloud))){
				return false;
			}else{
				return true;
			}
		}else if(info.actionText != null && info.actionText.trim().equals("上传")){
			return false;
		}else if(info.actionText != null && info.actionText.trim().equals("分享")){
			return false;
		}else{
			// Anything unmatched is enabled, including a null status with an action other than
			// upload or share.
			return true;
		}
	}
}
