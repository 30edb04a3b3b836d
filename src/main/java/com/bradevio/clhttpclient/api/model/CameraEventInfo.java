package com.bradevio.clhttpclient.api.model;

/**
 * An event in a camera's entry of the recent-events answer (RecentDeviceList.events).
 */
public class CameraEventInfo {
}
