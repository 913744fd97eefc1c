/*
 * Runs each HTTP call on a new thread and delivers exactly one ApiResult per call, on the main
 * thread, to the NetworkCallback of the shared CustomCallBack. getRestful sends a GET without
 * cookies. The POST methods attach the CookieManager cookies for that url, so requests share the
 * WebView's session. Failures never reach the caller as exceptions; they appear as code -1 or a
 * null body.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.application.yongbao.object.ApiResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends each request on its own thread; its ApiResult goes to the NetworkCallback on the main
 * thread. The header calls send the web session's cookies.
 */
public class NetworkManager {
    private final CustomCallBack mCustomCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public NetworkManager(CustomCallBack customCallBack) {
        mCustomCallBack = customCallBack;
    }

    public void getRestful(String name, URL url) {
        request(name, url, null, false, null);
    }

    public void postRestfulWithHeader(String name, URL url, Context context) {
        // The empty string is not null, so this is still sent as a POST with an empty body and no
        // JSON content type.
        postRestfulWithDataHeader(name, url, false, "", context);
    }

    public void postRestfulWithDataHeader(String name, URL url, boolean isJson, String data, Context context) {
        // CookieManager gives null when it has no cookies for the url, and then no Cookie header
        // is sent.
        request(name, url, data, isJson, CookieManager.getInstance().getCookie(url.toString()));
    }

    // null data: a GET, else a POST of it
    private void request(String name, URL url, String data, boolean isJson, String cookie) {
        new Thread(() -> {
            long start = System.currentTimeMillis();
            int responseCode = -1;
            JSONObject jsonObj = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so a 3xx comes back as its own code.
                connection.setInstanceFollowRedirects(false);
                // Connect and read each may wait up to 10 s, so an unreachable domain can take
                // that long to report -1.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (cookie != null) connection.setRequestProperty("Cookie", cookie);
                if (isJson) connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (data != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data.getBytes(StandardCharsets.UTF_8));
                    }
                }
                responseCode = connection.getResponseCode();
                // Bodies of 4xx and 5xx responses are read from the error stream. A body that is
                // not JSON leaves jsonObj null but keeps the code already read.
                try (InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    jsonObj = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // no answer: code -1; no JSON body: jsonObj null
            }
            ApiResult apiResult = new ApiResult(responseCode, name, url.toString(),
                    String.valueOf(System.currentTimeMillis() - start), jsonObj);
            // The callback is fetched and run on the main looper, so UI work in it needs no
            // further thread hop.
            mMainHandler.post(() -> mCustomCallBack.getNetworkCallback().onNetworkResult(apiResult));
        }).start();
    }
}
