/*
 * Shows the details of one past ride, with all its data taken from the launching Intent's extras.
 * onCreate parses the pickup and drop coordinates, binds the views and asks for the map
 * asynchronously. onMapReady styles the map, draws a curved pickup-to-drop arc with markers
 * through drawArcPath when there is a drop point, frames the camera, and only then reads the
 * remaining extras and calls populateData to fill the views. The rebook button sends the same
 * coordinates and addresses to Home2 after clearing the task, and the help link opens HelpItems
 * with the job identifiers.
 */
package com.dravoria.csandroidx.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.SphericalUtil;
import com.hedgehog.ratingbar.RatingBar;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.constants.AppConstants;
import com.dravoria.csandroidx.utils.helpers.polylineHelper.PolyLineHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Trip_Details extends AppCompatActivity implements OnMapReadyCallback {

    private TextView tvTripStart, tvTripEnd, txtDriverName, tv_car, user_comments;
    private ImageView driverImg;
    private Button btnRebook;
    /**
     * Filled from String extras by getIntentData; a drop latitude of exactly 0 means "no
     * destination" everywhere below, which skips the arc and sends empty drop extras on rebook.
     */
    private double pickLat,pickLng,dropLat,dropLng;
    private ImageLoader imageLoader;
    private RatingBar ratingBar;
    PolyLineHelper polyline;
    /**
     * Set only in onMapReady, so drawArcPath and the marker helpers can only run after the map
     * callback.
     */
    GoogleMap mMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip__details);
        getIntentData();
        // The shared ImageLoader singleton must be configured before populateData calls
        // displayImage; setup is skipped when the singleton is already initialised.
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            Utilities.initImageLoader(this, imageLoader);
        }
        imageLoader = ImageLoader.getInstance();
        bindView();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        try {

            // requireNonNull turns a missing map fragment into an exception caught below, so the
            // screen still opens; in that case onMapReady, and so populateData, never runs.
            Objects.requireNonNull(mapFragment);
            mapFragment.getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept hidden until populateData reveals it for rides that were not cancelled.
        ratingBar.setVisibility(View.GONE);
    }

     /**
      * Each extra must be a numeric String: a missing key throws NullPointerException from
      * requireNonNull and a non-numeric value throws NumberFormatException, and neither is caught
      * here.
      */
     void getIntentData(){
        pickLat=Double.parseDouble(Objects.requireNonNull(getIntent().getStringExtra("pickup_latitude")));
        dropLat=Double.parseDouble(Objects.requireNonNull(getIntent().getStringExtra("dropoff_latitude")));
        pickLng=Double.parseDouble(Objects.requireNonNull(getIntent().getStringExtra("pickup_longitude")));
        dropLng=Double.parseDouble(Objects.requireNonNull(getIntent().getStringExtra("dropoff_longitude")));
    }


    public void onClick(View v){
        Intent i=new Intent(Trip_Details.this, Home2.class);
        Log.e("DROP-OFF", Objects.requireNonNull(getIntent().getStringExtra("dropoff_latitude")));
        // Drop coordinates go as doubles when present and as empty Strings otherwise, with
        // destination_later set, so Home2 sees different extra types for the same keys depending
        // on this branch.
        if (dropLat!=0) {
            i.putExtra("dropoff_latitude", dropLat);
            i.putExtra("dropoff_longitude", dropLng);
            i.putExtra("destination_later", false);
        }else{
            i.putExtra("dropoff_latitude", "");
            i.putExtra("dropoff_longitude", "");
            i.putExtra("destination_later", true);
        }
        i.putExtra("pickup_latitude", pickLat);
        i.putExtra("ride_rebook",true);
        i.putExtra("pickup_longitude", pickLng);
        i.putExtra("pick_up_address", tvTripStart.getText().toString());
        i.putExtra("drop_off_address", tvTripEnd.getText().toString());
        // finishAffinity finishes this activity and the ones below it in the task, so going back
        // from Home2 does not return to the trip screens.
        finishAffinity();
        startActivity(i);

    }

    private void bindView() {
        ratingBar = findViewById(R.id.ratingBar);
        tvTripStart = findViewById(R.id.tvTripStart);
        tvTripEnd = findViewById(R.id.tvTripEnd);
        txtDriverName = findViewById(R.id.txtDriverName);
        tv_car = findViewById(R.id.tv_car);
        driverImg = findViewById(R.id.driverImg);
        btnRebook = findViewById(R.id.btnRebook);
        user_comments = findViewById(R.id.user_comments);

        btnRebook.setOnClickListener(this::onClick);

        findViewById(R.id.tv_help).setOnClickListener(v->helpActivity());
        findViewById(R.id.iv_back).setOnClickListener(v-> finish());
    }

    /**
     * Passes the job ids, or 0 when absent, and the current heading text as the reason.
     */
    private void helpActivity() {
        Intent i = new Intent(this, HelpItems.class);
        i.putExtra("job_number", getIntent().getIntExtra("job_number", 0));
        i.putExtra("job_driver_id", getIntent().getIntExtra("job_driver_id", 0));
        i.putExtra("reason", ((TextView)findViewById(R.id.tv_heading)) .getText().toString());
        startActivity(i);
    }

    private void populateData(String pickUpAddress, String dropoffAddress, String jobDriverName, String jobVehicleMake, String jobDriverPicture, String jobStatus, int jobDriverRating, String jobRideComplainType, String jobRideComplain, String jobRideFeedback) {

        String url = jobDriverPicture;
        Log.e("Driver Image", "" + jobDriverPicture);
        if (url != null && url.startsWith("http://")) {
            url = url.replaceFirst("http", "https");
        }
        tvTripStart.setText(pickUpAddress);
        tvTripEnd.setText(dropoffAddress);
        // Case-insensitive match on the raw extra. A cancelled ride hides the help link, driver
        // details, rating row, car and picture, leaving the addresses and a cancellation heading.
        if (getIntent().getStringExtra("job_status").equalsIgnoreCase("Canceled")) {
            ratingBar.setStar(0);
            findViewById(R.id.tv_help).setVisibility(View.GONE);
            findViewById(R.id.ll_driver_detail).setVisibility(View.GONE);
            findViewById(R.id.ride_rate).setVisibility(View.GONE);
            tv_car.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_ride_driver)).setText("Your ride was cancelled");
            driverImg.setVisibility(View.GONE);
        } else {
            ratingBar.setStar(jobDriverRating);
            ((TextView) findViewById(R.id.tv_ride_driver)).setText("Your ride with " + jobDriverName);
        }

        // The feedback and complaint blocks stay in their layout state unless the matching extra
        // is non-empty.
        if (jobRideFeedback != null && !jobRideFeedback.isEmpty()) {
            user_comments.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_ride).setVisibility(View.VISIBLE);
            user_comments.setText(jobRideFeedback);
        }

        if (jobRideComplainType != null && !jobRideComplainType.isEmpty()) {
            findViewById(R.id.cv_complain).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_help_head)).setText("You sought help for \"" + jobRideComplainType + "\" on " + getIntent().getStringExtra("KEY_RIDE_COMPLAIN_DATE"));
            ((TextView) findViewById(R.id.tv_help_reply)).setText(jobRideComplain);
        }

        // Display only: the rating cannot be changed on this screen.
        ratingBar.setEnabled(false);
        ratingBar.setSelected(false);

        String vehicleText = jobVehicleMake + " - " + getIntent().getStringExtra("job_vehicle_reg_id");
        tv_car.setText(vehicleText);
        String driverText="";
        // The rebook button and rating bar are shown only for rides that were not cancelled;
        // driverText stays empty when the name is null or blank.
        if (jobStatus.equalsIgnoreCase("Canceled")){
            driverText="Ride was cancelled";
        }else {
            btnRebook.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            if (jobDriverName != null && !jobDriverName.equalsIgnoreCase("")) {
                driverText+=jobDriverName;
            }else {
                driverText+="";
            }
        }
        txtDriverName.setText(driverText);
        // The default avatar is set as the view background when loading starts, and the bitmap is
        // drawn over it on success; after a failure or cancel the avatar stays.
        imageLoader.displayImage(
                url, driverImg,
                null,
                new ImageLoadingListener() {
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

                },
                (imageUri, view, current, total) -> {

                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false after handling the toolbar home button.
        if(item.getItemId()== android.R.id.home) {
            onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because drawArcPath and the marker helpers read mMap.
        mMap=googleMap;
        polyline=new PolyLineHelper(this,googleMap);
        try {
            // A false result is only logged. A missing style resource jumps to the catch and skips
            // the arc and camera steps, but populateData below still runs.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.cs_map));

            if (!success) {
                Log.e("MAP_Style", "Style parsing failed.");
            }

            if (dropLat!=0) {
                drawArcPath(new LatLng(pickLat,pickLng),new LatLng(dropLat,dropLng));
            }

            // Without a destination the preview is framed on the pickup alone; with one,
            // drawArcPath has already framed the whole arc and the camera stays there.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(pickLat,pickLng));
            LatLngBounds bounds = builder.build();
            // A bounds built from one point has zero size; 11 is the padding in pixels around it.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 11);
            if (dropLat==0) {
                mMap.moveCamera(cu);
            }
            // The map is a static preview, so all gestures are off.
            mMap.getUiSettings().setAllGesturesEnabled(false);
            if (dropLat==0) {
                mMap.animateCamera(cu, 2000, null);
            }
            getIntentData();


        } catch (Resources.NotFoundException e) {
            Log.e("MAP_Style", "Can't find style. Error: ", e);
        }

        // Only job_status is required. Other missing String extras arrive as null, and the rating
        // defaults to 0.
        String pickUpAddress=getIntent().getStringExtra("pick_up_address");
        String dropoffAddress=getIntent().getStringExtra("drop_off_address");
        String jobDriverName=getIntent().getStringExtra("job_driver_name");
        String jobVehicleMake=getIntent().getStringExtra("job_vehicle_make");
        String jobDriverPicture=getIntent().getStringExtra("job_driver_picture");
        String jobStatus=Objects.requireNonNull(getIntent().getStringExtra("job_status"));
        int jobDriverRating=getIntent().getIntExtra("job_driver_rating",0);
        String jobRideComplainType=getIntent().getStringExtra("KEY_RIDE_COMPLAIN_TYPE");
        String jobRideComplain=getIntent().getStringExtra("KEY_RIDE_COMPLAIN");
        String jobRideFeedback=getIntent().getStringExtra(AppConstants.KEY_RIDE_FEEDBACK);

        populateData( pickUpAddress,dropoffAddress, jobDriverName, jobVehicleMake,jobDriverPicture,jobStatus , jobDriverRating,jobRideComplainType,jobRideComplain,jobRideFeedback);

    }

    // Draws a curved arc between the two points as a polygon and places the pick and drop markers on its ends
    void drawArcPath(LatLng src, LatLng dest){
        // The straight-line distance in metres sets the bulge factor k: trips over 1 km get a
        // flatter arc (0.4) than short ones (0.9).
        float[] distance = new float[1];
        Location.distanceBetween(src.latitude,src.longitude,
                dest.latitude,dest.longitude, distance);

        Log.e("Distance",""+distance[0]);
        double k = distance[0]>1000?0.4:0.9;
        double heading = SphericalUtil.computeHeading(src, dest);
        double distanceBetween;
        LatLng midPoint;
        // A negative heading is flipped by measuring from dest instead. This keeps heading in
        // 0..180, so the arc centre at heading + 90 sits on the same side of the chord whichever
        // way the trip runs.
        if (heading < 0) {
            distanceBetween = SphericalUtil.computeDistanceBetween(dest, src);
            heading = SphericalUtil.computeHeading(dest, src);
            midPoint = SphericalUtil.computeOffset(dest, distanceBetween * 0.5, heading);
        } else {
            distanceBetween = SphericalUtil.computeDistanceBetween(src, dest);
            midPoint = SphericalUtil.computeOffset(src, distanceBetween * 0.5, heading);
        }

        // With h as half the chord, r = h(k²+1)/(2k) and the centre sits h(1-k²)/(2k) from the
        // midpoint, so the arc rises k·h above the chord. Example: a 2000 m trip gives h = 1000, k
        // = 0.4, r = 1450 m, a centre offset of 1050 m and a bulge of 400 m.
        double r = (distanceBetween * 0.5) *(k*k + 1)/(2*k);
        double arcCenterHeading = heading + 90.0;

        LatLng arcCenterPos =
                SphericalUtil.computeOffset(midPoint, (distanceBetween * 0.5) * (1 - k*k)/(2*k), arcCenterHeading);
        double startHeading = SphericalUtil.computeHeading(arcCenterPos, src);
        double endHeading = SphericalUtil.computeHeading(arcCenterPos, dest);
        // The arc is sampled in 1000 equal heading steps from startHeading. The loop stops before
        // step 1000, so the last point lands one step short of dest.
        int steps=1000;

        double headingStepValue = (endHeading - startHeading) / steps;
        PolygonOptions polygonOptions = new PolygonOptions();
        List<LatLng> latLngList = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < steps; i++) {
            double pointHeading = startHeading + (headingStepValue * i);
            LatLng latLng = SphericalUtil.computeOffset(arcCenterPos, r, pointHeading);
            polygonOptions.add(latLng);
            latLngList.add(latLng);
            builder.include(latLng);
        }

        // Both calls frame the arc's bounding box, and moveCamera applies the 70 px padding right
        // after the animation request.
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                builder.build(), 70));

        // The markers go on the first and last sampled points, not on the raw coordinates.
        addPickMarker(latLngList.get(0));
        addDropMarker(latLngList.get(latLngList.size()-1));
        // Adding the points again in reverse, down to index 2, makes the polygon trace back over
        // itself. It then encloses no area and renders only as a 12 px stroked curve.
        for (int i=latLngList.size()-1;i>1;i--) {
            polygonOptions.add(latLngList.get(i));
        }

        polygonOptions.strokeColor(getResources().getColor(R.color.main_polyline));
        polygonOptions.strokeWidth(12);
        mMap.addPolygon(polygonOptions);
        latLngList.clear();

    }

    /**
     * Inflates the marker layout and renders it to a bitmap through Utilities for use as the icon;
     * addDropMarker does the same with the destination layout.
     */
    void addPickMarker(LatLng position){
        View view = View.inflate(Trip_Details.this, R.layout.marker_pick, null);
        Bitmap marker = Utilities.createDrawableFromView(this,view);
        mMap.addMarker(new MarkerOptions().position(position).icon(
                BitmapDescriptorFactory.fromBitmap(marker)));
    }

    void addDropMarker(LatLng position){
        View view = View.inflate(Trip_Details.this, R.layout.marker_destination, null);
        Bitmap marker = Utilities.createDrawableFromView(this,view);
        mMap.addMarker(new MarkerOptions().position(position).icon(
                BitmapDescriptorFactory.fromBitmap(marker)));
    }


}
