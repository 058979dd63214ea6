// Stand-in for UpdateAppUtils (not served here): how an update is downloaded. Getter/setter pairs
// so Kotlin callers use property syntax (updateConfig.force = true).
package model;

public class UpdateConfig {

    private boolean checkWifi;
    private boolean force;
    private boolean needCheckMd5;
    private boolean showNotification = true;
    private int notifyImgRes;
    private String apkSaveName;

    public UpdateConfig() {
    }

    /** Ask before downloading when the device is not on Wi-Fi. */
    public boolean getCheckWifi() {
        return checkWifi;
    }

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    /** A forced update cannot be dismissed. */
    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /** Upstream compares the APK's signature MD5 with the app's; the stand-in has no MD5 to compare. */
    public boolean getNeedCheckMd5() {
        return needCheckMd5;
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
        this.needCheckMd5 = needCheckMd5;
    }

    /** Show download progress as a notification. */
    public boolean getShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /** Small icon of the notification (0 = the system download icon). */
    public int getNotifyImgRes() {
        return notifyImgRes;
    }

    public void setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
    }

    /** File name of the APK (null = "update.apk"). */
    public String getApkSaveName() {
        return apkSaveName;
    }

    public void setApkSaveName(String apkSaveName) {
        this.apkSaveName = apkSaveName;
    }
}
