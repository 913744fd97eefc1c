/*
 * Opens MainActivity against the stub server, either as the launcher would or with a
 * notificationUrl extra taken from the url system property. It then prints the WebView's url, the
 * status text, and each domain that answered (with its time) or failed.
 */
package com.application.yongbao;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.application.yongbao.object.UrlInfo;
import com.application.yongbao.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start (README): the app in its host, Robolectric, opened as the launcher or (-Durl=) a push does. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An empty -Durl= is still passed on as an empty extra, which MainActivity treats like no
        // extra.
        if (System.getProperty("url") != null) intent.putExtra("notificationUrl", System.getProperty("url"));
        MainActivity activity = Stub.open(intent);
        // The condition never holds, so this always idles one more second, letting late domain
        // tests reach Utility's lists before printing.
        Stub.idleUntil(() -> false, 1000);
        System.out.println("WebView loaded: " + ((WebView) activity.findViewById(R.id.webView)).getUrl());
        System.out.println("Status shown: " + ((TextView) activity.findViewById(R.id.status)).getText());
        for (UrlInfo urlInfo : Utility.getUrlInfoList())
            System.out.println("Reachable: " + urlInfo.getDomain() + " (" + urlInfo.getResponseTime() + " ms)");
        for (UrlInfo urlInfo : Utility.getFailUrlList()) System.out.println("Failed: " + urlInfo.getDomain());
    }
}
