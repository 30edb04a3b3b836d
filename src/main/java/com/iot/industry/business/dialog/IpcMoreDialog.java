package com.iot.industry.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privivel.delegate.constant.AppSetting;
import com.iot.industry.R;

/**
 * Bottom sheet of actions for one camera tab: follow or unfollow, messages, settings, close and
 * cancel share. The constructor only stores the states. onCreate inflates the layout and hides
 * items by flags; handlerEnableState then enables or disables items by the tab state and refreshes
 * the follow and close icons, and handlerClick binds each item. Each tap forwards to the listener
 * held in a static field, which is shared by every instance and set through
 * setIIpcTabClickListener. The sheet is then dismissed whether or not a listener is set.
 */
public class IpcMoreDialog extends Dialog {

    private Context mContext;

    /**
     * Static, so the last listener set applies to all instances and outlives any one dialog. While
     * it is null, taps only dismiss the sheet.
     */
    private static IIpcTabClickListener mListener;

    private TextView mIpcFollowItemTv;
    private TextView mIpcCloseItemTv;

    private TextView mIpcSettingItemTv;

    private TextView mIpcMsgItemtv;

    private TextView mIpcCancelShare;


    /**
     * 1 means followed; any other value is treated as not followed.
     */
    private final int mStarState;
    /**
     * 1 selects the tab_tool_close icon. Other values show img_close_org, unless the close item is
     * disabled.
     */
    private final int mCloseState;
    private final boolean mTabState;
    private final boolean mIsGbDevice;
    private final boolean mCancelShare;
    private View mLastLineView;


    public IpcMoreDialog(@NonNull Context context, int starState, int closeState, boolean tabState, boolean isGbDevice,boolean cancelShare) {
        super(context, R.style.ActionSheetDialogStyle);

        this.mContext = context;
        this.mStarState = starState;
        this.mCloseState = closeState;
        this.mTabState = tabState;
        this.mIsGbDevice = isGbDevice;
        this.mCancelShare=cancelShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);


        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContentView = inflater.inflate(R.layout.ipc_follow_dialog, null);

        setContentView(dialogContentView);

        mIpcFollowItemTv = dialogContentView.findViewById(R.id.ipc_follow_item_tv);

        mIpcSettingItemTv = dialogContentView.findViewById(R.id.ipc_setting_item_tv);

        // The settings item is removed entirely when the app setting turns settings support off.
        if(!AppSetting.IS_SUPPORT_SETTING) {
            mIpcSettingItemTv.setVisibility(View.GONE);
        }


        mIpcMsgItemtv = dialogContentView.findViewById(R.id.ipc_msg_item_tv);
        mIpcCloseItemTv = dialogContentView.findViewById(R.id.ipc_close_item_tv);

        mIpcCancelShare=dialogContentView.findViewById(R.id.ipc_cancel_share_item_tv);
        mIpcCancelShare.setVisibility(mCancelShare ? View.VISIBLE:View.GONE);

        mLastLineView = dialogContentView.findViewById(R.id.last_line_view);
        // The close item is always hidden here, though its enabled state and icon are still kept
        // up to date.
        mIpcCloseItemTv.setVisibility(View.GONE);
        mLastLineView.setVisibility(mIsGbDevice ? View.GONE: View.VISIBLE);
        // Enable state must be set before the follow state is refreshed, because the close icon
        // choice reads isEnabled.
        handlerEnableState();
        handlerClick();

    }

    private void handlerEnableState() {
        // With mTabState false, the close, message and settings items are disabled; follow and
        // cancel share stay clickable.
        if (mTabState) {
            mIpcCloseItemTv.setEnabled(true);
            mIpcMsgItemtv.setEnabled(true);
            mIpcSettingItemTv.setEnabled(true);
        } else {
            mIpcCloseItemTv.setEnabled(false);
            mIpcMsgItemtv.setEnabled(false);
            mIpcSettingItemTv.setEnabled(false);
        }

        updateFollowState();

    }

    private void handlerClick() {

        mIpcFollowItemTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTabFollowClick();
            }
            dismiss();
        });

        mIpcMsgItemtv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTabMsgClick();
            }
            dismiss();
        });

        mIpcSettingItemTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTabSettingClick();
            }
            dismiss();
        });

        mIpcCloseItemTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTabCloseClick();
            }
            dismiss();
        });
        mIpcCancelShare.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTabCancelShare();
            }
            dismiss();
        });
    }


    /**
     * Uses the views found in onCreate, so it must not be called before the dialog is created. The
     * close icon is tab_tool_close when mCloseState is 1 or the close item is disabled.
     */
    public void updateFollowState() {
        mIpcFollowItemTv.setText(mContext.getResources().getString((mStarState==1 ? R.string.device_Unfollow : R.string.device_Follow)));

        Drawable starStateDrawable = mContext.getResources().getDrawable((mStarState==1 ? R.drawable.img_follw_select :R.drawable.img_follow_blue));
        mIpcFollowItemTv.setCompoundDrawablesWithIntrinsicBounds(starStateDrawable, null, null, null);

        Drawable closeStateDrawable = mContext.getResources().getDrawable((mCloseState == 1
                || !mIpcCloseItemTv.isEnabled()? R.drawable.tab_tool_close : R.drawable.img_close_org));
        mIpcCloseItemTv.setCompoundDrawablesWithIntrinsicBounds(closeStateDrawable, null, null, null);

    }

    public static void setIIpcTabClickListener(IIpcTabClickListener listener) {
        mListener = listener;
    }

    public interface IIpcTabClickListener {
        void onTabFollowClick();
        void onTabMsgClick();
        void onTabSettingClick();
        void onTabCloseClick();
        void onTabCancelShare();
    }

}
