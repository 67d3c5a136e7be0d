/*
 * Runs pay, history and subscription flows as Unity calls them on MainActivity, against the
 * SdkServer and BillingClient's test switch for paid purchases. setUp starts the server and an app
 * whose role is set; pay then starts a purchase and settles. unity and last read the Unity
 * messages of one method from ShadowLog, parsed as JSON. onlyOrder asks for the history and
 * insists on a single order. Restarting the app with start checks what is re-sent or listed at
 * launch.
 */
package com.brirator.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.brirator.start.AppStart;
import com.brirator.stub.server.SdkServer;
import com.brirator.unitylib.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Pay, order history and subscription orders, from MainActivity as Unity calls it, through the
 * server and the billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private static final String ROLE = "{\"platformUId\":\"u1\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}";
    private SdkServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The paid switch lives on BillingClient itself, so every test starts from unpaid whatever
        // the previous test set.
        BillingClient.setTestPurchasesPaid(false);
        server = AppStart.startServer();
        main = start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A start of the app: the game sets its role once logged in. */
    private static MainActivity start() throws Exception {
        MainActivity main = AppStart.launch();
        main.updateRoleInfo(ROLE);
        // 1500 ms gives the launch and the role update time to reach the server.
        AppStart.settle(1500);
        return main;
    }

    private void pay(String productCode, String gameExt) throws Exception {
        main.startPay(productCode, "0.99", "USD", "o-" + gameExt, gameExt);
        AppStart.settle(500);
    }

    /** The messages Unity got for method, parsed. */
    private static List<JsonElement> unity(String method) {
        String prefix = "sdkBridge." + method + ": ";
        // Only messages with the method's prefix are kept; the rest of each message is parsed as
        // JSON.
        return ShadowLog.getLogsForTag("Unity").stream().filter(i -> i.msg.startsWith(prefix))
                .map(i -> JsonParser.parseString(i.msg.substring(prefix.length()))).collect(Collectors.toList());
    }

    private static JsonObject last(String method) {
        List<JsonElement> all = unity(method);
        // Throws if Unity got no message for method, which fails the test at that point.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static void assertPayCallBack(String statusCode, String des, String gameExt) {
        JsonObject pay = last("PayCallBack");
        assertEquals(statusCode, pay.get("statusCode").getAsString());
        assertEquals(des, pay.get("des").getAsString());
        assertEquals(gameExt, pay.get("gameExtra").getAsString());
    }

    private JsonObject onlyOrder() throws Exception {
        main.queryHistoryOrders();
        AppStart.settle(300);
        List<JsonElement> answers = unity("QueryOrderCallBack");
        // The newest answer must hold exactly one order, the one this test made.
        assertEquals(1, answers.get(answers.size() - 1).getAsJsonArray().size());
        return answers.get(answers.size() - 1).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void unpaidPayLeavesTheOrderInTheRolesHistory() throws Exception {
        pay("gems_60", "x1");
        // Even unpaid, the game gets an answer that carries its gameExtra.
        assertEquals("10400", last("PayCallBack").get("statusCode").getAsString());
        assertEquals("x1", last("PayCallBack").get("gameExtra").getAsString());
        JsonObject order = onlyOrder();
        assertEquals("r1", order.get("roleId").getAsString());
        assertEquals("x1", order.get("gameExt").getAsString());
        // The order stays in the role's history as created.
        assertEquals("created", order.get("status").getAsString());
    }

    @Test
    public void payFailsBeforeThePurchase() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pay("gems_60", "x1");
        // Offline, the pay fails before anything is sent, with code 1.
        assertPayCallBack("1", "No network!", "x1");
        // Back online, the server refuses the order: the game gets the order stage's code.
        shadowOf(cm).setActiveNetworkInfo(network);
        pay("gems_0", "x2");
        assertPayCallBack("404", "unknown productCode gems_0", "x2");
    }

    @Test
    public void paidPayIsVerifiedByTheServer() throws Exception {
        BillingClient.setTestPurchasesPaid(true);
        pay("gems_60", "x1");
        assertPayCallBack("0", "", "x1");
        assertEquals("paid", onlyOrder().get("status").getAsString());
    }

    @Test
    public void subscriptionIsListedAtTheNextStart() throws Exception {
        BillingClient.setTestPurchasesPaid(true);
        pay("vip_month", "x1");
        assertPayCallBack("0", "", "x1");
        main.finish();
        main = start();
        // Exactly one subscription update at the second launch.
        assertEquals(1, unity("OnSubsOrderUpdated").size());
        JsonObject subs = JsonParser.parseString(main.getVerifiedSubsOrders()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("vip_month", subs.get("productCode").getAsString());
        // The purchase is still in effect at the next start.
        assertTrue(subs.get("isEffect").getAsBoolean());
        // A verified purchase is not sent again.
        assertEquals(1, unity("PayCallBack").size());
    }

    @Test
    public void purchaseTheServerRefusesIsSentAgainAtTheNextStart() throws Exception {
        BillingClient.setTestPurchasesPaid(true);
        main.startPay("gems_60", "0.99", "USD", "o1", "x1");
        // The order's answer waits on the main looper while the server restarts and forgets it.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            // Fails instead of hanging if the answer never comes within 10 s.
            assertTrue("no answer to the order within 10 s", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        } while (shadowOf(Looper.getMainLooper()).isIdle()
                || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")));
        server.stop();
        // The new server does not know the order, so the purchase's verification is refused with
        // 404.
        server = AppStart.startServer();
        AppStart.settle(500);
        JsonObject pay = last("PayCallBack");
        assertEquals("404", pay.get("statusCode").getAsString());
        assertEquals("x1", pay.get("gameExtra").getAsString());
        main.finish();
        main = start();
        // The refused purchase is sent again at the next start, and the game gets the same answer
        // a second time.
        assertEquals(2, unity("PayCallBack").size());
        assertEquals(pay, last("PayCallBack"));
    }
}
