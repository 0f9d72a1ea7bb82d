/*
 * A RecyclerView container that places the list inside a vertical LinearLayout, so views added
 * through addFixedHeader sit above the list and do not scroll with it. initRecyclerView replaces
 * the parent's setup hook. It builds the wrapper and the RecyclerView and passes on any layout
 * manager that is already set.
 */
package net.fenrezo.android.extension.recycler;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class XLFixedTitleRecyclerView extends XLRecyclerView {
    private LinearLayout mContentView;

    public XLFixedTitleRecyclerView(Context context) {
        super(context);
    }

    public XLFixedTitleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLFixedTitleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initRecyclerView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        // The wrapper fills this view, and the RecyclerView fills the wrapper; headers added later
        // shrink the list's share of the column.
        addView(mContentView, params);

        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mContentView.addView(mRecyclerView, params);

        // A layout manager is applied only if the parent had already set one when this hook runs.
        if (mLayoutManager != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * Headers go at index 0, so each new header goes above any earlier one; calls made before
     * initRecyclerView are ignored because mContentView is still null.
     */
    public void addFixedHeader(View view) {
        if (mContentView != null) {
            mContentView.addView(view, 0);
        }
    }

    public LinearLayout getContentView() {
        return mContentView;
    }
}
