/*
 * Maps the alarmBuzz element of a camera profile with Simple XML. Both children are optional,
 * unknown children are ignored since strict is false, and only setters exist.
 */
package com.bradevio.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The alarmBuzz setting of a camera's profile (general/alarmBuzz): 告警蜂鸣, its status and how
 * long it buzzes (seconds).
 */
@Root(name = "alarmBuzz", strict = false)
public class AlarmBuzz {

    @Element(name = "status", required = false)
    private String status;
    @Element(name = "buzzTime", required = false)
    private int buzzTime;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBuzzTime(int buzzTime) {
        this.buzzTime = buzzTime;
    }
}
