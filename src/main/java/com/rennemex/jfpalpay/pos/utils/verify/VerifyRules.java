/*
 * Lists, for each transaction type, the params it needs and the pattern each value must match, and
 * checks a params map against such a list. Rows reuse the shared single rules. verify stops at the
 * first broken rule, so its message names one problem only.
 */
package com.rennemex.jfpalpay.pos.utils.verify;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Each transaction's required params, a row each: name, label, the pattern its value must match.
 */
public class VerifyRules {
    /**
     * Pattern.matches tests the whole value, so this means exactly eight word characters.
     */
    private static final String[] TERMINAL = {"terminalId", "终端号", "\\w{8}"};
    private static final String[] MERCHANT = {"merchantId", "商户号", "\\w{15}"};
    /**
     * The amount is in fen, as 1 to 12 digits: "100" passes for 1.00 yuan, while "1.00" fails.
     */
    private static final String[] AMOUNT = {"amount", "交易金额（分）", "\\d{1,12}"};
    private static final String[] REF_NO = {"oriRefNo", "原交易参考号", "\\w{12}"};
    private static final String[] AUTH_CODE = {"oriAuthCode", "原授权码", "\\w{6}"};
    private static final String[] ORDER = {"orderId", "订单号", ".{1,32}"};

    public static final String[][] MASTERKEY = {TERMINAL, MERCHANT};
    public static final String[][] TRACKKEY = {TERMINAL, MERCHANT};
    public static final String[][] YK_PAYMENT = {TERMINAL, MERCHANT, AMOUNT};
    public static final String[][] YK_REVOCATION = {TERMINAL, MERCHANT, AMOUNT, REF_NO};
    public static final String[][] YK_REFUND = {TERMINAL, MERCHANT, AMOUNT, REF_NO};
    public static final String[][] AUTHORIZATION = {TERMINAL, MERCHANT, AMOUNT};
    public static final String[][] AUTH_REVOCATION = {TERMINAL, MERCHANT, AMOUNT, AUTH_CODE};
    public static final String[][] AUTH_COMPLETE = {TERMINAL, MERCHANT, AMOUNT, AUTH_CODE};
    public static final String[][] AUTH_COMPLETE_REVOCATION = {TERMINAL, MERCHANT, AMOUNT, REF_NO, AUTH_CODE};
    public static final String[][] WK_PAYMENT_SCAN = {TERMINAL, MERCHANT, AMOUNT, ORDER};
    /**
     * This rule appears only here: 10 to 24 digits.
     */
    public static final String[][] WK_PAYMENT_SCANNED = {TERMINAL, MERCHANT, AMOUNT, ORDER, {"qrCodeValue", "付款码", "\\d{10,24}"}};
    public static final String[][] WK_REFUND = {TERMINAL, MERCHANT, AMOUNT, REF_NO};
    public static final String[][] RE_PRINT_QUERY = {TERMINAL, MERCHANT, REF_NO};

    /**
     * The first rule the params break, as "label: value", or null when they keep them all (or
     * there are no rules).
     */
    public static String verify(String[][] rules, Map<String, Object> params) {
        if (rules == null) {
            return null;
        }
        for (String[] rule : rules) {
            // A missing param fails with "label: null". Values are compared through toString, so
            // an Integer 100 passes the amount rule.
            Object value = params.get(rule[0]);
            if (value == null || !Pattern.matches(rule[2], value.toString())) {
                return rule[1] + ": " + value;
            }
        }
        return null;
    }
}
