package cn.velvinor.service.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests to the app's server on a background thread. The reply goes to the handler as a
 * Message with what = the request's tag, arg1 = 1 (ok) or 0 (failed) and obj = the response text
 * (null on failure). A cancelled tag gets no reply.
 */
public class ApiRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT = 20000;

    private final Handler handler;
    private final Set<Integer> pending = new HashSet<Integer>();

    public ApiRequest(Context context, Handler handler) {
        this.handler = handler;
    }

    /** GET of the URL. */
    public void get(String url, int tag) {
        start(url, null, tag);
    }

    /** POST of the form parameters to the URL. */
    public void post(String url, List<NameValuePair> params, int tag) {
        start(url, params == null ? "" : URLEncodedUtils.format(params, "UTF-8"), tag);
    }

    /** The reply of the tag's requests still running is dropped. */
    public void cancel(int tag) {
        synchronized (pending) {
            pending.remove(tag);
        }
    }

    public void cancelAll() {
        synchronized (pending) {
            pending.clear();
        }
    }

    private void start(final String url, final String body, final int tag) {
        synchronized (pending) {
            pending.add(tag);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = fetch(url, body);
                } catch (Exception e) {
                    text = null;
                }
                deliver(tag, text);
            }
        });
    }

    private void deliver(int tag, String text) {
        synchronized (pending) {
            if (!pending.contains(tag)) {
                return;
            }
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(tag, text != null ? 1 : 0, 0, text);
            handler.sendMessage(msg);
        }
    }

    static String fetch(String url, String body) throws Exception {
        // Like Android's HTTP stack, characters outside ASCII (e.g. a Chinese label) go percent-encoded in UTF-8.
        URL target;
        try {
            target = new URL(new java.net.URI(url).toASCIIString());
        } catch (java.net.URISyntaxException e) {
            target = new URL(url);
        }
        // A set standin.http (the stand-in server on this machine) answers the https hosts in plain HTTP.
        if ("https".equals(target.getProtocol()) && System.getProperty("standin.http") != null)
            target = new URL("http", target.getHost(), target.getPort(), target.getFile());
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
