/*
 * Holds the status code and message that every response model inherits, with subclasses adding
 * their own payload fields.
 */
package com.bradevio.api.model;

public class BaseModel {

    private int code;
    private String msg;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }



    /**
     * The text says NHEBaseModel rather than the class name, and subclasses print this too unless
     * they override it.
     */
    @Override
    public String toString() {
        return "NHEBaseModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
