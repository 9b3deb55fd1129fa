package cn.velvinor.ui.shelf.sendbook;

import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;

/**
 * Counts send-book events: one statistics request per event, keyed by the counter id.
 */
public class SendBookReporter {

	private static final String STAT_URL = "http://stats.example/mobile/reader/statistics?counter_id=";

	public static void logEvent(String counterId) {
		send(STAT_URL + counterId);
	}

	/** Event about one book, with one extra key/value (e.g. how it was sent). */
	public static void logEvent(String counterId, BookEntry book, String key, String value) {
		send(STAT_URL + counterId + "&book_id=" + Uri.encode(book.bookId) + "&book_name=" + Uri.encode(book.name)
				+ "&" + Uri.encode(key) + "=" + Uri.encode(value));
	}

	private static void send(String url) {
		new ApiRequest(ReadingJoyApp.appInstance, null).post(url, ApiHelper.buildBaseParams(""), -1);
	}
}
