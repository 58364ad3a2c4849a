/*
 * Drives a Weex page's payModule and shareModule under Robolectric. WeChat's API factory is
 * shadowed so outgoing requests are recorded, and for one test Alipay's PayTask is shadowed to
 * answer as paid. Each test calls a module method with a callback name, then reads the page's
 * answer for that name through awaitData. WeChat's replies are fed back by deliver, which sends a
 * real SDK message to the app's entry activity. The payment and share tests also check that
 * destroying the activity unregisters the module from EventBus.
 */
package com.jf.make.module;

import static com.dd.engine.TestPages.awaitData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dd.engine.TestPages;
import com.dd.engine.bean.CallBackWebData;
import com.jf.make.activity.WeexIndexActivity;
import com.taobao.weex.WXSDKInstance;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlatro.make.wxapi.WXEntryActivity;
import com.torlatro.make.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PayShareTest.SentToWeChat.class)
public class PayShareTest {

    /**
     * The class rule serves index.js as the page under test, and logo() writes its image into the
     * same rule's folder.
     */
    @ClassRule
    public static final TestPages.Server server = TestPages.Server.pages("index.js", "// index");
    private static final String base = server.url("");
    private ActivityController<WeexIndexActivity> opened;
    private WeexIndexActivity activity;
    private WXSDKInstance page;

