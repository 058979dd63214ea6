/*
 * Callback interface that hands a single EnvelopeBundle back to its implementer.
 */
package io.miao.ydchat.ui.im.interfaces;

import io.miao.ydchat.ui.im.bean.EnvelopeBundle;

public interface EnvelopeCallback {

    void callback(EnvelopeBundle bundle);
}
