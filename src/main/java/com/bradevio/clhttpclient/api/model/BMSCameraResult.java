/*
 * Shape of the industry camera lookup answer: a code, then a data object wrapping the camera list,
 * where each entry names a camera with its MAC and share id.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.industryCameraInfo: the cameras behind notification ids; code 0 is success.
 */
public class BMSCameraResult {
    /**
     * Read data only when this is 0.
     */
    private int code;
    private BeanData data;

    public int getCode() {
        return code;
    }

    public BeanData getData() {
        return data;
    }

    /**
     * The cameras found.
     */
    public static class BeanData {
        /**
         * Null when the answer has no resultList, so check before iterating.
         */
        private List<BMSCameraInfo> resultList;

        public List<BMSCameraInfo> getResultList() {
            return resultList;
        }
    }

    /**
     * One camera.
     */
    public static class BMSCameraInfo {
        private String cameraName;
        private String mac;
        private String shareId;

        public String getCameraName() {
            return cameraName;
        }

        public String getMac() {
            return mac;
        }

        public String getShareId() {
            return shareId;
        }
    }
}
