/*
 * Enumerates the event filters offered for the message list, each carrying the numeric event type
 * codes it matches; the visitor filter holds two codes, the others one.
 */
package com.iot.industry.ui.fragment.message;

/**
 * desc :新闻事件类型
 */
public enum EventType {

    EVENT_ALL(0),
    EVENT_MOTION(1),
    EVENT_SOUND(2),
    EVENT_FACE(3),
    EVENT_PEOPLE_DETECTION(4),
    EVENT_TYPE_PIR(13),
    EVENT_TYPE_VISITOR(18,19),
    EVENT_TK_RING_LIVING(15),
    EVENT_TRANSACTION_DETECT(1502);


    /**
     * 如果有多种子type  type[] 表示
     */
    private int[] type;
    EventType(int...type) {
        this.type = type;
    }

    public int[] getType() {
        return type;
    }

    public void setType(int[] type) {
        this.type = type;
    }
}
