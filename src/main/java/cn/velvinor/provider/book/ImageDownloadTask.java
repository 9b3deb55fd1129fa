package cn.velvinor.provider.book;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.velvinor.app.AppConfig;
import cn.velvinor.provider.reader.ReaderLocation;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.reader.ReaderView;

/**
 * Downloads one note image (remote url) into the book's OEBPS/Images directory, records the local
 * path and rewrites the note once all its images are there (remoteizeNote checks that).
 */
class ImageDownloadTask implements Runnable {

	private final NoteStore store;
	private final ReaderLocation image;

	/** isNotifyEnabled is taken for the caller (NoteStore.newImageTask) and not used. */
	ImageDownloadTask(NoteStore store, ReaderLocation image, boolean isNotifyEnabled) {
		this.store = store;
		this.image = image;
	}

	public void run() {
		String remote = image.getCreateTime();
		if (remote == null || remote.length() == 0) {
			return;
		}
		String dir = ReaderView.getBookPath(image.getBookId(), AppConfig.getBookDir()) + "OEBPS/Images";
		String local = store.joinPath(dir, image.getEndOffset());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(remote).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			// Makes the Images directory, copies the body into the file and closes the stream.
			if (!FileUtils.saveStreamToFile(conn.getInputStream(), local, false)) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		store.updateImageLocalUrl(image.getEndOffset(), image.getChapterId(), local);
		store.remoteizeNote(image.getChapterId());
	}
}
