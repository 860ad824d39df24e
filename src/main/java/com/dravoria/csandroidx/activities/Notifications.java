package com.dravoria.csandroidx.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.csandroidx.R;

/**
 * Nothing in the app makes or keeps notifications, so this screen says there are none.
 */
public class Notifications extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
