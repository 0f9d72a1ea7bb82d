/*
 * Shows a teacher's view of one smart homework for one class: a summary header built on demand,
 * with a list of challenge items below it. Each load sends four requests through the inner Helper:
 * total statistics, an overview, the work detail and a nearest list. Overview and nearest results
 * that arrive before the header exists are parked in Helper fields and replayed when the detail
 * succeeds. finishRequest waits until the detail, overview and nearest calls have all cleared,
 * then sets the list's indicator and ends the refresh. The parent activity contract registers
 * Helper as a child, supplies the work detail for item clicks and is told when detail data
 * arrives.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.adapter.SmartQueListTeacherAdapter;
import net.fenrezo.xuelets.homework.model.RE_SmartTotal;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkTeaOverView;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeworkGapView;
import net.fenrezo.xuelets.homework.view.SmartWorkTeacherSummaryView;

/**
 * Both pull-to-refresh and the error view's reload button lead back into Helper.loadData.
 */
public class SmartQueListTeacherFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Added as the list footer in initViews. It starts transparent and turns white once list data
     * has been filled.
     */
    private View footerView;//最后一行的间隙
    public static final String PARAM_WORKID = "PARAM_WORKID";
    public static final String PARAM_CLASSID = "PARAM_CLASSID";


    /**
     * Null until one of the fillData overloads for summary data creates it. finishRequest reads
     * this null check to choose between the error view and success.
     */
    private SmartWorkTeacherSummaryView mSmartWorkTeacherSummaryView;

    private Helper mHelper;

    private String mWorkId;
    private String mClassId;
    /**
     * Taken from the detail response and passed to showChallengeBtn. It stays null if the detail
     * never succeeded.
     */
    private String mUnitId;

    private XLRecyclerView mXLRecyclerView;
    private SmartQueListTeacherAdapter mSmartQueListTeacherAdapter;
    /**
     * Only newInstance assigns this, so it is not restored from a Bundle. Every use checks it for
     * null.
     */
    private SmartWorkTeacherActivity.Contract.Parent mParent;

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWorkId = savedInstanceState.getString(PARAM_WORKID);
            // A missing class id falls back to an empty string, but the work id can stay null.
            mClassId = savedInstanceState.getString(PARAM_CLASSID, "");
        }
        // bindDatas and onRefresh both call through mHelper, so it must exist before them.
        // Registering it lets the parent reach filterClass.
        mHelper = new Helper();
        if (mParent != null) {
            mParent.registerChild(mHelper);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_smartque_overview;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rc_question_list);
        mXLRecyclerView.setEnableOverScrollDragAct(false);
        mSmartQueListTeacherAdapter = new SmartQueListTeacherAdapter();
        // The header and footer stay visible even while the adapter shows its empty view.
        mSmartQueListTeacherAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mSmartQueListTeacherAdapter);
        footerView = new HomeworkGapView(getContext());
        footerView.setBackgroundColor(Color.TRANSPARENT);
        mSmartQueListTeacherAdapter.addFooterView(footerView);
        mSmartQueListTeacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag passed on is true only when the parent's detail has finishStatus 1. A
                // missing parent or detail gives false.
                RE_SmartWorkDetailTea.WrapperBean workDetail = mParent == null ? null : mParent.getWorkDetail();
                StudentDoWorkListActivity.startByQuestionFromTeacherDetail(getActivity(), mSmartQueListTeacherAdapter.getItem(position).challengeId, mWorkId, workDetail != null && ConvertUtil.toInt(workDetail.finishStatus) == 1);
            }
        });
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setPrimaryColors(Color.WHITE);
    }

    @Override
    public void bindDatas() {
        // Only the first load shows the full loading indicator. onRefresh skips it because the
        // refresh header already shows progress.
        mXLRecyclerView.indicatorLoading();
        mHelper.loadData();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mHelper.loadData();
    }

    @Override
    public boolean doAction(String actionType, Object object) {
        return false;
    }

    private void finishRequest() {
        // Returns while any tracked call is still running, so only the last of the three to finish
        // updates the UI. The total request is not tracked here.
        if (mHelper.mSmartWorkDetailCall != null || mHelper.mSmartWorkOverviewCall != null || mHelper.mSmartWorkNearestCall != null) {
            return;
        }
        // A header that was never created means no summary data arrived, so the error view is
        // shown. Without a context, that step is skipped, but the refresh is still completed.
        if (mSmartWorkTeacherSummaryView == null) {
            if (getContext() != null) {
                mXLRecyclerView.indicatorError(ContextCompat.getDrawable(getContext(), R.mipmap.ic_en_sent_no_data), "出错啦");
            }
        } else {
            mSmartWorkTeacherSummaryView.showChallengeBtn(mUnitId);
            mXLRecyclerView.indicatorSuccess();
        }
        mXLRecyclerView.refreshComplete();
        mXLRecyclerView.scrollToPosition(0);
    }

    public static SmartQueListTeacherFragment newInstance(String workId, String classId, SmartWorkTeacherActivity.Contract.Parent parent) {
        Bundle args = new Bundle();
        args.putString(PARAM_WORKID, workId);
        args.putString(PARAM_CLASSID, classId);
        SmartQueListTeacherFragment fragment = new SmartQueListTeacherFragment();
        fragment.mParent = parent;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the header if needed, binds the detail wrapper to it and hands the same wrapper to
     * the parent.
     */
    private void fillData(RE_SmartWorkDetailTea re_smartWorkDetail) {
        initSmartWorkTeaSummaryView();
        mSmartWorkTeacherSummaryView.bindData(re_smartWorkDetail.wrapper);
        if (mParent != null) {
            mParent.onSmartQueDataFetched(re_smartWorkDetail.wrapper);
        }
    }

    private void fillData(RE_SmartWorkTeaOverView re_smartWorkDetail) {
        initSmartWorkTeaSummaryView();
        mSmartWorkTeacherSummaryView.bindData(re_smartWorkDetail.wrapper);
    }

    private void fillData(RE_SmartTotal.SmartOverViewDTO overViewDTO) {
        initSmartWorkTeaSummaryView();
        mSmartWorkTeacherSummaryView.bindData(overViewDTO);
    }

    /**
     * The list is always cleared first, so an empty or null response leaves it empty. The
     * work-situation row is shown only when there are challenges. The footer turns white in every
     * case.
     */
    private void fillData(RE_StudentWorkList re_studentWorkList) {
        mSmartQueListTeacherAdapter.clear();
        if (re_studentWorkList != null && !CommonUtil.isEmpty(re_studentWorkList.challengeList)) {
            mSmartQueListTeacherAdapter.addAll(re_studentWorkList.challengeList);
            if (mSmartWorkTeacherSummaryView != null) {
                mSmartWorkTeacherSummaryView.getLLWorkSituation().setVisibility(View.VISIBLE);
            }
        }
        footerView.setBackgroundColor(Color.WHITE);
    }

    private void initSmartWorkTeaSummaryView() {
        // Creates the header at most once and only while attached to a context. Helper becomes its
        // click listener.
        if (mSmartWorkTeacherSummaryView == null && getContext() != null) {
            SmartWorkTeacherSummaryView smartWorkTeacherSummaryView = new SmartWorkTeacherSummaryView(getContext());
            smartWorkTeacherSummaryView.setIListener(mHelper);
            mSmartQueListTeacherAdapter.addHeaderView(smartWorkTeacherSummaryView);
            mSmartWorkTeacherSummaryView = smartWorkTeacherSummaryView;
        }
    }

    /**
     * Acts both as the child the parent activity talks to and as the header's click listener. A
     * non-null call field means that request is in flight. Each request method returns early while
     * its call is pending, so overlapping loads do not send duplicates.
     */
    private class Helper implements SmartWorkTeacherActivity.Contract.Child, SmartWorkTeacherSummaryView.IListener {

        private XLCall mSmartWorkDetailCall;
        private XLCall mSmartWorkOverviewCall;
        private XLCall mSmartWorkNearestCall;
        // results held back until the summary header view exists
        private RE_StudentWorkList mNearestTmp;
        /**
         * Cleared once consumed, and again before each new overview request.
         */
        private RE_SmartWorkTeaOverView mWorkSummaryTmp;

        @Override
        public void filterClass(String classId) {
            // A class id equal to the current one is ignored. Any other id is stored first so the
            // refresh it starts queries with the new class.
            if (CommonUtil.equals(classId, mClassId)) {
                return;
            }
            mClassId = classId;
            if (mXLRecyclerView != null) {
                mXLRecyclerView.refresh();
            }
        }

        private void requestDetail() {
            if (mSmartWorkDetailCall != null) {
                return;
            }
            mSmartWorkDetailCall = Api.ready.getSmartWorkDetailTea(mWorkId, mClassId).requestV2(SmartQueListTeacherFragment.this, new ReqCallBackV2<RE_SmartWorkDetailTea>() {

                @Override
                public void onReqSuccess(RE_SmartWorkDetailTea re_smartWorkDetail) {
                    // The call is cleared before the UI is filled so that finishRequest, at the
                    // end, sees this request as done.
                    mSmartWorkDetailCall = null;
                    if (re_smartWorkDetail.wrapper != null) {
                        mUnitId = re_smartWorkDetail.wrapper.unitId;
                    }
                    // Runs before fillData so the header's bindData already sees the computed
                    // scoresView.
                    pretreatResult(re_smartWorkDetail.wrapper);
                    fillData(re_smartWorkDetail);
                    // Replays parked results now that fillData has created the header. The
                    // overview goes first, then the nearest list, which needs the header to reveal
                    // its work-situation row.
                    if (mWorkSummaryTmp != null) {
                        getFragment().fillData(mWorkSummaryTmp);
                        mWorkSummaryTmp = null;
                    }
                    if (mNearestTmp != null) {
                        getFragment().fillData(mNearestTmp);
                        mNearestTmp = null;
                    }
                    finishRequest();
                }

                private void pretreatResult(RE_SmartWorkDetailTea.WrapperBean wrapper) {
                    // A null or deleted work gets no scoresView.
                    if (wrapper == null || wrapper.isWorkDeleted()) {
                        return;
                    }
                    // Six labels, for levels 5 through 10 in ascending order. Array slot i holds
                    // level i + 5.
                    String[] names = new String[]{PracticeResultConfig.getLevelText(5), PracticeResultConfig.getLevelText(6), PracticeResultConfig.getLevelText(7), PracticeResultConfig.getLevelText(8),
                            PracticeResultConfig.getLevelText(9), PracticeResultConfig.getLevelText(10)};
                    int[] nums = new int[names.length];
                    Arrays.fill(nums, 0);
                    if (!CommonUtil.isEmpty(wrapper.scores)) {
                        for (RE_SmartWorkDetailTea.WrapperBean.ScoresBean scoresBean : wrapper.scores) {
                            // The score is mapped to a slot. Score 7 gives index 2, so nums[2]
                            // takes that entry's student count. Scores below 5 or above 10 are
                            // dropped, and a repeated score overwrites the earlier count.
                            int index = ConvertUtil.toIntForServer(scoresBean.score) - 5;
                            if (index >= 0 && index < nums.length) {
                                nums[index] = ConvertUtil.toIntForServer(scoresBean.studentNum);
                            }
                        }
                    }
                    // Always produces six pairs in level order, with 0 for any level the server
                    // did not report.
                    List<Pair<String, Integer>> scoresView = new ArrayList<>(nums.length);
                    for (int i = 0; i < nums.length; i++) {
                        scoresView.add(new Pair<>(names[i], nums[i]));
                    }
                    wrapper.scoresView = scoresView;
                }

                @Override
                public void onReqFailed(String errorMessage, String errorCode) {
                    mSmartWorkDetailCall = null;
                    // Shows the server message, or a fallback text when it is empty. finishRequest
                    // still runs so the indicator is not left loading.
                    ToastUtil.toastBottom(getContext(), TextUtils.isEmpty(errorMessage) ? "获取作业详情失败" : errorMessage);
                    finishRequest();
                }
            });
        }


        private void requestNearest() {
            if (mSmartWorkNearestCall != null) {
                return;
            }
            // Drops any result parked by an earlier load so it cannot be replayed against new
            // data.
            mNearestTmp = null;
            mSmartWorkNearestCall = Api.ready.getSmartWorkTeaNearest(mWorkId, mClassId, "").requestV2(SmartQueListTeacherFragment.this, new ReqCallBackV2<RE_StudentWorkList>() {

                @Override
                public void onReqSuccess(RE_StudentWorkList re_studentWorkList) {
                    mSmartWorkNearestCall = null;
                    // Without a header, fillData could not reveal the work-situation row, so the
                    // result waits for the detail or overview callback.
                    if (mSmartWorkTeacherSummaryView == null) {
                        mNearestTmp = re_studentWorkList;
                    } else {
                        fillData(re_studentWorkList);
                    }
                    finishRequest();
                }

                @Override
                public void onReqFailed(String errorMessage, String errorCode) {
                    mSmartWorkNearestCall = null;
                    ToastUtil.toastBottom(getContext(), TextUtils.isEmpty(errorMessage) ? "获取最近数据失败" : errorMessage);
                    finishRequest();
                }
            });
        }

        private void requestOverView() {
            if (mSmartWorkOverviewCall != null) {
                return;
            }
            mWorkSummaryTmp = null;
            mSmartWorkOverviewCall = Api.ready.getSmartWorkTeaOverview(mWorkId, mClassId).requestV2(SmartQueListTeacherFragment.this, new ReqCallBackV2<RE_SmartWorkTeaOverView>() {

                @Override
                public void onReqSuccess(RE_SmartWorkTeaOverView re_smartWorkDetail) {
                    mSmartWorkOverviewCall = null;
                    if (mSmartWorkTeacherSummaryView != null) {
                        fillData(re_smartWorkDetail);
                        // Flushes a nearest list that was parked before the header existed. This
                        // can happen when the total response created the header after the nearest
                        // list had arrived.
                        if (mNearestTmp != null) {
                            getFragment().fillData(mNearestTmp);
                            mNearestTmp = null;
                        }
                    } else {
                        mWorkSummaryTmp = re_smartWorkDetail;
                    }
                    finishRequest();
                }

                @Override
                public void onReqFailed(String errorMessage, String errorCode) {
                    mSmartWorkOverviewCall = null;
                    ToastUtil.toastBottom(getContext(), TextUtils.isEmpty(errorMessage) ? "获取题目概览失败" : errorMessage);
                    finishRequest();
                }
            });
        }

        private void requestTotal() {
            // Neither guarded nor tracked, so it does not hold back finishRequest. On failure it
            // binds an empty DTO so the header is still created.
            Api.ready.getIntelligentWorkOverview(mWorkId, mClassId).requestV2(SmartQueListTeacherFragment.this, new ReqCallBackV2<RE_SmartTotal>() {
                @Override
                public void onReqSuccess(RE_SmartTotal re_smartTotal) {
                    fillData(re_smartTotal.wrapper);
                }

                @Override
                public void onReqFailed(String errorMessage, String errorCode) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        showOpenApiErrorToast("获取AI堂堂清统计失败");
                    } else {
                        showOpenApiErrorToast(errorMessage);
                    }
                    fillData(new RE_SmartTotal.SmartOverViewDTO());
                }
            });
        }

        /**
         * All four requests go out together, and their responses may arrive in any order. The
         * parking fields and finishRequest deal with that.
         */
        void loadData() {
            requestTotal();
            requestOverView();
            requestDetail();
            requestNearest();
        }

        @Override
        public void onPraiseClick() {
            if (mParent != null) {
                mParent.praiseAction();
            }
        }

        @Override
        public void onSummaryClick() {
            if (mParent != null) {
                mParent.goAchieveTab();
            }
        }

        @Override
        public void onWorkSituationClick(View view, RE_SmartWorkDetailTea.WrapperBean wrapper) {
            // A null wrapper gives an empty unit id. The last argument is passed as 0.
            String unitId = wrapper == null ? "" : wrapper.unitId;
            QuestionAnswerDetailActivity.startBySmart(getActivity(), mWorkId, mClassId, unitId, 0);
        }

        /**
         * Returns the enclosing fragment. The callbacks use it to reach the outer fillData
         * overloads explicitly.
         */
        final SmartQueListTeacherFragment getFragment() {
            return SmartQueListTeacherFragment.this;
        }
    }
}
