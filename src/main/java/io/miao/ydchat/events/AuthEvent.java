package io.miao.ydchat.events;

/**
 * Posted after the own profile was fetched; carries the account status so the "mine" tab can
 * show the verification state (1 verified, 2 reviewing, 3 not submitted, 4 rejected).
 */
public class AuthEvent {

    private final int status;

    public AuthEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
