/*
 * Reads peopleDetection as a string-valued setting that also carries an optional support
 * attribute.
 */
package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The peopleDetection setting of a camera's profile (general/peopleDetection); support "1" says
 * the camera has it.
 */
@Root(name = "peopleDetection", strict = false)
public class PeopleDetection extends BaseStringValueObject {

    /**
     * Kept as the raw text from the XML and null when the attribute is absent, so compare it as a
     * string.
     */
    @Attribute(name = "support", required = false)
    private String support;

    public String getSupport() {
        return support;
    }
}
