package com.iot.industry.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.iot.industry.R;

/**
 * Dialog for naming a saved pan-tilt position, showing a thumbnail and a name field in a reused
 * clip layout. Both buttons hide the soft keyboard and then report to the IButtonClick listener;
 * save passes the trimmed name, which can be empty. Neither button dismisses the dialog in this
 * class. updateImageView and resetEditText let the caller refresh the thumbnail and clear the name
 * between uses.
 */
public class PTZSaveDialog extends Dialog {

    private IButtonClick buttonClick;

    private ImageView ivPTZLocationThumbail;
    private EditText etPTZLocationName;

    private Button btn_cancel;
    private Button btn_save;

    private Context mContext;

    public interface IButtonClick {
        void cancelClick();
        void sureClick(String s);
    }

    public PTZSaveDialog(Context context, int themeResId, IButtonClick listener) {
        super(context, themeResId);
        this.buttonClick = listener;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.new_clip_vedio_dialog, null);

        ivPTZLocationThumbail = view.findViewById(R.id.clip_item_iv_thumbail);
        etPTZLocationName = view.findViewById(R.id.clip_item_name);
        // Replaces the layout's own hint with the position-name prompt.
        etPTZLocationName.setHint(mContext.getResources().getString(R.string.refactor_ptz_dialog_input_name_hint));
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_save = view.findViewById(R.id.btn_save);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap has no effect, not even hiding the keyboard.
                if (buttonClick != null) {
                    hideSoftInput();
                    buttonClick.cancelClick();
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClick != null) {
                    hideSoftInput();
                    buttonClick.sureClick(etPTZLocationName.getText().toString().trim());
                }
            }
        });

        setContentView(view);
    }

    /**
     * Uses the name field's window token, so it works only after onCreate has found that field.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPTZLocationName.getWindowToken(), 0);
    }

    public void updateImageView(Bitmap bp) {
        // A null bitmap leaves the current thumbnail unchanged. The image view exists only after
        // onCreate.
        if (bp == null) {
            return ;
        }
        ivPTZLocationThumbail.setImageBitmap(bp);
    }

    public void resetEditText() {
        // Does nothing before onCreate has run, since the field is still null then.
        if (etPTZLocationName != null) {
            etPTZLocationName.setText("");
        }
    }
}
