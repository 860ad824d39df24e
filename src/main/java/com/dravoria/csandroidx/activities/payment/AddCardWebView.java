/*
 * Shows a web page for adding a payment card and waits for that page to send a message back.
 * onCreate builds the page address from the stored user's phone number, keeping only its digits,
 * and loads it through the server URL helper. It also turns on JavaScript and registers this
 * activity as a bridge named "Android", so page script can call csPayMessage. A progress bar stays
 * up until the page reports full progress. The "NewReg" extra marks arrival from registration; in
 * that case the back arrow, the device back key and the bridge callback each open Home2 before
 * closing.
 */
package com.dravoria.csandroidx.activities.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.ContentModel;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;

import java.nio.charset.StandardCharsets;

public class AddCardWebView extends AppCompatActivity {

    WebView myWebView;
    BasePreferenceHelper preferenceHelper;
    boolean fromRegistration;
    String jobID;
    TextView tv_head_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_web_view);

        fromRegistration = getIntent().getBooleanExtra("NewReg", false);

        tv_head_new = findViewById(R.id.head_new_reg);

        if (fromRegistration) {
            tv_head_new.setVisibility(View.VISIBLE);
        }

        jobID = getIntent().getStringExtra("JobNum");

        myWebView = findViewById(R.id.webView);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (fromRegistration)
                startActivity(new Intent(this, Home2.class));

            finish();

        });

        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);

        preferenceHelper = new BasePreferenceHelper(this);
        // get(1) reads the second entry of the stored user's content list, so that list must hold
        // at least two entries or this line throws.
        ContentModel user = preferenceHelper.getUser().getContent().get(1);
        // Every non-digit is stripped, so "(555) 123-4567" becomes "5551234567" before it goes
        // into the query string.
        String phoneNumber = user.getUser().getTelephoneNo().replaceAll("[^0-9]", "");
         String addCardUrl = "https://payments.example/Payment/Addcard?telephone="
                 +phoneNumber+"&CompanyId=104";
        Log.e("Text", addCardUrl);
        myWebView.loadUrl(WebServiceConstants.serverUrl(addCardUrl));
        // Enable Javascript
        myWebView.getSettings().setJavaScriptEnabled(true);
//        Hybrid Bridge
        myWebView.addJavascriptInterface(AddCardWebView.this, "Android");

        myWebView.setWebViewClient(new MyWebViewClient());
        // Progress runs from 0 to 100, and the bar is hidden only when it reaches exactly 100.
        myWebView.setWebChromeClient(new WebChromeClient() {
                                         @Override
                                         public void onProgressChanged(WebView view, int newProgress) {
                                             // update the progressbar screen
                                             if (newProgress == 100) {
                                                 findViewById(R.id.progressbar).setVisibility(View.GONE);
                                             }
                                         }
                                     });

    }

    /**
     * Page script calls this through the "Android" bridge with a Base64 string, which is decoded
     * as UTF-8 and shown in a long toast. finish() only asks for the activity to close, so the
     * decode and the toast below still run.
     */
    @JavascriptInterface
    public void csPayMessage(String payload) {

        if (fromRegistration)
            startActivity(new Intent(this, Home2.class));

        finish();

        byte[] valueDecoded = Base64.decode(payload, Base64.DEFAULT);
        String value = new String(valueDecoded, StandardCharsets.UTF_8);
        Log.e("Received", ".." + value);

        // WebView calls this on its bridge thread, which has no Looper for a toast.
        runOnUiThread(() -> Toast.makeText(this, "Response:" + value, Toast.LENGTH_LONG).show());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is taken over only after registration, where it opens Home2 first;
        // otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromRegistration) {
            startActivity(new Intent(this, Home2.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
