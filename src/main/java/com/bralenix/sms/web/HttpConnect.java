package com.bralenix.sms.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POSTs of the carrier pay SDK on a worker thread. The reply goes to the handler as
 * (what, body); a timeout as (29, message); any other failure as (1003, message).
 */
public class HttpConnect {
	public static final int WHAT_TIMEOUT = 29;
	public static final int WHAT_NET_ERROR = 1003;
	private final Handler handler;

	public HttpConnect(Context context, Handler handler) {
		this.handler = handler;
	}

	/**
	 * Encodes the form now (with its Content-MD5) and posts it on a worker thread.
	 */
	public void sendPOSTRequestHttpClient(final String url, List<NameValuePair> params, final int what)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		final String body = encode(params);
		final String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(body.getBytes("UTF-8")), Base64.NO_WRAP);
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.obj = post(url, body, md5);
					msg.what = what;
				} catch (SocketTimeoutException e) {
					msg.what = WHAT_TIMEOUT;
					msg.obj = "网络超时";
				} catch (Exception e) {
					msg.what = WHAT_NET_ERROR;
					msg.obj = "网络错误";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		if (params != null)
			for (NameValuePair p : params) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		return body.toString();
	}

	private static String post(String url, String body, String md5) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-MD5", md5);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
