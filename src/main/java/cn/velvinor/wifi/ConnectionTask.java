/*
 * Serves one accepted socket. It parses the request head from the socket's input, then lets a
 * RequestHandler answer on the same socket. The socket is closed in every case, and failures are
 * only logged.
 */
package cn.velvinor.wifi;

import java.io.InputStream;
import java.net.Socket;

public class ConnectionTask implements Runnable {

	Socket socket;
	TransferCallback callback;

	public ConnectionTask(Socket socket, TransferCallback callback) {
		this.socket = socket;
		this.callback = callback;
	}

	@Override
	public void run() {
		InputStream ins;
		try {
			ins = socket.getInputStream();
			HttpRequest request = new HttpRequest(ins);
			request.parse();
			RequestHandler handler = new RequestHandler(socket, callback);
			handler.setRequest(request);
			handler.handle();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭连接
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
