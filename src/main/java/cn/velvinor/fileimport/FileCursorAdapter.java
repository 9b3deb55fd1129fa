/*
 * CursorAdapter for file rows backed by a database cursor, with multi-select. Each row's FileInfo
 * is built lazily from the cursor by DiskFileNameUtils and cached in selectedItems, keyed by
 * cursor position. A FileInfo's hidden flag holds the row's checked state, while selectedPositions
 * holds the positions that are currently checked. Row and checkbox clicks go through
 * FileCursorRowClickListener and FileCursorCheckBoxClickListener to the onItemClick and
 * onCheckChanged hooks. changeCursor clears both caches because their positions belong to the old
 * cursor.
 */
package cn.velvinor.fileimport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class FileCursorAdapter extends CursorAdapter {
	private Context mContext;
	private final LayoutInflater inflater;
	/**
	 * Told the cursor's row count every time newView inflates a row.
	 */
	private OnOrderSelectedListener callback;

	public FileCursorAdapter(Context context, Cursor c,
			OnOrderSelectedListener callback) {
		super(context, c);
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.callback = callback;
	}

	// File infos cached by cursor position
	HashMap<Integer, FileInfo> selectedItems = new HashMap<Integer, FileInfo>();

	/**
	 * Fills a row from its cached FileInfo. The extension is the substring from the last dot
	 * onward. For a path with no dot, substring throws, the trace is printed and the whole path is
	 * compared instead. Only .txt, .pdf, .epub and .umd set an icon, compared case-insensitively;
	 * for any other value the icon view is left unchanged.
	 */
	private void bindFileItem(FileCursorViewHolder holder, Cursor cursor, FileInfo item) {
		holder.itemLayout.setVisibility(View.VISIBLE);
		holder.titleView.setText(item.fileName);
		holder.sizeView.setText(item.fileSize);
		String exStr = item.filePath;
		try {
			exStr = exStr.substring(exStr.lastIndexOf("."), exStr.length());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (exStr.trim().equalsIgnoreCase(".txt")) {
			holder.iconView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.import_book_txt));
		} else if (exStr.trim().equalsIgnoreCase(".pdf")) {
			holder.iconView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.import_book_pdf));
		} else if (exStr.trim().equalsIgnoreCase(".epub")) {
			holder.iconView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.import_book_epub));
		} else if (exStr.trim().equalsIgnoreCase(".umd")) {
			holder.iconView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.import_book_umd));
		}

		// The checkbox mirrors FileInfo.hidden, which serves as the selected flag.
		holder.checkBox.setChecked(item.hidden);
		holder.itemLayout.setBackgroundResource(R.drawable.button_file_bg);
		// Both listeners are rebuilt on every bind with the cursor's current position, because
		// recycled views move between rows.
		holder.itemLayout.setOnClickListener(new FileCursorRowClickListener(this, cursor
				.getPosition()));
		holder.checkBox.setButtonDrawable(R.drawable.button_file_sel);
		holder.checkBox.setOnClickListener(new FileCursorCheckBoxClickListener(this,
				cursor.getPosition()));
	}

	/**
	 * Returns the cached FileInfo for a position, or builds one from the cursor row. Only newly
	 * built items get createdTime from cursor column 0. A null result is not cached, so it is
	 * built again on the next call.
	 */
	public FileInfo getFileInfo(int pos) {
		FileInfo item;
		Integer key = Integer.valueOf(pos);
		if (this.selectedItems.containsKey(key))
			item = this.selectedItems.get(key);
		else {
			Cursor cursor = (Cursor) getItem(pos);
			item = DiskFileNameUtils.createFileInfoFromCursor(cursor);
			if (item != null) {
				item.createdTime = cursor.getLong(0);
				this.selectedItems.put(key, item);
			}
		}
		return item;
	}

	/**
	 * No-op hook for subclasses; FileCursorRowClickListener calls it with the bound row position.
	 */
	public void onItemClick(int position) {
	}

	/**
	 * Called with the current selected count, not a row position (see FileCursorCheckBoxClickListener).
	 */
	public void onCheckChanged(int position) {
	}

	/**
	 * No duplicate check is made. selectAll clears the list before adding, and the checkbox
	 * listener adds only after flipping hidden to true.
	 */
	public void addSelected(int position) {
		if (selectedPositions == null)
			return;
		try {
			selectedPositions.add(position);
		} catch (Exception e) {
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// If the cursor row yields no FileInfo, the view keeps whatever it showed before.
		FileInfo item = getFileInfo(cursor.getPosition());
		FileCursorViewHolder holder = (FileCursorViewHolder) view.getTag();
		if (item != null) {
			bindFileItem(holder, cursor, item);
		}
	}

	/**
	 * Unchecks every row. It empties selectedPositions, then walks the whole cursor and sets
	 * hidden to false on cached or newly built items, caching the new ones.
	 */
	public void cancelAll() {
		if (this.selectedItems == null) {
			this.selectedItems = new HashMap<Integer, FileInfo>();
		}
		selectedPositions.clear();
		Cursor cursor = getCursor();

		// moveToFirst returns false on an empty cursor, so nothing is walked.
		if (cursor.moveToFirst()) {
			do {
				Integer key = Integer.valueOf(cursor.getPosition());

				if (this.selectedItems.containsKey(key)) {
					FileInfo pack = (FileInfo) this.selectedItems.get(key);
					pack.hidden = false;
					removeSelected(key);
				} else {
					FileInfo pack = DiskFileNameUtils.createFileInfoFromCursor(cursor);
					if (pack != null) {
						pack.hidden = false;
						this.selectedItems.put(key, pack);
						removeSelected(key);
					}
				}
			} while (cursor.moveToNext());
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Both caches are keyed by positions in the old cursor, so they are emptied before the
		// swap.
		this.selectedItems.clear();
		selectedPositions.clear();
		super.changeCursor(cursor);
	}

	/**
	 * Returns the position-keyed cache with every row filled in. If its size already equals
	 * getCount it is returned as is. Otherwise missing rows are built and added without touching
	 * hidden, so callers must read hidden to find the checked rows.
	 */
	public HashMap<Integer, FileInfo> getSelectedMap() {
		if (this.selectedItems.size() == getCount()) {
			return this.selectedItems;
		}
		Cursor cursor = getCursor();

		if (cursor.moveToFirst()) {
			do {
				Integer key = Integer.valueOf(cursor.getPosition());

				if (!this.selectedItems.containsKey(key)) {
					FileInfo pack = DiskFileNameUtils.createFileInfoFromCursor(cursor);
					if (pack != null) {
						this.selectedItems.put(key, pack);
					}
				}
			} while (cursor.moveToNext());
		}
		return this.selectedItems;
	}

	/**
	 * Walks the cursor, caches any rows it builds and stops at the first row whose hidden flag is
	 * false. Returns false for a null or empty cursor, and skips rows that yield no FileInfo.
	 * Example: rows 0, 1 and 2 with hidden set to true, false and true return false after row 1.
	 */
	public boolean isAllSelected() {
		boolean result = false;

		if (this.selectedItems == null) {
			this.selectedItems = new HashMap<Integer, FileInfo>();
		}
		Cursor cursor = getCursor();
		if ((cursor != null) && (cursor.moveToFirst())) {
			do {
				Integer key = Integer.valueOf(cursor.getPosition());

				if (this.selectedItems.containsKey(key)) {
					FileInfo pack = (FileInfo) this.selectedItems.get(key);
					result = pack.hidden;
					if (!result)
						break;
				} else {
					FileInfo pack = DiskFileNameUtils.createFileInfoFromCursor(cursor);
					if (pack != null) {
						result = pack.hidden;
						this.selectedItems.put(key, pack);
						if (!result)
							break;
					}
				}
			} while (cursor.moveToNext());
		}

		return result;
	}

	/**
	 * Counts selectedPositions, not hidden flags.
	 */
	public int getSelectedCount() {
		if (selectedPositions == null)
			return 0;
		return selectedPositions.size();
	}

	/**
	 * Reports the row count to the callback on every inflation. It then creates a holder for the
	 * row's child views and stores it as the view tag that bindView reads.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		callback.onOrderChanged(cursor.getCount());
		FileCursorViewHolder holder = new FileCursorViewHolder(this);
		View view = this.inflater.inflate(R.layout.util_file_item2, parent,
				false);
		holder.titleView = (TextView) view.findViewById(R.id.cxy_text);
		holder.sizeView = (TextView) view.findViewById(R.id.cxy_size);
		holder.iconView = (ImageView) view.findViewById(R.id.cxy_lietubiao);
		holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
		holder.itemLayout = (FrameLayout) view
				.findViewById(R.id.bookItemFrameLayout);
		view.setTag(holder);
		return view;
	}

	/**
	 * Positions currently checked, kept alongside the hidden flags; getSelectedCount returns its
	 * size.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();

	/**
	 * The parameter is an Object, so an int position is boxed and List.remove(Object) removes that
	 * value rather than treating it as an index.
	 */
	public void removeSelected(Object object) {
		if (selectedPositions == null)
			return;
		try {
			selectedPositions.remove(object);
		} catch (Exception e) {
		}
	}

	/**
	 * Checks every row. It empties selectedPositions, sets hidden on each cached or newly built
	 * FileInfo and adds its position. Afterwards the selected count equals the number of rows that
	 * yield a FileInfo.
	 */
	public void selectAll() {
		if (this.selectedItems == null) {
			this.selectedItems = new HashMap<Integer, FileInfo>();
		}
		selectedPositions.clear();
		Cursor cursor = getCursor();

		if (cursor.moveToFirst()) {
			do {
				Integer key = Integer.valueOf(cursor.getPosition());

				if (this.selectedItems.containsKey(key)) {
					FileInfo pack = (FileInfo) this.selectedItems.get(key);
					pack.hidden = true;
					addSelected(key);
				} else {
					FileInfo pack = DiskFileNameUtils.createFileInfoFromCursor(cursor);
					if (pack != null) {
						pack.hidden = true;
						this.selectedItems.put(key, pack);
						addSelected(key);
					}
				}
			} while (cursor.moveToNext());
		}
	}
}
