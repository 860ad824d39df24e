/*
 * Fills one past-trip record into the shared trip row layout: the journey date-time is split at
 * its first space into date and time, the route shows pickup and dropoff, and the price badge
 * shows either a red cancelled mark or the fare in pounds. RecyclerViewBinder inflates the layout
 * and stores the ViewHolder as the view tag, and bindView later receives that holder. Taps on the
 * row and on the details link both send the entity and its position to the listener.
 */
package com.dravoria.csandroidx.utils.viewbinders;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.helpers.BasePreferenceHelper;
import com.dravoria.csandroidx.models.ContentJobHistory;
import com.dravoria.csandroidx.utils.interfaces.RecyclerItemClickedListener;

public class PastTripBinder extends RecyclerViewBinder<ContentJobHistory> {

    private final RecyclerItemClickedListener listener;
    Context context;
    BasePreferenceHelper preferenceHelper;

    public PastTripBinder(RecyclerItemClickedListener listener, Context context) {
        super(R.layout.new_trip_item);
        this.listener = listener;
        this.context = context;
        preferenceHelper = new BasePreferenceHelper(this.context);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(final ContentJobHistory entity, final int position, Object holder, Context context) {
        int spaceIndex;
        String jrny_date, jrny_time;
        // The value must contain a space, because with none indexOf returns -1 and substring
        // throws. For "a b" the date is "a" and the time is " b", so the leading space stays in
        // the time.
        spaceIndex = entity.getJourneyDateTime().indexOf(" ");
        jrny_date = entity.getJourneyDateTime().substring(0, spaceIndex);
        jrny_time = entity.getJourneyDateTime().substring(spaceIndex, entity.getJourneyDateTime().length());
        Log.e("date:" + jrny_date, "time:" + jrny_time);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvTripTime.setText(jrny_time);
        viewHolder.tvTripDate.setText(jrny_date);
        viewHolder.tv_details.setText(Html.fromHtml("<u><font color='#537EEF'>View Details</font></u>"), TextView.BufferType.SPANNABLE);
        viewHolder.tvTripStart.setText(entity.getPickup() + " - " + entity.getDropoff());
        Gson gson = new GsonBuilder().create();
        Log.e("jobHistoryDetails", gson.toJson(entity));
        // Only a status equal to Canceled, ignoring case, shows the badge, and every other status
        // takes the fare branch. A null status would throw here.
        if (entity.getStatus().equalsIgnoreCase("Canceled")) {
            viewHolder.tvTripPrice.setText("Cancelled");
            viewHolder.tvTripPrice.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.tvTripPrice.setBackgroundResource(R.drawable.ride_failed);
        } else {
            // The fare gets two decimals after a pound sign, so 7.5 becomes £7.50. The default
            // locale is used, so the decimal separator can differ.
            viewHolder.tvTripPrice.setText("\u00a3" + String.format("%.2f", entity.getFare()));
            viewHolder.tvTripPrice.setTextColor(context.getResources().getColor(R.color.greenDark));
            viewHolder.tvTripPrice.setBackgroundResource(R.drawable.ride_complete);
        }
        // Both listeners are set again on every bind, so a reused row reports the entity and
        // position it currently shows. A null listener makes taps do nothing.
        viewHolder.tv_details.setOnClickListener((view) -> {
            if (listener != null)
                listener.onSelectItemOpen(entity, position);
        });
        viewHolder.itemView.setOnClickListener((view) -> {
            if (listener != null)
                listener.onSelectItemOpen(entity, position);
        });
    }

    static class ViewHolder extends BaseViewHolder {
        TextView tvTripStart, tvTripTime, tvTripPrice, tv_details, tvTripDate;

        ViewHolder(View itemView) {
            super(itemView);
            this.tvTripStart = itemView.findViewById(R.id.tvTripStart);
            this.tvTripPrice = itemView.findViewById(R.id.tvTripPrice);
            this.tvTripTime = itemView.findViewById(R.id.tvTripTime);
            this.tv_details = itemView.findViewById(R.id.tv_details);
            this.tvTripDate = itemView.findViewById(R.id.tvTripDate);
        }
    }
}
