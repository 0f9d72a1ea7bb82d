/*
 * Shows a class's homework report summary: how many students submitted, the average answer time,
 * and two labelled score maps fed to a pie chart, plus a dialog listing students who have not
 * submitted. newInstance packs the report, homework type, class id and work id into the arguments,
 * and initViews unpacks them and binds the views. bindDatas then turns the report's string fields
 * into numbers and chart entries. A tap on the unsubmitted label runs getWorkUnSubmitStudents,
 * which fetches the list with mWorkId and mClassId and hands it to showNotDoneStudents.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.ui.model.M_WorkReport;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.homework.model.RE_GetNotDoneStudents;
import net.fenrezo.xuelets.ui.widget.custom.WorkResultView;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.utils.Api;

public class ChatTopColletFragment extends XLBaseFragment {
    private static final String PARAM_WORKREPORT = "workReport";
    private static final String PARAM_HOMEWORKTYPE = "homeWorkType";
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_CLASSID = "classId";
    private M_WorkReport mWorkReport;
    private HomeWorkType mHomeWorkType;
    private TextView mTv_student_number;
    private WorkResultView mCommonWorkView;
    private String mClassId;
    private String mWorkId;

    /**
     * Numeric copies of the report's string fields, filled in bindDatas and reused for both
     * finish-status widgets.
     */
    private int submitAmountInt;
    private int studentAmountInt;
    private String answerAvgTime;
    private int accuracy;


    /**
     * classId and workId go in as Serializable values and are read back with getString in
     * initViews, so both keys must hold Strings.
     */
    public static ChatTopColletFragment newInstance(M_WorkReport mWorkReport, HomeWorkType homeWorkType, String classId, String workId) {
        ChatTopColletFragment fragment = new ChatTopColletFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_WORKREPORT, mWorkReport);
        args.putSerializable(PARAM_HOMEWORKTYPE, homeWorkType);
        args.putSerializable(PARAM_CLASSID, classId);
        args.putSerializable(PARAM_WORKID, workId);
        args.putSerializable(PARAM_HOMEWORKTYPE, homeWorkType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean doAction(String action, Object param) {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fra_chat_top_collet_view;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHomeWorkType = (HomeWorkType) bundle.getSerializable(PARAM_HOMEWORKTYPE);
            mWorkReport = bundle.getParcelable(PARAM_WORKREPORT);
            mClassId = bundle.getString(PARAM_CLASSID);
            mWorkId = bundle.getString(PARAM_WORKID);
        }
        mTv_student_number = bindView(R.id.tv_had_submit_number);
        mCommonWorkView = bindView(R.id.common_result);
        // The fragment itself is the listener, so taps on the unsubmitted label go to onClick
        // below.
        mCommonWorkView.findViewById(R.id.tv_unsubmit).setOnClickListener(this);
        // When the report's work-collected flag is "1", the status label is overwritten to show
        // that homework has been collected.
        if ("1".equals(mWorkReport.getIsGetWork())) {
            TextView tv = bindView(R.id.txt_homework_status);
            tv.setText("已收作业");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_unsubmit:
                getWorkUnSubmitStudents();
        }
    }

    /**
     * Both callbacks dismiss the loading dialog. A failure shows a toast only when it has a
     * non-empty message, and a success opens the dialog only when the student list is non-null.
     */
    private void getWorkUnSubmitStudents() {
        Api.ready().getNotDoneStudents(mWorkId, mClassId, new ReqCallBack<RE_GetNotDoneStudents>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_GetNotDoneStudents result) {
                dismissLoadingDlg();
                if (result != null && result.getNotDoneStudents() != null) {
                    showNotDoneStudents(result.getNotDoneStudents());
                }
            }
        });
    }

    /**
     * 展示未交作业的同学
     */
    private void showNotDoneStudents(List<RE_GetNotDoneStudents.StudentInfo> notDoneStudents) {
        // An empty or null list returns before any dialog is built, so nothing appears.
        if (notDoneStudents == null || notDoneStudents.size() <= 0) {
            return;
        }

        int length = notDoneStudents.size();

        TextView headerView=new TextView(getContext());
        // The header states the count, e.g. 3 students gives "3 学生尚未交作业".
        headerView.setText(String.format("%d 学生尚未交作业", length));
        headerView.setTextSize(16);
        headerView.setTextColor(getResources().getColor(R.color.color_222222));


        View view = View.inflate(getContext(), R.layout.dialog_un_done_students, null);

        VPullListView vPullListView = (VPullListView) view.findViewById(R.id.un_committed_students);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vPullListView.getLayoutParams();

        DisplayMetrics display = getResources().getDisplayMetrics();
        int maxHeight = (int) (display.heightPixels * 0.65);

        // The list grows with its content until it would pass 65% of the screen height, and is
        // capped there. For example, with a 1920px screen the cap is 1248px; at 60px per row, 25
        // students need 1500px, so the height becomes 1248, while 20 students need 1200px and keep
        // the layout's own height.
        layoutParams.height = length * getResources().getDimensionPixelSize(R.dimen.list_item_not_done_student_height)
                > maxHeight ? maxHeight : layoutParams.height;

        // The false argument makes the count header non-selectable.
        vPullListView.addHeaderView(headerView, null, false);
        CommonAdapter<RE_GetNotDoneStudents.StudentInfo> commonAdapter = new CommonAdapter<RE_GetNotDoneStudents.StudentInfo>(getContext(), notDoneStudents, R.layout.item_work_not_done_student) {
            @Override
            public void convert(ViewHolder holder, RE_GetNotDoneStudents.StudentInfo item) {
                // Each row field is set only when its value is non-empty; an empty avatar URL
                // skips image loading.
                if (item != null) {
                    if (!TextUtils.isEmpty(item.userHead)) {
                        ImageManager.bindImage((ImageView) holder.getView(R.id.head), item.userHead, ImageManager.getCommonProvider().getCircleAvatarOption());
                    }
                    if (!TextUtils.isEmpty(item.studentName)) {
                        holder.setText(R.id.username, item.studentName);
                    }
                    if (!TextUtils.isEmpty(item.className)) {
                        holder.setText(R.id.userduty, item.className);
                    }
                }
            }
        };
        vPullListView.setAdapter(commonAdapter);

        // Declared final so the button listener can dismiss the same dialog.
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        dialog.setView(view)
                .setPositiveButton("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Produces the name followed by the percent in brackets, e.g. a 67% entry reads as name plus "
     * (67%)".
     */
    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%s%%)";

    /**
     * Produces the name, a percent of the total, then the raw count in brackets.
     */
    private static final String OBBJECTIVE_RESULT_FORMAT = "%s %d%%(%d)";

    @Override
    public void bindDatas() {
        submitAmountInt = ConvertUtil.toIntForServer(mWorkReport.getSubmitAmount());
        studentAmountInt = ConvertUtil.toIntForServer(mWorkReport.getStudentAmount());
        answerAvgTime = mWorkReport.getAnswerAvgTime();
        accuracy = ConvertUtil.toIntForServer(mWorkReport.getAccuracy());

        // Uses the views bound in initViews, so initViews must have run first.
        mTv_student_number.setText(submitAmountInt + "同学已经交作业");
        mCommonWorkView.setFinishStatus(submitAmountInt, studentAmountInt, null);
        mCommonWorkView.setAnswerTimeAverage(DateUtil.parseUsageTimeFromString(answerAvgTime), null);

        if (mWorkReport != null) {

            String totalString = "";
            // The objective total falls back to an empty string when the report has none. It is
            // the denominator passed to toPercent for every objective entry.
            if (!TextUtils.isEmpty(mWorkReport.getObjectiveInfoAmout())) {
                totalString = mWorkReport.getObjectiveInfoAmout();
            }

            // LinkedHashMap keeps the report's order for the chart. Because keys include both the
            // name and the number, two items that render the same label collapse into one entry,
            // keeping the first position and the last value.
            LinkedHashMap<String, Integer> dateSubjectiveScore = new LinkedHashMap<>();
            LinkedHashMap<String, Integer> dateObjectiveScore = new LinkedHashMap<>();
            List<M_WorkReport.ScoreInfosEntity> subjectiveScore = mWorkReport.getScoreInfos();

            mCommonWorkView.setHrProgressFinishStatus(submitAmountInt,
                    studentAmountInt, null);

            List<M_WorkReport.ScoreInfosEntity> objectiveScore = mWorkReport.getObjectiveInfo();

            if (subjectiveScore != null && subjectiveScore.size() != 0) {
                for (M_WorkReport.ScoreInfosEntity item : subjectiveScore) {
                    if (item == null) {
                        continue;
                    }
                    int percentInt = 0;
                    if (!TextUtils.isEmpty(item.getPercentage())) {
                        // Rounds to the nearest whole percent by adding 0.5 and truncating, e.g.
                        // "66.6" becomes 67.1 and then 67.
                        percentInt = (int) (Float.parseFloat(item.getPercentage()) + 0.5);
                    }

                    ScoreType scoreType = ScoreType.parseFromString(item.getScoreType());
                    // Only grades A to D, uncorrected and undone go into the subjective chart; any
                    // other parsed type is dropped.
                    if (scoreType != ScoreType.SCORE_A && scoreType != ScoreType.SCORE_B && scoreType != ScoreType.SCORE_C
                            && scoreType != ScoreType.SCORE_D && scoreType != ScoreType.SCORE_UNCORRECTED
                            && scoreType != ScoreType.SCORE_UNDO) {
                        continue;
                    }
                    dateSubjectiveScore.put(String.format(SUBJECTIVE_RESULT_FORMAT, scoreType.getScoreName(), percentInt), percentInt);

                }
            }

            if (objectiveScore != null && objectiveScore.size() != 0) {
                for (M_WorkReport.ScoreInfosEntity item : objectiveScore) {
                    if (item == null) {
                        continue;
                    }


                    ScoreType scoreType = ScoreType.parseFromString(item.getScoreType());
                    int amountInt = 0;
                    if (!TextUtils.isEmpty(item.getAmount())) {
                        // The amount is truncated, not rounded, e.g. "3.9" counts as 3.
                        amountInt = (int) Float.parseFloat(item.getAmount());
                    }
                    // Only right, wrong and undone entries go into the objective chart.
                    if (scoreType != ScoreType.SCORE_RIGHT && scoreType != ScoreType.SCORE_WRONG
                            && scoreType != ScoreType.SCORE_UNDO) {
                        continue;
                    }

                    // The percent is what toPercent returns for the amount against totalString,
                    // and the count appears again in brackets and as the map value.
                    dateObjectiveScore.put(String.format(OBBJECTIVE_RESULT_FORMAT, scoreType.getScoreName()
                            , ConvertUtil.toPercent(amountInt + "", totalString), amountInt), amountInt);

                }
            }
            // Objective entries are passed first and subjective second.
            mCommonWorkView.handleHeadPieChat(dateObjectiveScore, dateSubjectiveScore);
        }
    }
}
