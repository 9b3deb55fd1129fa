/*
 * Reads an HTTP request head one byte at a time and keeps only the request path and the
 * Content-Length. Because it reads no further than the blank line, the body stays in the stream
 * for RequestHandler.
 */
package cn.velvinor.wifi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HttpRequest {
	private static String CHARSET = "UTF-8";

	private long contentLength = 0;

	private String uri;

	private InputStream input;

	public HttpRequest(InputStream input) {
		this.input = input;
	}

	/**
	 * Takes the text between the first and second spaces; e.g. "GET /list?x=1 HTTP/1.1" gives
	 * "/list?x=1". Returns null when there is no second space.
	 */
	private String parseUri(String header) {
		int indexStart, indexFinish;
		indexStart = header.indexOf(' ');

		if (indexStart != -1) {
			indexFinish = header.indexOf(' ', indexStart + 1);
			if (indexFinish > indexStart) {
				return header.substring(indexStart + 1, indexFinish);
			}
		}
		return null;
	}

	public long getContentLength() {
		return this.contentLength;
	}

	public String getUri() {
		return uri;
	}

	public String readLine(InputStream ins) throws IOException {
		ArrayList<Byte> byteList = new ArrayList<Byte>();
		while (true) {
			byte b;
			int r = ins.read();
			if (r < 0)
				throw new java.io.EOFException();
			// Each line keeps its "\r\n", which is why parse stops on a line equal to "\r\n".
			byteList.add(b = (byte) r);
			if (b == '\n') {
				break;
			}
		}
		byte[] buffer = new byte[byteList.size()];
		for (int i = 0; i < byteList.size(); i++) {
			buffer[i] = byteList.get(i);
		}
		return new String(buffer, CHARSET);
	}

	public void parse() {
		contentLength = 0;
		String line = null;
		do {
			try {
				line = readLine(input);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			} catch (OutOfMemoryError e) {
			}
			if (line != null) {
				if (line.contains("Content-Length")) {
					// e.g. "Content-Length: 2048\r\n" split at ':' gives "2048".
					String length = line.split(":")[1].trim();
					contentLength = Long.parseLong(length);
				} else if (line.contains("HTTP/")) {
					uri = parseUri(line);
				}
			}
		} while (!line.equals("\r\n"));

		// 根路径默认返回上传页面
		if(uri!=null&&uri.equals("/")){
			uri = "/upload.html";
		}
	}
}
