/*
 * Shows a rider the cab assigned to their booking: driver, car, plate, fare, ETA, payment text,
 * car photo, and a map marking the driver and the pickup point. Callers push data in through
 * setData, updateData and updateRoute. populateView fills the text views only after bindView has
 * set viewCreated, and onCreateView calls it again so data given before the view existed still
 * appears. The map arrives later in onMapReady, and drawRoute does nothing until then. Cancelling
 * goes through a confirmation dialog to a web call whose listener, on success or failure, closes
 * the activity stack and opens Home2.
 */
package com.dravoria.csandroidx.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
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
import com.dravoria.csandroidx.activities.ride.Home2;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.JobCancelRequest;
import com.dravoria.csandroidx.models.JobCreateModel;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.Utilities;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.Objects;

public class Accepted extends Fragment implements OnMapReadyCallback
{
    TextView tv_plate_num,tv_dest,tv_driver_name,tv_eta,tv_distance,tv_car_name;
    TextView tv_payment,tv_pick,tv_price,tv_title,tv_cancel_ride;
    View v;
    Button btn_call_driver;
    Marker marker_pickup,marker_driver,marker_dest;
    ImageView iv_car;
    /**
     * Display strings are kept here between setData/updateData and populateView, so they survive
     * until the view is bound.
     */
    String driverName,carName,pickup,dest,plateNum,distance,price,eta,payment;
    String cardType,cardNum,imageURL;
    private String driverPhone;
    private ImageLoader imageLoader;
    /**
     * driverLocation is set only by updateRoute. While it is null, drawRoute centres the camera on
     * the job model's driver location instead. _pickUp is the route end that onMapReady uses.
     */
    LatLng driverLocation,_pickUp,_dest;
    String cancelJobNumber;
    /**
     * Set to true at the end of bindView. populateView returns early while it is false, so setData
     * can be called before the view exists.
     */
    boolean viewCreated;
    JobCreateModel _modelClass;
    /**
     * Endpoints of the last drawn route. drawRoute compares new coordinates against them to skip
     * redraws when nothing has changed.
     */
    double startLat,startLng,endLat,endLng;



    /**
     * Stores every value first and only then calls populateView, so the text views are filled now
     * if they are bound, or later from onCreateView. The job number is turned into a string with
     * "" + so the cancel request can carry it.
     */
    public void setData(JobCreateModel job, LatLng pickup,
                        LatLng dest, String jobNumber,
                        String driverName, String carName,
                        String pickUpAddress, String destAddress,
                        String plateNum, String distance,
                        String price, String eta, String payment,
                        String card, String cardNum,String imageURL,
                        String driverPhone)
    {
        this.driverName=driverName;
        this.carName=carName;
        this.pickup=pickUpAddress;
        this.dest=destAddress;
        this.plateNum=plateNum;
        this.distance=distance;
        this.price=price;
        this.eta=eta;
        this.payment=payment;
        this.imageURL=imageURL;
        this.driverPhone=driverPhone;
        this.cancelJobNumber=""+job.getJobNumber();
        this._modelClass=job;
        this._pickUp=pickup;
        this._dest=dest;
        this.cardNum=cardNum;
        this.cardType=card;
        populateView();
    }

