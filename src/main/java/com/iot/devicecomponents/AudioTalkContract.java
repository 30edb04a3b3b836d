package com.iot.devicecomponents;

import com.bradevio.clsdk.protocol.CLStreamSession;

/**
 * Groups four interfaces for an audio talk feature: a view that shows start, stop, enabled and
 * disabled states, talk time and decibel level; a presenter that starts talk on a CLStreamSession
 * with a stream format and reports decibels; start and stop callbacks; and open, mute and close
 * controls.
 */
public interface AudioTalkContract {

    interface AudioTalkView {
        void setAudioTalkViewListener(AudioTalkListener audioTalkViewListener);

        void showStartView();

        void showStopView();

        void showDisabledView();

        void showEnabledView();

        void hideAudioText();

        void updateAudioTalkTime(int talkTime);

        void updateDecibel(long decibel);
    }

    interface AudioTalkPresenter {
        void stopAudioTalker();

        void startTalk(CLStreamSession streamSession, long streamFormat);

        void stopTalk();

        long getTalkDecibel();
    }

    interface AudioTalkListener {

        void onAudioTalkStart();

        void onAudioTalkStop();
    }

    interface AudioTalkControl {
        void open();

        void setMute(boolean mute);

        void close();

        boolean isMute();
    }
}
