package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.velvinor.bookcity.BookEntry;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid adapter of the category grid shelf (CombinedGridViewShelf), hosted by the home shelf
 * (ComBinedBookShelfView) rather than the old BookShelfView. Adds the "送书" pick (show mode 9:
 * one checked cell, the book to give) and action tiles (flagged positions holding a button
 * entry, which select-all skips).
 */
public class ModernShelfView extends ShelfGridAdapter {

	/** Show mode in which one book is picked to be sent. */
	static final int SHOW_MODE_SEND = 9;

	private final List<BookEntry> books;
	private final Set<Integer> actionTiles = new HashSet<Integer>();
	private int showMode = 0;
	private int sendPosition = 0;

	public ModernShelfView(Context context, List<BookEntry> books) {
		super(context, books);
		this.books = books;
	}

	@Override
	protected boolean isEditMode() {
		return ComBinedBookShelfView.instance != null && ComBinedBookShelfView.instance.editMode;
	}

	/** Marks (true) or unmarks the cell at position as an action tile when it holds a button entry. */
	public void setItemFlag(int position, boolean actionTile) {
		if (actionTile) {
			actionTiles.add(position);
		} else {
			actionTiles.remove(position);
		}
	}

	private boolean isActionTile(int position) {
		return actionTiles.contains(position) && position < books.size() && books.get(position).url == null;
	}

	@Override
	public void selectAll() {
		super.selectAll();
		for (Integer position : actionTiles) {
			if (isActionTile(position)) {
				getSelectedMap().remove(position);
			}
		}
		notifyDataSetChanged();
	}

	/** The list the grid shows (the one handed to the constructor). */
	public List<BookEntry> getDataList() {
		return books;
	}

	/** Replaces the shown books and clears the selection. */
	public void setData(List<BookEntry> data) {
		// The shelf hands over the very list the grid was built on; then it is already up to date.
		if (data != books) {
			books.clear();
			if (data != null) {
				books.addAll(data);
			}
		}
		clearSelection();
	}

	/** 0 normal, 9 pick one book to send. */
	public void setShowMode(int mode) {
		this.showMode = mode;
		notifyDataSetChanged();
	}

	/** In send mode a checked cell becomes the one book to send. */
	public void setChecked(int position, Boolean checked) {
		if (checked != null && checked.booleanValue()) {
			sendPosition = position;
		}
		notifyDataSetChanged();
	}

	/** Position of the book picked for sending (0 until one is picked). */
	public int getSelectedPosition() {
		return sendPosition;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		View view = super.getItemView(position, convertView, parent);
		if (showMode == SHOW_MODE_SEND && view != null) {
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.book_sel_checkbox);
			View checkBoxLayout = view.findViewById(R.id.book_sel_checkbox_layout);
			if (checkBox != null && checkBoxLayout != null) {
				checkBoxLayout.setVisibility(View.VISIBLE);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(position == sendPosition);
			}
		}
		return view;
	}
}
