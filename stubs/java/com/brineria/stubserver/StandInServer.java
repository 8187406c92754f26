/*
 * Answers the app's ad config and payment requests from an HTTP server on a free loopback port,
 * which plain-http traffic reaches once useAsProxy sets the JVM proxy properties; stop clears them
 * and shuts the server down. Each body is a URL-encoded form whose params field is Base64 JSON,
 * and handle replies by path: 404 for other paths, 400 when decoding, a required field or the
 * payment state fails. Payment replies read state kept by the synchronized markPaid and setPrice:
 * a dopurchase is paid only for an id passed to markPaid, and a paid non-consumable then appears
 * in later dorequestnonconsumable replies.
 */
package com.brineria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad config server (/api/adc/) and the pay server (/payment/unifiedpay/), which
 * are not rebuilt here. One small HTTP server on 127.0.0.1; the app's URLs stay as written and
 * reach it as an HTTP proxy (http.proxyHost / http.proxyPort, see useAsProxy).
 * Requests are forms whose "params" is Base64 JSON. Orders are unpaid unless markPaid was called.
 */
public class StandInServer {
    private final HttpServer server;
    private final Set<String> paidPurchases = new LinkedHashSet<String>();
    private final Set<String> ownedNonConsumables = new LinkedHashSet<String>();
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    /** The priority this server configures for every ad scene. */
    private static final int AD_PRIORITY = 10;
    private int orderCount = 0;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's plain-http proxy at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** Later orders for this purchase are paid. */
    public synchronized void markPaid(String purchaseId) {
        paidPurchases.add(purchaseId);
    }

    public synchronized void setPrice(String purchaseId, String price) {
        prices.put(purchaseId, price);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        String reply;
        try {
            JSONObject params = readParams(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/adc")) {
                reply = adConfig(params);
            } else if (path.startsWith("/payment/unifiedpay")) {
                reply = payment(params);
            } else {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                reply = "not found";
            }
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            reply = "bad request: " + e.getMessage();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static JSONObject readParams(HttpExchange exchange) throws IOException, JSONException {
        InputStream is = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : out.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!form.containsKey("params")) {
            throw new IllegalArgumentException("no params");
        }
        return new JSONObject(new String(Base64.getMimeDecoder().decode(form.get("params")), StandardCharsets.UTF_8));
    }

    /** One cfg_ scene per requested ad service and type. */
    private synchronized String adConfig(JSONObject params) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("resp_code", "ok");
        reply.put("cfg_show_rate", "1");
        String bundleId = params.getString("bundle_id");
        for (String adSrv : params.getString("ad_srv").split(",")) {
            if (adSrv.isEmpty()) {
                continue;
            }
            for (String adType : new String[]{"inst", "video", "banner"}) {
                JSONObject scene = new JSONObject();
                scene.put("app_id", adSrv + "-" + bundleId);
                scene.put("ad_srv", adSrv);
                scene.put("scene_id", adSrv + "-" + adType + "-" + params.getString("sub_channel_id"));
                scene.put("ad_type", adType);
                scene.put("ad_priority", Integer.toString(AD_PRIORITY));
                reply.put("cfg_" + adSrv + "_" + adType, encode(scene.toString()));
            }
        }
        return reply.toString();
    }

    private synchronized String payment(JSONObject params) throws JSONException {
        String state = params.getString("state");
        JSONObject reply = new JSONObject();
        if ("dopurchase".equals(state)) {
            String purchaseId = params.getString("purchaseid");
            boolean paid = paidPurchases.contains(purchaseId);
            if (paid && "false".equals(params.optString("consumable"))) {
                ownedNonConsumables.add(purchaseId);
            }
            reply.put("tradeno", "T" + System.currentTimeMillis() + "-" + (++orderCount));
            reply.put("state", paid ? "paid" : "unpaid");
            reply.put("paymethod", params.optString("paymethod"));
            reply.put("price", prices.containsKey(purchaseId) ? prices.get(purchaseId) : "0");
            reply.put("value", purchaseId);
        } else if ("dorequestnonconsumable".equals(state)) {
            reply.put("value", encode(String.join(",", ownedNonConsumables)));
        } else if ("dorequestprice".equals(state)) {
            reply.put("value", encode(new JSONObject(prices).toString()));
        } else {
            throw new IllegalArgumentException("unknown state " + state);
        }
        return reply.toString();
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
