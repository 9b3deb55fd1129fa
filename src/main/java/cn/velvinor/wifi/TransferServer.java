package cn.velvinor.wifi;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TransferServer {

	private ServerSocket serverSocket = null;
	
	private Socket clientSocket = null;

	private TransferCallback callback;

	/**
	 * 监听连接请求
	 */
	public void start(TransferCallback callback) {

		this.callback = callback;

		try {
			this.serverSocket = new ServerSocket(23456);
			this.serverSocket.setReuseAddress(true);
			callback.start();
			while (!this.serverSocket.isClosed()) {
				try {
					this.clientSocket = serverSocket.accept();
					new Thread(new ConnectionTask(this.clientSocket, callback))
							.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止监听请求
	 */
	public void stop() {
		try {
			if (this.serverSocket != null) {
				this.serverSocket.close();
			}
			if(this.clientSocket!=null){
				this.clientSocket.close();
			}
			callback.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
