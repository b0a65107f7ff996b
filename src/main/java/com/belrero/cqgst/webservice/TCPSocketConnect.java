/*
 * Runs a TCP client on its own thread. Call setAddress first, then start run on a Thread. The
 * thread connects, reads until the stream ends or fails, then closes the socket. Connection, each
 * received chunk and disconnection are posted to a main-looper Handler, so the callback always
 * runs on the UI thread. write and close are called from other threads and use the same socket
 * fields.
 */
package com.belrero.cqgst.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * TCP 长连接：在自己的线程中连接并读取，连接、断开和收到的数据（原样）都转到主线程交给回调，
 * 回调里可以直接更新界面
 */
public class TCPSocketConnect implements Runnable {

	private TCPSocketCallback callback;
	private String ip;
	private int port;
	private Socket socket;
	/**
	 * volatile so that write on another thread sees the null that close sets.
	 */
	private volatile OutputStream out;

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TCPSocketCallback.TCP_CONNECTED:
				callback.tcp_connected();
				break;
			case TCPSocketCallback.TCP_DISCONNECTED:
				callback.tcp_disconnect();
				break;
			case TCPSocketCallback.TCP_DATA:
				callback.tcp_receive((byte[]) msg.obj);
				break;
			}
		}
	};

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
			handler.sendEmptyMessage(TCPSocketCallback.TCP_CONNECTED);
			InputStream in = socket.getInputStream();
			// TCP has no message boundaries, so one chunk may hold part of a message or several
			// messages, up to 8192 bytes.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// The buffer is reused for each read, so each chunk is copied before it is handed
				// to the main thread.
				handler.obtainMessage(TCPSocketCallback.TCP_DATA, Arrays.copyOf(buffer, len)).sendToTarget();
			}
		} catch (Exception e) {
		}
		// Reached after both a normal end and a failure. A connection that never opened still
		// reports a disconnect, without a connected message before it.
		close();
		handler.sendEmptyMessage(TCPSocketCallback.TCP_DISCONNECTED);
	}

	/**
	 * 未连接时不发送
	 */
	public void write(byte[] data) {
		try {
			if (out != null) {
				// Runs on the caller's thread, and any error is swallowed.
				out.write(data);
				out.flush();
			}
		} catch (Exception e) {
		}
	}

	public void close() {
		try {
			// Closing the socket from another thread makes the blocking read in run fail. That
			// ends the loop and sends the disconnect message.
			out = null;
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
	}
}
