package io.miao.ydchat.events;

/**
 * Event that holds one boolean, positionState. It is set at construction and can be changed later
 * through the setter.
 */
public class MainIconEvent {

    private boolean positionState;

    public MainIconEvent(boolean state) {
        this.positionState = state;
    }

    public boolean isPositionState() {
        return positionState;
    }

    public void setPositionState(boolean positionState) {
        this.positionState = positionState;
    }
}
