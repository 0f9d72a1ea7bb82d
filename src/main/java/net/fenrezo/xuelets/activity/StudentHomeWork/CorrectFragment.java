/*
 * Shows one teacher's comment on a class's homework. The fragment displays the teacher's avatar,
 * name and position, the comment text, an optional recording, and pie charts of objective and
 * subjective result counts. newInstance serializes the work detail and publisher into the
 * arguments. initViews restores them and binds the views, and bindData fills those views from
 * them. onPause stops any recording that is playing.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.NumberUtil;
import net.fenrezo.commons.widget.custom.PieChart;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_TapeFile;
import net.fenrezo.xuelets.model.M_WorkDetail;
import net.fenrezo.xuelets.model.M_WorkInfos;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.ui.TapePlayView;

/**
 * 一个班级的老师点评
 */

public class CorrectFragment extends XLBaseFragment {

    /**
     * Has two specifiers, so the amount passed third is not printed; a label reads like "name
     * 40%".
     */
    private static final String SUBJECTIVE_RESULT_FORMAT = "%s %d%%";
    /**
     * Label with name, truncated percentage and count, for example "name 40%(12)".
     */
    private static final String OBJECTIVE_RESULT_FORMAT = "%s %d%%(%d)";

    private static final String PARAM_PUBLISHER = "publisher";
    private static final String PARAM_WORKDETAIL = "workDetail";
    private TapePlayView mTapePlayView;
    private PieChart mPieChart;
    private TextView mTv_comment;
    private TextView mTv_post;
    private TextView mTv_username;
    private ImageView mIv_head;
    private M_WorkInfos.Publisher publisher;
    private M_WorkDetail workDetail;
    private Map<String, Integer> map;
    private List<Integer> colorList;
    private M_TapeFile tapeFile;

