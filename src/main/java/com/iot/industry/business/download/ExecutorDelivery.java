package com.iot.industry.business.download;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Delivers download queue notifications.
 */
public class ExecutorDelivery {

    /** Used for posting notifications to the handler's thread. */
    private Executor mPoster;
    
    private final RequestQueue mQueue;

    /**
     * Creates a new notification delivery.
     * @param handler {@link Handler} to post notifications on
     */
    public ExecutorDelivery(RequestQueue queue,final Handler handler) {
        // Make an Executor that just wraps the handler.
        mQueue = queue;
        // Every notification is posted to the handler's thread, so queue listeners run there, not
        // on the download thread.
        mPoster = new Executor() {
	    public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }
    
    
    public void deliveryDowningCountChanged()
    {
    	mPoster.execute(new Runnable(){
    
			@Override
			public void run() {
				mQueue.notifyDowningCountChanged();
			}
    	
    	});
    }


    /**
     * The request is captured as it is, so its fields are read when the runnable runs, which may
     * be after later changes.
     */
    public void deliveryDownSizeChange(final Request request) {
    	mPoster.execute(new Runnable() {
			
			@Override
			public void run() {
				mQueue.notifyDowningSizeChange(request);
			}
		});
    }

    public void deliveryDownStatusChange(final Request request) {
    	mPoster.execute(new Runnable() {
			
			@Override
			public void run() {
				mQueue.notifyDowningStatusChange(request);
			}
		});
    }

    public void deliveryDownedCountChanged() {
    	mPoster.execute(new Runnable() {
			
			@Override
			public void run() {
				mQueue.notifyDownedCountChanged();
			}
		});
    }
    
}
