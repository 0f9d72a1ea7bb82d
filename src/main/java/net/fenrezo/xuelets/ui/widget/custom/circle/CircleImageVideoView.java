/*
 * Lays out a post's attachments. The first resource with file type "5" goes to a TapePlayView, and
 * the rest fill a grid of at most three columns through a ResourceAdapter. The adapter, layout
 * manager and backing list are created once in the constructor and refilled on each bindData.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.ResourceAdapter;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;

public class CircleImageVideoView extends LinearLayout {

    @BindView(R.id.tpv_circle)
    TapePlayView mTapePlayView;
    @BindView(R.id.rc_circle_resource)
    RecyclerView mRecyclerView;

    /**
     * This list is handed to the adapter at construction; bindData clears and refills this same
     * object rather than replacing it.
     */
    List<net.fenrezo.android.common.model.M_Resource> mDataList;

    ResourceAdapter mResourceAdapter;
    GridLayoutManager mGridLayoutManager;

    public CircleImageVideoView(Context context) {
        this(context, null);
    }

    public CircleImageVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        mDataList = new ArrayList<>(4);
        mResourceAdapter = new ResourceAdapter(mDataList);
        // Change notification is issued explicitly by bindData once the list has been rebuilt.
        mResourceAdapter.setNotifyOnChange(false);

        mGridLayoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mResourceAdapter);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_image_vedio, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
    }

    public void bindData(RE_PostDetail.PostDetailBean postDetailBean) {
        // A null or empty resource list returns at once, leaving the tape player and the grid as
        // they were.
        if (!CommonUtil.isEmpty(postDetailBean.getPostInfo().getResources())) {
            List<M_Resource> dataList = new ArrayList<>();
            dataList.addAll(postDetailBean.getPostInfo().getResources());
            boolean hasTape = false;
            for (M_Resource data : dataList) {
                // getFiletype must be non-null here, since equals is called on it.
                if (data.getFiletype().equals("5")) {
                    hasTape = true;
                    mTapePlayView.setVisibility(VISIBLE);
                    mTapePlayView.bindData(ConvertUtil.toLong(data.getTotaltime()), data.getUrl());
                    // Removing during the for-each works only because the loop breaks right after.
                    // Only the first match is moved out; any later ones stay in the grid.
                    dataList.remove(data);
                    break;
                }
            }
            if (!hasTape) {
                mTapePlayView.setVisibility(GONE);
            }

            mDataList.clear();
            mDataList.addAll(M_Resource.toViewResources(dataList));
            // Columns follow the item count up to three: 2 items give 2 columns and 5 give 3. When
            // the only resource was the tape, 0 is raised to 1 because GridLayoutManager rejects
            // span counts below 1.
            int spanCount = dataList.size() < 3 ? dataList.size() : 3;
            if (spanCount == 0) {
                spanCount = 1;
            }
            mGridLayoutManager.setSpanCount(spanCount);
            mResourceAdapter.notifyDataSetChanged();
        }
    }
}
