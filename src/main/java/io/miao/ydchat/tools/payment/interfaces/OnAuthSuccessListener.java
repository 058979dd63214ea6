/*
 * Generic callback that receives the result of a successful authorization.
 */
package io.miao.ydchat.tools.payment.interfaces;

public interface OnAuthSuccessListener<T> {
    void onSuccess(T result);
}
