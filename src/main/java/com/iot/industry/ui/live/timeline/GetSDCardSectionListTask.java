/*
 * Pages through a device's SD-card timeline sections on a background task and hands each page to a
 * callback. Every request reuses one parameter object: after each page, the start time of its last
 * section becomes the end time of the next request. The loop ends when the device reports no more
 * pages, isContinue returns false, a page comes back empty, the call fails, or the task is
 * cancelled. onCompleted receives true in the first three cases and false after a failed call; a
 * cancelled task reports nothing.
 */
package com.iot.industry.ui.live.timeline;

import android.content.Context;

import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.nhe.AsyncTask;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.common.CLLog;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc Fetches SD card timeline sections page by page
 */
public class GetSDCardSectionListTask extends AsyncTask<Void, List<SDCardSectionInfo>, Boolean> {
    private Context context;
    private GetSDCardSectionListCallback mCallback;
    private CLXDeviceSession mDeviceSession;
    private CameraInfo cameraInfo;
    private TimelineDef.InTimeLineParam inTimeLineParam = null;
    private String reqId = null;

    public interface GetSDCardSectionListCallback {
        boolean isContinue();

        void onReceivedData(List<SDCardSectionInfo> sectionInfoList);

        void onCompleted(boolean b);
    }

    public GetSDCardSectionListTask(Context context, CLXDeviceSession mDeviceSession, CameraInfo cameraInfo,
            long llStartTime, long llEndTime, int pageSize, long lastSectionId,
            GetSDCardSectionListCallback callback, String reqId) {
        this.context = context;
        this.mCallback = callback;
        this.mDeviceSession = mDeviceSession;
        this.cameraInfo = cameraInfo;
        inTimeLineParam = new TimelineDef.InTimeLineParam();
        inTimeLineParam.llStartTime = llStartTime;

        inTimeLineParam.llEndTime = llEndTime;
        // A page size of 0 or less falls back to 1000 sections per request.
        if (pageSize > 0) {
            inTimeLineParam.llPageSize = pageSize;
        }else {
            inTimeLineParam.llPageSize = 1000;
        }
        this.reqId = reqId;
    }

    @Override
    protected void onPreExecute() {
        CLLog.d("GetSDCardSectionListTask", String.format("onPreExecute, srcId=[%s]",
                cameraInfo.getSrcId()));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        CLLog.d("GetSDCardSectionListTask", String.format("doInBackground start, srcId=[%s]",
                cameraInfo.getSrcId()));

        // Without a callback there is nowhere to deliver pages, so nothing is requested and no
        // completion is reported.
        if (mCallback == null) {
            CLLog.d("GetSDCardSectionListTask", "No callback to receive data.");
            return false;
        }

        // The same parameter object is sent every page; nextSectionTime is written back into its
        // end time before the next page is requested.
        TimelineDef.InTimeLineParam myInEventParam = inTimeLineParam;

        long nextSectionTime = inTimeLineParam.llEndTime;

        while (!isCancelled()) {
            CLLog.d("GetSDCardSectionListTask",
                    String.format("LastSectionId=[%s]", nextSectionTime));
            TimelineDef.OutTimeLineParam outTimelineParam = new TimelineDef.OutTimeLineParam();
            int ret = mDeviceSession.getSDCardTimeLineSectionList(myInEventParam, outTimelineParam);
            // A non-zero return code, or a cancel during the call, ends the task with false
            // without publishing that page.
            if (isCancelled() || ret != 0) {
                break;
            }

            List<SDCardSectionInfo> sectionInfoList = new ArrayList<>();
            int sectionInfoSize = outTimelineParam.sectionInfo == null ? 0 : outTimelineParam.sectionInfo.length;
            for (int i = 0; i < sectionInfoSize; i++) {
                SDCardSectionInfo sdCardSectionInfo = new SDCardSectionInfo(outTimelineParam.sectionInfo[i], 0, "");
                sectionInfoList.add(sdCardSectionInfo);
            }

            //deliver this page to the UI thread
            publishProgress(sectionInfoList);
            logResult(outTimelineParam);

            // isContinue is called on the background thread after each page, so the callback
            // decides whether more pages are fetched.
            if (outTimelineParam.bHasMore && mCallback.isContinue()) {
                // An empty page with bHasMore set leaves no time to continue from, so the task
                // ends as successful.
                if (outTimelineParam.sectionInfo == null || outTimelineParam.sectionInfo.length == 0) {
                    return true;
                }
                // For example, if the page's last section starts at 5000, the next request covers
                // the original start time up to 5000.
                nextSectionTime = outTimelineParam.sectionInfo[outTimelineParam.sectionInfo.length - 1].llStartTime;
                myInEventParam.llEndTime = nextSectionTime;
                continue;
            } else {
                return true;
            }
        }


        CLLog.d("GetSDCardSectionListTask", String.format("doInBackground end, srcId=[%s]",
                cameraInfo.getSrcId()));
        return false;
    }

    @Override
    protected void onProgressUpdate(List<SDCardSectionInfo>... values) {
        // Each publishProgress call carries exactly one page.
        List<SDCardSectionInfo> sectionInfoList = values[0];
        mCallback.onReceivedData(sectionInfoList);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        CLLog.d("GetSDCardSectionListTask", String.format("onPostExecute, srcId=[%s]",
                cameraInfo.getSrcId()));
        // A cancelled task skips onCompleted even when a result was produced.
        if (isCancelled()) {
            CLLog.d("GetSDCardSectionListTask", String.format(
                    "onPostExecute, task is cancelled, srcId=[%s]", cameraInfo.getSrcId()));
            return;
        }


        if (mCallback != null) {
            mCallback.onCompleted(result);
        }
    }

    @Override
    protected void onCancelled() {
        CLLog.d("GetSDCardSectionListTask", String.format("onCancelled, srcId=[%s]",
                cameraInfo.getSrcId()));

        // Dropping the callback means no later completion reaches it.
        mCallback = null;
    }

    /**
     * log get Timeline Result
     *
     * @param outTimelineParam
     */
    private void logResult(TimelineDef.OutTimeLineParam outTimelineParam) {
        // Logs only the number of sections in the page, and only when the section array is
        // present.
        if (outTimelineParam != null) {
            StringBuilder result = new StringBuilder();
            result.append("GetTimelineSectionResult: ");
            if (outTimelineParam.sectionInfo != null) {
                result.append(String.format("SectionInfoSize=[%s]; ", outTimelineParam.sectionInfo.length));
            }
            CLLog.d("GetSDCardSectionListTask", result.toString());
        }
    }
}
