/*
 * Fills the about screen from the company record kept in preferences: its name, description, one
 * joined address line and phone number. When no record is stored yet, it shows the app name and a
 * placeholder message and returns early, so the address and phone views keep what the layout gives
 * them. The back arrow only finishes the activity.
 */
package com.dravoria.csandroidx.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.ContentCompanyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the company info Home2 fetched and stored (putCompanyInfo).
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        ContentCompanyInfo info = new BasePreferenceHelper(this).getCompanyInfo();
        if (info == null) {
            // Nothing stored until Home2's Company_Info call has answered.
            ((TextView) findViewById(R.id.tv_company_name)).setText(getString(R.string.app_name));
            ((TextView) findViewById(R.id.tv_company_description)).setText("Company information is not available yet.");
            return;
        }
        ((TextView) findViewById(R.id.tv_company_name)).setText(info.getCompanyName());
        ((TextView) findViewById(R.id.tv_company_description)).setText(info.getDescription());
        // Address, city and post code are trimmed and joined with ", ", skipping null or blank
        // parts; e.g. " a ", null and "b" give "a, b", and three blank parts give an empty line.
        List<String> address = new ArrayList<>();
        for (String part : new String[]{info.getAddress(), info.getCity(), info.getPostCode()}) {
            if (part != null && !part.trim().isEmpty()) {
                address.add(part.trim());
            }
        }
        ((TextView) findViewById(R.id.tv_company_address)).setText(TextUtils.join(", ", address));
        ((TextView) findViewById(R.id.tv_company_phone)).setText(info.getPhoneNumber());
    }
}
