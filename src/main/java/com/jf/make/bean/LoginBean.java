/*
 * Holds a login response: respCode and respDesc, the token, certPid and certType, authenFlag,
 * userName, realName, mobileNo, email, checkCode and userType. Each of the twelve fields starts as
 * an empty string, so getters return "" rather than null until set.
 */
package com.jf.make.bean;

public class LoginBean {
    private  String respCode ="";
    private  String certPid="";
    private  String checkCode="";
    private  String email="";
    private  String token="";
    private  String certType="";
    private  String authenFlag="";
    private  String userName="";
    private  String respDesc="";
    private  String realName="";
    private  String mobileNo="";
    private  String userType="";

    /**
     * Getters and setters are plain field accessors; a setter given null replaces the empty
     * default, and later getters then return null.
     */
    public String getAuthenFlag() {
        return authenFlag;
    }

    public String getCertPid() {
        return certPid;
    }

    public String getCertType() {
        return certType;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getRealName() {
        return realName;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setAuthenFlag(String authenFlag) {
        this.authenFlag = authenFlag;
    }

    public void setCertPid(String certPid) {
        this.certPid = certPid;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Prints all twelve fields in declaration order, each value in single quotes, so an unset
        // field shows as respCode=''.
        return "LoginBean{" +
                "respCode='" + respCode + '\'' +
                ", certPid='" + certPid + '\'' +
                ", checkCode='" + checkCode + '\'' +
                ", email='" + email + '\'' +
                ", token='" + token + '\'' +
                ", certType='" + certType + '\'' +
                ", authenFlag='" + authenFlag + '\'' +
                ", userName='" + userName + '\'' +
                ", respDesc='" + respDesc + '\'' +
                ", realName='" + realName + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
