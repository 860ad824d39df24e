/*
 * Shows the rider's trip in progress: driver, car, price, payment, pickup and destination text,
 * plus a map with a cab marker and a destination marker. The host passes data in through setData,
 * updateData and updateRoute, which store it in fields and then call populateView or drawRoute.
 * populateView acts only once the views are bound (viewCreated), and drawRoute only once the map
 * is ready (mMap non-null), so data that arrives early is kept and shown later. onCreateView binds
 * the views, fills them and asks for the map; onMapReady then draws the first route from the
 * model's driver location.
 */
package com.dravoria.csandroidx.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.JobCreateModel;
import com.dravoria.csandroidx.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.Objects;

public class OnTrip extends Fragment implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs; drawRoute returns at once while it is null.
     */
    private GoogleMap mMap;
    View v;

    TextView tv_price, tv_pick, tv_dest, tv_plate_num, tv_driver_name, tv_eta, tv_payment;
    TextView tv_cancel_ride, tv_distance, tv_car_name;
    Button btn_call_driver;
    ImageView iv_car;
    /**
     * driverLocation is set only by updateRoute; while it is null, drawRoute centres the camera on
     * the model's driver location instead.
     */
    LatLng _pickUp, _dest, driverLocation;
    Marker marker_dest, marker_driver;

    String price, distance, eta, pickup, dest, payment, driverName, carName, plateNum, imageURL, cardType, cardNum, tripURL;
    private String driverPhone;
    private ImageLoader imageLoader;

    BasePreferenceHelper sharedPref;
    JobCreateModel oldModel, _modelClass;
    /**
     * imageLoaded is set by the image callbacks so the car photo is requested once; viewCreated is
     * set at the end of bindView; trackLoaded turns on drawRoute's same-route check after the
     * first draw in onMapReady.
     */
    boolean imageLoaded, viewCreated, trackLoaded;
    /**
     * Ends of the last drawn route, compared with exact double equality to skip redundant redraws.
     */
    double startLat, endLat, startLng, endLng;
    BasePreferenceHelper preferenceHelper;

    public void setData(JobCreateModel _modelClass, LatLng _pickUp, LatLng _dest, String driverName, String carName, String pickup, String dest, String plateNum, String distance, String price, String eta,
                        String payment, String cardType, String cardNum, String imageURL, String driverPhone, String tripURL) {
        // This compares object identity, not equals: passing the same instance again is ignored,
        // but a new instance with identical contents repopulates everything.
        if (oldModel != null && oldModel == _modelClass)
            return;
        oldModel = _modelClass;
        this.driverName = driverName;
        this.carName = carName;
        this.pickup = pickup;
        this.dest = dest;
        this.plateNum = plateNum;
        this.distance = distance;
        this.price = price;
        this.eta = eta;
        this.payment = payment;
        this.imageURL = imageURL;
        this.driverPhone = driverPhone;
        this.tripURL = tripURL;

        this._modelClass = _modelClass;
        this._pickUp = _pickUp;
        this._dest = _dest;
        this.cardNum = cardNum;
        this.cardType = cardType;

        // Does nothing if the view is not bound yet; onCreateView calls populateView again, so
        // data set before the view exists still appears.
        populateView();
    }

    public void updateRoute(LatLng driver, LatLng dest) {
        this.driverLocation = driver;

        // Both points are dereferenced here, so a null driver or dest throws before any drawing.
        Log.e("RouteUpdate", driver.latitude + "/" + driver.longitude + "  :  " + dest.latitude + "/" + dest.longitude);

        // The dest argument is only drawn, not stored in _dest, and is ignored while the map is
        // not ready.
        drawRoute(driver, dest);
    }

    private void populateView() {
        if (viewCreated) {
            tv_price.setText("£ " + price);
            tv_pick.setText(pickup);
            tv_plate_num.setText(plateNum);
            // "Account" in any case shows "Post Paid"; null or "cash" shows the raw value;
            // anything else shows number then type, e.g. cardNum "4242" and cardType "Visa" give
            // "4242 Visa".
            if (payment != null && payment.equalsIgnoreCase("Account"))
                tv_payment.setText("Post Paid");
            else if (payment == null || payment.equalsIgnoreCase("cash"))
                tv_payment.setText(payment);
            else
                tv_payment.setText(cardNum + " " + cardType);
            // Units are appended to the stored strings, e.g. eta "5" shows "5 Min" and distance
            // "3.2" shows "3.2 mi".
            tv_eta.setText(eta + " Min");
            tv_driver_name.setText(driverName);
            tv_dest.setText(dest);
            tv_car_name.setText(carName);
            tv_distance.setText(distance + " mi");

            // The shared loader is initialised lazily, on the first fill after the view exists.
            if (!imageLoader.isInited())
                Utilities.initImageLoader(requireContext(), imageLoader);

            // Backslashes become forward slashes, e.g. "img\cab.png" becomes "img/cab.png".
            if (imageURL != null)
                imageURL = imageURL.replace("\\", "/");

            // imageLoaded turns true only in the failure or complete callbacks, so another
            // populateView call made while a load is still running starts a second request.
            if (!imageLoaded)
                imageLoader.displayImage(imageURL, iv_car, null, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The placeholder is set as the background, and the loaded bitmap is drawn
                        // as the image over it.
                        view.setBackgroundResource(R.drawable.car_placeholder);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // A failure also counts as loaded, so later fills do not retry the
                        // download.
                        imageLoaded = true;

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap bitmapPic) {
                        imageLoaded = true;
                        iv_car.setImageBitmap(bitmapPic);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }, new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {

                    }
                });
        }
    }

    /**
     * Takes no arguments; trip data arrives later through setData.
     */
    public static OnTrip newInstance() {
        return new OnTrip();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // preferenceHelper supplies the company phone number used when the driver's phone is
        // empty.
        preferenceHelper = new BasePreferenceHelper(getContext());
        imageLoader = ImageLoader.getInstance();
        sharedPref = new BasePreferenceHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_on_trip, container, false);
        // bindView must run first because it sets viewCreated, without which populateView does
        // nothing.
        bindView(v);
        populateView();

        // The map must be a child fragment with id map; if it is absent, requireNonNull throws,
        // the exception is printed, and mMap stays null, so no route is ever drawn.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        try {
            Objects.requireNonNull(mapFragment).getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.v = v;

        return v;
    }

    private void bindView(View v) {
        tv_car_name = v.findViewById(R.id.car_name);
        tv_dest = v.findViewById(R.id.tv_dest);
        tv_cancel_ride = v.findViewById(R.id.tv_cancel_ride);
        tv_distance = v.findViewById(R.id.tv_distance);
        tv_driver_name = v.findViewById(R.id.tv_driver_name);
        tv_eta = v.findViewById(R.id.tv_eta);
        tv_payment = v.findViewById(R.id.tv_payment);
        tv_plate_num = v.findViewById(R.id.tv_plate_num);
        tv_pick = v.findViewById(R.id.tv_pick);
        tv_price = v.findViewById(R.id.tv_price);
        iv_car = v.findViewById(R.id.iv_driver);
        btn_call_driver = v.findViewById(R.id.btn_call_driver);

        // An empty driver phone is replaced by the company number and kept, here and in the
        // contact dialog.
        btn_call_driver.setOnClickListener(vv -> {
            if (driverPhone == null || driverPhone.isEmpty())
                driverPhone = preferenceHelper.getCompanyData().getPhoneNumber();

            // Shares plain text that ends with the trip link through a chooser; a null tripURL
            // appears as "null" in the text.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "I'm on my way, you can track my ride by visiting\n\n\n" + tripURL);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share your ride with friends and family"));
        });

        // The cancel text opens the contact dialog; this fragment does not cancel the ride itself.
        tv_cancel_ride.setOnClickListener(vv -> {
            showContactAlert();
        });

        // Set last, after every view reference has been assigned.
        viewCreated = true;
    }

    private void showContactAlert() {
        // A new dialog is built on every tap.
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.ontrip_contact_dialog);

        // A transparent window background lets the layout's own shape show without the default
        // frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.findViewById(R.id.container_emergency_contact).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            intent.setData(Uri.parse("tel:" + 100));
            startActivity(intent);

            dialog.dismiss();
        });

        dialog.findViewById(R.id.container_driver_contact).setOnClickListener(v -> {
            // The fallback is written back into driverPhone, so the company number stays in use
            // afterwards.
            if (driverPhone == null || driverPhone.isEmpty())
                driverPhone = preferenceHelper.getCompanyData().getPhoneNumber();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // A "0" is put in front, e.g. driverPhone "7700900123" dials "tel:07700900123".
            intent.setData(Uri.parse("tel:0" + driverPhone));
            startActivity(intent);

            dialog.dismiss();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so the drawRoute call below passes its null-map check.
        mMap = googleMap;

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            requireContext(), R.raw.cs_map));

            if (!success) {
                Log.e("MAP_Style", "Style parsing failed.");
            }

            // With no model yet, trackLoaded stays false and the route is first drawn by a later
            // updateRoute call.
            if (_modelClass == null) return;
            // Draws from the model's driver location to the _dest saved by setData.
            drawRoute(new LatLng(_modelClass.getDriverLocation().getLatitude(), _modelClass.getDriverLocation().getLongitude()), _dest);
            trackLoaded = true;
        } catch (Resources.NotFoundException e) {
            Log.e("MAP_Style", "Can't find style. Error: ", e);
        }
    }

    private void drawRoute(LatLng start, LatLng end) {
        if (mMap == null) return;

        // Before the first draw in onMapReady the check is skipped, so every call redraws.
        if (trackLoaded) {
            if (startLat == start.latitude && startLng == start.longitude && endLat == end.latitude && endLng == end.longitude) {
                return;
            }
        }
        startLat = start.latitude; startLng = start.longitude;
        endLat = end.latitude; endLng = end.longitude;

        // The old marker is removed so only one cab marker is on the map.
        if (marker_driver != null)
            marker_driver.remove();

        Bitmap cabIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.cab)).getBitmap();
        // The cab drawable is scaled to 60 by 100 pixels without filtering.
        Bitmap smallCab = Bitmap.createScaledBitmap(cabIcon, 60, 100, false);

        marker_driver = mMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromBitmap(smallCab)));

        // The destination marker is a layout inflated and drawn into a bitmap; note this reassigns
        // the field v.
        v = View.inflate(requireContext(), R.layout.marker_destination, null);
        Bitmap destBitmap = Utilities.createDrawableFromView(requireContext(), v);
        if (marker_dest != null)
            marker_dest.remove();

        marker_dest = mMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromBitmap(destBitmap)));

        // Camera target is the latest updateRoute position, or else the model's driver location,
        // at zoom 16.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(driverLocation == null ? new LatLng(_modelClass.getDriverLocation().getLatitude(), _modelClass.getDriverLocation().getLongitude()) : driverLocation, 16);

        // The camera jumps to the target and then starts a 2000 ms animation to the same update.
        mMap.moveCamera(update);
        mMap.animateCamera(update, 2000, null);
    }

    /**
     * There is no identity check here and the route is not redrawn; only price, distance and eta
     * are refreshed.
     */
    public void updateData(JobCreateModel _modelClass) {
        this._modelClass = _modelClass;

        // String concatenation turns the numbers into text, e.g. a cost of 12.5 becomes "12.5".
        price = "" + _modelClass.getJobCost();
        distance = "" + _modelClass.getDistance();
        eta = "" + _modelClass.getETA();

        populateView();
    }
}
