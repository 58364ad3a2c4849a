/*
 * Builds the text of a no-card sales slip from two sources. Merchant, terminal and order ids come
 * from the params map. Reference number, date, time and amount come from ISO 8583 fields 37, 13,
 * 12 and 4 of the host's answer. The reference number is also the tag, so
 * AbstractPrintTemplate.print caches the slip under it for a reprint.
 */
package com.rennemex.jfpalpay.pos.bill;

import com.rennemex.jfpalpay.pos.enums.Field;
import com.rennemex.jfpalpay.pos.ios8583.IsoMessage;
import com.rennemex.jfpalpay.pos.utils.StringUtils;

import java.util.HashMap;

/**
 * The sales slip of a paid no-card order, from the host's answer and the order's params.
 */
public class PrintNoCardSalesSlip extends AbstractPrintTemplate {
    private final IsoMessage message;
    private final HashMap<String, Object> payParams;
    private byte[] logo;

    public PrintNoCardSalesSlip(IsoMessage message, HashMap<String, Object> payParams) {
        this.message = message;
        this.payParams = payParams;
    }

    public void setLogo(byte[] logo) {
        this.logo = logo;
    }

    @Override
    public String getTag() {
        // Field 37 is 12 characters of fixed-length text, and Field.read trims its padding.
        return message.getString(Field.F37.getIndex());
    }

    @Override
    public String getContent() {
        // The logo line appears only after setLogo; a key missing from params prints as "null"
        // through string concatenation.
        return (logo == null ? "" : "[logo " + logo.length + " bytes]\n")
                + "签购单（无卡）\n"
                + "商户号：" + payParams.get("merchantId") + "\n"
                + "终端号：" + payParams.get("terminalId") + "\n"
                + "订单号：" + payParams.get("orderId") + "\n"
                + "参考号：" + getTag() + "\n"
                + "时间：" + message.getString(Field.F13.getIndex()) + " " + message.getString(Field.F12.getIndex()) + "\n"
                + "金额：￥" + StringUtils.formatAmount(message.getString(Field.F4.getIndex())) + "\n";
    }
}
