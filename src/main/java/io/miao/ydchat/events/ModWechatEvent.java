package io.miao.ydchat.events;

/**
 * Tells the "mine" tab whether the "修改微信" entry should be shown (true) or removed (false).
 */
public class ModWechatEvent {

    private boolean state;

    public ModWechatEvent(boolean state) {
        this.state = state;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
