/*
 * Tracks one download through numbered steps and statuses, with setStatus as the one place where
 * both change and where each change is reported to the delivery and to status observers. doDown
 * runs the transfer synchronously and polls willContinue, which turns false after quit or once the
 * status leaves 2. It then picks the next step and status from how the transfer ended and from any
 * pause, resume or cancel made meanwhile under the same lock. setRequestQueue must run before any
 * status change, since setStatus uses the delivery and cancel and resume use the queue.
 */
package com.iot.industry.business.download;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.privivel.delegate.manager.ConfigFileManager;
import com.iot.common.logger.Logger;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.utils.FileDowner;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.nhe.fullrelay.Mp4MuxProxy;

import java.io.File;
import java.lang.ref.WeakReference;

public class Request implements Comparable<Request> {
	private static final String TAG = "Request";

	String name;
	String fromServer;
	String fromServerID;
	private RequestQueue mQueue;
	private ExecutorDelivery mDelivery;
	final int mItemType;
	String mToken;

	public final String mUrl;
	WeakReference<View> target;

	String mSavePath;
	String mThumbnailPath;
	long mDoneTime;
	/**
	 * Volatile so the transfer thread's willContinue sees quit without taking the lock.
	 */
	volatile boolean beForceQuit = false;

	public volatile int stepCode = 0;
	public volatile int statusCode = 1;

	private StatusObservable mStatusObservable = new StatusObservable();
	public long mDoneSize = 0;
	/**
	 * Starts negative so percentages are skipped until notifyLength supplies a positive size.
	 */
	public long mTotalSize = -2;
	long mConvertSize = 0;

	public int mRemLastPercent = 0;
	public long mSpeed;

	public Request(int itemType, String name, String url, String fromServer) {
		mItemType = itemType;
		this.name = name;
		mUrl = url;
		this.fromServer = fromServer;
	}

	void setRequestQueue(RequestQueue queue, ExecutorDelivery delivery) {
		mQueue = queue;
		mDelivery = delivery;

	}

	void addStatusObserver(StatusObserver observer) {
		mStatusObservable.registerObserver(observer);
	}

	void removeStatusObserver(StatusObserver observer) {
		mStatusObservable.unregisterObserver(observer);
	}

	boolean statusReadyForDown() {
		return stepCode == 1
				&& (statusCode == 1 || statusCode == 3);
	}

	boolean statusReadyForConvert() {
		return stepCode == 2
				&& (statusCode == 1 || statusCode == 3);
	}

	boolean statusOver() {
		return stepCode == 9;
	}

	/**
	 * Holds the view weakly so this request does not keep it alive; the same view again is a no-op
	 * and null clears it.
	 */
	public void setTarget(View v) {
		if (v == null) {
			target = null;
		} else if (target != null && target.get() == v) {
			return;
		} else {
			target = new WeakReference<View>(v);
		}
	}

	public View getTarget() {
		if (target != null) {
			return target.get();
		}
		return null;
	}

	public void quit() {
		beForceQuit = true;
	}

	/**
	 * 等同于删除,等待删除
	 */
	public synchronized void cancel() {
		// Status 7 is set first so a doDown still running deletes its .tmp file when the transfer
		// returns.
		setStatus(stepCode, 7);
		mQueue.cancel(this);
	}

	public synchronized void pause() {

		// A running transfer (2 or 6) goes to 4 and doDown settles the final status once it stops;
		// a request not yet started (1) goes straight to 5.
		if (statusCode == 2) {
			setStatus(stepCode, 4);
		} else if (statusCode == 1) {
			setStatus(stepCode, 5);
		} else if (statusCode == 6) {
			setStatus(stepCode, 4);
		}
	}

	public synchronized void resume() {
		// 4 becomes 6, which doDown turns into (1,1) when the transfer stops; 5 or 8 become status
		// 1 and are handed back to the queue.
		if (statusCode == 4) {
			setStatus(stepCode, 6);
		} else if (statusCode == 5
				|| statusCode == 8) {
			setStatus(stepCode, 1);
			mQueue.resumeRequest(this);
		}
	}

	public synchronized void error() {
		setStatus(stepCode, 8);
	}

