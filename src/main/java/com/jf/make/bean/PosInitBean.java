/*
 * Holds a terminal id and a merchant id, and implements Parcelable so the pair can be passed
 * between Android components inside an Intent or Bundle.
 */
package com.jf.make.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PosInitBean implements Parcelable {
    private  String terminalId;
    private  String merchantId;

    /**
     * Public no-argument constructor, used to build an instance that is then filled through the
     * setters.
     */
    public PosInitBean() {
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    @Override
    public String toString() {
        return "PosInitBean{" +
                "terminalId='" + terminalId + '\'' +
                ", merchantId='" + merchantId + '\'' +
                '}';
    }

    /**
     * Writes terminalId and then merchantId; the Parcel constructor must read them back in that
     * same order, or the two values swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalId);
        dest.writeString(merchantId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; it
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PosInitBean> CREATOR = new Parcelable.Creator<PosInitBean>() {
        @Override
        public PosInitBean createFromParcel(Parcel source) {
            return new PosInitBean(source);
        }

        @Override
        public PosInitBean[] newArray(int size) {
            return new PosInitBean[size];
        }
    };

    protected PosInitBean(Parcel in) {
        this.terminalId = in.readString();
        this.merchantId = in.readString();
    }
}
