/*
 * Root of the parsed settings answer, giving access to the general settings block through
 * getGeneral and setGeneral.
 */
package com.bradevio.settings.bean;

import com.v2.settings.bean.General;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A camera's setting profile as the settings request answers it: &lt;profile&gt; holding the
 * &lt;general&gt; settings.
 */
@Root(name = "profile", strict = false)
public class Profile extends BaseProfile {

    /**
     * Optional: a profile with no general element parses without error and leaves this null.
     */
    @Element(name = "general", required = false)
    private General general;

    public General getGeneral() {
        return general;
    }

    public void setGeneral(General general) {
        this.general = general;
    }
}
