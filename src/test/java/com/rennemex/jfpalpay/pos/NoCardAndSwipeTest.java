/*
 * Tests the Rennemex SDK's no-card payments, their query, refund and reprint calls, printer
 * output, and the swipe-card activity, all against the local payment host. Each test signs in as
 * CardPaymentTest does and reuses its Outcome listener, but with a different terminal and
 * merchant. Printed output is read back from a temp file named in a system property. The
 * swipe-card test launches SDKSwipeCardActivity with an info map and reads the result intent it
 * finishes with.
 */
package com.rennemex.jfpalpay.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dd.engine.TestPages;
import com.rennemex.jfpalpay.pos.act.SDKSwipeCardActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoCardAndSwipeTest {

    @ClassRule
    public static final TestPages.Server host = TestPages.Server.payments();
    /**
     * Created once for the class, so prints from every test pile up in it and the checks look only
     * for contained text.
     */
    private static File printer;
    private final IPayCall pay = RennemexPay.getInstance();

    @BeforeClass
    public static void printerCardAndPin() throws Exception {
        printer = File.createTempFile("printer", ".txt");
        System.setProperty("pos.printer", printer.getPath());
        System.setProperty("pos.card", "6222021234567890128=25121010000012345678");
        System.setProperty("pos.pin", "123456");
    }

    private static HashMap<String, Object> params(String... keysAndValues) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("terminalId", "10000002");
        params.put("merchantId", "898100000000002");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Before
    public void signIn() throws Exception {
        RennemexEnvironment env = new RennemexEnvironment();
        env.setPayURL("127.0.0.1:" + host.port);
        pay.init(RuntimeEnvironment.getApplication(), env);
        pay.enableVerifyParams(true);
        CardPaymentTest.Outcome master = new CardPaymentTest.Outcome();
        pay.loadMasterKey(params(), master);
        // The master-key answer is only waited for, not checked; the track key must still load.
        master.code();
        CardPaymentTest.Outcome track = new CardPaymentTest.Outcome();
        pay.loadTrackKey(params(), track);
        assertEquals("SDK0000", track.code());
    }

    /** A no-card payment and what its poller ends with. */
    private CardPaymentTest.Outcome noCard(String... keysAndValues) throws Exception {
        CardPaymentTest.Outcome outcome = new CardPaymentTest.Outcome();
        // code() waits for the final answer of the payment's polling, after any state reports.
        pay.noCardPay(params(keysAndValues), outcome);
        outcome.code();
        return outcome;
    }

    @Test
    public void scanOrdersArePolledUntilPaidOrGivenUp() throws Exception {
        // An order id ending "-paid" ends paid with state 420 among its states, and the slip in
        // the file carries the order id and 2500 shown as ￥25.00.
        CardPaymentTest.Outcome paid = noCard("amount", "2500", "orderId", "A1-paid");
        assertEquals("SDK0000", paid.code());
        assertTrue(paid.states.contains(420));
        String printed = new String(Files.readAllBytes(printer.toPath()), StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("订单号：A1-paid") && printed.contains("金额：￥25.00"));

        // An order id ending "-closed" ends with Q8.
        assertEquals("Q8", noCard("amount", "2500", "orderId", "A2-closed").code());
        long start = System.currentTimeMillis();
        // An order the host leaves open ends with Q7, and only after at least 2.5 seconds.
        assertEquals("Q7", noCard("amount", "2500", "orderId", "A3").code());
        assertTrue(System.currentTimeMillis() - start >= 2500);
    }

    @Test
    public void shownCodesPayAtOnceAndOnlyOnce() throws Exception {
        assertEquals("SDK0000", noCard("amount", "990", "orderId", "B1", "qrCodeValue", "2800001111222233").code());
        // The same shown code is accepted once; reusing it for another order is refused with
        // SDK0003.
        assertEquals("SDK0003", noCard("amount", "990", "orderId", "B2", "qrCodeValue", "2800001111222233").code());
    }

    @Test
    public void queryRefundAndReprint() throws Exception {
        CardPaymentTest.Outcome started = new CardPaymentTest.Outcome();
        pay.noCardPay(params("amount", "6060", "orderId", "C1-paid"), started);
        CardPaymentTest.Outcome now = null;
        // The payment is not awaited; each query without params answers SDK0006 until it settles,
        // for at most 100 queries.
        for (int i = 0; i < 100 && (now == null || "SDK0006".equals(now.code())); i++) {
            now = new CardPaymentTest.Outcome();
            pay.noCardPayQuery(now);
        }
        assertEquals("SDK0000", now.code());
        // The first response item is the slip text, and the reference is the 12 characters after
        // the four-character reference label.
        String slip = (String) now.response[0];
        String ref = slip.substring(slip.indexOf("参考号：") + 4, slip.indexOf("参考号：") + 16);

        CardPaymentTest.Outcome one = new CardPaymentTest.Outcome();
        // Querying by reference and pay type returns that one payment, with 6060 shown as "60.60".
        pay.noCardPayQuery(params("oriRefNo", ref, "noCardPayType", "0000000000000001"), one);
        assertEquals("SDK0000", one.code());
        assertEquals("60.60", one.result("amount"));
        CardPaymentTest.Outcome reprint = new CardPaymentTest.Outcome();
        pay.rePrintSalesSlip(params("oriRefNo", ref), reprint);
        assertEquals("SDK0000", reprint.code());
        assertTrue(reprint.json.getString("result").contains("参考号：" + ref));
        // After waiting six seconds, reprinting the same reference is answered SDK0006, while the
        // refund below still succeeds.
        Thread.sleep(6000);
        CardPaymentTest.Outcome dropped = new CardPaymentTest.Outcome();
        pay.rePrintSalesSlip(params("oriRefNo", ref), dropped);
        assertEquals("SDK0006", dropped.code());
        CardPaymentTest.Outcome refund = new CardPaymentTest.Outcome();
        pay.noCardPayRefund(params("amount", "6060", "oriRefNo", ref), refund);
        assertEquals("SDK0000", refund.code());

        // printReceipts writes the markup as given, and print writes each alignment and text
        // joined by a tab.
        assertTrue(pay.printReceipts("<receipt><line>谢谢惠顾</line></receipt>"));
        pay.print(new Object[]{"center"}, new Object[]{"欢迎光临"}, null);
        String printed = new String(Files.readAllBytes(printer.toPath()), StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("<line>谢谢惠顾</line>") && printed.contains("center\t欢迎光临"));
    }

    private SDKSwipeCardActivity swipe(HashMap<String, Object> info) {
        // The info map is optional; with null, the activity gets no "sdk.pay.info" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKSwipeCardActivity.class);
        if (info != null) {
            intent.putExtra("sdk.pay.info", info);
        }
        return Robolectric.buildActivity(SDKSwipeCardActivity.class, intent).setup().get();
    }

    private static String resultCode(SDKSwipeCardActivity screen) throws Exception {
        // Pumps the main looper until the screen finishes, for up to 500 rounds of 20 ms, then
        // reads the code from its result intent.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(screen).getResultIntent().getStringExtra("code");
    }

    @Test
    public void swipeCardScreenPaysAndEndsWithTheResult() throws Exception {
        // bizCode YK_002 shows 1234 as ￥12.34 under its title, then pays and finishes with SDK0000
        // and the amount in its result.
        SDKSwipeCardActivity screen = swipe(params("bizCode", "YK_002", "amount", "1234"));
        assertEquals("￥12.34", ((TextView) screen.findViewById(R.id.pay_sdk_swipe_amount)).getText().toString());
        assertEquals("消费", ((TextView) screen.findViewById(R.id.pay_sdk_title_title_tv)).getText().toString());
        assertEquals("SDK0000", resultCode(screen));
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("result").contains("\"amount\":\"12.34\""));

        // An unknown bizCode ends with SDK0024.
        assertEquals("SDK0024", resultCode(swipe(params("bizCode", "XX_000", "amount", "1"))));
        // With an empty bizCode the test feeds SDK0000 straight to the screen's callStateListener
        // field, and the screen finishes with that code.
        SDKSwipeCardActivity plain = swipe(params("bizCode", "", "amount", "1"));
        TestPages.field(plain, "callStateListener", PayCallStateListener.class).workCall("SDK0000", "ok");
        assertEquals("SDK0000", resultCode(plain));
        // Without the info extra the screen ends with SDK0006.
        assertEquals("SDK0006", resultCode(swipe(null)));
        SDKSwipeCardActivity back = swipe(params("bizCode", "XX_000", "amount", "1"));
        // Back ends the screen at once with SDK0002, so the result is read without waiting.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("SDK0002", shadowOf(back).getResultIntent().getStringExtra("code"));

        // With the card property cleared, the title bar's left button cancels the screen with
        // SDK0002.
        System.clearProperty("pos.card");
        try {
            SDKSwipeCardActivity waiting = swipe(params("bizCode", "YK_002", "amount", "1234"));
            waiting.findViewById(R.id.pay_sdk_title_left_tv).performClick();
            assertEquals("SDK0002", shadowOf(waiting).getResultIntent().getStringExtra("code"));
        } finally {
            // The shared SDK is destroyed and the card property restored even if an assertion
            // above fails.
            pay.destroy();
            System.setProperty("pos.card", "6222021234567890128=25121010000012345678");
        }
    }
}
