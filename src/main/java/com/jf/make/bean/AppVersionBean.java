/*
 * Holds the fields of an app-version result: upgrade type, upgrade points and their text, version
 * number and id, the APK address and the current version status. Every field starts as an empty
 * string, so getters return "" rather than null until a setter or deserializer assigns a value.
 */
package com.jf.make.bean;

public class AppVersionBean {
    /**
     * The empty-string defaults let callers compare or display values without null checks, unless
     * a setter is passed null.
     */
    private  String upgradeType ="";
    private  String upgradePoint="";
    private  String versionNo="";
    private  String upgradePointContent="";
    private  String versionId ="";
    private  String apkUrl="";
    private  String currentVersionStatus="";


    public String getApkUrl() {
        return apkUrl;
    }

    public String getCurrentVersionStatus() {
        return currentVersionStatus;
    }

    public String getUpgradePoint() {
        return upgradePoint;
    }

    public String getUpgradePointContent() {
        return upgradePointContent;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setCurrentVersionStatus(String currentVersionStatus) {
        this.currentVersionStatus = currentVersionStatus;
    }

    public void setUpgradePoint(String upgradePoint) {
        this.upgradePoint = upgradePoint;
    }

    public void setUpgradePointContent(String upgradePointContent) {
        this.upgradePointContent = upgradePointContent;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    @Override
    public String toString() {
        // The label printed is DataBean, not AppVersionBean, so log lines from this class appear
        // under that name.
        return "DataBean{" +
                "upgradeType='" + upgradeType + '\'' +
                ", upgradePoint='" + upgradePoint + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", upgradePointContent='" + upgradePointContent + '\'' +
                ", versionId='" + versionId + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", currentVersionStatus='" + currentVersionStatus + '\'' +
                '}';
    }
}
