/*
 * Declares the payment library's entry points. After init with a RennemexEnvironment, the
 * transaction calls take their inputs as a params map and report states and results through the
 * listener passed with each call. getEnvironment, getSn and getVersion expose the library's setup.
 * destroy and isDestroy end and report its life, and the print calls drive the terminal's printer.
 */
package com.rennemex.jfpalpay.pos;

import android.content.Context;

import java.util.HashMap;

/**
 * The payment library's calls; results come through the PayCallStateListener.
 */
public interface IPayCall {
    /**
     * Declared to throw IllegalAccessException, so callers must catch or declare it. ReqHelper
     * keeps one environment for the app to pass here.
     */
    void init(Context context, RennemexEnvironment env) throws IllegalAccessException;

    RennemexEnvironment getEnvironment();

    String getSn();

    String getVersion();

    void destroy();

    boolean isDestroy();

    void enableVerifyParams(boolean enable);

    void setPayMode(int payMode);

    void setFreePinFreeSign(boolean passOrNot);

    void loadMasterKey(HashMap<String, Object> params, PayCallStateListener stateListener);

    void loadTrackKey(HashMap<String, Object> params, PayCallStateListener stateListener);

    void xfPay(HashMap<String, Object> params, PayCallStateListener stateListener);

    void xfCancel(HashMap<String, Object> params, PayCallStateListener stateListener);

    void xfRefund(HashMap<String, Object> params, PayCallStateListener stateListener);

    void xfReverse(HashMap<String, Object> params, PayCallStateListener stateListener);

    void ysqPay(HashMap<String, Object> params, PayCallStateListener stateListener);

    void ysqCancel(HashMap<String, Object> params, PayCallStateListener stateListener);

    void ysqComplete(HashMap<String, Object> params, PayCallStateListener stateListener);

    void ysqCompleteCancel(HashMap<String, Object> params, PayCallStateListener stateListener);

    void noCardPay(HashMap<String, Object> params, PayCallStateListener stateListener);

    void noCardPayRefund(HashMap<String, Object> params, PayCallStateListener stateListener);

    void noCardPayQuery(PayCallStateListener stateListener);

    /**
     * An overload of the params-free query above that also takes a params map.
     */
    void noCardPayQuery(HashMap<String, Object> params, PayCallStateListener stateListener);

    void rePrintSalesSlip(HashMap<String, Object> params, PayCallStateListener stateListener);

    /**
     * AbstractPrintTemplate calls this with layout {"text"}, data {its slip text} and a null
     * listener.
     */
    void print(Object[] layoutObjs, Object[] dataObjs, PayCallStateListener stateListener);

    boolean printReceipts(String xml);
}