    public static CorrectFragment newInstance(M_WorkDetail workDetail, M_WorkInfos.Publisher publisher) {
        CorrectFragment fragment = new CorrectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_WORKDETAIL, workDetail);
        bundle.putSerializable(PARAM_PUBLISHER, publisher);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindData() {

        map = new HashMap<>();
        // A null tape file hides the player below.
        tapeFile = workDetail.getTapeFile();
        // The avatar is loaded only for a non-empty URL; otherwise the layout's own image stays.
        if(!TextUtils.isEmpty(publisher.getUserHead())){
            ImageLoadManager.getInstance(getActivity()).disPlay(mIv_head,publisher.getUserHead());
        }


        mTv_username.setText(publisher.getUserName());
        mTv_post.setText(publisher.getUserPosition());
        mTv_comment.setText(workDetail.getCommentContent());
        if (tapeFile != null) {
            mTapePlayView.bindData(tapeFile.getFileSize(), tapeFile.getUrl());
            mTapePlayView.setVisibility(View.VISIBLE);
        } else {
            mTapePlayView.setVisibility(View.GONE);
        }

        handlePieChat(workDetail.getObjectiveInfo(), workDetail.getSubjectiveInfo());

    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_correct;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            publisher = (M_WorkInfos.Publisher) bundle.getSerializable(PARAM_PUBLISHER);
            workDetail = (M_WorkDetail) bundle.getSerializable(PARAM_WORKDETAIL);
        }
        mIv_head = bindView(R.id.iv_head);
        mTv_username = bindView(R.id.tv_username);
        mTv_post = bindView(R.id.tv_post);
        mTv_comment = bindView(R.id.tv_comment);
        mTapePlayView = bindView(R.id.tape_playView);
        mPieChart = bindView(R.id.pieChart);
    }

    /**
     * Objective results always go to the main chart. If both kinds are present, subjective results
     * go to a second chart, whose container is then shown. If only subjective results exist, they
     * take the main chart and its title becomes "答题情况".
     */
    private void handlePieChat(List<M_WorkDetail.ObjectiveInfo> objectiveInfos, List<M_WorkDetail.SubjectiveInfo> subjectiveInfos) {
        if (objectiveInfos != null && !objectiveInfos.isEmpty()) {
            handleObjectiveChart(objectiveInfos, mPieChart);
        }
        if (subjectiveInfos != null && !subjectiveInfos.isEmpty()) {
            if (objectiveInfos != null && !objectiveInfos.isEmpty()) {
                bindView(R.id.pie_container).setVisibility(View.VISIBLE);
                handleSubjectiveChart(subjectiveInfos, (PieChart) bindView(R.id.pieChart_speak));
            } else {
                handleSubjectiveChart(subjectiveInfos, mPieChart);
                ((TextView) bindView(R.id.tv_scorename)).setText("答题情况");
            }
        }
    }


    private void handleSubjectiveChart(List<M_WorkDetail.SubjectiveInfo> scoreInfos, PieChart pieChart) {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (M_WorkDetail.SubjectiveInfo scoreInfo : scoreInfos) {
            if (scoreInfo == null) {
                continue;
            }
            // Each slice is sized by the amount (a count), while the percentage only feeds the
            // label.
            int percentage = NumberUtil.strToInt(scoreInfo.getAmount());
            // The cast truncates, so "39.9" shows as 39.
            int percentage1 = (int) NumberUtil.strToFloat(scoreInfo.getPercentage());
            ScoreType parseScoreType = ScoreType.parseFromString(scoreInfo.getScoreType());
            // Only grades A to D and uncorrected entries become slices.
            if (parseScoreType == ScoreType.SCORE_A
                    || parseScoreType == ScoreType.SCORE_B
                    || parseScoreType == ScoreType.SCORE_C
                    || parseScoreType == ScoreType.SCORE_D
                    || parseScoreType == ScoreType.SCORE_UNCORRECTED) {
                map.put(String.format(SUBJECTIVE_RESULT_FORMAT, parseScoreType.getScoreName(), percentage1, percentage), percentage);
            }
        }
        // Five fixed colors are handed to the chart together with the map.
        List<Integer> colorList = new LinkedList<>();
        colorList.add(getResources().getColor(R.color.corrected_color_student));
        colorList.add(getResources().getColor(R.color.corrected_color_correct));
        colorList.add(getResources().getColor(R.color.corrected_color_leader));
        colorList.add(getResources().getColor(R.color.corrected_color_mutually));
        colorList.add(getResources().getColor(R.color.corrected_color_teacher));
        pieChart.bindData(map, colorList);
    }

    private void handleObjectiveChart(List<M_WorkDetail.ObjectiveInfo> scoreInfos, PieChart pieChart) {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (M_WorkDetail.ObjectiveInfo scoreInfo : scoreInfos) {
            if (scoreInfo == null) {
                continue;
            }
            int percentage = NumberUtil.strToInt(scoreInfo.getAmount());
            int percentage1 = (int) NumberUtil.strToFloat(scoreInfo.getPercentage());
            ScoreType parseScoreType = ScoreType.parseFromString(scoreInfo.getScoreType());
            // Only right, wrong and uncorrected entries become slices; their labels also include
            // the count.
            if (parseScoreType == ScoreType.SCORE_RIGHT
                    || parseScoreType == ScoreType.SCORE_WRONG
                    || parseScoreType == ScoreType.SCORE_UNCORRECTED) {
                map.put(String.format(OBJECTIVE_RESULT_FORMAT, parseScoreType.getScoreName(), percentage1, percentage), percentage);
            }
        }
        // Three fixed colors are handed to the chart together with the map.
        List<Integer> colorList = new LinkedList<>();
        colorList.add(getResources().getColor(R.color.exam_right));
        colorList.add(getResources().getColor(R.color.exam_correct));
        colorList.add(getResources().getColor(R.color.exam_wrong));
        pieChart.bindData(map, colorList);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTapePlayView != null) {
           mTapePlayView.stopPlay();
        }
    }
}
