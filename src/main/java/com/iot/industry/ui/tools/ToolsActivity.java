/*
 * Shows the app's total cache size and lets the user clear it. The size label is refreshed in
 * onResume and again after clearing. A tap on the clean entry opens a confirmation dialog whose
 * callback shows a progress circle and waits one second on the main handler. It then deletes the
 * cache on an IO thread and updates the label and shows a toast back on the UI thread.
 */
package com.iot.industry.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iot.industry.R;
import com.privivel.delegate.base.BaseActivity;
import com.privivel.delegate.database.CacheDataHelper;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.manager.HandlerManager;
import com.iot.common.util.rxjava.CommonRxTask;
import com.iot.common.util.RxJavaUtils;
import com.iot.industry.business.manager.dialog.DialogManager;

/**
 * 功能：工具
 */
public class ToolsActivity extends BaseActivity {

    private TextView cacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        cacheSizeText = findViewById(R.id.tv_cache_size);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the size on every resume keeps the label current after returning from other
        // screens.
        cacheSizeText.setText(CacheDataHelper.getTotalCacheSize(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches by view id: back finishes the screen, clean cache first asks for confirmation,
     * and other ids are ignored.
     */
    public void onClick(View view) {
        if (R.id.iv_back == view.getId()) {
            finish();
        } else if (R.id.tv_clean_cache == view.getId()) {
            DialogManager.showDeleteCacheDialog(this, this::startCleanCache);
        }
    }

    private void startCleanCache() {

        // The loading dialog stays up until doInUIThread dismisses it.
        DialogUtils.showProgressCircle(this, getString(R.string.cleaning_cache));

        // The delete starts 1000 ms later, so the progress circle stays visible for at least that
        // long.
        HandlerManager.getMainThreadHandler().postDelayed(this::cleanCacheAsync, 1000);
    }

    private void cleanCacheAsync() {

        // Deleting the cache runs in doInIOThread off the main thread; the size label and toast
        // are updated in doInUIThread.
        RxJavaUtils.executeRxTask(new CommonRxTask<String>("") {

            @Override
            public void doInIOThread() {
                super.doInIOThread();
                CacheDataHelper.clearAllCache(ToolsActivity.this);
            }

            @Override
            public void doInUIThread() {
                super.doInUIThread();
                DialogUtils.hideProgressCircle();
                cacheSizeText.setText(CacheDataHelper.getTotalCacheSize(ToolsActivity.this));
                UIApiUtils.showCacheToast(ToolsActivity.this);
            }
        });
    }

}
