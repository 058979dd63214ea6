/*
 * Defines the two list-type codes that PraiseFragment reads to choose its list.
 */
package io.miao.ydchat.ui.home.home3

const val TYPE_SUPPORT_ME = 1 // 赞了我

const val TYPE_I_SUPPORT = 2 // 我赞了
