/*
 * Holds one user's WeChat-related record as a plain bean with a getter and setter for each field.
 * Nothing is computed or validated, so each accessor only reads or writes its own field.
 */
package io.miao.ydchat.bean;

public class ModWechatBean {

    private int userId;
    private String photos;
    /**
     * Typed as Object, so a caller must check the runtime type before using the value.
     */
    private Object videoNumber;
    /**
     * Also typed as Object, like videoNumber and remark.
     */
    private Object video;
    private String weixin;
    private String weixinPic;
    private Object remark;
    /**
     * The create and update times are kept as raw strings, and nothing in this class parses them.
     */
    private String createTime;
    private String updateTime;
    /**
     * A plain int with no range check; the setter stores any value it is given.
     */
    private int status;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public Object getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(Object videoNumber) {
        this.videoNumber = videoNumber;
    }

    public Object getVideo() {
        return video;
    }

    public void setVideo(Object video) {
        this.video = video;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeixinPic() {
        return weixinPic;
    }

    public void setWeixinPic(String weixinPic) {
        this.weixinPic = weixinPic;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
