/*
 * Fragment shown while a booked ride waits for a driver. It centres a fixed, styled map on the
 * pickup point, polls the server for the rider's place in the job queue, and lets the rider cancel
 * the job. onCreateView sends the first queue request. Each successful JOBS_IN_QUEUE response then
 * schedules the next one a minute later through startWaitTimer, so polling repeats until a request
 * fails or the view is destroyed. onCreate builds webService, serviceHelper and preferenceHelper
 * before onCreateView uses them. The isActive flag stops late responses and timers from acting
 * once the view is gone.
 */
package com.dravoria.csandroidx.activities.ride;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.JobCancelRequest;
import com.dravoria.csandroidx.models.JobQueueModel;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;

import java.util.Objects;

@SuppressWarnings({"MissingPermission", "FieldCanBeLocal"})
public class FindingDriver extends Fragment implements OnMapReadyCallback {
    TextView tv_message,tv_queue_number;
    // True between onCreateView and onDestroyView; the response callbacks and the poll runnable
    // check it and do nothing once the view is torn down.
    boolean isActive;
    public static boolean accepted;
    Button btn_cancel;
    View v;
    // Holds the last queue value from the server, shown as digits only in the queue panel; it
    // stays "1" until a JOBS_IN_QUEUE response arrives.
    String queueNum = "1";
    Runnable serviceRun;

    private final double pickLat, pickLong;
    BasePreferenceHelper preferenceHelper;
    private WebService webService;
    private ServiceHelper serviceHelper;
    String cancelJobNumber;
    // Carries the one-minute poll runnables posted by startWaitTimer.
    Handler jobAlive = new Handler();
    // No-argument constructor the framework uses to recreate the fragment; an instance made this
    // way centres the map on 0,0 and has a null job number to cancel.
    public FindingDriver() {
        pickLat = 0;
        pickLong = 0;
    }

    // Stores the pickup coordinates the map is centred on and the job number sent in the cancel
    // request.
    FindingDriver(LatLng pickup,String cancelJobNumber) {
        pickLat = pickup.latitude;
        pickLong = pickup.longitude;
        this.cancelJobNumber = cancelJobNumber;
    }

    // Routes server results by tag; both branches are skipped when isActive is false, so nothing
    // touches the context after the view is destroyed.
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {
            if (isActive) {
                if (tag.equals("CAB_JOB_CANCEL")) {
                    UIHelper.showLongToastInCenter(requireContext(), "Your ride is cancelled");
                    FindingDriver.this.startActivity(new Intent(requireContext(), Home2.class));
                    // finishAffinity closes this activity and those beneath it in the task, so
                    // pressing back from Home2 does not return to the waiting screen.
                    requireActivity().finishAffinity();
                }
                if (tag.equals("JOBS_IN_QUEUE")) {
                    // Schedules the next queue request a minute from now; storing queueNum after
                    // this makes no difference because the timer is delayed.
                    startWaitTimer();
                    queueNum = ((JobQueueModel) result).getContent().getJobsInQueue();
                }
            }
        }

        @Override
        public void ResponseFailure(Object result, String tag) {
            if (isActive) {
                if (tag.equals("CAB_JOB_CANCEL")) {
                    Toast.makeText(requireContext(), "Sorry, we are unable to cancel ride", Toast.LENGTH_LONG).show();
                    Log.e("Job Cancel", " Failed");
                }
                if (tag.equals("JOBS_IN_QUEUE")) {
                    Log.e("Jobin queue", "Response failed");
                }
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_finding_ride, container, false);
        btn_cancel = v.findViewById(R.id.btn_cancel_ride);
        tv_queue_number = v.findViewById(R.id.tv_queue_number);
        btn_cancel.setOnClickListener(cancelClick -> cancelRide());
        tv_message = v.findViewById(R.id.tv_message);
        v.findViewById(R.id.iv_info).setOnClickListener(infoClick -> showWaitAlert());

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        try {
            Objects.requireNonNull(supportMapFragment).getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isActive = true;
        // After one minute the info icon becomes visible, which lets the rider open the queue
        // panel.
        new Handler().postDelayed(()->v.findViewById(R.id.iv_info).setVisibility(View.VISIBLE), 60_000);
        // Starts the polling chain; later requests come from startWaitTimer after each successful
        // response.
        if (serviceHelper != null && isActive)
            serviceHelper.enqueueCall(webService.getJobsInQueue(preferenceHelper.getUserToken()), "JOBS_IN_QUEUE", false);
        return v;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (webService == null)
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(requireActivity(), "https://booking-service.example/api/");
        if (serviceHelper == null)
            serviceHelper = new ServiceHelper<>(requireActivity(), responseListener);
        preferenceHelper = new BasePreferenceHelper(requireContext());
    }


    // Asks for confirmation in a reused dialog layout; only the accept button sends the cancel
    // request, passing true as the third enqueueCall argument where the queue polls pass false.
    private void cancelRide() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.logout_dialog);
        TextView tvText = dialog.findViewById(R.id.tv_text);
        TextView tvAccept = dialog.findViewById(R.id.tv_accept);
        TextView tvReject = dialog.findViewById(R.id.tv_reject);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvText.setText("Are you sure to cancel ride?");
        tvAccept.setText("Yes, Cancel ride");
        tvReject.setText("No");
        tvAccept.setOnClickListener(v -> {
            dialog.dismiss();
            serviceHelper.enqueueCall(webService.cancelJob(new JobCancelRequest(cancelJobNumber), preferenceHelper.getUserToken()), "CAB_JOB_CANCEL", true);
        });
        tvReject.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.cs_map));
            if (!success) {
                Log.e("MAP_Style", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MAP_Style", "Can't find style. Error: ", e);
        }
        // Gestures are turned off so the map stays fixed on the pickup at zoom level 16.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pickLat, pickLong), 16));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing isActive stops already-posted poll runnables from sending requests; the
        // runnables stay queued on jobAlive until they fire.
        isActive = false;
        accepted = false;
    }


    // Shows the queue panel with only the digits of queueNum, so "3 jobs" becomes "3". The panel
    // hides itself after ten seconds. Tapping ignore hides it at once and schedules one more queue
    // request a minute later, on top of any already pending.
    private void showWaitAlert() {
        v.findViewById(R.id.container_queue).setVisibility(View.VISIBLE);
        v.findViewById(R.id.cancel_queue).setOnClickListener(v->cancelRide());
        tv_queue_number.setText(queueNum.replaceAll("[^0-9]",""));
        v.findViewById(R.id.ignore_queue).setOnClickListener(ignoreClick -> {
            v.findViewById(R.id.container_queue).setVisibility(View.GONE);
            startWaitTimer();
        });
        new Handler().postDelayed(()-> v.findViewById(R.id.container_queue).setVisibility(View.GONE),10_000);
    }

    // Posts one request for a minute later and keeps it in serviceRun; the chain continues only
    // because each successful response calls this again.
    private void startWaitTimer() {
        jobAlive.postDelayed(serviceRun = () -> {
            if (serviceHelper != null && isActive)
                serviceHelper.enqueueCall(webService.getJobsInQueue(preferenceHelper.getUserToken()), "JOBS_IN_QUEUE", false);
        }, 1000 * 60);

    }

}
