/*
 * Bundle keys shared by the code that puts fragment arguments and the code that reads them back,
 * so both sides must use the same constant. Each value has the same package prefix and a distinct
 * suffix, so no two of these keys overwrite each other in one Bundle.
 */
package io.miao.ydchat.bean.constants

/**
 * Fragment 参数的键
 */
const val ARG_TYPES = "io.miao.ydchat.ARGUMENT.TYPES"
const val ARG_LIST = "io.miao.ydchat.ARGUMENT.LIST"
const val ARG_OBJECT = "io.miao.ydchat.ARGUMENT.OBJECT"
const val REASON_OBJECT = "io.miao.ydchat.ARGUMENT.REASON"
const val NEED_OBJECT = "io.miao.ydchat.ARGUMENT.NEED"
const val UP_NEED_OBJECT = "io.miao.ydchat.ARGUMENT.UP_NEED"
/**
 * Lookups go through the constant, so the suffix UP_SET need not echo the name; it only has to
 * stay unique among these keys.
 */
const val SET_NEED_OBJECT = "io.miao.ydchat.ARGUMENT.UP_SET"
const val CERTIFY_ID_OBJECT = "io.miao.ydchat.ARGUMENT.CERTIFY"
const val SET_CERTIFY_ID_OBJECT = "io.miao.ydchat.ARGUMENT.CERTIFY_SET"
const val ARG_TYPE = "io.miao.ydchat.ARGUMENT.TYPE"
const val ARG_URL = "io.miao.ydchat.ARGUMENT.URL"
const val ARG_REMARK = "io.miao.ydchat.ARGUMENT.REMARK"
const val ARG_ID = "io.miao.ydchat.ARGUMENT.ID"
const val ARG_CLUB_ID = "io.miao.ydchat.ARGUMENT.CLUB_ID"
const val ARG_BONUS_ID = "io.miao.ydchat.ARGUMENT.BONUS_ID"
const val ARG_USER_ID = "io.miao.ydchat.ARGUMENT.USER_ID"
const val ARG_USER_IDS = "io.miao.ydchat.ARGUMENT.USER_IDS"
const val ARG_STATUS = "io.miao.ydchat.ARGUMENT.STATUS"
const val ARG_USER = "io.miao.ydchat.ARGUMENT.USER"
const val ARG_NEED_REBOOT = "io.miao.ydchat.ARGUMENT.NEED_REBOOT"
const val ARG_NUMBER = "io.miao.ydchat.ARGUMENT.NUMBER"
const val ARG_POSITION = "io.miao.ydchat.ARGUMENT.POSITION"
const val ARG_ENVELOPE_MSG_ENTITY = "io.miao.ydchat.ARGUMENT.ENVELOPE_MESSAGE_ENTITY"
const val ARG_TARGET_ID = "io.miao.ydchat.ARGUMENT.TARGET_ID"
