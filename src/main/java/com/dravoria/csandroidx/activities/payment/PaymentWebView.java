/*
 * Shows the payment page for a job in a WebView and closes when that page calls back through a
 * JavaScript bridge. onCreate reads the "JobNum" extra into the page path, places the WebView
 * beneath the layout's progress bar, enables JavaScript and registers this activity as "Android".
 * Page script then reaches csPayMessage, which finishes the activity and logs the decoded payload.
 * The back key steps through the page's history before leaving.
 */
package com.dravoria.csandroidx.activities.payment;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;

import java.nio.charset.StandardCharsets;

public class PaymentWebView extends AppCompatActivity {


    WebView myWebView;
    String jobID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web_view);

        jobID = getIntent().getStringExtra("JobNum");

        myWebView = new WebView(this);
        // The page goes beneath the layout's progress bar, which stays found by its id.
        ((ViewGroup) findViewById(R.id.progressbar).getParent()).addView(myWebView, 0);

        // The job number from the "JobNum" extra is appended to the payment path, and
        // WebServiceConstants.serverUrl builds the final address.
        myWebView.loadUrl(WebServiceConstants.serverUrl("https://pay.example//Payment/index/" + jobID));
        myWebView.getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);

        // Page script calls window.Android.csPayMessage; only methods marked @JavascriptInterface
        // are reachable through this name.
        myWebView.addJavascriptInterface(this, "Android");
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // Hide the progress bar once the page has finished loading
                if (progress == 100) {
                    // The bar hides once loading reaches 100 percent.
                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                }
            }
        });


    }


    @JavascriptInterface
    public void csPayMessage(String payload) {
        finish();
        byte[] data = Base64.decode(payload, Base64.DEFAULT);
        Log.e("Received", ".." + new String(data, StandardCharsets.UTF_8));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
