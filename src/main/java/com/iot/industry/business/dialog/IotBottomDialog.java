/*
 * Base for bottom-anchored action-sheet dialogs. A subclass supplies the layout id, its own view
 * setup and a completion check, and this class wires shared cancel and finish buttons around them.
 * onCreate sets the layout, then init looks up the optional cancel_tv and finish_tv views and
 * calls initViews, and finally the window is pinned to the bottom and sized to the display width.
 * The finish button closes the dialog only when onComplete returns true, so a subclass can keep it
 * open. Results go out through FinishChooseClickListener.
 */
package com.iot.industry.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;

public abstract class IotBottomDialog extends Dialog {

    public Context mContext;
    public TextView mCancelTv = null;
    public TextView mFinishTv = null;
    public FinishChooseClickListener finishListener;
    /**
     * Passed to setCancelable in onCreate; nothing in this class changes it from true.
     */
    private boolean canCancel = true;

    abstract int getDialogLayoutId();

    abstract void initViews();

    /**
     * Return true to let the finish button dismiss the dialog, false to keep it open.
     */
    abstract boolean onComplete();

    public IotBottomDialog(Context context, int res, FinishChooseClickListener listener) {
        super(context, res);
        this.mContext = context;
        this.finishListener = listener;
    }

    public IotBottomDialog(Context context, FinishChooseClickListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.finishListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(canCancel);
        setContentView(getDialogLayoutId());
        // Must follow setContentView, because init looks up the buttons inside the layout just
        // set.
        init();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值

        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        Activity activity = (Activity) mContext;
        boolean isHaveSoftKey = ScreenUtils.isHaveSoftKey(activity);
        boolean isScreenPortrait = ScreenUtils.isScreenPortrait(mContext);
        boolean hasNotchInVivo = ScreenUtils.hasNotchInVivo(mContext);
        int softKeyHeight = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Only in landscape, with both ScreenUtils checks true and a window manager available, is
        // the soft key height taken off. Example: a display 2340 wide with a 126-pixel soft key
        // area gives a width of 2214. Otherwise the dialog spans the full display width.
        if (windowManager != null && !isScreenPortrait && hasNotchInVivo && isHaveSoftKey) {
            softKeyHeight = ScreenUtils.hasSoftKeys(windowManager);

        }
        p.width = d.getWidth()- softKeyHeight;
        dialogWindow.setAttributes(p);     //设置生效

    }

    public void init() {
        mCancelTv = findViewById(R.id.cancel_tv);
        mFinishTv = findViewById(R.id.finish_tv);
        if (mCancelTv != null) {
            mCancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (mFinishTv != null) {
            mFinishTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onComplete()) {
                        dismiss();
                    }
                }
            });
        }
        initViews();
    }


    public interface FinishChooseClickListener {
        /**
         * IotMinuteSecondDialog passes the duration in milliseconds as the first string and the
         * formatted "MM:SS" time as the second.
         */
        void finishClick(String number0, String number1);
    }
}
