/*
 * Holds an order's amount, merchant code, mobile number and secondToFlag, all as strings with no
 * defaults, so each getter returns null until set. The amount is kept as text, which leaves any
 * numeric format to the caller.
 */
package com.jf.make.bean;

public class OrderBean {
    private  String amount;
    private  String merchantCode;
    private  String mobileNo;
    private  String secondToFlag;

    public String getAmount() {
        return amount;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getSecondToFlag() {
        return secondToFlag;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSecondToFlag(String secondToFlag) {
        this.secondToFlag = secondToFlag;
    }
}
