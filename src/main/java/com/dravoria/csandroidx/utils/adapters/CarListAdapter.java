/*
 * Shows a list of vehicles in a RecyclerView, with a name, a pound price and an image on each row,
 * and passes a tapped vehicle to the listener set through setCarSelectListener. The caller either
 * replaces the whole list with setCarsList or refreshes prices in place with updateList. Both of
 * these also set the isFuture flag, which decides whether the main button schedules or books now.
 * The image loader is fetched, and set up if needed, when a row view is created, so binding relies
 * on onCreateViewHolder having run first.
 */
package com.dravoria.csandroidx.utils.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.models.VehicleItemEnt;
import com.dravoria.csandroidx.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.ViewHolder> {

    Context context;
    ArrayList<VehicleItemEnt> carsList;
    /**
     * True when the list is for a later booking. onBindViewHolder reads it to pick the button text
     * and to decide whether the ride-later link shows.
     */
    boolean isFuture;
    private ImageLoader imageLoader;

    public CarListAdapter(Context context) {
        this.context = context;
        carsList = new ArrayList<>();
    }

    public void setCarsList(ArrayList<VehicleItemEnt> carsList, boolean isFuture) {
        this.carsList = carsList;
        this.isFuture = isFuture;
        Log.e("Received", "" + carsList.size());
        notifyDataSetChanged();
    }

    /**
     * Copies the pricing and tariff fields from each incoming item onto the item at the same index
     * in the current list, keeping the existing objects and their other fields. Items are matched
     * by position, not identity, so the incoming list must follow the current order, and the
     * current list needs at least as many items.
     */
    public void updateList(ArrayList<VehicleItemEnt> carsList, boolean isFuture) {
        this.isFuture = isFuture;
        for (int i = 0; i < carsList.size(); i++) {
            VehicleItemEnt currentCar = this.carsList.get(i);
            VehicleItemEnt carToAdd = carsList.get(i);
            currentCar.setCost(carToAdd.getCost());
            currentCar.setDistance(carToAdd.getDistance());
            currentCar.setJourneyCost(carToAdd.getJourneyCost());
            currentCar.setPriceZone(carToAdd.isPriceZone());
            currentCar.setTariffType(carToAdd.getTariffType());
            currentCar.setTariffTypeId(carToAdd.getTariffTypeId());
            currentCar.setFarecolor(carToAdd.getFarecolor());
            currentCar.setFairType(carToAdd.getFairType());
            currentCar.setPricingInfo(carToAdd.getPricingInfo());
        }
        Log.e("Received", "" + carsList.size());
        notifyDataSetChanged();
    }

    public void setFuture(boolean isFuture) {
        this.isFuture = isFuture;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_list, parent, false);
        // Stores the shared loader in a field that onBindViewHolder uses, and sets the singleton
        // up once when it has not been initialised yet.
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            Utilities.initImageLoader(parent.getContext(), imageLoader);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CarListAdapter.ViewHolder holder, final int position) {
        final VehicleItemEnt car = carsList.get(position);
        // Both branches set the text, the visibility and the click listener because a recycled
        // holder keeps the values from its previous row.
        if (isFuture) {
            holder.tv_ride_later.setVisibility(View.INVISIBLE);
            holder.btn_book_now.setText("Schedule");
            holder.btn_book_now.setOnClickListener(v -> listener.onCarBook(car, true));
        } else {
            holder.tv_ride_later.setVisibility(View.VISIBLE);
            holder.btn_book_now.setText("Book now");
            holder.btn_book_now.setOnClickListener(v -> listener.onCarBook(car, false));
        }
        // The ride-later link always reports a scheduled booking, whatever isFuture is.
        holder.tv_ride_later.setOnClickListener(v -> listener.onCarBook(car, true));

        holder.tv_car_name.setText(carsList.get(position).getName());
        // The substring runs from the dot up to, but not including, the last character. For a cost
        // that prints as 12.5 it gives ".", which has length 1, so a zero is added and the row
        // shows 12.50. For 12.75 it gives ".7", so nothing is added.
        String fare = String.valueOf(carsList.get(position).getCost());
        String decimals = fare.substring(fare.indexOf("."), fare.length() - 1);
        if (decimals.length() < 2) {
            fare += "0";
        }
        holder.tv_car_price.setText("\u00A3 "+fare);

        // Loads the third active image into the row, and on completion also sets the bitmap
        // directly on the holder's view. The failure, cancel and progress callbacks do nothing.
        imageLoader.displayImage(carsList.get(position).getActiveImage3(), holder.iv_car, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.iv_car.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

        }, (imageUri, view, current, total) -> {

        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return carsList == null ? 0 : carsList.size();
    }

    public void setCarSelectListener(OnCarSelectedListener listener) {
        this.listener = listener;
    }

    OnCarSelectedListener listener;

    /**
     * Receives the tapped vehicle, with true for a scheduled booking and false for an immediate
     * one.
     */
    public interface OnCarSelectedListener {
        void onCarBook(VehicleItemEnt car, boolean isFuture);
    }

    /**
     * Holds the row's image, name, price, ride-later link and booking button, each looked up once
     * from the item_car_list layout.
     */
    static
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_car;
        TextView tv_car_name, tv_car_price, tv_ride_later;
        Button btn_book_now;


        public ViewHolder(View v) {
            super(v);
            iv_car = v.findViewById(R.id.iv_car);

            tv_car_name = v.findViewById(R.id.car_name);
            tv_car_price = v.findViewById(R.id.tv_price);
            tv_ride_later = v.findViewById(R.id.tv_ride_later);

            btn_book_now = v.findViewById(R.id.btn_book_now);

        }
    }
}
