/*
 * NetworkManager fills one of these for each request and hands it to the NetworkCallback. Every
 * field is final and set once in the constructor.
 */
package com.application.yongbao.object;

import org.json.JSONObject;

/**
 * One request's result: HTTP code (-1: no answer), name, url, time in ms, JSON body or null.
 */
public class ApiResult {
    /**
     * This is -1 whenever no code was read, which includes a connection failure; codes of 400 and
     * above can still carry a parsed body.
     */
    private final int responseCode;
    private final String apiName;
    /**
     * This holds the full request url from url.toString(), not just the host.
     */
    private final String domain;
    /**
     * This is the elapsed milliseconds as a decimal string, measured from thread start.
     */
    private final String responseTime;
    private final JSONObject jsonObj;

    public ApiResult(int responseCode, String apiName, String domain, String responseTime, JSONObject jsonObj) {
        this.responseCode = responseCode;
        this.apiName = apiName;
        this.domain = domain;
        this.responseTime = responseTime;
        this.jsonObj = jsonObj;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getApiName() {
        return apiName;
    }

    public String getDomain() {
        return domain;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }
}
