/*
 * Builds requests for the app's API (version lookup, session keep-alive, domain probing, IP
 * lookup) and sends them through a NetworkManager. The constructor registers this object as the
 * CustomCallBack's network callback, so every reply comes back to onNetworkResult. There, each
 * reply is sorted by HTTP code and api name and passed on to the CustomCallBack's ApiCallback. The
 * isLoginAgain and isCreate flags are shared across calls and drive a single retry of the version
 * request. setHandler must be called before testDomain, which posts to the handler.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.os.Handler;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.ApiResult;
import com.application.yongbao.object.UrlInfo;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements CustomCallBack.NetworkCallback {
    private final String TAG = getClass().getSimpleName();

    private final String API_URL_PATH = "/app/api";
    private final String GET_APP_VERSION = "/getAppVersion";
    private final String KEEP_SESSION = "/keepSession";
    private final String IP_URL = "https://api.myip.com/";

    private Context mContext;
    private Handler mHandler;
    private CustomCallBack mCustomCallBack;
    private NetworkManager mNetworkManager;
    /**
     * Set when a failed version request has been retried once, so a second failure is reported
     * instead of retried again; other successful replies clear it.
     */
    private boolean isLoginAgain = false;
    /**
     * Remembered from the last getVersion call so onNetworkResult knows whether a successful
     * version reply should go on to test the API servers.
     */
    private boolean isCreate = false;

    public ApiManager(Context context, CustomCallBack customCallBack) {
        mContext = context;

        mCustomCallBack = customCallBack;
        // Must happen before any request is sent, because results reach onNetworkResult only
        // through this registration.
        mCustomCallBack.setNetworkCallback(this);
        mNetworkManager = new NetworkManager(mCustomCallBack);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void getVersion(boolean isCreate) {
        this.isCreate = isCreate;
        try {
            String api1 = BuildConfig.API_SERVER_1 + API_URL_PATH + GET_APP_VERSION;
            JSONObject json = new JSONObject();
            json.put("webSiteType", BuildConfig.WEBSITE_TYPE);

            // Maps the build flavor to a group code: "agila" gives "ab", "cambo7" gives "c7", and
            // any other flavor is sent as is, so "bgw" is sent as "bgw".
            String marketingGroup = "agila".equals(BuildConfig.FLAVOR) ? "ab" : "cambo7".equals(BuildConfig.FLAVOR) ? "c7" : BuildConfig.FLAVOR;
            json.put("marketingGroup", marketingGroup);
            json.put("deviceType", "2");

            URL url1 = new URL(api1);
            // The request is only queued here; the parsed reply arrives later in onNetworkResult
            // under the name "get_app_version".
            mNetworkManager.postRestfulWithDataHeader("get_app_version", url1, true, json.toString(), mContext);

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void testDomain(String domain) {
        // Tells the handler a domain test is starting; mHandler is null until setHandler is
        // called.
        mHandler.sendEmptyMessage(2);
        try {
            // an empty domain means the currently selected API server
            if (domain.equals(""))
                domain = Utility.getApiServer(mContext);
            URL url = new URL(domain);

            mNetworkManager.getRestful("test_domain", url);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void keepSession() {
        try {
            // Uses whichever API server Utility currently holds rather than the fixed BuildConfig
            // server used by getVersion.
            String apiUrl = Utility.getApiServer(mContext) + API_URL_PATH + KEEP_SESSION;
            URL url = new URL(apiUrl);

            mNetworkManager.postRestfulWithHeader("keep_session", url, mContext);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void getIpInfo() {
        try {
            URL url = new URL(IP_URL);
            mNetworkManager.getRestful("get_ip_info", url);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkResult(ApiResult apiResult) {
        CustomCallBack.ApiCallback apiCallback = mCustomCallBack.getApiCallback();
        // With no ApiCallback registered, results are dropped, including the retry and URL-list
        // bookkeeping below.
        if (apiCallback == null) return;

        int responseCode = apiResult.getResponseCode();
        String apiName = apiResult.getApiName();
        String domain = apiResult.getDomain();
        String responseTime = apiResult.getResponseTime();
        JSONObject jsonObject = apiResult.getJsonObj();

        try {
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    if (jsonObject != null) {
                        if (jsonObject.has("status")) {
                            String status = jsonObject.getString("status");
                            // The body's own "status" must be the string "200"; an HTTP 200
                            // carrying another status takes the failure path.
                            if (status.equals("200")) {

                                if (apiName.equals("get_app_version")) {
                                    JSONArray jsonArrayDomain = jsonObject.getJSONArray("domains");
                                    JSONArray jsonArrayIP = jsonObject.getJSONArray("ips");
                                    // A reply that lacks "domains" or "ips" throws JSONException
                                    // here, and no callback is made.
                                    JsonParser.setVersionData(jsonObject, jsonArrayDomain, jsonArrayIP);
                                    // Only when getVersion was called with true does a good
                                    // version reply go on to probe the API servers.
                                    if (isCreate)
                                        Utility.testApiServer(this, true);

                                    if (isLoginAgain) isLoginAgain = false;
                                }
                                apiCallback.onApiResult(true, apiName, "");

                            } else {
                                if (apiName.equals("get_app_version")) {
                                    if (isLoginAgain) {
                                        isLoginAgain = false;
                                        apiCallback.onApiResult(false, apiName, status);
                                    } else {
                                        isLoginAgain = true;
                                        // The first failure retries the request with isCreate
                                        // true. For example, status "500" retries once, and a
                                        // second "500" reports failure with "500".
                                        getVersion(true);
                                    }
                                } else {
                                    apiCallback.onApiResult(false, apiName, status);
                                }
                            }

                        } else {    // all no status api callback.
                            // A JSON reply with no "status" key counts as success.
                            apiCallback.onApiResult(true, apiName, "");
                        }

                    } else {
                        // A 200 reply with no JSON body is acted on only for domain tests; for
                        // other api names nothing is reported.
                        if (apiName.equals("test_domain")) {
                            if (isLoginAgain) {
                                isLoginAgain = false;
                            }

                            UrlInfo urlInfo = new UrlInfo(domain, responseTime);
                            Utility.addUrlList(urlInfo);
                            // Each domain that answers is added to the shared list, but only the
                            // first one added triggers the callback, so later answers are recorded
                            // silently.
                            if (Utility.getUrlInfoList().size() == 1) {
                                apiCallback.onApiResult(true, apiName, "");
                            }
                        }
                    }
                    break;

                // A redirect from a tested domain counts as a working domain, the same as a 200
                // with no body.
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                    if (apiName.equals("test_domain")) {
                        if (isLoginAgain) {
                            isLoginAgain = false;
                        }

                        UrlInfo urlInfo = new UrlInfo(domain, responseTime);
                        Utility.addUrlList(urlInfo);
                        if (Utility.getUrlInfoList().size() == 1) {
                            apiCallback.onApiResult(true, apiName, "");
                        }
                    }
                    break;

                default:
                    if (apiName.equals("get_app_version")) {
                        if (isLoginAgain) {
                            isLoginAgain = false;
                            apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                        } else {
                            isLoginAgain = true;
                            getVersion(true);
                        }
                    } else if (apiName.equals("keep_session")) {
                        apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                    } else if (apiName.equals("test_domain")) {
                        // A failed domain is stored with an empty response time, and unlike
                        // successes, every failure is reported.
                        UrlInfo urlInfo = new UrlInfo(domain, "");
                        Utility.addFailUrlList(urlInfo);
                        apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                    } else {
                        apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
