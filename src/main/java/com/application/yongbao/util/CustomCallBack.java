/*
 * One instance links the layers: MainActivity sets the ApiCallback on it. NetworkManager reads the
 * NetworkCallback only when a result is posted, so the callback in place at that moment is the one
 * used.
 */
package com.application.yongbao.util;

import com.application.yongbao.object.ApiResult;

/**
 * NetworkManager hands results to the NetworkCallback (ApiManager), ApiManager to the ApiCallback.
 */
public class CustomCallBack {

    public interface NetworkCallback {
        void onNetworkResult(ApiResult apiResult);
    }

    public interface ApiCallback {
        void onApiResult(boolean success, String apiName, String status);
    }

    /**
     * This must be set before any NetworkManager result is posted, because it is called there
     * without a null check.
     */
    private NetworkCallback mNetworkCallback;
    private ApiCallback mApiCallback;

    public NetworkCallback getNetworkCallback() {
        return mNetworkCallback;
    }

    public void setNetworkCallback(NetworkCallback networkCallback) {
        mNetworkCallback = networkCallback;
    }

    public ApiCallback getApiCallback() {
        return mApiCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        mApiCallback = apiCallback;
    }
}
