/*
 * Follows up a no-card payment on its own thread until it is paid or the retries run out. The
 * constructor parses the first response: F60 supplies a state-420 message and an optional delay
 * list, F48 supplies noCardPayType, F37 supplies the original reference number and F12 supplies
 * payTime. run either handles that response directly or sleeps through each delay and sends a
 * query. Query replies come back through onSuccessCallInterceptor, which updates paid and
 * queryMessage before handleQueryResult reports through workCall. paid and running are volatile
 * because the query callback and outside callers change them while run loops.
 */
package com.rennemex.jfpalpay.pos.payquery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennemex.jfpalpay.pos.RennemexPay;
import com.rennemex.jfpalpay.pos.PayCallStateListener;
import com.rennemex.jfpalpay.pos.R;
import com.rennemex.jfpalpay.pos.bill.AbstractPrintTemplate;
import com.rennemex.jfpalpay.pos.bill.PrintNoCardSalesSlip;
import com.rennemex.jfpalpay.pos.enums.AnalysisFieldLengthType;
import com.rennemex.jfpalpay.pos.enums.BizCode;
import com.rennemex.jfpalpay.pos.enums.Field;
import com.rennemex.jfpalpay.pos.ios8583.IsoField;
import com.rennemex.jfpalpay.pos.ios8583.IsoMessage;
import com.rennemex.jfpalpay.pos.utils.BitmapUtils;
import com.rennemex.jfpalpay.pos.utils.Logger;
import com.rennemex.jfpalpay.pos.utils.StringUtils;

import java.util.HashMap;

/**
 * 无卡查询轮询线程
 */
public class NoCardPayPoller extends Thread {
    /**
     * 查询间隔, 以秒为单位, 以F分隔
     */
    private String retryDelays = "2F3F5F10F15";
    private Context context;
    /**
     * Shared with the caller and written to here (noCardPayType, payTime); the query and the sales
     * slip read from it later.
     */
    private HashMap<String, Object> payParams;
    /**
     * 返回报文
     */
    private IsoMessage responseMessage;
    /**
     * Holds the latest query reply, or the first response on the direct path; it stays null until
     * one of those arrives.
     */
    private IsoMessage queryMessage;
    private PayCallStateListener callStateListener;
    /**
     * Used only by queryIfDue; the run loop does not update it.
     */
    private long lastQueryTime = 0;
    /**
     * 原交易参考号
     */
    private String oriRefNo = "";
    private volatile boolean paid = false;
    /**
     * 是否轮询结束
     */
    private boolean retriesExhausted = false;

    /**
     * false时终止轮询
     */
    public volatile boolean running = true;

    /**
     * parseResponse runs here, so the F60 state message and delay override happen only if a
     * listener is passed now; setCallStateListener later does not repeat them.
     */
    public NoCardPayPoller(Context context, HashMap<String, Object> payParams, IsoMessage responseMessage,
                           PayCallStateListener callStateListener) {
        this.context = context;
        this.payParams = payParams;
        this.responseMessage = responseMessage;
        this.callStateListener = callStateListener;
        parseResponse();
    }

