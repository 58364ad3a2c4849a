/*
 * Pairs each library result code with its message text. A message that holds %s is a template that
 * formatMessage fills.
 */
package com.rennemex.jfpalpay.pos.enums;

/**
 * The library's own result codes; the host's response codes pass through as they come.
 */
public enum BizCode {
    SDK0000("SDK0000", "交易成功"),
    SDK0001("SDK0001", "支付环境未初始化"),
    SDK0002("SDK0002", "用户取消交易"),
    SDK0003("SDK0003", "参数错误：%s"),
    SDK0004("SDK0004", "网络异常：%s"),
    SDK0005("SDK0005", "读卡失败"),
    SDK0006("SDK0006", "支付信息为空"),
    SDK0007("SDK0007", "密钥校验失败"),
    SDK0008("SDK0008", "交易异常：%s"),
    SDK0024("SDK0024", "不支持的交易类型"),
    SDK0029("SDK0029", "查询失败：%s");

    private final String code;
    private final String message;

    BizCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Uses String.format with the enum's message, so SDK0003.formatMessage("amount") puts amount
     * in place of %s. Messages without %s ignore any extra arguments.
     */
    public String formatMessage(Object... args) {
        return String.format(message, args);
    }
}
