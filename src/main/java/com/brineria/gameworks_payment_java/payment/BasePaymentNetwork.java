/*
 * Sends payment requests to the unified pay endpoint and turns each reply into a result/code map
 * for the caller's listener. Request builders fill a map from the controller's game-center channel
 * and device values. The map is serialized to JSON and Base64-encoded, then PostUrlRequest wraps
 * it in a form body and posts it on a new background thread. Network outcomes therefore reach
 * listeners on that worker thread, not the caller's. Code "9000" marks success; "4000" and "6002"
 * mark failures, and which one appears depends on the path traced below.
 */
package com.brineria.gameworks_payment_java.payment;

import android.util.Log;

import com.brineria.gameworks_adsdk.network.INetworkEventCallback;
import com.brineria.gameworks_payment_java.FrameworkSettings;
import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gameworks_payment_java.utility.Utility;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BasePaymentNetwork {
    /**
     * Package-private and set by the constructor; every request builder reads the game center and
     * device value through it.
     */
    BasePaymentController paymentController;
    public static final String DEBUG_TAG = "BasePaymentNetwork";

    public BasePaymentNetwork(BasePaymentController pController) {
        paymentController = pController;
    }
    public BasePaymentController getPaymentController() {return paymentController;}

    public void SendJsonRequest(
            Map<String, String> requestInfo,
            INetworkEventCallback requestListener
    ) {
        // The endpoint is chosen on each call from FrameworkSettings.UseHttps, so changing that
        // flag affects every request sent afterwards.
        String cUrl = "https://www.payserver.example/payment/unifiedpay/";
        if (!FrameworkSettings.UseHttps) {
            cUrl = "http://www.payserver.example/payment/unifiedpay/";
        }
        SendJsonRequest(requestInfo, cUrl, requestListener);
    }

    /**
     * Forwards the posted reply to the caller. A reply containing "result" is passed on with code
     * "9000" and the raw result string. A reply without it fails with "unknown"/"4000". Any
     * transport or HTTP failure becomes "6002"/"6002", dropping the HTTP status that
     * PostUrlRequest reported.
     */
    public void SendJsonRequest(
            Map<String, String> requestInfo,
            String rURL,
            INetworkEventCallback requestListener
            ) {
        try {
            // A serialization or encoding error goes to the catch below and reaches the listener
            // synchronously on the caller's thread, while network outcomes arrive later on the
            // worker thread.
            String jsonData = Utility.JsonSerialize(requestInfo, false);
            String base64enc = Utility.EncodeBase64(jsonData);
            this.PostUrlRequest(rURL, base64enc, new INetworkEventCallback() {
                @Override
                public void OnSuccess(Map<String, String> msg) {
                    if (msg.containsKey("result")) {
                        final String result = msg.get("result");
                        Map<String, String> dst = new HashMap<String, String>() {
                            {
                                put("result", result);
                                put("code", "9000");
                            }
                        };
                        requestListener.OnSuccess(dst);
                        return;
                    }
                    Map<String, String> dst = new HashMap<String, String>() {
                        {
                            put("result", "unknown");
                            put("code", "4000");
                        }
                    };
                    requestListener.OnFail(dst);
                }

                @Override
                public void OnFail(Map<String, String> args) {
                    Map<String, String> dst = new HashMap<String, String>() {
                        {
                            put("result", "6002");
                            put("code", "6002");
                        }
                    };
                    requestListener.OnFail(dst);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> dst = new HashMap<String, String>() {
                {
                    put("result", "");
                    put("code", "4000");
                }
            };
            requestListener.OnFail(dst);
        }
    }

    /**
     * Asks the server for app configuration for one pay method; "state" names the operation to the
     * server, and both "channeltag" and "channel" carry the channel name.
     */
    public void RequestAppConfig(String paymethod, INetworkEventCallback requestListener) {
        GLog.Log("RequestAppConfig");
        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("channeltag", paymentController.getGameCenter().getChannelName());
        requestInfo.put("package", paymentController.getGameCenter().getPackageName());
        requestInfo.put("channel", paymentController.getGameCenter().getChannelName());
        requestInfo.put("deviceid",Utility.getDeviceCRC());
        requestInfo.put("paymethod", paymethod);
        requestInfo.put("state","dorequestappconfig"    );
        requestInfo.put("bundle_id",paymentController.getGameCenter().getBundleID());
        SendJsonRequest(requestInfo, requestListener);
    }

    /**
     * Builds a "dopurchase" request. "imei" comes from the controller's GetFakeDeviceCRC while
     * "deviceid" comes from Utility.getDeviceCRC. The consumable flag is sent as the literal text
     * "true" or "false". The reply passes through SendJsonRequest unchanged apart from the
     * result/code wrapping.
     */
    public void RequestPurchaseOrder(String purchaseid, String productName, String paymethod, boolean consumable, INetworkEventCallback requestPayListener) {
        GLog.Log("RequestPurchaseOrder:request Purchase Order:" + purchaseid);
        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("channeltag", paymentController.getGameCenter().getChannelName());
        requestInfo.put("package", paymentController.getGameCenter().getPackageName());
        requestInfo.put("purchaseid",purchaseid);
        requestInfo.put("imei",paymentController.GetFakeDeviceCRC());
        requestInfo.put("state","dopurchase"    );
        requestInfo.put("bundle_id",paymentController.getGameCenter().getBundleID());
        requestInfo.put("channel", paymentController.getGameCenter().getChannelName());
        requestInfo.put("deviceid", Utility.getDeviceCRC());
        requestInfo.put("paymethod",paymethod);
        requestInfo.put("subject", productName);
        requestInfo.put("consumable", consumable ? "true":"false");


        SendJsonRequest(requestInfo, requestPayListener);
    }

    /**
     * Shared by the price and non-consumable queries, which differ only in requestStateType.
     * Unlike SendJsonRequest, it unpacks a successful reply: the "result" string is parsed as
     * JSON, its "value" entry is Base64-decoded, and the listener gets that decoded text with
     * "9000". Every failure on this path, an HTTP error included, reports "unknown"/"4000".
     */
    protected void UniRequest(String requestStateType, INetworkEventCallback priceListener) {
        try {
            GLog.Log("UniRequest:request Product Prices");
            Map<String, String> requestInfo = new HashMap<String, String>();
            requestInfo.put("channeltag", paymentController.getGameCenter().getChannelName());
            requestInfo.put("package", paymentController.getGameCenter().getPackageName());
            // The purchase id is sent as the four-character text "null", not left out.
            requestInfo.put("purchaseid", "null");
            requestInfo.put("imei", paymentController.GetFakeDeviceCRC());
            requestInfo.put("deviceid", Utility.getDeviceCRC());
            requestInfo.put("state", requestStateType);
            requestInfo.put("bundle_id", paymentController.getGameCenter().getBundleID());
            String jsonData = Utility.JsonSerialize(requestInfo, false);
            String base64enc = Utility.EncodeBase64(jsonData);
            String cUrl = "https://www.payserver.example/payment/unifiedpay/";
            if (!FrameworkSettings.UseHttps) {
                cUrl = "http://www.payserver.example/payment/unifiedpay/";
            }

            this.PostUrlRequest(cUrl, base64enc, new INetworkEventCallback() {
                @Override
                public void OnSuccess(Map<String, String> msg) {
                    Log.d("DEBUG", Utility.JsonSerialize(msg, false));

                    if (msg != null)     {
                        if (msg.containsKey("result")) {
                            final String result = msg.get("result");
                            // Any exception thrown while parsing or decoding here propagates into
                            // the worker-thread catch in PostUrlRequest. That catch calls this
                            // callback's OnFail, so the listener then receives "unknown"/"4000".
                            final String decval = Utility.DecodeBase64(Utility.JsonMapConverter(result).get("value"));
                            Map<String, String> dst = new HashMap<String, String>() {
                                {
                                    put("result", decval);
                                    put("code", "9000");
                                }
                            };
                            priceListener.OnSuccess(dst);
                        return;
                        }
                        Map<String, String> dst = new HashMap<String, String>() {
                            {
                                put("result", "unknown");
                                put("code", "4000");
                            }
                        };
                        priceListener.OnFail(dst);
                        return;
                    }
                    Map<String, String> dst = new HashMap<String, String>() {
                        {
                            put("result", "unknown");
                            put("code", "4000");
                        }
                    };
                    priceListener.OnFail(dst);
                }
                @Override
                public void OnFail(Map<String, String> msg) {
                    // Both branches build the same "unknown"/"4000" map, so the status carried by
                    // msg is never passed on.
                    if (msg != null && msg.size() > 0) {
                        Map<String, String> dst = new HashMap<String, String>() {
                            {
                                put("result", "unknown");
                                put("code", "4000");
                            }
                        };
                        priceListener.OnFail(dst);
                        return;
                    }

                    Map<String, String> dst = new HashMap<String, String>() {
                        {
                            put("result", "unknown");
                            put("code", "4000");
                        }
                    };
                    priceListener.OnFail(dst);
                }
            });

        } catch (Exception e) {
            // Reached only for errors before the post is started, such as serialization, and then
            // the listener is called on the caller's thread.
            e.printStackTrace();
            Map<String, String> dst = new HashMap<String, String>() {
                {
                    put("result", "unknown");
                    put("code", "4000");
                }
            };
            priceListener.OnFail(dst);

        }
    }

    public void RequestProductPrice(INetworkEventCallback priceListener) {
        UniRequest("dorequestprice", priceListener);
    }

    public void RequestNonConsumables(INetworkEventCallback reqListener) {
        UniRequest("dorequestnonconsumable", reqListener);
    }



    /**
     * Removes newlines from the encoded payload and stores it under "params" with "state" set to
     * "post". It form-encodes that map and sends it from a new thread. The method returns at once,
     * and the outcome is reported later through neventCallback on the worker thread.
     */
    public void PostUrlRequest(final String requestUrl, final String postStr, final INetworkEventCallback neventCallback) {
        // Only "\n" is removed; a "\r" would stay and be percent-encoded by getRequestData.
        String fParam = postStr.replace("\n","");
        Map<String, String> requestInfo = new HashMap<String, String>();

        requestInfo.put("params",fParam);
        requestInfo.put("state","post");
        // The body is built once here, before the thread starts, and the runnable reuses it for
        // both the length header and the write.
        String postdata = getRequestData(requestInfo, "UTF-8").toString();
        GLog.Log(DEBUG_TAG,postdata);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(requestUrl);
                    httpURLConnection =(HttpURLConnection)url.openConnection();

                    // Read timeout is 3 s and connect timeout 4 s; exceeding either throws, and
                    // the catch reports "unknown"/"6002".
                    httpURLConnection.setReadTimeout(3000);
                    httpURLConnection.setConnectTimeout(4000);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);

                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setUseCaches(false);

                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");

                    // The length comes from the same getBytes() call used to write the body, so
                    // the header matches the bytes sent.
                    httpURLConnection.setRequestProperty("Content-Length",
                            String.valueOf(postdata.getBytes().length));

                    httpURLConnection.connect();

                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(postdata.getBytes());
                    outputStream.close();
                    int responseCode = httpURLConnection.getResponseCode();
                    // Only status 200 counts as success. Any other status, other 2xx codes
                    // included, goes to OnFail with the number as text; for example, 404 gives
                    // result "404" and code "6002".
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inptStream = httpURLConnection.getInputStream();
                        // The whole response body is read into one string and passed on unparsed;
                        // callers decide how to interpret it.
                        final String result = Utility.StreamToString(inptStream);
                        Map<String, String> args = new HashMap<String, String>() {
                            {
                                put("result", result);
                                put("code", "9000");
                            }
                        };
                        neventCallback.OnSuccess(args);
                    } else{
                        GLog.LogError(DEBUG_TAG,"post方式请求失败,错误http代码" + responseCode);
                        final String resp = String.format("%d", responseCode);
                        Map<String, String> args = new HashMap<String, String>() {

                            {
                                put("result", resp);
                                put("code", "6002");
                            }
                        };
                        neventCallback.OnFail(args);
                    }
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    Map<String, String> args = new HashMap<String, String>() {
                        {
                            put("result", "unknown");
                            put("code", "6002");
                        }
                    };
                    neventCallback.OnFail(args);
                }
            }
        };


        // Each call starts its own thread, so concurrent requests run in parallel and their
        // callbacks may arrive in any order.
        new Thread(runnable).start();

    }

    /**
     * Joins key=value pairs with "&", URL-encoding values in the given charset and leaving keys
     * unencoded. It then appends "end=postend" as the last pair and removes the trailing "&". For
     * params "abc=" and state "post" the body is params=abc%3D&state=post&end=postend, with the
     * first two pairs in HashMap iteration order. On an encoding error the partly built buffer is
     * returned.
     */
    private static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.append("end")
                    .append("=")
                    .append("postend")
                    .append("&");
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }
}
