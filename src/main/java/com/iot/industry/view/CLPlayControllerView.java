package com.iot.industry.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Control bar of a video: play/pause box, played time, progress bar (0 to 1000), length and
 * full-screen box. The set...Checked calls only show a state that the screen has already brought
 * about, so they do not call the box listeners.
 */
public class CLPlayControllerView extends LinearLayout {

    private final CheckBox mPlayCheckBox;
    private final TextView mCurrentText;
    private final SeekBar mSeekBar;
    private final TextView mDurationText;
    private final CheckBox mFullScreenCheckBox;
    private CompoundButton.OnCheckedChangeListener mPlayListener;
    private CompoundButton.OnCheckedChangeListener mFullScreenListener;
    private String mCurrent = "";

    public CLPlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        mPlayCheckBox = new CheckBox(context);
        StateListDrawable playButton = new StateListDrawable();
        playButton.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(android.R.drawable.ic_media_pause));
        playButton.addState(new int[]{}, getResources().getDrawable(android.R.drawable.ic_media_play));
        mPlayCheckBox.setButtonDrawable(playButton);
        addView(mPlayCheckBox);

        mCurrentText = new TextView(context);
        mCurrentText.setTextColor(Color.WHITE);
        addView(mCurrentText);

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(1000);
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mDurationText = new TextView(context);
        mDurationText.setTextColor(Color.WHITE);
        addView(mDurationText);

        mFullScreenCheckBox = new CheckBox(context);
        mFullScreenCheckBox.setButtonDrawable(android.R.drawable.ic_menu_zoom);
        addView(mFullScreenCheckBox);
    }

    public void setPlayCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
        mPlayListener = listener;
        mPlayCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setFullScreenCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
        mFullScreenListener = listener;
        mFullScreenCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setPlayCheckBoxChecked(boolean checked) {
        mPlayCheckBox.setOnCheckedChangeListener(null);
        mPlayCheckBox.setChecked(checked);
        mPlayCheckBox.setOnCheckedChangeListener(mPlayListener);
    }

    public void setFullScreenChecked(boolean checked) {
        mFullScreenCheckBox.setOnCheckedChangeListener(null);
        mFullScreenCheckBox.setChecked(checked);
        mFullScreenCheckBox.setOnCheckedChangeListener(mFullScreenListener);
    }

    public void setSeekBarEnable(boolean enable) {
        mSeekBar.setEnabled(enable);
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setCurrentText(String text) {
        mCurrent = text;
        mCurrentText.setText(text);
    }

    /** Shows the last played time given to setCurrentText again. */
    public void refreshCurrentText() {
        mCurrentText.setText(mCurrent);
    }

    public void setDurationText(String text) {
        mDurationText.setText(text);
    }

    /** The screen turned to landscape (full screen), by the box or by the sensor. */
    public void adjustLandView() {
        setFullScreenChecked(true);
    }

    /** The screen turned back to portrait. */
    public void adjustPortraitView() {
        setFullScreenChecked(false);
    }

    /** Whether a touch at these screen coordinates lands on the shown full-screen box. */
    public boolean isTouchFullScreen(float rawX, float rawY) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        mFullScreenCheckBox.getLocationOnScreen(location);
        return rawX >= location[0] && rawX <= location[0] + mFullScreenCheckBox.getWidth()
                && rawY >= location[1] && rawY <= location[1] + mFullScreenCheckBox.getHeight();
    }
}
