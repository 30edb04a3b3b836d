/*
 * Tracks one device's firmware update as a small state machine driven by setStatus, plus the
 * listeners that hear about it. Entering Installing starts a worker thread that raises a
 * time-based progress estimate every second and reports it. The thread runs until markCompleted or
 * cancel sets a flag and wakes it through the shared lock, or until the estimate reaches 100,
 * which is treated as an install timeout. The download phase is watched separately by a
 * DownloadDaemon, started through startDownload with a 90-second timeout and stopped by every
 * status change except Downloading. Only the most recently added listener is notified.
 */
package com.iot.devicecomponents;

import com.v2.nhe.common.CLLog;

import java.util.ArrayList;

public class UpdateProgress implements Cloneable {

	private final String TAG = "TestUpdate";
	private final String deviceId;

	private UpdateStatus status = UpdateStatus.NoUpdate;

	private long startTime = 0;
	private int progress;
	private Thread thread;
	private final Object lock;
	private boolean cancelled = false;
	private boolean completed = false;
	/**
	 * addListener skips duplicates. The constructor adds the listener it is given even when that
	 * is null, which is why the notifiers check each fetched listener for null.
	 */
	private ArrayList<UpdateListener> listeners;
	private final double MAX_PROGRESS = 100d;
	private DownloadDaemon daemon;
    public static final int DOWNLOAD_TIMEOUT_MS = 90 * 1000;//下载超时的时间

	/**
	 * 升级状态
	 */
	public enum UpdateStatus {
		NoUpdate, WaitingUpdate, Downloading, Installing, Completed;
	}

	/**
	 * 升级监听器
	 */
	public interface UpdateListener {
		void onCompleted(String srcId);

		void onInstallingTimeout(String mac);

		void onDownloadingTimeout(String mac);

		void onFailed(String srcId, int errorCode);

		void onProgressChanged(String srcId, int progress);

		void onStartUpdate(String mac, int hasNewVersion, String description, String version);

        void onStart(String deviceId);
	}

