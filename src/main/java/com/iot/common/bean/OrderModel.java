/*
 * Holds a MAC and a name fixed by the constructor; only the MAC has a getter here.
 */
package com.iot.common.bean;

/**
 * One entry of the saved camera list order: the camera's source id (its MAC) and its name.
 */
public class OrderModel {

    private String mac;
    private String name;

    public OrderModel(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public String getMac() {
        return mac;
    }
}
