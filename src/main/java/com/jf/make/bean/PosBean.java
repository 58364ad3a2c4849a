/*
 * Pairs numAmount with partnerNo as plain strings; both stay null until their setters run.
 */
package com.jf.make.bean;

public class PosBean {
    private  String numAmount;
    private  String partnerNo;

    public String getNumAmount() {
        return numAmount;
    }

    public String getPartnerNo() {
        return partnerNo;
    }

    public void setNumAmount(String numAmount) {
        this.numAmount = numAmount;
    }

    public void setPartnerNo(String partnerNo) {
        this.partnerNo = partnerNo;
    }
}
