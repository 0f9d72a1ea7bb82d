/*
 * Shows a question's grading state: a status text, a score icon, an answer-time line and an
 * optional label. The background turns from grey to white once a score other than "0" exists.
 * bindData picks the look from the finish status, the account role and the score string. Teachers
 * also get the caller's click listener on the status text and icon, so they can start grading or
 * regrading. setScore updates the look after grading without a full rebind.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;

/**
 * 老师批改 界面
 */
public class TeacherCorrectView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTextViewStatus;
    private TextView mTextViewTimes;
    private TextView mScoreLabel;
    /**
     * Zero means the student has not answered; any other value takes the answered branch.
     */
    private int mFinishStatus;

    public TeacherCorrectView(Context context) {
        this(context, null);
    }

    public TeacherCorrectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setPadding(DisplayUtil.dip2px(12), DisplayUtil.dip2px(15), DisplayUtil.dip2px(17), DisplayUtil.dip2px(15));
        setBackgroundColor(getResources().getColor(R.color.color_7c8590));
        View.inflate(getContext(), R.layout.view_teacher_correct, this);
        mImageView = (ImageView) findViewById(R.id.iv_score);
        mTextViewStatus = (TextView) findViewById(R.id.tv_status);
        mTextViewTimes = (TextView) findViewById(R.id.tv_answer_time);
        mScoreLabel = (TextView) findViewById(R.id.tv_score_label);
    }

    public void bindData(int finishStatus, String score, String time, OnClickListener listener) {
        mFinishStatus = finishStatus;
        // Unanswered: only the status text and icon change. The time line is left untouched, and
        // no listener is attached, even for teachers.
        if (mFinishStatus == 0) {
            mTextViewStatus.setText("未作答");
            mImageView.setVisibility(GONE);
        } else {
            if (LoginManager.getInstance().isTeacher()) {
                //老师----------------------------
                mTextViewStatus.setOnClickListener(listener);
                mImageView.setOnClickListener(listener);

                // The score is compared as a string, so only exactly "0" counts as ungraded. A
                // null score or "0.0" takes the graded branch.
                if (!"0".equals(score)) {
                    setBackgroundColor(getResources().getColor(R.color.white));
                    mTextViewStatus.setText("修改");
                    mTextViewStatus.setVisibility(VISIBLE);
                    mTextViewStatus.setTextColor(getResources().getColor(R.color.color1567f0));

                    mImageView.setImageResource(HomeWorkHelper.getScoreIcon(score, "1", 1, 1));
                    mTextViewTimes.setTextColor(getResources().getColor(R.color.color757575));
                } else {
                    mTextViewStatus.setText("批改");
                    mImageView.setImageResource(R.mipmap.ic_correct_white);
                    mTextViewTimes.setTextColor(getResources().getColor(R.color.white));
                    mTextViewStatus.setTextColor(getResources().getColor(R.color.white));
                    setBackgroundColor(getResources().getColor(R.color.color_7c8590));
                }

            } else {
                //学生----------------------------
                if (!"0".equals(score)) {
                    // A graded student sees only the score icon on white, with the status text
                    // hidden and the time in grey.
                    setBackgroundColor(getResources().getColor(R.color.white));
                    mTextViewStatus.setVisibility(GONE);
                    mImageView.setImageResource(HomeWorkHelper.getScoreIcon(score, "1", 1, 1));
                    mTextViewTimes.setTextColor(getResources().getColor(R.color.color757575));
                } else {
                    // An ungraded student keeps the grey background and white time text, with the
                    // score icon hidden.
                    mTextViewStatus.setText("未批改");
                    mTextViewTimes.setTextColor(getResources().getColor(R.color.white));
                    mImageView.setVisibility(GONE);
                }
            }
            // Runs for every answered case. The time string is converted to long, narrowed to int
            // and formatted by DateTimeUtil as a clock value after a tab.
            mTextViewTimes.setText(String.format("答题用时\t%s", DateTimeUtil.smartFormatMillionForClock((int) ConvertUtil.toLong(time))));

        }
    }

    public void goneTimes() {
        mTextViewTimes.setVisibility(GONE);
    }

    public void setLabel(String status) {
        mScoreLabel.setText(status);
        mScoreLabel.setVisibility(VISIBLE);
    }

    /**
     * Unlike bindData, this checks neither role nor finish status and always shows 修改 in blue. The
     * background turns white only for a score other than "0", but the icon is set either way.
     */
    public void setScore(String score) {
        if (!"0".equals(score)) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
        mImageView.setImageResource(HomeWorkHelper.getScoreIcon(score, "1", 1, 1));
        mTextViewStatus.setText("修改");
        mTextViewStatus.setVisibility(VISIBLE);
        mTextViewStatus.setTextColor(getResources().getColor(R.color.color1567f0));
    }

}
