package cn.velvinor.wifi;

import java.io.InputStream;
import java.net.Socket;

public class ShareFragment implements Runnable {

	Socket socket;
	GiftCallback callback;

	public ShareFragment(Socket socket, GiftCallback callback) {
		this.socket = socket;
		this.callback = callback;
	}

	@Override
	public void run() {
		InputStream ins;
		try {
			ins = socket.getInputStream();
			ActionItemHolder request = new ActionItemHolder(ins);
			request.parse();
			DeleteClickListener handler = new DeleteClickListener(socket, callback);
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
