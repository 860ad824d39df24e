/*
 * Lists saved places in a RecyclerView, using one of two layouts for the whole list as chosen by
 * the isW3w flag. One layout is a W3W row with words, nearest place and distance. The other is an
 * address row with a filled favourite icon that removes the entry. The caller supplies the list
 * through setAllPlaces and registers selection and removal listeners, which the bound click
 * handlers call. setW3W and setHideFav only affect rows bound afterwards, so set them before the
 * list is shown or follow them with a refresh.
 */
package com.dravoria.csandroidx.fragments.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.models.SavedPlacesModel;

import java.util.ArrayList;
import java.util.List;

public class PlacesFavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list held by reference, not a copy, so removals made here also change
     * it. getItemCount replaces it with an empty list while it is null.
     */
    List<SavedPlacesModel> allPlaces;
    private OnSelectedFavListener onSelectedfavListener;
    private OnPlaceFavRemoveListener onPlaceFavRemoveListener;
    private boolean hideFav = false;
    private boolean isW3w = false;

     @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so switching layouts takes setW3W followed by a
        // refresh.
        return isW3w ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new W3WViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_w3w, parent, false));
            default:
                return new PlaceFavViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.place_prediction_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click handlers below capture this same model object.
        SavedPlacesModel fav = allPlaces.get(position);

        switch (holder.getItemViewType()){
            case 1: {
                W3WViewHolder w3WViewHolder = (W3WViewHolder) holder;
                w3WViewHolder.nearest.setText("near ".concat(fav.getNear()));
                w3WViewHolder.tv_words.setText(fav.getW3w());
                // Binding a W3W row also marks the model itself as a W3W place.
                fav.setW3wPlace(true);
                // Shows the distance's string form followed by " KM".
                w3WViewHolder.tv_distance.setText(String.valueOf(fav.getDistance()).concat(" KM"));
                holder.itemView.setOnClickListener(view -> {
                    onSelectedfavListener.onSelectFav(fav, false);
                });
            }
            break;
            default: {
                PlaceFavViewHolder viewHolder = (PlaceFavViewHolder) holder;
                String address = fav.getAddress();
                // A record with no address but with words is treated as a W3W place. The flag
                // stays set on the model for later binds.
                if (address == null && fav.getW3w()!= null)
                    fav.setW3wPlace(true);
                if (fav.isW3wPlace()) {
                    viewHolder.address.setText(fav.getW3w());
                    viewHolder.tv_near_distance.setText("Near ".concat(fav.getNear()));
                } else {
                    viewHolder.address.setText(address);
                    viewHolder.tv_near_distance.setText("");
                }
                viewHolder.itemView.setOnClickListener(view -> {
                    onSelectedfavListener.onSelectFav(fav, false);
                });

                // INVISIBLE hides the icon but keeps its layout space.
                if (hideFav)
                    viewHolder.iv_fav.setVisibility(View.INVISIBLE);

                viewHolder.iv_fav.setImageResource(R.drawable.ic_fav_filled);
                viewHolder.iv_fav.setOnClickListener(view -> {
                    // The entry is taken out of the shared list and all rows are redrawn before
                    // the listener runs, so the listener sees the already shortened list.
                    allPlaces.remove(allPlaces.get(position));
                    notifyDataSetChanged();
                    onPlaceFavRemoveListener.onFavRemove(fav);
                });
            }
        }
    }

    public void setAllPlaces(List<SavedPlacesModel> places) {
        allPlaces = places;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. Replacing it here means onBindViewHolder never meets null
        // once the count has been read.
        if (allPlaces==null)
            allPlaces = new ArrayList<>();
        return allPlaces.size();
    }

    public void setFavSelectListener(OnSelectedFavListener listener) {
        onSelectedfavListener = listener;
    }

    public void setOnPlaceFavRemoveListener(OnPlaceFavRemoveListener onPlaceFav) {
        onPlaceFavRemoveListener = onPlaceFav;
    }

    public void setW3W(boolean isW3W){
        // No refresh is triggered, so existing rows keep their layout until they are bound again.
        isW3w = isW3W;
    }

    public void setHideFav(boolean hideFav){
        this.hideFav = hideFav;
    }

    interface OnPlaceFavRemoveListener {
        void onFavRemove(SavedPlacesModel favModel);
    }

    interface OnSelectedFavListener {
        void onSelectFav(SavedPlacesModel favModel, boolean flag);
    }

    public static  class PlaceFavViewHolder extends RecyclerView.ViewHolder{

        private final TextView address, tv_near_distance;
         ImageView iv_fav;

        public PlaceFavViewHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.text_view_address);
            tv_near_distance = itemView.findViewById(R.id.tv_near_distance);
            iv_fav = itemView.findViewById(R.id.iv_fav);
        }

    }

    public static class W3WViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_words, nearest, tv_distance;

        public W3WViewHolder(View itemView) {
            super(itemView);
            nearest = itemView.findViewById(R.id.nearest);
            tv_words = itemView.findViewById(R.id.tv_words);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }

}
