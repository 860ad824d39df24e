/*
 * Generic RecyclerView adapter that holds a list and hands view creation and binding to a
 * RecyclerViewBinder, passing the stored Context into each call. The list is kept by reference and
 * can be read back or added to.
 */
package com.dravoria.csandroidx.utils.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.csandroidx.utils.viewbinders.RecyclerViewBinder;
import com.dravoria.csandroidx.utils.viewbinders.RecyclerViewBinder.BaseViewHolder;

import java.util.List;

public class RecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private List<T> collections;
    private RecyclerViewBinder<T> viewBinder;
    private Context mContext;

    public RecyclerViewAdapter(List<T> collections, RecyclerViewBinder<T> viewBinder, Context mContext) {
        this.collections = collections;
        this.viewBinder = viewBinder;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is built from the stored Context, not from parent, and viewType is ignored, so
        // every row has the same kind of holder.
        return viewBinder.createViewHolder(viewBinder.createView(mContext));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        final T t = collections.get(position);
        viewBinder.bindView(t, position, holder, mContext);
    }


    @Override
    public int getItemCount() {
        return collections.size();
    }

    /**
     * Returns the backing list itself; changes made through it are not shown until the caller
     * notifies the adapter.
     */
    public List<T> getList() {
        return collections;
    }

    /**
     * Appends to the shared list and then rebinds every row.
     */
    public void add(T t) {
        collections.add(t);
        notifyDataSetChanged();
    }


}
