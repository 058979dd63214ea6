/*
 * A fieldless element type that SystemMessagePresenter parses notification lists into.
 */
package io.miao.ydchat.ui.home.home3.beans;

public class SystemMsg {
}
