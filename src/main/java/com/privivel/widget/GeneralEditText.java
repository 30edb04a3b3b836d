/*
 * An EditText that can take its cursor drawable from a custom textCursorDrawable XML attribute.
 * When the attribute is present, it writes the resource id into TextView's private
 * mCursorDrawableRes field by reflection. If that write fails, the stack trace is printed and the
 * default cursor stays in place. The one-argument constructor has no attributes, so it never
 * applies a custom cursor.
 */
package com.privivel.widget;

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
        applyCursorDrawable(context, attrs);
    }

    public GeneralEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCursorDrawable(context, attrs);
    }

    private void applyCursorDrawable(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GeneralEditText);
        // Zero is the fallback when the attribute is absent, and it skips the reflection step.
        int rscId = a.getResourceId(R.styleable.GeneralEditText_textCursorDrawable, 0);
        if (rscId != 0) {
            // Sets the cursor drawable through TextView's private field
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(this, rscId);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        // The TypedArray is recycled on every path because the reflection exception is caught
        // above.
        a.recycle();
    }
}
