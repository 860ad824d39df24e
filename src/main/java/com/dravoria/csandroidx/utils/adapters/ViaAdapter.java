/*
 * Lists the via stops on the trip, read from MainActivity.getVia(), each with its address and an
 * optional remove button. Removal goes through MainActivity.removeVia, then ViaListener, then the
 * row removal animation. showDelete starts true and setDeletable switches it, rebinding every row.
 */
package com.dravoria.csandroidx.utils.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.R;
import com.dravoria.csandroidx.activities.MainActivity;
import com.dravoria.csandroidx.models.SavedPlacesModel;

import java.util.ArrayList;

public class ViaAdapter extends RecyclerView.Adapter<ViaAdapter.ViewHolder> {

    private ArrayList<SavedPlacesModel> via_stops;
    private boolean showDelete;
    public ViaListener viaDelete;

    public ViaAdapter() {
        this.showDelete = true;
        // Fetched here so getItemCount works before any holder is created.
        this.via_stops = MainActivity.getVia();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fetched again each time a holder is created, so binds use whatever list getVia returned
        // most recently.
        via_stops = MainActivity.getVia();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_via_rv, parent, false);
        return new ViaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_address.setText(via_stops.get(position).getAddress());

        if (!showDelete) {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
            holder.iv_remove_via.setVisibility(View.GONE);
        } else {

            // The position is read at tap time. MainActivity's list is changed first, then
            // the listener is told, then the row is animated out. viaDelete must be set before a
            // tap.
            holder.iv_remove_via.setOnClickListener(view -> {

                int current = holder.getAdapterPosition();
                // NO_POSITION means the holder is being removed or its position is not yet laid
                // out, so the tap is ignored.
                if (current == RecyclerView.NO_POSITION) return;
                MainActivity.removeVia(current);
                viaDelete.onViaRemoved(current);
                this.notifyItemRemoved(current);

            });
        }

    }

    public void setDeletable(boolean deletable) {

        this.showDelete = deletable;
        // A full rebind is needed because the delete button state is only applied in
        // onBindViewHolder.
        this.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return via_stops.size();
    }

    public void setViaDeleteListener(ViaListener viaListener) {

        viaDelete = viaListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_address;
        ImageView iv_remove_via;

        public ViewHolder(@NonNull View v) {
            super(v);

            tv_address = v.findViewById(R.id.tv_via_address);
            iv_remove_via = v.findViewById(R.id.iv_remove_via);
        }
    }

    /**
     * Given the index the stop had before it was removed from MainActivity's list.
     */
    public interface ViaListener {
        public void onViaRemoved(int position);
    }
}
