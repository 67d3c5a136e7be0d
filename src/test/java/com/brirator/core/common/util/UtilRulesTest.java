/*
 * Checks the helper rules the job tests do not reach, each test on its own. These cover
 * ConfigReader and SpStore fallbacks, which tell a missing setting from a stored false or zero;
 * text, region and request-code helpers; the PayInfo payload round trip; OkHttpUtil's answers
 * against a local JDK HttpServer; and a pay order whose answer is signed with another key. post
 * turns OkHttpUtil's callback, which arrives on another thread, into a string through a blocking
 * queue.
 */
package com.brirator.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.status.PayResultCode;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.HttpCallback;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.start.AppStart;
import com.brirator.stub.server.SdkServer;
import com.brirator.task.pay.order.TaskBase;
import com.brirator.unitylib.MainActivity;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The rules the jobs rest on that their own tests do not reach: fallbacks, helpers,
 * OkHttpUtil's failure branches and the pay order's signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void settingsFallBackWhenMissingAndTellAbsentFromStoredFalseOrZero() {
        assertEquals("", ConfigReader.findStringByName("no_such_name"));
        assertEquals(0, ConfigReader.findStringArrayByName("no_such_name").length);
        assertTrue(ConfigReader.findBoolByName("no_such_name", true));
        // useAdmobMediation is stored as false, so the default true must not win.
        assertFalse(ConfigReader.findBoolByName("useAdmobMediation", true));
        // aapt keeps a size past int as a float.
        Application app = RuntimeEnvironment.getApplication();
        // 3.0E9 is past Integer.MAX_VALUE (2147483647) and is exact as a float, so the long read
        // back is exactly 3000000000.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putFloat("obbSize", 3.0E9f);
        assertEquals(3000000000L, ConfigReader.getApplicationLongMetaData("obbSize"));
        assertEquals(0, ConfigReader.getApplicationLongMetaData("no_such_name"));

        // A null default shows an absent key as null, while stored false or 0 comes back as the
        // value.
        assertNull(SpStore.getBoolean("flag", null));
        SpStore.setBoolean("flag", false);
        assertEquals(false, SpStore.getBoolean("flag", null));
        assertNull(SpStore.getInteger("count", null));
        SpStore.setInt("count", 0);
        assertEquals(Integer.valueOf(0), SpStore.getInteger("count", null));
    }

    @Test
    public void textNumberRegionPayloadAndRequestCodeRules() {
        // gTrim drops every whitespace character, newlines included, and keeps the commas;
        // cutLastComma removes only one trailing comma.
        assertEquals("a,b,", Utils.gTrim(" a,\n  b ,"));
        assertEquals("a,b", Utils.cutLastComma("a,b,"));
        assertEquals("a,b", Utils.cutLastComma("a,b"));
        assertEquals("", Utils.gTrim(null));
        assertEquals("", Utils.cutLastComma(null));

        assertTrue(RegionUtil.isGDPRZONE("de"));
        assertFalse(RegionUtil.isGDPRZONE("US"));
        // A null region gives false rather than an exception.
        assertFalse(RegionUtil.isGDPRZONE(null));

        // Two calls in a row must give different codes.
        assertNotEquals(MailUtil.getPermissionRequestCodeByIncrement(), MailUtil.getPermissionRequestCodeByIncrement());

        // The purchase's payload gives back every field of the order but the channel, which is 101.
        PayInfo pay = new PayInfo.PayInfoBuilder().payChannelId(101).platformOrderId("o").productCode("p").goodsId("g")
                .amount("0.99").currency("USD").serverId("s").serverName("S").roleId("r").roleName("R").platformUId("u")
                .gameExt("x").build();
        // The orders are compared as JSON text, so a field lost in the payload shows up as a
        // difference.
        assertEquals(GsonUtil.getInstance().toJson(pay), GsonUtil.getInstance().toJson(PayInfo.loadFromDevPayload(pay.toDevPayload())));
    }

    /** "failure" or "response " + the parsed body, as OkHttpUtil answers a post to url. */
    private static String post(String url) throws InterruptedException {
        // The callback runs on another thread; poll gives null after 5 s, so a callback that never
        // comes fails the assert as null.
        BlockingQueue<String> answer = new LinkedBlockingQueue<>();
        OkHttpUtil.getInstance().postJsonData(url, "{}", new HttpCallback<TaskBase>() {
            @Override
            public void onFailure() {
                answer.add("failure");
            }

            @Override
            public void onResponse(TaskBase data) {
                // Concatenation prints a null body as "response null".
                answer.add("response " + data);
            }
        }, TaskBase.class);
        return answer.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void okHttpFailsOnAnErrorStatusABadUrlOrNoServerAndGivesNullForAnEmptyOrForeignBody() throws Exception {
        // Port 0 lets the system pick a free loopback port.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/html") ? "<html>".getBytes() : new byte[0];
            // A length of -1 tells HttpServer there is no body; /500 answers 500, /html answers
            // "<html>", and every other path answers an empty 200.
            exchange.sendResponseHeaders(path.equals("/500") ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
        try {
            assertEquals("failure", post(base + "/500"));
            assertEquals("response null", post(base + "/empty"));
            assertEquals("response null", post(base + "/html"));
        } finally {
            http.stop(0);
        }
        // The server has stopped, so nothing listens on the port and the post must fail.
        assertEquals("failure", post(base + "/empty"));
        // An empty url cannot make a request and must end in onFailure, not in an exception.
        assertEquals("failure", post(""));
    }

    @Test
    public void payOrderAnswerWithAWrongSignIsASignatureError() throws Exception {
        SdkServer server = AppStart.startServer();
        try {
            MainActivity main = AppStart.launch();
            main.updateRoleInfo("{\"platformUId\":\"u1\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
            // Lets the role update finish with the first server, signed with the app's key.
            AppStart.settle(1500);
            server.stop();
            // From here the server signs with another key, so the pay order's answer cannot pass
            // the check.
            server = AppStart.startServer("not the app's key");
            main.startPay("gems_60", "0.99", "USD", "o1", "x1");
            AppStart.settle(500);
            List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
            // The pay answer must be the last line Unity got.
            String pay = unity.get(unity.size() - 1).msg;
            assertTrue(pay, pay.startsWith("sdkBridge.PayCallBack: "));
            // The prefix "sdkBridge.PayCallBack: " is 23 characters, so substring(23) leaves the
            // JSON.
            assertEquals(PayResultCode.FAIL_SIGNATURE_ERROR.getCode(),
                    JsonParser.parseString(pay.substring(23)).getAsJsonObject().get("statusCode").getAsInt());
        } finally {
            server.stop();
        }
    }
}
