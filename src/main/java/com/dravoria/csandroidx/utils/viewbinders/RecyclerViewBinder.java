/*
 * Base for binders that pair a layout resource with a view holder. createView inflates the layout
 * and keeps the subclass's holder as the view tag, and bindView later gets that holder to fill it
 * with one entity.
 */
package com.dravoria.csandroidx.utils.viewbinders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewBinder<T> {
    private int layoutResId;

    public RecyclerViewBinder(int layoutResId) {

        this.layoutResId = layoutResId;
    }

    public View createView(Context context) {

        // The view is inflated with no parent, so the root's layout parameters from the XML are
        // not applied.
        View itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutResId, null);
        // inflating the view and return it
        itemView.setTag(this.createViewHolder(itemView));
        return itemView;
    }

    public abstract BaseViewHolder createViewHolder(View view);

    public abstract void bindView(T entity, int position, Object holder, Context context);

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View convertView) {
            super(convertView);
        }
    }
}
