/*
 * Listener for TCP connection events: three callbacks plus three int constants, implicitly static
 * and final, one per event kind.
 */
package com.belrero.cqgst.webservice;

/**
 * Callback for TCP connection events
 * 
 */
public interface TCPSocketCallback {

	public final int TCP_DISCONNECTED = 0;
	public final int TCP_CONNECTED = 1;
	public final int TCP_DATA = 2;

	public void tcp_connected();

	public void tcp_disconnect();

	public void tcp_receive(byte[] data);

}
