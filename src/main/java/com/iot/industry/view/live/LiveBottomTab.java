/*
 * A bottom-bar tab made of an icon and a label inflated from a layout and set up from XML
 * attributes for name, label visibility, icon and a disable flag. Enabled and selected states are
 * passed on to both child views so their state-dependent drawables and colours follow the tab.
 */
package com.iot.industry.view.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.industry.R;

public class LiveBottomTab extends RelativeLayout {
    private TextView mTextView;
    private ImageView mImageView;
    private View rootView;

    private String name;
    private boolean visible = true;
    private Drawable imageSrc;
    private boolean enalbe = true;

    public LiveBottomTab(Context context) {
        this(context, null);
    }

    public LiveBottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this tab passed as root, the layout's views are attached to the tab and the tab
        // itself is returned, so rootView refers to this tab.
        rootView = mInflater.inflate(R.layout.ref_custom_item_live_bottom, this);

        if (attrs != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LiveBottomTab, 0, 0);
            try {
                name = ta.getString(R.styleable.LiveBottomTab_ltb_name);
                visible = ta.getBoolean(R.styleable.LiveBottomTab_ltb_visible, true);
                imageSrc = ta.getDrawable(R.styleable.LiveBottomTab_ltb_imageSrc);
                // The XML flag means disabled, so it is inverted; without the attribute the tab is
                // enabled.
                enalbe = !ta.getBoolean(R.styleable.LiveBottomTab_ltb_disable, false);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                ta.recycle();
            }
        }

        initView();
    }

    private void initView() {
        mTextView = (TextView) rootView.findViewById(R.id.tv_item);
        mImageView = (ImageView) rootView.findViewById(R.id.iv_item);

        if (TextUtils.isEmpty(name)) {
            mTextView.setVisibility(GONE);
        } else {
            mTextView.setText(name);
        }

        // The visible attribute decides the final label visibility, so an empty name with visible
        // true ends up VISIBLE again with no text.
        mTextView.setVisibility(visible ? VISIBLE : GONE);

        if (imageSrc != null) {
            mImageView.setImageDrawable(imageSrc);
        }

        // Goes through the override below, so both children get the initial enabled state too.
        setEnabled(enalbe);
    }

    public void setText(int resID) {
        mTextView.setText(resID);
    }

    public void setTextVisibility(int visibility) {
        mTextView.setVisibility(visibility);
    }

    public void setImageDrawable(int resid) {
        mImageView.setImageDrawable(getResources().getDrawable(resid));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        mImageView.setEnabled(enabled);
    }

    /**
     * Picks the entry for this level when the icon is a level-list drawable.
     */
    public void setImageLevel(int level) {
        mImageView.setImageLevel(level);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passing selection to the children lets their selector drawables and colours switch with
        // the tab.
        mImageView.setSelected(selected);
        mTextView.setSelected(selected);
    }

    public View getImageView() {
        return mImageView;
    }
}
