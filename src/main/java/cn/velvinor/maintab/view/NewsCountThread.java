/*
 * Fetches the reply over a plain HttpURLConnection on its own thread, counts the entries and saves
 * that number in ReadingJoyApp.sysService. Any failure (network, timeout, bad JSON) is only
 * logged, so the stored count keeps its previous value.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.controller.KnowledgeTabController;
import cn.velvinor.service.api.ApiHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the newest knowledge items once per WebTabView.init and stores how many there are
 * under "knowledge_news_count" (the "list" array of the reply, or the reply itself as an array).
 */
class NewsCountThread extends Thread {
	final WebTabView owner;
	private final KnowledgeTabController helper;

	NewsCountThread(WebTabView owner, KnowledgeTabController helper) {
		this.owner = owner;
		this.helper = helper;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			// The query string that ApiHelper builds from the owner's context is appended after
			// "?" to the controller's latest-items page.
			String url = helper.getLatestUrl() + "?" + ApiHelper.buildQueryString(owner.context, null);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the whole body into memory in 4 KB chunks until read signals end of stream.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			String body = out.toString("UTF-8").trim();
			// A reply starting with "[" is counted directly. An object with no "list" array stores
			// 0. Text that is neither form throws and ends up in the log.
			JSONArray list = body.startsWith("[") ? new JSONArray(body) : new JSONObject(body).optJSONArray("list");
			ReadingJoyApp.sysService.putInt("knowledge_news_count", list == null ? 0 : list.length());
		} catch (Exception e) {
			ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "NewsCountThread " + e, false);
		} finally {
			// The connection is released whether the request succeeded or failed.
			if (conn != null)
				conn.disconnect();
		}
	}
}
