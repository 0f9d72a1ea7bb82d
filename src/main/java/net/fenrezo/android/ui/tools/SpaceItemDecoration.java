/*
 * Gives every list item except the last a bottom offset of the given pixels, checked against the
 * adapter's item count each time offsets are asked for.
 */
package net.fenrezo.android.ui.tools;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (px) below every item of a list but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With three items, positions 0 and 1 get the space and position 2 gets none; with no
        // adapter, no offset is set.
        if (adapter != null && position < adapter.getItemCount() - 1) {
            outRect.bottom = mSpace;
        }
    }
}