	public UpdateProgress(String mac) {
		this(mac, null);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public UpdateProgress(String deviceId, UpdateListener listener) {
		addListener(listener);
		this.deviceId = deviceId;
		lock = new Object();
	}

	public void setStatus(UpdateStatus status) {
		// Setting the current status again returns here, so none of the side effects below repeat.
		if (this.status.ordinal() == status.ordinal()) {
			CLLog.i(TAG, deviceId + " already in status of " + this.status.name());
			return;
		}

		CLLog.i(TAG, deviceId + " is set status to " + status.name());
		this.status = status;
		switch (status) {

		case Completed:
			stopDaemon();
			markCompleted();
			break;
		// Any earlier progress thread is interrupted and the flags are cleared before a new thread
		// starts. This leaves one thread running the loop, and it measures from the fresh
		// startTime.
		case Installing:
			startTime = System.currentTimeMillis();
			stopThread();
			stopDaemon();
			cancelled = false;
			completed = false;
			thread = new Thread(progressRunnable, "TestUpdate");
			thread.start();
			break;
		// There is no break here: NoUpdate stops the progress thread and then falls into
		// WaitingUpdate to stop the daemon as well. Downloading only changes the field.
		case NoUpdate:
			stopThread();
			// 继续停止下载守护
		case WaitingUpdate:
			stopDaemon();
			break;
		default:
			break;
		}
	}

	private void stopThread() {
		try {
			if (thread != null) {
				thread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			thread = null;
		}
	}

	public UpdateStatus getStatus() {
		return status;
	}

	public void addListener(UpdateListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		// The daemon always reports to the newest listener, so adding one redirects it.
		// removeListener applies the same rule and clears the daemon's listener when none remain.
		if (daemon != null && listeners.size() > 0) {
			daemon.setListener(listeners.get(listeners.size() - 1));
		}
	}

	public void removeListener(UpdateListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
		if (daemon != null) {
			if (listeners != null && listeners.size() > 0) {
				daemon.setListener(listeners.get(listeners.size() - 1));
			} else {
				daemon.setListener(null);
			}
		}
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Maps the time since startTime onto 0 to 100 over a 600-second window, then takes sqrt(100 *
	 * pro), so the figure climbs fast early and slowly later. For example, 150 s elapsed gives pro
	 * 25 and sqrt(2500) = 50, while 600 s or more gives 100. A startTime in the future clamps to
	 * 0.
	 */
	private int computeProgress() {
		long stamp = startTime;// 单位为ms
		long duration = 600 * 1000;// 转换时长，单位为ms
		long now = System.currentTimeMillis();// 单位为ms
		double pro = 100d * (double) (now - stamp) / (double) duration;
		if (pro > MAX_PROGRESS) {
			pro = MAX_PROGRESS;
		} else if (pro < 0d) {
			pro = 0;
		}
		int tran = (int) Math.sqrt(MAX_PROGRESS * pro);
		CLLog.i(TAG, String.format("stamp=[%s], now=[%s], pro=[%s], tran=[%s]", stamp, now, pro, tran));
		return tran;
	}

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			CLLog.i(TAG, "checkProgressRunnable enter");

			UpdateListener listener = null;
			if (listeners != null && listeners.size() > 0) {
				listener = listeners.get(listeners.size() - 1);
			}
			// Each pass re-reads the newest listener, reports only changed values and waits up to
			// one second on lock. cancel and markCompleted set their flag and call notifyAll on
			// the same lock, so the loop exits without waiting out the second.
			while (progress < MAX_PROGRESS && !cancelled && !completed) {
				try {
					if (listeners != null && listeners.size() > 0) {
						listener = listeners.get(listeners.size() - 1);
					}

					int newProgress = computeProgress();
					if (newProgress != progress) {
						progress = newProgress;
						if (listener != null) {
							listener.onProgressChanged(deviceId, progress);
						}
					}

					synchronized (lock) {
						lock.wait(1000);
					}
				} catch (InterruptedException e) {
					CLLog.i(TAG, "Updating progress thread is interrupted");
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			CLLog.i(TAG, String.format("break progress runner, progress=[%s], cancel=[%s], completed=[%s]", progress, cancelled, completed));
			boolean isNeedNotify = false;
			synchronized (lock) {
				isNeedNotify = !cancelled && !completed;

			}
			// Reaching 100 without a cancel or completion means installing outlasted the whole
			// window. The update is then cancelled and put back to WaitingUpdate, and the listener
			// is told of the timeout.
			if (isNeedNotify) {
				UpdateProgress.this.cancel();
				UpdateProgress.this.setStatus(UpdateStatus.WaitingUpdate);
				if (listener != null) {
					listener.onInstallingTimeout(deviceId);
				}
			}

			// Reset so that a later Installing run starts again from zero.
			progress = 0;
			cancelled = false;
			completed = false;
			CLLog.i(TAG, "Updating progress thread is end");

		}
	};

	private void markCompleted() {
		synchronized (lock) {
			completed = true;
			lock.notifyAll();
		}
	}

	public void cancel() {
		try {
			CLLog.i(TAG, "cancel update progress");

			synchronized (lock) {
				cancelled = true;
				lock.notifyAll();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any existing daemon first, so at most one daemon exists per update.
	 */
	private void startDaemon() {
		if (daemon != null) {
			daemon.cancelDaemon();
			daemon = null;
		}
		daemon = new DownloadDaemon(this);
		UpdateListener listener = null;
		if (listeners != null && listeners.size() > 0) {
			listener = listeners.get(listeners.size() - 1);
		}
		int timeout = DOWNLOAD_TIMEOUT_MS;
		daemon.startDaemon(timeout, listener);
	}

	private void stopDaemon() {
		if (daemon != null) {
			daemon.cancelDaemon();
			daemon = null;
		}
	}

	/**
	 * With no daemon yet, a new one starts with the newest listener and the 90-second timeout.
	 * Otherwise the existing daemon is asked to restart.
	 */
	public void startDownload() {
		if (daemon == null) {
			CLLog.i(TAG, "start downloading deamon");
			startDaemon();
		} else {
			CLLog.i(TAG, "restart downloading deamon");
			daemon.restartDownload();
		}
	}

    public void fail(int errorCode) {
        cancel();
        setStatus(UpdateStatus.WaitingUpdate);
        // When the status was already WaitingUpdate, setStatus returns early without stopping the
        // daemon, so this explicit call is what stops it in that case.
        stopDaemon();
        if (listeners != null && listeners.size() > 0) {
            UpdateListener listener = listeners.get(listeners.size() - 1);
            if (listener != null) {
                listener.onFailed(deviceId, errorCode);
            }
        }
    }

    /**
     * Only notifies the listener. It neither changes the status nor stops the daemon or the
     * progress thread.
     */
    public void complete() {
        if (listeners != null && listeners.size() > 0) {
            UpdateListener listener = listeners.get(listeners.size() - 1);
            if (listener != null) {
                listener.onCompleted(deviceId);
            }
        }
    }

    public void notifyStartUpdate(String mac, int hasNewVersion, String description, String version) {
        if (listeners != null && listeners.size() > 0) {
            UpdateListener listener = listeners.get(listeners.size() - 1);
            if (listener != null) {
                // Passes this object's deviceId; the mac argument is not forwarded.
                listener.onStartUpdate(deviceId, hasNewVersion, description, version);
            }
        }
    }

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the copy shares the lock, the listener list and
		// any running thread with the original. Only the daemon is cloned into its own object.
		UpdateProgress up = (UpdateProgress) super.clone();
		if (daemon != null) {
			up.daemon = (DownloadDaemon) daemon.clone();
		}
		return up;
	}

}
