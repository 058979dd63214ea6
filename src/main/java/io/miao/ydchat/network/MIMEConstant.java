package io.miao.ydchat.network;

/**
 * MIME type
 */
public enum MIMEConstant {
    /**
     * Wildcard subtypes, so any image or video format matches.
     */
    Image("image/*"),
    Video("video/*");

    public String mime;

    MIMEConstant(String mime) {
        this.mime = mime;
    }
}
