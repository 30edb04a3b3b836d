/*
 * Gson data holder: the message body's operateInfo object maps to the nested class, whose ops and
 * result strings are read through getters.
 */
package com.iot.industry.ui.fragment.device;

/**
 * JSON body of an IoT device operation message (MessageType.IotDeviceOperation), read with Gson:
 * which operation a gateway or IoT device performed and how it ended.
 */
public class IOTOperateWrapper {

    /**
     * Null when the JSON has no operateInfo key, so callers must check it before reading ops or
     * result.
     */
    private IOTOperateInfo operateInfo;

    public IOTOperateInfo getOperateInfo() {
        return operateInfo;
    }

    /**
     * One operation: ops names it (addDevice, addGateWay, addDoorLacth, online...), result is
     * "success" when it went through.
     */
    public static class IOTOperateInfo {
        private String ops;
        private String result;

        public String getOps() {
            return ops;
        }

        public String getResult() {
            return result;
        }
    }
}
