package io.miao.ydchat.events;

/**
 * BaseEvent subclass that passes its string straight to the sign field.
 */
public class UserInfoUpdatedEvent extends BaseEvent {

    public UserInfoUpdatedEvent(String s) {
        super(s);
    }
}
