package io.miao.ydchat.ui.home.home2.beans

/**
 * 类型名称
 * @property[type] 类型
 * @property[typeName] 类型名称
 */
enum class ContentType(val type: Int,val typeName:String) {

    /**
     * Numeric codes 0, 1 and 2; None still has a display name.
     */
    None(0,"文件"),                  //无文件类型
    Image(1,"图片"),                 //图片
    Video(2,"视频")                  //视频
}
