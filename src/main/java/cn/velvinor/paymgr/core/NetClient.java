package cn.velvinor.paymgr.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Form POSTs to the billing server.
 */
public class NetClient {
	private static final int TIMEOUT = 20 * 1000;

	public NetClient(Context context) {
	}

	/** The reply body, or null when the request fails. */
	public String postForm(String url, List<NameValuePair> params) {
		Map<String, Object> reply = postWithHeaders(url, params, null);
		return reply == null ? null : (String) reply.get("data");
	}

	/**
	 * Sends the form with the given request headers; the reply map holds "data" (body), "code"
	 * (Integer status) and the ETag, Expires and Last-Modified headers. Null when the request fails.
	 */
	public Map<String, Object> postWithHeaders(String url, List<NameValuePair> params, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			URL target = new URL(url);
			// A set standin.http (the stand-in server on this machine) answers the billing hosts in plain HTTP.
			if ("https".equals(target.getProtocol()) && System.getProperty("standin.http") != null)
				target = new URL("http", target.getHost(), target.getPort(), target.getFile());
			conn = (HttpURLConnection) target.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			if (headers != null)
				for (Map.Entry<String, String> h : headers.entrySet())
					conn.setRequestProperty(h.getKey(), h.getValue());
			OutputStream out = conn.getOutputStream();
			out.write(encode(params).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			Map<String, Object> reply = new HashMap<String, Object>();
			reply.put("code", Integer.valueOf(code));
			reply.put("ETag", conn.getHeaderField("ETag"));
			reply.put("Expires", conn.getHeaderField("Expires"));
			reply.put("Last-Modified", conn.getHeaderField("Last-Modified"));
			reply.put("data", code == HttpURLConnection.HTTP_NOT_MODIFIED ? null : read(code >= 400 ? conn.getErrorStream() : conn.getInputStream()));
			return reply;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null)
			for (NameValuePair p : params) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return null;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toString("UTF-8");
	}
}
