package io.miao.ydchat.events;

/**
 * Event payload with a checked flag. DialogBottomConfig posts it from the close button and from
 * click code 700002.
 */
public class ChooseEvent {
    boolean checkState;

    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public ChooseEvent(boolean checkState) {
        this.checkState = checkState;
    }
}
