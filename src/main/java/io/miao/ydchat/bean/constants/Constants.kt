package io.miao.ydchat.bean.constants

/**
 * 每页的默认数据条数
 */
const val PAGE_DATA_SIZE = 16
