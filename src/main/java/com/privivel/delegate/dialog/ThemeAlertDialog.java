/*
 * Builds and shows a centered, custom-styled alert dialog. Builder collects a title, a message or
 * custom view, two button labels and their listeners. create makes the dialog, links it back to
 * the builder, and fills a DialogHolder that inflates theme_custom_dialog and owns its views.
 * Setters called after create, on the builder or through the dialog's forwarding methods, update
 * those views in place. show displays only for a live Activity and sizes the window to three
 * quarters of the screen, and each button calls its listener and then dismisses.
 */
package com.privivel.delegate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivel.delegate.R;

public class ThemeAlertDialog extends Dialog {
    /**
     * Set by Builder.create; for dialogs made any other way it stays null and the forwarding
     * setters do nothing.
     */
    private Builder mBuilder;
    /**
     * Only the theme constructor sets this, and only when given an Activity; without it show
     * displays nothing.
     */
    private Activity mActivity;

    protected ThemeAlertDialog(Context context) {
        super(context);
    }

    protected ThemeAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected ThemeAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void show() {
        // Returns silently, so callers get no sign that the dialog was skipped.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity.isDestroyed()) {
                return;
            }
        }
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Width uses the display height in landscape and the width in portrait; a portrait screen
        // 1080 px wide gives 1080 * 3 / 4 = 810.
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//   判断横竖屏
            params.width = getContext().getResources().getDisplayMetrics().heightPixels * 3 / 4;
        } else {
            params.width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Forwards to Builder.setTitle only for dialogs made by create.
     */
    @Override
    public void setTitle(int titleId) {
        if (mBuilder != null) {
            mBuilder.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        if (mBuilder != null) {
            mBuilder.setTitle(title == null ? null : title.toString());
        }
    }

    public void setMessage(String message) {
        if (mBuilder != null) {
            mBuilder.updateMessage(message);
        }
    }

    /**
     * Any which other than BUTTON_POSITIVE, BUTTON_NEUTRAL included, fills the negative slot.
     */
    public void setButton(int which, String text, DialogInterface.OnClickListener listener) {
        if (mBuilder == null) {
            return;
        }
        if (Dialog.BUTTON_POSITIVE == which) {
            mBuilder.setPositiveButton(text, listener);
        } else {
            mBuilder.setNegativeButton(text, listener);
        }
    }

    /**
     * Needs a dialog from Builder.create, since it reads the builder's holder; any non-positive
     * which returns the negative button.
     */
    public Button getButton(int which) {
        if (Dialog.BUTTON_POSITIVE == which) {
            return mBuilder.mDialogHolder.positiveButton;
        }
        return mBuilder.mDialogHolder.negativeButton;
    }

    /**
     * Keeps the inflated views so text, visibility and listeners can still change after create.
     */
    static class DialogHolder {
        public View layout;
        TextView txtTitle;
        LinearLayout layContent;
        TextView txtcontentView;
        Button positiveButton, negativeButton;
        View bottom, dividerRight;
        private Dialog dialog;

        public DialogHolder(Dialog dialog) {
            this.dialog = dialog;
            // Inflated from the application context with no parent; create later sets this layout
            // as the dialog content.
            layout = LayoutInflater.from(dialog.getContext().getApplicationContext()).inflate(R.layout.theme_custom_dialog, null);
            txtTitle = (TextView) layout.findViewById(R.id.title);
            layContent = (LinearLayout) layout.findViewById(R.id.content);
            txtcontentView = (TextView) layout.findViewById(R.id.message);
            bottom = layout.findViewById(R.id.bottom);
            positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            dividerRight = layout.findViewById(R.id.divider1);
        }

        /**
         * A non-empty message wins: the view is used only when the message is empty, and then
         * replaces everything in the content container.
         */
        public DialogHolder setContent(View view, CharSequence message) {
            if (!TextUtils.isEmpty(message)) {
                txtcontentView.setText(message);
            } else if (view != null) {
                layContent.removeAllViews();
                layContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // LinkMovementMethod lets link spans in the message respond to taps.
            txtcontentView.setMovementMethod(LinkMovementMethod.getInstance());
            return this;
        }

        public DialogHolder setTitle(String title) {
            txtTitle.setText(title);
            // An empty or null title hides the title row.
            if (TextUtils.isEmpty(title)) {
                txtTitle.setVisibility(View.GONE);
            } else {
                txtTitle.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public DialogHolder setBottom(String positiveButtonText, String negativeButtonText,
                                     DialogInterface.OnClickListener positiveButtonClickListener,
                                     DialogInterface.OnClickListener negativeButtonClickListener) {
            // The bar hides when both labels are empty. Each button and the right divider follow
            // their own label, and a null listener still gets a click handler that dismisses.
            bottom.setVisibility(TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText) ? View.GONE : View.VISIBLE);
            positiveButton.setVisibility(TextUtils.isEmpty(positiveButtonText) ? View.GONE : View.VISIBLE);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(new ViewClickLister(dialog, positiveButtonClickListener));
            negativeButton.setVisibility(TextUtils.isEmpty(negativeButtonText) ? View.GONE : View.VISIBLE);
            dividerRight.setVisibility(TextUtils.isEmpty(negativeButtonText) ? View.GONE : View.VISIBLE);
            negativeButton.setText(negativeButtonText);
            negativeButton.setOnClickListener(new ViewClickLister(dialog, negativeButtonClickListener));
            return this;
        }


        class ViewClickLister implements View.OnClickListener {
            private DialogInterface.OnClickListener listener;
            private Dialog dialog;

            public ViewClickLister(Dialog dialog, DialogInterface.OnClickListener listener) {
                this.listener = listener;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // Reports BUTTON_POSITIVE for the positiveButton id and BUTTON_NEGATIVE for any
                // other view, then dismisses whether or not a listener exists.
                if (listener != null) {
                    listener.onClick(dialog, v.getId() == R.id.positiveButton ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        }
    }

    public static class Builder {
        /**
         * Defaults to false, so dialogs are not cancelable unless this is set.
         */
        private boolean bCancelable;
        private String title;
        private CharSequence message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private Context mContext;
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;
        /**
         * Holds the dialog from the latest create; calling create again makes a new dialog and
         * holder.
         */
        private ThemeAlertDialog dialog;
        private DialogHolder mDialogHolder;
        private boolean bNeedSoftInput;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setCancelable(boolean bCancelable) {
            this.bCancelable = bCancelable;
            return this;
        }

        /**
         * Stores the text and, once create has run, updates the shown title at once.
         */
        public Builder setTopTitle(CharSequence title) {
            this.title = title.toString();
            if (mDialogHolder != null) {
                mDialogHolder.setTitle(this.title);
            }
            return this;
        }

        public Builder setTopTitle(int title) {
            return setTopTitle((String) mContext.getResources().getString(title));
        }

        public Builder setTitle(int title_resId) {
            return this.setTitle((String) mContext.getResources().getString(title_resId));
        }

        public Builder setTitle(String title) {
            return this;
        }

        /**
         * Before create this only stores the text; afterwards changes reach the screen through
         * updateMessage, which the dialog's setMessage uses.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message_resId) {
            return this.setMessage(mContext.getResources().getString(message_resId));
        }

        private void updateMessage(CharSequence msg) {
            this.message = msg;
            if (mDialogHolder != null) {
                mDialogHolder.setContent(contentView, this.message);
            }
        }

        public Builder setView(View v) {
            contentView = v;
            return this;
        }

        /**
         * Makes create pick the dialogNoBgWithSoftInput style instead of dialogNoBg.
         */
        public Builder setNeedSoftInput(boolean b) {
            this.bNeedSoftInput = b;
            return this;
        }

        /**
         * Both button setters redraw the whole bottom bar after create, passing the other button's
         * current label and listener.
         */
        public Builder setPositiveButton(String positiveButtonName, DialogInterface.OnClickListener listener) {
            positiveButtonText = positiveButtonName;
            positiveButtonClickListener = listener;
            if (mDialogHolder != null) {
                mDialogHolder.setBottom(positiveButtonText, negativeButtonText, positiveButtonClickListener,
                        negativeButtonClickListener);
            }
            return this;
        }

        public Builder setPositiveButton(int positiveButtonName_resId, DialogInterface.OnClickListener listener) {
            return this.setPositiveButton(mContext.getResources().getString(positiveButtonName_resId), listener);
        }

        public Builder setNegativeButton(String negativeButtonName, DialogInterface.OnClickListener listener) {
            negativeButtonText = negativeButtonName;
            negativeButtonClickListener = listener;
            if (mDialogHolder != null) {
                mDialogHolder.setBottom(positiveButtonText, negativeButtonText, positiveButtonClickListener,
                        negativeButtonClickListener);
            }
            return this;
        }

        public Builder setNegativeButton(int negativeButtonName_resId, DialogInterface.OnClickListener listener) {
            return this.setNegativeButton(mContext.getResources().getString(negativeButtonName_resId), listener);
        }

        /**
         * Fills the negative slot, since there is no separate neutral button.
         */
        public Builder setNeutralButton(int negativeButtonName_resId, DialogInterface.OnClickListener listener) {
            return this.setNegativeButton(mContext.getResources().getString(negativeButtonName_resId), listener);
        }

        public ThemeAlertDialog create() {
            // The style is fixed here, so setNeedSoftInput must be called before create; later
            // calls have no effect.
            dialog = new ThemeAlertDialog(mContext, bNeedSoftInput ? R.style.dialogNoBgWithSoftInput : R.style.dialogNoBg);
            dialog.setCancelable(bCancelable);
            dialog.setBuilder(this);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // The holder needs the dialog for its context and click handlers, so it is made after
            // the dialog and before setContentView.
            mDialogHolder = new DialogHolder(dialog);
            mDialogHolder.setTitle(title);
            mDialogHolder.setContent(contentView, message);
            mDialogHolder.setBottom(positiveButtonText, negativeButtonText, positiveButtonClickListener, negativeButtonClickListener);
            dialog.setContentView(mDialogHolder.layout);
            return dialog;
        }

        /**
         * create must run first, because until then dialog is null.
         */
        public void show() {
            dialog.show();
        }
    }
}