	public void doDown() {
		Logger.i("doDown");
		mRemLastPercent = 0;
		synchronized (this) {
			// Only status 1 starts; switching to (1,2) under the lock makes a second concurrent
			// call return here.
			if (statusCode != 1) {
				return;
			}
			setStatus(1, 2);
		}
		// Target Path
		File directory = DownloadService.getDownDirectory();
		File targetPath = new File(directory, mToken + ".tmp");

		// A saved offset is only kept while the .tmp file exists; otherwise the transfer starts
		// again from zero.
		if (mDoneSize > 0 && !targetPath.exists()) {
			mDoneSize = 0;
		}

		// create downer
		DownloadListener listener = new DownloadListener();
		FileDowner downer = new FileDowner(mUrl, mDoneSize, targetPath,
				listener, listener);
		downer.setRequest(this);
		boolean result = downer.start();

		synchronized (this) {
			if (result) {
				// Status 1 or 2 means no pause or cancel intervened: type 0 moves to (2,1), which
				// statusReadyForConvert accepts, and other types are moved to the clip directory
				// and end as (9,0) with a broadcast of the path.
				if (statusCode == 2
						|| statusCode == 1) {
					if (mItemType == 0) {
						mDoneTime = System.currentTimeMillis();
						setStatus(2, 1);
					} else {
						File target = findOutputPath();
						if (!targetPath.renameTo(target)) {
							// A failed rename ends as (1,8), a status that resume accepts and
							// requeues.
							setStatus(1, 8);
						} else {
							mDoneTime = System.currentTimeMillis();
							mSavePath = target.getAbsolutePath();
							mConvertSize = target.length();
							setStatus(9, 0);
							Intent intent = new Intent(".CLOUD_DOWNLOAD");
							intent.putExtra(".CLOUD_DOWNLOAD_PATH",
									target.getAbsolutePath());
							LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(intent);
						}
					}
				} else if (statusCode == 7) {
					targetPath.delete();
				} else {
					// A successful transfer that saw a pause or resume (status 4 or 6) is left at
					// step 2 with status 5.
					setStatus(2, 5);
				}
			} else {
				// On failure: 7 deletes the temp file, 4 becomes (1,5), 6 or a forced quit becomes
				// (1,1) so the request is ready again, and anything else becomes (1,8).
				if (statusCode == 7) {
					targetPath.delete();
				} else if (statusCode == 4) {
					setStatus(1, 5);
				} else if (statusCode == 6
						|| beForceQuit) {
					setStatus(1, 1);
				} else {
					setStatus(1, 8);
				}
			}

		}
	}

	public String getUrl() {
		return mUrl;
	}

	public void doRaw2Mp4() {
		mRemLastPercent = 0;
		setStatus(2, 2);

		File directory = DownloadService.getDownDirectory();
		File source = new File(directory, mToken + ".tmp");
		File target = new File(directory, mToken + ".tmp2");

		Mp4MuxProxy muxProxy = new Mp4MuxProxy();

		ConvertListener listener = new ConvertListener(muxProxy);
		muxProxy.init();

		muxProxy.uninit();
		target.delete();

		setStatus(2, listener.getFinalStatus(false));
	}

	private class DownloadListener implements FileDowner.DownCallback, FileDowner.DownListener {
		int mFinalStatus = 2;

		@Override
		public boolean willContinue(FileDowner downer) {
			return !beForceQuit && statusCode == 2;
		}

		@Override
		public void notifyLength(long totalSize) {
			// Also resets the throttle time and last percent so progress tracking restarts for
			// this length.
			mTotalSize = totalSize;
			mLastDeliveryTime = System.currentTimeMillis();
			mLastPercent = 0;
			mDelivery.deliveryDownSizeChange(Request.this);
		}

		private long mLastDeliveryTime;
		private int mLastPercent;
		private long mSpeedSampleStart;
		private long mSpeedSampleBytes;

