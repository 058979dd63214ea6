package io.miao.ydchat.events;

/**
 * Event that names, by targetId, the session entry to refresh.
 */
public class RefreshSessionAdapterEvent {
    public RefreshSessionAdapterEvent(String targetId) {
        this.targetId = targetId;
    }
    public String targetId;
}
