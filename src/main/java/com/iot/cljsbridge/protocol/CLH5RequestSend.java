/*
 * Mutable bean whose fields are read and written through getters and setters. code and paymentType
 * are ints, so they read 0 until set, while activity and msg read null.
 */
package com.iot.cljsbridge.protocol;

/**
 * 原生传给H5的model: the page activity, a result code, a message and the payment type, which
 * CLH5Protocol.pareseH5SendData puts under "data".
 */
public class CLH5RequestSend {

    private String activity;

    private int code;

    private String msg;

    private int paymentType;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
