/*
 * Sends a fixed payload by unicast UDP to host and port and can wait for replies, trying up to
 * retryCount times. sendData returns the reply as text, sendDataBytes and sendDataBytesAsync
 * return its raw bytes, and sendDataOnly only sends. Each call creates its own socket, bound to
 * the address set by SetHostIPAndPort when one is set, and closes it in finally, so settings must
 * be made before the call. The static byteArrayToString also decodes replies for MulticastSender.
 */
package com.v2.nhe.udp;

import android.text.TextUtils;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPSender implements SenderBase {
	private static final String TAG = "UDPSender";

	/**
	 * 15000-byte receive buffer; a longer datagram is cut to it.
	 */
	private static final int BUFFER_SIZE = 0x3a98;
	private final byte[] data;
	private final int dataLength;
	private final String host;
	private final int port;

	private int retryCount = 1;
	
	private int receiveTimeout = 5 * 1000;
	private int sleepInterval = 3 * 1000;

	private DatagramSocket socket;
	
	private boolean stopped = false;
	
	/**
	 * Address of the last packet received by any of the waiting send methods, even one whose
	 * payload was empty.
	 */
	private String apDeviceIp;
	private String hostIp;
	private int hostPort;

	public UDPSender(byte[] data, int dataLength, String host, int port, int retryCount) {
		this.data = data;
		this.dataLength = dataLength;
		this.host = host;
		this.port = port;
		this.retryCount = retryCount;
	}

	/**
	 * byte转string
	 */
	public static String byteArrayToString(byte[] data, int offset, int length, String charset) {
		// A negative offset starts the scan at 0, but the String is still built from the original
		// offset, so that call throws and is caught, giving null.
		int index;
		if (offset < 0) {
			index = 0;
		} else {
			index = offset;
		}
		String result = null;
		try {
			int k;
			if (length < 0) {
				k = data.length;
			} else {
				// The scan ends at offset+length, clipped to the array end, or at the first zero
				// byte. Example: data {'o','k',0,'x'} with offset 0 and length 4 gives k=4, stops
				// at index 2 and returns "ok".
				k = Math.min(length + offset, data.length);
			}
			while (index < k) {
				if (data[index] == 0)
					break;
				index++;
			}
			// The result is null when the scan stops at position 0, for example on a leading zero
			// byte. With an offset above 0 and a zero byte at that offset, the result is an empty
			// string.
			if (index > 0) {
				result = new String(data, offset, index - offset, charset);
			}
		} catch (Exception e) {
			Log.e(TAG, "ByteUtils byteArrayToString error");
		}
		return result;
	}

	/**
	 * 设置Host IP
	 * 
	 * @param hostIp
	 *            Host IP
	 * @param hostPort
	 *            Host Port
	 */
	public void SetHostIPAndPort(String hostIp, int hostPort) {
		// Takes effect only when a send method next creates its socket; an empty hostIp or a port
		// of 0 or less leaves the socket on a system-chosen port.
		this.hostIp = hostIp;
		this.hostPort = hostPort;
	}
	
	public String getmApDeviceIp() {
		return apDeviceIp;
	}

	@Override
	public String sendData() {
		try {
			stopped = false;
			// hostIp and hostPort choose the local address and port the socket binds to; receive
			// then blocks for at most receiveTimeout (5000 ms).
			if (socket == null || socket.isClosed()) {
				if (!TextUtils.isEmpty(hostIp) && hostPort > 0) {
					InetAddress inetAddress = InetAddress.getByName(hostIp);
					socket = new DatagramSocket(hostPort, inetAddress);
				} else {
					socket = new DatagramSocket();
				}
				socket.setSoTimeout(receiveTimeout);
			}
			InetAddress serverAddress = InetAddress.getByName(host);
			DatagramPacket sendPacket = new DatagramPacket(data, dataLength, serverAddress, port);
			int length = BUFFER_SIZE;
			byte[] buffer = new byte[length];
			DatagramPacket recvPacket = new DatagramPacket(buffer, buffer.length);

			int curSendCount = 0;
			String result = null;

			// A timeout throws, is caught below, and leads straight to the next send after one
			// count. A received packet adds a second count, so with retryCount 4 and empty replies
			// the loop sends only twice, sleeping 3000 ms after each.
			while (!stopped && curSendCount < retryCount) {
				try {
					socket.send(sendPacket);
					Log.d(TAG, "sendData length is " + dataLength);
					curSendCount++;
					socket.receive(recvPacket);
					byte[] byteData = recvPacket.getData();
					Log.d(TAG, "receive byteData length is " + byteData.length);
					curSendCount++;
					InetAddress addr = recvPacket.getAddress();
					int port = recvPacket.getPort();
					if (addr != null) {
						apDeviceIp = addr.getHostAddress();
					}
					if (addr != null && port != -1) {
						// Reads the whole buffer up to its first zero byte rather than by the
						// packet length.
						String data = byteArrayToString(byteData, 0, byteData.length, "utf-8");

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
		} catch (UnknownHostException e) {
			Log.d(TAG, "UnknownHostException " + e.toString());
			return null;
		} catch (SocketException e) {
			Log.d(TAG, "SocketException " + e.toString());
			return null;
		} finally {
			// Runs on every exit, including the return from inside the loop, so the next call
			// starts with a new socket.
			if (socket != null) {
				socket.disconnect();
				socket.close();
				socket = null;
			}
		}
	}

	public byte[] sendDataBytes() {
		try {
			stopped = false;
			if (socket == null || socket.isClosed()) {
				if (!TextUtils.isEmpty(hostIp) && hostPort > 0) {
					InetAddress inetAddress = InetAddress.getByName(hostIp);
					socket = new DatagramSocket(hostPort, inetAddress);
				} else {
					socket = new DatagramSocket();
				}
				socket.setSoTimeout(receiveTimeout);
			}
			InetAddress serverAddress = InetAddress.getByName(host);
			DatagramPacket sendPacket = new DatagramPacket(data, dataLength, serverAddress, port);
			int length = BUFFER_SIZE;
			byte[] buffer = new byte[length];
			DatagramPacket recvPacket = new DatagramPacket(buffer, buffer.length);

			int curSendCount = 0;
			byte[] byteData;

			while (!stopped && curSendCount < retryCount) {
				try {
					socket.send(sendPacket);
					Log.d(TAG, "sendData length is " + dataLength);
					curSendCount++;
					socket.receive(recvPacket);

					// Copies only the received length, so the result holds the datagram exactly,
					// zero bytes included; a zero-length datagram counts as no reply.
					byteData = new byte[recvPacket.getLength()];
					System.arraycopy(recvPacket.getData(), 0, byteData, 0, recvPacket.getLength());
					Log.d(TAG, "receive byteData length is " + byteData.length);
					curSendCount++;
					InetAddress addr = recvPacket.getAddress();
					int port = recvPacket.getPort();
					if (addr != null) {
						apDeviceIp = addr.getHostAddress();
					}
					if (addr != null && port != -1) {
						if (byteData.length != 0) {
							return byteData;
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

			return null;
		} catch (UnknownHostException e) {
			Log.d(TAG, "UnknownHostException " + e.toString());
			return null;
		} catch (SocketException e) {
			Log.d(TAG, "SocketException " + e.toString());
			return null;
		} finally {
			if (socket != null) {
				socket.disconnect();
				socket.close();
				socket = null;
			}
		}
	}

	/**
	 * Same steps and result as sendDataBytes, and it blocks the calling thread in the same way.
	 */
	public byte[] sendDataBytesAsync() {
		try {
			stopped = false;
			if (socket == null || socket.isClosed()) {
				if (!TextUtils.isEmpty(hostIp) && hostPort > 0) {
					InetAddress inetAddress = InetAddress.getByName(hostIp);
					socket = new DatagramSocket(hostPort, inetAddress);
				} else {
					socket = new DatagramSocket();
				}
				socket.setSoTimeout(receiveTimeout);
			}
			InetAddress serverAddress = InetAddress.getByName(host);
			DatagramPacket sendPacket = new DatagramPacket(data, dataLength, serverAddress, port);
			int length = BUFFER_SIZE;
			byte[] buffer = new byte[length];
			DatagramPacket recvPacket = new DatagramPacket(buffer, buffer.length);

			int curSendCount = 0;
			byte[] byteData;

			while (!stopped && curSendCount < retryCount) {
				try {
					socket.send(sendPacket);
					Log.d(TAG, "sendData length is " + dataLength);
					curSendCount++;
					socket.receive(recvPacket);

					byteData = new byte[recvPacket.getLength()];
					System.arraycopy(recvPacket.getData(), 0, byteData, 0, recvPacket.getLength());
					Log.d(TAG, "receive byteData length is " + byteData.length);
					curSendCount++;
					InetAddress addr = recvPacket.getAddress();
					int port = recvPacket.getPort();
					if (addr != null) {
						apDeviceIp = addr.getHostAddress();
					}
					if (addr != null && port != -1) {
						if (byteData.length != 0) {
							return byteData;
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

			return null;
		} catch (UnknownHostException e) {
			Log.d(TAG, "UnknownHostException " + e.toString());
			return null;
		} catch (SocketException e) {
			Log.d(TAG, "SocketException " + e.toString());
			return null;
		} finally {
			if (socket != null) {
				socket.disconnect();
				socket.close();
				socket = null;
			}
		}
	}

	@Override
	public void sendDataOnly() {
		try {
			stopped = false;
			if (socket == null || socket.isClosed()) {
				if (!TextUtils.isEmpty(hostIp) && hostPort > 0) {
					InetAddress inetAddress = InetAddress.getByName(hostIp);
					socket = new DatagramSocket(hostPort, inetAddress);
				} else {
					socket = new DatagramSocket();
				}
				socket.setSoTimeout(receiveTimeout);
			}
			InetAddress serverAddress = InetAddress.getByName(host);
			DatagramPacket sendPacket = new DatagramPacket(data, dataLength, serverAddress, port);

			int curSendCount = 0;

			// Sends exactly retryCount times unless stopped, sleeping 3000 ms after each, and
			// never reads a reply.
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

		} catch (UnknownHostException e) {
			Log.d(TAG, "UnknownHostException " + e.toString());
		} catch (SocketException e) {
			Log.d(TAG, "SocketException " + e.toString());
		} finally {
			if (socket != null) {
				socket.disconnect();
				socket.close();
				socket = null;
			}
		}
	}

	@Override
	public void stop() {

		// Closing the socket makes a receive blocked in another thread throw, and the flag is what
		// the send loops test before each pass.
		if (socket != null) {
			socket.disconnect();
			socket.close();
			socket = null;
		}

		stopped = true;
	}
}
