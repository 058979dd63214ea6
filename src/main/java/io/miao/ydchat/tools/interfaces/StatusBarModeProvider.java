/*
 * Reports whether the status bar should use its light mode.
 */
package io.miao.ydchat.tools.interfaces;

public interface StatusBarModeProvider {

    boolean isLightMode();

}
