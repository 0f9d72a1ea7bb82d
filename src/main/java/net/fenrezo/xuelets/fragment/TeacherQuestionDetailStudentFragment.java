/*
 * Shows how each student answered one question of a homework, for a teacher. The work id, work
 * type, question id, question type and score type arrive as arguments and are read before
 * super.onCreate. mAdapter is used right after super.onCreate, and generateAdapter chooses the
 * adapter from the work type and question type. After that the adapter is given the score type, an
 * optional score drawable and the ids. bindData fetches the student scores and fills the shared
 * list, and a CMD_REFRESH_LIST action reloads it.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.StudentFillTextDetailAdapter;
import net.fenrezo.xuelets.adapters.StudentJudgeDetailAdapter;
import net.fenrezo.xuelets.adapters.StudentListenDetailAdapter;
import net.fenrezo.xuelets.adapters.StudentSelectDetailAdapter;
import net.fenrezo.xuelets.adapters.StudentSpeakDetailAdapter;
import net.fenrezo.xuelets.adapters.StudentSubjectiveDetailAdapter;
import net.fenrezo.xuelets.adapters.TeacherStudentHomeWorkBaseAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.model.re.RE_GetWorkStudentInfo;
import net.fenrezo.xuelets.utils.UIUtils;

public class TeacherQuestionDetailStudentFragment extends BaseLoadingRecyclerViewFragment<M_StudentInfos> {

    private String mWorkId;
    private String mQueId;
    private int mQueType;
    private int mWorkType;

    private static final String ARGS_WORK_ID = "ARGS_WORK_ID";
    private static final String ARGS_QUE_ID = "ARGS_QUE_ID";
    private static final String ARGS_QUE_TYPE = "ARGS_QUE_TYPE";
    private static final String ARGS_WORK_TYPE = "ARGS_WORK_TYPE";
    private int mScoreType;
    private static final String ARGS_SCORE_TYPE = "ARGS_SCORE_TYPE";


    /**
     * Packs all five values into the arguments bundle, so they are restored together when the
     * fragment is recreated.
     */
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
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because mAdapter is already in use right after it, and
        // generateAdapter depends on mWorkType and mQueType.
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARGS_WORK_ID);
            mQueType = getArguments().getInt(ARGS_QUE_TYPE);
            mWorkType = getArguments().getInt(ARGS_WORK_TYPE);
            mQueId = getArguments().getString(ARGS_QUE_ID);
            mScoreType = getArguments().getInt(ARGS_SCORE_TYPE);
        }
        super.onCreate(savedInstanceState);
        // The cast needs every adapter returned by generateAdapter to extend
        // TeacherStudentHomeWorkBaseAdapter.
        TeacherStudentHomeWorkBaseAdapter adapter = (TeacherStudentHomeWorkBaseAdapter) mAdapter;
        adapter.setScoreType(mScoreType);
        // A score drawable is set only when the work type is 4; other types keep the adapter's
        // default.
        if (mWorkType == 4) {
            adapter.setScoreDrawable(UIUtils.getHomeWorkScoreDrawable(mScoreType));
        }
        adapter.readyForWork(((BaseActivity) getContext()), mWorkId, mQueId);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView.setBackgroundResource(R.color.bkg_base);
    }

    @Override
    protected EfficientRecyclerAdapter<M_StudentInfos> generateAdapter() {
        // Work types 5 and 4 pick one adapter each whatever the question type, while type 2
        // chooses by question type.
        if (mWorkType == 5) {
            return new StudentListenDetailAdapter(mDataList);
        } else if (mWorkType == 4) {
            return new StudentSpeakDetailAdapter(getContext(), mDataList);
        } else if (mWorkType == 2) {
            // Question types 11 and 12 share the select adapter, and any other question type falls
            // through to the exception.
            switch (mQueType) {
                case 2://判断
                    return new StudentJudgeDetailAdapter(mDataList);
                case 11://单选
                case 12://多选
                    return new StudentSelectDetailAdapter(mDataList);
                case 3://填空
                    return new StudentFillTextDetailAdapter(mDataList);
                case 4://主观
                    return new StudentSubjectiveDetailAdapter(mDataList);
            }
        }

        // Any other pair throws, for example workType 2 with queType 5, or workType 3 with any
        // question type.
        throw new IllegalArgumentException(String.format("找不到workType:%d,queType:%d 对应的Adapter", mWorkType, mQueType));
    }

    @Override
    public void bindData() {
        mLoadingView.loading();

        XLApiHelper.getInstance(getContext()).teacherWorkGetWorkStudentInfo(mWorkId, mQueId, mWorkType, mScoreType, mQueType, new ReqCallBack<RE_GetWorkStudentInfo>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingView.error();
            }

            @Override
            public void onReqSuccess(RE_GetWorkStudentInfo response) {
                // The result counts as empty if the score info, its student list, or the list's
                // contents are missing.
                boolean isEmpty = response.getScoreInfos() == null
                        || response.getScoreInfos().getStudentInfos() == null
                        || response.getScoreInfos().getStudentInfos().isEmpty();
                // An empty result is cleared through the adapter and still marked as success, so
                // no empty state is shown.
                if (isEmpty) {
                    ((TeacherStudentHomeWorkBaseAdapter) mAdapter).emptyRecyclerView();
                    mLoadingView.success();
                } else {
                    mDataList.clear();
                    ((TeacherStudentHomeWorkBaseAdapter) mAdapter).setDataSize(ConvertUtil.toInt(response.getScoreInfos().getAmount()));
                    mDataList.addAll(response.getScoreInfos().getStudentInfos());
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.success();
                }
            }
        });
    }

    @Override
    public boolean doAction(String actionName, Object data) {
        // The refresh command reloads from the server, and every action, handled or not, returns
        // true.
        if (actionName.equals("CMD_REFRESH_LIST")) {
            bindData();
        }
        return true;
    }
}
