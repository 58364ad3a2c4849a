/*
 * Carries request-body fields: app code and version, business code, client type, organization
 * code, source, a timestamp and nested SDK details. None of the fields has a default, so every
 * getter returns null until its setter runs.
 */
package com.jf.make.bean;

public class BodyInfoBean {
    private String appCode;
    private String appVersion;
    private String bizCode;
    private String clientType;
    private String orgCode;
    private String proSource;
    /**
     * Nested SDK details, null until setSdkInfo is called.
     */
    private SDKInfo sdkInfo;
    /**
     * Kept as a String, so the format of the time value is left to whoever sets it.
     */
    private String timestemp;

    public String getAppCode() {
        return appCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getClientType() {
        return clientType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getProSource() {
        return proSource;
    }

    public SDKInfo getSdkInfo() {
        return sdkInfo;
    }

    public String getTimestemp() {
        return timestemp;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setProSource(String proSource) {
        this.proSource = proSource;
    }

    public void setSdkInfo(SDKInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setTimestemp(String timestemp) {
        this.timestemp = timestemp;
    }

    /**
     * SDKInfo is a non-static inner class, so creating one needs an enclosing BodyInfoBean, as in
     * body.new SDKInfo().
     */
    public class SDKInfo {
        private String mobileUUID;
        /**
         * sdkSystemType is typed as SDKInfo itself, so it holds another SDKInfo object rather than
         * a string.
         */
        private SDKInfo sdkSystemType;
        private String sdkVersion;

        public String getMobileUUID() {
            return mobileUUID;
        }

        public SDKInfo getSdkSystemType() {
            return sdkSystemType;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public void setMobileUUID(String mobileUUID) {
            this.mobileUUID = mobileUUID;
        }

        public void setSdkSystemType(SDKInfo sdkSystemType) {
            this.sdkSystemType = sdkSystemType;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }
    }
}
