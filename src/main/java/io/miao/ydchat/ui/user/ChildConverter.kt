/*
 * Identity converter: each picker item is displayed as its own string.
 */
package io.miao.ydchat.ui.user

import org.torletor.core.tools.interfaces.ContentConverter

object ChildConverter : ContentConverter<String, String> {
    override fun convert(t: String): String {
        return t
    }
}
