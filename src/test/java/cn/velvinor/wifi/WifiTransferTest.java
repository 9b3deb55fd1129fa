package cn.velvinor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.App;

/** Wi-Fi transfer: the shelf's upload entry starts the server; a browser's upload lands on the shelf. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiTransferTest {

	/** Posts a file as the upload page's form does: its named inputs in order, the file input carrying the file. */
	static int upload(String page, String name, String body) throws Exception {
		String b = "----form7d1";
		StringBuilder form = new StringBuilder();
		Matcher input = Pattern.compile("<input type=\"(\\w+)\" name=\"(\\w+)\"(?: value=\"([^\"]*)\")?>").matcher(page);
		while (input.find()) {
			form.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + input.group(2) + "\"").append("file".equals(input.group(1))
					? "; filename=\"" + name + "\"\r\nContent-Type: text/plain\r\n\r\n" + body : "\r\n\r\n" + input.group(3)).append("\r\n");
		}
		form.append("--" + b + "--\r\n");
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		action.find();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:23456" + action.group(1)).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		byte[] bytes = form.toString().getBytes("UTF-8");
		c.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = c.getOutputStream();
		out.write(bytes);
		out.close();
		return c.getResponseCode();
	}

	static String get(String path) throws Exception {
		return new String(new URL("http://127.0.0.1:23456" + path).openConnection(Proxy.NO_PROXY).getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void uploadedBooksAreShelvedListedAndDeleted() throws Exception {
		MainTab main = App.startMainTab();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		App.show("shelf", main);
		main.findViewById(R.id.shelf_upload).performClick();
		App.settle(500);
		List<String> texts = App.show("wifi", main);
		assertTrue(texts.toString(), texts.toString().contains(":23456"));
		for (int i = 0; i < 50; i++) {
			try {
				new Socket("127.0.0.1", 23456).close();
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		try {
			// a browser opens the upload page, which asks for the received books; the app then stays on the progress list
			HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:23456/").openConnection(Proxy.NO_PROXY);
			String html = new String(page.getInputStream().readAllBytes(), "UTF-8");
			assertTrue(html.contains("action=addBook"));
			assertEquals("[]", get("/?action=getBooksList"));
			// two files from the page's form reach the shelf under their own names, one with a space
			assertEquals(200, upload(html, "传来的书.txt", "第一章\n无线传来的正文。"));
			assertEquals(200, upload(html, "Moor Diary.txt", "第一章\n第二本的正文。"));
			App.settle(500);
			for (String name : new String[] {"传来的书.txt", "Moor Diary.txt"}) {
				File saved = new File(AppConfig.bookDir + name);
				assertTrue(saved.exists());
				assertEquals(1, new BookDataHelper().listBooksByUrl(main, saved.getPath(), UserManager.getUSER()).size());
			}
			List<String> after = App.show("wifi-after", main);
			assertTrue(after.toString(), after.contains("传来的书") && after.contains("Moor Diary") && after.contains("100%"));
			// the page lists both as Wi-Fi books, and its delete link removes one from the shelf
			String list = get("/?action=getBooksList");
			assertTrue(list, list.contains("\"传来的书.txt\"") && list.contains("\"Moor Diary.txt\""));
			get("/?action=delBook&name=Moor%20Diary.txt"); // the page's link, its name in encodeURIComponent form
			App.settle(200);
			assertEquals(0, new BookDataHelper().listBooksByUrl(main, AppConfig.bookDir + "Moor Diary.txt", UserManager.getUSER()).size());
			assertFalse(new File(AppConfig.bookDir + "Moor Diary.txt").exists());
			assertFalse(get("/?action=getBooksList").contains("Moor"));
		} finally {
			((cn.velvinor.ui.shelf.ShelfJumpFragment) main.getSupportFragmentManager().findFragmentByTag("shelfjumpfragment")).stopWifiService();
		}
		// the shelf's 网络上传 page now shows the Wi-Fi book, whose long press offers what a local book's does: upload (item 7)
		main.onBackPressed();
		App.idle(1);
		main.findViewById(R.id.shelf_upload).performClick();
		App.settle(1000);
		App.show("wifi-shelf", main);
		View cell = App.findText(main.getFragment("shelfjumpfragment").getView(), "传来的书.txt");
		while (!cell.hasOnLongClickListeners()) {
			cell = (View) cell.getParent();
		}
		cell.performLongClick();
		((AdapterView<?>) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.book_action_gridview))
				.performItemClick(null, 7, 7);
		assertNotNull(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.upload_ok));
	}
}
