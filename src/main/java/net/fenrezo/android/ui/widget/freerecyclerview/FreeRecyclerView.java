package net.fenrezo.android.ui.widget.freerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A table: a vertical list whose rows keep their first cell in place while the other cells
 * scroll sideways, all rows (and the header) together.
 */
public class FreeRecyclerView extends RecyclerView {
    private final Set<HorizontalScrollView> mRows = Collections.newSetFromMap(new WeakHashMap<>());
    private int mScrollX;
    private boolean mSyncing;

    public FreeRecyclerView(Context context) {
        this(context, null);
    }

    public FreeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Joins a row's sideways part to the others; a recycled row may join again. */
    void bindRow(final HorizontalScrollView row) {
        mRows.add(row);
        row.post(() -> row.scrollTo(mScrollX, 0));
        row.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (mSyncing) {
                return;
            }
            mSyncing = true;
            mScrollX = scrollX;
            for (HorizontalScrollView other : mRows) {
                if (other != row) {
                    other.scrollTo(scrollX, 0);
                }
            }
            mSyncing = false;
        });
    }
}
