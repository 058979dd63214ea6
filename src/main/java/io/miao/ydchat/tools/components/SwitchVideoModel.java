package io.miao.ydchat.tools.components;

/**
 * One source of a video: a name (e.g. a definition) and its URL.
 */
public class SwitchVideoModel {
    private final String name;
    private final String url;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
