/*
 * Shows a refreshable list of live-view entries for a school, filled either from the
 * classroom-situation request or from the school-activities request, chosen by an int page type
 * passed in the fragment arguments. newInstance stores the type, initParams reads it into
 * mPageType, and initViews sets the empty-state icon and text before building the adapter and
 * XLRecyclerViewHelper. bindDatas, pull-to-refresh and error reload all call fetchData, which
 * queries through the helper, converts each wrapper element to a LiveListEntity and passes the
 * list to handleDataSuccess, or forwards the error to handleDataFail. Tapping a row opens
 * SchoolLiveActivity with that entry's fields.
 */
package net.fenrezo.app.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.activity.SchoolLiveActivity;
import net.fenrezo.app.live.adapter.SchoolLiveListAdapter;
import net.fenrezo.app.live.model.LiveListEntity;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.live.model.RE_SchoolActivities;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

/**
 * The fragment itself is registered as item-click, pull-to-refresh and error-reload listener, and
 * is handed to the helper as its IListener.
 */
public class SchoolLiveListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener
{
    private static final String PARAM_PAGE_TYPE = "PARAM_PAGE_TYPE";
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private SchoolLiveListAdapter mAdapter;
    /**
     * Exactly 1 selects the classroom request, empty text and icon; every other value, including
     * the default 0, selects activities; it is also forwarded to the adapter and to
     * SchoolLiveActivity.
     */
    private int mPageType;

    @Override
    public void bindDatas() {
        // Needs initAdapter to have run, because both fetch paths go through mRecyclerViewHelper,
        // which is only created there.
        fetchData();
    }

    private void fetchData() {
        // page type 1 lists classroom cameras, anything else lists activity venues
        if (mPageType == 1) {
            fetchDataForClass();
        } else {
            fetchDataForActivity();
        }
    }

    private void fetchDataForActivity() {
        mRecyclerViewHelper.query(OAApi.ready.getSchoolActivities(), new ReqCallBackV2<RE_SchoolActivities>() {
            @Override
            public void onReqSuccess(RE_SchoolActivities re_schoolActivities) {
                List<LiveListEntity> temp = new ArrayList<>();
                // When CommonUtil.isEmpty reports the wrapper empty, the loop is skipped and an
                // empty list is still passed to handleDataSuccess instead of being treated as a
                // failure.
                if (!CommonUtil.isEmpty(re_schoolActivities.wrapper)) {
                    for (int i = 0; i < re_schoolActivities.wrapper.size(); i++) {
                        // Entries are converted one by one in server order, so list positions
                        // match the wrapper indexes.
                        temp.add(LiveListEntity.parse(re_schoolActivities.wrapper.get(i)));
                    }
                }
                mRecyclerViewHelper.handleDataSuccess(temp);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * 获取班级直播活动
     */
    private void fetchDataForClass() {
        // Both request arguments are passed as null.
        mRecyclerViewHelper.query(OAApi.ready.getClassRoomSituation(null, null), new ReqCallBackV2<RE_ClassRoomSituation>() {
            @Override
            public void onReqSuccess(RE_ClassRoomSituation re_classRoomSituation) {
                List<LiveListEntity> temp = new ArrayList<>();
                if (!CommonUtil.isEmpty(re_classRoomSituation.wrapper)) {
                    for (int i = 0; i < re_classRoomSituation.wrapper.size(); i++) {
                        temp.add(LiveListEntity.parse(re_classRoomSituation.wrapper.get(i)));
                    }
                }
                mRecyclerViewHelper.handleDataSuccess(temp);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }


    private void initAdapter() {
        // The adapter receives the same page type the fragment uses to pick its request.
        mAdapter = new SchoolLiveListAdapter(mPageType);
        mRecyclerView.setAdapter(mAdapter);
        // The helper is built after the adapter is attached, so it works with the adapter actually
        // shown.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * The type travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static SchoolLiveListFragment newInstance(int pageType) {
        SchoolLiveListFragment schoolLiveListFragment = new SchoolLiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE_TYPE, pageType);
        schoolLiveListFragment.setArguments(bundle);
        return schoolLiveListFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_school_live_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Bundle.getInt returns 0 when the key is absent, which falls into the activity branch.
        mPageType = bundle.getInt(PARAM_PAGE_TYPE);
    }


    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_schoolLive_list);
        // The empty view is configured once here from mPageType, so initParams must already have
        // run.
        TextView emptyTV = mRecyclerView.getEmptyView().findViewById(R.id.recycler_empty);
        ImageView emptyIcon = mRecyclerView.getEmptyView().findViewById(R.id.recycler_icon);
        if (mPageType == 1) {
            TextView emptyText = mRecyclerView.getEmptyView().findViewById(R.id.recycler_empty);
            emptyIcon.setImageResource(R.mipmap.icon_camera_gray);
            emptyTV.setText("学校暂未添加摄像设备");
        } else {
            emptyIcon.setImageResource(R.mipmap.icon_empty_address);
            emptyTV.setText("学校暂未添加活动场地");
        }
        initAdapter();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveListEntity entity = (LiveListEntity) adapter.getItem(position);
        // The clicked row's name, id, deviceCode and channelId are forwarded together with the
        // page type.
        SchoolLiveActivity.start(getContext(), mPageType, entity.name, entity.id, entity.deviceCode, entity.channelId);
    }

    @Override
    public void onErrorReLoadData() {
        // Re-runs the same branch choice, so a failed classroom or activity load is retried with
        // the same request.
        fetchData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }
}
