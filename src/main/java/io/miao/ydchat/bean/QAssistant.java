/*
 * Keeps a single assistant identity in static fields, fills them from a comma-separated string,
 * and builds a cached Rong IM UserInfo from them.
 */
package io.miao.ydchat.bean;

import io.miao.ydchat.manager.im.utils.UriHelper;
import io.miao.ydchat.tools.QImageLoader;
import io.rong.imlib.model.UserInfo;

public final class QAssistant {
    public static String id;
    public static String avatarURL;
    public static String name;

    /**
     * Expects at least three parts: id, avatar key and name. For example, "7,a.png,Helper" sets id
     * to 7 and name to Helper. With fewer parts the index error is caught and printed, and any
     * fields already assigned keep their new values.
     */
    public static void parse(String content) {
        if (content != null) {
            try {
                String[] split = content.split(",");
                id = split[0];
                avatarURL = QImageLoader.getAvatarUrl(split[1]);
                String extraPro = split[2];

                name = extraPro;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null argument returns false, even when the stored id is also null.
     */
    public static boolean compareId(String id) {
        if (id == null) {
            return false;
        }
        return id.equals(QAssistant.id);
    }

    private static UserInfo rongUser;

    /**
     * The UserInfo is built once, on the first call; a later parse call does not update the cached
     * instance.
     */
    public static UserInfo getRongUser() {
        if (rongUser == null) {
            rongUser = new UserInfo(id, name, UriHelper.parseToUri(avatarURL));
        }
        return rongUser;
    }
}
