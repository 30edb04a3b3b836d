/*
 * Holds the camera's whitelist flags as filled in by the setters while the device list is read;
 * every flag is false until it is set.
 */
package com.v2.clsdk.model;

import java.io.Serializable;

/**
 * Features a camera has been whitelisted for, from the device list's whiteListConfig.
 */
public class WhiteListConfig implements Serializable {
    private boolean expireRecording;
    private boolean faceDetection;
    private boolean faceRecognition;
    private boolean speechRecognition;

    public void setExpireRecording(boolean expireRecording) {
        this.expireRecording = expireRecording;
    }

    public void setFaceDetection(boolean faceDetection) {
        this.faceDetection = faceDetection;
    }

    public void setFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public void setSpeechRecognition(boolean speechRecognition) {
        this.speechRecognition = speechRecognition;
    }
}
