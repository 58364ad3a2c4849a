/*
 * Runs each task on a pool thread and keeps its lasting state in the private preferences file
 * "rennemex_pos": the trace counter, the batch number and the keys as hex. initEnv must come
 * first. A master key load stores tmk. A track key load then decrypts the PIN and MAC keys with
 * tmk and stores them with the batch number. Requests sent before that go without a MAC and
 * without a PIN key. The last reversible request is held only in this object, for a later
 * YK_REVERSE.
 */
package com.rennemex.jfpalpay.pos.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.rennemex.jfpalpay.pos.PayCallStateListener;
import com.rennemex.jfpalpay.pos.RennemexEnvironment;
import com.rennemex.jfpalpay.pos.bill.AbstractPrintTemplate;
import com.rennemex.jfpalpay.pos.cache.ReflectiveLoader;
import com.rennemex.jfpalpay.pos.client.SocketClient;
import com.rennemex.jfpalpay.pos.enums.BizCode;
import com.rennemex.jfpalpay.pos.enums.PaymentParams;
import com.rennemex.jfpalpay.pos.ios8583.IsoMessage;
import com.rennemex.jfpalpay.pos.payquery.NoCardPayPoller;
import com.rennemex.jfpalpay.pos.payquery.PrintTemplateCache;
import com.rennemex.jfpalpay.pos.payquery.RecentStringCache;
import com.rennemex.jfpalpay.pos.utils.Logger;
import com.rennemex.jfpalpay.pos.utils.StringUtils;
import com.rennemex.jfpalpay.pos.utils.ThreadUtils;
import com.rennemex.jfpalpay.pos.utils.verify.VerifyRules;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The library's tasks. Each transaction runs off the main thread: its params are checked against
 * its VerifyRules (when enabled), the card is read where it needs one (states 418, 419), the
 * ISO 8583 message of its PaymentParams is sent to the host with a MAC made with the sign-in's
 * MAC key, and the result reaches the listener on the main thread with the host's reply bytes
 * (the reply message itself for a no-card query). A no-card payment goes on in a NoCardPayPoller.
 * The terminal's device is loaded by its class name.
 */
public class BaseTaskPay extends ReflectiveLoader {

    /**
     * device() asks loadJar for this class on every call.
     */
    private static final String DEVICE = "pos.device.Terminal";
    /**
     * Indexed by payMode. The entry gives the first two digits of F22, and a third is added for
     * PIN or no PIN.
     */
    private static final String[] ENTRY_MODES = {"02", "05", "07"};

    /**
     * Callbacks are posted here so that listeners run on the main thread, while transact runs on a
     * pool thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private NoCardPayPoller poller;
    private RennemexEnvironment env;
    private SharedPreferences store;
    private boolean verifyParams;
    private boolean freePinFreeSign;
    /**
     * destroyTask sets this to end the wait for a card early. transact clears it when it starts,
     * so a destroy reaches only a run that is already waiting.
     */
    private boolean destroyed;
    private int payMode;
    /**
     * Set before sending a type whose isReverse() is true, restored if the host refuses it, and
     * cleared after a successful YK_REVERSE.
     */
    private IsoMessage lastReversible;

    protected void initEnv(Context context, RennemexEnvironment env) throws IllegalAccessException {
        if (context == null || env == null || StringUtils.isEmpty(env.getPayURL())) {
            throw new IllegalAccessException("支付环境参数错误");
        }
        this.env = env;
        this.context = context.getApplicationContext();
        // The store stays null until initEnv succeeds, and every transaction then answers SDK0001.
        store = context.getApplicationContext().getSharedPreferences("rennemex_pos", Context.MODE_PRIVATE);
        destroyed = false;
    }

    protected RennemexEnvironment getEnv() {
        return env;
    }

    protected String getSnTask() {
        // If the device call fails, String.valueOf(null) gives the text "null", and that text goes
        // into F46.
        return String.valueOf(device("serialNumber"));
    }

