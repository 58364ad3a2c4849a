package com.rennemex.jfpalpay.pos.client.msg;

/**
 * The tags of a SocketMsg's parts: the body holds the ISO 8583 reply.
 */
public enum SocketMsgTagEnum {
    TAG_BODY("body");

    private final String tag;

    SocketMsgTagEnum(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
