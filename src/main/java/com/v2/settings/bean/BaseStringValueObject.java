/*
 * Holds one optional String that Simple XML binds to a value element. A missing element leaves it
 * null, and toString then returns the text "null" rather than null.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;

/**
 * Base of the setting beans that hold one text value, such as "On" or "Off", in their value
 * element.
 */
public class BaseStringValueObject {

    @Element(name = "value", required = false)
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
