/*
 * Shows the privacy policy in a WebView. It loads the online page when a network is up and the
 * bundled asset copy when it is not. A progress dialog is shown before either load and closed in
 * onPageFinished. onDestroy dismisses it again so it is not left on a destroyed window. A load
 * error only raises a toast with the WebView's description of the error.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlario.chatlockforwhatsapp.R;

public class WPChatLockPrivacyPolicyActivity extends Activity {
    WebView webView;
    ImageView backButton;
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        loadingDialog = new ProgressDialog(this,
                ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        loadingDialog.setMessage("Please wait...");
        backButton = findViewById(R.id.fback);
        webView = findViewById(R.id.webView1);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(WPChatLockPrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
        // Both getInstance and isOnline receive the application context, so the shared checker
        // holds no reference to this activity.
        if (ConnectivityChecker.getInstance(getApplicationContext()).isOnline(
                getApplicationContext())) {
            loadingDialog.show();
            webView.loadUrl("http://privacy-policy.example/");

        } else {
            // Offline: fall back to the bundled copy of the policy
            loadingDialog.show();
            webView.loadUrl("file:///android_asset/Privacypolicy.html");
            Toast.makeText(getApplicationContext(),
                    "Please connect to internet! ", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
