package io.miao.ydchat.events;

/**
 * Event base class that holds a sign string, which subclasses set through the constructor.
 */
public class BaseEvent {
    public String sign;

    public BaseEvent(String sign) {
        this.sign = sign;
    }
}
