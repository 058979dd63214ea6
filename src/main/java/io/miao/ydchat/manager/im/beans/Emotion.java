/*
 * Holds one custom emoji entry as Gson maps it from the emoji responses.
 */
package io.miao.ydchat.manager.im.beans;

public class Emotion {
    public String emojiId;
    public int emojiTypeId;
    public String url;
}
