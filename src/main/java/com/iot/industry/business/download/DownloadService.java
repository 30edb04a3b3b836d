/*
 * Background service that owns the download RequestQueue and stops itself when idle. Static
 * helpers send start, remove and restart commands as intents, and onStartCommand turns each one
 * into a queue call; bound clients reach the queue through the binder. A delayed message, armed at
 * creation, after every command and on gotoIdleState, stops the service only when nothing is
 * downloading and no client is bound.
 */
package com.iot.industry.business.download;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.privivel.delegate.constant.Constant;
import com.privivel.delegate.manager.ConfigFileManager;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.industry.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadService extends Service {
  	/**
  	 * Of these keys and actions, onStartCommand acts only on CMDSTART under CMDNAME, START_ACTION,
  	 * REMOVE_ACTION and RESTART_ACTION.
  	 */
  	public final static String SERVICECMD =
	        Constant.Package_Name + ".downloadcommand";

		public final static String CMDNAME = "command";
		public final static String CMDTOGGLEPAUSE = "togglepause";
		public final static String CMDSTART = "start";
		public final static String CMDSTOP = "stop";
		public final static String CMDPAUSE = "pause";
		public final static String CMDPREVIOUS = "previous";
		public final static String CMDNEXT = "next";
	
		public final static String TOGGLEPAUSE_ACTION = Constant.Package_Name + ".download.togglepause";
		public final static String START_ACTION = Constant.Package_Name + ".download.start";
		public final static String RESTART_ACTION = Constant.Package_Name + ".download.restart";
		public final static String REMOVE_ACTION = Constant.Package_Name + ".download.remove";
		public final static String PAUSE_ACTION = Constant.Package_Name + ".download.pause";
		public final static String PREVIOUS_ACTION = Constant.Package_Name + ".download.previous";
		public final static String NEXT_ACTION = Constant.Package_Name + ".download.next";
		
		/**
		 * Type codes passed as the type extra when a new Request is built.
		 */
		public final static int ITEMTYPE_RAW = 0;
		public final static int ITEMTYPE_MP4 = 1;
	
	  private static final int IDLE_DELAY = 5000;
	  /**
	   * The start ID of the latest command, passed to stopSelf so that a stop refers to the newest
	   * start. It stays -1 until the first command arrives.
	   */
	  private int mServiceStartId = -1;
	  private boolean mServiceInUse = false;
	  private RequestQueue mRequestQueue = null;
	  /**
	   * Runs IDLE_DELAY (5 s) after it is armed. If a download is active or a client is bound, it
	   * does nothing and is not re-armed, so a later command, gotoIdleState or unbind has to
	   * handle the stop.
	   */
	  private Handler mDelayedStopHandler = new Handler() {
		    public void handleMessage(Message msg) {
		      if (!isDowning() && !mServiceInUse)
		      {
		    	// Stop the service when it is idle and unbound
		    	  DownloadService.this.stopSelf(mServiceStartId);
		    	  
		      }
		      else
		      {
		    	  return;
		      }
		    }
	  };
	  private final static String TAG = "DownloadService";
	  
  	  /**
  	   * The binder holds the service weakly, so getService can return null once the service has
  	   * been collected.
  	   */
  	  private final IBinder mBinder = new DownloadBinder(this);
  	
	  public static class DownloadBinder extends Binder {
		  
		  WeakReference<DownloadService> mService;

		  public DownloadBinder(DownloadService service) {
			  mService = new WeakReference<DownloadService>(service);
		  }

		  public DownloadService getService() {
			  return mService != null ? mService.get() : null;
		  }
	  }   
	  
	  
	  /**
	   * Starts the service with no action, so onStartCommand only re-arms the idle check.
	   */
	  public static void openService(Context context) {
		  Intent intent = new Intent(context, DownloadService.class);
		  context.startService(intent);
	  }
	  
	  /**
	   * Requests external storage write permission first. The callback removes itself, then on
	   * grant sends START_ACTION with the item's fields as extras, or on denial shows a toast
	   * naming the storage permission.
	   */
	  public static void downItem(final FragmentActivity context,int itemType, final String name, final String url,String thumbPath, String serverID,String fromServer)
	  {
		  final int type = itemType;
		  final String extra = fromServer;
		  final String svrid = serverID;
		  final String  thumbpath= thumbPath;
		  PermissionManager.getInstance().addCallback(new PermissionCallback() {

				@Override
				public void onResult(String wantPermission, boolean result, boolean isFullyDenied) {
					PermissionManager.getInstance().removeCallback(this);
					if (result)
					{
						Intent intent = new Intent(context,DownloadService.class);
						intent.setAction(START_ACTION);
				        intent.putExtra("name", name);
				        intent.putExtra("url", url);
				        intent.putExtra("type", type);
				        intent.putExtra("svrid", svrid);
				        intent.putExtra("server", extra);
				        intent.putExtra("thumb", thumbpath);
				        context.startService(intent);
					}
					else
					{
						String toast = String.format(context.getResources().getString(R.string.permission_deny_toast_content),
								context.getResources().getString(R.string.permission_storage));
						UIApiUtils.showNewStyleToast(context, toast, 0);
					}
					
				}
			}).requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	  }
 
	  /**
	   * Sends only the ids extra. onStartCommand falls back to it when the single id is missing or
	   * not positive.
	   */
	  public static void markDeleted(Context context,long[] ids)
	  {
		  Intent intent = new Intent(context,DownloadService.class);
		  intent.setAction(REMOVE_ACTION);
		  intent.putExtra("ids",ids);
		  context.startService(intent);
	  }
	  
	  public static void markDeleted(Context context,long id)
	  {
		  Intent intent = new Intent(context,DownloadService.class);
		  intent.setAction(REMOVE_ACTION);
		  intent.putExtra("id",id);
		  context.startService(intent);
	  }
	  
	  /**
	   * The id goes to the queue unchecked; a missing extra reads as 0.
	   */
	  public static void restart(Context context,long id)
	  {
		  Intent intent = new Intent(context,DownloadService.class);
		  intent.setAction(RESTART_ACTION);
		  intent.putExtra("id",id);
		  context.startService(intent);
	  }
	  
	  @Override
	  public void onCreate() {
	    super.onCreate();
	    
	    // The queue receives this service and starts before the first idle check is armed.
	    mRequestQueue = new RequestQueue(DownloadService.this);
	    mRequestQueue.start();
	    Message msg = mDelayedStopHandler.obtainMessage();
	    mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);


	  }
	  
	  @Override
	  public void onDestroy() {
	    // Pending idle checks are cancelled before the queue is stopped and released.
	    mDelayedStopHandler.removeCallbacksAndMessages(null);
	    mRequestQueue.stop();
	    mRequestQueue = null;
	    
	    super.onDestroy();
	    Logger.i("onDestroy");
	  }
	  
	  @Override
	  public IBinder onBind(Intent intent) {
	    // A bound client keeps the service alive: the pending stop is cancelled, and the in-use
	    // flag blocks later idle stops until unbind.
	    mDelayedStopHandler.removeCallbacksAndMessages(null);
	    
	    mServiceInUse = true;
	    
	    return mBinder;
	  }
	  
	  @Override
	  public void onRebind(Intent intent) {
	    mDelayedStopHandler.removeCallbacksAndMessages(null);
	    
	    mServiceInUse = true;
	  }
	  
	  @Override
	  public int onStartCommand(final Intent intent, final int flags, final int startId) {
	    mServiceStartId = startId;
	    
	    // Each command cancels the pending idle check and re-arms it at the end, so the 5 s window
	    // restarts from the latest command.
	    mDelayedStopHandler.removeCallbacksAndMessages(null);
	    
	    if (intent != null) {

	      final String action = intent.getAction();

	      if (CMDSTART.equals(intent.getStringExtra(CMDNAME)) ||
	          START_ACTION.equals(action)) {

	    	  final int type = intent.getIntExtra("type", 0);
	    	  final String name = intent.getStringExtra("name");
	    	  final String url = intent.getStringExtra("url");
	    	  final String extra = intent.getStringExtra("server");
	    	  final String svrid = intent.getStringExtra("svrid");
	    	  final String thumbpath = intent.getStringExtra("thumb");
	    	  Logger.i(TAG,"start command "	+ url + " -- "+ extra);
	          // A URL the queue already holds is ignored, so a repeated download request adds no
	          // duplicate.
	          if (!mRequestQueue.isExist(url)) {
	        	  	Request req = new Request(type,name,url,extra);
	        	  	req.fromServerID = svrid;
	        	  	req.mThumbnailPath = thumbpath;
	    	        mRequestQueue.addRequest(req);
	          }
	          
	         
	    	  
	      } else if (REMOVE_ACTION.equals(action))
	      {
	    	  	Logger.i(TAG,"remove command ");
	    	  	
	    	  	// A positive single id wins. Otherwise the id array is used, and it is null if
	    	  	// neither extra was sent.
	    	  	long id = intent.getLongExtra("id", 0);
	    	  	
	    	  	if (id > 0)
	    	  	{
	    	  		mRequestQueue.markDeleted(id);
	    	  	}
	    	  	else
	    	  	{
	    	  		long[] ids = intent.getLongArrayExtra("ids");
	    	  		mRequestQueue.markDeleted(ids);
	    	  	}
	    	  	
	      }
	      else if (RESTART_ACTION.equals(action))
	      {
	    	  	long id = intent.getLongExtra("id", 0);
              	mRequestQueue.restartDownload(id);
    	  	
	      }
	      
	     
	    }
	    
	    mDelayedStopHandler.removeCallbacksAndMessages(null);
	    Message msg = mDelayedStopHandler.obtainMessage();
	    mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
	    
	    // START_STICKY has the system recreate the service after it is killed and call this method
	    // with a null intent, which only re-arms the idle check.
	    return START_STICKY;
	  }
	  
	  /**
	   * Clears the in-use flag. With no active download it requests a stop for the latest start ID
	   * at once; otherwise the stop waits for a later idle check. Returning true makes onRebind
	   * run on the next bind.
	   */
	  @Override
	  public boolean onUnbind(final Intent intent) {
	    mServiceInUse = false;
	    
	    if (isDowning()) 
	    {
	      return true;
	    } 
	    else 
	    {
	      stopSelf(mServiceStartId);
	      return true;
	    }
	  
	  }
	  
	  public RequestQueue getRequestQueue() {
	    return mRequestQueue;
	  }
	  
	  private boolean isDowning() {
	    if (mRequestQueue == null) return false;
	    return !mRequestQueue.isIdle();
	  }
	  
	  /**
	   * Re-arms the idle stop and removes the foreground notification, if there is one.
	   */
	  void gotoIdleState() {
	    mDelayedStopHandler.removeCallbacksAndMessages(null);
	    final Message msg = mDelayedStopHandler.obtainMessage();
	    mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
	    stopForeground(true);
	  }

	  /**
	   * Returns the configured external download directory, creating it and any missing parents
	   * when absent.
	   */
	  public static File getDownDirectory()
	  {
		  	File downDir = new File(ConfigFileManager.getExternalDownloadDir());
		  	if (!downDir.exists())
		  		downDir.mkdirs();
		  	return downDir;
	  }

}
