/*
 * Lists the supported transaction types. Each constant bundles a message type code, a server code,
 * a Chinese description, the field numbers it carries, default values for f3, f25 and f60_1, a
 * reverse flag and verification rules. Callers look up these settings through getters, or get a
 * description from a server code through getDescByServerCode. An empty string marks a value that a
 * type leaves unset.
 */
package com.rennemex.jfpalpay.pos.enums;

import com.rennemex.jfpalpay.pos.utils.verify.VerifyRules;

public enum PaymentParams {
	/**
	 * The two key entries set only the type code, the field list and f60_1 "00", with no pay type,
	 * server code, f3 or f25.
	 */
	MASTERKEY("", "0800", "", "主密钥下载", new String[] {"41", "42", "46", "60"}, "", "", "00", false, VerifyRules.MASTERKEY),
	TRACKKEY("", "0800", "", "签到", new String[] {"11", "41", "42", "46", "60"}, "", "", "00", false, VerifyRules.TRACKKEY),
	/**
	 * The three strings after the field array fill f3, f25 and f60_1, in that order.
	 */
	YK_PAYMENT("YK_002", "0200", "10001", "消费", new String[] {"2", "3", "4", "11", "18", "22", "23", "25", "26", "35", "36", "41", "42", "46", "47", "49", "53", "55", "60", "64"}, "000000", "00", "22", true, VerifyRules.YK_PAYMENT),
	WK_PAYMENT_SCAN("", "0700", "", "无卡主扫支付", new String[] {"3", "4", "11", "12", "13", "18", "25", "41", "42", "46", "48", "64"}, "802001", "68", "", false, VerifyRules.WK_PAYMENT_SCAN),
	/**
	 * Same fields, f3 and f25 as WK_PAYMENT_SCAN, and it reuses that entry's verify rules, but its
	 * type code is 0520.
	 */
	WK_PAYMENT_PLOY_SCAN("", "0520", "", "无卡聚合主扫支付", new String[] {"3", "4", "11", "12", "13", "18", "25", "41", "42", "46", "48", "64"}, "802001", "68", "", false, VerifyRules.WK_PAYMENT_SCAN),
	WK_PAYMENT_SCANNED("", "0600", "", "无卡被扫支付", new String[] {"3", "4", "11", "12", "13", "18", "25", "41", "42", "46", "48", "64"}, "801001", "69", "", false, VerifyRules.WK_PAYMENT_SCANNED),
	/**
	 * Passes null rules, as UPLOAD_SIGN and YK_REVERSE also do, so getVerifyRules returns null for
	 * these types.
	 */
	WK_PAYMENT_QUERY("", "0300", "", "无卡交易查询", new String[] {"3", "13", "25", "37", "41", "42", "48", "64"}, "801002", "", "", false, null),
	UPLOAD_SIGN("", "0920", "", "客户电子签名上传", new String[] {"3", "4", "11", "15", "37", "41", "42", "60", "62", "64"}, "802001", "", "07", false, null),
	YK_REVOCATION("YK_003", "0200", "40001", "消费撤销", new String[] {"2", "3", "4", "11", "22", "23", "25", "26", "35", "36" ,"37", "38" ,"41", "42", "46", "47", "49", "53", "55", "60", "61", "62", "64"}, "200000", "00", "23", true, VerifyRules.YK_REVOCATION),
    /**
     * Unlike YK_REVOCATION, this entry carries field 63 and has the reverse flag false.
     */
    YK_REFUND("TK_001", "0220", "60001", "消费退款", new String[] {"2", "3", "4", "11", "22", "23", "25", "26", "35", "36" ,"37", "38" ,"41", "42", "46", "47", "49", "53", "55", "60", "61", "62", "63", "64"}, "200000", "00", "25", false, VerifyRules.YK_REFUND),
    WK_REFUND("", "0240", "60003", "无卡退款", new String[] {"3", "4", "12", "13", "37", "41", "42", "48", "64"}, "803001", "", "", false, VerifyRules.WK_REFUND),
    AUTHORIZATION("YK_006", "0100", "50001", "预授权", new String[] {"2", "3", "4", "11", "18", "22", "23", "25", "26", "35", "36", "41", "42", "46", "47", "49", "53", "55", "60", "64"}, "030000", "06", "10", true, VerifyRules.AUTHORIZATION),
    AUTH_REVOCATION("YK_008", "0100", "50002", "预授权撤销", new String[] {"2", "3", "4", "11", "22", "23", "25", "26", "35", "36" ,"37", "38" ,"41", "42", "46", "47", "49", "53", "55", "60", "61", "62", "64"}, "200000", "06", "11", true, VerifyRules.AUTH_REVOCATION),
    AUTH_COMPLETE("YK_011", "0200", "50003", "预授权完成", new String[] {"2", "3", "4", "11", "22", "23", "25", "26", "35", "36" , "38" ,"41", "42", "46", "47", "49", "53", "55", "60", "61", "64"}, "000000", "06", "20", true, VerifyRules.AUTH_COMPLETE),
    AUTH_COMPLETE_REVOCATION("YK_013", "0200", "50004", "预授权完成撤销", new String[] {"2", "3", "4", "11", "22", "23", "25", "26", "35", "36", "37", "38", "41", "42", "46", "47", "49", "53", "55", "60", "61", "62", "64"}, "200000", "06", "21", true, VerifyRules.AUTH_COMPLETE_REVOCATION),
    /**
     * Takes the f3, f25 and f60_1 of YK_PAYMENT under type code 0400. It is the only entry that
     * lists field 39.
     */
    YK_REVERSE("", "0400", "", "消费冲正", new String[] {"2", "3", "4", "11", "22", "25", "38", "39", "41", "42", "49", "60", "61", "64"}, "000000", "00", "22",false, null),
    RE_PRINT_QUERY("", "0940", "", "重打印查询", new String[] {"13", "37", "41", "42", "64"}, "", "", "",false, VerifyRules.RE_PRINT_QUERY)
	;
	
