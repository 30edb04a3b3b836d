/*
 * Push-to-talk control that inflates its layout into itself and wires an inner AudioTalkImageView
 * to a bridge listener. The bridge turns hold and release into contract start and stop calls.
 * showStartView and showStopView only set the image's selected state, and no talk time is shown.
 */
package com.iot.industry.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.devicecomponents.AudioTalkContract;
import com.iot.industry.R;

public class AudioTalkSimplexRF extends RelativeLayout implements AudioTalkContract.AudioTalkView {

    private static final String TAG = "AudioTalkSimplexRF";
    protected AudioTalkImageView ivTalk;
    protected TextView tvTalk;
    protected View rootView;

    private AudioTalkContract.AudioTalkListener audioTalkListener;

    public AudioTalkSimplexRF(Context context) {

        this(context, null);
    }

    public AudioTalkSimplexRF(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context, attrs);
    }

    /**
     * initViews must run first because it assigns ivTalk. Attribute index 1 of LiveBottomTab, if
     * present, replaces the image, and the typed array is recycled in finally.
     */
    protected void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.audio_talk_simplex_rf_view, this);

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
        ivTalk = (AudioTalkImageView) rootView.findViewById(R.id.iv_simplex_talk_rf);
        tvTalk = (TextView) rootView.findViewById(R.id.tv_simplex_talk_rf);
        if (!isInEditMode()) {
            showDisabledView();
        }
        // The bridge field is already set here: field initializers run right after super returns,
        // before the constructor calls inflateLayout.
        ivTalk.setAudioTalkViewListener(listener);
    }

    @Override
    public void setAudioTalkViewListener(AudioTalkContract.AudioTalkListener audioTalkListener) {
        this.audioTalkListener = audioTalkListener;
    }

    @Override
    public void updateDecibel(long decibel) {
        //not use...
    }

    @Override
    public void updateAudioTalkTime(int deltaTime) {
        // Do nothing
    }

    @Override
    public void showStartView() {
        ivTalk.setSelected(true);
    }

    @Override
    public void showStopView() {
        ivTalk.setSelected(false);
    }

    @Override
    public void hideAudioText() {
        tvTalk.setVisibility(INVISIBLE);
    }

    @Override
    public void showEnabledView() {
        ivTalk.setEnabled(true);
        tvTalk.setEnabled(true);
    }

    @Override
    public void showDisabledView() {
        ivTalk.setEnabled(false);
        tvTalk.setEnabled(false);
    }

    /**
     * Start is forwarded only while the image is enabled. Stop is forwarded whenever a listener
     * exists, so a release after disabling still ends a talk that was started.
     */
    private AudioTalkView.IAudioTalkViewListener listener = new AudioTalkView.IAudioTalkViewListener() {
        @Override
        public void onTouch() {
            if (audioTalkListener != null && ivTalk.isEnabled()) {
                audioTalkListener.onAudioTalkStart();
            }
        }

        @Override
        public void onRelease() {
            if (audioTalkListener != null) {
                audioTalkListener.onAudioTalkStop();
            }
        }
    };
}
