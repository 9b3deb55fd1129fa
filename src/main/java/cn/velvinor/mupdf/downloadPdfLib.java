/*
 * Fetches the native PDF library over HTTP on a new thread and stores it as libmupdf.so in the
 * app's files directory. The bytes go first to a .part file that is renamed only after the whole
 * body is read, so the final name is written only by that rename, and a thrown error deletes the
 * part file. The static downloading flag is shared by all instances and makes a second downLib
 * call return while a download runs; it is cleared in finally whatever the outcome.
 */
package cn.velvinor.mupdf;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the MuPDF native library into the app's files directory, one download at a time. */
public class downloadPdfLib {
	private static final String LIB_URL = "http://z.reader.example/mobile/lib/libmupdf.so";
	private static volatile boolean downloading;
	private final Context context;

	public downloadPdfLib(Context context) {
		// The application context is kept so the worker thread does not hold an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Whether a download of the library is running. */
	public boolean getPdfDownloadingFlag() {
		return downloading;
	}

	/** Starts the download on a background thread. */
	public void downLib() {
		if (downloading) {
			return;
		}
		downloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File target = new File(context.getFilesDir(), "libmupdf.so");
				File part = new File(context.getFilesDir(), "libmupdf.so.part");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(LIB_URL).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// Any status other than 200 leaves both files untouched and only disconnects.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(part);
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						part.renameTo(target);
					}
					conn.disconnect();
				} catch (Exception e) {
					part.delete();
				} finally {
					downloading = false;
				}
			}
		}).start();
	}
}
