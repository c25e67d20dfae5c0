/*
 * Offers two buttons: one starts a ZXing QR scan, the other opens WebViewActivity with an empty
 * URL. A scanned text that contains "i=" has any locale parameter replaced, then gets "isApp=1",
 * the app's language code and an optional extra query string from resources appended.
 * onActivityResult receives the scan, and openWebview passes the resulting URL in the "url" extra.
 * The nearby button retries once if opening the web view throws.
 */
package com.oblafen.oem;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class QrCodeWebActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status-bar color is set before super.onCreate, and only on Lollipop or later, where
        // setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.barColor));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_web);

        findViewById(R.id.scanqrcode).setOnClickListener(scanQRCode);
        findViewById(R.id.nearby).setOnClickListener(nearby);
        findViewById(R.id.nearby).layout(1000, 0, 0, 0);
    }


    private boolean firstTry = true;
    private final View.OnClickListener scanQRCode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentIntegrator scanIntegrator = new IntentIntegrator(QrCodeWebActivity.this);
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            scanIntegrator.initiateScan();
        }
    };

    private boolean firstNearbyTry = true;
    /**
     * On an exception the click handler calls itself once more; firstNearbyTry is never reset, so
     * only the first failure in this activity's lifetime gets a retry.
     */
    private final View.OnClickListener nearby = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                openWebview("");
            } catch (Exception e) {

                // Retry once on failure
                if (firstNearbyTry) {
                    firstNearbyTry = false;
                    onClick(v);
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Returns null for results that did not come from the scanner, and those go to super; a
        // cancelled scan gives null contents and is ignored.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult != null) {
            if (scanningResult.getContents() != null) {

                String url = scanningResult.getContents();

                System.out.println("Scanned: " + url);

                // Scanned text without "i=" is ignored without any message.
                if (url.contains("i=")) {

                    // Neutralize any locale parameter already in the scanned URL
                    url += "&";
                    // The added "&" lets a trailing locale match; e.g. "...?i=3&locale=pt_BR"
                    // becomes "...?i=3&key=value&", then "&isApp=1&locale=" plus the language code
                    // is appended.
                    url = url.replaceAll("(locale=(..(_..)?)?&)", "key=value&");

                    String extraURL = "";

                    // An optional per-build extra query string, added only when the resource is
                    // not empty.
                    if (!getString(R.string.extraURL).isEmpty())
                        extraURL = "&" + getString(R.string.extraURL);

                    url+="&isApp=1&locale=" + MyApplication.languageCode + extraURL;

                    openWebview(url);
                }
            }
        }

        else super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Uses the same "url" extra key as QrCodeActivity, so WebViewActivity reads both alike.
     */
    private void openWebview(String url) {
        Intent intent = new Intent(QrCodeWebActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
