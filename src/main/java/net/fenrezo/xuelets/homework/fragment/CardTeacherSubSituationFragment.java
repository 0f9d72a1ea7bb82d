/*
 * Shows, for one subjective question of a homework, each student's answer record with a header
 * that counts the students who haven't done it. Loading follows the objective view: onCreate reads
 * the arguments and the class id, initViews sets up the list and CardSubCorrectAdapter, and
 * onRefresh runs fetchData, whose result goes through handleData with the header turned on.
 * doAction takes a correction keyed by REQ_CODE_CORRECT. It copies the correction's score level
 * and teacher comment onto the record with the same answer id, then re-sorts without adding a
 * header and redraws the list.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.CardSubCorrectAdapter;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

/**
 * 单个题目的答题情况
 * 主观题
 */
public class CardTeacherSubSituationFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnRefreshListener {

    /**
     * Compared as a string in doAction: an action equal to "100" carries a corrected
     * StuWorkDetailDTO as its parameter.
     */
    public static final int REQ_CODE_CORRECT = 100;
    private XLRecyclerView mRecyclerView;
    private CardSubCorrectAdapter mAdapter;
    private String mWorkId;
    private String mItemId;
    private String mItemType;
    private String mQueTittle;
    /**
     * The homework class filter id, replaced in onCreate by the student's own class id for a
     * student login.
     */
    private String mClassId;

