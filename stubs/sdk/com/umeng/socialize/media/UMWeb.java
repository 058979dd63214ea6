// Stand-in for Umeng Share (not served here): a web page to share (link, title, description,
// thumb). Nothing is sent anywhere here, so the card's parts are not kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
