/*
 * Shows, for one objective question of a homework, each student's answer record grouped under
 * count headers. onCreate reads the work, item, type and title arguments and picks the class id,
 * and initViews builds the list and adapter. onRefresh runs fetchData, which requests the item
 * detail and passes the records through handleData before adding them to the adapter. handleData
 * sorts by finish status and correctness, then puts a header object before each run of equal
 * status and correctness, titled with the size of that run. A failed request shows the list's
 * error indicator, and onErrorReLoadData calls refresh on the list again.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;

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
import net.fenrezo.xuelets.homework.adapter.CardCheckObjAdapter;
import net.fenrezo.xuelets.homework.helper.ScoreType;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

/**
 * 单个题目的答题情况（客观题）
 */
public class CardTeacherObjSituationFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Argument keys used by both newInstance and onCreate; the other four keys are written as
     * string literals in both places and must match.
     */
    public static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";
    public static final String PARAM_ANSWER_CONTENT = "PARAM_ANSWER_CONTENT";
    private XLRecyclerView mRecyclerView;
    private CardCheckObjAdapter mAdapter;
    private String mWorkId;
    private String mItemId;
    private String mItemType;
    private String mQueTittle;
    private String mAnswerId;
    private String mAnswerContent;
    /**
     * Set in onCreate to the homework class filter's id, or to the student's own class id when a
     * student is logged in.
     */
    private String mClassId;

    /**
     * Requests the question's answer details for mWorkId, mClassId and mItemId; both the success
     * and failure callbacks end the list's refresh state before they update it.
     */
    private void fetchData() {
        //家长版ID
        String stuId = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getChildrenStudentId() :
                null;

        // For a parent login the request carries the child's student and school ids; for any other
        // role both are null.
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
                // The wrapper goes to the adapter before the list is cleared, so it is set even
                // when the empty state is shown below.
                mAdapter.setWrapper(result.wrapper);
                mAdapter.clear();
                // With no records the list stays cleared and shows the empty picture and message,
                // and no headers are built.
                if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                    mRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_ic_empty_chapter), "造反了,居然还没人写作业！");
                    return;
                }
                mAdapter.addAll(handleData(result.wrapper.stuWorkDetailDTOs));
            }
        });
    }

    /**
     * Sorts mWorkList in place and inserts header entries into that same list, so the returned
     * list is the argument itself, longer by one entry per group. Example: sorted records A(done,
     * correct), B(done, correct), C(done, wrong) become [header 2, A, B, header 1, C].
     */
    private List<StuWorkDetailDTO> handleData(List<StuWorkDetailDTO> mWorkList) {

        // Orders by finishStatus as converted by ConvertUtil.toInt, higher first, then correct
        // answers before wrong ones; statuses 1 and 0 put the 1 first. Collections.sort is stable,
        // so records that tie keep the server's order.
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
        // A single record gets one header with count 1 and skips the grouping loop.
        if (mWorkList.size() == 1) {
            //只添加一个头部
            String headTitle;
            int size = mWorkList.size();
            String isCorrect = !mWorkList.get(0).isCorrect ? "0" : "1";
            // The header text is ScoreType's name for the correctness flag as "0" or "1", the
            // literal "2" and the finish status, followed by the count.
            headTitle = ScoreType.parseFromNameAndType(isCorrect, "2", mWorkList.get(0).finishStatus).getScoreName() + " " + size + "人";
            // For item type "51", any header that doesn't contain the not-done label becomes a
            // plain answered count; mItemType must be non-null, since equals is called on it.
            if (this.mItemType.equals("51")) {
                if (!headTitle.contains("未做")) {
                    headTitle = "已作答 " + size + "人";
                }
            }
            StuWorkDetailDTO stuWorkDetailDTO = new StuWorkDetailDTO();
            stuWorkDetailDTO.tittle = headTitle;
            mWorkList.add(0, stuWorkDetailDTO);
        } else {
            //初始值不匹配任何条目，保证第一条前也插入头部
            String mLastIsCorrect = "-1";
            // mSize counts the records of the open group and starts at 1 because a group opens on
            // its first record.
            int mSize = 1;
            String mLastFinishStatus = String.valueOf(mSize);
            // Header of the group being counted; its title is written only when the group closes,
            // either at the next mismatch or at the last index.
            StuWorkDetailDTO tittle = null;
            for (int i = 0; i < mWorkList.size(); i++) {
                StuWorkDetailDTO StuWorkDetailDTO = mWorkList.get(i);
                String isCorrect = !StuWorkDetailDTO.isCorrect ? "0" : "1";
                // A new group starts when the correctness or the finishStatus string differs from
                // the previous record's.
                if (!isCorrect.equals(mLastIsCorrect) || !mLastFinishStatus.equals(StuWorkDetailDTO.finishStatus)) {
                    if (tittle != null) {
                        // Closes the previous group by titling its header with the finished count
                        // before mSize is reset.
                        tittle.tittle = ScoreType.parseFromNameAndType(mLastIsCorrect, "2", mLastFinishStatus).getScoreName() + " " + mSize + "人";
                        if (mItemType.equals("51")) {
                            if (!tittle.tittle.contains("未做")) {
                                tittle.tittle = "已作答 " + mSize + "人";
                            }

                        }
                        mSize = 1;
                    }
                    tittle = new StuWorkDetailDTO();
                    //加入头部
                    mWorkList.add(i, tittle);
                    // After the header is inserted at i, the record moves to i + 1; this increment
                    // keeps i on the record, so the next pass reads the following one.
                    i++;
                    mLastIsCorrect = !StuWorkDetailDTO.isCorrect ? "0" : "1";
                    mLastFinishStatus = StuWorkDetailDTO.finishStatus;
                } else {
                    mSize++;
                }
                // The last index always holds a record, never a header, so the open group's header
                // gets its final count here; in the example above, i reaches 4 on C with mSize 1.
                if (i == mWorkList.size() - 1) {
                    if (tittle != null) {
                        tittle.tittle = ScoreType.parseFromNameAndType(mLastIsCorrect, "2", mLastFinishStatus).getScoreName() + " " + mSize + "人";
                        if (mItemType.equals("51")) {
                            if (!tittle.tittle.contains("未做")) {
                                tittle.tittle = "已作答 " + mSize + "人";
                            }
                        }
                    }
                }
            }
        }
        return mWorkList;
    }


    /**
     * Builds the fragment with its six arguments, which onCreate reads back into fields.
     */
    public static XLBaseFragment newInstance(String workId, String itemId, String itemType, String tittle, String answerId, String answerContent) {
        CardTeacherObjSituationFragment fragment = new CardTeacherObjSituationFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_WORK_ID", workId);
        args.putString("PARAM_ITEM_ID", itemId);
        args.putString("PARAM_ITEM_TYPE", itemType);
        args.putString("PARAM_QUE_TITTLE", tittle);
        args.putString(PARAM_ANSWER_ID, answerId);
        args.putString(PARAM_ANSWER_CONTENT, answerContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // No actions are handled here; every call returns false.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_answer_detail_objective;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rc_obj_answer_detail);
        // Opaque ARGB colour drawn behind the list items.
        mRecyclerView.getRecyclerView().setBackgroundColor(0xFFEFEFF0);
        mAdapter = new CardCheckObjAdapter(new ArrayList<StuWorkDetailDTO>());
        mAdapter.setWorkId(mWorkId);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setQuestionType(mItemType);
        mAdapter.setOrder(mQueTittle);
        // The fragment is both the refresh listener, which loads data, and the error-reload
        // listener, which refreshes again.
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
            // A missing answer id or content defaults to an empty string rather than null.
            mAnswerId = getArguments().getString(PARAM_ANSWER_ID, "");
            mAnswerContent = getArguments().getString(PARAM_ANSWER_CONTENT, "");
        }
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
