/*
 * Fetches the version with domain testing as soon as the activity is created. On a successful
 * test_domain result it loads a page: the "notificationUrl" extra if there is one, otherwise the
 * API server that Utility picks. Results come back through the ApiCallback on this activity, and
 * the handler lets ApiManager post a status message while it tests.
 */
package com.application.yongbao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.application.yongbao.util.ApiManager;
import com.application.yongbao.util.CustomCallBack;
import com.application.yongbao.util.Utility;

/**
 * Shows the site of the first server domain that answers, or the url of the push that opened it.
 */
public class MainActivity extends Activity implements CustomCallBack.ApiCallback {
    private WebView mWebView;
    private TextView mStatus;

    // message 2: a domain test started
    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 2) mStatus.setText("Testing domains...");
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.webView);
        mStatus = findViewById(R.id.status);

        CustomCallBack customCallBack = new CustomCallBack();
        customCallBack.setApiCallback(this);
        ApiManager apiManager = new ApiManager(this, customCallBack);
        apiManager.setHandler(mHandler);
        apiManager.getVersion(true);
    }

    @Override
    public void onApiResult(boolean success, String apiName, String status) {
        // Any failed call, test_domain included, shows its name and status. Successful calls other
        // than test_domain change nothing.
        if (!success) {
            mStatus.setText(apiName + " failed: " + status);
        } else if (apiName.equals("test_domain")) {
            String url = getIntent().getStringExtra("notificationUrl");
            // An empty extra counts as missing, so the page falls back to the first domain that
            // answered, or to BuildConfig.API_SERVER_1 when none has.
            if (url == null || url.isEmpty()) url = Utility.getApiServer(this);
            mStatus.setText("");
            mWebView.loadUrl(url);
        }
    }
}
