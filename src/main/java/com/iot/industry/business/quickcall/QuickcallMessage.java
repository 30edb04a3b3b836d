/*
 * Holds one quick-call message: its cancel and timeout flags, its text and a map of string extras.
 * Extras passed to the constructor or the setter are copied into the message's own map, while the
 * getter hands back that map itself, so callers who edit it change the message.
 */
package com.iot.industry.business.quickcall;

import java.util.HashMap;
import java.util.Map;

public class QuickcallMessage {
    private boolean cancelled;
    private boolean callTimeout;
    private String messageContent;
    /**
     * Never null, because every path copies entries into this map instead of replacing it.
     */
    private Map<String, String> extraMap = new HashMap<String, String>();

    public QuickcallMessage() {
    }

    public QuickcallMessage(boolean cancelled, boolean callTimeout, String messageContent, Map<String, String> extraMap) {
        this.cancelled = cancelled;
        this.callTimeout = callTimeout;
        this.messageContent = messageContent;
        if (extraMap != null){
            this.extraMap.putAll(extraMap);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCallTimeout() {
        return callTimeout;
    }

    public void setCallTimeout(boolean callTimeout) {
        this.callTimeout = callTimeout;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        // Clearing first makes this a replace rather than a merge, and a null argument leaves the
        // map empty.
        this.extraMap.clear();

        if (extraMap != null) {
            this.extraMap.putAll(extraMap);
        }
    }
}
