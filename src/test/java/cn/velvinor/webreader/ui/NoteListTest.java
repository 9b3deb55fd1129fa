/*
 * Drives the shelf's notes screens inside a running MainTab. Most tests first create a note by
 * using a WebReaderTest instance as a helper: its setUp writes the sample book, the reader opens
 * on c2, a long press on its top line stores a note, and the reader is closed before the list
 * opens. Tests that talk to the server start StandInServer.startDefault and stop it in finally, so
 * a failed assertion does not leave it running. runUpload and uploadedPage are public helpers that
 * run the queued upload service and read back what the server received.
 */
package cn.velvinor.webreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.NoteStore;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** The notes list the shelf opens: one row a book with notes, its detail page and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteListTest {

	@Test
	public void notesListShowsDetailAndDeletes() throws Exception {
		MainTab main = App.startMainTab();
		WebReaderTest r = new WebReaderTest();
		// JUnit runs only this class's own @Before methods, so the helper's setUp is called by
		// hand to mount storage and write the book.
		r.setUp();
		r.open(WebReaderTest.shelfIntent("c2"));
		r.reader.readerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 30, 0));
		// Down at 0 ms and up at 900 ms at the same point make a long press, which selects the top
		// line of c2 and stores it as a note.
		r.reader.readerView.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 200, 30, 0));
		// The reader goes through pause, stop and destroy so it is gone before the shelf is used.
		r.controller.pause().stop().destroy();

		main.findViewById(R.id.shelf_note).performClick();
		App.idle(1);
		Fragment list = main.getSupportFragmentManager().findFragmentByTag("fragment_note_list");
		ListView rows = (ListView) list.getView().findViewById(R.id.note_lv_showitem);
		// One row, for the one book that has a note.
		assertEquals(1, rows.getCount());
		App.show("notes", main);
		// A freshly built row view for position 0 is passed as the clicked child, and the click
		// opens the detail fragment.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		App.idle(1);
		Fragment detail = main.getSupportFragmentManager().findFragmentByTag("fragment_note");
		assertNotNull(detail);
		App.show("note-detail", main);
		android.webkit.WebView page = (android.webkit.WebView) detail.getView().findViewById(R.id.noteWebView);
		assertEquals("file:///android_asset/webreader/note/notes.html", shadowOf(page).getLastLoadedUrl());
		// Back to the list, whose view found earlier is used again for the manage buttons.
		main.getSupportFragmentManager().popBackStackImmediate();

		list.getView().findViewById(R.id.note_tv_manage).performClick();
		list.getView().findViewById(R.id.note_tv_manage_select_all).performClick();
		App.show("notes-manage", main);
		list.getView().findViewById(R.id.note_tv_manage_delete).performClick();
		// idle(0) lets the confirm popup show before the latest popup window is read.
		App.idle(0);
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnOk).performClick();
		App.idle(1);
		Cursor c = NoteStore.getInstance().getNotesByBook(WebReaderTest.BOOK);
		// Select all followed by the confirm removed every note of the book.
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void editedNoteIsListedWithoutReaderNotes() throws Exception {
		MainTab main = App.startMainTab();
		EditNote edited = new EditNote();
		edited.bookId = WebReaderTest.BOOK;
		edited.bookName = "山河书";
		edited.clientId = "edit-1";
		edited.createTime = 1700000000000L;
		// Only the sync table gets a note here, with no reader note, and the book still gets its
		// row in the list.
		NoteSyncDb.insertNotes(java.util.Collections.singletonList(edited));

		main.findViewById(R.id.shelf_note).performClick();
		App.idle(1);
		Fragment list = main.getSupportFragmentManager().findFragmentByTag("fragment_note_list");
		ListView rows = (ListView) list.getView().findViewById(R.id.note_lv_showitem);
		assertEquals(1, rows.getCount());
	}

	@Test
	public void selectedNotesAreExportedByEmail() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			MainTab main = App.startMainTab();
			// Waits until UserManager holds a non-empty user before the reader opens.
			assertTrue(App.idleUntil(() -> cn.velvinor.user.UserManager.getUSER() != null
					&& !cn.velvinor.user.UserManager.getUSER().isEmpty(), 10));
			WebReaderTest r = new WebReaderTest();
			r.setUp();
			r.open(WebReaderTest.shelfIntent("c2"));
			r.reader.readerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 30, 0));
			r.reader.readerView.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 200, 30, 0));
			r.controller.pause().stop().destroy();

			// A sync an earlier test left unfinished (its looper is gone) would hold the export back.
			java.lang.reflect.Field syncing = cn.velvinor.cloud.CloudManager.class.getDeclaredField("syncing");
			syncing.setAccessible(true);
			syncing.set(cn.velvinor.cloud.CloudManager.getInstance(), false);
			// The list is opened directly by its tag instead of through the shelf button.
			main.showIydFragment(NoteFragment.class, "fragment_note_list", true, null);
			App.idle(1);
			android.view.View list = main.getSupportFragmentManager().findFragmentByTag("fragment_note_list").getView();
			list.findViewById(R.id.note_tv_manage).performClick();
			list.findViewById(R.id.note_tv_manage_select_all).performClick();
			list.findViewById(R.id.note_tv_manage_export).performClick();
			App.idle(0);
			android.view.View export = main.getSupportFragmentManager().findFragmentByTag("fragment_note_export").getView();
			((android.widget.EditText) export.findViewById(R.id.export_Editsearch)).setText("reader@mail.example");
			export.findViewById(R.id.export_Button00).performClick();
			// The export waits for the app-wide cloud sync, which runs against the stand-in server.
			assertTrue(server.received.toString(), App.idleUntil(() -> server.store.containsKey("reader.exports"), 20));
			// The first export the server recorded is a map that holds the email and the book ids
			// sent.
			java.util.Map<?, ?> sent = (java.util.Map<?, ?>) ((java.util.List<?>) server.store.get("reader.exports")).get(0);
			assertEquals("reader@mail.example", sent.get("email"));
			assertTrue(String.valueOf(sent.get("books")), String.valueOf(sent.get("books")).contains(WebReaderTest.BOOK));
			// Success shows as a toast, found by its text within the wait.
			assertTrue(App.idleUntil(() -> App.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView())
					.contains("导出成功，笔记将发送到您的邮箱，请稍后查看"), 10));
		} finally {
			server.stop();
		}
	}

	/** Runs the upload the note page queued (DulMgrService, as the system would start it). */
	public static void runUpload() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// A lambda can only capture an effectively final local, so the found intent is kept in an
		// AtomicReference.
		java.util.concurrent.atomic.AtomicReference<android.content.Intent> next = new java.util.concurrent.atomic.AtomicReference<android.content.Intent>();
		assertTrue(App.idleUntil(() -> {
			// Drains the queue of started services until one whose class name ends in
			// DulMgrService turns up; services ahead of it are dropped, later ones stay queued.
			for (android.content.Intent i; next.get() == null && (i = shadowOf(app).getNextStartedService()) != null;)
				if (i.getComponent().getClassName().endsWith("DulMgrService"))
					next.set(i);
			return next.get() != null;
		}, 10));
		// Creates that service with the found intent and runs one start command with flags 0 and
		// start id 1.
		org.robolectric.Robolectric.buildService(cn.velvinor.service.dulmgr.service.DulMgrService.class, next.get()).create().startCommand(0, 1);
	}

	/** The text of the snapshot zip's page as the server received it. */
	public static String uploadedPage(standin.StandInServer server) throws Exception {
		// Only the first recorded upload is read; its data bytes are a zip archive.
		java.util.Map<?, ?> upload = (java.util.Map<?, ?>) ((java.util.List<?>) server.store.get("reader.snapshotUploads")).get(0);
		java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream((byte[]) upload.get("data")));
		// ZipInputStream.readAllBytes reads to the end of the current entry, so this returns the
		// first .html entry's text after the book id and a colon, or null when no entry ends in
		// .html.
		for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null;)
			if (e.getName().endsWith(".html"))
				return upload.get("book_id") + ":" + new String(zip.readAllBytes(), "UTF-8");
		return null;
	}

	@Test
	public void noteSnapshotIsUploadedAndSavedAsAPicture() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			MainTab main = App.startMainTab();
			WebReaderTest r = new WebReaderTest();
			r.setUp();
			r.open(WebReaderTest.shelfIntent("c2"));
			r.reader.readerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 30, 0));
			r.reader.readerView.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 200, 30, 0));
			r.controller.pause().stop().destroy();
			main.showIydFragment(NoteFragment.class, "fragment_note_list", true, null);
			App.idle(1);
			ListView rows = (ListView) main.getSupportFragmentManager().findFragmentByTag("fragment_note_list").getView().findViewById(R.id.note_lv_showitem);
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			App.idle(1);
			android.view.View detail = main.getSupportFragmentManager().findFragmentByTag("fragment_note").getView();
			android.webkit.WebView page = (android.webkit.WebView) detail.findViewById(R.id.noteWebView);
			// The picture button asks the page for its body through this script call.
			detail.findViewById(R.id.note_deta_pic).performClick();
			assertEquals("javascript:saveBodyFile()", shadowOf(page).getLastLoadedUrl());
			// Answers as the page would through its prompt bridge, handing back the body encoded
			// by FileUtils.encode with argument 2.
			App.prompt(page, "{\"apiName\":\"huaxian\",\"handlerId\":\"h9\",\"params\":{\"appFunc\":\"save_body_file\",\"data\":\""
					+ cn.velvinor.service.util.FileUtils.encode("<html><body>第二章第0段，山高水长。</body></html>", 2) + "\"}}");
			runUpload();
			assertTrue(server.received.toString(), App.idleUntil(() -> server.store.containsKey("reader.snapshotUploads"), 10));
			// The server received the same html, read out of the zip, under the sample book id.
			assertEquals(WebReaderTest.BOOK + ":<html><body>第二章第0段，山高水长。</body></html>", uploadedPage(server));
			java.io.File pictures = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Picture");
			// Exactly one file must appear in the external Picture directory.
			assertTrue(App.idleUntil(() -> pictures.list() != null && pictures.list().length == 1, 10));
		} finally {
			server.stop();
		}
	}
}
