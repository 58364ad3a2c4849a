/*
 * Exposes the payment SDK's IPayCall interface as a lazily created singleton and hands every
 * operation straight to the matching task method inherited from BaseTaskPay. Callers get the
 * object from getInstance and call init with a context and an environment. They then issue
 * key-loading, card, no-card and printing calls, and each of these reports its result through a
 * PayCallStateListener. This class keeps no per-instance state of its own.
 */
package com.rennemex.jfpalpay.pos;

import android.content.Context;

import com.rennemex.jfpalpay.pos.task.BaseTaskPay;

import java.util.HashMap;

public final class RennemexPay extends BaseTaskPay implements IPayCall {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static RennemexPay _instance;
    /**
     * Set just before getInstance calls the constructor and cleared by the constructor, so it is
     * true only while that construction is in progress.
     */
    private static boolean refDL = false;

    private RennemexPay() {
        // A constructor call made without the flag, such as one made by reflection, creates and
        // prints an IllegalAccessException, but construction still completes.
        if (refDL) {
            refDL = !refDL;
        } else {
            try {
                throw new IllegalAccessException("不允许通过反射方式创建.");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取单例.
     *
     * @return 返回.
     */
    public static IPayCall getInstance() {

        // On first use the flag is flipped to true, and the constructor then flips it back to
        // false.
        if (_instance == null) {
            refDL = !refDL;
            _instance = new RennemexPay();
        }
        return _instance;

    }

    @Override
    public void destroy() {
        destroyTask();
    }


    /**
     * 启用参数校验.
     *
     * @param enable true为启用，false为停用.
     */
    @Override
    public void enableVerifyParams(boolean enable) {
        enableVerifyParamsTask(enable);
    }

    /**
     * 获取当前支付环境.
     *
     * @return 当前支付环境.
     */
    @Override
    public RennemexEnvironment getEnvironment() {
        return getEnv();

    }


    /***
     * 获取当前sn号.
     */
    @Override
    public String getSn() {
        return getSnTask();
    }


    @Override
    public String getVersion() {
        // Returns a fixed version string, not one read from any build configuration.
        return "1.0.8";
    }

    @Override
    public void init(Context context, RennemexEnvironment env) throws IllegalAccessException {
        // Passes the context and environment to the base class; its IllegalAccessException reaches
        // the caller unchanged.
        initEnv(context, env);
    }

    @Override
    public boolean isDestroy() {
        return destroyStatus();
    }

    @Override
    public void loadMasterKey(HashMap<String, Object> params, PayCallStateListener stateListener) {
        // Key loading and every transaction method below take a HashMap of parameters and report
        // the outcome through the listener rather than a return value.
        loadMasterKeyTask(params, stateListener);
    }

    /**
     * 设置支付方式.
     *
     * @param payMode 支付方式.
     */
    @Override
    public void setPayMode(int payMode) {
        setPayModeTask(payMode);
    }

    @Override
    public void loadTrackKey(HashMap<String, Object> params, PayCallStateListener stateListener) {
        loadTrackKeyTask(params, stateListener);
    }

    /**
     * @param params        参数.
     * @param stateListener 支付监听回调.
     */
    @Override
    public void ysqPay(HashMap<String, Object> params, PayCallStateListener stateListener) {
        ysqTask(params, stateListener);
    }

    /**
     * @param params        参数.
     * @param stateListener 支付监听回调.
     */
    @Override
    public void ysqCancel(HashMap<String, Object> params, PayCallStateListener stateListener) {
        ysqCancelTask(params, stateListener);
    }

    @Override
    public void ysqComplete(HashMap<String, Object> params, PayCallStateListener stateListener) {
        ysqCompleteTask(params, stateListener);
    }


    /**
     * @param params              参数.
     * @param stateEntityCallBack 支付监听回调.
     */
    @Override
    public void ysqCompleteCancel(HashMap<String, Object> params, final PayCallStateListener stateEntityCallBack) {
        ysqCompleteCancelTask(params, stateEntityCallBack);
    }

    /**
     * 刷卡消费.
     *
     * @param params        参数.
     * @param stateListener 支付监听回调.
     */
    @Override
    public void xfPay(HashMap<String, Object> params, PayCallStateListener stateListener) {
        xfTask(params, stateListener);
    }

    /**
     * 消费撤消.
     *
     * @param params        参数.
     * @param stateListener 支付监听回调.
     */
    @Override
    public void xfCancel(HashMap<String, Object> params, final PayCallStateListener stateListener) {
        xfCancelTask(params, stateListener);
    }


    /**
     * 消费退款.
     *
     * @param params        参数.
     * @param stateListener 支付监听回调.
     */
    @Override
    public void xfRefund(HashMap<String, Object> params, PayCallStateListener stateListener) {
        xfRefundTask(params, stateListener);
    }

    /**
     * 消费冲正.
     *
     * @param params        参数.
     * @param stateListener 支付监听回调.
     */
    @Override
    public void xfReverse(HashMap<String, Object> params, PayCallStateListener stateListener) {
        xfReverseTask(params, stateListener);
    }


    /**
     * 非卡交易.
     *
     * @param params        参数.
     * @param stateListener 支付监听回调.
     */
    @Override
    public void noCardPay(HashMap<String, Object> params, PayCallStateListener stateListener) {
        noCardPayTask(params, stateListener);
    }

    /**
     * 非卡交易，退款.
     *
     * @param params        .
     * @param stateListener 支付监听回调.
     */
    @Override
    public void noCardPayRefund(HashMap<String, Object> params, PayCallStateListener stateListener) {
        noCardPayRefundTask(params, stateListener);
    }


    /**
     * 非卡交易查询扩展版.
     *
     * @param stateListener 支付监听回调.
     */
    @Override
    public void noCardPayQuery(PayCallStateListener stateListener) {
        // This overload with no params runs the extended query task, while the overload that takes
        // params runs the plain query task.
        extNoCardPayQueryTask(stateListener);
    }


    /**
     * 非卡交易查询.
     *
     * @param params        .
     * @param stateListener 支付监听回调.
     */
    @Override
    public void noCardPayQuery(HashMap<String, Object> params, PayCallStateListener stateListener) {
        noCardPayQueryTask(params, stateListener);
    }

    /**
     * 重打小票.
     *
     * @param params        .
     * @param stateListener 支付监听回调.
     */
    @Override
    public void rePrintSalesSlip(HashMap<String, Object> params, PayCallStateListener stateListener) {
        rePrintSalesSlipTask(params, stateListener);
    }

    @Override
    public void print(Object[] layoutObjs, Object[] dataObjs, PayCallStateListener stateListener) {
        printTask(layoutObjs, dataObjs, stateListener);
    }

    /**
     * 免密免签入口
     *
     * @param passOrNot 开启或关闭开关
     */
    @Override
    public void setFreePinFreeSign(boolean passOrNot) {
        setFreePinFreeSignTask(passOrNot);
    }

    @Override
    public boolean printReceipts(String xml) {
        // Unlike print, this call returns the task's boolean result directly instead of using a
        // listener.
        return printReceiptsTask(xml);
    }
}
