/*
 * Holds one optional Integer that Simple XML binds to a value element. Because the element is not
 * required, a missing element leaves the value null, and toString then returns the text "null".
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;

/**
 * Base of the setting beans that hold one number (a level, an angle, a mode) in their value
 * element.
 */
public class BaseIntegerValueObject {

    @Element(name = "value", required = false)
    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