    protected void destroyTask() {
        destroyed = true;
    }

    protected boolean destroyStatus() {
        return destroyed;
    }

    protected void enableVerifyParamsTask(boolean enable) {
        verifyParams = enable;
    }

    protected void setPayModeTask(int payMode) {
        // Clamped to 0..2, so 5 becomes 2 and -1 becomes 0, and the ENTRY_MODES index never falls
        // out of range.
        this.payMode = Math.max(0, Math.min(payMode, ENTRY_MODES.length - 1));
    }

    protected void setFreePinFreeSignTask(boolean passOrNot) {
        freePinFreeSign = passOrNot;
    }

    protected void loadMasterKeyTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.MASTERKEY, params, listener);
    }

    protected void loadTrackKeyTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.TRACKKEY, params, listener);
    }

    protected void xfTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.YK_PAYMENT, params, listener);
    }

    protected void xfCancelTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.YK_REVOCATION, params, listener);
    }

    protected void xfRefundTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.YK_REFUND, params, listener);
    }

    protected void xfReverseTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.YK_REVERSE, params, listener);
    }

    protected void ysqTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.AUTHORIZATION, params, listener);
    }

    protected void ysqCancelTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.AUTH_REVOCATION, params, listener);
    }

    protected void ysqCompleteTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.AUTH_COMPLETE, params, listener);
    }

    protected void ysqCompleteCancelTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.AUTH_COMPLETE_REVOCATION, params, listener);
    }

    /**
     * A scan payment, or with qrCodeValue one by the code the customer shows; a code among the
     * recent ones is refused.
     */
    protected void noCardPayTask(HashMap<String, Object> params, PayCallStateListener listener) {
        // text trims the value and turns a blank one into null, so a blank qrCodeValue picks
        // WK_PAYMENT_SCAN.
        String code = params == null ? null : text(params.get("qrCodeValue"));
        if (code != null && RecentStringCache.getInstance().containsRecent(code)) {
            answer(listener, BizCode.SDK0003.getCode(), BizCode.SDK0003.formatMessage("付款码重复 " + code), "", null);
            return;
        }
        run(code == null ? PaymentParams.WK_PAYMENT_SCAN : PaymentParams.WK_PAYMENT_SCANNED, params, listener);
    }

    protected void noCardPayRefundTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.WK_REFUND, params, listener);
    }

    protected void noCardPayQueryTask(HashMap<String, Object> params, PayCallStateListener listener) {
        run(PaymentParams.WK_PAYMENT_QUERY, params, listener);
    }

    /**
     * The running no-card payment's poller queries now (at most once in 3 s), answering listener.
     */
    protected void extNoCardPayQueryTask(PayCallStateListener listener) {
        // SDK0006 is answered when no no-card payment was started or its poller has finished.
        if (poller == null || !poller.isAlive()) {
            answer(listener, BizCode.SDK0006.getCode(), BizCode.SDK0006.getMessage(), "", null);
            return;
        }
        if (listener != null) {
            // A given listener replaces the poller's; a null one keeps the listener it already
            // has.
            poller.setCallStateListener(listener);
        }
        poller.queryIfDue();
    }

    /**
     * Prints the slip of oriRefNo again while the cache holds it; it is dropped 5 s later.
     */
    protected void rePrintSalesSlipTask(HashMap<String, Object> params, PayCallStateListener listener) {
        String tag = params == null ? null : text(params.get("oriRefNo"));
        AbstractPrintTemplate template = tag == null ? null : PrintTemplateCache.getInstance().getTemplate(tag);
        if (template == null) {
            answer(listener, BizCode.SDK0006.getCode(), BizCode.SDK0006.getMessage(), "", null);
            return;
        }
        template.print();
        PrintTemplateCache.getInstance().removeDelayed(tag);
        answer(listener, BizCode.SDK0000.getCode(), BizCode.SDK0000.getMessage(), template.getContent(), null);
    }

    /**
     * Prints each layout with its data, a line each.
     */
    protected void printTask(Object[] layoutObjs, Object[] dataObjs, PayCallStateListener listener) {
        StringBuilder text = new StringBuilder();
        // Lines follow dataObjs, and a layout plus a tab is put in front only where layoutObjs has
        // an entry. Layouts {"A"} with data {"1","2"} give "A\t1\n2". Extra layouts are dropped.
        for (int i = 0; i < dataObjs.length; i++) {
            text.append(i == 0 ? "" : "\n").append(i < layoutObjs.length ? layoutObjs[i] + "\t" : "").append(dataObjs[i]);
        }
        // Only a Boolean TRUE from the device counts as printed; a failed call gives null and
        // answers SDK0008.
        boolean printed = Boolean.TRUE.equals(device("print", text.toString()));
        answer(listener, printed ? BizCode.SDK0000.getCode() : BizCode.SDK0008.getCode(),
                printed ? BizCode.SDK0000.getMessage() : BizCode.SDK0008.formatMessage("打印失败"), "", null);
    }

    protected boolean printReceiptsTask(String xml) {
        return Boolean.TRUE.equals(device("print", xml));
    }

    /**
     * Calls the terminal device's method; null when it fails or has nothing to give.
     */
    private Object device(String method, Object... args) {
        Object device = loadJar(Object.class, DEVICE, null);
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // These are the parameter types for the reflective lookup. An Integer maps to int, so
            // readTrack2(int) is found. A null argument is taken as byte[], as with a PIN key that
            // was never stored. Any other argument uses its runtime class.
            types[i] = args[i] instanceof Integer ? int.class : args[i] == null ? byte[].class : args[i].getClass();
        }
        // loadMethod receives the type array and the argument array packed together in one Object
        // array.
        Object result = device == null ? null : loadMethod(device, method, new Object[]{types, args});
        // loadMethod answers 1 for a call that failed; the device itself answers no numbers.
        return result instanceof Integer ? null : result;
    }

    private void state(final PayCallStateListener listener, final int state, final String msg) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateCall(state, msg);
                }
            });
        }
    }

    private void answer(final PayCallStateListener listener, final String code, final String msg, final String result, final Object extra) {
        Logger.info("result %s %s %s", code, msg, result);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccessCallInterceptor(code, msg, result, extra);
                }
            });
        }
    }

    private void run(final PaymentParams type, final HashMap<String, Object> params, final PayCallStateListener listener) {
        // An IOException, such as a failed send, answers SDK0004. Any other exception, including
        // one thrown after the reply arrives, answers SDK0008 with its message.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    transact(type, params == null ? new HashMap<String, Object>() : params, listener);
                } catch (IOException e) {
                    answer(listener, BizCode.SDK0004.getCode(), BizCode.SDK0004.formatMessage(e.getMessage()), "", null);
                } catch (Exception e) {
                    answer(listener, BizCode.SDK0008.getCode(), BizCode.SDK0008.formatMessage(e.getMessage()), "", null);
                }
            }
        });
    }

    private static String text(Object value) {
        // A null or blank value becomes null. Because IsoMessage.set skips nulls, such a param
        // leaves its field out of the request.
        return value == null || value.toString().trim().isEmpty() ? null : value.toString().trim();
    }

    private String nextTrace() {
        // The counter runs from 1 to 999999 and then wraps. A stored 41 gives 42, sent as
        // "000042"; a stored 999999 gives 999999%999999+1 = 1. commit writes it synchronously
        // before the number is used.
        int trace = store.getInt("trace", 0) % 999999 + 1;
        store.edit().putInt("trace", trace).commit();
        return String.format("%06d", trace);
    }

    private byte[] key(String name) {
        // Keys are stored as hex; null means that step (master key or sign-in) has not succeeded
        // yet.
        String hex = store.getString(name, null);
        return hex == null ? null : StringUtils.fromHex(hex);
    }

    private void transact(PaymentParams type, HashMap<String, Object> params, PayCallStateListener listener) throws Exception {
        if (store == null) {
            answer(listener, BizCode.SDK0001.getCode(), BizCode.SDK0001.getMessage(), "", null);
            return;
        }
        // Clears a destroy left over from an earlier task, so the card wait below can run.
        destroyed = false;
        // Checked only when enabled; verify returns null for a type without rules.
        String broken = verifyParams ? VerifyRules.verify(type.getVerifyRules(), params) : null;
        if (broken != null) {
            answer(listener, BizCode.SDK0003.getCode(), BizCode.SDK0003.formatMessage(broken), "", null);
            return;
        }
        // "000001" is used until a successful sign-in stores the batch number from F60.
        String batch = store.getString("batch", "000001");
        Map<Integer, Object> values = new HashMap<>();
        // Only the numbers in this list are copied into the request; values may hold more than
        // that.
        List<String> fields = Arrays.asList(type.getFields());
        if (type == PaymentParams.YK_REVERSE) {
            if (lastReversible == null) {
                answer(listener, BizCode.SDK0006.getCode(), BizCode.SDK0006.getMessage(), "", null);
                return;
            }
            // Each field of YK_REVERSE takes the kept request's value; fields the kept request
            // lacks become null and are left out.
            for (String f : fields) {
                values.put(Integer.parseInt(f), lastReversible.getField(Integer.parseInt(f)) == null ? null
                        : lastReversible.getField(Integer.parseInt(f)).getValue());
            }
            // F39 and F61 are then overwritten; F61 is the current batch followed by the kept
            // request's F11 trace number.
            values.put(39, "98");
            values.put(61, batch + lastReversible.getString(11));
        } else {
            // Empty codes in the type become null, so the field is not sent.
            values.put(3, StringUtils.isEmpty(type.getF3()) ? null : type.getF3());
            values.put(25, StringUtils.isEmpty(type.getF25()) ? null : type.getF25());
            String amount = text(params.get("amount"));
            values.put(4, amount);
            // A trace number is taken for every non-reversal task, even when its field list has no
            // 11.
            values.put(11, nextTrace());
            values.put(12, new SimpleDateFormat("HHmmss").format(new Date()));
            values.put(13, new SimpleDateFormat("MMdd").format(new Date()));
            values.put(18, text(params.get("orderId")));
            values.put(37, text(params.get("oriRefNo")));
            values.put(38, text(params.get("oriAuthCode")));
            values.put(41, text(params.get("terminalId")));
            values.put(42, text(params.get("merchantId")));
            values.put(46, getSnTask());
            String qrCode = text(params.get("qrCodeValue"));
            // A payment code, when given, takes F48 in place of noCardPayType.
            values.put(48, qrCode != null ? qrCode : text(params.get("noCardPayType")));
            values.put(49, "156");
            // The type's F60_1, then the batch, then "002" for a master key load, "001" for a
            // track key load and "000" otherwise. With batch "000123", a track key load ends in
            // "000123001".
            values.put(60, type.getF60_1() + batch + (type == PaymentParams.MASTERKEY ? "002" : type == PaymentParams.TRACKKEY ? "001" : "000"));
            String oriTrace = text(params.get("oriTraceNo"));
            // Without oriTraceNo, F61 is left out.
            values.put(61, oriTrace == null ? null : batch + oriTrace);
            // Only types that list field 35 read a card.
            if (fields.contains("35")) {
                state(listener, 418, "请刷卡");
                Object track2 = null;
                // readTrack2(1) is called up to 60 times. The loop stops early on the first
                // non-null result or when destroyTask is called.
                for (int waited = 0; track2 == null && waited < 60 && !destroyed; waited++) {
                    track2 = device("readTrack2", 1);
                }
                // Timing out, being destroyed or getting a non-String result all answer SDK0005.
                if (!(track2 instanceof String)) {
                    answer(listener, BizCode.SDK0005.getCode(), BizCode.SDK0005.getMessage(), "", null);
                    return;
                }
                state(listener, 419, "读卡完成");
                // The PAN is the track 2 text before '='. Track text without '=' gives indexOf -1,
                // substring throws, and the task answers SDK0008.
                String pan = ((String) track2).substring(0, ((String) track2).indexOf('='));
                // With freePinFreeSign no PIN is asked for. Otherwise enterPin gets the PAN and
                // the stored PIN key, or null if there is no sign-in yet.
                Object pin = freePinFreeSign ? null : device("enterPin", pan, key("pik"));
                values.put(2, pan);
                values.put(35, track2);
                // The third digit is "1" when a PIN block came back and "2" otherwise, so payMode
                // 1 with a PIN gives "051".
                values.put(22, ENTRY_MODES[payMode] + (pin instanceof byte[] ? "1" : "2"));
                // F26, F47 (the PIN block as hex) and F53 are set only when a PIN block came back.
                if (pin instanceof byte[]) {
                    values.put(26, "12");
                    values.put(47, StringUtils.toHex((byte[]) pin));
                    values.put(53, "2600000000000000");
                }
            }
        }
        IsoMessage request = new IsoMessage(type.getTypeCode());
        for (String f : fields) {
            request.set(Integer.parseInt(f), values.get(Integer.parseInt(f)));
        }
        byte[] mak = key("mak");
        // The MAC is made only when the type lists 64 and a MAC key is stored; with no key, F64 is
        // simply not sent.
        if (fields.contains("64") && mak != null) {
            // An 8-byte placeholder makes pack set bit 64 and give F64 its place. F64 is the
            // highest number, so it comes last, and cutting the last 8 bytes leaves the type, the
            // bitmap and every other field as the MAC input.
            request.set(64, new byte[8]);
            byte[] packed = request.pack();
            request.set(64, mac(mak, Arrays.copyOf(packed, packed.length - 8)));
        }
        // A reversible request is kept before it is sent, so one whose answer never comes can be
        // reversed; a refused one gives the place back to the one kept before it.
        IsoMessage kept = lastReversible;
        if (type.isReverse()) {
            lastReversible = request;
        }
        // Each request uses a new SocketClient.
        byte[] replyBytes = new SocketClient().send(request.pack());
        IsoMessage reply = IsoMessage.unpack(replyBytes);
        Object extra = type == PaymentParams.WK_PAYMENT_QUERY ? reply : replyBytes;
        if (!reply.isSuccess()) {
            // Only a reversible type restores the request kept before it; other types leave
            // lastReversible as it was.
            lastReversible = type.isReverse() ? kept : lastReversible;
            answer(listener, reply.getRespCode(), reply.getRespMsg(), "", extra);
            return;
        }
        // transact sends no answer here. The listener, the reply and the params, now carrying
        // isWkScan, go to the poller.
        if (type == PaymentParams.WK_PAYMENT_SCAN || type == PaymentParams.WK_PAYMENT_SCANNED) {
            params.put("isWkScan", type == PaymentParams.WK_PAYMENT_SCAN);
            poller = new NoCardPayPoller(context, params, reply, listener);
            poller.start();
            return;
        }
        if (type == PaymentParams.MASTERKEY) {
            // getString turns the byte[] F62 into hex, which is the form key("tmk") reads back.
            store.edit().putString("tmk", reply.getString(62)).commit();
        } else if (type == PaymentParams.TRACKKEY && !signIn(reply)) {
            answer(listener, BizCode.SDK0007.getCode(), BizCode.SDK0007.getMessage(), "", replyBytes);
            return;
        } else if (type == PaymentParams.YK_REVERSE) {
            // After a successful reversal nothing is kept, so a second YK_REVERSE answers SDK0006.
            lastReversible = null;
        }
        JSONObject result = new JSONObject();
        // traceNo comes from the request's F11. The amount comes from the reply's F4, or from the
        // request's when the reply has none, so "1234" shows as "12.34".
        result.put("refNo", reply.getString(37)).put("authCode", reply.getString(38)).put("traceNo", request.getString(11))
                .put("batchNo", batch).put("amount", StringUtils.formatAmount(StringUtils.isEmpty(reply.getString(4)) ? request.getString(4) : reply.getString(4)))
                .put("date", reply.getString(13)).put("time", reply.getString(12));
        String pan = request.getString(2);
        // A PAN longer than 10 characters keeps its first 6 and last 4: "6222021234567890" becomes
        // "622202******7890". A request with no card gives "".
        result.put("cardNo", pan.length() > 10 ? pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4) : pan);
        answer(listener, BizCode.SDK0000.getCode(), BizCode.SDK0000.getMessage(), result.toString(), extra);
    }

    /**
     * Keeps the PIN and MAC keys of a sign-in reply (F62: each key under the master key, then the
     * first 4 bytes of its check value) and the batch number of F60; false when a check fails.
     */
    private boolean signIn(IsoMessage reply) throws Exception {
        // F62 must hold at least 40 bytes as a byte[]: PIN key in bytes 0-15, its check in 16-19,
        // MAC key in 20-35, its check in 36-39. A missing tmk or a shorter field throws, and the
        // task answers SDK0008.
        byte[] keys = (byte[]) reply.getField(62).getValue();
        byte[] tmk = key("tmk");
        byte[] pik = des3(Cipher.DECRYPT_MODE, tmk, Arrays.copyOfRange(keys, 0, 16));
        byte[] mak = des3(Cipher.DECRYPT_MODE, tmk, Arrays.copyOfRange(keys, 20, 36));
        // Each check value is the first 4 bytes of 8 zero bytes encrypted under the decrypted key.
        if (!Arrays.equals(Arrays.copyOf(des3(Cipher.ENCRYPT_MODE, pik, new byte[8]), 4), Arrays.copyOfRange(keys, 16, 20))
                || !Arrays.equals(Arrays.copyOf(des3(Cipher.ENCRYPT_MODE, mak, new byte[8]), 4), Arrays.copyOfRange(keys, 36, 40))) {
            return false;
        }
        // Characters 2 to 7 of F60 become the batch number; nothing is stored unless both checks
        // pass.
        store.edit().putString("pik", StringUtils.toHex(pik)).putString("mak", StringUtils.toHex(mak))
                .putString("batch", reply.getString(60).substring(2, 8)).commit();
        return true;
    }

    private static SecretKeySpec tripleKey(byte[] key16) {
        // DESede needs 24 bytes, so the 16-byte key K1K2 becomes K1K2K1 by repeating its first 8
        // bytes.
        byte[] key = Arrays.copyOf(key16, 24);
        System.arraycopy(key16, 0, key, 16, 8);
        return new SecretKeySpec(key, "DESede");
    }

    private static byte[] des3(int mode, byte[] key16, byte[] data) throws Exception {
        // ECB without padding: the data must be a whole number of 8-byte blocks, as each 16-byte
        // key is.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, tripleKey(key16));
        return cipher.doFinal(data);
    }

    /**
     * The last block of the data, zero padded, under 3DES-CBC with a zero IV.
     */
    private static byte[] mac(byte[] key16, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, tripleKey(key16), new IvParameterSpec(new byte[8]));
        // Zero padding up to a multiple of 8, so 45 bytes become 48 and 48 stay 48. The last 8
        // bytes of the CBC output are the MAC.
        byte[] out = cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        return Arrays.copyOfRange(out, out.length - 8, out.length);
    }
}
