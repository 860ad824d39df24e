/*
 * Lists the user's upcoming bookings and lets each one be cancelled. onCreate must run first,
 * since it builds the web service and the ServiceHelper that route replies to responseListener.
 * The view callbacks then send the current device time and the stored user token to request future
 * jobs tagged "FUTURE_JOB". Replies rebuild the list and toggle the empty view. Opening a row asks
 * for confirmation and sends a cancel tagged "CAB_JOB_CANCEL". Its success removes the row at
 * item_pos, which the item listener records.
 */
package com.dravoria.csandroidx.fragments.trips;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.ContentUpcoming;
import com.dravoria.csandroidx.models.FutureJobRequest;
import com.dravoria.csandroidx.models.JobCancelRequest;
import com.dravoria.csandroidx.models.UpcomingJobResponse;
import com.dravoria.csandroidx.utils.JsonHelpers;
import com.dravoria.csandroidx.utils.ServiceHelper;
import com.dravoria.csandroidx.utils.adapters.RecyclerViewAdapter;
import com.dravoria.csandroidx.utils.helpers.InternetHelper;
import com.dravoria.csandroidx.utils.helpers.UIHelper;
import com.dravoria.csandroidx.utils.interfaces.RecyclerItemClickedListener;
import com.dravoria.csandroidx.utils.interfaces.WebServiceResponseListener;
import com.dravoria.csandroidx.utils.retrofit.WebService;
import com.dravoria.csandroidx.utils.retrofit.WebServiceFactory;
import com.dravoria.csandroidx.utils.viewbinders.UpcomingTripBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class future_trips extends Fragment {
    private WebService webService;
    private ServiceHelper serviceHelper;
    public BasePreferenceHelper preferenceHelper;
    View view;
    private RecyclerViewAdapter<ContentUpcoming> adapter;
    private RecyclerView rvUpcomming;
    private ArrayList<ContentUpcoming> tripsCollections;
    private TextView empty_view;
    /**
     * Index of the row last selected or opened. The cancel success handler removes this index, so
     * it must still point at the row whose cancel was sent.
     */
    private int item_pos = 0;
    private final RecyclerItemClickedListener listener = new RecyclerItemClickedListener() {
        @Override
        public void onItemSelect(Object ent, int position) {
            item_pos = position;
        }

        @Override
        public void onSelectItemOpen(Object ent, int position) {
            // cancelJob only shows the dialog, so item_pos is set on the next line well before any
            // cancel reply can arrive.
            cancelJob((ContentUpcoming) ent);
            item_pos = position;
        }

    };


    /**
     * Reuses the logout dialog layout and rewrites its message and button texts. Accept sends the
     * cancel only when the connectivity check passes; when it fails, nothing is sent and the
     * dialog stays open. Reject just dismisses.
     */
    private void cancelJob(final ContentUpcoming entity) {

        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.logout_dialog);
        final TextView msg = dialog.findViewById(R.id.tv_text);
        msg.setText("Are you sure you want to cancel booking?");
        // A transparent window background leaves only the layout's own background visible around
        // the dialog content.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.findViewById(R.id.tv_accept).setOnClickListener(v -> {
            if (InternetHelper.CheckInternetConectivityandShowToast(requireActivity())) {
                if (serviceHelper != null) {
                    // Appending "" turns the job number into the string JobCancelRequest takes.
                    // The tag routes the reply to the "CAB_JOB_CANCEL" branch of responseListener.
                    serviceHelper.enqueueCall(webService.cancelJob(new JobCancelRequest(entity.getJobNumber() + ""), preferenceHelper.getUserToken()), "CAB_JOB_CANCEL", true);
                }
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.tv_reject).setOnClickListener(v -> {
            dialog.dismiss();
        });
        ((TextView) dialog.findViewById(R.id.tv_accept)).setText("Yes, cancel booking");
        ((TextView) dialog.findViewById(R.id.tv_reject)).setText("No, don't cancel");


        dialog.show();
    }

    /**
     * Dispatches replies by tag. Any tag other than the two handled here is ignored.
     */
    private WebServiceResponseListener responseListener = new WebServiceResponseListener() {
        @Override
        public void ResponseSuccess(Object result, String tag) {
            if (tag.equals("FUTURE_JOB")) {
                UpcomingJobResponse response = JsonHelpers.convertToModelClass(result, UpcomingJobResponse.class);
                // Each "FUTURE_JOB" reply replaces the list and the adapter. A repeated request
                // therefore redraws the rows instead of appending duplicates.
                tripsCollections = new ArrayList<>();
                ContentUpcoming tempContent;
                for (int i = 0; i < response.getContent().size(); i++) {
                    ContentUpcoming upcoming = response.getContent().get(i);
                    // Copies fourteen fields into a new ContentUpcoming. Fields the response
                    // carries beyond these are not kept in the list.
                    tempContent = new ContentUpcoming(
                            upcoming.getJobNumber(),
                            upcoming.getJourneyDateTime(),
                            upcoming.getPickup(),
                            upcoming.getDropoff(),
                            upcoming.getPickUpLatitude(),
                            upcoming.getPickUpLongitude(),
                            upcoming.getDestinyLatitude(),
                            upcoming.getDestinyLongitude(),
                            upcoming.getFair(),
                            upcoming.getCarType(),
                            upcoming.getDistance(),
                            upcoming.getTimeTakeToDrop(),
                            upcoming.getSubTotal(),
                            upcoming.getTotal()
                    );
                    tripsCollections.add(tempContent);
                }
                adapter = new RecyclerViewAdapter<>(tripsCollections, new UpcomingTripBinder(listener), getContext());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

                rvUpcomming.setLayoutManager(layoutManager);
                rvUpcomming.setItemAnimator(new DefaultItemAnimator());
                rvUpcomming.setAdapter(adapter);
                // Called after the adapter is set, so an empty reply shows empty_view in place of
                // the list.
                hideShowListView(tripsCollections);
            } else if (tag.equals("CAB_JOB_CANCEL")) {

                // Removes by position, not by job number. For example, confirming a cancel on row
                // 2 removes index 2. notifyDataSetChanged then redraws every row and the
                // visibility is rechecked, so cancelling the last booking shows empty_view.
                tripsCollections.remove(item_pos);
                UIHelper.showLongToastInCenter(requireContext(), "Your ride is cancelled");
                adapter.notifyDataSetChanged();
                hideShowListView(tripsCollections);


            }
        }


        @Override
        public void ResponseFailure(Object result, String tag) {

            // Only cancel failures are reported. A failed "FUTURE_JOB" request leaves the list
            // area as inflated.
            if (tag.equals("CAB_JOB_CANCEL")) {
                Toast.makeText(getContext(), "Job was not cancelled, contact operator", Toast.LENGTH_LONG).show();
            }
        }

    };


    /**
     * The null checks keep an existing service and helper if onCreate runs again on the same
     * instance. Both must exist before onCreateView sends its request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (webService == null) {
            webService = WebServiceFactory.getWebServiceInstanceWithCustomInterceptor(getContext(), "https://webapi.example/api/");
        }
        if (serviceHelper == null) {
            serviceHelper = new ServiceHelper(getActivity(), responseListener);
        }
        preferenceHelper = new BasePreferenceHelper(getActivity());
    }

    public static future_trips newInstance() {
        return new future_trips();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upcomming_trip, container, false);
        empty_view = view.findViewById(R.id.empty_view);
        rvUpcomming = view.findViewById(R.id.rv_upcomming);
        this.view = view;
        Calendar cal = Calendar.getInstance();
        // Sends the device's current local time as text, in day/month/year order with a 24-hour
        // clock field, as bookings send their journey time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String time = simpleDateFormat.format(cal.getTime());
        Log.d("DateTime", time);

        // Passes the formatted device time as the reference point for the future-jobs query,
        // together with the stored user token.
        if (serviceHelper != null) {
            serviceHelper.enqueueCall(webService.getFutureJobs(new FutureJobRequest(time), preferenceHelper.getUserToken()), "FUTURE_JOB", false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds a fresh preference helper and time string. It then sends the same "FUTURE_JOB"
        // request again, with the last argument true. Each reply rebuilds the list, so whichever
        // reply arrives later is what stays shown.
        preferenceHelper = new BasePreferenceHelper(getActivity());
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String time = simpleDateFormat.format(cal.getTime());
        Log.d("DateTime", time);

        if (serviceHelper != null) {
            serviceHelper.enqueueCall(webService.getFutureJobs(new FutureJobRequest(time), preferenceHelper.getUserToken()), "FUTURE_JOB", true);
        }

    }

    /**
     * Keeps exactly one of the list and empty_view visible. A size of 0 shows empty_view, and any
     * positive size shows the list.
     */
    private void hideShowListView(ArrayList<ContentUpcoming> filterList) {
        if (filterList.size() > 0) {
            rvUpcomming.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        } else {
            rvUpcomming.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
    }
}
