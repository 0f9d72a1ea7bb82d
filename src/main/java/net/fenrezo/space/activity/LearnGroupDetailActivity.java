/*
 * Shows the child entries of one learning group, with the group's name as the screen title.
 * showDetail puts the group id into the launch intent; initParams reads it and initViews builds
 * the list, its adapter and the XLRecyclerViewHelper. bindDatas uses both mGroupId and
 * mRecyclerViewHelper, so it relies on initParams and initViews having run first. bindDatas
 * queries the group detail and hands the children, or an empty list, to the helper, which fills
 * the list or shows the error state. A reload from the error state runs the same query again.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupDetailAdapter;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.util.Api;

public class LearnGroupDetailActivity extends XLBaseActivity
        implements ILoadingIndicatorImp.IListener {
    /**
     * Extra key shared by showDetail, which writes it, and initParams, which reads it.
     */
    private static final String PARAM_GROUPID = "param_groupid";

    private XLActionbarLayout mXlActionBarTitle;
    private XLRecyclerView mRecyclerView;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Null when the activity is started without the PARAM_GROUPID extra, because getStringExtra
     * returns null for a missing key.
     */
    private String mGroupId;

    /**
     * Callers pass the group id here and the activity reads it back under PARAM_GROUPID, so this
     * is the expected entry point.
     */
    public static void showDetail(Activity activity, String groupId) {
        Intent intent = new Intent(activity, LearnGroupDetailActivity.class);
        intent.putExtra(PARAM_GROUPID, groupId);
        activity.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        // The helper sends the request and the callback routes the outcome back through it, to
        // handleDataFail on error and handleDataSuccess on success.
        mRecyclerViewHelper.query(Api.ready.viewGroup(mGroupId), new ReqCallBackV2<RE_GroupDetail>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GroupDetail result) {
                // With no wrapper the title is left as it was, and the list below is given an
                // empty list.
                if (result.wrapper != null) {
                    mXlActionBarTitle.setTitle(result.wrapper.groupName);
                }
                // The helper always gets a list, never null; it is empty when the wrapper is
                // missing or has no children.
                List groupChildList = new ArrayList<>();
                if (result.wrapper != null && !CommonUtil.isEmpty(result.wrapper.groupChilds)) {
                    groupChildList.addAll(result.wrapper.groupChilds);
                }
                mRecyclerViewHelper.handleDataSuccess(groupChildList);
            }
        });
    }

    @Override
    protected void initParams() {
        mGroupId = getIntent().getStringExtra(PARAM_GROUPID);
    }

    @Override
    protected void initViews() {
        mXlActionBarTitle = bindView(R.id.xl_action_bar_title);
        mXlActionBarTitle.getTitleLeftImageView().setOnClickListener(this);

        mRecyclerView = bindView(R.id.rv_groups);
        // Only the first item (adapter position 0) is changed: its offsets from super are cleared,
        // then a top gap of 10dp converted to pixels is set. Every other item keeps the offsets
        // super produced.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.setEmpty();
                    outRect.top = DisplayUtil.dip2px(10);
                }
            }
        });
        // Reload taps in the error view call onErrorReLoadData on this activity.
        mRecyclerView.setErrorReloadListener(this);

        LearnGroupDetailAdapter adapter = new LearnGroupDetailAdapter();
        mRecyclerView.setAdapter(adapter);

        // Created last because it needs the recycler with its adapter already attached; bindDatas
        // uses this helper.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, adapter, this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow in the action bar is handled; any other click is ignored.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_activity_learn_group_detail);
        StatusBarUtil.setTransparent(this);
    }

    /**
     * A retry runs the whole detail query again, which updates both the title and the list.
     */
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
