/*
 * Shows one index's detail from another person's side, read-only. The questions are loaded and
 * rendered into mContainer first, and only then is the result request made, so the question view
 * sits above the result view. The result view is bound with result type 2, the teacher info from
 * setCurTeacherInfo, the status from the arguments and the maximum score taken from the questions.
 * Clicking a rater opens that user's evaluation record.
 */
package net.fenrezo.app.eval.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.app.eval.activity.EvalRecordActivity;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.model.TeacherCompleteDTO;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.eval.view.EvalIndexDetailQuesView;
import net.fenrezo.app.eval.view.EvalIndexDetailResultView;

public class EvalIndexDetailOtherFragment extends BaseEvalIndexDetailFragment implements EvalIndexDetailResultView.Listener {
    private static final String PARAM_STATUS = "PARAM_STATUS";

    /**
     * Unlike the self view, the result type here is always 2 and the rated user comes from the
     * caller.
     */
    public static EvalIndexDetailOtherFragment newInstance(String evalId, String tocId, String schoolId, int indexPosition, int status, String userId) {
        EvalIndexDetailOtherFragment fragment = new EvalIndexDetailOtherFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_EVAL_ID", evalId);
        args.putString("PARAM_TOC_ID", tocId);
        args.putInt("PARAM_INDEX_POSITION", indexPosition);
        args.putInt("PARAM_RESULT_TYPE", 2);
        args.putInt(PARAM_STATUS, status);
        args.putString("PARAM_USER_ID", userId);
        args.putString("PARAM_SCHOOL_ID", schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null unless setCurTeacherInfo runs before the result view is built; in that case null
     * is what bindEvalDataWithInfo receives.
     */
    private TeacherCompleteDTO mTeacherDTO = null;
    private int mStatus;
    private String mMaxScore;

    @Override
    protected void fetchData() {
        fetchIndexDetailQues();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mStatus = bundle.getInt(PARAM_STATUS);
    }

    @Override
    protected void initFragmentViews() {

    }

    @Override
    protected void onDataQuesFetched(List<EvalIndexDTO> dataList) {
        // Set before the result request is made, so the score is ready when the result view is
        // bound.
        mMaxScore = TeacherEvalHelper.getIndexQuesScore(dataList);
        // Clears earlier views so that a repeated fetch does not stack a second question view.
        mContainer.removeAllViews();
        EvalIndexDetailQuesView quesView = new EvalIndexDetailQuesView(getContext());
        quesView.bindData(dataList);
        mContainer.addView(quesView);
        // The result request is chained here rather than in fetchData, so results are requested
        // only after the questions are on screen.
        fetchIndexDetailResult();

    }

    @Override
    protected void onDataResultFetched() {
        mLoadingIndicatorView.success();
        mResultView = new EvalIndexDetailResultView(getContext());
        mResultView.bindEvalDataWithInfo(this, 2,
                mTeacherDTO, mEvalDTO, mSelfDTO, mStatus, mMaxScore);
        mContainer.addView(mResultView);
    }

    @Override
    public void onDeleteClicked(int position) {

    }

    @Override
    public void onRaterClicked(String userId) {
        EvalRecordActivity.start(getContext(), mEvalId, mTocId, userId, mSchoolId);
    }

    @Override
    public void onSelectClicked(int indexPosition, int resultType, int maxOptional) {

    }

    public void setCurTeacherInfo(TeacherCompleteDTO teacherDTO) {
        mTeacherDTO = teacherDTO;
    }
}
