/*
 * Fills one upcoming-trip record into the same row layout that past trips use. Here the price is
 * hidden and the details link becomes a red Cancel Ride link. The journey date-time is split at
 * its first space into date and time, and the route shows pickup and dropoff. Only the link
 * reports taps to the listener.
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
import com.dravoria.csandroidx.models.ContentUpcoming;
import com.dravoria.csandroidx.utils.interfaces.RecyclerItemClickedListener;

public class UpcomingTripBinder extends RecyclerViewBinder<ContentUpcoming> {

    private RecyclerItemClickedListener listener;

    public UpcomingTripBinder(RecyclerItemClickedListener recyclerItemClickedListener) {
        super(R.layout.new_trip_item);
        this.listener = recyclerItemClickedListener;

    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(final ContentUpcoming entity, final int position, Object holder, Context context) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Gson gson = new GsonBuilder().create();
        Log.e("jobHistoryDetails", gson.toJson(entity));
        // The listener gets the entity and position. This binder sets no click handler on the row
        // itself.
        viewHolder.tv_details.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSelectItemOpen(entity, position);
            }
        });
        // A value with no space makes indexOf return -1, and then substring throws before the row
        // is filled.
        int spaceIndex = entity.getJourneyDateTime().indexOf(" ");
        String jrny_date = entity.getJourneyDateTime().substring(0, spaceIndex);
        String jrny_time = entity.getJourneyDateTime().substring(spaceIndex, entity.getJourneyDateTime().length());
        viewHolder.tvTripTime.setText(jrny_time);
        viewHolder.tvTripDate.setText(jrny_date);
        // GONE also gives up the price's layout space.
        viewHolder.tvTripPrice.setVisibility(View.GONE);
        viewHolder.tv_details.setText(Html.fromHtml("<u><font color='#E67878'>Cancel Ride</font></u>"), TextView.BufferType.SPANNABLE);
        viewHolder.tvTripStart.setText(entity.getPickup() + " - " + entity.getDropoff());
        Log.e("jobHistoryDetails", gson.toJson(entity));
    }

    static class ViewHolder extends BaseViewHolder {
        TextView tvTripStart, tvTripTime, tvTripPrice, tv_details, tvTripDate;

        ViewHolder(View itemView) {
            super(itemView);
            this.findViews(itemView);
        }

        private void findViews(View itemView) {
            this.tvTripTime = itemView.findViewById(R.id.tvTripTime);
            this.tvTripPrice = itemView.findViewById(R.id.tvTripPrice);
            this.tvTripStart = itemView.findViewById(R.id.tvTripStart);
            this.tv_details = itemView.findViewById(R.id.tv_details);
            this.tvTripDate = itemView.findViewById(R.id.tvTripDate);
        }
    }
}