    private void printSlip(AbstractPrintTemplate template) {
        if (template == null) {
            return;
        }
        if (template instanceof PrintNoCardSalesSlip) {
            // Only the no-card sales slip gets the logo bytes, and they are set before print.
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.pay_sdk_img_qdb);
            byte[] logoData = BitmapUtils.bitmapToBytes(logo);
            ((PrintNoCardSalesSlip) template).setLogo(logoData);
        }
        template.print();
    }

    /**
     * respCode is used only in the SDK0029 message; the other branches report from queryMessage.
     * Checks run in order: no listener, no reply, paid, then the response code.
     */
    private void handleQueryResult(String respCode) {
        try {
            if (callStateListener == null) {
                Logger.warn("queryIsoMessage | callStateListener is null.");
                return;
            }
            if (queryMessage == null) {
                Logger.warn("queryIsoMessage is null.");
                callStateListener.workCall(BizCode.SDK0029.getCode(), BizCode.SDK0029.formatMessage(respCode));
                return;
            }
            if (paid) {
                AbstractPrintTemplate bill = new PrintNoCardSalesSlip(queryMessage, payParams);
                printSlip(bill);
                callStateListener.workCall(BizCode.SDK0000.getCode(), BizCode.SDK0000.getMessage(), bill.getContent());
                return;
            }
            // While retries remain, only Q8 is passed on and other unpaid codes are silent; after
            // the final query, any code is passed on. With delays "2F3F5", for example, non-Q8
            // replies to queries one and two are dropped and reply three is always reported.
            if (!retriesExhausted && "Q8".equals(queryMessage.getRespCode())) {
                Logger.warn("Q8");
                callStateListener.workCall(queryMessage.getRespCode(), queryMessage.getRespMsg());
            } else if (retriesExhausted) {
                callStateListener.workCall(queryMessage.getRespCode(), queryMessage.getRespMsg());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error("noCardPay query error. %s", e.getMessage());
        }
    }

    private void parseResponse() {
        if (responseMessage == null)
            return;
        if (callStateListener != null) {
            // F60 is split into subfields N_2, L_HEX_4 and L_N_2. Subfield 2 goes out as state
            // 420, and a non-empty trimmed subfield 3 replaces the default delay list.
            IsoField timeoutField = responseMessage.parseField(Field.F60.getIndex(), AnalysisFieldLengthType.N_2, AnalysisFieldLengthType.L_HEX_4, AnalysisFieldLengthType.L_N_2);
            callStateListener.onStateCall(420, timeoutField.getSubField(2).getStringValue());
            String s = timeoutField.getSubField(3).getStringValue().trim();
            retryDelays = StringUtils.isEmpty(s) ? retryDelays : s;
        }
        // F48 is split as N_2 then N_HEX_16; subfield 2 is the type sent with every query.
        IsoField noCardTypeField = responseMessage.parseField(Field.F48.getIndex(), AnalysisFieldLengthType.N_2, AnalysisFieldLengthType.N_HEX_16);

        if (noCardTypeField != null) {
            payParams.put("noCardPayType", noCardTypeField.getSubField(2).getStringValue());
        }
        IsoField f = responseMessage.getField(Field.F37.getIndex());
        if (f != null) {
            // Stays "" when F37 is absent, and that empty value is sent as oriRefNo.
            oriRefNo = f.getValue().toString();
        }

        f = responseMessage.getField(Field.F12.getIndex());
        if (f != null) {
            payParams.put("payTime", f.getValue().toString());
        }
    }

    private boolean tryDirectResponse() {
        if (responseMessage != null && responseMessage.isSuccess()) {
            // Marks paid so the slip is printed and SDK0000 is reported, without any polling.
            paid = true;
            queryMessage = responseMessage;
            String respCode = responseMessage.getField(Field.F56.getIndex()).getValue() + "";
            handleQueryResult(respCode);
            return true;
        }
        return false;
    }

    private void queryNoCardPay() {
        // Each query gets a fresh map holding only these keys from payParams plus oriRefNo.
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("terminalId", payParams.get("terminalId"));
        queryParams.put("merchantId", payParams.get("merchantId"));
        queryParams.put("noCardPayType", payParams.get("noCardPayType"));
        queryParams.put("oriRefNo", oriRefNo);
        queryParams.put("orderId", payParams.get("orderId"));
        queryParams.put("qrCodeValue", payParams.get("qrCodeValue"));

        RennemexPay.getInstance().noCardPayQuery(queryParams, new PayCallStateListener() {
            @Override
            public void onSuccessCall(String message, Object... response) {

            }

            @Override
            public void onSuccessCallInterceptor(String pc, String message, String responseMsg, Object... response) {
                // paid only ever goes from false to true.
                if (BizCode.SDK0000.getCode().equals(pc) && !paid) {
                    paid = true;
                }
                // queryMessage is replaced only when the first element is an IsoMessage; otherwise
                // the previous reply, or null leading to SDK0029, is used.
                if (response != null && null != response[0] && response[0] instanceof IsoMessage) {
                    queryMessage = (IsoMessage) response[0];
                }
                handleQueryResult(message);
            }
        });
    }

    public void queryIfDue() {
        long now = System.currentTimeMillis();
        // lastQueryTime starts at 0, so the first call always queries. Calls at 0, 1500 and 3200
        // ms query at 0 and 3200.
        if (now - lastQueryTime >= 3000) {
            lastQueryTime = now;
            queryNoCardPay();
        }
    }

    public void setCallStateListener(PayCallStateListener callStateListener) {
        this.callStateListener = callStateListener;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        super.run();

        // 仅当isWkScan明确为false时直接处理返回报文
        boolean notWkScan = false;
        Object isWkScanObj = payParams.get("isWkScan");
        // Only an explicit Boolean false takes the direct path; a missing or non-Boolean value
        // goes straight to polling.
        if (isWkScanObj instanceof Boolean) {
            notWkScan = !(Boolean) isWkScanObj;
        }
        if (notWkScan) {
            // A response that is not a success falls through to polling.
            if (tryDirectResponse()) {
                return;
            }
        }
        try {
            // The default "2F3F5F10F15" gives five waits of 2, 3, 5, 10 and 15 s, so queries go
            // out about 2, 5, 10, 20 and 35 s after start.
            String[] delays = retryDelays.split("F");
            int totalTimes = delays.length;
            int times = 1;
            for (String delay : delays) {
                if (!running || RennemexPay.getInstance().isDestroy() || paid) {
                    break;
                }
                // A non-numeric entry throws NumberFormatException, which the catch below logs,
                // ending the polling.
                int sleep = Integer.parseInt(delay) * 1000;
                Thread.sleep(sleep);

                // Checked again after sleeping, since a query callback or setRunning may have
                // changed these during the wait.
                if (paid || !running)
                    return;
                // Set before the last query, so handleQueryResult reports that reply whatever its
                // code.
                if (times >= totalTimes) { // 次数已满
                    retriesExhausted = true;
                }
                // Without a listener, nothing could receive the result, so the thread ends without
                // querying.
                if (callStateListener == null) {
                    return;
                }
                queryNoCardPay();
                times++;
            }
        } catch (Throwable e) {
            // An interrupted sleep also ends up here.
            Logger.error("noCardPay query error: %s", e.getMessage());
        }
    }
}
