// Stand-in for UpdateAppUtils (not served here): look of the update dialog. A customLayoutId
// (uiType "CUSTOM") makes the dialog use that app layout (see UpdateAppUtils for the view ids it
// looks for); without one a plain dialog is built in code.
package model;

public class UiConfig {

    private String uiType;
    private Integer customLayoutId;
    private String updateBtnText = "立即更新";
    private String cancelBtnText = "暂不更新";

    public UiConfig() {
        this("SIMPLE", null);
    }

    public UiConfig(String uiType, Integer customLayoutId) {
        this.uiType = uiType;
        this.customLayoutId = customLayoutId;
    }

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public Integer getCustomLayoutId() {
        return customLayoutId;
    }

    public String getUpdateBtnText() {
        return updateBtnText;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }
}
