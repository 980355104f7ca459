/*
 * Stand-in for the Getui push SDK's GTTransmitMessage: a pushed message's payload bytes, as
 * GTIntentService hands it to onReceiveMessageData.
 */
package com.igexin.sdk.message;

import java.nio.charset.Charset;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "GTTransmitMessage{payload=" + (payload == null ? null : new String(payload, Charset.forName("UTF-8"))) + "}";
    }
}
