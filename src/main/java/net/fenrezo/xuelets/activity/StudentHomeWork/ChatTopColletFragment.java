/*
 * Header fragment showing class-wide results for one homework report. newInstance packs the report
 * and homework type into the arguments. initViews restores them and binds the views, and bindData
 * then uses both, so it needs initViews to have run first. bindData chooses one of three result
 * views by homework type and fills in submissions, average answer time and accuracy. It then
 * builds labelled pie slices from the report's score distribution.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_WorkReport;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.view.WorkResultView;
import net.fenrezo.xuelets.view.calendar.DateUtil;

/**
 * 作业详情
 */

public class ChatTopColletFragment extends XLBaseFragment {
    /**
     * These keys must match between newInstance and initViews.
     */
    private static final String PARAM_WORKREPORT = "workReport";
    private static final String PARAM_HOMEWORKTYPE = "homeWorkType";
    /**
     * Produces labels such as "name (40%)"; the doubled %% prints a literal percent sign.
     */
    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%s%%)";
    private HomeWorkType mHomeWorkType;
    private M_WorkReport mWorkReport;
    private TextView mTv_student_number;
    private WorkResultView mCurrentResultView;
    private WorkResultView mCommonWorkView;
    private WorkResultView mListenerWorkView;
    private WorkResultView mSubjectiveWorkView;

    /**
     * Numbers parsed from the report's string fields by Convert.toInt.
     */
    private int submitAmountInt;
    private int studentAmountInt;
    private int accuracy;
    private String answerAvgTime;

    public static ChatTopColletFragment newInstance(M_WorkReport workReport, HomeWorkType homeWorkType) {
        ChatTopColletFragment fragment = new ChatTopColletFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_WORKREPORT, workReport);
        bundle.putSerializable(PARAM_HOMEWORKTYPE, homeWorkType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindData() {
        submitAmountInt = Convert.toInt(mWorkReport.getSubmitAmount());
        studentAmountInt = Convert.toInt(mWorkReport.getStudentAmount());

        answerAvgTime = mWorkReport.getAnswerAvgTime();
        accuracy = Convert.toInt(mWorkReport.getAccuracy());
        mTv_student_number.setText(submitAmountInt + "同学已经交作业");

        // Only SPEAK_WORK sets a chart title; every other type passes null to bindPieValues.
        String progressTitle = null;

        // SYNC_CLASS_WORK and LISTEN_WORK share the listening view. SPEAK_WORK, PREP_WORK and
        // EXTRA_LESSON_WORK use the subjective view, and SYNC_WORK uses the common view. Each case
        // hides the other two views.
        switch (mHomeWorkType) {
            case SYNC_CLASS_WORK:
            case LISTEN_WORK: {
                mSubjectiveWorkView.setVisibility(View.GONE);
                mCommonWorkView.setVisibility(View.GONE);
                mListenerWorkView.setVisibility(View.VISIBLE);
                mCurrentResultView = mListenerWorkView;
                break;
            }


            case SPEAK_WORK: {
                progressTitle = "答题情况";
                mSubjectiveWorkView.setVisibility(View.VISIBLE);
                mCommonWorkView.setVisibility(View.GONE);
                mListenerWorkView.setVisibility(View.GONE);
                mCurrentResultView = mSubjectiveWorkView;
                break;
            }
            case PREP_WORK:
            case EXTRA_LESSON_WORK: {
                mSubjectiveWorkView.setVisibility(View.VISIBLE);
                mCommonWorkView.setVisibility(View.GONE);
                mListenerWorkView.setVisibility(View.GONE);
                mCurrentResultView = mSubjectiveWorkView;
                break;
            }
            case SYNC_WORK: {
                mSubjectiveWorkView.setVisibility(View.GONE);
                mCommonWorkView.setVisibility(View.VISIBLE);
                mListenerWorkView.setVisibility(View.GONE);
                mCurrentResultView = mCommonWorkView;
                break;
            }

            default:
                break;

        }
        mCurrentResultView.setFinishStatus(submitAmountInt, studentAmountInt, null);
        mCurrentResultView.setAnswerTimeAverage(DateUtil.parseUsageTimeFromString(answerAvgTime), null);
        mCurrentResultView.setObjectiveResult(accuracy, null);

        if (mWorkReport != null) {
            List<M_WorkReport.ScoreInfosEntity> scoreInfos = mWorkReport.getScoreInfos();
            // With no score entries, the view keeps its finish status, time and accuracy but
            // receives no pie values.
            if (scoreInfos == null || scoreInfos.size() == 0) {
                return;
            }
            // A LinkedHashMap keeps the slices in the order the report lists them.
            LinkedHashMap<String, Integer> subjectiveItemMap = new LinkedHashMap<>();
            for (M_WorkReport.ScoreInfosEntity scoreInfo : scoreInfos) {
                if (scoreInfo == null) {
                    continue;
                }
                int percentage = 0;
                if (!TextUtils.isEmpty(scoreInfo.getPercentage())) {
                    // Adding 0.5 before truncating rounds the value: "39.6" becomes 40 and "39.4"
                    // becomes 39. An empty string leaves 0, and a non-numeric one makes parseFloat
                    // throw NumberFormatException.
                    percentage = (int) (Float.parseFloat(scoreInfo.getPercentage()) + 0.5);
                }
                ScoreType parseScoreType = ScoreType.parseFromString(scoreInfo.getScoreType());
                // Speaking homework counts SCORE_UNDO, while other types count SCORE_UNCORRECTED.
                // Any other score type is left off the chart.
                if (mHomeWorkType == HomeWorkType.SPEAK_WORK) {
                    if (parseScoreType == ScoreType.SCORE_A
                            || parseScoreType == ScoreType.SCORE_B
                            || parseScoreType == ScoreType.SCORE_C
                            || parseScoreType == ScoreType.SCORE_D
                            || parseScoreType == ScoreType.SCORE_UNDO) {
                        // The key is the label itself, so a later entry with the same name and
                        // percentage replaces an earlier one.
                        subjectiveItemMap.put(String.format(SUBJECTIVE_RESULT_FORMAT,  parseScoreType.getScoreName(), percentage), percentage);
                    }
                } else {
                    if (parseScoreType == ScoreType.SCORE_A
                            || parseScoreType == ScoreType.SCORE_B
                            || parseScoreType == ScoreType.SCORE_C
                            || parseScoreType == ScoreType.SCORE_D
                            || parseScoreType == ScoreType.SCORE_UNCORRECTED) {
                        subjectiveItemMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, parseScoreType.getScoreName(), percentage), percentage);
                    }
                }

            }
            // The chart is bound only when at least one score type matched.
            if (subjectiveItemMap.size() > 0) {
                mCurrentResultView.bindPieValues(subjectiveItemMap, progressTitle);
            }

        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.header_chattop_collet;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHomeWorkType = (HomeWorkType) bundle.getSerializable(PARAM_HOMEWORKTYPE);
            mWorkReport = bundle.getParcelable(PARAM_WORKREPORT);
        }

        mTv_student_number = bindView(R.id.tv_student_number);

        mCommonWorkView = bindView(R.id.resultAreaForSyncSession);
        mListenerWorkView = bindView(R.id.resultAreaForListenSession);
        mSubjectiveWorkView = bindView(R.id.resultAreaForSpeakSession);
        // A value of "1" marks the homework as collected, and the label text changes to say so.
        if ("1".equals(mWorkReport.getIsGetWork())) {
            TextView gif = bindView(R.id.ll_student_gif);
            gif.setText("已收作业");
        }
    }
}
