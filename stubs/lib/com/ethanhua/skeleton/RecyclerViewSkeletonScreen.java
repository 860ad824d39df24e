// Stands in for Skeleton's RecyclerViewSkeletonScreen (com.ethanhua.skeleton, not served here): while
// shown, the RecyclerView holds `count` placeholder rows inflated from the given layout, each under a
// translucent wash of the given colour; hide() puts the real adapter back. frozen(false) asks for the
// library's moving shimmer, which this stand-in does not draw (the rows stay still either way).
package com.ethanhua.skeleton;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final RecyclerView.Adapter<?> skeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.adapter;
        int color = builder.colorRes == 0 ? Color.LTGRAY
                : ContextCompat.getColor(recyclerView.getContext(), builder.colorRes);
        skeletonAdapter = new SkeletonAdapter(builder.layoutRes, builder.count, color);
    }

    void show() {
        recyclerView.setAdapter(skeletonAdapter);
    }

    public void hide() {
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> adapter;
        private int layoutRes;
        private int count = 10;
        private int colorRes;
        private boolean frozen = true;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** The adapter hide() puts back. */
        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder load(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        /**
         * This stub stores frozen but never reads it, so the RecyclerView stays scrollable under
         * the placeholders. In Skeleton, frozen defaults to true and freezes the RecyclerView
         * while the skeleton shows.
         */
        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder color(@ColorRes int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static final class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutRes;
        private final int count;
        private final int color;

        SkeletonAdapter(int layoutRes, int count, int color) {
            this.layoutRes = layoutRes;
            this.count = count;
            this.color = color;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            // the wash covers the row: the row keeps its size, the frame takes its margins
            ViewGroup.LayoutParams rowParams = row.getLayoutParams();
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(rowParams instanceof ViewGroup.MarginLayoutParams
                    ? new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) rowParams)
                    : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    rowParams != null ? rowParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            ColorDrawable wash = new ColorDrawable(color);
            wash.setAlpha(0x66);
            holder.setForeground(wash);
            return new RecyclerView.ViewHolder(holder) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
