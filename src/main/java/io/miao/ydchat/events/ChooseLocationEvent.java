package io.miao.ydchat.events;

import io.miao.ydchat.manager.config.ServerArea;

/**
 * 切换位置事件
 */
public class ChooseLocationEvent {

    public ChooseLocationEvent(ServerArea serverArea) {
        mServerArea = serverArea;
    }

     /**
      * May be null if null is passed in; nothing here checks it.
      */
     private  ServerArea mServerArea;

    public ServerArea getmServerArea() {
        return mServerArea;
    }

    public void setmServerArea(ServerArea mServerArea) {
        this.mServerArea = mServerArea;
    }
}
