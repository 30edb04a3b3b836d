/*
 * Activity that hosts a single BaseH5Fragment filling the content area and passes it the intent
 * extras, view lookups, activity results, back-key presses and outgoing messages. A local
 * broadcast with the action ".closeAllWeb" closes every open instance. The activity also offers a
 * runtime-permission helper that requests only the missing permissions and reports back through
 * one stored listener. Several public and protected hooks return fixed defaults for subclasses to
 * override.
 */
package com.iot.industry.ui.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.privivel.delegate.base.BaseAppActivity;
import dalrenor.web.webviewjavascriptbridge.CallBackFunction;
import com.iot.industry.IPCamApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseH5Activity extends BaseAppActivity {
    private BaseH5Fragment h5Fragment;
    private PermissionListener mListener;
    private static final int PERMISSION_REQUESTCODE = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h5Fragment = new BaseH5Fragment();
        // The intent's extras become the fragment's arguments, so the web page receives whatever
        // the launcher put in the intent.
        h5Fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the commit go ahead even if state has already been saved,
        // instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, h5Fragment).commitAllowingStateLoss();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".closeAllWeb");

        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    public void sendMsg2H5(String msg){
        if (h5Fragment != null) {
            h5Fragment.sendMsg2H5(msg);
        }
    }

    public boolean needCheckNetWork() {
        return true;
    }


    @Override
    public <T extends View> T findViewById(int id) {
        // The fragment's view hierarchy is searched first. An id found there wins over an
        // activity-level view with the same id.
        if (h5Fragment != null && h5Fragment.findViewById(id) != null) {
            return h5Fragment.findViewById(id);
        }
        return super.findViewById(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (h5Fragment != null) {
            h5Fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes to the fragment, whose return value decides whether the press is
        // consumed. Other keys, or a null fragment, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (h5Fragment != null) {
                return h5Fragment.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is ignored. The match ignores case.
            if(TextUtils.isEmpty(action)){
                return;
            }
            if (action.equalsIgnoreCase(".closeAllWeb")) {
                BaseH5Activity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver );
    }

    public void closePage() {
        BaseH5Activity.this.finish();
    }

    /**
     * Default hooks: openPage reports not handled, useParentView returns true and getDeviceId_2
     * returns null.
     */
    public boolean openPage(String pageFrom,String pageTag,String biz){
        return false;
    }

    public boolean useParentView(){
        return true;
    }

    public String getDeviceId_2(){
        return null;
    }

    /**
     * 请求权限
     */
    public void requestRunPermission(String[] permissions, PermissionListener listener) {
        // Only one listener is kept. Each call replaces it, and onRequestPermissionsResult reports
        // to whichever was stored last.
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked against the application context, and only the ungranted
            // ones are requested. For example, with camera granted and microphone not, only
            // microphone is requested, and a later denial lists just that one.
            if (ContextCompat.checkSelfPermission(IPCamApplication.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                //未授予该权限
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            //未授予的权限，去申请
            ActivityCompat.requestPermissions(BaseH5Activity.this, permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUESTCODE);
        } else {
            //权限均已授予,回调权限申请结果
            mListener.onGranted();
        }
    }

    public interface PermissionListener {

        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUESTCODE:
                // An empty result array, as on a cancelled request, calls neither callback.
                // Otherwise any single denial sends all denied names to onDenied instead of
                // onGranted.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        //授权结果
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        mListener.onGranted();
                    } else {
                        mListener.onDenied(deniedPermissions);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false by default, meaning the message was not handled here.
     */
    protected boolean handleH5Message(JSONObject params, CallBackFunction function) {
        return false;
    }
}
