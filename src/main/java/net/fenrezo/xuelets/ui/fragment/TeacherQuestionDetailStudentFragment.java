/*
 * Lists each student's result for one question of a homework, with a row layout chosen by question
 * type. newInstance packs work id, work type, question id, question type and score type into the
 * arguments. onCreate reads them, lets the base class run, then configures the adapter with score
 * type, an optional score drawable and the work context. bindDatas fetches the students for that
 * question into mDataList, and doAction reloads them on the refresh command.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.StudentFillTextDetailAdapter;
import net.fenrezo.xuelets.ui.adapters.StudentJudgeDetailAdapter;
import net.fenrezo.xuelets.ui.adapters.StudentListenDetailAdapter;
import net.fenrezo.xuelets.ui.adapters.StudentSelectDetailAdapter;
import net.fenrezo.xuelets.ui.adapters.StudentSpeakDetailAdapter;
import net.fenrezo.xuelets.ui.adapters.StudentSubjectiveDetailAdapter;
import net.fenrezo.xuelets.ui.adapters.TeacherStudentHomeWorkBaseAdapter;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkStudentInfo;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class TeacherQuestionDetailStudentFragment extends BaseLoadingRecyclerViewFragment<M_StudentInfos> {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARGS_WORK_ID = "ARGS_WORK_ID";
    private static final String ARGS_QUE_TYPE = "ARGS_QUE_TYPE";
    private static final String ARGS_WORK_TYPE = "ARGS_WORK_TYPE";
    private static final String ARGS_SCORE_TYPE = "ARGS_SCORE_TYPE";
    private static final String ARGS_QUE_ID = "ARGS_QUE_ID";
    private String mWorkId;
    private int mQueType;
    private int mWorkType;
    private String mQueId;
    private int mScoreType;

    public static TeacherQuestionDetailStudentFragment newInstance(String workId, int workType, String queId, int queType, int scoreType) {
        Bundle args = new Bundle();
        args.putString(ARGS_WORK_ID, workId);
        args.putInt(ARGS_WORK_TYPE, workType);
        args.putInt(ARGS_QUE_TYPE, queType);
        args.putString(ARGS_QUE_ID, queId);
        args.putInt(ARGS_SCORE_TYPE, scoreType);
        TeacherQuestionDetailStudentFragment fragment = new TeacherQuestionDetailStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView.setBackgroundResource(R.color.white);
    }

    @Override
    protected EfficientRecyclerAdapter<M_StudentInfos> generateAdapter() {
        //根据题目类型 生成adapter
        TeacherStudentHomeWorkBaseAdapter adapter = null;

        // Chooses the adapter by question type: 2 judge, 3 fill-in, 5 listen, 4 and 6 subjective,
        // 8 speak, 11 and 12 select, each a TeacherStudentHomeWorkBaseAdapter, which the rest of
        // this class casts mAdapter to. Any other type throws, so queType 7 with workType 4 fails
        // with a message naming both values.
        switch (mQueType) {
            case 2:
                adapter = new StudentJudgeDetailAdapter(mDataList);
                break;
            case 3:
                adapter = new StudentFillTextDetailAdapter(mDataList);
                break;
            case 5:
                adapter = new StudentListenDetailAdapter(mDataList);
                break;
            case 4:
            case 6:
                adapter = new StudentSubjectiveDetailAdapter(mDataList);
                break;
            case 8:
                adapter = new StudentSpeakDetailAdapter(getContext(), mDataList);
                break;
            case 11:
            case 12:
                adapter = new StudentSelectDetailAdapter(mDataList);
                break;
            default:
                throw new IllegalArgumentException(String.format("找不到workType:%d,queType:%d 对应的Adapter", mWorkType, mQueType));
        }
        return adapter;
    }

    @Override
    public void bindDatas() {
        mLoadingView.loading();
        Api.ready().teacherWorkGetWorkStudentInfo(mWorkId, mQueId, mWorkType, mScoreType, mQueType, new ReqCallBack<RE_GetWorkStudentInfo>() {
            @Override
            public void onReqSuccess(RE_GetWorkStudentInfo result) {
                // A missing score block, a missing student list or an empty one all count as no
                // data: the adapter is told to empty itself and the indicator shows success rather
                // than its empty state.
                if (result.getScoreInfos() == null
                        || result.getScoreInfos().getStudentInfos() == null
                        || result.getScoreInfos().getStudentInfos().isEmpty()) {
                    ((TeacherStudentHomeWorkBaseAdapter) mAdapter).emptyRecyclerView();
                    mLoadingView.success();
                    return;
                }
                mDataList.clear();
                ((TeacherStudentHomeWorkBaseAdapter) mAdapter).setDataSize(ConvertUtil.toIntForServer(result.getScoreInfos().getAmount()));
                mDataList.addAll(result.getScoreInfos().getStudentInfos());
                mAdapter.notifyDataSetChanged();
                mLoadingView.success();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Any failed request switches the indicator to its error state.
                mLoadingView.error();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so mQueType and the other fields are already
        // set while the base class runs; mAdapter is used only after that call.
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARGS_WORK_ID);
            mQueType = getArguments().getInt(ARGS_QUE_TYPE);
            mWorkType = getArguments().getInt(ARGS_WORK_TYPE);
            mQueId = getArguments().getString(ARGS_QUE_ID);
            mScoreType = getArguments().getInt(ARGS_SCORE_TYPE);
        }
        super.onCreate(savedInstanceState);
        TeacherStudentHomeWorkBaseAdapter mAdapter = ((TeacherStudentHomeWorkBaseAdapter) this.mAdapter);
        mAdapter.setScoreType(mScoreType);
        // Only work type 4 gets a score drawable, which UIUtils picks by score type.
        if (mWorkType == 4) {
            mAdapter.setScoreDrawable(UIUtils.getHomeWorkScoreDrawable(getContext(), mScoreType));
        }
        // The cast requires the fragment to be hosted by an XLBaseActivity.
        mAdapter.readyForWork((XLBaseActivity) getContext(), mWorkId, mQueId);
    }


    @Override
    public boolean doAction(String id, Object param) {
        // Only CMD_REFRESH_LIST reloads the list; every command, handled or not, returns true.
        if (id.equals("CMD_REFRESH_LIST")) {
            bindDatas();
        }
        return true;
    }


}
