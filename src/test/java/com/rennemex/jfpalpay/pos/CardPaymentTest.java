/*
 * Runs the Rennemex payment SDK against a local payment host, driving card payment, cancel,
 * refund, reversal and pre-authorisation calls through IPayCall. Before each test the SDK is
 * initialised against the host with parameter checking on. It then signs in by loading the master
 * key and then the track key. Each call reports to an Outcome, which records state callbacks and
 * parses the final JSON message; its code() method pumps the main looper until that message
 * arrives.
 */
package com.rennemex.jfpalpay.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dd.engine.TestPages;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /**
     * The payments server listens on a local port, and signIn points the SDK at it.
     */
    @ClassRule
    public static final TestPages.Server host = TestPages.Server.payments();
    /**
     * getInstance returns a shared object, so each signIn initialises it again.
     */
    private final IPayCall pay = RennemexPay.getInstance();
    private Application app;
    private RennemexEnvironment env;

    /** What a call ended with: its JSON result, and the states on the way. */
    static class Outcome extends PayCallStateListener {
        /**
         * Every state number from onStateCall, in order; the messages are dropped.
         */
        final List<Integer> states = new ArrayList<>();
        JSONObject json;
        Object[] response;

        @Override
        public void onStateCall(int state, String msg) {
            states.add(state);
        }

        @Override
        public void onSuccessCall(String message, Object... response) {
            this.response = response;
            try {
                json = new JSONObject(message);
            } catch (Exception e) {
                // A success message that is not JSON fails the test, with the message as text.
                throw new AssertionError(message);
            }
        }

        String code() throws Exception {
            // Waits up to 500 rounds, idling the main looper and sleeping 20 ms each, about ten
            // seconds; if nothing came, json is still null and getString throws.
            for (int i = 0; i < 500 && json == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return json.getString("code");
        }

        String result(String key) throws Exception {
            // The "result" field is itself a JSON string, so it is parsed again to read one key.
            return new JSONObject(json.getString("result")).getString(key);
        }
    }

    @BeforeClass
    public static void cardAndPin() {
        // System properties are JVM-wide and stay set after this class; pos.sn is the value getSn
        // must return.
        System.setProperty("pos.card", "6222021234567890128=25121010000012345678");
        System.setProperty("pos.pin", "123456");
        System.setProperty("pos.sn", "SN-TEST-0001");
    }

    private static HashMap<String, Object> params(String... keysAndValues) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("terminalId", "10000001");
        params.put("merchantId", "898100000000001");
        // Arguments must come in key and value pairs, since an odd count throws at i + 1; a pair
        // can override terminalId or merchantId.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new RennemexEnvironment();
        env.setPayURL("127.0.0.1:" + host.port);
        env.setDebug(true);
        // init is given env itself, and the last test shows a later setPayURL on it still changes
        // the host.
        pay.init(app, env);
        pay.enableVerifyParams(true);
        Outcome master = new Outcome();
        // The master key is loaded before the track key, and each must answer SDK0000.
        pay.loadMasterKey(params(), master);
        assertEquals("SDK0000", master.code());
        Outcome track = new Outcome();
        pay.loadTrackKey(params(), track);
        assertEquals("SDK0000", track.code());
    }

    private Outcome call(String method, String... keysAndValues) throws Exception {
        Outcome outcome = new Outcome();
        // Reflection lets one helper call any IPayCall method taking params and a listener by
        // name; code() then blocks until the outcome holds its result.
        IPayCall.class.getMethod(method, HashMap.class, PayCallStateListener.class).invoke(pay, params(keysAndValues), outcome);
        outcome.code();
        return outcome;
    }

    @Test
    public void environmentSerialNumberAndDestroy() {
        assertEquals(env, pay.getEnvironment());
        assertEquals("SN-TEST-0001", pay.getSn());
        pay.destroy();
        assertTrue(pay.isDestroy());
    }

    @Test
    public void signInKeysMacTheLaterMessages() throws Exception {
        android.content.SharedPreferences keys = app.getSharedPreferences("rennemex_pos", Context.MODE_PRIVATE);
        // Sign-in stores a 32-character MAC key; replacing it with another value makes the host
        // refuse the next payment with "A0".
        assertEquals(32, keys.getString("mak", "").length());
        assertEquals("SDK0000", call("xfPay", "amount", "100").code());
        keys.edit().putString("mak", "00112233445566778899AABBCCDDEEFF").commit();
        assertEquals("A0", call("xfPay", "amount", "100").code());
    }

    @Test
    public void cardPaymentCancelRefundAndReversal() throws Exception {
        Outcome paid = call("xfPay", "amount", "1234");
        // Amount 1234 in minor units comes back as "12.34", and a payment passes through states
        // 418 then 419.
        assertEquals("[418, 419]", paid.states.toString());
        assertEquals("SDK0000", paid.code());
        assertEquals("12.34", paid.result("amount"));
        String ref = paid.result("refNo");
        assertEquals(12, ref.length());
        assertEquals("SDK0000", call("xfCancel", "amount", "1234", "oriRefNo", ref).code());
        // The same payment cannot be cancelled twice, and an unknown reference is refused the same
        // way, both with "25".
        assertEquals("25", call("xfCancel", "amount", "1234", "oriRefNo", ref).code());
        assertEquals("25", call("xfCancel", "amount", "1234", "oriRefNo", "000000999999").code());

        String second = call("xfPay", "amount", "500").result("refNo");
        assertEquals("SDK0000", call("xfRefund", "amount", "500", "oriRefNo", second).code());
        assertEquals("SDK0000", call("xfPay", "amount", "777").code());
        // xfReverse takes no reference and reverses the latest payment, here the 777 one, so it
        // returns "7.77"; with nothing left to reverse it answers SDK0006.
        Outcome reversed = call("xfReverse");
        assertEquals("SDK0000", reversed.code());
        assertEquals("7.77", reversed.result("amount"));
        assertEquals("SDK0006", call("xfReverse").code());
        // The first payment, already cancelled, still answers "25", and this failed cancel leaves
        // nothing for xfReverse.
        assertEquals("25", call("xfCancel", "amount", "1234", "oriRefNo", ref).code());
        assertEquals("SDK0006", call("xfReverse").code());
    }

    @Test
    public void preAuthorisationCarriesItsCode() throws Exception {
        Outcome auth = call("ysqPay", "amount", "10000");
        String code = auth.result("authCode");
        // Completing 9000 of a 10000 hold carries the hold's auth code through; cancelling the
        // completion needs both its reference and that code.
        Outcome complete = call("ysqComplete", "amount", "9000", "oriAuthCode", code);
        assertEquals("SDK0000", complete.code());
        assertEquals(code, complete.result("authCode"));
        assertEquals("SDK0000", call("ysqCompleteCancel", "amount", "9000", "oriRefNo", complete.result("refNo"), "oriAuthCode", code).code());
        assertEquals("SDK0000", call("ysqCancel", "amount", "10000", "oriAuthCode", code).code());
        assertEquals("25", call("ysqCancel", "amount", "10000", "oriAuthCode", "999999").code());
    }

    @Test
    public void paramsAreCheckedAndTheHostsAbsenceIsReported() throws Exception {
        // With checking on, a missing amount is refused as SDK0003 before any state is reported.
        Outcome refused = call("xfPay");
        assertEquals("SDK0003", refused.code());
        assertTrue(refused.states.isEmpty());
        pay.enableVerifyParams(false);
        Outcome sent = call("xfPay");
        // With checking off the request goes out, states are reported, and the host answers "13".
        assertEquals("13", sent.code());
        assertNotEquals("[]", sent.states.toString());

        // A free port has nothing listening, so the host cannot be reached and the call ends with
        // SDK0004.
        env.setPayURL("127.0.0.1:" + TestPages.freePort());
        assertEquals("SDK0004", call("xfPay", "amount", "100").code());
    }
}
