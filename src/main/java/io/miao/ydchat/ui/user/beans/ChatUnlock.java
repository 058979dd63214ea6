/*
 * Daily contact-unlock counter that is used up once today's count reaches the allowed count.
 */
package io.miao.ydchat.ui.user.beans;

public class ChatUnlock {
    public int chatTodayUnlockCount; // 今日已解锁联系方式次数
    public int defaultCount; // 解锁联系方式次数

    public boolean isTimeUseOut() {
        return chatTodayUnlockCount >= defaultCount;
    }
}
