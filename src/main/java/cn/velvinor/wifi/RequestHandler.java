/*
 * Answers one request from the Wi-Fi transfer page. handle sends URIs containing "?action" to
 * handleAction, which uploads, lists or deletes books, and sends everything else to serveAsset,
 * which streams files from the app's "wifi" assets. An upload reads the multipart head from the
 * same input stream HttpRequest left just past the headers. It then writes the file part into the
 * book folder and reports start, progress, finish or abort through the TransferCallback.
 */
package cn.velvinor.wifi;

import android.content.res.AssetManager;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandler {
	InputStream ins;

	OutputStream outs;

	TransferCallback callback;

	HttpRequest request;

	/**
	 * If a stream cannot be opened, the error is only logged and the streams and callback stay
	 * unset.
	 */
	public RequestHandler(Socket socket, TransferCallback callback) {
		try {
			outs = socket.getOutputStream();
			ins = socket.getInputStream();
			this.callback = callback;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以文本的形式发送响应信息到网页端
	 */
	private void sendResponse(OutputStream outs, int statusCode,
			String responseString) {

		String result = "";
		String outputString = "";

		if (responseString == null) {
			responseString = "";
		}
		// The body text is also used as the reason phrase, so a 404 gives "HTTP/1.1 404 File Not
		// Found". Content-Length counts the body's bytes in the platform default charset.
		outputString = "HTTP/1.1" + " " + statusCode + " " + responseString
				+ "\r\n" + "Content-Type: text/html" + "\r\n"
				+ "Content-Length: " + responseString.getBytes().length
				+ "\r\n\r\n" + responseString;
		result = outputString;

		try {
			outs.write(result.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件，并保存到本地
	 */
	private void receiveFile(String bookName, long length, String boundary,
			String filePath) throws IOException {
		boolean flag = false, isFinish = false;
		@SuppressWarnings("resource")
		FileOutputStream fos = new FileOutputStream(filePath, false);
		try {
			int len = -1, totalLength = 0;
			byte[] buffer = new byte[1024 * 256];
			// the boundary without its line end, so the closing "--" form matches too
			byte[] boundaryBytes = boundary.trim().getBytes("UTF-8");
			int indexBufferStart = 0, indexBufferEnd = 0, currentBufferSize = 0;
			boolean flagNotMatch = true;

			// Reads until a line beginning with the boundary appears or the stream ends. Each
			// chunk is cut at '\n' so that whole lines can be compared with the boundary.
			while (!flag) {
				len = ins.read(buffer);

				if (len < 0) {
					isFinish = true;
					callback.onTransferAborted(bookName); // 传输失败
					break;
				}

				indexBufferStart = indexBufferEnd = 0; // reset
				for (int i = 0; i < len; i++) {
					if (buffer[i] == '\n') {
						// 匹配boundary
						indexBufferEnd = i + 1;
						currentBufferSize = indexBufferEnd - indexBufferStart;

						// Only lines from the boundary's length up to four bytes longer can match,
						// which covers the boundary followed by "\r\n" or by "--\r\n"; e.g. a
						// 40-byte boundary accepts 40- to 44-byte lines. Only the first 40 bytes
						// are compared.
						if (currentBufferSize >= boundaryBytes.length
								&& currentBufferSize <= boundaryBytes.length + 4) {
							int indexBoundary = 0;
							for (int j = indexBufferStart; j < indexBufferEnd; j++) {
								if (buffer[j] != boundaryBytes[indexBoundary]) {
									flagNotMatch = true;
									break;
								}
								indexBoundary++;
								if (indexBoundary == boundaryBytes.length) {
									flagNotMatch = false;
									flag = true;
									break;
								}
							}
						} else {
							flagNotMatch = true;
						}

						// Lines that are not the boundary are file data and are written as they
						// are, line end included.
						if (flagNotMatch) {
							fos.write(buffer, indexBufferStart, currentBufferSize);
						}
						indexBufferStart = i + 1;
					}
					// After a match, the rest of the chunk is left unwritten.
					if (!flagNotMatch) {
						break;
					}
				}

				// 未找到boundary时写入剩余数据
				if (flagNotMatch && indexBufferEnd < len) {
					// The tail after the last '\n' has no line end yet and is written directly;
					// e.g. from "abc\ndef", "def" is written here.
					fos.write(buffer, indexBufferStart, len - indexBufferStart);
				}

				// Counts every byte read, boundary lines included, against the whole request's
				// Content-Length.
				totalLength += len; // 总共读取的长度

				// 通知当前进度
				callback.onTransferProgress(new BookItem(bookName, totalLength,
						length));

			}

			fos.flush();
		} finally {
			fos.close();
		}

		// 发送响应信息到网页端
		if (!isFinish) {
			// Reached only when the boundary was found; on an early end of stream,
			// onTransferAborted has already run and no response is sent.
			this.sendResponse(outs, 200, "传输成功");
			callback.onTransferFinished(bookName); // 传输成功
		}
	}

	/**
	 * 读取一行数据
	 */
	private String readLine(InputStream ins) throws IOException {
		// Reads byte by byte so nothing past the line is taken from the socket; an end of stream
		// throws EOFException.
		ArrayList<Byte> byteList = new ArrayList<Byte>();
		while (true) {
			byte b;
			int r = ins.read();
			if (r < 0)
				throw new java.io.EOFException();
			byteList.add(b = (byte) r);
			if (b == '\n') {
				break;
			}
		}
		byte[] buffer = new byte[byteList.size()];
		for (int i = 0; i < byteList.size(); i++) {
			buffer[i] = byteList.get(i);
		}
		byteList.clear();
		return new String(buffer, "UTF-8");
	}

	/**
	 * 根据line解析出filename,name等信息
	 */
	private HashMap<String, String> parseParams(String line) {
		// Splits "key=value" and "key:value" pairs at spaces, ';', '&' and line ends. Quoted text
		// keeps those characters and loses its quotes. For example, name="f"; filename="a b.txt"
		// gives name→f and filename→a b.txt, and a value with no key before it is stored under "".
		HashMap<String, String> result = new HashMap<String, String>();
		int len = line.length();

		String key = "";

		StringBuffer sb = new StringBuffer();
		boolean quoted = false;
		// 末尾当作一个分隔符，最后一个值也会保存
		for (int i = 0; i <= len; i++) {
			char c = i < len ? line.charAt(i) : '\n';

			// "xxx" == 引号内的值（含空格、;、=、:）
			// xxx:"asdfsadf" :分割符——　不包括引号
			// xxx="asdfsadf" =分割符——　不包括引号
			if (c == '\"') {
				// The quote is not skipped: it falls through to the default branch and is
				// appended, and the separator case strips the first and last characters of a value
				// that starts with a quote.
				quoted = !quoted;
			} else if (quoted) {
				sb.append(c);
				continue;
			}

			switch (c) {
			case ' ':
			case ';':
			case '\r':
			case '\n':
			case '&':
				// 处理分隔符
				if (sb.length() > 0) {
					int value = 0;
					if (sb.charAt(0) == '\"') {
						value = 1;
					}
					result.put(key, sb.substring(value, sb.length() - value));
				}
				sb = new StringBuffer(); // reset
				break;
			case '=':
			case ':':
				key = sb.toString();
				sb = new StringBuffer(); // reset
				break;

			default:
				sb.append(line.charAt(i));
				break;
			}
		}
		return result;
	}

	private String getMimeType(String request) {
		String type = "";
		// The query checks come first, and "?action=swf" comes before the broader "?action=". The
		// extension tests look at the whole URI, query included. An unknown type gives an empty
		// Content-Type.
		if (request.contains("?action=swf")) {
			type = "application/x-shockwave-flash";
		} else if (request.contains("?action=")) {
			type = "application/json";
		} else if (request.endsWith("png")) {
			type = "image/png";
		} else if (request.endsWith("jpg")) {
			type = "image/jpg";
		} else if (request.endsWith("js")) {
			type = "text/javascript";
		} else if (request.endsWith("html")) {
			type = "text/html";
		} else if (request.endsWith("css")) {
			type = "text/css";
		}
		System.out.println("type" + type);
		return type;
	}
	
	public void setRequest(HttpRequest request){
		this.request = request;
	}

	/**
	 * Splits at both '/' and '\\', so "/a/../b" and "\\..\\x" are both caught.
	 */
	private boolean hasParentSegment(String path) {
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every action sends the same 200 status line. An action that matches none of the three
	 * branches writes no response.
	 */
	public void handleAction(String uri) throws IOException {

		if (uri.contains("?action=addBook")) {
			// 数据格式类似于--------------------数据--------------------
			// Content-Disposition: form-data; name=\"filename\";
			// filename=\"**.txt\"

			// 获取分隔符
			String separator = readLine(ins);

			while (true) {
				// 读取到包含分隔符的一行为止
				String line = readLine(ins);
				// The first body line is taken as the separator. Lines are then consumed up to the
				// next one that contains it, and the line after that is parsed for the filename.
				if (line.contains(separator)) {
					break;
				}
			}

			// 获取文件名
			String headerLine = readLine(ins);
			HashMap<String, String> paramsHashMap = parseParams(headerLine);
			String fileName = paramsHashMap.get("filename");
			// 只保留文件名，防止写到目录之外
			if (fileName != null) {
				// e.g. "../../x.txt" becomes "x.txt".
				fileName = new File(fileName).getName();
			}

			// This is the whole body's length, not the file's, and it becomes the progress total.
			long length = request.getContentLength();

			// 跳过数据下面两行（Content-Type: ***和空行）
			readLine(ins);
			readLine(ins);

			String path = AppConfig.bookDir + fileName;

			File backupPath = new File(path);
			// An existing file of the same name is overwritten by receiveFile, which opens it
			// without append.
			if (!backupPath.exists()) {
				backupPath.getParentFile().mkdirs();
			}

			// 开始保存文件
			callback.onTransferStart(new BookItem(fileName, 0, length));
			this.receiveFile(fileName, length, separator, path);

		} else if (request.getUri().contains("?action=getBooksList")) {
			callback.onBookListRequested();
			
			BookDataHelper bookDataHelper = new BookDataHelper();
			List<BookEntry> bookEntries = bookDataHelper.listWifiBooks(
					ReadingJoyApp.appInstance, UserManager.getUSER());

			// Each book becomes {"id","size","name"}; an entry whose fields fail to go into JSON
			// is left out.
			JSONArray jsonArray = new JSONArray();
			if (bookEntries != null) {
				for (int i = 0; i < bookEntries.size(); i++) {
					JSONObject jo = new JSONObject();
					try {
						jo.put("id", bookEntries.get(i)._id);
						jo.put("size", bookEntries.get(i).size);
						jo.put("name", bookEntries.get(i).name);
						jsonArray.put(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			this.sendResponse(outs, 200, jsonArray.toString());
		} else if (request.getUri().contains("?action=delBook")) {
			// e.g. "/?action=delBook&name=a%20b.txt" gives name→"a%20b.txt", which is decoded to
			// "a b.txt" before the callback.
			HashMap<String, String> map = parseParams(uri);
			String name = map.get("name");
			callback.onDeleteRequested(URLDecoder.decode(name,"utf-8"));
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("flag", 1);
				jsonObject.put("message", "删除成功");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.sendResponse(outs, 200, jsonObject.toString());
		}
	}

	public void handle() throws IOException{
		if (request.getUri().contains("?action")) {
			handleAction(request.getUri());
		} else {
			serveAsset();
		}
	}

	public void serveAsset() throws IOException{
		byte[] buffer = new byte[1024 * 256];
		InputStream fis = null;
		try {
			// 获取请求的资源名称
			String uri = request.getUri();

			// 根据?把真正的请求和所带的参数分开

			String filename = uri;
			// Only a '?' after position 0 splits off the query, so "/upload.html?v=2" serves
			// "/upload.html".
			if (uri.indexOf("?") > 0) {
				filename = uri.substring(0, uri.indexOf("?"));
			}

			if (hasParentSegment(filename)) {
				// Rejected paths go through the FileNotFoundException handler below and get a 404.
				throw new FileNotFoundException(filename);
			}

			AssetManager am = ReadingJoyApp.appInstance.getAssets();

			// 获取输入流,打开指定资源
			fis = am.open("wifi" + filename);

			// 设置响应头
			String responseHeader = "HTTP/1.1 200 OK\r\n"
					+ "Content-Type: "+getMimeType(uri)+"\r\n"
					+ "Content-Length: " + fis.available() + "\r\n"
					+ "Connection: close\r\n\r\n";

			// 发送响应头
			outs.write(responseHeader.getBytes());

			for (int i = fis.read(buffer, 0, buffer.length); i != -1; i = fis.read(
					buffer, 0, buffer.length)) {
				outs.write(buffer, 0, i);
			}

		} catch (FileNotFoundException e) {
			this.sendResponse(outs, 404, "File Not Found");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}
}
