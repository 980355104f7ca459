/*
 * Stand-in for the Getui push SDK's GTTransmitMessage: a pushed message (payload bytes, task id,
 * message id), as GTIntentService hands it to onReceiveMessageData.
 */
package com.igexin.sdk.message;

import java.nio.charset.Charset;

public class GTTransmitMessage {
    private final byte[] payload;
    private final String taskId;
    private final String messageId;

    public GTTransmitMessage(byte[] payload, String taskId, String messageId) {
        this.payload = payload;
        this.taskId = taskId;
        this.messageId = messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "GTTransmitMessage{taskId=" + taskId + ", messageId=" + messageId + ", payload="
                + (payload == null ? null : new String(payload, Charset.forName("UTF-8"))) + "}";
    }
}
