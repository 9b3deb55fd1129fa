/*
 * Notes tab of the table of contents for one of two readers; each constructor sets one activity
 * and leaves the other null. init inflates the bookmark layout, hides the add button and builds
 * the note dialog, whose buttons act on selectedPosition, then fills the list. refreshList shows
 * the web book's NoteStore notes, or hands a text reader's book view to listTextNotes, which fills
 * noteList. deleteNote and openNote index noteList and branch on which activity is set.
 */
package cn.velvinor.catalog;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.webreader.reader.ReaderMarkType;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;
import com.iyd.readeriyd.BookView;

/**
 * Notes tab of the table of contents: the open web book's notes. A tap opens a note, a long press
 * offers open, delete and delete all. For the text reader it lists the notes its page view keeps.
 */
public class NoteTabView extends BaseTabView {
	/**
	 * Untyped list indexed by row position: BookNote objects for the text reader, cast to
	 * ReaderNote in the web branches.
	 */
	List noteList;
	TextView noteTitleView;
	FullWidthDialog noteDialog;
	/**
	 * Row last long-pressed; the dialog's open and delete buttons act on it.
	 */
	int selectedPosition;
	private final WebReaderActivity webActivity;
	private final ReaderActivity readerActivity;
	private ListView listView;
	private View emptyView;

	public NoteTabView(ReaderActivity activity, Bundle bundle, FlagSource settings) {
		super(activity, bundle);
		this.webActivity = null;
		this.readerActivity = activity;
	}

	public NoteTabView(WebReaderActivity activity, Bundle bundle, FlagSource settings) {
		super(activity, bundle);
		this.webActivity = activity;
		this.readerActivity = null;
	}

	public void init() {
		rootView = (ViewGroup) View.inflate(context, R.layout.reader_bookmark, null);
		listView = (ListView) findViewById(R.id.list_bookmark);
		emptyView = findViewById(R.id.ScrollView01);
		findViewById(R.id.mark_add).setVisibility(View.GONE);
		noteDialog = new FullWidthDialog(context, R.layout.reader_note_dialog, R.style.CustomDialog2);
		noteTitleView = (TextView) noteDialog.findViewById(R.id.tv_title);
		((Button) noteDialog.findViewById(R.id.btn_open)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noteDialog.dismiss();
				openNote(selectedPosition);
			}
		});
		((Button) noteDialog.findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noteDialog.dismiss();
				deleteNote(selectedPosition);
				refreshList();
			}
		});
		((Button) noteDialog.findViewById(R.id.btn_delete_all)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noteDialog.dismiss();
				// Walks from the last index down to 0 so each entry of noteList is deleted once;
				// the list is read again only afterwards.
				for (int i = noteList.size() - 1; i >= 0; i--) {
					deleteNote(i);
				}
				refreshList();
			}
		});
		refreshList();
	}

	/** Reads the book's notes again and shows them, or the empty view. */
	final void refreshList() {
		List<ReaderNote> notes = new ArrayList<ReaderNote>();
		// Every check must pass before the store is queried; otherwise notes stays empty.
		if (webActivity != null && webActivity.readerView != null && webActivity.readerView.getBookId() != null) {
			Cursor c = NoteStore.getInstance().getNotesByBook(webActivity.readerView.getBookId());
			if (c != null) {
				// moveToFirst is false on an empty cursor, so then no note is read; the cursor is
				// closed after the loop.
				for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
					notes.add(NoteStore.getInstance().cursorToNote(c, ReaderMarkType.NOTE));
				}
				c.close();
			}
		}
		// With a text reader and a book view, listTextNotes sets its own adapter and visibility
		// and the code below is skipped.
		if (readerActivity != null && readerActivity.getBookView() != null) {
			listTextNotes(readerActivity.getBookView());
			return;
		}
		listView.setAdapter(new BookmarkListAdapter(this, listView, notes));
		// An empty note list hides the list and shows the empty view instead.
		listView.setVisibility(notes.isEmpty() ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The text reader's notes (the page view's store, type 3): a tap opens one, a long press offers the dialog. */
	private void listTextNotes(BookView bookView) {
		// Copies the book view's notes, so deletes there leave this list unchanged until
		// refreshList runs again.
		noteList = new ArrayList<BookNote>(bookView.getNotes());
		List<String> rows = new ArrayList<String>();
		for (Object o : noteList) {
			BookNote note = (BookNote) o;
			// A note with a remark shows its marked text, a line break, then "注：" and the remark;
			// a null or empty remark shows the marked text alone.
			rows.add(note.remark == null || note.remark.length() == 0 ? note.markText : note.markText + "\n注：" + note.remark);
		}
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.bookmark_item, R.id.bookmark_item_text, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openNote(position);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				// Records the row and titles the dialog with the note's marked text before showing
				// it.
				noteTitleView.setText(((BookNote) noteList.get(position)).markText);
				noteDialog.show();
				return true;
			}
		});
		listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void deleteNote(int position) {
		if (readerActivity != null) {
			BookView bookView = readerActivity.getBookView();
			// The text reader deletes by the id its book view gives for the note; the web branch
			// deletes the ReaderNote through NoteStore.
			bookView.deleteNote(bookView.getNoteId((BookNote) noteList.get(position)));
		} else {
			NoteStore.getInstance().deleteNote((ReaderNote) noteList.get(position));
		}
	}

	private void openNote(int position) {
		if (readerActivity != null) {
			readerActivity.getBookView().jumpToNote((BookNote) noteList.get(position), true);
			readerActivity.popFg("fragment_toc");
			return;
		}
		ReaderNote note = (ReaderNote) noteList.get(position);
		// Opens WebReaderActivity at the note's book, chapter and percent with work_dir 0, then
		// closes the table of contents fragment.
		Intent intent = new Intent(context, WebReaderActivity.class);
		intent.putExtra("bookid", note.getBookId());
		intent.putExtra("chapterid", note.getChapterId());
		intent.putExtra("percent", note.getPercent());
		intent.putExtra("work_dir", 0);
		context.startActivity(intent);
		((IydBaseActivity) context).popFg("fragment_toc");
	}
}
