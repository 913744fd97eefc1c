/*
 * Robolectric tests that open MainActivity against the local stub server and check the url the
 * WebView loads. They also send "pushy.me" broadcasts to the app's own package and check the
 * posted notification. Its content intent must open the pushed url. Notifications are read from
 * the shadow NotificationManager after the main looper is idled.
 */
package com.application.yongbao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.application.yongbao.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String loadedUrl(Intent intent) throws Exception {
        // Stub.open idles until the WebView has a url or 10 s pass, so null here means no page
        // loaded in time.
        return ((WebView) Stub.open(intent).findViewById(R.id.webView)).getUrl();
    }

    private Notification push(Intent intent) {
        // setPackage makes the broadcast go only to receivers in this app's package.
        context.sendBroadcast(intent.setPackage(BuildConfig.APPLICATION_ID));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    @Test
    public void launcherStartLoadsTheFirstDomainThatAnswered() throws Exception {
        String url = loadedUrl(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The expected domain is read from Utility after the load, so it is whichever domain
        // answered first in this run.
        assertEquals(Utility.getUrlInfoList().get(0).getDomain(), url);
    }

    @Test
    public void pushNotificationOpensItsUrl() throws Exception {
        Notification notification = push(new Intent("pushy.me").putExtra("title", "Hi").putExtra("message", "News")
                .putExtra("url", "https://www2.example/news"));
        assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("pushy", notification.getChannelId());
        // A second push without extras comes before the first intent is opened. The assertion
        // below therefore fails if it replaced the first notification's saved url.
        push(new Intent("pushy.me"));
        assertEquals("https://www2.example/news", loadedUrl(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    @Test
    public void pushWithoutExtrasFallsBack() {
        Notification notification = push(new Intent("pushy.me"));
        assertEquals("bgw", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("No Message!", notification.extras.getString(Notification.EXTRA_TEXT));
        // The icon id is looked up by resource name rather than taken from R.
        assertEquals(context.getResources().getIdentifier("ic_launcher_bgw", "mipmap", BuildConfig.APPLICATION_ID),
                notification.getSmallIcon().getResId());
    }
}
