/*
 * Backs a file-browser list whose rows are maps with the keys cxy_text (the name), cxy_path,
 * cxy_size, cxy_type (an Integer, where 1 means a file and anything else a folder) and
 * cxy_lietubiao (an Integer drawable id). A parallel checkedMap keeps one Boolean per row
 * position. The constructor and setItems rebuild it with every flag false, and getView binds each
 * checkbox from it. Each bound CheckBoxClickListener toggles one entry, calls refresh and hands
 * getCheckedCount to onSelectionChanged. onSelectionChanged and onItemAction have empty bodies for
 * subclasses to override, and getFileInfos turns the rows into FileInfo objects keyed by position.
 */
package cn.velvinor.fileimport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览本地文件的数据适配器
 * 
 */
public class FileListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> items;
	private Context mContext;
	/**
	 * Maps each position from 0 to count-1 to its checked flag. The loops below walk keys 0 to
	 * size-1 and unbox get(i), so every key in that range must be present; a gap would throw a
	 * NullPointerException.
	 */
	public Map<Integer, Boolean> checkedMap;

	/**
	 * Copies data into a private list, so later additions or removals in the caller's list are not
	 * seen, though the row maps themselves are shared. A null data gives an empty list.
	 */
	public FileListAdapter(Context context, List<Map<String, Object>> data) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		items = new ArrayList<Map<String, Object>>();
		if (data != null)
			items.addAll(data);
		init();
	}
	
	/**
	 * Builds the checkbox button drawable: an enabled, checked box shows stateSelected and an
	 * enabled, unchecked box shows stateNotSelected. A StateListDrawable uses the first entry
	 * whose states all match, so a disabled box matches neither entry.
	 */
	private Drawable createCheckSelector(Drawable stateNotSelected, Drawable stateSelected) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { -android.R.attr.state_checked,
				android.R.attr.state_enabled }, stateNotSelected);
		bg.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_enabled }, stateSelected);
		return bg;
	}

	/**
	 * Marks every row unchecked and reports the count, which is zero here. It runs from the
	 * constructor, so a subclass override of onSelectionChanged is called before that subclass's
	 * own fields are initialised.
	 */
	private void init() {
		checkedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < items.size(); i++)
			checkedMap.put(i, false);
		onSelectionChanged(getCheckedCount());
	}
	
	final void refresh() {
		notifyDataSetChanged();
	}

	public void onItemAction(int position) {
	}
	
	public void onSelectionChanged(int selectedNum) {
		
	}

	public Map<String, Object> getItemData(int pos) {
		return items.get(pos);
	}

	/**
	 * Sets every flag to false without redrawing or calling onSelectionChanged, so the checkboxes
	 * show the change only after refresh or another redraw.
	 */
	public void cancelAll() {
		if (checkedMap != null && !checkedMap.isEmpty()) {
			for (int i = 0; i < checkedMap.size(); i++) {
				checkedMap.put(i, false);
			}
		}
	}

	/**
	 * Returns null rather than an empty map when there are no rows. Each row must hold non-null
	 * cxy_text, cxy_path and cxy_size values, since toString is called on each of them.
	 */
	public HashMap<Integer, FileInfo> getFileInfos() {	  //获取寻找到的文件列表	   
		HashMap<Integer, FileInfo> fileInfos = null;
		if (items != null && items.size() > 0) {
			fileInfos = new HashMap<Integer, FileInfo>();
			for (int i = 0; i < items.size(); i++) {
				FileInfo info = new FileInfo();
				info.fileName = items.get(i).get("cxy_text").toString();
				info.filePath = items.get(i).get("cxy_path").toString();
				info.fileSize = items.get(i).get("cxy_size").toString();
				    			
				fileInfos.put(i, info);
			}
		}
		return fileInfos;
	}

	/**
	 * Returns true only when there is at least one file row (cxy_type 1) and every file row is
	 * checked; folder rows are ignored. Example: types [0,1,1] with flags [false,true,true] give
	 * true, and the same types with [true,true,false] return false at the third row. A list of
	 * folders only gives false.
	 */
	public boolean isAllFilesSelected() {
		if (items == null) {
			return false;
		}

		boolean isAllSelected = false;

		for (int i = 0; i < items.size(); i++) {
			int type = (Integer) items.get(i).get("cxy_type");

			boolean checked = false;
			// A row beyond the end of the map counts as unchecked.
			if (i < checkedMap.size()) {
				checked = checkedMap.get(i);
			}

			if (type == 1 && checked) {
				isAllSelected = true;
			} else if (type == 1 && !checked) {
				return false;
			}
		}
		return isAllSelected;
	}

	/**
	 * Counts the true entries over keys 0 to size-1. The result is zero when the map is null or
	 * empty.
	 */
	public int getCheckedCount() {
		int count = 0;
		if (checkedMap != null && !checkedMap.isEmpty()) {
			for (int i = 0; i < checkedMap.size(); i++) {
				if (checkedMap.get(i))
					count++;
			}
		}
		return count;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		FileViewHolder holder = null;

		// A new row is inflated and its child views are looked up once, then the holder is stored
		// as the tag so that recycled rows reuse those lookups.
		if (convertView == null) {
			holder = new FileViewHolder(this);
			convertView = mInflater.inflate(R.layout.util_file_item2, null);

			holder.iconView = (ImageView) convertView
					.findViewById(R.id.cxy_lietubiao);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.cxy_text);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.cxy_size);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			holder.frameLayout = (FrameLayout)convertView.findViewById(R.id.bookItemFrameLayout);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}
		
		// An out-of-range position or a null row returns the view unbound, so it keeps whatever a
		// recycled view last showed.
		if (items == null || items.size() <= position || items.get(position) == null) {
		    return convertView;
		}
		
		holder.nameView.setText(items.get(position).get("cxy_text")
				.toString());
		holder.sizeView.setText(items.get(position).get("cxy_size")
				.toString());
		// A fresh selector drawable is built on every bind.
		holder.checkBox.setButtonDrawable(createCheckSelector(mContext.getResources().getDrawable(R.drawable.checkbox_nosel), mContext.getResources().getDrawable(R.drawable.checkbox_sel)));
		// A row whose icon id is util_file_back has its checkbox removed from the layout.
		// cxy_lietubiao must hold an Integer, or the cast or the unboxing throws.
		boolean isParent = R.drawable.util_file_back == ((Integer) items
				.get(position).get("cxy_lietubiao")).intValue();
		holder.checkBox.setVisibility(isParent ? View.GONE : View.VISIBLE);


		// cxy_type must be a non-null Integer for this unboxing to succeed.
		int type = (Integer) items.get(position).get("cxy_type");
		String fileName = (String) items.get(position).get("cxy_text");
		if (type == 1) { // 文件
		    // The icon is cleared first so that a recycled row does not keep the previous row's
		    // icon when the extension matches none of the cases below.
		    holder.iconView.setImageDrawable(null);
		    if (!TextUtils.isEmpty(fileName)) {
		        String suffix = fileName;
	        	
		        // lastIndexOf gives -1 for a name without a dot, and substring(-1) then throws
		        // StringIndexOutOfBoundsException, which is an IndexOutOfBoundsException. The
		        // suffix then stays the whole name and matches no icon. Example: "Novel.PDF"
		        // yields ".PDF", which equalsIgnoreCase matches to the pdf icon.
		        try {
		            suffix = suffix.substring(suffix.lastIndexOf("."), suffix.length());
		        } catch (IndexOutOfBoundsException e) {
		            e.printStackTrace();
		        }
		        
		        if (suffix.trim().equalsIgnoreCase(".txt")) {
		            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.import_book_txt));
		        } else if (suffix.trim().equalsIgnoreCase(".pdf")) {
		            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.import_book_pdf));
		        } else if (suffix.trim().equalsIgnoreCase(".epub")) {
		            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.import_book_epub));
		        } else if (suffix.trim().equalsIgnoreCase(".umd")) {
		            holder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.import_book_umd));
		        }
		    }
		} else { // 文件夹
		    holder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.util_file_folder));
		    // Folder rows hide the checkbox but keep its space, replacing the visibility set
		    // above.
		    holder.checkBox.setVisibility(View.INVISIBLE);
		}
		// Rows past the end of checkedMap keep the checked state left over from the recycled view.
		if (checkedMap.size() > position)
			holder.checkBox.setChecked(checkedMap.get(position));

		
		// New listeners are made on each bind so that a recycled view reports its current
		// position, not the position it was first created for.
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position));
		holder.frameLayout.setBackgroundResource(R.drawable.book_item_framelayout_background);
		holder.frameLayout.setOnClickListener(new FileRowClickListener(this, position));
		holder.frameLayout.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	/**
	 * Replaces all rows, resets every flag to false and redraws. Unlike the constructor, it does
	 * not call onSelectionChanged, and items must be non-null.
	 */
	public void setItems(List<Map<String, Object>> items) {
		this.checkedMap.clear();
		this.items.clear();
		this.items.addAll(items);

		for (int i = 0; i < this.items.size(); i++)
			checkedMap.put(i, false);
		notifyDataSetChanged();
	}
	
	/**
	 * Sets every flag to true for keys 0 to size-1. Like cancelAll, it neither redraws nor reports
	 * the count.
	 */
	public void selectAll(){
		if (checkedMap != null && !checkedMap.isEmpty()) {
			for (int i = 0; i < checkedMap.size(); i++) {
				checkedMap.put(i, true);
			}
		}
		
	}

}
