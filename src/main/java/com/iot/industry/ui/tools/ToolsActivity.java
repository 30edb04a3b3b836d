package com.iot.industry.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iot.industry.R;
import com.iot.industry.utils.LoadingDialogUtils;
import com.iot.industry.utils.ToastUtils;
import com.iot.industry.business.database.CacheManager;
import com.iot.industry.business.manager.dialog.ConfirmDialog;
import com.iot.industry.module.handler.MainHandler;
import com.iot.industry.module.task.CallHelper;
import com.iot.industry.module.task.SimpleAsyncTask;
import com.iot.industry.ui.base.BaseActivity2;

/**
 * 功能：工具
 */
public class ToolsActivity extends BaseActivity2 {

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
        // Reread on every resume so the size is current after returning from other screens.
        cacheSizeText.setText(CacheManager.getCacheSize(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View view) {
        if (R.id.iv_back == view.getId()) {
            finish();
        } else if (R.id.tv_clean_cache == view.getId()) {
            // Clearing starts only after the user confirms in the dialog.
            ConfirmDialog.show(this, this::startCleanCache);
        }
    }

    private void startCleanCache() {

        // The loading dialog stays up until onPostExecute dismisses it.
        LoadingDialogUtils.show(this, getString(R.string.cleaning_cache));

        // Clearing is delayed by 1000 ms on the main handler, so the loading dialog is visible for
        // at least a second before work starts.
        MainHandler.getHandler().postDelayed(this::cleanCacheAsync, 1000);
    }

    private void cleanCacheAsync() {

        // Deleting the cache runs in doInBackground off the main thread; the size label and toast
        // are updated in onPostExecute.
        CallHelper.execute(new SimpleAsyncTask<String>("") {

            @Override
            public void doInBackground() {
                super.doInBackground();
                CacheManager.clearCache(ToolsActivity.this);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                LoadingDialogUtils.dismiss();
                // The size is read again after clearing, so the label shows what remains rather
                // than assuming zero.
                cacheSizeText.setText(CacheManager.getCacheSize(ToolsActivity.this));
                ToastUtils.showCacheCleared(ToolsActivity.this);
            }
        });
    }

}
