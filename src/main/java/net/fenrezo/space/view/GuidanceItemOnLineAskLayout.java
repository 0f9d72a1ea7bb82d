/*
 * Displays an online question through GuidanceAskDetailLayout and, when the resource has files, a
 * titled list of them. The file adapter is built on the first bind and refilled on later ones. Its
 * click handler writes the tapped position into the shared model before calling
 * GuidanceHelper.dotOpenRes, so that helper sees which file was chosen.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceResourceAdapter;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceItemOnLineAskLayout extends GuidanceResBaseLayout implements View.OnClickListener {
    private GuidanceAskDetailLayout mGuidanceAskDetailLayout;
    private XLRecyclerView mXLRecyclerView;
    private TextView mTvResTitle;
    private GuidanceResourceAdapter mResourceAdapter;

    public GuidanceItemOnLineAskLayout(@NonNull Context context) {
        super(context);
    }

    public GuidanceItemOnLineAskLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidanceItemOnLineAskLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.guidance_item_online_question_answer_layout;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // These ids come from the layout the base class inflated in super.initViews.
        mGuidanceAskDetailLayout = (GuidanceAskDetailLayout) findViewById(R.id.ll_onlineQuestion_answer);
        mXLRecyclerView = (XLRecyclerView) findViewById(R.id.rv_onlineQuestion_container);
        mTvResTitle = (TextView) findViewById(R.id.tv_onlineQuestion_resTitle);
    }

    @Override
    public void bindData(M_GuidanceResource item) {
        super.bindData(item);
        // Question details are bound on every call, whether or not there are files.
        bindQuestionInfo(item);
        // With no files, the title and list are hidden together so no empty header remains.
        if (CommonUtil.isEmpty(item.files)) {
            mTvResTitle.setVisibility(View.GONE);
            mXLRecyclerView.setVisibility(View.GONE);
        } else {
            mTvResTitle.setVisibility(View.VISIBLE);
            mXLRecyclerView.setVisibility(View.VISIBLE);
            bindFileRes(item);
        }
    }

    private void bindFileRes(M_GuidanceResource item) {
        if (mResourceAdapter == null) {
            // The first bind creates the adapter from this item's files; later binds use
            // clearAndAddAll instead.
            mResourceAdapter = new GuidanceResourceAdapter(item.files);
            mXLRecyclerView.setAdapter(mResourceAdapter);

            mResourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads mGuidanceResource at click time rather than the item captured here, so
                    // after a rebind it updates the resource bound now.
                    mGuidanceResource.customSelectResourcePos = position;
                    GuidanceHelper.dotOpenRes(getContext(), mGuidanceResource);
                }
            });
        } else {
            mResourceAdapter.clearAndAddAll(item.files);
        }
    }

    private void bindQuestionInfo(M_GuidanceResource item) {
        mGuidanceAskDetailLayout.bindData(item.onlineQuestion);
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the view with this id; other clicks are ignored.
        if (v.getId() == R.id.fl_guidanceQuestion_view) {
            GuidanceHelper.dotOpenRes(getContext(), mGuidanceResource);
        }
    }

}