		@Override
		public void notifyDone(long doneSize) {
			Logger.i("notifyDone:" + doneSize);
			mDoneSize = doneSize;
			long now = SystemClock.elapsedRealtime();
			long elapsed = now - mSpeedSampleStart;
			boolean needNotify = false;
			// Speed is resampled at most every 500 ms as a moving average: 200000 bytes over 1000
			// ms gives 200000 B/s, and with a previous mSpeed of 100000 the new value is (300000 +
			// 200000) / 4 = 125000.
			if (elapsed > 500) {
				long speed = (doneSize - mSpeedSampleBytes) * 1000 / elapsed;
				if (mSpeed == 0) {
					mSpeed = speed;
				} else {
					mSpeed = (mSpeed * 3 + speed) / 4;
				}
				mSpeedSampleStart = now;
				mSpeedSampleBytes = doneSize;
			}
			if (mTotalSize > 0) {
				// For 512 of 2048 bytes this gives 25; any change of the whole percent forces a
				// delivery.
				int currentPercent = (int) (mDoneSize * 100.0f / mTotalSize);
				if (currentPercent != mLastPercent) {
					mLastPercent = currentPercent;
					mRemLastPercent = mLastPercent;
					needNotify = true;
				}
			}
			long curTime = System.currentTimeMillis();
			if (needNotify || curTime - mLastDeliveryTime > 1000) {// 限制了1s更新一次size
				mLastDeliveryTime = curTime;
				mDelivery.deliveryDownSizeChange(Request.this);
			}
		}

		@Override
		public void notifyError(int arg0) {
		}

		@Override
		public void notifyCompleted(FileDowner downer, boolean isSuccess,
				int status) {
			// Resets speed and reports 100 percent whether or not isSuccess is true.
			mSpeed = 0;
			if (mDelivery != null) {
				mRemLastPercent = 100;
				mDelivery.deliveryDownSizeChange(Request.this);
			}
		}
	}

	private class ConvertListener implements TCPBufferCallback {
		final Mp4MuxProxy mMuxProxy;

		public ConvertListener(Mp4MuxProxy muxProxy) {
			mMuxProxy = muxProxy;
		}

		@Override
		public void HandleTCPBufferCB(int arg0, String arg1) {
		}

		@Override
		public void HandleTCPBufferCBCommon(String arg0) {
		}

		@Override
		public void HandleTCPBufferCBInternal(int arg0, String arg1) {
		}

		@Override
		public void HandleTCPBufferCBType(int arg0, int arg1, String arg2,
										  byte[] data) {
		}

		@Override
		public void HandleTCPBufferCBUserData(int progress, long arg1) {
			mRemLastPercent = progress;
			mDelivery.deliveryDownSizeChange(Request.this);
			if (!beForceQuit) {
				int status = statusCode;
			}
		}

		/**
		 * true gives 0 at 100 percent; false gives 3 on a forced quit, else 7 when status is 7, 5
		 * when status is 4, and 8 otherwise.
		 */
		public int getFinalStatus(boolean result) {
			if (result) {
				mRemLastPercent = 100;
				return 0;
			} else {
				mRemLastPercent = 0;
				if (beForceQuit) {
					return 3;// 会被恢复的
				} else if (statusCode == 7) {
					return 7;// 会被删除的
				} else if (statusCode == 4) {
					return 5;// 被暂停的
				}
				return 8;
			}
		}
	}

	private File findOutputPath() {
		File outputDir = new File(ConfigFileManager.getAppDownloadClipDir());
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}
		String[] tmp = { name, ".mp4" };
		// Check whether exists.
		synchronized (Request.class) {// 临时办法避免大体的多线程冲突
			// With name "clip" and both clip.mp4 and clip(1).mp4 present, the loop returns
			// clip(2).mp4.
			File target = new File(outputDir, tmp[0] + tmp[1]);
			int i = 1;
			while (target.exists()) {
				target = new File(outputDir, tmp[0] + "(" + i++ + ")" + tmp[1]);
			}

			return target;
		}
	}

	void setStatus(int stepCode, int status) {
		Logger.i("vvvvvvvv", "old status = " + statusCode + "--- will set status = " + status);
		// Identical updates are dropped, so the delivery and observers only hear real changes.
		if (statusCode == status && this.stepCode == stepCode) {
			return;
		}
		int oldStatus = statusCode;
		statusCode = status;
		this.stepCode = stepCode;
		// The delivery is told first, then observers get the old and new status.
		mDelivery.deliveryDownStatusChange(this);

		mStatusObservable.notifyStatusChanged(this, oldStatus, status);
	}

	@Override
	public int compareTo(Request another) {
		// Orders by token, so both tokens must be non-null.
		return this.mToken.compareTo(another.mToken);
	}
}
