/*
 * Builds a modal dialog with a thumbnail, an editable name field and cancel and save buttons. The
 * caller passes the starting name and a callback through setVideoName, then calls create() to
 * inflate the layout, wire the buttons and prefill the field. Cancel hides the keyboard, notifies
 * the callback and dismisses the dialog. Save hides the keyboard and hands over the trimmed name
 * but leaves the dialog open, so the caller closes it through getDialog().
 */
package com.iot.industry.view.dailog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;

public class ClipDialog extends Dialog {

    public ClipDialog(Context context, int theme) {
        super(context, theme);
    }

    public ClipDialog(Context context) {
        super(context);
    }

    public static class Builder {

        /**
         * 按钮事件接口
         */
        public interface IButtonClick {
            void cancelClick();

            /**
             * Gets the field text with surrounding whitespace trimmed, so the name can be empty.
             */
            void sureClick(String name);
        }

        private Context context;
        private ClipDialog dialog;
        private Button btn_cancel;
        private Button btn_save;
        private ImageView clip_item_iv_thumbail;
        private EditText clip_item_name;
        private IButtonClick buttonClick;
        /**
         * Read only inside create(), so a name set after create() never reaches the field.
         */
        private String editTextString;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Returns this for chaining; the callback field is read at click time, so replacing it
         * after create() still takes effect.
         */
        public Builder setVideoName(String editTextString, IButtonClick buttonClick) {
            this.buttonClick = buttonClick;
            this.editTextString = editTextString;
            return this;
        }

        /**
         * Each call builds a new dialog and view and overwrites the stored references; touches
         * outside the dialog do not close it.
         */
        public ClipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new ClipDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            View view = inflater.inflate(R.layout.new_clip_vedio_dialog, null);
            clip_item_iv_thumbail = (ImageView) view.findViewById(R.id.clip_item_iv_thumbail);
            clip_item_name = (EditText) view.findViewById(R.id.clip_item_name);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_save = (Button) view.findViewById(R.id.btn_save);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenUtils.hideSoftKeyboard(context, clip_item_name);
                    if (buttonClick != null) {
                        buttonClick.cancelClick();
                    }
                    // Dismissal comes after the callback, so the callback runs while the dialog is
                    // still shown.
                    dialog.dismiss();
                }
            });

            // Skipped for null or empty, leaving the layout's own text, e.g. a name of "clip01" is
            // set and its cursor goes to index 6.
            if (!TextUtils.isEmpty(editTextString)) {
                String mName = editTextString + "";
                clip_item_name.setText(mName);
                clip_item_name.setSelection(mName.length());
            }
            clip_item_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Unlike cancel, this listener never dismisses the dialog.
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenUtils.hideSoftKeyboard(context, clip_item_name);
                    if (buttonClick != null) {
                        buttonClick.sureClick(clip_item_name.getText().toString().trim());
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Null until create() has run.
         */
        public ClipDialog getDialog() {
            return dialog;
        }

        /**
         * Lets the caller load an image into the thumbnail; null before create().
         */
        public ImageView getClip_item_iv_thumbnail() {
            return clip_item_iv_thumbail;
        }
    }
}
