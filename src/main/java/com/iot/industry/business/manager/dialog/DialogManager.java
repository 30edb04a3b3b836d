/*
 * Static helpers that build and show the app's dialogs and its device-management popup, wiring
 * each button to an optional callback. Most dialogs come from UIApiUtils.createAlertBuilder and
 * differ in text, cancelability and which callback each button runs; a null callback is skipped.
 * The privacy-policy dialog and the popup read or write the "GeneralInfo" EncryptPreference store,
 * and the popup's list-mode toggle posts a DataChangedEvent on EventBus. changeSoftKeyPopWindow
 * positions the popup content and runs again on every global layout of the activity window.
 */
package com.iot.industry.business.manager.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivel.delegate.dialog.ThemeAlertDialog;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.JumpUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.ActivityLifeCallbackManager;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.business.dialog.IpcMoreDialog;
import com.iot.industry.view.NoLineClickSpan;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DialogManager {

    /**
     * Shows an alert with a single OK button that runs the caller's listener, if any. Below API 11
     * the plain builder is used; otherwise the holo light theme is applied.
     */
    @TargetApi(11)
    public static void showWarningAndExit(Context context, String title, String message, DialogInterface.OnClickListener callback) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(dialog, which);
                }
            }
        };
        if (SystemUtils.getVersionNO() < 11) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.common_btn_ok, clickListener).create();
            // Not cancelable, so back press and outside touches cannot close it; only OK does.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.common_btn_ok, clickListener).create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
    /*
    *   清除缓存弹窗
    * */
    public static void showDeleteCacheDialog(Activity context, OnPositiveCallback callback){
        // Cache-clearing confirmation: OK runs the callback before dismissing, and Cancel only
        // dismisses.
        Dialog destroyDataDialog = UIApiUtils.createAlertBuilder(context)
                .setMessage(R.string.confirm_clean_cache_content)
                .setPositiveButton(R.string.common_btn_ok, (dialog, which)->{
                    if(callback != null){
                        callback.callback();
                    }
                    dialog.dismiss();
                }).setNegativeButton(R.string.common_cancel, (dialog, which)->{
                    dialog.dismiss();
                }).create();
        destroyDataDialog.show();
    }

    /**
     * Forced-update failure: Try again runs the callback, and Later only closes the dialog. The
     * dialog is not cancelable, so the user has to pick one of the two buttons.
     */
    public static void showMandatoryUpgradeFailedDialog(Context context, OnPositiveCallback callback) {
        Dialog dialog = UIApiUtils.createAlertBuilder(context)
                .setMessage(context.getString(R.string.homepage_force_update_failed_ed))
                .setPositiveButton(R.string.common_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.callback();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.common_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same as the mandatory variant, but with a title, and Later also runs negativeCallback when
     * one is given.
     */
    public static void showOptionalUpgradeFailedDialog(Context context, OnPositiveCallback callback, OnNegativeCallback negativeCallback) {
        Dialog dialog = UIApiUtils.createAlertBuilder(context)
                .setTitle(context.getString(R.string.common_oh))
                .setMessage(context.getString(R.string.homepage_normal_update_failed_ed))
                .setPositiveButton(R.string.common_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.callback();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.common_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeCallback != null) {
                            negativeCallback.callback();
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Plain success notice; back press, an outside touch or the OK button each just close it.
     */
    public static void showUpdateSuccessDialog(Context context) {
        Dialog dialog = UIApiUtils.createAlertBuilder(context)
                .setTitle(R.string.homepage_dialog_update_success_title)
                .setMessage(R.string.homepage_dialog_update_success_content)
                .setPositiveButton(context.getString(R.string.homepage_dialog_update_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Generic OK/Cancel dialog built from string resource ids; pass -1 as title to omit the top
     * title. Each button runs its callback, if any, and then dismisses.
     */
    public static void showCommonDialog(Context context, int title, int message, OnPositiveCallback callback, OnNegativeCallback negativeCallback) {
        ThemeAlertDialog.Builder builder = UIApiUtils.createAlertBuilder(context);
        if (title != -1) {
            builder.setTopTitle(title);
        }
        Dialog dialog = builder
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.callback();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeCallback != null) {
                            negativeCallback.callback();
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows the policy text with the policy name turned into a colored link that opens the policy
     * page. Agree stores the acceptance flag and runs the callback; Disagree calls exitApp(0).
     */
    public static void showPrivacyPolicy(Activity context, OnPositiveCallback callback) {
        // The policy name is substituted into the content template, then searched for again to
        // find where the link span goes.
        String content = String.format(Locale.getDefault(), context.getString(R.string.privacy_policy_content), context.getString(R.string.login_privacy_policy));
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(context.getString(R.string.login_privacy_policy));
        // If the formatted text does not contain the name, indexOf gives -1 and the message is
        // shown without a link or color.
        if (start != -1) {
            // Example: a name found at index 12 with length 14 gives the span range 12 to 26, with
            // the end excluded.
            int end = start + context.getString(R.string.login_privacy_policy).length();
            spannableString.setSpan(new NoLineClickSpan(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(JumpUtils.createPrivacyPolicyIntent(context));
                }
            }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_btn)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Dialog dialog = UIApiUtils.createAlertBuilder(context)
                .setTopTitle(R.string.login_privacy_policy)
                .setMessage(spannableString)
                .setPositiveButton(R.string.privacy_policy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then saves SHOW_PRIVACY_POLICY as true in the
                        // "GeneralInfo" store before handing control to the callback.
                        dialog.dismiss();
                        EncryptPreference.getInstance(context, "GeneralInfo")
                                .putBoolean("SHOW_PRIVACY_POLICY", true)
                                .commit();
                        if (callback != null) {
                            callback.callback();
                        }
                    }
                })
                .setNegativeButton(R.string.privacy_policy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining goes straight to exitApp(0), and the acceptance flag is not
                        // written.
                        ActivityLifeCallbackManager.getInstance().exitApp(0);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Run when the confirming button is clicked; every helper here accepts null and then skips it.
     */
    public interface OnPositiveCallback {
        void callback();
    }

    /**
     * Run when the declining button is clicked, in the helpers that accept one; null is skipped.
     */
    public interface OnNegativeCallback {
        void callback();
    }


    /**
     * Builds a new IpcMoreDialog from the list position, the count and the permission flags, and
     * shows it; no reference is kept.
     */
    public static void showIpcMoreDialog(Context context, int position, int count, boolean hasBindCall, boolean isSelf, boolean isGuest) {
        IpcMoreDialog mIpcMoreDialog = new IpcMoreDialog(context, position, count, hasBindCall, isSelf, isGuest);
        mIpcMoreDialog.show();
    }

    /**
     * 功能关于添加ipc的点击右上角加号的列表
     *
     * @param loginByFollow 是否从关注页面跳转为选择 是
     */
    public static void showManagerPopWindow(View view, Activity context, boolean loginByFollow) {
        View popView = LayoutInflater.from(context).inflate(R.layout.fragment_manager_popwindow_layout, null);
        RelativeLayout mPopContentRl = popView.findViewById(R.id.pop_content_rl);
        TextView mAddIpcTv = popView.findViewById(R.id.add_ipc_tv);
        TextView mMutipleIpcTv = popView.findViewById(R.id.mul_ipc_tv);
        TextView singleOrMutipleIpcTv = popView.findViewById(R.id.single_mul_tv);
        FrameLayout mPopManagerRl = popView.findViewById(R.id.pop_manager_rl);
        EncryptPreference encryptPreference = EncryptPreference.getInstance(context, "GeneralInfo");
        // The stored flag, false by default, picks the icon and label of the list-mode entry; the
        // toggle below writes its inverse.
        boolean isSingleShow = encryptPreference.getBoolean(".ipc_show_mul_state", false);
        Drawable drawable = context.getResources().getDrawable(isSingleShow ? R.drawable.img_pop_single : R.drawable.img_pop_mul);
        singleOrMutipleIpcTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        singleOrMutipleIpcTv.setText(isSingleShow ? context.getResources().getString(R.string.strorelist_single_list) : context.getResources().getString(R.string.strorelist_multiple_list));
        // Positions the content once before showing; the layout listener below repeats this
        // whenever the window lays out again.
        changeSoftKeyPopWindow(mPopContentRl, context);
        // Full-screen and focusable; a tap on mPopManagerRl dismisses it.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_back4c_shape));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the right edge of the window and shifted 300 px down.
        popupWindow.showAtLocation(view, Gravity.RIGHT, 0, 300);
        ViewTreeObserver mViewTreeObserver = context.getWindow().getDecorView().getViewTreeObserver();
        // Reruns the margin adjustment on every global layout of the decor view, so the margins
        // follow changes in navigation bar visibility.
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                changeSoftKeyPopWindow(mPopContentRl, context);
            }
        };
        mViewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        mAddIpcTv.setOnClickListener(v -> {
            // Without a network connection a toast is shown and the popup stays open.
            if (!NetworkManager.isNetworkConnected()) {
                UIApiUtils.showNewStyleToast(context, context.getString(R.string.network_connect_fail), 0);
                return;
            }
            context.startActivity(JumpUtils.createAddDeviceIntent(context, "addModeList"));
            popupWindow.dismiss();
        });
        mMutipleIpcTv.setOnClickListener(v -> {

            // When the popup is opened from the follow page, an extra tells the multi-player page
            // where the user came from.
            if(loginByFollow){
                Intent intent = new Intent();
                intent.putExtra(".go_mul_play_page_form_follow_page",true);
                JumpUtils.JumpToMulPlayerPage(context,intent);
            }else{
                JumpUtils.JumpToMulPlayerPage(context);
            }
            popupWindow.dismiss();
        });
        singleOrMutipleIpcTv.setOnClickListener(v -> {
            // Writes the inverse of the value read when the popup opened, announces the new value
            // on EventBus, then closes the popup.
            encryptPreference.putBoolean(".ipc_show_mul_state", !isSingleShow);
            encryptPreference.commit();
            EventBus.getDefault().post(new DataChangedEvent(20, !isSingleShow));
            popupWindow.dismiss();
        });
        mPopManagerRl.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }

    /**
     * 修改当是否有虚拟按键的时候位置
     */
    private static void changeSoftKeyPopWindow(View contentView, Activity context) {
        // Sets the content's margins in dp converted to px. The top is 40 dp when a navigation bar
        // is shown or the phone has a notch, 64 dp when soft keys exist but neither applies, and
        // 40 dp when there are no soft keys; the right margin is always 12 dp.
        int top ;
        int distancetop = 40;
        int distanceRigth = 12;
        if (ScreenUtils.isHaveSoftKey(context)) {
            // Example: soft keys present, bar hidden and no notch give top 0, and so a 64 dp top
            // margin.
            boolean showNavi = ScreenUtils.checkNavigationBarShow(context, context.getWindow()) || ScreenUtils.hasNotchInPhone(context);
            top = showNavi ? 1 : 0;
            // The cast requires the content view's parent to be a FrameLayout; any other parent
            // type throws ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dip2px(context, top == 0 ? 64 : distancetop);
            layoutParams.rightMargin = ScreenUtils.dip2px(context, distanceRigth);
            contentView.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dip2px(context, distancetop);
            layoutParams.rightMargin = ScreenUtils.dip2px(context, distanceRigth);
            contentView.setLayoutParams(layoutParams);
        }
    }
}
