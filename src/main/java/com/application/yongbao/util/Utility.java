package com.application.yongbao.util;

import android.content.Context;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.UrlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server domains of the version reply and the results of testing them; the first
 * domain that answered is the API server.
 */
public class Utility {
    static final List<String> domainList = new ArrayList<>();
    static final List<String> ipList = new ArrayList<>();
    private static final List<UrlInfo> urlInfoList = new ArrayList<>();
    private static final List<UrlInfo> failUrlList = new ArrayList<>();

    public static String getApiServer(Context context) {
        // Index 0 is the first result added, not the fastest; before any domain answers, the
        // build's default is used.
        return urlInfoList.isEmpty() ? BuildConfig.API_SERVER_1 : urlInfoList.get(0).getDomain();
    }

    // isNew starts a fresh round, so its first answer fires again
    public static void testApiServer(ApiManager apiManager, boolean isNew) {
        // Without isNew, results add to the last round's, so one domain can appear twice.
        if (isNew) {
            urlInfoList.clear();
            failUrlList.clear();
        }
        // An empty domainList starts no test at all.
        for (String domain : domainList) apiManager.testDomain(domain);
    }

    public static void addUrlList(UrlInfo urlInfo) {
        urlInfoList.add(urlInfo);
    }

    public static List<UrlInfo> getUrlInfoList() {
        // The live list, not a copy; tests clear it through this.
        return urlInfoList;
    }

    public static void addFailUrlList(UrlInfo urlInfo) {
        failUrlList.add(urlInfo);
    }

    public static List<UrlInfo> getFailUrlList() {
        return failUrlList;
    }
}
