/*
 * Holds a three-column grid of selected photos or a selected video, backed by MediaSelectAdapter.
 * Picker results replace the whole grid. Deletions, clears and new selections report the adapter's
 * count to a single listener. setSelectType builds a fresh adapter, so changing the type discards
 * the current selection.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;

public class CircleCommentResourcePanelView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private MediaSelectAdapter mAdapter;

    private ResourceChangeListener mResourceChangeListener;

    public CircleCommentResourcePanelView(Context context) {
        super(context);
        init(context);
    }

    public CircleCommentResourcePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleCommentResourcePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_circle_photo_comment_panel, this);
        mRecyclerView = findViewById(R.id.rv_resource_photo_comment);
        // Three columns, which matches the photo limit of three.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        setSelectType(true);
    }

    public void setResourceChangeListener(ResourceChangeListener resourceChangeListener) {
        mResourceChangeListener = resourceChangeListener;
    }

    /**
     * Photo mode allows 3 items and video mode 1. A new, empty adapter replaces the old one and
     * the listener is not notified, so any earlier selection is dropped without a count update.
     */
    public void setSelectType(boolean photo) {
        int mMaxCount = photo ? 3 : 1;
        mAdapter = new MediaSelectAdapter((Activity) getContext(),
                new ArrayList<M_Resource>(), photo, mMaxCount);
        mAdapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                onResourceChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    public void clearSelectedResources() {
        mAdapter.clearAndResetAddView();
        onResourceChanged();
    }

    public void processResourceSelect(Intent data) {
        // A non-null result replaces the whole list rather than appending to it. A null result
        // keeps the current list, but the listener is still notified.
        ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data, "6");
        if (resources != null) {
            mAdapter.clear();
            mAdapter.addAll(resources);
            mAdapter.notifyDataSetChanged();
        }
        onResourceChanged();
    }

    private void onResourceChanged() {
        if (mResourceChangeListener != null) {
            // The count reported is the adapter's getRealCount.
            mResourceChangeListener.onResourceChanged(mAdapter.getRealCount());
        }
    }

    public List<M_Resource> getSelectedResources() {
        return mAdapter.getObjects();
    }

    public interface ResourceChangeListener {
        void onResourceChanged(int count);
    }
}
