/*
 * Shows Places autocomplete predictions in a RecyclerView, one row per prediction. The caller
 * replaces the whole list through setPredictions and registers click and favourite listeners. Each
 * bind attaches new handlers that hand that row's prediction to those listeners. Tapping the heart
 * reports the prediction as a favourite and switches its icon to filled.
 */
package com.dravoria.csandroidx.fragments.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.dravoria.csandroidx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that renders an {@link AutocompletePrediction} as a list item.
 */

public class PlacePredictionAdapter extends RecyclerView.Adapter<PlacePredictionAdapter.PlacePredictionViewHolder> {

    /**
     * The adapter's own list: setPredictions copies the caller's elements into it, so later
     * changes to the caller's list only appear after another setPredictions call.
     */
    private final List<AutocompletePrediction> predictions = new ArrayList<>();
    public OnPlaceClickListener onPlaceClickListener;
    private OnPlaceFavouriteListener onPlaceFavouriteListener;

    /**
     * Holds a {@link AutocompletePrediction}
     */
    public static class PlacePredictionViewHolder extends RecyclerView.ViewHolder {

        private final TextView address;
        ImageView iv_fav;

        public PlacePredictionViewHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.text_view_address);
            iv_fav = itemView.findViewById(R.id.iv_fav);
        }

        public void setPrediction(AutocompletePrediction prediction) {
            // Passing null means no style spans are applied. Primary "Main St" and secondary
            // "Springfield" give "Main St, Springfield".
            String addressText = prediction.getPrimaryText(null).toString().concat(", " + prediction.getSecondaryText(null).toString());
            address.setText(addressText);

        }
    }

    @Override
    public PlacePredictionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlacePredictionViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.place_prediction_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlacePredictionViewHolder holder, int position) {
        AutocompletePrediction prediction = predictions.get(position);
        holder.setPrediction(prediction);
        holder.itemView.setOnClickListener(view -> {
            if (onPlaceClickListener != null) {
                // A row tap passes false as the flag, while a heart tap passes true.
                onPlaceClickListener.onPlaceClicked(prediction, false);
            }
        });
        // The icon is reset to the outline on every bind because a recycled view may still show
        // the filled icon from an earlier row.
        holder.iv_fav.setImageResource(R.drawable.ic_fav);
        holder.iv_fav.setOnClickListener(view -> {
            onPlaceFavouriteListener.onPlaceFav(prediction, true);
            holder.iv_fav.setImageResource(R.drawable.ic_fav_filled);
        });
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    public void setPredictions(List<AutocompletePrediction> predictions) {
        this.predictions.clear();
        this.predictions.addAll(predictions);
        // The whole list is redrawn rather than individual items being updated.
        notifyDataSetChanged();
    }

    public void setPlaceClickListener(OnPlaceClickListener onPlaceClickListener) {
        this.onPlaceClickListener = onPlaceClickListener;
    }

    public void setPlaceFavListener(OnPlaceFavouriteListener onPlaceFav) {
        onPlaceFavouriteListener = onPlaceFav;
    }

    interface OnPlaceFavouriteListener {
        void onPlaceFav(AutocompletePrediction prediction, boolean flag);
    }

    interface OnPlaceClickListener {
        void onPlaceClicked(AutocompletePrediction prediction, boolean flag);
    }
}
