package com.belrero.cqgst.webservice;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * TCP 长连接：在自己的线程中连接并读取，收到的数据原样交给回调
 */
public class TCPSocketConnect implements Runnable {

	private TCPSocketCallback callback;
	private String ip;
	private int port;
	private Socket socket;
	private volatile OutputStream out;

	public TCPSocketConnect(TCPSocketCallback callback) {
		this.callback = callback;
	}

	public void setAddress(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		try {
			socket = new Socket(ip, port);
			out = socket.getOutputStream();
			callback.tcp_connected();
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				callback.tcp_receive(Arrays.copyOf(buffer, len));
			}
		} catch (Exception e) {
		}
		close();
		callback.tcp_disconnect();
	}

	/**
	 * 未连接时不发送
	 */
	public void write(byte[] data) {
		try {
			if (out != null) {
				out.write(data);
				out.flush();
			}
		} catch (Exception e) {
		}
	}

	private void close() {
		try {
			out = null;
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
	}
}