    /**
     * Payment text works like this: "Account" in any case shows "Post Paid"; any other non-null
     * value except "cash" shows the card number followed by the card type; "cash" or null shows
     * payment as it is. The price gets a "£ " prefix, the ETA " Min" and the distance " mi", so an
     * eta of 5 shows "5 Min".
     */
    private void populateView()
    {
       if (!viewCreated)
           return;
       tv_price.setText("£ "+price);
       tv_title.setText("We have sent you a cab.");
       tv_pick.setText(pickup);
       tv_plate_num.setText(plateNum);
       if(payment!=null && payment.equalsIgnoreCase("Account")){
           tv_payment.setText("Post Paid");
       }else if(payment!=null && !payment.equalsIgnoreCase("cash")){
           tv_payment.setText(cardNum+" "+cardType);
       }else {
           tv_payment.setText(payment);
       }
       tv_eta.setText(eta+" Min");
       tv_driver_name.setText(driverName);
       tv_dest.setText(dest);
       tv_car_name.setText(carName);
       tv_distance.setText(distance+" mi");
        // The shared ImageLoader must be configured before use, so it is initialised here once if
        // nothing has done so yet.
        if(!imageLoader.isInited())
        {
            Utilities.initImageLoader(requireContext(),imageLoader);
        }

        // Backslashes in the URL become forward slashes, e.g. img\car.png becomes img/car.png.
        if(imageURL!=null)
        {
            imageURL=imageURL.replace("\\","/");
        }
        // imageLoaded is set on completion or failure, so later populateView calls from updateData
        // don't start the download again. A cancelled load leaves it false, which allows a retry.
        if(!imageLoaded)
        {
            imageLoader.displayImage(imageURL, iv_car, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    view.setBackgroundResource(R.drawable.car_placeholder);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageLoaded = true;
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageLoaded = true;
                    iv_car.setImageBitmap(loadedImage);
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });

        }
    }

    /**
     * Refreshes only price, distance and ETA, plus the stored model, which drawRoute also reads
     * for its camera fallback. All other fields keep their setData values.
     */
    public void updateData(JobCreateModel job)
    {
        this._modelClass=job;
        this.price=job.getJobCost()+"";
        this.distance=job.getDistance()+"";
        this.eta=job.getETA()+"";
        populateView();
    }


    public static Accepted newInstance()
    {
        return new Accepted();
    }

    /**
     * Records the driver's latest position before drawing, so drawRoute centres the camera on it
     * rather than on the model's stored position.
     */
    public void updateRoute(LatLng latLng,LatLng pickup,String eta)
    {
        this.driverLocation=latLng;
        Log.e("RouteUpdate",latLng.latitude+"/"+latLng.longitude +"  :  "+pickup.latitude+"/"+pickup.longitude);
        drawRoute(latLng,pickup,eta);
    }


    private ServiceHelper serviceHelper;
    private WebService webService;
    /**
     * Both outcomes end the same way: finishAffinity closes this activity and those below it in
     * the task, and Home2 is started fresh. Only success shows the cancellation toast.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {

            UIHelper.showLongToastInCenter(requireContext(), "Your ride is cancelled");
            requireActivity().finishAffinity();
            startActivity(new Intent(getContext(), Home2.class));
        }

        @Override
        public void ResponseFailure(Object result, String tag) {

            requireActivity().finishAffinity();
            startActivity(new Intent(getContext(), Home2.class));
        }
    };
    BasePreferenceHelper preferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imageLoader=ImageLoader.getInstance();
        preferenceHelper=new BasePreferenceHelper(getContext());
        // The null checks mean each of these is built once per fragment instance. The helper
        // routes call results to responseListener.
        if (webService == null) {
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(getContext(),
                    "https://rides-api.example/api/");
        }
        if (serviceHelper == null) {
            serviceHelper = new ServiceHelper(getActivity(), responseListener);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindView must run before populateView, because it assigns the views and sets
        // viewCreated.
        View view=inflater.inflate(R.layout.fragment_on_trip,container,false);
        bindView(view);
        populateView();
        v=view;
        Fragment mapFrag=getChildFragmentManager().findFragmentById(R.id.map);
        // If the layout has no map fragment, requireNonNull throws and the exception is printed.
        // mMap then stays null, so every drawRoute call returns early.
        try {
            Objects.requireNonNull(mapFrag);
            ((SupportMapFragment) mapFrag).getMapAsync(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return view;
    }

    private void bindView(View v)
    {
        tv_car_name=v.findViewById(R.id.car_name);
        tv_dest=v.findViewById(R.id.tv_dest);
        tv_cancel_ride=v.findViewById(R.id.tv_cancel_ride);
        tv_distance=v.findViewById(R.id.tv_distance);
        tv_driver_name=v.findViewById(R.id.tv_driver_name);
        tv_eta=v.findViewById(R.id.tv_eta);
        tv_payment=v.findViewById(R.id.tv_payment);
        tv_title=v.findViewById(R.id.tv_head);
        tv_plate_num=v.findViewById(R.id.tv_plate_num);
        tv_pick=v.findViewById(R.id.tv_pick);
        tv_price=v.findViewById(R.id.tv_price);
        iv_car=v.findViewById(R.id.iv_driver);
        tv_cancel_ride.setText("Cancel ride");
        btn_call_driver=v.findViewById(R.id.btn_call_driver);
        btn_call_driver.setText("Call Driver");
        // With no driver number, the company phone number from preferences is used instead. The
        // dialer opens with "tel:", a leading "0" and the stored number. ACTION_DIAL only
        // pre-fills the dialer, so the user still places the call and no call permission is
        // needed.
        btn_call_driver.setOnClickListener(vv -> {
            if (driverPhone == null || driverPhone.isEmpty())
                driverPhone = preferenceHelper.getCompanyData().getPhoneNumber();
            final Dialog dialog = new Dialog(requireContext());
            dialog.setContentView(R.layout.logout_dialog);

            TextView tvText = dialog.findViewById(R.id.tv_text);
            TextView btnAccept = dialog.findViewById(R.id.tv_accept);
            TextView btnReject = dialog.findViewById(R.id.tv_reject);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tvText.setText("You will be directed to phone app for call");
            btnAccept.setText("Yes, continue to call");
            btnReject.setText("Cancel");
            btnAccept.setOnClickListener(vvz -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "0" + driverPhone));
                startActivity(intent);
            });
            btnReject.setOnClickListener(vz -> dialog.dismiss());
            dialog.show();
        });
        tv_cancel_ride.setOnClickListener(vv -> cancelRide());
        viewCreated=true;
    }

    /**
     * Confirmation step. Only the accept button sends the cancel request, tagged "CAB_JOB_CANCEL",
     * with the saved job number and user token. The result goes to responseListener.
     */
    private void cancelRide()
    {
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.logout_dialog);

        TextView tvText = dialog.findViewById(R.id.tv_text);
        TextView btnAccept = dialog.findViewById(R.id.tv_accept);
        TextView btnReject = dialog.findViewById(R.id.tv_reject);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvText.setText("Are you sure to cancel ride?");
        btnAccept.setText("Yes, Cancel ride");
        btnReject.setText("No");
        btnAccept.setOnClickListener(v -> {
            Log.e("cancelling job",cancelJobNumber+"");
            serviceHelper.enqueueCall(webService.cancelJob(new JobCancelRequest(cancelJobNumber),
                    preferenceHelper.getUserToken()), "CAB_JOB_CANCEL", true);
        });
        btnReject.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private GoogleMap mMap;
    boolean imageLoaded=false;
    public Accepted() {

    }

    /**
     * Set only in onMapReady after the first route is drawn from the job model. Until then,
     * drawRoute always redraws.
     */
    boolean trackLoaded;

    /**
     * Applies the raw map style, then draws the first route from the model's driver location to
     * the pickup point if setData has already run. A missing style resource throws before the
     * route is drawn and is only logged. A style that fails to parse just logs.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap=googleMap;
        try
        {
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.cs_map));
            if (_modelClass!=null)
            {
                drawRoute(new LatLng(_modelClass.getDriverLocation().getLatitude(),_modelClass.getDriverLocation().getLongitude()),_pickUp,eta);
                trackLoaded=true;
            }
            if (!success) {
                Log.e("MAP_Style", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MAP_Style", "Can't find style. Error: ", e);
        }
    }

    /**
     * Each call removes the previous three markers before adding new ones, so the map holds one of
     * each at a time. The ETA label marker and the cab icon both sit at the driver position, while
     * the marker built from marker_destination sits at the pickup point.
     */
    private void drawRoute(LatLng driverLocation,LatLng pickupLocation,String eta)
    {
        if(mMap==null)
            return;

        // Once tracking is loaded, only redraw when start or end differ from the stored points
        if (trackLoaded)
        {
            // The comparison uses exact double equality, so a change in any of the four
            // coordinates forces a full redraw.
            if (startLat==driverLocation.latitude && startLng==driverLocation.longitude
                    && endLat==pickupLocation.latitude && endLng==pickupLocation.longitude )
                return;
        }
        startLat=driverLocation.latitude; startLng=driverLocation.longitude;
        endLat=pickupLocation.latitude; endLng=pickupLocation.longitude;

        // The ETA label layout is rendered to a bitmap for the marker icon; an eta of "4" shows
        // "Arriving in 4 min".
        View etaView = View.inflate(requireContext(), R.layout.marker_current, null);
        ((TextView) etaView.findViewById(R.id.tvMyLoc)).setText("Arriving in " + eta + " min");
        Bitmap bitmap = Utilities.createDrawableFromView(requireContext(), etaView);
        if (marker_pickup != null)
            marker_pickup.remove();
        marker_pickup = mMap.addMarker(new MarkerOptions()
                .position(driverLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

        if (marker_driver != null)
            marker_driver.remove();
        // The cab drawable is scaled without filtering to 60 pixels wide by 100 high before it
        // becomes the driver icon.
        Bitmap driver_icon=((BitmapDrawable) getResources().getDrawable(R.drawable.cab)).getBitmap();
        int height = 100;
        int width = 60;
        Bitmap smallMarker = Bitmap.createScaledBitmap(driver_icon, width, height, false);
        marker_driver = mMap.addMarker(new MarkerOptions()
                .position(driverLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));

        View destView = View.inflate(requireContext(), R.layout.marker_destination, null);
        Bitmap destBitmap = Utilities.createDrawableFromView(requireContext(), destView);
        if (marker_dest != null)
            marker_dest.remove();
        marker_dest = mMap.addMarker(new MarkerOptions()
                .position(pickupLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(destBitmap)));

        // Zoom level 16 on the driver. moveCamera jumps there at once, then animateCamera runs a
        // 2000 ms animation to the same target.
        CameraUpdate cameraUpdate=null;
        if (this.driverLocation==null)
        {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(_modelClass.getDriverLocation().getLatitude(), _modelClass.getDriverLocation().getLongitude()), 16);
        }
        else {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(this.driverLocation, 16);
        }

        mMap.moveCamera(cameraUpdate);
        mMap.animateCamera(cameraUpdate,2000,null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("Accepted View","Detached");

    }
}
