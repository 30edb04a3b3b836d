/*
 * Tap-to-toggle talk control that inflates its layout into itself, finds the label, timer and
 * image, and starts disabled outside the layout editor. A tap on the image flips the selected
 * state and asks the listener to start or stop talking. The caller drives showStartView and
 * showStopView, which swap the label for a running hh:mm:ss timer and back.
 */
package com.iot.industry.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.devicecomponents.AudioTalkContract;
import com.iot.industry.R;

public class AudioTalkDuplexRF extends RelativeLayout implements AudioTalkContract.AudioTalkView {
    protected ImageView ivTalk;
    protected TextView tvTalk;
    protected View rootView;
    protected Chronometer chronometer;
    private AudioTalkContract.AudioTalkListener audioTalklistener;

    public AudioTalkDuplexRF(Context context) {
        super(context);
        inflateLayout(context, null);
    }

    public AudioTalkDuplexRF(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    /**
     * Called from both constructors. initViews must run before the attribute block because it
     * assigns ivTalk. When attributes are given, index 1 of the LiveBottomTab styleable, if set,
     * replaces the image drawable, and the typed array is recycled even if reading throws.
     */
    protected void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.audio_talk_duplex_rf_view, this);

        initViews();

        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LiveBottomTab, 0, 0);
            try {
                Drawable drawable = typedArray.getDrawable(1);
                if (drawable != null) {
                    ivTalk.setImageDrawable(drawable);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    protected void initViews() {
        tvTalk = (TextView) rootView.findViewById(R.id.tv_talk_duplex_rf);
        chronometer = (Chronometer) rootView.findViewById(R.id.chm_duplex_talk_time_rf);
        // On every tick this replaces the chronometer's default text with hours, minutes and
        // seconds since its base; 3725 s elapsed gives h=1, m=(3725-3600)/60=2, s=5, shown as
        // 01:02:05.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {
                // elapsed time in seconds
                long t = (SystemClock.elapsedRealtime() - cArg.getBase()) / 1000;
                long h = t / 3600;
                long m = (t - 3600 * h) / 60;
                long s = (t - 3600 * h - m * 60) % 60;
                cArg.setText(String.format("%02d:%02d:%02d", h, m, s));
            }
        });
        chronometer.setVisibility(GONE);

        ivTalk = (ImageView) rootView.findViewById(R.id.iv_talk_duplex_rf);
        // Skipped in the layout editor so the preview shows the enabled look; at runtime the
        // control stays disabled until showEnabledView is called.
        if (!isInEditMode()) {
            showDisabledView();
        }
        ivTalk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is set. The current selection picks the action,
                // and it is flipped before the listener is told, so the listener sees the new
                // state.
                if (audioTalklistener != null) {
                    if (ivTalk.isSelected()) {
                        setSelected(false);
                        audioTalklistener.onAudioTalkStop();
                    } else {
                        setSelected(true);
                        audioTalklistener.onAudioTalkStart();
                    }
                }
            }
        });
    }

    /**
     * Selection is applied to this layout and both children so their state-dependent looks change
     * together; the tap handler, showStartView and showStopView all go through here.
     */
    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        tvTalk.setSelected(isSelected);
        ivTalk.setSelected(isSelected);
    }

    @Override
    public void setAudioTalkViewListener(AudioTalkContract.AudioTalkListener audioTalkListener) {
        this.audioTalklistener = audioTalkListener;
    }

    @Override
    public void updateDecibel(long decibel) {
    }

    @Override
    public void updateAudioTalkTime(int deltaTime) {
        int h = deltaTime / 3600;
        int m = (deltaTime - 3600 * h) / 60;
        int s = (deltaTime - 3600 * h - m * 60) % 60;

        String.format("%02d:%02d:%02d", h, m, s);
    }

    @Override
    public void showStartView() {
        setSelected(true);
        tvTalk.setVisibility(INVISIBLE);
        chronometer.setVisibility(VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    @Override
    public void showStopView() {
        setSelected(false);
        // The label reappears only if hideAudioText has not tagged it, and nothing in this class
        // clears the tag, so once hidden it stays hidden across later stops.
        if (tvTalk.getTag() == null || !((boolean) tvTalk.getTag())) {
            tvTalk.setVisibility(VISIBLE);
        }
        chronometer.setVisibility(GONE);
        chronometer.stop();
    }

    @Override
    public void hideAudioText() {
        // Sticky flag that showStopView checks before restoring the label.
        tvTalk.setTag(true);
        tvTalk.setVisibility(INVISIBLE);
    }

    @Override
    public void showEnabledView() {
        tvTalk.setEnabled(true);
        ivTalk.setEnabled(true);
    }

    @Override
    public void showDisabledView() {
        tvTalk.setEnabled(false);
        ivTalk.setEnabled(false);
    }
}
