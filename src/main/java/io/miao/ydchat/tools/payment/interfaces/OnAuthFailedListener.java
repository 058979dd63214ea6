/*
 * Callback for a failed authorization, receiving a message explaining why.
 */
package io.miao.ydchat.tools.payment.interfaces;

public interface OnAuthFailedListener {
    void onFailed(String msg);
}
