/*
 * Shows a class's score ranking, either per student or per learning group, picked by the type
 * argument given to newInstance. Arguments supply class, subject, period and group. bindDatas
 * either queries the student ranking, or first fetches the recent groups, selects the first one
 * and then queries that group's ranking. In group mode the header's group name opens a popup of
 * the loaded groups. Picking one stores its id, passes it to the host activity and reloads. An
 * EventBus event swaps class, subject and period and reruns bindDatas. Pull-to-refresh and error
 * reload reuse the same queries.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.GroupScoreListAdapter;
import net.fenrezo.xuelets.homework.adapter.LearnScoreListAdapter;
import net.fenrezo.xuelets.homework.model.GroupsBean;
import net.fenrezo.xuelets.homework.model.RE_GroupRankList;
import net.fenrezo.xuelets.homework.model.RE_RecentlyGroupList;
import net.fenrezo.xuelets.homework.model.RE_StudentScoreList;
import net.fenrezo.xuelets.homework.model.RefreshRankListEvent;
import net.fenrezo.xuelets.homework.util.Api;

import org.greenrobot.eventbus.Subscribe;

public class LearnScoreListFragment extends XLBaseEventBusFragment implements ILoadingIndicatorImp.IListener, OnRefreshListener {

    public static final String PARAM_TYPE_GROUP = "PARAM_TYPE_GROUP";//小组成绩
    public static final String PARAM_TYPE_STUDENT = "PARAM_TYPE_STUDENT";//学生成绩

    /**
     * Argument keys written by newInstance and read back in initParams.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static final String PARAM_GROUP_NAME = "PARAM_GROUP_NAME";

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private XLBaseAdapter mScoreListAdapter;

    private String mType;
    private String mSubjectId;
    private String mClassId;
    /**
     * Group whose ranking is shown. It comes from the arguments, then from the first fetched group
     * or a popup pick, and is set to "" when the class has no groups.
     */
    public String mGroupId;
    private String mPeriodType;

    public String mGroupName;
    private TextView mTvGroupName;
    /**
     * Filled by recentlyGroupList as id/name pairs. While it is empty, a header click refetches
     * the groups instead of opening the popup.
     */
    private ArrayList<KeyValuePair> mGroupsList;//小组列表
    /**
     * Pending recent-groups request. It is set back to null once it answers, so only a request
     * still in flight is ever cancelled.
     */
    private XLCall mRecentlyGroupCall;

    /**
     * groupId and groupName matter only in group mode, where groupName is the header text until
     * the group list arrives.
     */
    public static LearnScoreListFragment newInstance(String type, String subjectId, String classId, String periodType, String groupId, String groupName) {
        Bundle bundle = new Bundle();
        LearnScoreListFragment fragment = new LearnScoreListFragment();
        bundle.putString(PARAM_TYPE, type);
        bundle.putString(PARAM_CLASS_ID, classId);
        bundle.putString(PARAM_SUBJECT_ID, subjectId);
        bundle.putString(PARAM_PERIOD_TYPE, periodType);
        bundle.putString(PARAM_GROUP_ID, groupId);
        bundle.putString(PARAM_GROUP_NAME, groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * mType and mGroupId are not touched here. In group mode the list is fetched again, so
     * mGroupId moves to the first group of the new result.
     */
    @Subscribe
    public void refreshRankList(RefreshRankListEvent event) {
        mPeriodType = event.periodType;
        mClassId = event.classId;
        mSubjectId = event.subjectId;
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // No action is handled here.
        return false;
    }

    @Override
    public void bindDatas() {
        // Any other type, null included, takes the group path.
        if (CommonUtil.equals(mType, PARAM_TYPE_STUDENT)) {
            getStudentRank();
        } else {
            recentlyGroupList();
        }

    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // With no arguments every field stays null, and a null mType means group mode.
        if (getArguments() != null) {
            mType = getArguments().getString(PARAM_TYPE);
            mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
            mClassId = getArguments().getString(PARAM_CLASS_ID);
            mPeriodType = getArguments().getString(PARAM_PERIOD_TYPE);
            mGroupId = getArguments().getString(PARAM_GROUP_ID);
            mGroupName = getArguments().getString(PARAM_GROUP_NAME);
        }
        // Created whether or not arguments exist, so onClick can test it before the first fetch.
        mGroupsList = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_learn_score_list;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_learn_score);

        // Inflated without a parent, which is why layout params are set by hand below before the
        // header is added.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_learn_score_list, null);
        mTvGroupName = (TextView) headerView.findViewById(R.id.tv_group_name);
        // In student mode the header has a fixed label and no click handler. In group mode it
        // shows the group name with a down arrow and sends clicks to onClick.
        if (CommonUtil.equals(mType, PARAM_TYPE_STUDENT)) {
            mScoreListAdapter = new LearnScoreListAdapter();
            mTvGroupName.setText("学生");
            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_icon_rank_empty), "本班学生暂无评分数据");
        } else {
            mScoreListAdapter = new GroupScoreListAdapter();
            mTvGroupName.setText(mGroupName);
            mTvGroupName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ui_triangle_gray_down, 0);
            mTvGroupName.setOnClickListener(this);
            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_icon_rank_empty), "本班学习小组暂无评分数据");
        }
        mXLRecyclerView.setAdapter(mScoreListAdapter);
        mXLRecyclerView.setErrorReloadListener(this);

        // Both ranking queries go through this helper, so its success and failure handlers fill
        // the adapter and the recycler view.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mScoreListAdapter, this);

        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mScoreListAdapter.addHeaderView(headerView);
        mScoreListAdapter.setHeaderAndEmpty(true);
        //下拉刷新
        mXLRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_group_name) {
            // The groups may not be loaded yet, for example after a failed fetch, so a click
            // retries the fetch rather than showing an empty popup.
            if (CommonUtil.isEmpty(mGroupsList)) {
                recentlyGroupList();
            } else {
                new XLMenuPopup.Builder(getActivity(), v)
                        .setOptionList(mGroupsList)
                        .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String value, String title) {
                                // The id is stored before sendGroupId and getGroupRank run, so
                                // both use the chosen group.
                                mGroupId = value;
                                mTvGroupName.setText(title);
                                sendGroupId();
                                getGroupRank();
                            }
                        })
                        .build().show();
            }
        }
    }


    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // In group mode a refresh reloads only the current group's ranking, not the group list as
        // bindDatas does.
        if (CommonUtil.equals(mType, PARAM_TYPE_STUDENT)) {
            getStudentRank();
        } else {
            getGroupRank();
        }
    }

    private void getStudentRank() {
        mXLRecyclerViewHelper.query(Api.ready.getStudentRankList(
                mClassId,
                mPeriodType,
                mSubjectId)
                , new ReqCallBackV2<RE_StudentScoreList>() {

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_StudentScoreList result) {
                        // A reply with no wrapper goes through the same failure path, with an
                        // empty code and message.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.studentRankDetail);
                    }
                });
    }

    private void getGroupRank() {
        mXLRecyclerViewHelper.query(Api.ready.getGroupRankList(
                mClassId,
                mGroupId,
                mPeriodType,
                mSubjectId)
                , new ReqCallBackV2<RE_GroupRankList>() {

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GroupRankList result) {
                        // Same rule as the student query: a missing wrapper is handled as a
                        // failure.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
                    }
                });
    }

    private void recentlyGroupList() {
        // Cancelling the earlier request stops a late reply for an older class or period from
        // overwriting the groups.
        if (mRecentlyGroupCall != null) {
            mRecentlyGroupCall.cancel();
        }
        mRecentlyGroupCall = Api.ready.recentlyGroupList(mClassId, mPeriodType, mSubjectId)
                .requestV2(this, new ReqCallBackV2<RE_RecentlyGroupList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure mGroupsList is left as it was, so any groups from an earlier
                        // fetch stay in the popup.
                        mRecentlyGroupCall = null;
                        ToastUtil.xToast(errorCode, "未获取到小组信息");
                    }

                    @Override
                    public void onReqSuccess(RE_RecentlyGroupList result) {
                        mRecentlyGroupCall = null;
                        mGroupsList.clear();
                        // Example: with groups [A, B], mGroupId becomes A's id, the header shows
                        // A, the popup gets two entries and A's ranking is queried. With no
                        // groups, the list is cleared, the empty indicator shows, the header is
                        // hidden and mGroupId becomes "".
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            mGroupId = result.wrapper.get(0).groupId;
                            mTvGroupName.setText(result.wrapper.get(0).groupName);
                            for (GroupsBean groupsBean : result.wrapper) {
                                mGroupsList.add(new KeyValuePair(groupsBean.groupId, groupsBean.groupName));
                            }
                            getGroupRank();
                            mTvGroupName.setVisibility(View.VISIBLE);
                        } else {
                            mGroupId = "";
                            mScoreListAdapter.clear();
                            mXLRecyclerView.indicatorEmpty();
                            mTvGroupName.setVisibility(View.GONE);
                        }
                        // Runs in both branches, so the host is told "" as well when there are no
                        // groups.
                        sendGroupId();
                    }
                });
    }

    private void sendGroupId() {
        // Only a host that extends XLBaseActivity is told. It gets action "2" with the current
        // group id.
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("2", mGroupId);
        }
    }
}
