/*
 * Sends a fixed payload to a multicast group and port, trying up to retryCount times. sendData
 * waits for a reply after each send and returns the first non-empty text, while sendDataOnly only
 * sends, with a pause after each send. Each call opens a new MulticastSocket and closes it in
 * finally. stop closes the socket from outside and sets the flag that both loops test.
 */
package com.v2.nhe.udp;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class MulticastSender implements SenderBase {
	private static final String TAG = "MulticastSender";

	/**
	 * 15000-byte receive buffer; DatagramPacket cuts a longer reply to this size.
	 */
	private static final int BUFFER_SIZE = 0x3a98;
	private final byte[] data;
	private final int dataLength;
	private final String host;
	private final int port;

	private int timeoutMillis;
	private int retryCount = 1;
	
	private int receiveTimeout = 5 * 1000;
	private int sleepInterval = 3 * 1000;
	
	private String deviceIp;
	
	private MulticastSocket socket;
	
	private boolean stopped = false;

	public MulticastSender(byte[] data, int dataLength, String host, int port, int retryCount) {
		this.data = data;
		this.dataLength = dataLength;
		this.host = host;
		this.port = port;
		this.retryCount = retryCount;
		
	}

	@Override
	public String sendData() {
		try {
			stopped = false;
	        InetAddress localInetAddr = InetAddress.getByName(host);  
	        // Joins the target group so the socket can receive packets sent to it; receive then
	        // blocks for at most receiveTimeout (5000 ms).
	        if (socket == null || socket.isClosed()) {
	        	socket = new MulticastSocket();
	        	socket.joinGroup(localInetAddr); 
	        	socket.setSoTimeout(receiveTimeout);
	        }

			DatagramPacket sendPacket = new DatagramPacket(data, dataLength, localInetAddr, port);
			int length = BUFFER_SIZE;
			byte[] buffer = new byte[length];
			DatagramPacket recvPacket = new DatagramPacket(buffer, buffer.length);
			
			int curSendCount = 0;
			String result = null;
	    	
	        // One send per pass. A receive timeout throws, is caught below, and the loop resends
	        // at once, while an empty or addressless reply waits sleepInterval (3000 ms) first.
	        // With retryCount 3 and no replies this ends after three sends and about 15 s,
	        // returning null.
	        while (!stopped && curSendCount < retryCount) {
	        	try {
	        		socket.send(sendPacket);
	        		Log.d(TAG, "sendData length is " + dataLength);
	        		curSendCount++;
	        		socket.receive(recvPacket);
	        		byte[] byteData = recvPacket.getData();
	        		Log.d(TAG, "receive byteData length is " + byteData.length);
	        		InetAddress addr = recvPacket.getAddress();
                    int port = recvPacket.getPort();
                    if (addr != null && port != -1) {
                    	// Decodes from the start of the whole buffer up to the first zero byte,
                    	// not by the packet length.
                    	String data = UDPSender.byteArrayToString(byteData, 0, byteData.length, "utf-8");
                    	Log.d(TAG, "byteArrayToString data is " + data);
                    	if (!TextUtils.isEmpty(data)) {
                    		result = data;
                    		break;
						} else {
							Log.d(TAG, "byteArrayToString data is null");
							Thread.sleep(sleepInterval);
						}
                    	
                    } else {
						Log.d(TAG, String.format("recvPacket data, addr=[%s], port=[%s]", addr, port));
						Thread.sleep(sleepInterval);
					}
	        	} catch (Exception e) {
					Log.d(TAG, "Exception " + e.toString());
				}
	        }
	        
			return result;
		} catch (IOException e) {
			Log.d(TAG, "IOException " + e.toString());
			return null;
		} finally {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		}
	}
	
	@Override
	public void sendDataOnly() {
		try {
			stopped = false;
	        InetAddress localInetAddr = InetAddress.getByName(host);  
	        if (socket == null || socket.isClosed()) {
	        	socket = new MulticastSocket();
	        	socket.joinGroup(localInetAddr); 
	        	socket.setSoTimeout(receiveTimeout);
	        }

			DatagramPacket sendPacket = new DatagramPacket(data, dataLength, localInetAddr, port);
			
			int curSendCount = 0;
	    	
	        // Sends exactly retryCount times unless stopped, sleeping 3000 ms after each, so
	        // retryCount 3 takes about 9 s.
	        while (!stopped && curSendCount < retryCount) {
	        	try {
	        		socket.send(sendPacket);
	        		Log.d(TAG, "sendData length is " + dataLength);
	        		curSendCount++;
	        		Thread.sleep(sleepInterval);
	        	} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        
		} catch (IOException e) {
			Log.d(TAG, "IOException " + e.toString());
		} finally {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		}
	}
	
	@Override
	public void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		stopped = true;
	}
}
