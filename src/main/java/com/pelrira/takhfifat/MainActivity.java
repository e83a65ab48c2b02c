package com.pelrira.takhfifat;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelrira.takhfifat.Tools.AppUpdate.AppUpdateService;

/**
 * Shows the "url" extra (a push message's link) or else the shop's home page, and checks for a
 * newer version of the app.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        // A launch without a url extra, such as a push with no link, shows the home page instead.
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : getString(R.string.home_url));

        new AppUpdateService().DoUpdate(this, getString(R.string.update_server), 443, "");
    }
}
