/*
 * Runs the rider's main map screen. It sets a pickup and a destination from a GPS fix, a map tap,
 * place search, a what3words lookup or rebook extras, then fetches vehicle types and fares and
 * opens the ConfirmRide fragment. After booking, it follows the job's Firebase node and swaps in
 * the Accepted and OnTrip fragments as the status changes. Web calls go through serviceHelper and
 * come back to responseListener under a string tag, so each request's follow-up step sits in that
 * switch, not at the call site. Screen state lives in shared fields (_pickup, _dest, the marker
 * fields, the ride-stage booleans) that showClearBase resets and handleJob reads; map work starts
 * only in onMapReady.
 */
package com.dravoria.csandroidx.activities.ride;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.example.easywaylocation.EasyWayLocation;
import com.example.easywaylocation.Listener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.SphericalUtil;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.AboutUs;
import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.activities.Notifications;
import com.dravoria.csandroidx.activities.YourTrips;
import com.dravoria.csandroidx.activities.session.LoginActivity;
import com.dravoria.csandroidx.fragments.Accepted;
import com.dravoria.csandroidx.fragments.ConfirmRide;
import com.dravoria.csandroidx.fragments.OnTrip;
import com.dravoria.csandroidx.fragments.Settings;
import com.dravoria.csandroidx.fragments.address.places_search;
import com.dravoria.csandroidx.fragments.payment.payment_fragment;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.helpers.LocationsHelper;
import com.dravoria.csandroidx.models.CarFareWithTypesRequest;
import com.dravoria.csandroidx.models.CarFareWithTypesResponse;
import com.dravoria.csandroidx.models.CarsEnt;
import com.dravoria.csandroidx.models.CompanyInfoResponse;
import com.dravoria.csandroidx.models.ContentCompanyInfo;
import com.dravoria.csandroidx.models.ContentJobHistory;
import com.dravoria.csandroidx.models.DriverCarsEnt;
import com.dravoria.csandroidx.models.DriverCarsRequest;
import com.dravoria.csandroidx.models.JobBookingRequest;
import com.dravoria.csandroidx.models.JobCancelRequest;
import com.dravoria.csandroidx.models.JobCreateModel;
import com.dravoria.csandroidx.models.JobHistoryResponse;
import com.dravoria.csandroidx.models.MPoint;
import com.dravoria.csandroidx.models.OperationalAreaResponse;
import com.dravoria.csandroidx.models.SavedPlacesModel;
import com.dravoria.csandroidx.models.UserDetail;
import com.dravoria.csandroidx.models.ValidateWorkingZone;
import com.dravoria.csandroidx.models.VehicleItemEnt;
import com.dravoria.csandroidx.models.VehicleModel;
import com.dravoria.csandroidx.models.appVersion.AppVersionContent;
import com.dravoria.csandroidx.models.appVersion.versionResponse;
import com.dravoria.csandroidx.models.eta.ETARequest;
import com.dravoria.csandroidx.models.eta.ETAResponse;
import com.dravoria.csandroidx.models.jobs.AliveJobContent;
import com.dravoria.csandroidx.models.jobs.AliveJobResponse;
import com.dravoria.csandroidx.models.viaJobs.ViaFareRequest;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.Permissions;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.adapters.CarListAdapter;
import com.dravoria.csandroidx.utils.adapters.ViaAdapter;
import com.dravoria.csandroidx.utils.constants.WebServiceConstants;
import com.dravoria.csandroidx.utils.helpers.DatabaseHelper;
import com.dravoria.csandroidx.utils.helpers.DateHelper;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.dravoria.csandroidx.utils.helpers.polylineHelper.PolyLineHelper;
import com.dravoria.csandroidx.utils.inAppUpdate.GNTReviewManager;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.what3words.javawrapper.What3WordsV3;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class Home2 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback, Listener {

    DrawerLayout drawer;
    public WebService webService;
    FragmentManager fragmentManager;

    RecyclerView rv_car_list;
    Button btn_confirm;
    ImageView btn_back;
    ImageView btn_reset;
    View headerView;

    /**
     * Latest fix delivered by EasyWayLocation through currentLocation. It stays null until the
     * first fix arrives, so every path that reads it checks for null first or is reached only
     * after such a check.
     */
    Location userLocation;
    /**
     * One handler for the nearby-cab fetch and the fare retries, one for the alive-job poll. Both
     * are cleared in `onDestroy`.
     */
    Handler driverUpdateTask = new Handler(), jobAlive = new Handler();
    public ServiceHelper serviceHelper;
    /**
     * Result of the last working-zone check for the pickup. It starts true and is set back to true
     * when the check fails, so a network error never blocks booking. confirmRide and startBooking
     * refuse to go on only when it is false and a pickup is set.
     */
    private boolean pickupOk = true;
    /**
     * Average ETA in minutes from the last RIDE_ETA response, 5 until one arrives. Labels cast it
     * to int, so 7.8 is shown as "7 min".
     */
    private double rideETA = 5;


    /**
     * The place models keep coordinates as strings plus the address text; requests and markers use
     * the LatLng fields _pickup and _dest instead.
     */
    SavedPlacesModel pickup;
    SavedPlacesModel dest;
    PolyLineHelper polyline;
    /**
     * Set whenever the camera is animated to a target. While true, currentLocation and the
     * nearby-cab response stop moving the camera on their own. showClearBase clears it.
     */
    boolean moved;

    /**
     * destSet makes map taps do nothing once a destination is chosen or a job is booked. pickSet
     * is written but not read in the shown code.
     */
    private boolean destSet, pickSet;
    private LatLng _pickup, _dest;
    /**
     * marker_user_location is the temporary tap marker with an address label. marker_pickup and
     * marker_dest mark the route ends. Most redraw paths remove all three before adding new ones,
     * so no two copies stay on the map.
     */
    Marker marker_user_location, marker_dest, marker_pickup;
    CarListAdapter carsListAdapter;
    GoogleMap mMap;

    private String dateStr, timeStr;
    View marker_view;
    EasyWayLocation easyWayLocation;

    /**
     * Stage flags for the watched job. The Firebase listener clears them on each snapshot and sets
     * at most one group, and handleJob picks its branch from them in a fixed order.
     */
    private boolean isFound, isRideAccepted, isCustOnBoard, isRideFinished;
    /**
     * True while a driver has accepted or the rider is on board. It blocks the back button and
     * stops checkAliveJob from scheduling another poll.
     */
    private boolean onTrip;
    /**
     * onCustBoard and onAccepted record whether the OnTrip or Accepted fragment is already shown,
     * so later snapshots update that fragment instead of building a new one.
     */
    private boolean onCustBoard;
    FirebaseDatabase database;
    DatabaseReference jobRef;
    /**
     * True while an overlay fragment is on screen. onBackPressed uses it to choose between closing
     * the overlay and resetting the booking, and the drawer uses it to pop the overlay before
     * opening another.
     */
    private boolean overlayShown;
    TextView tv_marker_location;
    private TextView et_destination, et_pickup, tv_schedule;

    ConfirmRide confirmFragment;

    int selectedHourOfDay, selectedMinute;
    private Date selectedDate;
    JobBookingRequest job;
    /**
     * Job reported by the Job_Alive poll. handleJob uses its addresses, fare and card details for
     * OnTrip when no booking from this session exists.
     */
    AliveJobContent pendingJob;
    Runnable serviceRun;
    /**
     * Latest parsed Firebase snapshot of the watched job. handleJob reads it, and the
     * booked-banner methods draw their markers from its coordinates.
     */
    JobCreateModel _modelClass;
    Menu nav_Menu;
    private ValueEventListener jobListener;
    /**
     * True from the moment a booking is made and while the job waits for a driver. The Firebase
     * listener clears it once the job moves on, which lets handleJob re-enable the ConfirmRide
     * input.
     */
    private boolean isPulled;
    BasePreferenceHelper preferenceHelper;

    private ArrayList<VehicleItemEnt> carList;
    private RecyclerViewSkeletonScreen skeletonScreen;
    VehicleItemEnt selectedcar;
    /**
     * False until the first fare response fills the list. The skeleton is shown only while it is
     * false, and later responses update the list in place.
     */
    private boolean fareReceived;
    private boolean futureRide;
    /**
     * True once the "Taxi Booked" banner is up. It blocks changing pickup or destination and stops
     * the banner's markers from being drawn twice.
     */
    boolean bookedBannerShown;
    private TextView tvTitle;
    NavigationView navigationView;
    Runnable nearCabsRun;
    private boolean onAccepted;
    /**
     * Forces the next getCarsWithFare past its unchanged-route shortcut after a stop is removed.
     * getCarsWithFare clears it once it gets past its early returns.
     */
    boolean viaRemoved = false;

    /**
     * Set only by a Canceled snapshot. handleJob then clears the job and restarts this activity.
     */
    private boolean isCanceled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Always light mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);


        setContentView(R.layout.activity_home2);
        // The last argument makes this activity the location listener, so fixes come into
        // currentLocation.
        easyWayLocation = new EasyWayLocation(this, true, this);
        easyWayLocation.startLocation();
        //In App Update check on startup
        checkUpdate();

        database = FirebaseDatabase.getInstance();
        preferenceHelper = new BasePreferenceHelper(this);
        webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(this, "https://webapi.ridebooking.example/api/");
        // Every enqueueCall made through this helper reports back to responseListener with the tag
        // it was given.
        serviceHelper = new ServiceHelper<>(this, responseListener);

        // bindView has to run first: attachListeners uses headerView, navigationView and the text
        // fields it assigns, and showClearBase needs drawer and tv_schedule.
        bindView();

        attachListeners();

        // Puts the screen into the empty pickup step. mMap is still null here, so its map clearing
        // is skipped.
        showClearBase();

        getCompanyInfo();

        // One label view is shared by the tap marker and the ETA marker: its text is set, then the
        // whole view is drawn into a bitmap for the marker icon.
        marker_view = View.inflate(this, R.layout.marker_current, null);
        tv_marker_location = marker_view.findViewById(R.id.tvMyLoc);

        // The map loads asynchronously; onMapReady continues the setup.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        try {
            Objects.requireNonNull(mapFragment).getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        carsListAdapter = new CarListAdapter(this);
        rv_car_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_car_list.setAdapter(carsListAdapter);
        // A tap on a vehicle card goes to onCarBook with the car and whether the card is in
        // future-ride mode.
        carsListAdapter.setCarSelectListener(this::onCarBook);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        final View decorView = getWindow().getDecorView();
        // When the system bars come back, the FULLSCREEN bit clears and this listener turns
        // immersive mode on again. onWindowFocusChanged does the same when focus returns.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });

        setCrashlyticsCustomData();
        showRateUS();
    }

    private void setCrashlyticsCustomData() {
        // The user record is read at index 1 of the stored content, here and in bindView and the
        // fare requests, so the stored user list must have at least two entries.
        FirebaseCrashlytics.getInstance().setCustomKey("User", preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo());
        FirebaseCrashlytics.getInstance().setCustomKey("Company", "104");
        // The same version literal is compared in the APP_VERSION branch; both must change
        // together.
        FirebaseCrashlytics.getInstance().setCustomKey("AppVersion", "8.2");
    }

    private void attachListeners() {

        // Plain clicks all go to onClick, which switches on the view id.
        findViewById(R.id.btn_menu).setOnClickListener(view -> onClick(view));
        findViewById(R.id.chng_pickup).setOnClickListener(view -> onClick(view));
        findViewById(R.id.chng_dest).setOnClickListener(view -> onClick(view));
        findViewById(R.id.container_time).setOnClickListener(view -> onClick(view));
        findViewById(R.id.container_date).setOnClickListener(view -> onClick(view));
        findViewById(R.id.btnbacktoLocation).setOnClickListener(view -> onClick(view));
        findViewById(R.id.iv_notif).setOnClickListener(view -> onClick(view));
        findViewById(R.id.tv_added_vias).setOnClickListener(view -> onClick(view));
        findViewById(R.id.tv_add_via).setOnClickListener(view -> onClick(view));

        // Shows the queue panel with the cancel option for ten seconds. The info icon itself
        // appears a minute after a job is attached in addjobtoFirebase.
        findViewById(R.id.iv_info).setOnClickListener(v -> {
            findViewById(R.id.container_queue).setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> findViewById(R.id.container_queue).setVisibility(View.GONE), 10000);
        });
        findViewById(R.id.cancel_queue).setOnClickListener(v -> {
            cancelRide();
        });
        findViewById(R.id.ignore_queue).setOnClickListener(v -> {
            findViewById(R.id.container_queue).setVisibility(View.GONE);
        });

        // The header buttons are sent through menuRedirect to the matching menu items, so header
        // and menu share one handler.
        headerView.findViewById(R.id.menu_dash).setOnClickListener(view -> menuRedirect(view));
        headerView.findViewById(R.id.menu_profile).setOnClickListener(view -> menuRedirect(view));
        headerView.findViewById(R.id.menu_payment).setOnClickListener(view -> menuRedirect(view));
        headerView.findViewById(R.id.menu_trips).setOnClickListener(view -> menuRedirect(view));
        headerView.findViewById(R.id.menu_about).setOnClickListener(view -> menuRedirect(view));
        headerView.findViewById(R.id.menu_share).setOnClickListener(view -> menuRedirect(view));
        headerView.findViewById(R.id.menu_logout).setOnClickListener(view -> menuRedirect(view));

        et_destination.setOnClickListener(view -> onClick(view));
        btn_back.setOnClickListener(view -> onClick(view));
        // Reset goes back to the empty pickup step, then asks for the ETA at the user's position,
        // which also redraws the pickup marker. Without a fix it stops after a toast.
        btn_reset.setOnClickListener(v -> {
            showClearBase();
            if (userLocation == null) {
                Toast.makeText(this, "Please make sure GPS is on enabled Location permission allowed", Toast.LENGTH_SHORT).show();
                return;
            }
            getETA(userLocation.getLatitude() + "," + userLocation.getLongitude());
        });

        btn_confirm.setOnClickListener(view -> onClick(view));
        tv_schedule.setOnClickListener(view -> onClick(view));

        navigationView.setNavigationItemSelectedListener(this);

        et_pickup.setOnClickListener(view -> onClick(view));

        findViewById(R.id.container_pick).setOnClickListener(view -> onClick(view));

        // Focus on the pickup field opens the same pickup search as the change button.
        et_pickup.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                onClick(findViewById(R.id.chng_pickup));
            }
        });
    }

    /**
     * Confirms with the user before cancelling the attached job. It reuses the logout dialog
     * layout and only replaces its texts.
     */
    private void cancelRide() {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.logout_dialog);
        TextView tv, tv_accept, tv_reject;
        tv = dialog.findViewById(R.id.tv_text);
        tv_accept = dialog.findViewById(R.id.tv_accept);
        tv_reject = dialog.findViewById(R.id.tv_reject);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv.setText("Are you sure to cancel ride?");
        tv_accept.setText("Yes, Cancel ride");
        tv_reject.setText("No");

        tv_accept.setOnClickListener(v -> {
            dialog.dismiss();
            // Cancels the job in cancelJobNumber, the one addjobtoFirebase last attached.
            // responseListener has no branch for this tag; the screen changes when the job's
            // Firebase status turns to Canceled.
            serviceHelper.enqueueCall(webService.cancelJob(new JobCancelRequest(cancelJobNumber), preferenceHelper.getUserToken()), "CAB_JOB_CANCEL", true);
        });

        tv_reject.setOnClickListener(v -> {
            dialog.dismiss();

        });

        dialog.show();
    }

    /**
     * Each header button forwards the menu item with the same id, so one navigation handler serves
     * both the header and the menu.
     */
    private void menuRedirect(View view) {
        switch (view.getId()) {
            case R.id.menu_about:
                onNavigationItemSelected(nav_Menu.findItem(R.id.menu_about));
                break;
            case R.id.menu_dash:
                onNavigationItemSelected(nav_Menu.findItem(R.id.menu_dash));
                break;
            case R.id.menu_logout:
                onNavigationItemSelected(nav_Menu.findItem(R.id.menu_logout));
                break;
            case R.id.menu_payment:
                onNavigationItemSelected(nav_Menu.findItem(R.id.menu_payment));
                break;
            case R.id.menu_profile:
                onNavigationItemSelected(nav_Menu.findItem(R.id.menu_profile));
                break;
            case R.id.menu_share:
                onNavigationItemSelected(nav_Menu.findItem(R.id.menu_share));
                break;
            case R.id.menu_trips:
                onNavigationItemSelected(nav_Menu.findItem(R.id.menu_trips));
                break;
        }
    }

    private void onClick(View view) {

        switch (view.getId()) {
            // The back arrow hides itself before running the normal back handling.
            case R.id.btn_back:
                view.setVisibility(View.GONE);
                onBackPressed();
                break;
            // One button confirms both steps. container_dest is tested first: once it is shown, a
            // press confirms the destination from the tap marker; otherwise it confirms the
            // pickup.
            case R.id.btn_confirm:
                Log.e("Btn_Confirm", " Clicked");

                if (findViewById(R.id.container_dest).getVisibility() == View.VISIBLE) {

                    // The button works on the tap marker's position only, so without a tap there
                    // is nothing to confirm.
                    if (marker_user_location == null) {
                        return;
                    }
                    findViewById(R.id.btnbacktoLocation).setVisibility(View.GONE);
                    view.setVisibility(View.GONE);

                    et_destination.setText(LocationsHelper.getCurrentAddress(marker_user_location.getPosition().latitude, marker_user_location.getPosition().longitude, this));
                    _dest = new LatLng(marker_user_location.getPosition().latitude, marker_user_location.getPosition().longitude);
                    destSet = true;
                    // getCarsWithFare stores _pickup and _dest as prevPick and prevDest, so the
                    // getCarsWithFare that startBooking runs next is usually stopped by the
                    // unchanged-route check, unless stops exist.
                    getCarsWithFare();
                    if (timeStr != null && !timeStr.isEmpty()) {
                        startBooking();
                    }

                    if (futureRide) {
                        findViewById(R.id.tv_schedule).setVisibility(View.INVISIBLE);
                    }

                    findViewById(R.id.chng_dest).setVisibility(View.VISIBLE);
                    tvTitle.setText("Choose a vehicle");

                    findViewById(R.id.container_via).setVisibility(View.GONE);
                    findViewById(R.id.frag_container).setVisibility(View.GONE);
                    tv_schedule.setVisibility(View.INVISIBLE);


                } else if (findViewById(R.id.container_pick).getVisibility() == View.VISIBLE) {

                    if (marker_user_location == null) {
                        return;
                    }

                    // Confirming the pickup reveals the destination step. The zone check and the
                    // ETA run on this point, and getETA removes the tap marker and puts the pickup
                    // marker in its place.
                    _pickup = new LatLng(marker_user_location.getPosition().latitude, marker_user_location.getPosition().longitude);
                    findViewById(R.id.container_dest).setVisibility(View.VISIBLE);
                    tvTitle.setText("Add a destination");
                    btn_confirm.setText("Confirm Destination");
                    et_pickup.setText(LocationsHelper.getCurrentAddress(_pickup.latitude, _pickup.longitude, this));
                    validateZone(_pickup);
                    pickSet = true;
                    getETA(_pickup.latitude + "," + _pickup.longitude);
                }
                break;
            case R.id.btn_menu:
                drawer = findViewById(R.id.home_drawer);
                // The drawer is opened from the END side, the same side the navigation code
                // closes.
                drawer.openDrawer(GravityCompat.END);
                break;
            case R.id.btnbacktoLocation:

                // Restarts location updates and asks for permission in settings if it is missing.
                // The camera moves only when a fix is already known.
                easyWayLocation.startLocation();
                if (!Permissions.checkLocationPermission(this, this)) {
                    showPermissionDialog();
                }

                if (userLocation != null) {
                    moveCameraToUser(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
                }
                break;
            case R.id.chng_dest:
            case R.id.et_destination:
                // After booking, pickup and destination are locked. The number passed to
                // places_search matches the type switch in placeConfirmed: 1 pickup, 2
                // destination, 3 stop.
                if (bookedBannerShown) {
                    return;
                }
                places_search search = new places_search(2);
                search.setUserLocation(userLocation);
                search.setPlaceConfirmListener(placeConfirmed);
                replaceFragment(search, "Places Dest search Frag");
                break;
            case R.id.chng_pickup:
            case R.id.container_pick:
            case R.id.et_pickup:
                if (bookedBannerShown) {
                    return;
                }
                places_search pickupSearch = new places_search(1);
                pickupSearch.setUserLocation(userLocation);
                pickupSearch.setPlaceConfirmListener(placeConfirmed);
                replaceFragment(pickupSearch, "Places Pickup search Frag");
                break;
            case R.id.container_date:
                initDatePicker();
                break;
            case R.id.container_time:
                initTimePicker();
                break;
            case R.id.iv_notif:
                startActivity(new Intent(this, Notifications.class));

                break;
            case R.id.tv_add_via:
                places_search viaSearch = new places_search(3);
                viaSearch.setUserLocation(userLocation);
                viaSearch.setPlaceConfirmListener(placeConfirmed);
                replaceFragment(viaSearch, "Places Dest search Frag");
                break;
            case R.id.tv_added_vias:
                // With stops present the overview dialog opens; with none, this acts as the
                // add-stop button.
                if (MainActivity.getVia().size() > 0) {
                    showViaAddedDialog();
                } else {
                    findViewById(R.id.tv_add_via).performClick();
                }
                break;
            case R.id.tv_schedule:
                // Future-ride mode stays on until showClearBase clears it, and getCarsWithFare and
                // onCarBook ask for date and time while it is on.
                futureRide = true;
                findViewById(R.id.container_date).setVisibility(View.VISIBLE);
                findViewById(R.id.container_time).setVisibility(View.VISIBLE);
                tv_schedule.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Lists the stops in the shared via list held by MainActivity. Deleting one runs viaDeleted,
     * and the add button closes the dialog and opens the stop search.
     */
    private void showViaAddedDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_via_overview);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_add_via).setOnClickListener(v -> {
            dialog.dismiss();
            onClick(findViewById(R.id.tv_add_via));
        });


        RecyclerView rv = dialog.findViewById(R.id.rv_via);
        rv.setLayoutManager(new LinearLayoutManager(this));
        ViaAdapter adapter = new ViaAdapter();
        adapter.setViaDeleteListener(viaDeleted);
        rv.setAdapter(adapter);

        dialog.show();
    }

    /**
     * After a stop is deleted, the label and route are redrawn and fares fetched again. It needs
     * _pickup and _dest to be set, since it draws between them.
     */
    private final ViaAdapter.ViaListener viaDeleted = position -> {
        if (MainActivity.getVia().size() > 0) {
            ((TextView) findViewById(R.id.tv_added_vias)).setText(MainActivity.getVia().size() + " in-ride stops");
        } else {
            ((TextView) findViewById(R.id.tv_added_vias)).setText("No in-ride stop");
        }
        polyline.createPoly(_pickup.latitude, _pickup.longitude, _dest.latitude, _dest.longitude, true, true);
        // viaRemoved lets getCarsWithFare pass its shortcut even when the list is now empty and
        // both ends are the same objects.
        viaRemoved = true;
        getCarsWithFare();
    };

    /**
     * Shows a screen in the lower overlay container and adds it to the back stack under the given
     * tag. After the state is saved a commit would throw, so in that case nothing is shown and
     * overlayShown keeps its old value.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        setTheme(R.style.Theme_AppCompat_DayNight_DarkActionBar);
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().
                    replace(R.id.frag_container, fragment)
                    .addToBackStack(tag).commit();
            findViewById(R.id.frag_container).setVisibility(View.VISIBLE);
            overlayShown = true;
        }
    }

    /**
     * Same as replaceFragment but for the top container used by the Accepted and OnTrip fragments;
     * every entry gets the same back-stack tag.
     */
    private void replaceTopFragment(Fragment fragment) {
        setTheme(R.style.Theme_AppCompat_DayNight_DarkActionBar);
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().
                    replace(R.id.top_fragment_container, fragment)
                    .addToBackStack("Finding Ride").commit();
            findViewById(R.id.top_fragment_container).setVisibility(View.VISIBLE);
            overlayShown = true;
        }
    }

    /**
     * Looks up views and builds the drawer toggle. It must run before attachListeners and
     * showClearBase, which use the fields it sets.
     */
    private void bindView() {

        drawer = findViewById(R.id.home_drawer);
        fragmentManager = getSupportFragmentManager();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        rv_car_list = findViewById(R.id.rv_cars_list);

        btn_back = findViewById(R.id.btn_back);
        btn_reset = findViewById(R.id.btn_reset);
        navigationView = findViewById(R.id.nav_view);

        et_destination = findViewById(R.id.et_destination);
        et_pickup = findViewById(R.id.et_pickup);

        btn_confirm = findViewById(R.id.btn_confirm);
        nav_Menu = navigationView.getMenu();
        tv_schedule = findViewById(R.id.tv_schedule);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Add a Pickup Point");

        nav_Menu.findItem(R.id.menu_dash).setChecked(true);

        // Runs only if a fix arrived before this point; otherwise currentLocation sets the pickup
        // later.
        if (userLocation != null) {
            _pickup = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            et_pickup.setText(LocationsHelper.getCurrentAddress(_pickup.latitude, _pickup.longitude, this));
        }

        headerView = navigationView.getHeaderView(0);
        // Fills the drawer header with the stored user's name and email, again from content index
        // 1.
        UserDetail detail = preferenceHelper.getUser().getContent().get(1).getUser();
        ((TextView) headerView.findViewById(R.id.tvName)).setText(detail.getUserName());
        ((TextView) headerView.findViewById(R.id.tvDetail)).setText(detail.getEmailAddress());

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setMapToolbarEnabled(false);

        if (userLocation != null) {
            // A fix that came before the map was ready is applied now: pickup at the user and
            // straight to the destination step.
            directToDest();
        }
        // A tap places a labelled marker and fills the field of the step now shown: container_dest
        // visible means destination, otherwise pickup. Nothing is sent until btn_confirm is
        // pressed.
        mMap.setOnMapClickListener(latLng -> {


            // Once a destination is set or a job is booked, taps no longer move points.
            if (destSet) {
                return;
            }

            if (marker_user_location != null) {
                marker_user_location.remove();
                marker_user_location = null;
            }
            if (marker_dest != null) {
                marker_dest.remove();
                marker_dest = null;
            }

            if (marker_pickup != null) {
                marker_pickup.remove();
                marker_pickup = null;
            }


            // The text is set for the destination step first; the pickup branch below overwrites
            // it with "Confirm Pickup".
            btn_confirm.setText("Confirm Destination");
            btn_confirm.setVisibility(View.VISIBLE);

            if (findViewById(R.id.container_dest).getVisibility() == View.VISIBLE) {
                tv_marker_location.setText(LocationsHelper.getCurrentAddress(latLng.latitude, latLng.longitude, this));
                Bitmap myBitmap = Utilities.createDrawableFromView(this, marker_view);
                if (marker_user_location != null) {
                    marker_user_location.remove();
                }
                marker_user_location = mMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(myBitmap)));
                // Only the coordinates are filled; the other fields of the place model stay empty
                // strings.
                dest = new SavedPlacesModel("", "", latLng.latitude + "", latLng.longitude + "", "");
                et_destination.setTextColor(getResources().getColor(R.color.font_1));
                et_destination.setText(LocationsHelper.getCurrentAddress(latLng.latitude, latLng.longitude, this));
            } else if (findViewById(R.id.container_pick).getVisibility() == View.VISIBLE) {

                btn_confirm.setText("Confirm Pickup");
                btn_confirm.setVisibility(View.VISIBLE);

                et_pickup.setText(LocationsHelper.getCurrentAddress(latLng.latitude, latLng.longitude, this));
                pickup = new SavedPlacesModel("", "", latLng.latitude + "", latLng.longitude + "", "");
                tv_marker_location.setText(LocationsHelper.getCurrentAddress(latLng.latitude, latLng.longitude, this));
                Bitmap myBitmap = Utilities.createDrawableFromView(this, marker_view);
                if (marker_user_location != null) {
                    marker_user_location.remove();
                }
                marker_user_location = mMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(myBitmap)));

            }

        });
        boolean success;
        // loadRawResourceStyle throws when the style resource is missing. The catch then skips the
        // rest of this block, including the polyline helper, the rebook data and the first cab and
        // job requests.
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.cs_map));
            if (userLocation != null) {
                _pickup = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                et_pickup.setText(LocationsHelper.getCurrentAddress(userLocation.getLatitude(), userLocation.getLongitude(), this));
                moveCameraToUser(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
            }

            // The helper must exist before getIntentData, because a rebook goes straight to
            // getCarsWithFare, which draws the route.
            polyline = new PolyLineHelper(this, mMap);


            if (!success) {
                Log.e("MAP_Style", "Style parsing failed.");
            }

            getIntentData();

            // The nearby cabs and a running job are drawn on the map too, so they are asked for
            // only now: the cabs after 100 ms, the first alive-job check after 300 ms. Each
            // `Job_Alive` response schedules the next one.
            getDriversWithDelay(100);
            checkAliveJob(300);

        } catch (Resources.NotFoundException e) {
            Log.e("MAP_Style", "Can't find style. Error: ", e);
        }
    }

    /**
     * Builds a circular arc between two points from a chord and a bulge ratio k. With d1 = 10 km
     * and k = 0.75: d2 = 5000 m, radius m = (0.5625 + 1) × 5000 / 1.5 ≈ 5208 m, and center offset
     * r = (1 − 0.5625) × 5000 / 1.5 ≈ 1458 m. Then √(r² + d2²) ≈ 5208 = m, and the arc stands m −
     * r = 3750 m = k·d2 off the chord.
     */
    void drawArcPath(LatLng persistentOrigin, LatLng persistentDestination) {
        float[] result = {0};
        Location.distanceBetween(persistentOrigin.latitude, persistentOrigin.longitude, persistentDestination.latitude, persistentDestination.longitude, result);

        Log.e("Distance", "" + result[0]);
        double k = 0.75;

        // Above 100 km the bulge ratio drops to 0.30, so long routes get a flatter arc.
        if (result[0] > 100000) {
            k = 0.30;
        }

        double heading = SphericalUtil.computeHeading(persistentOrigin, persistentDestination);
        double d1, d2, m;
        LatLng mid;
        //Swap from and to if heading is negative (between -180 and 0 deg)
        if (heading < 0) {
            // After the swap the heading lies between 0 and 180, so the center is placed on the
            // same side whichever endpoint is passed as origin.
            d1 = SphericalUtil.computeDistanceBetween(persistentDestination, persistentOrigin);
            heading = SphericalUtil.computeHeading(persistentDestination, persistentOrigin);
            mid = SphericalUtil.computeOffset(persistentDestination, d1 * 0.5, heading);
        } else {
            d1 = SphericalUtil.computeDistanceBetween(persistentOrigin, persistentDestination);
            mid = SphericalUtil.computeOffset(persistentOrigin, d1 * 0.5, heading);
        }
        // Given the desired length, and the desired displacement of point C from the
        // line, calculate the location of the center of the circle, and its radius.
        d2 = d1 * 0.5;
        m = (k * k + 1) * d2 / (2 * k);
        double r = (1 - k * k) * d2 / (2 * k);
        // The center sits r metres from the chord's midpoint, at right angles to the heading.
        LatLng center = SphericalUtil.computeOffset(mid, r, heading + 90.0);
        // Compute heading (clockwise) from center (the circle's center) to from and to.
        double fromHeading = SphericalUtil.computeHeading(center, persistentOrigin);
        double toHeading = SphericalUtil.computeHeading(center, persistentDestination);
        // The angle between the two ends is split into 10000 steps, and each point below is taken
        // at radius m from the center.
        double step = (toHeading - fromHeading) / 10000;
        PolygonOptions options = new PolygonOptions();
        // List that is used to store all points which consists the arc
        List<LatLng> latlngs = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();


        // Loop that stores all the points in the list and also adds them to the polygon options
        for (long i = 0; i < 10000; i++) {
            LatLng latlng = SphericalUtil.computeOffset(center, m, step * i + fromHeading);
            options.add(latlng);
            latlngs.add(latlng);
            builder.include(latlng);
        }

        // The camera fits the arc into the full width and 40% of the screen height, with padding
        // of 20% of the width.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.40);

        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) (width * 0.20)));

        //Adjust poly
        for (int i = latlngs.size() - 1; i > 1; i--) {
            options.add(latlngs.get(i));
        }

        options.strokeColor(getResources().getColor(R.color.main_polyline));
        options.strokeWidth(12);

        latlngs.clear();
    }


    /**
     * Resumes a job after a restart. A non-empty "thisJOb" means a booking is still open, so its
     * Firebase node is watched again. Otherwise a stored "job_number" is read once: an unrated job
     * with status AcceptCost leads to the rating screen, any other existing job clears the
     * preference, and a missing node leaves it as it is.
     */
    private void checkJobForRate() {
        if (preferenceHelper.getStringPrefrence("thisJOb") != null && !preferenceHelper.getStringPrefrence("thisJOb").isEmpty()) {
            Log.e("JOBResume", "current/" + preferenceHelper.getStringPrefrence("thisJOb"));
            addjobtoFirebase(preferenceHelper.getStringPrefrence("thisJOb"));
        } else if (preferenceHelper.getStringPrefrence("job_number") != null && !preferenceHelper.getStringPrefrence("job_number").isEmpty()) {
            Log.e("JOB", "Going for rate");

            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Jobs").
                    child(preferenceHelper.getStringPrefrence("job_number"));

            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    JobCreateModel jobData = JsonHelpers.convertToModelClass(dataSnapshot.getValue(), JobCreateModel.class);
                    if (dataSnapshot.exists() && jobData != null) {
                        if (!jobData.isRated() && jobData.getJobStatus().equals("AcceptCost")) {

                            getRatingData("" + jobData.getJobNumber());
                            ref.removeEventListener(this);
                        } else {
                            preferenceHelper.setStringPrefrence("job_number", "");
                            ref.removeEventListener(this);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * The JOB_HISTORY response opens RateDriver with the job's details and closes this screen.
     */
    private void getRatingData(String jobNumber) {
        if (serviceHelper != null) {
            serviceHelper.enqueueCall(webService.jobHistory(new JobCancelRequest(jobNumber), preferenceHelper.getUserToken()), "JOB_HISTORY", false);
        }
    }

    /**
     * Hides the no-service warning before asking again, so an old result does not stay on screen.
     * Until the answer comes, pickupOk keeps its previous value.
     */
    private void validateZone(LatLng pickup) {
        findViewById(R.id.tv_no_pickup_operation).setVisibility(View.GONE);
        if (serviceHelper != null) {
            serviceHelper.enqueueCall(webService.ValidateWorkingZone(new ValidateWorkingZone(String.valueOf(pickup.latitude), String.valueOf(pickup.longitude))
                    , preferenceHelper.getUserToken()), "ValidateWorkingZone_PickUp", false);
        }
    }

    /**
     * Looks up coordinates for a what3words address off the main thread and applies them on it.
     * The type follows placeConfirmed: 1 sets the pickup and runs the zone and ETA steps, 2 sets
     * the destination, 3 fills the stop at viaLocation. A successful lookup ends in startBooking.
     */
    private void coordinatesMissing(String w3w, int type, int viaLocation) {
        What3WordsV3 what3WordsV3 = new What3WordsV3(WebServiceConstants.W3W_KEY, WebServiceConstants.serverUrl(WebServiceConstants.W3W_URL));
        Observable.fromCallable(() ->
                what3WordsV3.convertToCoordinates(w3w).execute()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if (response.isSuccessful()) {
                        switch (type) {
                            case 1:
                                _pickup = new LatLng(response.getCoordinates().getLat(), response.getCoordinates().getLng());
                                moveCameraToUser(_pickup);
                                et_pickup.setText(LocationsHelper.getCurrentAddress(response.getCoordinates().getLat(), response.getCoordinates().getLng(), this));
                                validateZone(_pickup);
                                pickSet = true;
                                getETA(_pickup.latitude + "," + _pickup.longitude);
                                break;
                            case 2:
                                _dest = new LatLng(response.getCoordinates().getLat(), response.getCoordinates().getLng());
                                et_destination.setText(LocationsHelper.getCurrentAddress(response.getCoordinates().getLat(), response.getCoordinates().getLng(), this));
                                btn_confirm.setVisibility(View.GONE);
                                destSet = true;
                                findViewById(R.id.container_via).setVisibility(View.GONE);
                                break;
                            case 3:
                                MainActivity.getVia().get(viaLocation).setLat(response.getCoordinates().getLat() + "");
                                MainActivity.getVia().get(viaLocation).setLng(response.getCoordinates().getLng() + "");
                                MainActivity.getVia().get(viaLocation).setAddress(LocationsHelper.getCurrentAddress(response.getCoordinates().getLat(), response.getCoordinates().getLng(), this));
                                break;
                        }
                        startBooking();
                    } else {
                        Log.e("MainActivity", response.getError().getMessage()); // there was an error, e.g no coordinates for the given 3 words address
                        // A stop without coordinates fails every fare request, and each failure retries.
                        if (type == 3) {
                            MainActivity.removeVia(viaLocation);
                            viaDeleted.onViaRemoved(viaLocation);
                        }
                    }
                },

                        throwable -> {
                            // A thrown error is only logged: the place keeps no coordinates, and
                            // for a stop it stays in the list.
                            Log.e(TAG, "Throwable " + throwable.getMessage());
                        });
    }

    /**
     * Draws the route and starts the two-step fare fetch: all vehicle types first, then the fare
     * call in the GET_ALL_VEHICLES branch, then the CALCULATE_CAR_FARE merge into the car list.
     */
    private void getCarsWithFare() {

        // A future ride without a time opens the date picker and stops here; onTimeSet later leads
        // back through startBooking.
        if (futureRide && (timeStr == null || timeStr.isEmpty())) {
            Toast.makeText(this, "Select ride date and time", Toast.LENGTH_LONG).show();
            initDatePicker();
            return;
        }
        // Skips work when nothing changed and there are no stops. The LatLngs are compared as
        // objects, so choosing the same spot again makes a new LatLng and still fetches; a failed
        // request sets prevPick to null so its retry gets through.
        if (MainActivity.getVia().size() <= 0 && !viaRemoved && prevDest == _dest && prevPick == _pickup) {
            return;
        }
        if (_dest == null || _pickup == null) {
            return;
        }
        btn_confirm.setVisibility(View.GONE);
        // The nearby-cab markers are removed, since the route view replaces them.
        for (Marker marker : driversMarkers) {
            marker.remove();
        }
        findViewById(R.id.btnbacktoLocation).setVisibility(View.GONE);
        viaRemoved = false;
        if (serviceHelper != null) {
            rv_car_list.setVisibility(View.VISIBLE);

            if (marker_user_location != null) {
                marker_user_location.remove();
            }

            if (marker_dest != null) {
                marker_dest.remove();
            }

            if (marker_pickup != null) {
                marker_pickup.remove();
            }


            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(_pickup);
            builder.include(_dest);
            LatLngBounds bounds = builder.build();

            findViewById(R.id.btnbacktoLocation).setVisibility(View.GONE);

            View v_pickup_marker = View.inflate(this, R.layout.marker_current, null);

            Log.e("RideETA", rideETA + "");

            // For a ride now the pickup label uses the last known ETA, for example "Arriving in 5
            // min" before any ETA response; a future ride shows the address instead.
            if (!futureRide) {
                ((TextView) v_pickup_marker.findViewById(R.id.tvMyLoc)).setText("Arriving in " + (int) rideETA + " min");
            } else {
                ((TextView) v_pickup_marker.findViewById(R.id.tvMyLoc)).setText(LocationsHelper.getCurrentAddress(_pickup.latitude, _pickup.longitude, this));
            }
            Bitmap myBitmap1 = Utilities.createDrawableFromView(this, v_pickup_marker);


            marker_pickup = mMap.addMarker(new MarkerOptions().position(_pickup)
                    .icon(BitmapDescriptorFactory.fromBitmap(myBitmap1)));

            View v_dest = View.inflate(this, R.layout.marker_destination, null);
            Bitmap myBitmap2 = Utilities.createDrawableFromView(this, v_dest);


            marker_dest = mMap.addMarker(new MarkerOptions().position(_dest)
                    .icon(BitmapDescriptorFactory.fromBitmap(myBitmap2)));

            // Jumps to the bounds of both ends with 11 px padding, then animates to the same view
            // over two seconds.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 11);
            mMap.moveCamera(update);
            mMap.animateCamera(update, 2000, null);
            moved = true;


            polyline.createPoly(_pickup.latitude, _pickup.longitude, _dest.latitude, _dest.longitude, true, true);

            // The skeleton is shown only before the first fare response; after that the list is
            // updated in place without it.
            if (!fareReceived) {
                skeletonScreen = Skeleton.bind(rv_car_list)
                        .adapter(carsListAdapter)
                        .load(R.layout.item_cars_skeleton)
                        .count(2)
                        .frozen(false)
                        .color(R.color.main_light)
                        .show();
            }
            serviceHelper.enqueueCall(webService.getAllVehicles(preferenceHelper.getUserToken()), "GET_ALL_VEHICLES", false);


            // The route is recorded when the request is sent, not when it succeeds; failures undo
            // this through prevPick = null.
            prevPick = _pickup;
            prevDest = _dest;
            btn_reset.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Called when a vehicle card is tapped. In future mode without a time it only saves
     * selectedcar and opens the date and time pickers, so the user has to tap a vehicle again
     * after choosing. Otherwise it needs both ends before confirmRide.
     */
    public void onCarBook(VehicleItemEnt car, boolean future) {
        Log.e("Future Ride", future + "");
        selectedcar = car;
        if (future) {
            futureRide = true;
            if (timeStr == null || timeStr.isEmpty()) {
                UIHelper.showLongToastInCenter(this, "Select ride date and time");
                initDatePicker();
                findViewById(R.id.btnbacktoLocation).setVisibility(View.GONE);
                findViewById(R.id.container_date).setVisibility(View.VISIBLE);
                findViewById(R.id.container_time).setVisibility(View.VISIBLE);
                tvTitle.setText("Schedule ride");

                carsListAdapter.setFuture(true);
                overlayShown = true;
                return;
            }
        }

        if (_dest == null || _pickup == null) {
            return;
        }

        confirmRide(car, future);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Removes the tap marker even if the camera cannot move. moved is set only when there is both
     * a target and a map.
     */
    private void moveCameraToUser(LatLng location) {
        if (marker_user_location != null) {
            marker_user_location.remove();
        }

        if (location != null && mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
            moved = true;
        }
    }

    /**
     * Hides the vehicle list and pickers and shows ConfirmRide in the confirm container. A pickup
     * outside the service area stops it with a snackbar and a toast.
     */
    private void confirmRide(VehicleItemEnt car, boolean future) {

        if (_pickup != null && !pickupOk) {
            Snackbar snackbar = Snackbar.make(btn_confirm, "We are not operating in selected pickup area.", Snackbar.LENGTH_LONG);
            Toast t = Toast.makeText(this, "We are not operating in selected pickup area.", Toast.LENGTH_LONG);
            snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);
            snackbar.show();
            t.show();
            return;
        }

        rv_car_list.setVisibility(View.GONE);

        findViewById(R.id.container_date).setVisibility(View.GONE);
        findViewById(R.id.container_time).setVisibility(View.GONE);
        tv_schedule.setVisibility(View.INVISIBLE);
        findViewById(R.id.et_address).setVisibility(View.GONE);

        setTheme(R.style.Theme_AppCompat_DayNight_DarkActionBar);
        tvTitle.setText("Confirm your ride");
        // The date argument is dateStr and timeStr joined by a space ("dd/MM/yyyy HH:mm:ss" for a
        // future ride); for a ride now both are empty and it is a single space.
        confirmFragment = new ConfirmRide(_pickup, _dest, car, future, et_pickup.getText().toString(), et_destination.getText().toString(), dateStr + " " + timeStr, displayDate + " at " + displayTime);
        // ConfirmRide reports the booked job's push id and request through this listener.
        confirmFragment.setListener((s, request) -> onJobBooked(s, request));
        if (!fragmentManager.isStateSaved()) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, confirmFragment)
                    .addToBackStack("ConfirmRide New")
                    .commit();

            btn_back.setVisibility(View.VISIBLE);
            btn_reset.setVisibility(View.INVISIBLE);
            findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            overlayShown = true;
        }

    }

    /**
     * Display forms of the chosen date and time, passed to ConfirmRide as "date at time".
     */
    String displayDate = "", displayTime = "";

    /**
     * Keeps the request so handleJob can read its payment mode and fare. It marks the job as
     * waiting, saves its id so checkJobForRate can resume it after a restart, starts watching it
     * in Firebase and shows the booked banner.
     */
    private void onJobBooked(String pushID, JobBookingRequest job) {

        this.job = job;
        isPulled = true;
        Log.e("JobNUM", "" + pushID);
        preferenceHelper.setStringPrefrence("thisJOb", pushID);
        addjobtoFirebase(pushID);
        showBookedSnack();
    }

    /**
     * Banner for a waiting job found through Firebase. It locks the pickup controls and, the first
     * time only, draws pickup and destination markers and the route from _modelClass, then zooms
     * to the pickup.
     */
    private void showPendingSnack() {

        btn_back.setVisibility(View.GONE);
        btn_reset.setVisibility(View.GONE);
        tvTitle.setText("Taxi Booked");

        findViewById(R.id.chng_pickup).setVisibility(View.GONE);
        findViewById(R.id.btnbacktoLocation).setVisibility(View.GONE);
        destSet = true;

        if (!bookedBannerShown) {
            View v = View.inflate(this, R.layout.marker_current, null);
            Log.e("RideETA", rideETA + "");
            ((TextView) v.findViewById(R.id.tvMyLoc)).setText("Arriving in " + _modelClass.getETA() + " Mins");
            if (!polyline.isPolyLineDrawn()) {
                polyline.createPoly(_modelClass.getPickUpAddress().getCoordinates().getLatitude(), _modelClass.getPickUpAddress().getCoordinates().getLongitude()
                        , _modelClass.getDestinyAddress().getCoordinates().getLatitude(), _modelClass.getDestinyAddress().getCoordinates().getLongitude(), false, false);
            }
            Bitmap myBitmap = Utilities.createDrawableFromView(this, v);
            if (mMap != null)
                marker_pickup = mMap.addMarker(new MarkerOptions().position(new LatLng(_modelClass.getPickUpAddress().getCoordinates().getLatitude(), _modelClass.getPickUpAddress().getCoordinates().getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(myBitmap)));

            View v_dest = View.inflate(this, R.layout.marker_destination, null);
            Bitmap myBitmap2 = Utilities.createDrawableFromView(this, v_dest);

            if (mMap != null)
                marker_dest = mMap.addMarker(new MarkerOptions().position(new LatLng(_modelClass.getDestinyAddress().getCoordinates().getLatitude(), _modelClass.getDestinyAddress().getCoordinates().getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(myBitmap2)));

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(_modelClass.getPickUpAddress().getCoordinates().getLatitude(), _modelClass.getPickUpAddress().getCoordinates().getLongitude()), 16));

        }
        bookedBannerShown = true;
        findViewById(R.id.btn_menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.container_booked).setVisibility(View.VISIBLE);

    }

    /**
     * Banner right after booking. It locks the back button and the ConfirmRide input. The map is
     * cleared and redrawn from _modelClass only if a snapshot is already held and the banner was
     * not shown before.
     */
    private void showBookedSnack() {

        btn_back.setEnabled(false);
        if (confirmFragment != null) {
            confirmFragment.disableInput();
        }

        tvTitle.setText("Taxi Booked");

        destSet = true;

        findViewById(R.id.btnbacktoLocation).setVisibility(View.GONE);

        findViewById(R.id.chng_pickup).setVisibility(View.GONE);
        btn_back.setVisibility(View.GONE);

        findViewById(R.id.container_booked).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_menu).setVisibility(View.INVISIBLE);

        if (!bookedBannerShown && _modelClass != null) {
            mMap.clear();

            View v = View.inflate(this, R.layout.marker_current, null);

            Log.e("RideETA", rideETA + "");
            ((TextView) v.findViewById(R.id.tvMyLoc)).setText("Arriving in " + _modelClass.getETA() + " Mins");
            if (_dest != null && !polyline.isPolyLineDrawn()) {
                polyline.createPoly(_modelClass.getPickUpAddress().getCoordinates().getLatitude(), _modelClass.getPickUpAddress().getCoordinates().getLongitude()
                        , _modelClass.getDestinyAddress().getCoordinates().getLatitude(), _modelClass.getDestinyAddress().getCoordinates().getLongitude(), false, false);
            }
            Bitmap myBitmap = Utilities.createDrawableFromView(this, v);
            if (mMap != null)
                marker_pickup = mMap.addMarker(new MarkerOptions().position(new LatLng(_modelClass.getPickUpAddress().getCoordinates().getLatitude(), _modelClass.getPickUpAddress().getCoordinates().getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(myBitmap)));

            View v_dest = View.inflate(this, R.layout.marker_destination, null);
            Bitmap myBitmap2 = Utilities.createDrawableFromView(this, v_dest);

            // The destination marker is skipped when _dest is null, which is the case for a job
            // without a destination.
            if (mMap != null && _dest != null)
                marker_dest = mMap.addMarker(new MarkerOptions().position(new LatLng(_modelClass.getDestinyAddress().getCoordinates().getLatitude(), _modelClass.getDestinyAddress().getCoordinates().getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(myBitmap2)));

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(_modelClass.getPickUpAddress().getCoordinates().getLatitude(), _modelClass.getPickUpAddress().getCoordinates().getLongitude()), 16));

        }
        bookedBannerShown = true;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the ConfirmRide booking is done or the rider is on a trip.
        if (confirmFragment != null) {
            if (confirmFragment.isBooked) {
                return;
            }
        }
        if (onTrip) {
            return;
        }

        if (fragmentManager.getBackStackEntryCount() > 0) {
            // With an overlay open, the base controls are shown again under it; date and time come
            // back only in future-ride mode, the car list only when both ends are set.
            if (overlayShown) {
                findViewById(R.id.fragment_container).setVisibility(View.GONE);
                findViewById(R.id.frag_container).setVisibility(View.GONE);
                findViewById(R.id.et_address).setVisibility(View.VISIBLE);
                if (futureRide) {
                    findViewById(R.id.container_date).setVisibility(View.VISIBLE);
                    findViewById(R.id.container_time).setVisibility(View.VISIBLE);
                }
                if (_pickup != null && _dest != null) {
                    rv_car_list.setVisibility(View.VISIBLE);
                }

            }
            if (fragmentManager.getBackStackEntryCount() == 0) {
                findViewById(R.id.fragment_container).setVisibility(View.GONE);
                findViewById(R.id.frag_container).setVisibility(View.GONE);
                findViewById(R.id.et_address).setVisibility(View.VISIBLE);
                if (_pickup != null && _dest != null) {
                    rv_car_list.setVisibility(View.VISIBLE);
                }

            }
        }

        // Back with no overlay after fares were shown resets the booking instead of leaving the
        // screen.
        if (!onTrip && !overlayShown && fareReceived) {
            showClearBase();
            return;
        }

        if (rv_car_list.getVisibility() == View.VISIBLE) {
            btn_reset.setVisibility(View.VISIBLE);
        }
        if (btn_back.getVisibility() == View.VISIBLE) {
            btn_back.setVisibility(View.GONE);
        }
        // The last overlay closes with this press, so the next one may reset the booking.
        if (fragmentManager.getBackStackEntryCount() <= 1) overlayShown = false;
        // The framework's back handling pops the top back-stack entry; an exception it throws is
        // only printed.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Markers for nearby cabs, removed before each redraw and when the route view is drawn.
     */
    private final ArrayList<Marker> driversMarkers = new ArrayList<>();

    /**
     * Schedules one nearby-cab request after the given delay on driverUpdateTask; nothing in the
     * response schedules another. The request's coordinate string is a constant and does not
     * follow userLocation.
     */
    public void getDriversWithDelay(long delay) {
        driverUpdateTask.postDelayed(nearCabsRun = () -> {
            if (serviceHelper != null) {
                serviceHelper.enqueueCall(webService.getNearCabs(new DriverCarsRequest("53.642529227647429" + "," + "-1.8076418504523812"
                        , "Any"), preferenceHelper.getUserToken()), "GET_ALL_DRIVERS_NEAR", false);
            }
        }, delay);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        nav_Menu.findItem(R.id.menu_dash).setChecked(false);
        nav_Menu.findItem(R.id.menu_payment).setChecked(false);
        nav_Menu.findItem(R.id.menu_about).setChecked(false);
        nav_Menu.findItem(R.id.menu_settings).setChecked(false);

        if (id == R.id.menu_payment) {
            // An open overlay is popped first so the new one replaces it instead of stacking on
            // top.
            if (overlayShown) {
                fragmentManager.popBackStack();
            }
            replaceFragment(new payment_fragment(), "Payment");
            nav_Menu.findItem(R.id.menu_dash).setChecked(true);
        } else if (id == R.id.menu_settings || id == R.id.menu_profile) {
            if (overlayShown) {
                fragmentManager.popBackStack();
            }
            replaceFragment(Settings.newInstance(), "My Profile");
        } else if (id == R.id.menu_trips) {
            nav_Menu.findItem(R.id.menu_trips).setChecked(false);
            nav_Menu.findItem(R.id.menu_dash).setChecked(true);
            startActivity(new Intent(this, YourTrips.class));
            drawer.closeDrawer(GravityCompat.END);
            return false;
        } else if (id == R.id.menu_notif) {
            if (overlayShown) {
                fragmentManager.popBackStack();
            }
            nav_Menu.findItem(R.id.menu_notif).setChecked(false);
            nav_Menu.findItem(R.id.menu_dash).setChecked(true);
            startActivity(new Intent(this, Notifications.class));
            drawer.closeDrawer(GravityCompat.END);
            return false;
        } else if (id == R.id.menu_dash) {
            // Dashboard restarts this activity with a fresh state after closing the whole task.
            finishAffinity();
            startActivity(new Intent(this, Home2.class));
        } else if (id == R.id.menu_about) {
            nav_Menu.findItem(R.id.menu_about).setChecked(false);
            nav_Menu.findItem(R.id.menu_dash).setChecked(true);
            startActivity(new Intent(this, AboutUs.class));
            drawer.closeDrawer(GravityCompat.END);
            return false;
        } else if (id == R.id.menu_logout) {
            showLogoutAlert();
            nav_Menu.findItem(R.id.menu_logout).setChecked(false);
            nav_Menu.findItem(R.id.menu_dash).setChecked(true);
        } else if (id == R.id.menu_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invitation_title));
            // The invitation text is formatted with the package name.
            share.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.invitation_text), getPackageName()));
            startActivity(Intent.createChooser(share, "Share with friends and family.."));
            nav_Menu.findItem(R.id.menu_dash).setChecked(true);
        }

        drawer.closeDrawer(GravityCompat.END);
        return false;
    }

    /**
     * Logout wipes all stored preferences, including the token and any saved job, then opens login
     * and closes every activity of the task.
     */
    private void showLogoutAlert() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.logout_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.findViewById(R.id.tv_accept).setOnClickListener(v -> {
            preferenceHelper.clearAll();
            startActivity(new Intent(this, LoginActivity.class));
            finishAffinity();
        });

        dialog.findViewById(R.id.tv_reject).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Receives every serviceHelper result by tag. Several branches start the next step, so the
     * tags form chains: GET_ALL_VEHICLES leads to CALCULATE_CAR_FARE, and Job_Alive schedules the
     * next Job_Alive.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {

            switch (tag) {
                case "GET_ALL_DRIVERS_NEAR":
                    DriverCarsEnt model = (DriverCarsEnt) result;

                    for (Marker marker : driversMarkers) {
                        marker.remove();
                    }

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Calculate the padding in pixels based on the screen size
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // With a 1080 by 2340 pixel screen this is 1080 × 0.005 = 5 pixels.
                    int padding = (int) (Math.min(width, height) * 0.005); // 0.5% of the smallest dimension
                    for (CarsEnt car : model.getContent()) {
                        // A cab with no points is skipped. For the first point, getX is used as
                        // latitude and getY as longitude.
                        if (car.getLatLong().getGeometry().getMPoints().size() > 0) {
                            MPoint point = car.getLatLong().getGeometry().getMPoints().get(0);
                            builder.include(new LatLng(point.getX(), point.getY()));
                            Bitmap cabIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.cab)).getBitmap();
                            // The cab icon is scaled to 60 by 100 pixels for each marker.
                            Bitmap smallCab = Bitmap.createScaledBitmap(cabIcon, 60, 100, false);
                            driversMarkers.add(
                                    mMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(point.getX(), point.getY()))
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallCab)))
                            );
                        }
                    }
                    // Cabs frame the camera only when there is no fix and nothing has moved it
                    // yet: several cabs are fitted in bounds, one cab gets zoom 13.
                    if (userLocation == null && !moved && driversMarkers.size() > 0) {
                        if (driversMarkers.size() > 1) {
                            LatLngBounds bounds = builder.build();
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
                        } else {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(driversMarkers.get(0).getPosition(), 13));
                        }
                        moved = true;
                    }
                    break;
                case "ValidateWorkingZone_PickUp":

                    OperationalAreaResponse zoneResponse = JsonHelpers.convertToModelClass(result, OperationalAreaResponse.class);

                    // Only a result of exactly 1 counts as inside the service area; any other
                    // value shows the warning and blocks booking.
                    if (zoneResponse.getContent().getResult() != 1) {
                        pickupOk = false;
                        findViewById(R.id.tv_no_pickup_operation).setVisibility(View.VISIBLE);
                    } else {
                        pickupOk = true;
                    }
                    break;
                case "RIDE_ETA":
                    ETAResponse responseETA = (ETAResponse) result;
                    // Stored first, so the next pickup label, including one drawn by getETA, uses
                    // the new value.
                    rideETA = responseETA.getContent().getAverageETA();

                    // With a visible pickup marker, only its label is rebuilt. Otherwise, once the
                    // map is ready and a pickup is set, `getETA` places the marker and requests the
                    // ETA again.
                    if (marker_pickup != null && marker_pickup.isVisible()) {
                        Log.e("RideETA", rideETA + "");
                        marker_pickup.remove();
                        if (!futureRide) {
                            tv_marker_location.setText("Arriving in " + (int) rideETA + " min");
                        } else {
                            tv_marker_location.setText(LocationsHelper.getCurrentAddress(_pickup.latitude, _pickup.longitude, Home2.this));
                        }

                        Bitmap myBitmap = Utilities.createDrawableFromView(Home2.this, marker_view);
                        marker_pickup = mMap.addMarker(new MarkerOptions().position(_pickup)
                                .icon(BitmapDescriptorFactory.fromBitmap(myBitmap)));
                    } else if (mMap != null && _pickup != null) {
                        getETA(_pickup.latitude + "," + _pickup.longitude);
                    }
                    break;
                case "GET_ALL_VEHICLES":
                    if (result == null) {
                        return;
                    }

                    // With stops, the via fare endpoint gets the converted stop list; without, the
                    // plain fare endpoint is used. Both answer under CALCULATE_CAR_FARE. The
                    // vehicle list is stored only when both ends are still set.
                    if (_pickup != null && _dest != null) {
                        if (MainActivity.getVia().size() > 0) {
                            serviceHelper.enqueueCall(webService.calculateViaFare(new ViaFareRequest(preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo(),
                                    "" + _pickup.latitude, "" + _pickup.longitude, "", "" + _dest.latitude, "" + _dest.longitude, "", 0f, 0f, MainActivity.convertViaforFare()), preferenceHelper.getUserToken()), "CALCULATE_CAR_FARE", false);
                        } else {
                            serviceHelper.enqueueCall(webService.calculateFare(new CarFareWithTypesRequest(preferenceHelper.getUser().getContent().get(1).getUser().getTelephoneNo(),
                                    "" + _pickup.latitude, "" + _pickup.longitude, "", "" + _dest.latitude, "" + _dest.longitude, "", 0f, 0f, "", 0, ""), preferenceHelper.getUserToken()), "CALCULATE_CAR_FARE", false);
                        }
                        VehicleModel list = (VehicleModel) result;
                        carList = list.getContent();
                    }
                    break;
                case "CALCULATE_CAR_FARE":
                    skeletonScreen.hide();
                    CarFareWithTypesResponse fareTypes = (CarFareWithTypesResponse) result;
                    // Fares are matched to vehicles by vehicle type id; a vehicle with no matching
                    // fare keeps whatever values it had before.
                    for (int i = 0; i < carList.size(); i++) {
                        for (int j = 0; j < fareTypes.getContent().size(); j++) {
                            if (carList.get(i).getID() == fareTypes.getContent().get(j).getVehicleTypeId()) {
                                carList.get(i).setCost(fareTypes.getContent().get(j).getFare());
                                carList.get(i).setDistance(fareTypes.getContent().get(j).getDistance());
                                carList.get(i).setJourneyCost(fareTypes.getContent().get(j).getJourneyCost());
                                carList.get(i).setPriceZone(fareTypes.getContent().get(j).isPriceZone());
                                carList.get(i).setTariffType(fareTypes.getContent().get(j).getTariffType());
                                carList.get(i).setTariffTypeId(fareTypes.getContent().get(j).getTariffTypeId());
                                carList.get(i).setFarecolor(fareTypes.getContent().get(j).getFarecolor());
                                carList.get(i).setFairType(fareTypes.getContent().get(j).getFairType());
                                carList.get(i).setPricingInfo(fareTypes.getContent().get(j).getPricingInfo());
                            }
                        }
                        if (!fareReceived && carsListAdapter != null) {
                            carsListAdapter.setCarsList(carList, futureRide);
                            fareReceived = true;
                        } else {
                            carsListAdapter.updateList(carList, futureRide);
                        }
                    }
                    break;


                case "JOB_HISTORY":
                    JobHistoryResponse history = (JobHistoryResponse) result;

                    // Only the first history entry is used. An empty list leaves the screen as it
                    // is.
                    if (history.getContent().size() > 0) {
                        ContentJobHistory content = history.getContent().get(0);
                        Intent i = new Intent(Home2.this, RateDriver.class);

                        i.putExtra("job_driver_name", content.getDriverName());
                        i.putExtra("job_driver_id", content.getDriverId());
                        i.putExtra("job_number", content.getJobNumber() + "");
                        i.putExtra("job_driver_picture", content.getDriverPicture());
                        i.putExtra("KEY_JOB_CAR", content.getCarType() + " - " + content.getRegistrationNo());
                        i.putExtra("pick_up_address", content.getPickup());
                        i.putExtra("drop_off_address", content.getDropoff());
                        // Everything but digits and dots is stripped from the cost, so "£12.50"
                        // becomes "12.50".
                        i.putExtra("JobCost", content.getJobCost().replaceAll("[^0-9.]", ""));
                        startActivity(i);
                        // Rating replaces this screen; the whole task is finished.
                        finishAffinity();
                    }
                    break;
                case "Company_Info":
                    CompanyInfoResponse info = JsonHelpers.convertToModelClass(result, CompanyInfoResponse.class);
                    ContentCompanyInfo infoContent = info.getContent();
                    // Carriage returns and line feeds become spaces, so a "\r\n" pair turns into
                    // two spaces.
                    infoContent.setDescription(infoContent.getDescription().replaceAll("\n", " "));
                    infoContent.setDescription(infoContent.getDescription().replaceAll("\r", " "));
                    infoContent.setAddress(infoContent.getAddress().replaceAll("\n", " "));
                    infoContent.setAddress(infoContent.getAddress().replaceAll("\r", " "));
                    infoContent.setCity(infoContent.getCity().replaceAll("\n", " "));
                    infoContent.setCity(infoContent.getCity().replaceAll("\r", " "));
                    infoContent.setPostCode(infoContent.getPostCode().replaceAll("\n", " "));
                    infoContent.setPostCode(infoContent.getPostCode().replaceAll("\r", " "));
                    // Logging is turned on only when ShouldLog is exactly "1".
                    preferenceHelper.setBooleanPrefrence("cs_should_log", Objects.equals(infoContent.getShouldLog(), "1"));
                    preferenceHelper.putCompanyInfo(infoContent);
                    break;
                case "Job_Alive":
                    AliveJobResponse response = (AliveJobResponse) result;

                    if (response.getContent() != null) {

                        pendingJob = response.getContent();
                        // A running job on the server sets both ends; the destination stays as it
                        // was when the job has none.
                        _pickup = new LatLng(Double.parseDouble(pendingJob.getPickUpLatitude()), Double.parseDouble(pendingJob.getPickUpLongitude()));
                        if (pendingJob.getDestinyLatitude() != null && !pendingJob.getDestinyLatitude().isEmpty()) {
                            _dest = new LatLng(Double.parseDouble(pendingJob.getDestinyLatitude()), Double.parseDouble(pendingJob.getDestinyLongitude()));
                        }

                        Log.e("JOB-DATA", pendingJob.toString());

                        String jobNumber = String.valueOf(pendingJob.getJobNumber());

                        // Job number 0 means no real job, so nothing is attached; a number already
                        // attached is ignored inside addjobtoFirebase.
                        if (!jobNumber.equals("0")) {
                            addjobtoFirebase(jobNumber);
                        }

                    } else {
                        // No running job: check whether a finished job still needs a rating.
                        checkJobForRate();
                        Log.e("JOBALIVE", "none");
                    }
                    // Polls again in five minutes (300000 ms). checkAliveJob does nothing while
                    // onTrip is true, so the chain stops once a trip is under way, and nothing
                    // shown starts it again.
                    checkAliveJob(5 * 60 * 1000);
                    break;
                case "APP_VERSION":
                    versionResponse version = JsonHelpers.convertToModelClass(result, versionResponse.class);
                    AppVersionContent app_version = version.getContent().get(0);

                    // A backend version above this literal, for example 8.3, shows a dialog that
                    // cannot be dismissed. Its button opens the store listing through the market
                    // scheme, or through the web page if no store app handles it.
                    if (app_version.getAndroidversion() > Double.parseDouble("8.2")) {
                        Dialog dialog = new Dialog(Home2.this);
                        dialog.setContentView(R.layout.dialog_update_available);
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        dialog.findViewById(R.id.tv_reject).setOnClickListener(v -> {
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        });
                        dialog.show();
                    }
                    break;

            }
        }

        @Override
        public void ResponseFailure(Object result, String tag) {
            switch (tag) {
                // Retries go through `getCarsWithFare` a second later. The route is marked as not
                // yet fetched, so its unchanged-route check lets the retry through.
                case "CALCULATE_CAR_FARE":
                case "GET_ALL_VEHICLES":
                    prevPick = null;
                    driverUpdateTask.postDelayed(() -> getCarsWithFare(), 1000);
                    break;
                case "ValidateWorkingZone_PickUp":
                    // If the zone check fails, the pickup is treated as inside the area so booking
                    // is not blocked.
                    pickupOk = true;
                    break;

            }

        }
    };

    /**
     * Pickup and destination of the last fare request, compared by object in getCarsWithFare.
     */
    LatLng prevDest;
    LatLng prevPick;


    /**
     * Called by places_search with the chosen place and the type it was opened with. It closes the
     * search first, since a null place means the search was cancelled. A place with real
     * coordinates is saved to history; one without them gets its coordinates from what3words.
     */
    places_search.OnPlaceConfirm placeConfirmed = (place, type) -> {
        onBackPressed();
        if (place == null) {
            return;
        }

        place.setType("History");
        // The string "0.0" counts as missing, so a place with zero coordinates is neither saved
        // nor used as a point.
        if (place.getLat() != null && place.getLng() != null && !place.getLat().isEmpty() && !place.getLng().isEmpty() && !place.getLat().equals("0.0") && !place.getLng().equals("0.0")) {
            new DatabaseHelper(this).addHistory(place);
        }
        switch (type) {
            case 1:
                if (place.getAddress() != null && !place.getAddress().isEmpty()) {
                    et_pickup.setText("" + place.getAddress());
                } else {
                    // A place without an address shows its what3words form, prefixed with "///".
                    et_pickup.setText("/// " + place.getW3w());
                }

                findViewById(R.id.container_dest).setVisibility(View.VISIBLE);

                pickup = place;
                if (place.getLat() == null || place.getLat().isEmpty() || place.getLat().equals("0.0") || place.getLng() == null || place.getLng().isEmpty() || place.getLng().equals("0.0")) {
                    coordinatesMissing(place.getW3w(), 1, 0);
                } else {
                    _pickup = new LatLng(Double.parseDouble(place.getLat()), Double.parseDouble(place.getLng()));
                    validateZone(_pickup);
                    pickSet = true;
                    moveCameraToUser(_pickup);
                    getETA(_pickup.latitude + "," + _pickup.longitude);
                }
                tvTitle.setText("Add a destination");
                if (_dest != null)
                    tvTitle.setText("Choose a vehicle");
                btn_confirm.setVisibility(View.GONE);
                break;

            case 2:
                if (place.getAddress() != null && !place.getAddress().isEmpty()) {
                    et_destination.setText(place.getAddress());
                } else {
                    et_destination.setText("/// " + place.getW3w());
                }
                dest = place;
                tv_schedule.setVisibility(View.INVISIBLE);
                findViewById(R.id.btnbacktoLocation).setVisibility(View.GONE);
                if (place.getLat() == null || place.getLat().isEmpty() || place.getLat().equals("0.0") || place.getLng() == null || place.getLng().isEmpty() || place.getLng().equals("0.0")) {
                    coordinatesMissing(place.getW3w(), 2, 0);
                } else {
                    _dest = new LatLng(Double.parseDouble(place.getLat()), Double.parseDouble(place.getLng()));
                    destSet = true;
                }

                findViewById(R.id.chng_dest).setVisibility(View.VISIBLE);
                et_destination.setTextColor(getResources().getColor(R.color.font_1));
                tvTitle.setText("Choose a vehicle");
                btn_confirm.setVisibility(View.GONE);
                findViewById(R.id.container_via).setVisibility(View.GONE);
                break;

            case 3:

                // Stops are compared with equals against the current list, so the same place is
                // refused a second time.
                if (MainActivity.getVia().contains(place)) {
                    Toast.makeText(getApplicationContext(), "Already added as in-ride stop",
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    MainActivity.addVia(place);
                    if (place.getLat() == null || place.getLat().isEmpty() || place.getLat().equals("0.0") || place.getLng() == null || place.getLng().isEmpty() || place.getLng().equals("0.0")) {
                        // The new stop is the last one in the list, so its index is size − 1.
                        coordinatesMissing(place.getW3w(), 3, MainActivity.getVia().size() - 1);
                    }
                    if (MainActivity.getVia().size() > 0) {
                        ((TextView) findViewById(R.id.tv_added_vias)).setText(MainActivity.getVia().size() + " in-ride stops added");
                    }
                    getCarsWithFare();
                }
                break;
        }
        // Returns early unless both ends are set, so choosing only a pickup fetches nothing.
        getCarsWithFare();

        // With a time already chosen, startBooking runs the future-ride checks before fetching
        // again.
        if (timeStr != null && !timeStr.isEmpty()) {
            startBooking();
        }

        if (futureRide) {
            findViewById(R.id.tv_schedule).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.frag_container).setVisibility(View.GONE);

    };

    private boolean payPendingShown = false;

    Accepted accepted = null;

    /**
     * Applies the current job snapshot to the screen; it is called from the Firebase listener and
     * again from onResume. First it re-enables booking input once a banner job is no longer
     * waiting, or fills the address fields from the job. Then it takes the first matching stage:
     * accepted, on board, finished, waiting or cancelled. Each of the first two builds its
     * fragment once and updates it on later calls.
     */
    private void handleJob() {

        if (bookedBannerShown && !isPulled) {
            btn_back.setEnabled(true);
            bookedBannerShown = false;
            if (confirmFragment != null) {
                confirmFragment.enableInput();
            }
            findViewById(R.id.container_queue).setVisibility(View.GONE);
        } else {
            if (_modelClass != null && _modelClass.getPickUpAddress() != null) {
                et_pickup.setText(_modelClass.getPickUpAddress().getCompleteAddress());
                if (_modelClass.getDestinyAddress() != null)
                    et_destination.setText(_modelClass.getDestinyAddress().getCompleteAddress());
                findViewById(R.id.container_dest).setVisibility(View.VISIBLE);
            }

        }

        if (_modelClass != null) {
            _pickup = new LatLng(_modelClass.getPickUpAddress().getCoordinates().getLatitude(), _modelClass.getPickUpAddress().getCoordinates().getLongitude());
            // A job without a destination sets _dest to null, and the fragments get an empty
            // destination address.
            _dest = _modelClass.getDestinyAddress() == null ? null : new LatLng(_modelClass.getDestinyAddress().getCoordinates().getLatitude(), _modelClass.getDestinyAddress().getCoordinates().getLongitude());

            Log.e("Job Handle", _modelClass.getJobStatus() + " ");
            if (isRideAccepted && !onAccepted) {
                Log.e("Starting", "Accepted New");
                accepted = new Accepted();
                onCustBoard = false;
                // A booking made in this session supplies the payment mode. A resumed job passes
                // an empty one.
                if (job != null) {
                    accepted.setData(_modelClass, _pickup, _dest,
                            _modelClass.getJobNumber() + "",
                            _modelClass.getDriverName(),
                            _modelClass.getVehicleType(),
                            _modelClass.getPickUpAddress().getCompleteAddress(),
                            _dest == null ? "" : _modelClass.getDestinyAddress().getCompleteAddress(),
                            _modelClass.getVehicleRegID(),
                            _modelClass.getDistance() + "",
                            _modelClass.getJobCost() + "",
                            _modelClass.getETA() + "", job.getPaymentMode(),
                            preferenceHelper.getStringPrefrence("card_type"),
                            preferenceHelper.getStringPrefrence("card_number") + "",
                            _modelClass.getDriverPicture(), _modelClass.getCompanyPhoneNumber() + "");
                } else {
                    accepted.setData(_modelClass, _pickup, _dest,
                            _modelClass.getJobNumber() + "",
                            _modelClass.getDriverName(),
                            _modelClass.getVehicleType(),
                            _modelClass.getPickUpAddress().getCompleteAddress(),
                            _dest == null ? "" : _modelClass.getDestinyAddress().getCompleteAddress(),
                            _modelClass.getVehicleRegID(),
                            _modelClass.getDistance() + "",
                            _modelClass.getJobCost() + "",
                            _modelClass.getETA() + "", "",
                            preferenceHelper.getStringPrefrence("card_type"),
                            preferenceHelper.getStringPrefrence("card_number") + "",
                            _modelClass.getDriverPicture(), _modelClass.getCompanyPhoneNumber()+"");
                }
                // If the state is already saved the fragment is not shown and onAccepted stays
                // false, so the next snapshot builds it again.
                if (!fragmentManager.isStateSaved()) {
                    replaceTopFragment(accepted);
                    onAccepted = true;
                }
                Log.e("rideAccept", "driver" + _modelClass.getDriverLocation().getLatitude() + "," + _modelClass.getDriverLocation().getLongitude() +
                        " / pick " + _pickup.latitude + "," + _pickup.longitude);

            } else if (isRideAccepted && onAccepted) {

                if (accepted != null) {
                    accepted.updateRoute(new LatLng(_modelClass.getDriverLocation().getLatitude(), _modelClass.getDriverLocation().getLongitude()),
                            _pickup, _modelClass.getETA() + "");
                    accepted.updateData(_modelClass);
                }
            } else if (isCustOnBoard && !onCustBoard) {
                onAccepted = false;
                Log.e("Starting", "OnTrip New");
                onTripFragment = new OnTrip();

                // OnTrip details come from this session's booking first, then the job from the
                // alive poll, then the chosen places with cash and blank fare. If none of these
                // exist, setData is not called. The third case reads selectedcar, so a car must
                // have been chosen.
                if (job != null) {
                    onTripFragment.setData(_modelClass, _pickup, _dest,
                            _modelClass.getDriverName(),
                            _modelClass.getVehicleType(),
                            job.getPickupAddress(),
                            job.getDropoffAddress(),
                            _modelClass.getVehicleRegID(),
                            job.getTotalDistance(),
                            job.getTotalFare() + "",
                            _modelClass.getETA() + "",
                            job.getPaymentMode(),
                            preferenceHelper.getStringPrefrence("card_type"),
                            preferenceHelper.getStringPrefrence("card_number"),
                            _modelClass.getDriverPicture(), _modelClass.getCompanyPhoneNumber() + "", _modelClass.getTripURL());
                } else if (pendingJob != null) {
                    onTripFragment.setData(_modelClass, _pickup, _dest,
                            _modelClass.getDriverName(),
                            _modelClass.getVehicleType(),
                            pendingJob.getPickupAddress(),
                            pendingJob.getDropoffAddress(),
                            _modelClass.getVehicleRegID(),
                            pendingJob.getDistance(),
                            pendingJob.getFair() + "",
                            _modelClass.getETA() + "",
                            pendingJob.getPaymentMethod(),
                            pendingJob.getCardType(),
                            pendingJob.getCardLast4Digits(),
                            pendingJob.getDriverImage(), _modelClass.getCompanyPhoneNumber() + "", _modelClass.getTripURL());
                } else if (pickup != null && dest != null) {
                    onTripFragment.setData(_modelClass, _pickup, _dest,
                            _modelClass.getDriverName(),
                            _modelClass.getVehicleType(),
                            pickup.getAddress(),
                            dest.getAddress(),
                            _modelClass.getVehicleRegID(),
                            "",
                            "",
                            _modelClass.getETA() + "",
                            "Cash",
                            "",
                            "",
                            selectedcar.getActiveImage3(), _modelClass.getCompanyPhoneNumber() + "", _modelClass.getTripURL());
                }
                replaceTopFragment(onTripFragment);
                onCustBoard = true;
                Log.e("rideOnTrip", "driver" + _modelClass.getDriverLocation().getLatitude() + "," + _modelClass.getDriverLocation().getLongitude() +
                        " / dest " + _pickup.latitude + "," + _pickup.longitude);

            } else if (isCustOnBoard && onCustBoard) {
                if (onTripFragment != null) {
                    onTripFragment.updateRoute(new LatLng(_modelClass.getDriverLocation().getLatitude(), _modelClass.getDriverLocation().getLongitude()),
                            _dest);
                    onTripFragment.updateData(_modelClass);

                }
            } else if (isRideFinished) {
                // A finished job stops the Firebase listener and goes to rating through
                // JOB_HISTORY.
                if (jobListener != null) {
                    jobRef.removeEventListener(jobListener);
                }
                getRatingData(_modelClass.getJobNumber() + "");
            } else if (isPulled) {

                Log.e("Pulled job", "Handling");
                // A waiting job with a destination gets the full banner with markers; without one
                // the drawer is locked and only the booked banner is shown.
                if (_dest != null) {
                    showPendingSnack();
                } else {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    if (!bookedBannerShown) {
                        showBookedSnack();
                    } else {
                        findViewById(R.id.frag_container).setVisibility(View.GONE);
                    }
                }
            } else if (isCanceled) {
                // Cancellation clears the saved job so checkJobForRate will not resume it, then
                // restarts this activity.
                if (jobListener != null) {
                    jobRef.removeEventListener(jobListener);
                }
                pendingJob = null;
                _modelClass = null;
                _pickup = null;
                _dest = null;
                preferenceHelper.setStringPrefrence("thisJOb", "");
                Toast.makeText(this, "Your ride has been Cancelled", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, Home2.class));
                finishAffinity();


            }
        }

    }

    /**
     * The OnTrip fragment is kept so later snapshots can update its route and data.
     */
    OnTrip onTripFragment = null;
    /**
     * Number of the job being watched. It doubles as the cancel target and as the guard against
     * attaching the same job twice.
     */
    String cancelJobNumber;

    /**
     * Starts watching one job's Firebase node and routes every change through handleJob. The info
     * icon with the cancel option appears 60 seconds (1000 × 60 ms) after attaching.
     */
    private void addjobtoFirebase(String jobNumber) {

        if (Objects.equals(cancelJobNumber, jobNumber)) {
            return;
        }

        new Handler().postDelayed(() -> findViewById(R.id.iv_info).setVisibility(View.VISIBLE), 1000 * 60);
        cancelJobNumber = jobNumber;

        Log.e("Listening to ", "Firebase /" + jobNumber);
        jobRef = database.getReference().child("Jobs").child(jobNumber);
        isFound = false;
        isCustOnBoard = false;
        isRideAccepted = false;
        isCanceled = false;
        jobListener = jobRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                Log.e("Job Data Changed", "");

                // All stage flags are cleared for each snapshot, so only the status in this
                // snapshot decides the stage.
                isFound = false;
                isCustOnBoard = false;
                isRideAccepted = false;
                isCanceled = false;
                isRideFinished = false;

                // Ignores a missing node and any snapshot whose key is not the watched job number.
                if (!dataSnapshot.exists() || !Objects.requireNonNull(dataSnapshot.getKey()).equals(jobNumber)) {
                    return;
                }
                JobCreateModel jData = JsonHelpers.convertToModelClass(dataSnapshot.getValue(), JobCreateModel.class);

                if (jData.getJobStatus() != null && jData.getJobStatus().equalsIgnoreCase("CCPending")) {

                    // Card payment pending: the ride state is left unchanged

                } else if (jData.getJobStatus() != null && jData.getJobStatus().equalsIgnoreCase("Accepted")) {
                    isRideAccepted = true;
                    onTrip = true;
                    isPulled = false;

                    // On the first accept, the back handling runs and the top container is hidden
                    // before handleJob adds the Accepted fragment.
                    if (!onAccepted) {
                        onBackPressed();
                        if (confirmFragment != null) {
                            confirmFragment.onDetach();
                        }
                        findViewById(R.id.top_fragment_container).setVisibility(View.GONE);
                    }

                } else if (jData.getJobStatus() != null && jData.getJobStatus().equalsIgnoreCase("Waitforcustomer")) {
                    // Once a trip is under way this status returns before the snapshot is stored,
                    // so handleJob is not run and the screen keeps the previous snapshot.
                    if (onTrip) {
                        return;
                    }
                    isRideAccepted = true;
                    isPulled = false;
                    onTrip = true;
                } else if (jData.getJobStatus() != null && (jData.getJobStatus().equalsIgnoreCase("Custonboard") || jData.getJobStatus().equalsIgnoreCase("IGNORE"))) {
                    isCustOnBoard = true;
                    isPulled = false;
                    onTrip = true;
                } else if (jData.getJobStatus() != null && jData.getJobStatus().equalsIgnoreCase("Canceled")) {
                    onTrip = false;
                    isCanceled = true;
                    isPulled = false;
                } else if (jData.getJobStatus() != null && jData.getJobStatus().equalsIgnoreCase("AcceptCost")) {
                    isRideFinished = true;
                    isPulled = false;
                    onTrip = false;
                } else if (jData.getJobStatus() != null && jData.getJobStatus().equalsIgnoreCase("DestReached")) {
                    isRideFinished = true;
                    isPulled = false;
                    onTrip = false;
                } else if (jData.getJobStatus() != null && (jData.getJobStatus().equalsIgnoreCase("Pulled")
                        || jData.getJobStatus().equalsIgnoreCase("ConfirmPending")
                        || jData.getJobStatus().equalsIgnoreCase("PendingLate")
                        || jData.getJobStatus().equalsIgnoreCase("NoAnswer")
                        || jData.getJobStatus().equalsIgnoreCase("Rejected")
                        || jData.getJobStatus().equalsIgnoreCase("Pending"))) {
                    // Waiting statuses also clear the fragment flags, so a job that is accepted
                    // again builds fresh Accepted and OnTrip fragments.
                    isPulled = true;
                    onAccepted = false;
                    onCustBoard = false;
                    onTrip = false;
                }
                isFound = true;

                // A status not listed here sets no flag; handleJob still runs with the new
                // snapshot.
                _modelClass = jData;

                handleJob();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });
    }

    /**
     * Returns the screen to the empty pickup step. It clears both ends, the markers, the route,
     * the date and time, the stops and the fare state, shows the base controls and unlocks the
     * drawer. With a fix it sets the pickup to the user's position and moves to the destination
     * step.
     */
    void showClearBase() {
        tv_schedule.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_menu).setVisibility(View.VISIBLE);

        findViewById(R.id.container_queue).setVisibility(View.GONE);

        findViewById(R.id.container_booked).setVisibility(View.GONE);
        findViewById(R.id.container_dest).setVisibility(View.GONE);


        pickup = null;
        _pickup = null;
        futureRide = false;
        dest = null;
        pickSet = false;
        destSet = false;
        timeStr = "";
        btn_back.setVisibility(View.GONE);

        if (marker_user_location != null) {
            marker_user_location.remove();
            marker_user_location = null;
        }

        if (marker_dest != null) {
            marker_dest.remove();
            marker_dest = null;
        }

        if (marker_pickup != null) {
            marker_pickup.remove();
            marker_pickup = null;
        }

        dateStr = "";
        findViewById(R.id.container_via).setVisibility(View.GONE);
        findViewById(R.id.container_date).setVisibility(View.GONE);
        findViewById(R.id.container_time).setVisibility(View.GONE);
        findViewById(R.id.btnbacktoLocation).setVisibility(View.VISIBLE);

        btn_confirm.setText("Confirm Pickup");
        btn_confirm.setVisibility(View.GONE);

        _dest = null;
        moved = false;
        selectedHourOfDay = 0;
        selectedMinute = 0;
        selectedDate = null;
        fareReceived = false;
        ((TextView) findViewById(R.id.tv_date)).setTextColor(getResources().getColor(R.color.font_1));
        ((TextView) findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.font_1));
        ((TextView) findViewById(R.id.tv_time)).setText("Pickup Time");
        ((TextView) findViewById(R.id.tv_date)).setText("Pickup Date");
        ((TextView) findViewById(R.id.tv_added_vias)).setText("No in-ride stop");

        if (mMap != null) {
            if (polyline != null) {
                polyline.clearPolyline();
            }
        }
        if (mMap != null) {
            mMap.clear();
        }
        // A placeholder that the next branch replaces with the user's address when a fix exists.
        et_pickup.setText("Where to pick from?");
        if (userLocation != null) {
            et_pickup.setText(LocationsHelper.getCurrentAddress(userLocation.getLatitude(), userLocation.getLongitude(), this));
            moveCameraToUser(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
        }
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Stops live in a shared list in MainActivity, so they are cleared here as well.
        MainActivity.clearVia();
        et_destination.setText("Where are you heading?");
        tvTitle.setText("Add a Pickup Point");

        findViewById(R.id.container_date).setVisibility(View.GONE);
        findViewById(R.id.container_dest).setVisibility(View.GONE);
        findViewById(R.id.container_time).setVisibility(View.GONE);
        findViewById(R.id.chng_dest).setVisibility(View.GONE);
        rv_car_list.setVisibility(View.GONE);
        btn_back.setVisibility(View.GONE);
        btn_reset.setVisibility(View.GONE);
        findViewById(R.id.et_address).setVisibility(View.VISIBLE);
        Log.e("Base", "Shown");
        if (userLocation != null) {
            directToDest();
        }

        try {
            // popBackStack is asynchronous, so the entry count does not drop during the loop, and
            // one pop is queued for each entry.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user to this app's system settings page to grant location; the dialog has no
     * dismiss button.
     */
    private void showPermissionDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.logout_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_accept = dialog.findViewById(R.id.tv_accept);
        tv_accept.setText("Allow in Settings");

        TextView tv_title = dialog.findViewById(R.id.tv_text);
        tv_title.setText(getString(R.string.app_name) + " requires your device location, please allow location permission in settings");
        tv_title.setGravity(Gravity.CENTER);

        dialog.findViewById(R.id.tv_reject).setVisibility(View.GONE);

        tv_accept.setOnClickListener(v -> {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the last snapshot again after the activity returns, for example after rating or
        // trips screens, then checks for updates and resumes location updates that onPause
        // stopped.
        handleJob();
        checkUpdate();
        easyWayLocation.startLocation();

    }

    /**
     * A rebook intent fills both ends from extras, with 0.0 when a coordinate is missing. It
     * checks the pickup zone and, unless the destination is marked for later, goes straight to the
     * vehicle step and fetches fares.
     */
    private void getIntentData() {
        if (getIntent().hasExtra("ride_rebook")) {
            _pickup = new LatLng(getIntent().getDoubleExtra("pickup_latitude", 0.0), getIntent().getDoubleExtra("pickup_longitude", 0.0));
            pickup = new SavedPlacesModel();
            pickup.setAddress(getIntent().getStringExtra("pick_up_address"));
            pickSet = true;
            validateZone(_pickup);
            pickup.setLat(_pickup.latitude + "");
            pickup.setLng(_pickup.longitude + "");
            et_pickup.setText(pickup.getAddress());
            findViewById(R.id.container_dest).setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.GONE);
            tvTitle.setText("Add a destination");
            et_pickup.setText(pickup.getAddress());
            findViewById(R.id.container_dest).setVisibility(View.VISIBLE);
            tvTitle.setText("Add a destination");
            tv_schedule.setVisibility(View.INVISIBLE);

            dest = new SavedPlacesModel();
            _dest = new LatLng(getIntent().getDoubleExtra("dropoff_latitude", 0.0), getIntent().getDoubleExtra("dropoff_longitude", 0.0));
            destSet = true;
            dest.setLat(_dest.latitude + "");
            dest.setLng(_dest.longitude + "");
            dest.setAddress(getIntent().getStringExtra("drop_off_address"));
            // For rebooks of a trip without a destination the destination is stored, but its text,
            // the vehicle step and the fare lookup are skipped.
            if (!getIntent().getBooleanExtra("destination_later", false)) {
                et_destination.setText(dest.getAddress());
                _dest = new LatLng(Double.parseDouble(dest.getLat()), Double.parseDouble(dest.getLng()));
                findViewById(R.id.chng_dest).setVisibility(View.VISIBLE);
                tvTitle.setText("Choose a vehicle");
                findViewById(R.id.container_via).setVisibility(View.GONE);
                getCarsWithFare();
            }
        }
    }

    /**
     * Runs the checks before fares are fetched, in this order: pickup zone, date, time, the
     * 30-minute rule for a future ride, then both ends and their field texts. Only then does it
     * call getCarsWithFare; the booking itself is made in ConfirmRide.
     */
    private void startBooking() {
        if (_pickup != null && !pickupOk) {
            Snackbar snackbar = Snackbar.make(btn_confirm, "We are not operating in selected pickup area.", Snackbar.LENGTH_LONG);
            Toast t = Toast.makeText(this, "We are not operating in selected pickup area.", Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);
            snackbar.show();
            t.show();
            return;
        }
        if (futureRide) {
            if (dateStr == null || dateStr.isEmpty()) {
                ((TextView) findViewById(R.id.tv_date)).setTextColor(getResources().getColor(R.color.red));
                UIHelper.showLongToastInCenter(this, "Select booking date first");
                initDatePicker();
                return;
            }
            if (timeStr == null || timeStr.isEmpty()) {
                ((TextView) findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.red));
                UIHelper.showLongToastInCenter(this, "Select booking time first");
                initTimePicker();
                return;
            }

            if (!validDateTime()) {
                return;
            }
        }
        if (_pickup == null || et_pickup.getText().toString().isEmpty()) {
            return;
        }
        if (_dest == null || et_destination.getText().toString().isEmpty()) {
            return;
        }

        getCarsWithFare();

    }

    /**
     * Only a ride for today is checked: its time must be after now plus 30 minutes. At 14:45 this
     * passes hour 14 and minute 75 to DateHelper.isTimeAfter. A failure clears timeStr and reopens
     * the time picker.
     */
    private boolean validDateTime() {
        Date date_now = new Date();

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (selectedDate == null) {
            return false;
        }
        if (DateHelper.isSameDay(selectedDate, date_now)) {

            if (!DateHelper.isTimeAfter(hour, (minute + 30), selectedHourOfDay, selectedMinute)) {
                ((TextView) findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.red));
                ((TextView) findViewById(R.id.tv_time)).setText("Select 30 minutes or later from now");
                initTimePicker();
                timeStr = "";
                UIHelper.showShortToastInCenter(this, "Selected Time should be at least 30 minutes ahead from now.");
                return false;
            }
        }
        return true;

    }


    public void initDatePicker() {

        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this::onDateSet, now.get(Calendar.YEAR),  // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection [January=0, December=11
                now.get(Calendar.DAY_OF_MONTH)); // Initial day selection
        dpd.setTitle("Select date to schedule ride");
        // Dates can be picked from today up to 30 days ahead.
        dpd.setMinDate(now);

        Calendar maxDate = Calendar.getInstance();
        // Calendar rolls an overflowing day into the next month, so the 20th plus 30 in a 31-day
        // month becomes the 19th of the next month.
        maxDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH) + 30); // Maximum days for one month in advance

        dpd.setMaxDate(maxDate);

        dpd.setAccentColor(getResources().getColor(R.color.colorAccent));

        dpd.show(getSupportFragmentManager(), "DatePicker");

    }

    /**
     * The calendar keeps the current time of day, so choosing today gives a moment just after
     * date_now and passes the past-date check; only earlier days are refused. It stores a display
     * date ("dd MMM yyyy") and the request date ("dd/MM/yyyy"), then asks for a time or goes on to
     * booking.
     */
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Date date_now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date date = cal.getTime();

        if (date.before(date_now)) {
            ((TextView) findViewById(R.id.tv_date)).setTextColor(getResources().getColor(R.color.red));
            UIHelper.showShortToastInCenter(this, "Selected Date is in Past");
        } else {
            selectedDate = date;
            String formated_time = new SimpleDateFormat("dd MMM yyyy").format(cal.getTime());
            String dateformated = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
            ((TextView) findViewById(R.id.tv_date)).setText(formated_time);

            displayDate = formated_time;
            dateStr = dateformated;
            if (timeStr == null || timeStr.isEmpty()) {
                initTimePicker();
            } else {
                startBooking();
            }
        }
    }

    private void initTimePicker() {
        // Passing false opens the picker in 12-hour mode; it starts at the current time.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this::onTimeSet, false);

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        tpd.setInitialSelection(hour, minute);

        tpd.setAccentColor(getResources().getColor(R.color.colorAccent));
        tpd.setTitle("Select 30+ minutes later from now");
        tpd.show(getSupportFragmentManager(), "TimePicker");

    }

    /**
     * A date must come first. For today the time must be more than 30 minutes ahead, otherwise
     * timeStr is cleared. An accepted time is stored as display text ("hh:mm a") and request text
     * ("HH:mm:ss"); 14:05 gives "02:05 PM" and "14:05:ss", where ss is the current second, since
     * set() leaves seconds untouched.
     */
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        if (selectedDate == null) {
            UIHelper.showShortToastInCenter(this, "Select Date First");
            initDatePicker();
        } else {
            java.util.Calendar calendar = java.util.Calendar.getInstance();

            Date date_now = new Date();

            selectedMinute = minute;
            selectedHourOfDay = hourOfDay;

            if (DateHelper.isSameDay(selectedDate, date_now)) {

                if (!DateHelper.isTimeAfter(calendar.get(Calendar.HOUR_OF_DAY), (calendar.get(Calendar.MINUTE) + 30), hourOfDay, minute)) {
                    ((TextView) findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.red));
                    ((TextView) findViewById(R.id.tv_time)).setText("Select 30 minutes or later");
                    timeStr = "";
                    UIHelper.showShortToastInCenter(this, "Selected Time should be at least 30 minutes ahead than the current time.");
                } else {
                    Calendar finalDateTime = java.util.Calendar.getInstance();
                    finalDateTime.set(finalDateTime.get(Calendar.YEAR), finalDateTime.get(Calendar.MONTH), finalDateTime.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                    String formated_time = new SimpleDateFormat("hh:mm a").format(finalDateTime.getTime());
                    String timeformatted = new SimpleDateFormat("HH:mm:ss").format(finalDateTime.getTime());
                    displayTime = formated_time;
                    ((TextView) findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.font_1));
                    ((TextView) findViewById(R.id.tv_time)).setText(formated_time);
                    timeStr = timeformatted;
                    // Booking goes on only when both ends are known; otherwise the time is kept
                    // for startBooking later.
                    if (dateStr != null && !dateStr.isEmpty() && _pickup != null && _dest != null) {
                        startBooking();
                    }
                }
            } else {
                Calendar finalDateTime = java.util.Calendar.getInstance();
                finalDateTime.set(finalDateTime.get(Calendar.YEAR), finalDateTime.get(Calendar.MONTH), finalDateTime.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                String formated_time = new SimpleDateFormat("hh:mm a").format(finalDateTime.getTime());
                String timeformated = new SimpleDateFormat("HH:mm:ss").format(finalDateTime.getTime());
                displayTime = formated_time;
                ((TextView) findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.font_1));
                ((TextView) findViewById(R.id.tv_time)).setText(formated_time);
                timeStr = timeformated;
                if (dateStr != null && !dateStr.isEmpty() && _pickup != null && _dest != null) {
                    startBooking();
                }
            }
        }
    }

    @Override
    public void locationOn() {
        Log.e("Location Services", "are running");
    }

    /**
     * Each fix updates userLocation. Without a pickup, the fix becomes the pickup. While the
     * camera has not moved and the map is ready, each fix sets the pickup again and recenters.
     */
    @Override
    public void currentLocation(Location location) {
        userLocation = location;
        if (_pickup == null) {
            et_pickup.setText(LocationsHelper.getCurrentAddress(location.getLatitude(), userLocation.getLongitude(), this));
            directToDest();
        }
        if (mMap != null && !moved && userLocation != null) {
            directToDest();
        }
    }

    /**
     * Sets the pickup to the user's position and jumps to the destination step, running the zone
     * check and the ETA request. Callers must make sure userLocation is not null.
     */
    void directToDest() {
        et_pickup.setText(LocationsHelper.getCurrentAddress(userLocation.getLatitude(), userLocation.getLongitude(), this));
        moveCameraToUser(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
        _pickup = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        findViewById(R.id.container_dest).setVisibility(View.VISIBLE);
        tvTitle.setText("Add a destination");
        btn_confirm.setVisibility(View.GONE);
        et_pickup.setText(LocationsHelper.getCurrentAddress(_pickup.latitude, _pickup.longitude, this));
        validateZone(_pickup);
        getETA(_pickup.latitude + "," + _pickup.longitude);
    }

    @Override
    public void locationCancelled() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        easyWayLocation.endUpdates();

    }


    /**
     * Request code under which the immediate update flow reports back to onActivityResult.
     */
    private static final int RC_APP_UPDATE = 101;
    AppUpdateManager mAppUpdateManager;

    /**
     * Asks Play for an update. An allowed immediate update starts the blocking flow, and a
     * download already finished is installed. Any other state falls back to the backend version
     * check.
     */
    private void checkUpdate() {

        // The listener of the previous check's manager is taken off before a new one is made.
        if (mAppUpdateManager != null)
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        mAppUpdateManager.registerListener(installStateUpdatedListener);
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // The result arrives in `onActivityResult` under `RC_APP_UPDATE`.
                    mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, Home2.this, RC_APP_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                mAppUpdateManager.completeUpdate();
            } else {
                checkAppVersionFromBackend();
                Log.e(TAG, "checkForAppUpdateAvailability: something else");
            }
        });

    }

    private void checkAppVersionFromBackend() {
        if (serviceHelper != null) {
            serviceHelper.enqueueCall(webService.getAppVersion(preferenceHelper.getUserToken()), "APP_VERSION", false);
        }
    }

    String TAG = "ERROR_UPDATE";
    /**
     * Installs as soon as the download is finished, and removes itself once the install is
     * reported.
     */
    InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(@NonNull InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                mAppUpdateManager.completeUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                if (mAppUpdateManager != null) {
                    mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                }

            } else {
                Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_APP_UPDATE:
                // A cancelled or failed immediate update runs the check again, which can start the
                // flow once more.
                if (resultCode != RESULT_OK) {
                    Log.e(TAG, "onActivityResult: app download failed");
                    checkUpdate();
                }
                break;
            case 5:
                // Any other request with code 5 is handed to EasyWayLocation.
                easyWayLocation.onActivityResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the job listener and the update listener, and drops the pending cab, fare-retry
        // and alive-job tasks, so none of them runs after this activity is gone.
        if (jobListener != null) {
            jobRef.removeEventListener(jobListener);
        }
        if (mAppUpdateManager != null)
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);


        if (jobAlive != null) {
            jobAlive.removeCallbacksAndMessages(null);
        }
        if (driverUpdateTask != null) {
            driverUpdateTask.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Schedules one alive-job request on jobAlive unless a trip is under way. Each response
     * schedules the next one, so an onTrip at that moment ends the polling.
     */
    private void checkAliveJob(long delay) {
        if (!onTrip)
            jobAlive.postDelayed(serviceRun = () -> {
                if (serviceHelper != null) {
                    serviceHelper.enqueueCall(webService.GetJobAlive(preferenceHelper.getUserToken()), "Job_Alive", false);
                }
            }, delay);
    }

    /**
     * Removes all three markers, draws the pickup marker labelled with the previous ETA (or the
     * address for a future ride), then asks for a new ETA. Needs _pickup to be set, since the
     * marker is placed there. The RIDE_ETA branch relabels the marker when the answer arrives.
     */
    void getETA(String current_location) {

        if (marker_user_location != null) {
            marker_user_location.remove();
            marker_user_location = null;
        }

        if (marker_dest != null) {
            marker_dest.remove();
            marker_dest = null;
        }

        if (marker_pickup != null) {
            marker_pickup.remove();
            marker_pickup = null;
        }
        View v_pickup_marker = View.inflate(this, R.layout.marker_current, null);

        Log.e("RideETA", rideETA + "");
        if (!futureRide) {
            ((TextView) v_pickup_marker.findViewById(R.id.tvMyLoc)).setText("Arrive in " + (int) rideETA + " min");
        } else {
            ((TextView) v_pickup_marker.findViewById(R.id.tvMyLoc)).setText(LocationsHelper.getCurrentAddress(_pickup.latitude, _pickup.longitude, this));
        }
        Bitmap myBitmap1 = Utilities.createDrawableFromView(this, v_pickup_marker);
        if (mMap != null)
            marker_pickup = mMap.addMarker(new MarkerOptions().position(_pickup)
                    .icon(BitmapDescriptorFactory.fromBitmap(myBitmap1)));

        serviceHelper.enqueueCall(webService.GetRideETA(new ETARequest(current_location), preferenceHelper.getUserToken()), "RIDE_ETA", false);
    }

    /**
     * The Company_Info response cleans the text fields and stores them together with the logging
     * flag.
     */
    void getCompanyInfo() {
        serviceHelper.enqueueCall(webService.getCompanyInfo(preferenceHelper.getUserToken()), "Company_Info", false);
    }

    /**
     * Passes the install-day, launch-count and reminder thresholds to GNTReviewManager, which
     * decides whether the rating dialog is shown.
     */
    void showRateUS() {
        GNTReviewManager.with(this)
                .setInstallDays(3)
                .setLaunchTimes(5)
                .setRemindInterval(3)
                .setDebug(false)
                .monitor();

        // Show a dialog if meets conditions
        GNTReviewManager.showRateDialogIfMeetsConditions(this);
    }
}
