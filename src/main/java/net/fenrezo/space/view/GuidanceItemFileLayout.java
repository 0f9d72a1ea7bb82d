/*
 * Lists the files attached to a guidance resource in a recycler view. It binds either from a whole
 * M_GuidanceResource or from a bare file list, which it wraps in a new M_GuidanceResource. Both
 * paths go through bindActual, which creates the adapter on first use and refills it afterwards.
 * Tapping a row records its position on the inherited mGuidanceResource and opens it through
 * GuidanceHelper.dotOpenRes.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceResourceAdapter;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceItemFileLayout extends GuidanceResBaseLayout {
    private GuidanceResourceAdapter mResourceAdapter;

    public GuidanceItemFileLayout(@NonNull Context context) {
        super(context);
    }

    public GuidanceItemFileLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidanceItemFileLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.guidance_item_file_layout;
    }

    /**
     * Runs the base binding first, then hides the whole layout when the resource has no files.
     */
    @Override
    public void bindData(M_GuidanceResource resource) {
        super.bindData(resource);

        if (CommonUtil.isEmpty(resource.files)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            bindActual(resource);
        }
    }

    /**
     * The first call creates the adapter from the file list and attaches it to the recycler. Later
     * calls swap its contents with clearAndAddAll, so the recycler keeps one adapter. The click
     * listener is set again on each call and replaces the previous one.
     */
    private void bindActual(M_GuidanceResource resource) {
        if (mResourceAdapter == null) {
            mResourceAdapter = new GuidanceResourceAdapter(resource.files);
            XLRecyclerView rvContainer = findViewById(R.id.rv_guidanceFile_container);
            rvContainer.setAdapter(mResourceAdapter);
        } else {
            mResourceAdapter.clearAndAddAll(resource.files);
        }

        mResourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row index into files is stored on the resource before dotOpenRes
                // receives it.
                mGuidanceResource.customSelectResourcePos = position;
                GuidanceHelper.dotOpenRes(getContext(), mGuidanceResource);
            }
        });
    }

    /**
     * Wraps the list in a fresh M_GuidanceResource with only files set. For an empty or null list
     * the adapter is left untouched, so earlier rows stay unless needUpdateVisible is true and
     * hides the view. Visibility changes only when needUpdateVisible is true.
     */
    public void bindData(List<M_FileResource> resourceList, boolean needUpdateVisible) {
        mGuidanceResource = new M_GuidanceResource();
        mGuidanceResource.files = resourceList;

        boolean hasResource = !CommonUtil.isEmpty(resourceList);
        if (hasResource) {
            bindActual(mGuidanceResource);
        }

        if (needUpdateVisible) {
            setVisibility(hasResource ? VISIBLE : GONE);
        }
    }
}
