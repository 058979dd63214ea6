/*
 * Lets a component take part in back-press handling and report whether it consumed it.
 */
package io.miao.ydchat.tools.interfaces;

public interface BackPressedObserver {
    /**
     * 如果需要中断后续传递，返回true；
     * 其他情况返回false
     */
    boolean onBackPressed();
}
