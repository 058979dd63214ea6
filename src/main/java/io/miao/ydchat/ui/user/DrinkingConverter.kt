/*
 * Identity converter: wine options are shown exactly as received.
 */
package io.miao.ydchat.ui.user

import org.torletor.core.tools.interfaces.ContentConverter

object DrinkingConverter : ContentConverter<String, String> {
    override fun convert(t: String): String {
        return t
    }
}
