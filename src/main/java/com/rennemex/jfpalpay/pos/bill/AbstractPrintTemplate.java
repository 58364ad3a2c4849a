package com.rennemex.jfpalpay.pos.bill;

import com.rennemex.jfpalpay.pos.RennemexPay;
import com.rennemex.jfpalpay.pos.payquery.PrintTemplateCache;

/**
 * A slip: its text, printed on the terminal's printer and kept for a reprint under its tag.
 */
public abstract class AbstractPrintTemplate {

    public abstract String getContent();

    public abstract String getTag();

    public void print() {
        RennemexPay.getInstance().print(new Object[]{"text"}, new Object[]{getContent()}, null);
        PrintTemplateCache.getInstance().putTemplate(getTag(), this);
    }
}