    /** Keeps each request the app hands to WeChat's SDK, which then does as it always does. */
    @Implements(WXAPIFactory.class)
    public static class SentToWeChat {
        /**
         * Static and shared by every test, which is why setUp clears it; only sendReq arguments
         * are added, in call order.
         */
        static final List<BaseReq> sent = new ArrayList<>();

        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId, boolean check) {
            // Shadow.directlyOn runs the unshadowed factory, so a real API object still does the
            // work and the proxy below only observes it.
            final IWXAPI api = Shadow.directlyOn(WXAPIFactory.class, "createWXAPI", ClassParameter.from(Context.class, context),
                    ClassParameter.from(String.class, appId), ClassParameter.from(boolean.class, check));
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        // Every IWXAPI call is forwarded to the real object; sendReq's request is
                        // recorded before forwarding, so it is kept even if the send throws.
                        if (method.getName().equals("sendReq")) {
                            sent.add((BaseReq) args[0]);
                        }
                        return method.invoke(api, args);
                    });
        }
    }

    /** Alipay answering an order as paid, and where and on which thread the order came. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        static String order;
        static boolean onMainThread;

        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showLoading) {
            order = orderInfo;
            // True only when payV2 runs on the main looper's thread; the paid test asserts it is
            // false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            Map<String, String> result = new HashMap<>();
            // The module is expected to turn status 9000 with result "paid" into code "0000" and
            // data "paid", as the paid test asserts.
            result.put("resultStatus", "9000");
            result.put("result", "paid");
            return result;
        }
    }

    @BeforeClass
    public static void logo() throws Exception {
        // The 120 by 80 logo is what the share test later expects to find shrunk to a 50 by 50
        // thumbnail.
        TestPages.image(server.folder, "logo.png", 120, 80);
    }

    @Before
    public void setUp() throws Exception {
        TestPages.initEngine();
        // Without clearing, a request recorded in an earlier test would be read as this test's
        // first.
        SentToWeChat.sent.clear();
        opened = TestPages.openPage(base + "index.js");
        activity = opened.get();
        // This Weex instance is the one every test calls modules on and awaits answers from.
        page = activity.getInstance();
    }

    @Test
    public void aliPayAnswersNotPaid() throws Exception {
        // The order is padded with spaces, and the paid test shows payV2 receives it trimmed; the
        // last argument names the callback awaitData waits on.
        page.callModule("payModule", "aLiPay", " app_id=1&biz_content=x ", "pay");
        CallBackWebData answer = awaitData(page, "pay");
        // With no PayTask shadow the payment does not come back paid, and the module answers code
        // "1111" with its not-paid message.
        assertEquals("1111", answer.getCode());
        assertEquals("订单未支付", answer.getData());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aliPayPaidAnswersSuccess() throws Exception {
        page.callModule("payModule", "aLiPay", " app_id=1&biz_content=x ", "pay");
        CallBackWebData answer = awaitData(page, "pay");
        assertEquals("0000", answer.getCode());
        assertEquals("paid", answer.getData());
        assertEquals("app_id=1&biz_content=x", PaidPayTask.order);
        // payV2 must have been called off the main thread, which is where the shadow recorded it.
        assertTrue(!PaidPayTask.onMainThread);
    }

    /** WeChat answers a payment or a share to this app's entry activity, as it does on a phone. */
    private <T extends Activity> T deliver(Class<T> entry, BaseResp resp, int errCode) {
        // The error code is set before toBundle so it travels in the bundle; the tests pass 0 for
        // success and -2 for failure.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entry.getName();
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.bundle = bundle;
        // The wrapper reports WeChat's package name, so the message is sent as if from WeChat
        // while still using the activity's real services.
        Context weChat = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // Robolectric only records the start, so the intent is taken from the shadow and used to
        // build the entry activity, whose setup runs it through create, start and resume.
        Intent delivered = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(entry, delivered).setup().get();
    }

    @Test
    public void weChatPayHandsThePayReqToTheSdkAndAnswersItsResult() throws Exception {
        // without WeChat the page is answered, then wxPay has no SDK handle to send with
        assertThrows(NullPointerException.class, () -> page.callModule("payModule", "wechatPay", "{\"appid\":\"wx1\"}", "missing"));
        CallBackWebData missing = awaitData(page, "missing");
        assertEquals("1111", missing.getCode());
        assertEquals("未安装微信APP", missing.getData());

        // From here WeChat counts as installed, so the module creates an API and sends through
        // SentToWeChat.
        TestPages.install("com.tencent.mm");
        page.callModule("payModule", "wechatPay", "{\"appid\":\"wx1\",\"partnerid\":\"p2\",\"prepayid\":\"pre3\",\"noncestr\":\"n4\","
                + "\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s5\"}", "pay");
        // Each JSON key maps onto one PayReq field, and the joined string checks all seven at
        // once.
        PayReq req = (PayReq) SentToWeChat.sent.get(0);
        assertEquals("wx1 p2 pre3 n4 1700000000 Sign=WXPay s5", req.appId + " " + req.partnerId + " " + req.prepayId + " "
                + req.nonceStr + " " + req.timeStamp + " " + req.packageValue + " " + req.sign);

        // A success reply reaches the page on the "pay" callback with the success message, and the
        // entry activity finishes itself.
        WXPayEntryActivity entry = deliver(WXPayEntryActivity.class, new PayResp(), 0);
        assertEquals("支付成功", awaitData(page, "pay").getData());
        assertTrue(entry.isFinishing());
        // A second payment registers the "again" callback; the -2 reply is answered on it with
        // code "1111" and the failure message.
        page.callModule("payModule", "wechatPay", "{\"appid\":\"wx1\"}", "again");
        deliver(WXPayEntryActivity.class, new PayResp(), -2);
        CallBackWebData failed = awaitData(page, "again");
        assertEquals("1111", failed.getCode());
        assertEquals("支付失败", failed.getData());

        // The module instance is read from the page's modules map so its EventBus registration can
        // be checked after the activity is destroyed.
        Object payModule = TestPages.field(page, "modules", Map.class).get("payModule");
        opened.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(payModule));
    }

    @Test
    public void shareToWeChatNeedsItAndSendsTheWebpage() throws Exception {
        // The logo URL points at the image logo() wrote into the test server's folder.
        String json = "{\"title\":\"码可\",\"desc\":\"来看看\",\"link\":\"https://make.example/s/1\",\"logo\":\"" + base + "logo.png\"}";
        // TestPages.call returns the answer itself; with WeChat absent, shareWeChat answers code
        // "1111" and an install-first message.
        CallBackWebData missing = TestPages.call(page, "shareModule", "shareWeChat", json);
        assertEquals("1111", missing.getCode());
        assertEquals("您还没有安装微信，请先安装微信客户端", missing.getData());

        TestPages.install("com.tencent.mm");
        // Both methods share the JSON and use their own name as callback name; shareWeChat must
        // send scene 0 and shareFriend scene 1.
        for (String method : new String[]{"shareWeChat", "shareFriend"}) {
            page.callModule("shareModule", method, json, method);
            // The request may be recorded after callModule returns, so the main looper is idled
            // for up to 500 rounds of 20 ms until one appears.
            for (int i = 0; i < 500 && SentToWeChat.sent.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // remove(0) empties the list, so the next method's loop waits for its own request.
            SendMessageToWX.Req req = (SendMessageToWX.Req) SentToWeChat.sent.remove(0);
            assertEquals(method.equals("shareWeChat") ? 0 : 1, req.scene);
            assertEquals("码可 来看看", req.message.title + " " + req.message.description);
            assertEquals("https://make.example/s/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The thumbnail bytes must decode to a 50 by 50 bitmap, made from the 120 by 80 logo.
            Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
            assertEquals(50, thumb.getWidth());
            assertEquals(50, thumb.getHeight());
            // shareWeChat is answered with errCode 0 and shareFriend with -2; both answers carry
            // code "1111", with true or false as data.
            boolean sent = method.equals("shareWeChat");
            assertTrue(deliver(WXEntryActivity.class, new SendMessageToWX.Resp(), sent ? 0 : -2).isFinishing());
            CallBackWebData shared = awaitData(page, method);
            assertEquals("1111", shared.getCode());
            assertEquals(sent, shared.getData());
        }
        // As in the payment test, destroying the activity must leave the share module unregistered
        // from EventBus.
        Object shareModule = TestPages.field(page, "modules", Map.class).get("shareModule");
        opened.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(shareModule));
    }
}
