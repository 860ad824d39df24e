/*
 * Activity that only inflates the fare-details layout; it holds no state or behaviour of its own.
 */
package com.dravoria.csandroidx.activities.ride;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.csandroidx.R;

public class FareDetails extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_details);
    }
}
