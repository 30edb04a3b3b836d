/*
 * Lets the user set a camera's passenger-flow counting region by dragging a crop rectangle over
 * its preview image, then saves that region to the device. onCreate finds the camera from the
 * intent's source id, asks the device profile for its current region, sets up the views and loads
 * a thumbnail on an IO thread. A local preview broadcast cancels that loader and can redraw the
 * preview. Stored region values become view coordinates once the crop view has a size. Back saves
 * only a moved rectangle, and the screen closes when the device confirms the save.
 */
package com.iot.industry.ui.passengerflowstatistics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.privivel.delegate.task.SaveSettingTask;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.common.util.RxJavaUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.iot.industry.business.manager.thumbnail.ThumbnailLoader;
import com.iot.industry.business.xmpp.bean.PersonRegionInfo;
import com.iot.industry.view.crowindow.CropImageView;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.iot.IOT;
import com.bradevio.settings.bean.PersonRegion;
import com.bradevio.settings.bean.Profile;
import com.bradevio.settings.bean.Regions;

import java.util.ArrayList;
import java.util.List;

public class PassengerFlowAreaSettingActivity extends Activity {
    private static String logTag="PassengerFlowAreaSetting";
    private CropImageView cropView;
    private String srcId;
    private CameraDeviceInfo device;
    private ImageView backButton;
    private SurfaceView previewView;
    private PersonRegionInfo regionInfo;
    /**
     * The crop rectangle as last placed by initCropRegion, in view coordinates; isCropChanged
     * compares the user's current rectangle against it.
     */
    private RectF cropRegion;
    /**
     * Assigned on the IO thread in loadThumbnail and cancelled from the broadcast receiver on the
     * main thread.
     */
    private ThumbnailLoader thumbnailLoader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        this.requestWindowFeature(1);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passenger_flow_area_setting);
        srcId =getIntent().getStringExtra(".src");
        device= DeviceManager.getInstance().findDevice(srcId);
        // Region passed by the caller. It is used unless the profile request below replaces it.
        regionInfo=getIntent().getParcelableExtra(".PassengerFlowRegion");
        // With no known camera there is nothing to edit, so the activity closes before any view,
        // listener or receiver is set up.
        if(device==null){
            finish();
            return;
        }
        loadRegionFromProfile();
        initViews();
        IntentFilter filter=new IntentFilter();
        filter.addAction(".GetDevicePreview");
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(operationReceiver,filter);
        // Runs off the main thread; the loader is cancelled once the preview
        // broadcast arrives.
        RxJavaUtils.doInIOThread(this::loadThumbnail);
    }

    private void loadThumbnail(){
        thumbnailLoader = new ThumbnailLoader(this, device, device.getThumbnailURL());
        thumbnailLoader.run();
    }

    private void loadRegionFromProfile(){
        DialogUtils.showProgressCircle(this);
        // -1 is passed as-is to getCurrentSetting. Only the first region in the profile is used;
        // its values replace any region that came with the intent.
        IOT.getInstance().getCurrentSetting(srcId, -1, new CLCallback<Profile>() {
            @Override
            public void onResponse(Profile profile) {
                // A missing level anywhere in the profile leaves regionInfo unchanged, so the
                // intent's region or the default band is used instead.
                if(profile!=null&&profile.getGeneral()!=null){
                    PersonRegion personRegion=profile.getGeneral().getPersonRegion();
                    if(personRegion!=null&&personRegion.getRegions()!=null
                            &&personRegion.getRegions().getRegion().size()>0){
                        Regions region=(Regions) personRegion.getRegions().getRegion().get(0);
                        regionInfo=PersonRegionInfo.fromRegions(region);
                        // Placement is recomputed here because the profile answer may arrive after
                        // the first layout pass has already placed the rectangle from the older
                        // region.
                        initCropRegion();
                    }
                }
                DialogUtils.hideProgressCircle();
            }
        });
    }

    @Override
    public void onPause(){
        Logger.i(logTag,"onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(logTag,"onResume");
        // Runs on every resume, so the crop view picks up a newer cached thumbnail.
        refreshPreview();
    }

    @Override
    public void onDestroy(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(operationReceiver);
        super.onDestroy();
        Logger.i(logTag,"onDestroy");
    }

    private void initViews(){
        backButton=(ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged rectangle just closes the screen. A changed one is saved, and the
                // save callback closes the screen instead.
                if(isCropChanged()){
                    saveRegion();
                }else{
                    finish();
                }
            }
        });
        backButton.setColorFilter(Color.WHITE);
        previewView=(SurfaceView)findViewById(R.id.sv_passenger_flow);
        cropView=(CropImageView)findViewById(R.id.sv_crop_image_view);
        cropView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed after its first call so later layout passes do not reset
                // the user's rectangle.
                cropView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The crop view's background rect is only meaningful once the view has a size,
                // which is why the first placement waits for layout.
                initCropRegion();
            }
        });
    }

    // Region values are stored in thousandths of the background rect size.
    private void initCropRegion() {
        RectF bgRegion = cropView.getCropBgRect();
        // A missing region, or one whose four values are all zero, counts as unset and gets a
        // default band.
        if(regionInfo==null||(regionInfo.x==0&&regionInfo.y==0&&
                regionInfo.width==0&&regionInfo.height==0)){
            Logger.i(logTag, String.format("initCropRegion:%s",regionInfo));
            float x = bgRegion.left;
            // The default is a full-width band one twelfth of the background height, running from
            // 11/24 to 13/24 of it, so it is centred vertically. For example, a background
            // spanning 0 to 600 in height gives a top of 275 and a bottom of 325.
            float y = (bgRegion.top + bgRegion.height() * 11 / 24);
            float width = bgRegion.right;
            float height = (y + bgRegion.height() / 12);
            cropRegion = new RectF(x, y, width, height);
        }else{
            Logger.i(logTag, String.format("initCropRegion:%s:(%s, %s, %s, %s)",regionInfo,
                    regionInfo.x,
                    regionInfo.y,
                    regionInfo.width,
                    regionInfo.height));
            // Stored x and width scale by the background width, and y and height by its height;
            // the rect is then built as left, top, right, bottom. For example, a 1200x600
            // background with x 250, y 500, width 400 and height 100 gives 300, 300, 780, 360.
            float x = bgRegion.width()*regionInfo.x/1000.0f;
            float y = bgRegion.height()*regionInfo.y/1000.0f;
            float width =bgRegion.height()*regionInfo.height/1000.0f+y;
            float height = bgRegion.width()*regionInfo.width/1000.0f+x;
            cropRegion = new RectF(x, y, height, width);
        }
        cropView.setCropRect(cropRegion);
    }

    /**
     * Returns false when either rectangle is missing, so a back press before the first placement
     * just closes the screen.
     */
    private boolean isCropChanged(){
        if(cropView!=null){
            RectF cropRect=cropView.getCropRect();
            if(cropRect!=null&&cropRegion!=null){
                // RectF equality compares all four coordinates exactly, so any drag, however
                // small, counts as a change.
                if(cropRect.equals(cropRegion)){
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    private void saveRegion(){
        DialogUtils.showProgressCircle(this);
        RectF region=cropView.getCropRect();
        RectF cropRect=cropView.getCropBgRect();

        List<Regions> alarmRegion=new ArrayList<>();
        Regions regions=new Regions();
        // Each value is divided by the background size, scaled to thousandths and truncated toward
        // zero. For example, on a 1000x500 background, a rect at left 200 and top 100 that is 500
        // wide and 50 high is saved as 200, 200, 500, 100.
        regions.setX((int) ((region.left / cropRect.width()) * 1000.0f));
        regions.setY((int) ((region.top / cropRect.height()) * 1000.0f));
        regions.setWidth((int) ((region.width() / cropRect.width()) * 1000.0f));
        regions.setHeight((int) ((region.height() / cropRect.height()) * 1000.0f));
        alarmRegion.add(regions);
        // The command and subsystem numbers here must match those checked in regionSaveCallback,
        // or the result is ignored.
        new SaveSettingTask(device.getSrcId(), 1793, 94, alarmRegion, regionSaveCallback).start();
    }

    private void refreshPreview() {
        // The surface is configured only for an online camera; the thumbnail below is shown either
        // way.
        boolean isOnline=device.isOnline();
        if (isOnline){
            SurfaceHolder holder = previewView.getHolder();
            holder.setSizeFromLayout();
            holder.setFormat(ImageFormat.NV21);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            else
                holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }else{
            Logger.i(logTag,"camera is offline");
        }

        // Reads this camera's cached thumbnail. Without one, the crop view shows a transparent
        // background.
        Bitmap bitmap = NHEThumbnailManager.getInstace().getBitmapFromLruCache(device.getSrcId());
        if (bitmap != null) {
            cropView.setImageBitmap(bitmap);
        } else {
            cropView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }
    }

    private final SaveSettingTask.ISaveSettingCallback regionSaveCallback=new SaveSettingTask.ISaveSettingCallback(){

        @Override
        public void onEnd(String resultSrcId, int command, int subsystem, Object data, int errorCode) {
            DialogUtils.hideProgressCircle();
            // The progress circle is hidden first. Results for another device or request, or ones
            // arriving while the activity is finishing, are then ignored.
            if(!isFinishing()&&device.getSrcId().equalsIgnoreCase(resultSrcId)
                    &&command==1793
                    &&subsystem==94){
                // An errorCode of 0 closes the screen. Any other value shows a failure toast and
                // leaves the screen open with the rectangle as it is.
                if(errorCode==0){
                    finish();
                }else{
                    UIApiUtils.showNewStyleToast(PassengerFlowAreaSettingActivity.this,getString(R.string.common_fail_et), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    private final BroadcastReceiver operationReceiver=new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(TextUtils.isEmpty(action))
                return;
            if(action.equalsIgnoreCase(".GetDevicePreview")){
                boolean result=intent.getBooleanExtra(".OperationResult",false);
                // The loader is cancelled whatever the result, but only a successful preview
                // triggers a redraw.
                thumbnailLoader.cancel();
                if(result){
                    refreshPreview();
                }

            }
        }
    };
}
