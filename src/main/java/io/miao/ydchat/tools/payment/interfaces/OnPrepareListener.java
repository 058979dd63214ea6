/*
 * Callback that runs when an authorization flow starts.
 */
package io.miao.ydchat.tools.payment.interfaces;

public interface OnPrepareListener {
    void onPrepare();
}
