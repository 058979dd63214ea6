/*
 * Maximum lengths for user-entered text: posts, album tags, club name and intro, nickname,
 * signature and envelope title.
 */
package io.miao.ydchat.bean.constants;

public final class InputLength {

    public static final int POST_TOPIC = 140;
    public static final int POST_CIRCLE = 140;
    public static final int POST_ALBUM = 140;

    /**
     * 标签的长度
     */
    public static final int POST_ALBUM_TAG = 10;

    public static final int CLUB_NAME = 20;
    public static final int CLUB_INTRO = 140;

    /**
     * 用户昵称的长度限制
     */
    public static final int USER_NICKNAME = 10;

    /**
     * 用户个性签名长度限制
     */
    public static final int USER_SIGNATURE = 140;

    public static final int ENVELOPE_TITLE = 30;
}
