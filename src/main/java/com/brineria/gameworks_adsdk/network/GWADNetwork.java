/*
 * Sends a string map to a server as a form-encoded POST and reports the outcome through
 * INetworkEventCallback. sendJsonRequest turns the map into JSON, Base64-encodes it and passes it
 * to postUrlRequest. postUrlRequest wraps it in a form body built by getRequestData and posts it
 * on a new background thread. The listener always receives a map with "result" and "code" keys,
 * where code is "success", "fail" or "network_err". Callbacks from the request itself run on that
 * worker thread, not on the caller's.
 */
package com.brineria.gameworks_adsdk.network;

import com.brineria.gameworks_adsdk.data.GWADAppConfig;
import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gameworks_adsdk.utils.GLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GWADNetwork {

    /**
     * 发送Json数据请求
     * @param requestInfo 请求的信息
     * @param requestUrl 请求的地址
     * @param requestListener 请求的事件回调
     */
    public static void sendJsonRequest(Map<String, String> requestInfo, final String requestUrl, final INetworkEventCallback requestListener){
        try {
            // An exception thrown here or in the address rewrite below is caught at the bottom. It
            // is reported to the listener synchronously on the calling thread, with code "fail"
            // and an empty result.
            String jsonData = FrameworkUtils.JsonSerialize(requestInfo,false);
            String base64enc = FrameworkUtils.EncodeBase64(jsonData);

            String cUrl = requestUrl;
            if(!GWADAppConfig.GetInstance().useHttps()){
                cUrl = cUrl.replace("https://","http://");
            }
            // This callback maps the transport outcome onto the listener's result. A reply body
            // under "result" passes through with code "success". Any transport failure, whatever
            // HTTP status caused it, reaches the listener only as result and code "network_err".
            postUrlRequest(cUrl, base64enc, new INetworkEventCallback() {
                @Override
                public void OnSuccess(Map<String, String> msg) {
                    if(msg.containsKey("result")){
                        String result = msg.get("result");
                        final Map<String, String> dst = new HashMap<String, String>() {{
                            put("result", result);
                            put("code", "success");
                        }};
                        requestListener.OnSuccess(dst);
                    }else{
                        final Map<String, String> dst = new HashMap<String, String>() {{
                            put("result", "unknown");
                            put("code", "fail");
                        }};
                        requestListener.OnFail(dst);
                    }
                }

                @Override
                public void OnFail(Map<String, String> args) {
                    final Map<String, String> dst = new HashMap<String, String>() {{
                        put("result", "network_err");
                        put("code", "network_err");
                    }};
                    requestListener.OnFail(dst);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            final Map<String, String> dst = new HashMap<String, String>() {{
                put("result", "");
                put("code", "fail");
            }};
            requestListener.OnFail(dst);
        }
    }

    /**
     * 推送数据请求
     */
    public static void postUrlRequest(final String requestUrl, String postStr, final INetworkEventCallback neventCallback) {

        // Every line feed is removed from the encoded payload so it is sent as a single value.
        final String fParam = postStr.replace("\n","");

        // The payload travels in the "params" form field, beside a fixed "state=post" pair.
        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("params",fParam);
        requestInfo.put("state","post");

        // The body is built once on the calling thread; the worker thread only reads this final
        // string.
        final String postdata = getRequestData(requestInfo, "UTF-8").toString();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    byte[] postBytes = postdata.getBytes("UTF-8");

                    URL url = new URL(requestUrl);
                    httpURLConnection = (HttpURLConnection)url.openConnection();

                    // Timeouts are in milliseconds: six seconds to connect and five seconds for
                    // each read.
                    httpURLConnection.setReadTimeout(5000);
                    httpURLConnection.setConnectTimeout(6000);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);

                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setUseCaches(false);

                    httpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    // Content-Length is the UTF-8 byte count of the body. Every value in the body
                    // is URL-encoded, so that count equals its character count.
                    httpURLConnection.setRequestProperty("Content-Length",String.valueOf(postBytes.length));

                    httpURLConnection.connect();

                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(postBytes);
                    outputStream.close();

                    // getResponseCode waits for the server's reply, so the branches below run only
                    // once a status has arrived; a timeout throws instead.
                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK){
                        InputStream inptStream = httpURLConnection.getInputStream();
                        final String result = FrameworkUtils.StreamToString(inptStream);
                        final Map<String, String> args = new HashMap<String, String>() {{
                            put("result", result);
                            put("code", "success");
                        }};
                        neventCallback.OnSuccess(args);
                    }else{
                        GLog.LogError("post方式请求失败,错误http代码" + responseCode);
                        // Any status other than 200 reaches the listener as a decimal string, for
                        // example "404", with code "network_err".
                        final String resp = String.format(Locale.getDefault(), "%d", responseCode);
                        final Map<String, String> args = new HashMap<String, String>() {{
                            put("result", resp);
                            put("code", "network_err");
                        }};
                        neventCallback.OnFail(args);
                    }
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    // An I/O error, a timeout or a malformed URL ends here, giving the listener
                    // result "unknown" and code "network_err".
                    e.printStackTrace();
                    final Map<String, String> args = new HashMap<String, String>() {{
                        put("result", "unknown");
                        put("code", "network_err");
                    }};
                    neventCallback.OnFail(args);
                }

            }
        };
        // Each request starts its own thread, so postUrlRequest returns at once and the callback
        // fires later from that thread.
        new Thread(runnable).start();
    }

    /**
     * Joins each entry as key=URL-encoded value, with "&" between pairs. The map's pairs come out
     * in HashMap iteration order, but an "end=postend" pair is always appended last. For a params
     * value "a+b=" the body could be "params=a%2Bb%3D&state=post&end=postend".
     */
    private static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String,String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(),encode))
                        .append("&");
            }
            stringBuffer.append("end")
                    .append("=")
                    .append("postend")
                    .append("&");
            // Drops the trailing "&" left by the last pair; the appended end pair ensures one
            // exists even when the map is empty.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }
}
