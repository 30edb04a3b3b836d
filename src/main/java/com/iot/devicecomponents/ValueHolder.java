/*
 * Mutable box for one String, possibly null, read and replaced through getValue and setValue.
 */
package com.iot.devicecomponents;

public class ValueHolder {

    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
