package io.miao.ydchat.events;

/**
 * Payment result event that pairs one of three Status values with a payTag string. Both fields are
 * final.
 */
public class WeChatPayCallbackEvent {
    public final Status status;
    public final String payTag;

    public enum Status {
        succeed,
        canceled,
        failed,
    }

    public WeChatPayCallbackEvent(Status status, String payTag) {
        this.status = status;
        this.payTag = payTag;
    }
}