    /**
     * Requests the item's answer details; a parent login sends the child's student and school ids,
     * and other roles send null for both.
     */
    private void fetchData() {
        //家长版ID
        String stuId = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getChildrenStudentId() :
                null;

        String stuSchoolId = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getChildrenStudentSchoolId() :
                null;

        Api.ready.v3_getItemDetail(mWorkId, mClassId, mItemId, stuId, stuSchoolId).requestV2(this, new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerView.refreshComplete();
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_V3GetQuestionAnswerDetail result) {
                mRecyclerView.refreshComplete();
                // A null result returns right after the refresh state is closed, so the previous
                // list items stay in place.
                if (result == null) {
                    return;
                }
                mAdapter.clear();
                if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                    mRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_ic_empty_chapter), "造反了,居然还没人写作业！");
                    return;
                }
                // Records are sorted and given the not-done header before they are added;
                // notifyDataSetChanged then redraws the whole list.
                mAdapter.addAll(handleData(result.wrapper.stuWorkDetailDTOs, true));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sorts in place by finishStatus, higher first. Among equal statuses, only o1 is checked: if
     * its studentId matches the parent's child id or the logged-in user id, it compares first.
     * Each studentId compared this way must be non-null.
     */
    private List<StuWorkDetailDTO> handDataForStudentOrParent(List<StuWorkDetailDTO> mRes) {
        Collections.sort(mRes, new Comparator<StuWorkDetailDTO>() {
            @Override
            public int compare(StuWorkDetailDTO o1, StuWorkDetailDTO o2) {
                //作业情况:已做>未做  名字:自己或孩子>其他
                if (ConvertUtil.toInt(o1.finishStatus) > ConvertUtil.toInt(o2.finishStatus)) {
                    return -1;
                } else if (ConvertUtil.toInt(o1.finishStatus) < ConvertUtil.toInt(o2.finishStatus)) {
                    return 1;
                } else {
                    if (o1.studentId.equals(LoginManager.getInstance().getChildrenStudentId()) || o1.studentId.equals(LoginManager.getInstance().getUserId())) {
                        return -1;
                    }
                    return 0;
                }
            }
        });
        return mRes;
    }

    /**
     * Sorts mWorkList in place, higher finishStatus first and then correct before wrong. When
     * showNoWorkingTittle is false, nothing is inserted, which lets doAction re-sort a list
     * without adding another header.
     */
    private List<StuWorkDetailDTO> handleData(List<StuWorkDetailDTO> mWorkList, boolean showNoWorkingTittle) {
        Collections.sort(mWorkList, new Comparator<StuWorkDetailDTO>() {
            @Override
            public int compare(StuWorkDetailDTO o1, StuWorkDetailDTO o2) {
                if (ConvertUtil.toInt(o1.finishStatus) < ConvertUtil.toInt(o2.finishStatus)) {
                    return 1;
                } else if (ConvertUtil.toInt(o1.finishStatus) > ConvertUtil.toInt(o2.finishStatus)) {
                    return -1;
                } else {
                    if (o1.isCorrect && !o2.isCorrect) {
                        return -1;
                    }
                    if (!o1.isCorrect && o2.isCorrect) {
                        return 1;
                    }
                    return 0;
                }
            }
        });
        if (!showNoWorkingTittle) {
            //不显示未做题目的头部
            return mWorkList;
        }
        //添加分组头部
        int noWorkingSize = 0;
        // Counts the records whose finishStatus converts to 0; the direction of the loop does not
        // change the count.
        for (int i = mWorkList.size() - 1; i >= 0; i--) {
            StuWorkDetailDTO item = mWorkList.get(i);
            if (ConvertUtil.toInt(item.finishStatus) == 0) {
                noWorkingSize++;
            }
        }
        if (noWorkingSize > 0) {
            StuWorkDetailDTO headItem = new StuWorkDetailDTO();
            headItem.tittle = "未做 " + noWorkingSize + "人";
            // Status 0 sorts after every higher status, so the not-done records form the tail when
            // no status is negative, and the header goes just before them. Example: 5 records with
            // 2 not done put "未做 2人" at index 3, giving 6 entries.
            mWorkList.add(mWorkList.size() - noWorkingSize, headItem);
        }
        return mWorkList;
    }


    /**
     * Packs the four values under the keys that onCreate reads back.
     */
    public static XLBaseFragment newInstance(String workId, String itemId, String itemType, String tittle) {
        CardTeacherSubSituationFragment fragment = new CardTeacherSubSituationFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_WORK_ID", workId);
        args.putString("PARAM_ITEM_ID", itemId);
        args.putString("PARAM_ITEM_TYPE", itemType);
        args.putString("PARAM_QUE_TITTLE", tittle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // action must be non-null; only "100" is handled, and every call returns false.
        if (action.equals(REQ_CODE_CORRECT + "")) {
            StuWorkDetailDTO correction = (StuWorkDetailDTO) param;
            for (StuWorkDetailDTO item : mAdapter.getData()) {
                // Entries without an answer id are skipped, so equals is never called on a null or
                // empty id.
                if (TextUtils.isEmpty(item.answerId)) {
                    continue;
                }
                // Only the first record with a matching answer id is updated; the loop stops
                // there.
                if (item.answerId.equals(correction.answerId)) {
                    item.scoreLevel = correction.scoreLevel;
                    item.teachComment = correction.teachComment;
                    break;
                }
            }
            // Re-sorts the adapter's data after the update; passing false means no extra not-done
            // header is inserted.
            handleData(mAdapter.getData(), false);
            mAdapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_answer_detail_subjective;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rc_sub_answer_detail);
        mAdapter = new CardSubCorrectAdapter(new ArrayList<StuWorkDetailDTO>());
        mAdapter.setWorkId(mWorkId);
        mAdapter.setOrder(mQueTittle);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString("PARAM_WORK_ID");
            mItemId = getArguments().getString("PARAM_ITEM_ID");
            mItemType = getArguments().getString("PARAM_ITEM_TYPE");
            mQueTittle = getArguments().getString("PARAM_QUE_TITTLE");
        }
        // Class filter id by default, replaced by the student's own class id for a student login.
        mClassId = HomeworkUtils.getHomeWorkClassFilterClassId();
        if (LoginManager.getInstance().isStudent()) {
            mClassId = LoginManager.getInstance().getClassId();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }
}
