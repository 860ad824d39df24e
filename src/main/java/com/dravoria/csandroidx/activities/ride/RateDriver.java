/*
 * Post-ride screen where the rider rates the driver and leaves feedback. onCreate sets up the web
 * service and ImageLoader, reads the ride details from string intent extras, fills the views, and
 * offers a share invitation in a persistent snackbar. Submitting sets the job's rated flag under
 * Jobs/jobNumber in Firebase and posts the rating; both success and failure return to Home2.
 * Leaving by back, the back arrow or destruction also sets that flag, so every exit ends with the
 * job marked rated.
 */
package com.dravoria.csandroidx.activities.ride;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;
import com.hedgehog.ratingbar.RatingBar;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.HelpItems;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.DriverFeedbackRequest;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class RateDriver extends AppCompatActivity {

    EditText etFeedback;
    String driverName, jobNumber, car_details, fare, imageURL, pickUp, dropOff;
    int driverId;
    private WebService webService;
    private ServiceHelper serviceHelper;
    private BasePreferenceHelper preferenceHelper;
    TextView tv_driver_name, tv_fare, tv_ride_driver, tv_car, tvTripStart, tvTripEnd;
    private ImageView driverImg;
    private ImageLoader imageLoader;
    Button btn_submit_feedback;
    RatingBar ratingBar;
    /**
     * Starts at 3, matching the star count set in bindView, so submitting without touching the bar
     * sends 3.
     */
    float rate = 3.0f;

    /**
     * Only DRIVER_FEEDBACK is sent from this screen, so neither callback checks the tag.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {
            Toast.makeText(RateDriver.this, "Thank you for sharing your valuable opinion", Toast.LENGTH_LONG).show();
            startActivity(new Intent(RateDriver.this, Home2.class));
            finish();
        }

        @Override
        public void ResponseFailure(Object result, String tag) {
            Toast.makeText(RateDriver.this, "Feedback submission failed\n Make sure you have an active connection", Toast.LENGTH_LONG).show();
            // Set again on failure so the job ends up marked rated whatever the server replies.
            FirebaseDatabase.getInstance().getReference("Jobs").child(jobNumber).child("rated").setValue(true);
            startActivity(new Intent(RateDriver.this, Home2.class));
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_driver);
        preferenceHelper = new BasePreferenceHelper(this);
        // Resets the "thisJOb" preference to an empty string each time the screen opens.
        preferenceHelper.setStringPrefrence("thisJOb","");

        if (webService == null)
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(this, "https://booking-service.example/api/");
        if (serviceHelper == null)
            serviceHelper = new ServiceHelper<>(this, responseListener);

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared instance that must be configured before displayImage runs in
        // populateData, so it is initialised here only if that has not happened yet.
        if (!imageLoader.isInited())
            Utilities.initImageLoader(RateDriver.this, imageLoader);

        // Order matters here. The extras are read before populateData uses them. bindView must
        // assign the views before listeners are attached, the data is shown, and the snackbar is
        // anchored on driverImg.
        getIntentData();
        bindView();
        attachListener();
        populateData();
        Snackbar snackbar = Snackbar.make(driverImg,getString(R.string.invite_hint), Snackbar.LENGTH_INDEFINITE)
                .setAction("Share", view -> inviteToApp());
        snackbar.setBackgroundTint(getResources().getColor(R.color.main_vectors));
        snackbar.setActionTextColor(ContextCompat.getColor(this,R.color.white));
        snackbar.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    /**
     * Passes the job number to help as an int, so jobNumber must be a numeric string or parseInt
     * throws; the reason sent is the current heading text.
     */
    private void helpActivity(){
        Intent intent = new Intent(this,HelpItems.class);
        intent.putExtra("job_number", Integer.parseInt(jobNumber));
        intent.putExtra("job_driver_id", driverId);
        intent.putExtra("reason",((TextView)findViewById(R.id.tv_heading)).getText().toString());
        startActivity(intent);
    }

    private void inviteToApp() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.invitation_title));
        // The invitation text resource is formatted with the app's package name.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(getString(R.string.invitation_text), getPackageName()));
        startActivity(Intent.createChooser(intent, "Share with friends and family.."));
    }


    private void populateData() {
        tv_ride_driver.setText("Rate your ride with "+driverName);
        tv_driver_name.setText(driverName);
        tv_car.setText(car_details);
        tvTripStart.setText(pickUp);
        tvTripEnd.setText(dropOff);
        tv_fare.setText("Total ride cost: £" + fare);
        // The default avatar is set as the background while loading and stays visible if loading
        // fails or is cancelled; on success the bitmap is set as the image, and the progress
        // callback does nothing.
        imageLoader.displayImage(imageURL, driverImg, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                view.setBackgroundResource(R.drawable.ic_default_avatar);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                driverImg.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, (imageUri, view, current, total) -> {

        });
    }

    private void getIntentData() {
        // The driver id arrives as a string and is parsed here, so a missing or non-numeric extra
        // throws NumberFormatException and stops onCreate.
        driverId = Integer.parseInt(getIntent().getStringExtra("job_driver_id"));
        jobNumber = getIntent().getStringExtra("job_number");
        driverName = getIntent().getStringExtra("job_driver_name");
        imageURL = getIntent().getStringExtra("job_driver_picture");
        car_details = getIntent().getStringExtra("KEY_JOB_CAR");
        pickUp = getIntent().getStringExtra("pick_up_address");
        dropOff = getIntent().getStringExtra("drop_off_address");
        fare = getIntent().getStringExtra("JobCost");
        if (getIntent().hasExtra("job_pending_rate")){

        }
    }

    private void attachListener() {
        btn_submit_feedback.setOnClickListener(this::onClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        // Keeps the latest star count, which is read only when feedback is submitted.
        ratingBar.setOnRatingChangeListener(count -> rate = count);
        findViewById(R.id.tv_help).setOnClickListener(v->helpActivity());
    }

    private void onClick(View v) {

        if (v.getId() == R.id.btn_submit_feedback) {
            // Disabled before the request so repeated taps cannot send duplicate feedback; the
            // response listener leaves the screen on either result.
            v.setEnabled(false);
            String feedback = "" + etFeedback.getText().toString();
            // Math.round rounds halves up, so 3.5 becomes 4 and 2.5 becomes 3; the same integer
            // fills both rating arguments of the request.
            int rating = Math.round(rate);

            // The rated flag is written before the server call and regardless of its outcome.
            FirebaseDatabase.getInstance().getReference("Jobs").child(jobNumber).child("rated").setValue(true);

            if (serviceHelper != null)
                serviceHelper.enqueueCall(webService.sendDriverFeedback(new DriverFeedbackRequest(jobNumber, driverId, feedback, rating, rating), preferenceHelper.getUserToken()), "DRIVER_FEEDBACK", true);
        }
        if (v.getId() == R.id.iv_back) {
            FirebaseDatabase.getInstance().getReference("Jobs").child(jobNumber).child("rated").setValue(true);
            startActivity(new Intent(this, Home2.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Written again on destruction, so closing the screen in any way marks the job rated.
        FirebaseDatabase.getInstance().getReference("Jobs").child(jobNumber).child("rated").setValue(true);
    }

    private void bindView() {
        tv_driver_name = findViewById(R.id.tv_driver_name);
        tv_ride_driver = findViewById(R.id.tv_ride_driver);
        ratingBar = findViewById(R.id.rb_driver_rating);
        tv_fare = findViewById(R.id.tv_fare);
        ratingBar.setStar(3.0f);
        tvTripStart = findViewById(R.id.tvTripStart);
        tvTripEnd = findViewById(R.id.tvTripEnd);
        tv_car = findViewById(R.id.tv_car);
        etFeedback = findViewById(R.id.et_feedback);
        btn_submit_feedback = findViewById(R.id.btn_submit_feedback);
        driverImg = findViewById(R.id.iv_driver);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; Home2 is then started explicitly.
        super.onBackPressed();
        FirebaseDatabase.getInstance().getReference("Jobs").child(jobNumber).child("rated").setValue(true);
        startActivity(new Intent(this, Home2.class));
        finish();
    }
}
