/*
 * Provides a ContentConverter singleton whose conversion returns its input unchanged.
 */
package io.miao.ydchat.ui.user

import org.torletor.core.tools.interfaces.ContentConverter

object EmotionStringConverter : ContentConverter<String, String> {
    /**
     * Identity mapping: the same String instance comes back, with no transformation.
     */
    override fun convert(source: String) = source
}
