package io.miao.ydchat.events;

/**
 * Event object that carries a free-form type string in a public, mutable field.
 */
public class ActivityMessageTypeEvent {
    public String eventType;

    public ActivityMessageTypeEvent(String eventType) {
        this.eventType = eventType;
    }
}
