/*
 * Shows the summary for scores that were just entered, by hosting ExamTeachOverviewFragment. The
 * exam head info is assembled from intent extras rather than fetched. The left action-bar image
 * returns RESULT_CANCELED and the right text returns RESULT_OK. ExamInputScoreActivity reloads its
 * list on the first and finishes on the second.
 */
package net.fenrezo.xuelets.exam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.exam.fragment.ExamTeachOverviewFragment;
import net.fenrezo.xuelets.exam.model.ClassDTO;
import net.fenrezo.xuelets.exam.model.ExamBaseInfoDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.homework.R;

public class ExamInputScoreResultActivity extends XLBaseSwipeBackActivity {

    private static final String PARAM_EXAM_NAME = "PARAM_EXAM_NAME";
    private static final String PARAM_EXAM_FULL_SCORE = "PARAM_EXAM_FULL_SCORE";
    private static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    private static final String PARAM_EXAM_U_TYPE = "PARAM_EXAM_U_TYPE";
    private ArrayList<ClassDTO> mClassDTOS;
    private String mExamName;
    private String mExamId;
    private String mEneId;
    private int mExamUType;
    private int mExamFullScore;

    /**
     * The class list travels as a Serializable extra, so ClassDTO must be Serializable for the
     * intent to be delivered.
     */
    public static void start(Activity activity, String examId, String eneId, String examName, int examUType, int examFullScore, ArrayList<ClassDTO> classDTOList, int requestCode) {
        Intent intent = new Intent(activity, ExamInputScoreResultActivity.class);
        intent.putExtra(PARAM_EXAM_NAME, examName);
        intent.putExtra("PARAM_EXAM_ID", examId);
        intent.putExtra("PARAM_ENEID", eneId);
        intent.putExtra(PARAM_EXAM_U_TYPE, examUType);
        intent.putExtra(PARAM_EXAM_FULL_SCORE, examFullScore);
        intent.putExtra(PARAM_CLASS_LIST, classDTOList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_input_score_result);
        setStatusBarColorRes(R.color.color1567f0);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A missing user type defaults to 1 and a missing full score to 100.
        if (getIntent() != null) {
            mExamId = getIntent().getStringExtra("PARAM_EXAM_ID");
            mEneId = getIntent().getStringExtra("PARAM_ENEID");
            mExamName = getIntent().getStringExtra(PARAM_EXAM_NAME);
            mClassDTOS = (ArrayList<ClassDTO>) getIntent().getSerializableExtra(PARAM_CLASS_LIST);
            mExamUType = getIntent().getIntExtra(PARAM_EXAM_U_TYPE, 1);
            mExamFullScore = getIntent().getIntExtra(PARAM_EXAM_FULL_SCORE, 100);
        }
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_exam_input_score_result);
        actionbarLayout.setTitle(mExamName);
        // Only the class list and the exam fields set below are filled in; all other fields of the
        // wrapper and of ExamBaseInfoDTO keep their defaults when handed to the fragment.
        RE_ExamHeadInfo.WrapperDTO mExamHeadInfo = new RE_ExamHeadInfo.WrapperDTO();
        mExamHeadInfo.classList = mClassDTOS;
        ExamBaseInfoDTO examDTO = new ExamBaseInfoDTO();
        examDTO.sourceType = 2;
        examDTO.uType = mExamUType;
        examDTO.fullScore = mExamFullScore;
        examDTO.isShowHeadView = false;
        mExamHeadInfo.exam = examDTO;
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        ExamTeachOverviewFragment fragment = ExamTeachOverviewFragment.newInstance(mExamHeadInfo, mExamId, mEneId, 0, 1);
        // The fragment is added on each initViews call, into the result container.
        mTransaction.add(R.id.fl_input_score_result_container, fragment);
        mTransaction.commit();

    }

    /**
     * The result codes here decide whether ExamInputScoreActivity finishes or reloads.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
