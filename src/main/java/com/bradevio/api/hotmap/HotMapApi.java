/*
 * Declares heat map creation for one device over a start and end time, and a download request
 * keyed by a uuid; both report through callbacks.
 */
package com.bradevio.api.hotmap;

import com.bradevio.api.model.CreateHotMapResult;
import com.bradevio.api.model.DownloadHotMapResult;
import com.bradevio.net.http.ResultCallback2;

public interface HotMapApi {

    void createHotMap(String deviceId, long startTime, long endTime,int imgW, int imgH, float cei, int alpha, ResultCallback2<CreateHotMapResult> callback);
    void downloadHotMap(String uuid, ResultCallback2<DownloadHotMapResult> callback);
}
