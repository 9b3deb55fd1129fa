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
		r.setUp();
		r.open(WebReaderTest.shelfIntent("c2"));
		r.reader.readerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 30, 0));
		r.reader.readerView.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 200, 30, 0));
		r.controller.pause().stop().destroy();

		main.showIydFragment(NoteFragment.class, "fragment_note_list", true, null);
		App.idle(1);
		Fragment list = main.getSupportFragmentManager().findFragmentByTag("fragment_note_list");
		ListView rows = (ListView) list.getView().findViewById(R.id.note_lv_showitem);
		assertEquals(1, rows.getCount());
		App.show("notes", main);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		App.idle(1);
		Fragment detail = main.getSupportFragmentManager().findFragmentByTag("fragment_note");
		assertNotNull(detail);
		android.webkit.WebView page = (android.webkit.WebView) detail.getView().findViewById(R.id.noteWebView);
		assertEquals("file:///android_asset/webreader/note/notes.html", shadowOf(page).getLastLoadedUrl());
		main.getSupportFragmentManager().popBackStackImmediate();

		list.getView().findViewById(R.id.note_tv_manage).performClick();
		list.getView().findViewById(R.id.note_tv_manage_select_all).performClick();
		list.getView().findViewById(R.id.note_tv_manage_delete).performClick();
		App.idle(0);
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnOk).performClick();
		App.idle(1);
		Cursor c = NoteStore.getInstance().getNotesByBook(WebReaderTest.BOOK);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void selectedNotesAreExportedByEmail() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			MainTab main = App.startMainTab();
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
			// The export waits for the app-wide cloud sync (the cloud area's); once its first request
			// is out, the test reports it done the way CloudManager does (what 0, arg1 1).
			assertTrue(App.idleUntil(() -> !server.requests("/mobile/serverx/android/5.8").isEmpty(), 10));
			Object fragment = main.getSupportFragmentManager().findFragmentByTag("fragment_note_export");
			java.lang.reflect.Field h = fragment.getClass().getDeclaredField("handler");
			h.setAccessible(true);
			syncing.set(cn.velvinor.cloud.CloudManager.getInstance(), false);
			cn.velvinor.cloud.CloudManager.getInstance().setHandler(null);
			((android.os.Handler) h.get(fragment)).obtainMessage(0, 1, 0).sendToTarget();
			assertTrue(server.received.toString(), App.idleUntil(() -> server.store.containsKey("reader.exports"), 20));
			java.util.Map<?, ?> sent = (java.util.Map<?, ?>) ((java.util.List<?>) server.store.get("reader.exports")).get(0);
			assertEquals("reader@mail.example", sent.get("email"));
			assertTrue(String.valueOf(sent.get("books")), String.valueOf(sent.get("books")).contains(WebReaderTest.BOOK));
			assertTrue(App.idleUntil(() -> App.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView())
					.contains("导出成功，笔记将发送到您的邮箱，请稍后查看"), 10));
		} finally {
			server.stop();
		}
	}
}
