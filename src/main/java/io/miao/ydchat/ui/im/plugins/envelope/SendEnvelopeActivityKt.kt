@file:JvmName("SendEnvelopeActivityKt")

package io.miao.ydchat.ui.im.plugins.envelope

/**
 * 发送私聊红包
 */
const val TYPE_SEND_PRIVATE_ENVELOPE = 1

/**
 * 发送群聊红包
 */
const val TYPE_SEND_GROUP_ENVELOPE = 2

/**
 * 发送世界红包
 */
const val TYPE_SEND_WORLD_ENVELOPE = 3
