package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The webSocket setting of a camera's profile (general/webSocket).
 */
@Root(name = "webSocket", strict = false)
public class WebSocket {
}
