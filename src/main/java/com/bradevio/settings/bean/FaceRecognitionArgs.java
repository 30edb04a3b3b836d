/*
 * Maps the faceRecognitionArgs XML element with the Simple XML framework: an optional supportKey
 * attribute and an optional nested args element. strict = false lets unknown content be skipped
 * while reading.
 */
package com.bradevio.settings.bean;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "faceRecognitionArgs", strict = false)
public class FaceRecognitionArgs extends BaseSettingAttribute {
    @Attribute(name = "supportKey", required = false)
    private String supportKey;
    @Element(name = "args", required = false)
    private FaceArgs args;

    public FaceArgs getArgs() {
        return args;
    }

    public String getSupportKey() {
        return supportKey;
    }

    public void setArgs(FaceArgs args) {
        this.args = args;
    }

    public void setSupportKey(String supportKey) {
        this.supportKey = supportKey;
    }

    @Override
    public String toString() {
        // Shows only the nested args, or "" when they are absent, so supportKey never appears in
        // the text.
        return args != null ? args.toString() : "";
    }
}
