/*
 * Each loopRun sends the last content set once, and that content is kept until it is replaced.
 */
package com.iot.stubs.host;

import com.iot.slink.Sender;
import com.iot.stubs.camera.ApCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Host stand-in (Robolectric shadow) for the vendor's native SmartLink sender: what the app sets as
 * content goes on the air when the send loop runs, and the cameras on this machine that are not on
 * a network hear it (ApCamera.heard). The other native calls stay no-ops.
 */
@Implements(Sender.class)
public class ShadowSender {

    private byte[] content;

    @Implementation
    protected boolean setContent(byte[] content) {
        this.content = content;
        return true;
    }

    @Implementation
    protected void loopRun() {
        if (content != null) {
            ApCamera.heard(new String(content, StandardCharsets.UTF_8));
        }
    }
}
