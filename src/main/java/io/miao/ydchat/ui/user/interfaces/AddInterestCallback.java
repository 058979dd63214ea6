/*
 * Single-method callback; implementers react in the no-argument onAddInterest.
 */
package io.miao.ydchat.ui.user.interfaces;

public interface AddInterestCallback {
    void onAddInterest();
}
