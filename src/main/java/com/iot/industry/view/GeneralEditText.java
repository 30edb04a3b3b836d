/*
 * An EditText whose XML attribute can set a custom cursor drawable. Constructors that receive
 * attributes pass them to applyAttributes, which writes the resource id into TextView's private
 * cursor field by reflection. The context-only constructor keeps the default cursor.
 */
package com.iot.industry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iot.industry.R;

import java.lang.reflect.Field;

public class GeneralEditText extends AppCompatEditText {

    public GeneralEditText(Context context) {
        super(context);
    }

    public GeneralEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public GeneralEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GeneralEditText);

        // Index 0 of the GeneralEditText styleable is read as a resource id; 0 means the attribute
        // is absent and the cursor is left unchanged.
        int resid = a.getResourceId(0, 0);

        if (resid != 0) {
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(GeneralEditText.this, resid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        a.recycle();
    }

}
