/*
 * Process-wide singleton that forwards configuration calls to one Sender and runs its broadcast
 * loop on a background thread. Callers configure through the setters and then call start, which
 * runs sender.loopRun on a thread named BroadcastThread. stop calls loopExit and interrupts that
 * thread.
 */
package com.v2.nhe.smartlink;

import com.iot.slink.Sender;

public class SmartLink {
	
	private final Sender sender  = new Sender();
	private Broadcaster broadcaster;
	
	private volatile static SmartLink instance = null;
	
	private SmartLink() {}
	
	public static SmartLink getInstance() {
		if (instance == null) {
			synchronized (SmartLink.class) {
				if (instance == null) {
					instance = new SmartLink();
				}
			}
		}
		
		return instance;
	}
	
	private final class Broadcaster {
		private Sender sender;
		private Thread thread;
		
		public Broadcaster(Sender sender) {
			this.sender = sender;
		}

		/**
		 * Interrupts any earlier thread before starting a new one, so only the newest thread stays
		 * tracked.
		 */
		public void start2() {
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
			
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					sender.loopRun();
				}
			}, "BroadcastThread");
			thread.start();
		}

		public void stop2() {
			sender.loopExit();
			if (thread != null) {
				thread.interrupt();
				thread = null;
			}
		}
	}

	public void close() {
		sender.close();
	}
	
	public void open() {
		sender.open();
	}
	
	public boolean setContent(byte[] content) {
		return sender.setContent(content);
	}
	
	public boolean setIPAddressAndParam(byte[] ipAddr, int port, int interval) {
		return sender.setParams(ipAddr, port, interval);
	}
	
	public boolean setRouteInfo(byte[] ssid, byte[] password, int method) {
		return sender.setRouteInfo(ssid,  password,  method);
	}
	
	public void setTransportMode(int mode, int bit7170) {
		sender.setTransportMode(mode, bit7170);
	}
	
	public void start() {
		if (broadcaster == null) {
			broadcaster = new Broadcaster(sender);
		}
		broadcaster.start2();
	}
	
	public void stop() {
		if (broadcaster != null) {
			broadcaster.stop2();
			// Cleared so the next start builds a new Broadcaster.
			broadcaster = null;
		}
	}
	
}
