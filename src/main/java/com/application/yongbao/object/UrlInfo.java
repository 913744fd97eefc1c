package com.application.yongbao.object;

/** A tested domain and its response time in ms (empty when the domain did not answer). */
public class UrlInfo {
    private final String domain;
    /**
     * Kept as text, as ApiResult gives it, e.g. "153"; nothing here parses it.
     */
    private final String responseTime;

    public UrlInfo(String domain, String responseTime) {
        this.domain = domain;
        this.responseTime = responseTime;
    }

    public String getDomain() {
        return domain;
    }

    public String getResponseTime() {
        return responseTime;
    }
}
