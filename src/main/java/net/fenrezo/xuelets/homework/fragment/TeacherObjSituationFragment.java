/*
 * Shows how the students of a class answered one objective homework question: a question view sits
 * on top, and below it the student answers are grouped under count header rows. onCreate reads the
 * arguments written by newInstance and picks the class id. initViews builds the list and adapter.
 * Every reload, whether from bindDatas, pull-to-refresh or the error view, ends in onRefresh and
 * then fetchData. fetchData requests the item detail, adds the question view once for the returned
 * item type and rebinds it on each load, then passes the answers through handleData, which sorts
 * them and inserts the group headers, before giving them to the list helper.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionAnswerObjectiveAdapter;
import net.fenrezo.xuelets.homework.helper.ScoreType;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.homework.view.question.BaseObjQuestionView;
import net.fenrezo.xuelets.homework.view.question.FillTextQuestionView;
import net.fenrezo.xuelets.homework.view.question.JudgeQuestionView;
import net.fenrezo.xuelets.homework.view.question.ListenQuestionView;
import net.fenrezo.xuelets.homework.view.question.SelectQuestionView;
import net.fenrezo.xuelets.homework.view.question.SpeakQuestionView;

public class TeacherObjSituationFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    public static final String ACTION_REPORT_QUESTION = "102";

    public static final String PARAM_WORK_ID = "PARAM_ANSWER_CONTENT";
    public static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";
    public static final String PARAM_ANSWER_CONTENT = "PARAM_ANSWER_CONTENT";

    /**
     * Created lazily by addHeadView on the first successful load and reused afterwards; it stays
     * null if no activity was attached at that time.
     */
    private BaseObjQuestionView mHeadView;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private QuestionAnswerObjectiveAdapter mAdapter;

    private String mWorkId;
    private String mItemId;
    private String mItemType;
    private String mQueTittle;
    private String mAnswerId;
    private String mAnswerContent;
    private String mWorkType;
    private String mClassId;
    /**
     * Passed to the question view on every bind so that it can show the answer state of finished
     * work.
     */
    private boolean mIsWorkFinished;


    /**
     * Most keys are written as literals and only the answer id and content use the constants;
     * onCreate reads back exactly the same keys, so a key renamed here must also be renamed there.
     */
    public static XLBaseFragment newInstance(String workId, String itemId, String itemType, String questionTittle, String answerId, String answerContent, String workType, boolean isWorkFinished) {
        Bundle args = new Bundle();
        args.putString("PARAM_WORK_ID", workId);
        args.putString("PARAM_ITEM_ID", itemId);
        args.putString("PARAM_ITEM_TYPE", itemType);
        args.putString("PARAM_QUE_TITTLE", questionTittle);
        args.putString("PARAM_WORK_TYPE", workType);
        args.putBoolean("PARAM_WORK_IS_FINISHED", isWorkFinished);
        args.putString(PARAM_ANSWER_ID, answerId);
        args.putString(PARAM_ANSWER_CONTENT, answerContent);
        TeacherObjSituationFragment fragment = new TeacherObjSituationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        // Goes through the list's refresh instead of calling fetchData directly; this fragment is
        // registered as the refresh listener in initViews, so the load runs in onRefresh.
        mRecyclerView.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_answer_detail_objective;
    }

    @Override
    protected void initViews() {

        mRecyclerView = bindView(R.id.rc_obj_answer_detail);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new QuestionAnswerObjectiveAdapter(new ArrayList<>());
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setWorkId(mWorkId);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setQuestionType(mItemType);
        // The work type arrives as a string argument and is converted to an int for the adapter.
        mAdapter.workType = ConvertUtil.toInt(mWorkType);

        // The fragment serves both as the pull-to-refresh listener and as the error-view reload
        // listener, so both paths reload through the same list refresh.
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
            mWorkType = getArguments().getString("PARAM_WORK_TYPE");
            mAnswerId = getArguments().getString(PARAM_ANSWER_ID, "");
            mAnswerContent = getArguments().getString(PARAM_ANSWER_CONTENT, "");
            mIsWorkFinished = getArguments().getBoolean("PARAM_WORK_IS_FINISHED");
        }
        // Teachers use the class chosen in the homework class filter, and students are switched to
        // their own class from the login session.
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

    private void fetchData() {

        // Only a parent login sends the child's student and school ids; any other role sends null
        // for both.
        String childStudentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String childStudentSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;

        mXLRecyclerViewHelper.query(Api.ready.v3_getItemDetail(
                mWorkId, mClassId, mItemId, childStudentId, childStudentSchoolId), new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
            @Override
            public void onReqSuccess(RE_V3GetQuestionAnswerDetail result) {
                final RE_V3GetQuestionAnswerDetail.WrapperBean wrapper = result.wrapper;
                // A response without a wrapper goes down the same failure path as a failed
                // request, so the list shows its error state.
                if (wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }

                // The question view is chosen from the item type in the response, not from the
                // mItemType argument, and is added only on the first load.
                addHeadView(wrapper.itemType);
                if (mHeadView != null) {
                    mHeadView.bindData(mQueTittle, result.wrapper, mWorkId, mWorkType, mIsWorkFinished);
                }
                mAdapter.setWrapper(result.wrapper);
                mXLRecyclerViewHelper.handleRefreshSuccess(handleData(result.wrapper.stuWorkDetailDTOs), false);
                // With no student answers, the list's indicator is turned off after the refresh
                // has been handled.
                if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                    mRecyclerView.isUseIndicator(false);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });

    }


    /**
     * Sorts the answers by finish status and correctness, then inserts a group header item
     * before each group whose title shows the group's score name and student count.
     */
    private List<StuWorkDetailDTO> handleData(List<StuWorkDetailDTO> data) {
        // A null or empty answer list becomes an immutable empty list. Any other list is sorted
        // and extended in place, so it must be modifiable; it is the same list object held by the
        // response wrapper.
        if (CommonUtil.isEmpty(data)) {
            return Collections.emptyList();
        }


        // Orders by finishStatus as an integer, highest first, and within the same status puts
        // correct answers before incorrect ones. Because the sort is stable, equal answers keep
        // their server order, and answers sharing both keys end up next to each other, which the
        // grouping below depends on.
        Collections.sort(data, new Comparator<StuWorkDetailDTO>() {
            @Override
            public int compare(StuWorkDetailDTO o1, StuWorkDetailDTO o2) {
                if (ConvertUtil.toInt(o1.finishStatus) < ConvertUtil.toInt(o2.finishStatus)) {
                    return 1;
                }
                if (ConvertUtil.toInt(o1.finishStatus) > ConvertUtil.toInt(o2.finishStatus)) {
                    return -1;
                }
                if (o1.isCorrect && !o2.isCorrect) {
                    return -1;
                }
                if (!o1.isCorrect && o2.isCorrect) {
                    return 1;
                }
                return 0;
            }
        });

        // A single answer gets one header with a count of 1, inserted in front of it.
        if (data.size() == 1) {
            int articalWaitCheckNum = data.size();
            StuWorkDetailDTO tempDto = new StuWorkDetailDTO();
            tempDto.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(data.get(0).isCorrect ? "1" : "0", "2", data.get(0).finishStatus).getScoreName(), articalWaitCheckNum);
            // mItemType must be non-null here. For item type 51, which gets the speaking question
            // view, every header except the one whose title contains the text checked here is
            // replaced by a plain answered count.
            if (mItemType.equals("51") && !tempDto.tittle.contains("未做")) {
                tempDto.tittle = String.format("已作答 %d人", articalWaitCheckNum);
            }
            data.add(0, tempDto);
        } else {
            StuWorkDetailDTO tempDto = null;
            int articalWaitCheckNum = 0;
            // The sentinel "-1" can never equal String.valueOf of a boolean, so the first answer
            // always opens a new group.
            String tempIsCorrect = "-1";
            String tempFinishStatus = "1";
            for (int i = 0; i < data.size(); i++) {
                StuWorkDetailDTO dto = data.get(i);
                String isCorrect = String.valueOf(dto.isCorrect);
                String finishStatus = dto.finishStatus;
                // A new group starts whenever the correctness or the finish status differs from
                // the current group. The previous header then gets its title from the count so
                // far, and the count is reset.
                if (!isCorrect.equals(tempIsCorrect) || !tempFinishStatus.equals(finishStatus)) {
                    if (tempDto != null) {
                        tempDto.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(Boolean.parseBoolean(tempIsCorrect) ? "1" : "0", "2", tempFinishStatus).getScoreName(), articalWaitCheckNum);
                        if (mItemType.equals("51") && !tempDto.tittle.contains("未做")) {
                            tempDto.tittle = String.format("已作答 %d人", articalWaitCheckNum);
                        }

                        articalWaitCheckNum = 0;
                    }
                    tempDto = new StuWorkDetailDTO();


                    // The header is inserted at the current answer's index, which pushes that
                    // answer one place right, so i is advanced to point at the answer again.
                    // Without this, the same answer would be visited twice.
                    data.add(i, tempDto);
                    i++;
                    tempIsCorrect = String.valueOf(dto.isCorrect);
                    tempFinishStatus = dto.finishStatus;
                }
                articalWaitCheckNum++;
                // The last element closes the final group, since no later change of key will title
                // its header. For example, sorted answers [A(true,2), B(true,2), C(false,1)]
                // become [H1, A, B, H2, C], with H1 counting 2 and H2 counting 1.
                if (i == data.size() - 1) {
                    if (tempDto != null) {
                        tempDto.tittle = String.format("%s %d人", ScoreType.parseFromNameAndType(Boolean.parseBoolean(tempIsCorrect) ? "1" : "0", "2", tempFinishStatus).getScoreName(), articalWaitCheckNum);
                        if (mItemType.equals("51") && !tempDto.tittle.contains("未做")) {
                            tempDto.tittle = String.format("已作答 %d人", articalWaitCheckNum);
                        }
                    }
                }

            }
        }


        // The result holds header rows and answers mixed together; headers are bare
        // StuWorkDetailDTO objects that carry only a title.
        return data;
    }

    private void addHeadView(int itemType) {
        // Runs only once per fragment, and only while attached to an activity; the caller checks
        // for null afterwards.
        if (mHeadView == null && getActivity() != null) {
            // Item types 11 and 12 share the selection view, 3, 2, 51 and 52 each have their own
            // view, and any other type falls back to the base objective view.
            switch (itemType) {
                case 11:
                case 12:
                    mHeadView = new SelectQuestionView(getActivity());
                    break;
                case 3:
                    mHeadView = new FillTextQuestionView(getActivity());
                    break;
                case 2:
                    mHeadView = new JudgeQuestionView(getActivity());
                    break;
                case 51:
                    mHeadView = new SpeakQuestionView(getActivity());
                    break;
                case 52:
                    mHeadView = new ListenQuestionView(getActivity());
                    break;
                default:
                    mHeadView = new BaseObjQuestionView(getActivity());
                    break;
            }
            // The answer id from the arguments and this fragment as context are set before the
            // view is added as the adapter's header.
            mHeadView.setAnswerId(mAnswerId);
            mHeadView.setXLBaseContext(this);
            mAdapter.addHeaderView(mHeadView);
        }
    }

    @Override
    public boolean doAction(String actionCMD, Object object) {

        // No actions are handled; every command returns false.
        return false;
    }
}
