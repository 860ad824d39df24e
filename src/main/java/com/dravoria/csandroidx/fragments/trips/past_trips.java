/*
 * Shows the user's job history and opens a details screen for a tapped job. onViewCreated builds
 * the web service and ServiceHelper, then requests the history with the user token if the device
 * is connected. The shared response listener keeps only jobs with usable pickup and drop-off
 * latitudes and binds them to a new adapter. It then shows either the list or empty_view, and a
 * failed request shows empty_view. Opening a row packs that job's fields into an Intent for
 * Trip_Details.
 */
package com.dravoria.csandroidx.fragments.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.Trip_Details;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.ContentJobHistory;
import com.dravoria.csandroidx.models.JobHistoryResponse;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ObjectWrapperForBinder;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.adapters.RecyclerViewAdapter;
import com.dravoria.csandroidx.utils.constants.AppConstants;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.interfaces.RecyclerItemClickedListener;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;
import com.dravoria.csandroidx.utils.viewbinders.PastTripBinder;

import java.util.ArrayList;

public class past_trips extends Fragment {

    View view;
    private RecyclerView rvPast;
    private WebService webService;
    private ServiceHelper serviceHelper;
    public BasePreferenceHelper preferenceHelper;
    private TextView empty_view;
    /**
     * Selecting a row does nothing. Only the open action leads to the details screen.
     */
    private final RecyclerItemClickedListener listener = new RecyclerItemClickedListener() {
        @Override
        public void onItemSelect(Object ent, int position) {
        }

        @Override
        public void onSelectItemOpen(Object ent, int position) {
            openDetailsActivity(ent);
        }

    };
    /**
     * Handles every success without checking the tag. This fragment only sends "JOB_HISTORY"
     * requests.
     */
    private final WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {
            JobHistoryResponse response = JsonHelpers.convertToModelClass(result, JobHistoryResponse.class);
            // Works on a copy of the response content. Filtering into tempList leaves the response
            // untouched.
            ArrayList<ContentJobHistory> tripsCollections = new ArrayList<>(response.getContent());
            ArrayList<ContentJobHistory> tempList = new ArrayList<>();

            for (ContentJobHistory tripHistory : tripsCollections) {
                // Skips a job when either latitude is null or equals the text "0.0". For example,
                // pickup "51.5" with drop-off "0.0" is dropped. The test compares text, so "0" or
                // "0.00" would still pass.
                if (tripHistory.getPickUpLatitude() == null || tripHistory.getPickUpLatitude().equalsIgnoreCase("0.0") || tripHistory.getDestinyLatitude() == null || tripHistory.getDestinyLatitude().equalsIgnoreCase("0.0")) {
                } else {
                    tempList.add(tripHistory);
                }
            }

            RecyclerViewAdapter<ContentJobHistory> recyclerViewAdapter = new RecyclerViewAdapter<>(tempList, new PastTripBinder(listener, getContext()), getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            rvPast.setLayoutManager(layoutManager);
            rvPast.setItemAnimator(new DefaultItemAnimator());
            rvPast.setAdapter(recyclerViewAdapter);
            // Visibility follows the shown rows: if every row is filtered out, empty_view is
            // shown instead of the empty list.
            hideShowListView(tempList.size() > 0);
        }

        @Override
        public void ResponseFailure(Object result, String tag) {
            hideShowListView(false);
        }
    };

    public static past_trips newInstance() {
        return new past_trips();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates and finds the views. The history request waits for onViewCreated, so rvPast
     * and empty_view exist before any reply can touch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_past_trips, container, false);
        rvPast = view.findViewById(R.id.rv_past);
        empty_view = view.findViewById(R.id.empty_view);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        if (webService == null) {
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(getContext(), "https://webapi.example/api/");
        }

        if (serviceHelper == null) {
            serviceHelper = new ServiceHelper(getActivity(), responseListener);
        }
        preferenceHelper = new BasePreferenceHelper(getActivity());
        // When offline, nothing is requested and both the list and empty_view stay as inflated.
        if (InternetHelper.CheckInternetConectivityandShowToast(requireActivity()))
            if (serviceHelper != null) {
                serviceHelper.enqueueCall(webService.jobHistory(preferenceHelper.getUserToken()), "JOB_HISTORY", true);

            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Expects a ContentJobHistory; any other type fails the cast. Location, feedback, complaint
     * and status extras are always sent, and trip details only for jobs that were not cancelled.
     */
    private void openDetailsActivity(Object ent) {
        ContentJobHistory content = (ContentJobHistory) ent;
        Intent intent = new Intent(getActivity(), Trip_Details.class);
        intent.putExtra("job_time_stamp", content.getJourneyDateTime());
        intent.putExtra("pick_up_address", content.getPickup());
        intent.putExtra("drop_off_address", content.getDropoff());
        intent.putExtra("pickup_latitude", content.getPickUpLatitude());
        intent.putExtra("pickup_longitude", content.getPickUpLongitude());
        intent.putExtra(AppConstants.KEY_RIDE_FEEDBACK, content.getFeedback());
        intent.putExtra("KEY_RIDE_COMPLAIN_TYPE", content.getComplainType());
        intent.putExtra("KEY_RIDE_COMPLAIN", content.getComplain());
        intent.putExtra("job_status", content.getStatus());
        intent.putExtra("KEY_RIDE_COMPLAIN_DATE", content.getComplainDate());
        // The drop-off latitude check also decides the longitude. A null latitude sends "0.0" for
        // both coordinates.
        if (content.getDestinyLatitude() != null) {
            intent.putExtra("dropoff_latitude", content.getDestinyLatitude());
            intent.putExtra("dropoff_longitude", content.getDestinyLongitude());
        } else {
            intent.putExtra("dropoff_latitude", "0.0");
            intent.putExtra("dropoff_longitude", "0.0");
        }

        // A status of "Canceled", in any letter case, skips the fare, driver, vehicle and cost
        // extras. getStatus must be non-null here.
        if (!content.getStatus().equalsIgnoreCase("Canceled")) {
            intent.putExtra("fare", content.getFare());
            intent.putExtra("job_driver_name", content.getDriverName());
            intent.putExtra("job_vehicle_make", content.getMake());
            intent.putExtra("job_driver_picture", content.getDriverPicture());
            intent.putExtra("job_driver_rating", content.getDriverRate());
            intent.putExtra("total_distance", content.getDistance());
            intent.putExtra("time_drop_off", content.getTimeTakeToDrop());
            intent.putExtra("sub_total", content.getSubTotal());
            intent.putExtra("total", content.getTotal());
            intent.putExtra("job_number", content.getJobNumber());
            intent.putExtra("JobCost", content.getJobCost());
            intent.putExtra("job_vehicle_reg_id", content.getRegistrationNo());
            // The driver id arrives as text and is sent as an int. Non-numeric text makes
            // Integer.parseInt throw NumberFormatException.
            intent.putExtra("job_driver_id", Integer.parseInt(content.getDriverId()));
            Log.e("Job detail", content.getDriverId() + content.getJobNumber());
        }
        Bundle bundle = new Bundle();
        // Cost details are sent for every status, including cancelled jobs, under "JobCostDetails"
        // as a binder wrapper inside a Bundle.
        bundle.putBinder("JobCostDetails", new ObjectWrapperForBinder(content.getJobCostDetails()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * True shows the list and hides empty_view; false does the reverse.
     */
    private void hideShowListView(boolean isFilled) {
        if (isFilled) {
            rvPast.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        } else {
            rvPast.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
    }

}