	/**
	 * Arguments map to the fields in declaration order; the arrays are stored as passed.
	 */
	PaymentParams(String payType, String typeCode, String serverCode, String desc, String[] fields, String f3, String f25, String f60_1, boolean isReverse, String[][] verifyRules) {
		this.payType = payType;
		this.typeCode = typeCode;
		this.serverCode = serverCode;
		this.desc = desc;
		this.fields = fields;
		this.f3 = f3;
		this.f25 = f25;
		this.f60_1 = f60_1;
		this.isReverse = isReverse;
		this.verifyRules=verifyRules;
	}

	/**
	 * Scans the constants in declaration order and returns the desc of the first match. Non-empty
	 * server codes are unique here, so such a match is unambiguous. An unknown code returns an
	 * empty string. A null argument also returns an empty string, because equals is called on the
	 * stored code, which is never null.
	 */
	public static String getDescByServerCode(String serverCode) {
		PaymentParams[] paymentParams = PaymentParams.values();
		for (PaymentParams paymentParam : paymentParams) {
			if(paymentParam.serverCode.equals(serverCode))
				return paymentParam.getDesc() ;
		}
		
		return "";
	}
	
	private String[][] verifyRules;
	
	public String[][] getVerifyRules() {
		return verifyRules;
	}

	/**
	 * True for six entries: YK_PAYMENT, YK_REVOCATION and the four AUTH entries.
	 */
	private boolean isReverse;
	private String payType;
	private String typeCode;
	private String serverCode;
	private String desc;
	private String[] fields;
	private String f3;	//process code
	private String f25;	//service condition code
	/**
	 * Empty for every WK_ entry and for RE_PRINT_QUERY.
	 */
	private String f60_1;

	public boolean isReverse() {
		return isReverse;
	}

	public String getPayType() {
		return payType;
	}

	public String getDesc() {
		return desc;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String[] getFields() {
		return fields;
	}

	public String getF3() {
		return f3;
	}

	public String getF25() {
		return f25;
	}

	public String getF60_1() {
		return f60_1;
	}

	public String getServerCode() {
		return serverCode;
	}
	
	
}
