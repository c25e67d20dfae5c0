/*
 * Loads a web page with JavaScript on, taking its address from the intent's url extra or, when
 * that extra is missing or empty, from the url string resource. The page loads at once with the
 * stored device id and loads again each time MyApplication delivers an id.
 */
package com.oblafen.oem;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends CustomActivity implements DeviceIdHandler {

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty())
            url = getString(R.string.url);

        MyApplication.setDeviceIdHandler(this);
        onDeviceId(MyApplication.getStoredDeviceId());
    }

    @Override
    public void onDeviceId(String deviceId) {
        // The address is rebuilt from the saved url on every call, so a new id gives one deviceId
        // parameter, not two.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (deviceId != null)
            builder.appendQueryParameter("deviceId", deviceId);

        webView.loadUrl(builder.build().toString());
    }
}
