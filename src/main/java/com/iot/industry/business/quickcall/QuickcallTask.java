/*
 * Waits on a background thread until a call's deadline, polling every 200 ms for cancellation,
 * then reports the outcome to QuickcallManager. The deadline comes from two extras. onPostExecute
 * reports a timeout and sends its notification only when no cancellation was seen, and onCancelled
 * reports the cancellation; both stop the voice and vibration.
 */
package com.iot.industry.business.quickcall;

import android.os.SystemClock;

import com.iot.async.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

public class QuickcallTask extends BackgroundTask<Void, Void, Void> {
    private String messageContent;
    private Map<String, String> extraMap = new HashMap<String, String>();
    private boolean isCancelled;

    public QuickcallTask(String messageContent, Map<String, String> extraMap) {
        this.messageContent = messageContent;
        if (extraMap != null){
            this.extraMap.putAll(extraMap);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The field records whether the loop saw the inherited cancellation check turn true, and
        // it is cleared at the start of each run.
        isCancelled = false;
        long endTime = getEndTime();

        // If the deadline has already passed, the loop body never runs and the task ends at once.
        while (System.currentTimeMillis() <= endTime) {
            if (isCancelled()) {
                isCancelled = true;
                break;
            }

            SystemClock.sleep(200L);
        }

        return null;
    }

    private long getEndTime() {
        // Fallback of 30 s from now. It is kept when either extra is missing or not a number,
        // because Long.valueOf throws for null or bad text.
        long endTime = System.currentTimeMillis() + 30000L;
        try {
            String msgDateTime = extraMap.get("msgDateTime");
            String callTimeout = extraMap.get("callTimeout");
            Long time = Long.valueOf(msgDateTime);
            Long timeout = Long.valueOf(callTimeout);
            // msgDateTime is in milliseconds and callTimeout is in seconds, so values of 1,000,000
            // and 45 give an end of 1,045,000.
            endTime = time + timeout * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return endTime;
    }

    @Override
    protected void onPostExecute(Void result) {

        // The timeout is reported only when neither the inherited check nor the loop's recorded
        // copy of it is set.
        if (!isCancelled() && !isCancelled) {
            QuickcallManager.getInstance().setCallTimeoutByMiPushMessage(extraMap);
            QuickcallManager.getInstance().sendTimeoutNotificationByMiPushMessage(messageContent, extraMap);
        }

        QuickcallManager.getInstance().stopVoiceAndVibrate();
    }

    @Override
    protected void onCancelled() {
        QuickcallManager.getInstance().setCallCancelledByMiPushMessage(extraMap);
        QuickcallManager.getInstance().stopVoiceAndVibrate();
    }
}
