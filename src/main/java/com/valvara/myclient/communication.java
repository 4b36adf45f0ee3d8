/*
 * Shows a server page in a WebView with JavaScript and automatic image loading turned on, and
 * keeps every link the page opens inside the same view.
 */
package com.valvara.myclient;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.valvara.myclient.utility.HttpRequest;

public class communication extends AppCompatActivity {
    private WebView wv1;
    String url="https://server.example/Myclient_app/sms_plans.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communication);
        wv1=findViewById(R.id.webid);
        wv1.setWebViewClient(new MyBrowser());
        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv1.loadUrl(HttpRequest.server(url));

    }
    /**
     * Loads each clicked link in this WebView and returns true to mark it handled, so navigation
     * stays here rather than going to an outside browser.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
