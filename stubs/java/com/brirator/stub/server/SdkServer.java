// Stand-in for the SDK's account and pay server (not rebuilt): a loopback HTTP server that answers the
// paths of ApiUrls from the JSON request body and from what it stored, in memory, from earlier requests.
// Every answer is {"res":{"code","msg"},"timestamp","sign",...}, sign = md5hex(timestamp + signKey); 200 is success.
package com.brirator.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkServer {

    /** A request the server will not serve: its code goes into res. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final String signKey;
    /** Catalogue by productCode: goodsId, type (inapp/subs), amount, currency, days (subs). */
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Player by "thirdId:thirdUId": platformUId, platformToken, firstJoinDate. */
    private final Map<String, JsonObject> players = new HashMap<>();
    /** Orders by platformOrderId, in the order they were made. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Adjust ad id by the install's unique id. */
    private final Map<String, String> adIds = new HashMap<>();
    private int orderCount;

    private SdkServer(int port, String signKey, File catalogue) throws IOException {
        this.signKey = signKey;
        try (Reader r = Files.newBufferedReader(catalogue.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                goods.put(e.getAsJsonObject().get("productCode").getAsString(), e.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One dispatcher thread handles every request in turn, so the maps need no locks.
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServer start(int port, String signKey, File catalogue) {
        try {
            return new SdkServer(port, signKey, catalogue);
        } catch (IOException e) {
            throw new IllegalStateException("SdkServer cannot start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The Adjust ad id last sent by the install with this unique id, or null. */
    public String adIdOf(String uniqueId) {
        return adIds.get(uniqueId);
    }

    /** args: port signKey catalogueFile */
    public static void main(String[] args) {
        start(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("SdkServer listening on loopback port " + args[0]);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // "/sdk/Pay/order/g/7" -> "/sdk/Pay/order"
        String op = path.contains("/g/") ? path.substring(0, path.indexOf("/g/")) : path;
        JsonObject answer = new JsonObject();
        int code = 200;
        String msg = "success";
        try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            if (!"POST".equals(ex.getRequestMethod())) throw new Refused(405, "only POST is served");
            answer(op, JsonParser.parseReader(r).getAsJsonObject(), answer);
        } catch (Refused e) {
            code = e.code;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            // Unparsable JSON or a field of the wrong kind.
            code = 400;
            msg = "bad request: " + e;
        }
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        answer.add("res", res);
        long timestamp = System.currentTimeMillis();
        answer.addProperty("timestamp", timestamp);
        answer.addProperty("sign", md5(timestamp + signKey));
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void answer(String op, JsonObject req, JsonObject out) {
        long now = System.currentTimeMillis();
        switch (op) {
            case "/sdk/Operate/init":
                need(obj(req, "basicInfo"), "uniqueId");
                break;
            case "/sdk/UserLogin/login": {
                int thirdId = num(req, "thirdId");
                String thirdUId = need(req, "thirdUId");
                if (thirdId < 1 || thirdId > 4) throw new Refused(400, "unknown thirdId " + thirdId);
                // A guest (3) is the install itself; other platforms bring their token.
                if (thirdId != 3) need(req, "thirdToken");
                String key = thirdId + ":" + thirdUId;
                JsonObject player = players.get(key);
                out.addProperty("firstJoin", player == null);
                if (player == null) {
                    player = new JsonObject();
                    // Derived from the key, so the same account keeps its id when the server restarts.
                    player.addProperty("platformUId", String.valueOf(Long.parseLong(md5(key).substring(0, 12), 16)));
                    player.addProperty("firstJoinDate", now);
                    players.put(key, player);
                }
                player.addProperty("platformToken", md5(key + now + signKey));
                for (String f : player.keySet()) out.add(f, player.get(f));
                out.addProperty("thirdId", thirdId);
                out.addProperty("thirdUId", thirdUId);
                break;
            }
            case "/sdk/UserInfo/updateAdId": {
                JsonObject info = obj(req, "basicInfo");
                adIds.put(need(info, "uniqueId"), need(info, "adjustAdId"));
                break;
            }
            case "/sdk/Goods/getGoodsList": {
                if (num(req, "payChannelId") <= 0) throw new Refused(400, "missing payChannelId");
                JsonArray inapp = new JsonArray();
                JsonArray subs = new JsonArray();
                for (JsonObject g : goods.values()) {
                    ("subs".equals(str(g, "type")) ? subs : inapp).add(g.get("goodsId"));
                }
                out.add("inapp", inapp);
                out.add("subs", subs);
                break;
            }
            case "/sdk/Pay/order": {
                JsonObject order = new JsonObject();
                for (String f : new String[]{"platformUId", "serverId", "roleId", "productCode"}) {
                    order.addProperty(f, need(req, f));
                }
                if (num(req, "payChannelId") <= 0) throw new Refused(400, "missing payChannelId");
                JsonObject item = goods.get(str(req, "productCode"));
                if (item == null) throw new Refused(404, "unknown productCode " + str(req, "productCode"));
                String id = "SO" + now + "-" + (++orderCount);
                order.addProperty("platformOrderId", id);
                for (String f : new String[]{"goodsId", "amount", "currency"}) order.add(f, item.get(f));
                order.addProperty("gameOrderId", str(req, "gameOrderId"));
                order.addProperty("gameExt", str(req, "gameExt"));
                order.addProperty("status", "created");
                orders.put(id, order);
                for (String f : new String[]{"productCode", "platformOrderId", "goodsId", "amount", "currency"}) {
                    out.add(f, order.get(f));
                }
                break;
            }
            case "/sdk/Pay/orderVerify": {
                JsonObject order = orders.get(need(req, "platformOrderId"));
                if (order == null) throw new Refused(404, "unknown order " + str(req, "platformOrderId"));
                JsonObject purchase = JsonParser.parseString(need(req, "purchaseData")).getAsJsonObject();
                String sku = str(purchase, "productId").isEmpty() ? str(purchase, "sku") : str(purchase, "productId");
                if (!sku.equals(str(order, "goodsId"))) {
                    throw new Refused(409, "purchase of " + sku + " does not match order goods " + str(order, "goodsId"));
                }
                // Billing's Purchase.PurchaseState.PURCHASED
                if (num(req, "purchaseStatus") != 1) throw new Refused(409, "purchase state " + num(req, "purchaseStatus") + " is not purchased");
                String purchaseOrderId = str(req, "purchaseOrderId").isEmpty() ? str(purchase, "orderId") : str(req, "purchaseOrderId");
                if ("paid".equals(str(order, "status")) && !purchaseOrderId.equals(str(order, "purchaseOrderId"))) {
                    throw new Refused(409, "order " + str(order, "platformOrderId") + " is already paid");
                }
                for (JsonObject o : orders.values()) {
                    if (o != order && purchaseKey(purchase).equals(str(o, "purchaseKey"))) {
                        throw new Refused(409, "purchase already paid order " + str(o, "platformOrderId"));
                    }
                }
                order.addProperty("status", "paid");
                order.addProperty("purchaseOrderId", purchaseOrderId);
                order.addProperty("purchaseKey", purchaseKey(purchase));
                order.addProperty("payTime", String.valueOf(purchase.has("purchaseTime") ? purchase.get("purchaseTime").getAsLong() : now));
                break;
            }
            case "/sdk/Pay/historyOrder": {
                String roleId = need(req, "roleId");
                String serverId = need(req, "serverId");
                JsonArray list = new JsonArray();
                for (JsonObject o : orders.values()) {
                    if (roleId.equals(str(o, "roleId")) && serverId.equals(str(o, "serverId"))) {
                        JsonObject copy = o.deepCopy();
                        copy.remove("purchaseKey");
                        list.add(copy);
                    }
                }
                out.add("orderList", list);
                break;
            }
            case "/sdk/Pay/checkSubcript": {
                if (!req.has("orderData")) throw new Refused(400, "missing orderData");
                JsonArray records = new JsonArray();
                for (JsonElement e : req.getAsJsonArray("orderData")) {
                    String key = purchaseKey(JsonParser.parseString(need(e.getAsJsonObject(), "purchaseData")).getAsJsonObject());
                    for (JsonObject o : orders.values()) {
                        JsonObject item = goods.get(str(o, "productCode"));
                        if (!key.equals(str(o, "purchaseKey")) || !"subs".equals(str(item, "type"))) continue;
                        long expiry = Long.parseLong(str(o, "payTime")) + num(item, "days") * 86_400_000L;
                        JsonObject record = new JsonObject();
                        record.add("purchaseOrderId", o.get("purchaseOrderId"));
                        record.addProperty("expiryTime", expiry);
                        record.addProperty("isEffect", expiry > now);
                        record.add("productCode", o.get("productCode"));
                        record.add("goodsId", o.get("goodsId"));
                        records.add(record);
                    }
                }
                out.add("subsOrders", records);
                break;
            }
            default:
                throw new Refused(404, "unknown path " + op);
        }
    }

    /** A verified purchase is found again by its token, or by its order id when it has none. */
    private static String purchaseKey(JsonObject purchase) {
        String token = str(purchase, "purchaseToken");
        return token.isEmpty() ? need(purchase, "orderId") : token;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String need(JsonObject o, String name) {
        String s = str(o, name);
        if (s.isEmpty()) throw new Refused(400, "missing " + name);
        return s;
    }

    private static int num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonObject()) throw new Refused(400, "missing " + name);
        return e.getAsJsonObject();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
