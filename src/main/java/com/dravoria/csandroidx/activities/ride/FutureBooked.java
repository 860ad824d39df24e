/*
 * Confirmation screen for a ride booked for later. It reads the booking time from the intent,
 * shows it as date "at" time, and sends the rider to Home2 from the done button or back.
 */
package com.dravoria.csandroidx.activities.ride;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.csandroidx.R;

public class FutureBooked extends AppCompatActivity {

    private String dateTime;
    private TextView tvDateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_future_booked);
        bindView();
        getIntentValues();
        // Splits at the first space, so "Mon 10:30" shows as "Mon at 10:30". The extra must be
        // present and contain a space, otherwise the substring calls throw.
        tvDateTime.setText(dateTime.substring(0,dateTime.indexOf(" "))+" at "+dateTime.substring(dateTime.indexOf(" ")+1));
    }

    private void bindView(){
        tvDateTime = findViewById(R.id.tv_time);
        findViewById(R.id.btnLaterDone).setOnClickListener(this::onClick);
    }

    private void onClick(View v1){
        // Disabled at once so a second tap cannot start Home2 twice.
        v1.setEnabled(false);
        if(v1.getId() == R.id.btnLaterDone){
            startActivity(new Intent(this,Home2.class));
            finish();
        }
    }

    public void getIntentValues(){
        dateTime = getIntent().getStringExtra("ride_later_date_time");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Home2.class));
        finish();
    }
}
