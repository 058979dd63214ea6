package io.miao.ydchat.bean;

/**
 * Answer of getAppVersionUpdateInfo, filled by Gson.
 */
public class CheckUpdateBean {

    /**
     * Version code of the newest build, as text (e.g. "126").
     */
    private String version;
    /**
     * 0 = do not prompt, anything else = prompt.
     */
    private int isShow;
    /**
     * 0 = optional update, anything else = forced.
     */
    private int isForce;
    /**
     * Download address of the apk.
     */
    private String url;
    /**
     * Release notes shown in the prompt.
     */
    private String content;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
