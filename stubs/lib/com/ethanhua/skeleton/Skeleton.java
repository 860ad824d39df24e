// Stands in for Skeleton (com.ethanhua.skeleton, not served here): bind(RecyclerView) starts a
// RecyclerViewSkeletonScreen that shows placeholder rows until the real list is ready.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public final class Skeleton {

    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
