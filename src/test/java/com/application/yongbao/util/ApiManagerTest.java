/*
 * Drives ApiManager against the stub server and records each ApiCallback result as "success
 * apiName status". The tests check which calls report, how many times, and what Utility's lists
 * hold afterwards. Results only arrive while Stub.idleUntil runs the main looper, because the
 * handler and NetworkManager both post there.
 */
package com.application.yongbao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.Stub;
import com.application.yongbao.object.UrlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private final List<String> results = new ArrayList<>();
    private ApiManager apiManager;

    @Before
    public void setUp() throws Exception {
        Stub.start("stubs/data.json");
        CustomCallBack customCallBack = new CustomCallBack();
        customCallBack.setApiCallback((success, apiName, status) -> results.add(success + " " + apiName + " " + status));
        apiManager = new ApiManager(RuntimeEnvironment.getApplication(), customCallBack);
        apiManager.setHandler(new Handler(Looper.getMainLooper()));
        // Utility's lists are static and outlive each test. Only the reachable list is cleared
        // here; the fail list is not.
        Utility.getUrlInfoList().clear();
    }

    private List<String> await(int count) throws InterruptedException {
        Stub.idleUntil(() -> results.size() >= count, 10000);
        // Half a second more of idling lets unwanted extra results arrive, so the exact list
        // checks also catch duplicates.
        Stub.idleUntil(() -> false, 500);
        return results;
    }

    @Test
    public void versionFetchWithoutCreateTestsNoDomain() throws Exception {
        apiManager.getVersion(false);
        assertEquals(List.of("true get_app_version "), await(1));
        assertEquals(List.of(), Utility.getUrlInfoList());
    }

    @Test
    public void versionFetchTestsDomainsAndReportsEachFailureOnce() throws Exception {
        apiManager.getVersion(true);
        // Waits until all three tested domains are in one list or the other.
        Stub.idleUntil(() -> Utility.getUrlInfoList().size() + Utility.getFailUrlList().size() == 3, 10000);
        // Sorting removes the dependence on thread order. One "true test_domain" while two domains
        // answer means only the first success is reported.
        Collections.sort(await(3));
        assertEquals(List.of("false test_domain -1", "true get_app_version ", "true test_domain "), results);
        assertEquals(2, Utility.getUrlInfoList().size());
        for (UrlInfo urlInfo : Utility.getUrlInfoList()) assertNotEquals("", urlInfo.getResponseTime());
        assertEquals("https://down.example", Utility.getFailUrlList().get(0).getDomain());
    }

    @Test
    public void versionStatusFailureIsRetriedOnceThenReported() throws Exception {
        // Reading /dev/null gives the stub empty data, so getAppVersion finds no entry and replies
        // with status "404" in the JSON body.
        Stub.start("/dev/null");
        apiManager.getVersion(true);
        assertEquals(List.of("false get_app_version 404"), await(1));
    }

    @Test
    public void keepSessionNeedsTheSessionCookieOnTheSelectedServer() throws Exception {
        CookieManager.getInstance().setCookie(BuildConfig.API_SERVER_1, "session=1");
        apiManager.keepSession();
        await(1);
        CookieManager.getInstance().removeAllCookies(null);
        apiManager.keepSession();
        await(2);
        // setUp left the reachable list empty, so the first two calls went to API_SERVER_1, giving
        // 200 with the cookie and 401 without it. With down.example first in the list,
        // getApiServer returns it and the call gets no answer: -1.
        Utility.addUrlList(new UrlInfo("https://down.example", "1"));
        apiManager.keepSession();
        assertEquals(List.of("true keep_session ", "false keep_session 401", "false keep_session -1"), await(3));
    }

    @Test
    public void ipInfoArrives() throws Exception {
        apiManager.getIpInfo();
        assertEquals(List.of("true get_ip_info "), await(1));
    }
}
