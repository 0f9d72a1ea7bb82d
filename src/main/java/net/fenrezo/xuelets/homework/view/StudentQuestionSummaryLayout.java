/*
 * Lays out a student's homework summary: a submit or start button, a progress bar for submitted
 * items, the homework description with attachments and an optional game area. bindData sets the
 * button's text and look from the submit status, the submit type, the work type and whether the
 * user is a parent, and it keeps the model. onClick reads that kept model to choose between
 * submitting and doing the homework. Both button and game clicks call methods on the hosting
 * context, so the view must sit inside HomeWorkStudentActivity. release forwards cleanup to the
 * progress bar.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class StudentQuestionSummaryLayout extends LinearLayout implements View.OnClickListener {
    private Button mButtonSubmit;
    private RequireView mRequireView;
    private FrameLayout mFrameLayout;
    private ImageView mImageView;
    private TextView mTextViewSta;
    private RepeatImageProgressBar mRepeatImageProgressBar;
    private View mViewCheckHeader;
    /**
     * Model from the last bindData; the submit click reads toSubmitType from it, so it must be
     * bound before the button can be clicked.
     */
    private RE_GetWorkDetail mWorkDetail;

    public StudentQuestionSummaryLayout(Context context) {
        this(context, null);
    }

    public StudentQuestionSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        View rootView = LayoutInflater.from(context).inflate(R.layout.student_question_summary_layout, this, true);
        mRepeatImageProgressBar = (RepeatImageProgressBar) rootView.findViewById(R.id.view_studentQuestion_summaryProgress);

        mButtonSubmit = (Button) rootView.findViewById(R.id.bt_student_submit);
        mButtonSubmit.setOnClickListener(this);

        mRequireView = (RequireView) rootView.findViewById(R.id.require_view_student);
        mFrameLayout = (FrameLayout) rootView.findViewById(R.id.fr_game_work);
        mImageView = (ImageView) rootView.findViewById(R.id.iv_start_game);
        mImageView.setOnClickListener(this);

        UIUtils.trySetRippleBg(mImageView, R.drawable.selector_transparent_gray_circle);

        mTextViewSta = (TextView) findViewById(R.id.tv_statistical);

        mViewCheckHeader = findViewById(R.id.rl_checkStudent_situation);
        // The check header gets a fixed grey background here; bindData shows it only for work type
        // 3.
        mViewCheckHeader.setBackgroundColor(getResources().getColor(R.color.color_ededed));
    }

    /**
     * Every bind overwrites the stored model before the views are updated.
     */
    public void bindData(RE_GetWorkDetail model) {
        mWorkDetail = model;
        // The button is styled only for a student whose homework is not yet submitted, that is
        // submitStatus other than 1; otherwise it is hidden.
        if (model.wrapper.overView.submitStatus != 1 && !LoginManager.getInstance().isParent()) {
            int toSubmitType = model.wrapper.overView.toSubmitType;
            if (toSubmitType > 0) {
                // A positive submit type means the homework can be handed in: type 1 picks the
                // normal submit label and any other positive value the late-submit label.
                String toSubmitStr = CommonUtil.isOne(model.wrapper.overView.toSubmitType) ? "交作业" : "补交作业";
                mButtonSubmit.setText(toSubmitStr);
                mButtonSubmit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_bt_yellow));
                // Work type 14 overrides both button states with its own label, a darker
                // background and white text.
                if (model.wrapper.workBase.workType == 14) {
                    mButtonSubmit.setText("交作业");
                    mButtonSubmit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_orange_dark_bt));
                    mButtonSubmit.setTextColor(Color.WHITE);
                }
            } else {
                mButtonSubmit.setText("开始答题");
                mButtonSubmit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_yellow_dark_bt));
                if (model.wrapper.workBase.workType == 14) {
                    mButtonSubmit.setTextColor(Color.WHITE);
                    mButtonSubmit.setText("做作业");
                    mButtonSubmit.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_blue_dark_bt));

                }
            }
        } else {
            mButtonSubmit.setVisibility(GONE);
        }
        // Progress is the submitted share of items, so 4 of 8 gives 0.5 on the bar and "4/8" in
        // the text.
        mRepeatImageProgressBar.bindData(model.wrapper.overView.submitItemNum * 1.0f / model.wrapper.overView.itemNum);
        mTextViewSta.setText(String.format("%d/%d", model.wrapper.overView.submitItemNum, model.wrapper.overView.itemNum));
        ArrayList<FileReSourceDTO> fileList = model.wrapper.workBase.fileList;
        // 该处屏蔽作业附件
        if (HomeworkUtils.isFastWork(String.valueOf(model.wrapper.workBase.workType))) {
            fileList = null;
        }
        // A blank work claim falls back to the default requirement string; the duration goes in as
        // text.
        mRequireView.bindDataRes("作业描述",
                TextUtils.isEmpty(model.wrapper.workBase.workCLaim) ? getResources().getString(R.string.default_require_content) : model.wrapper.workBase.workCLaim,
                model.wrapper.workBase.workCLaimUrl,
                model.wrapper.workBase.workCLaimDuration + "", "作业附件", fileList);


        // Only work type 3 reveals the game frame and the check header; for other types their
        // visibility is left as it is.
        if (3 == model.wrapper.workBase.workType) {
            mFrameLayout.setVisibility(VISIBLE);
            mViewCheckHeader.setVisibility(VISIBLE);
        }

        // Parents never see the start-game image.
        if (LoginManager.getInstance().isParent()) {
            mImageView.setVisibility(GONE);
        }
    }

    /**
     * The submit branch uses the same rule as bindData, a positive toSubmitType, so a button
     * showing a submit label submits and one showing a start label opens the homework.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_student_submit) {
            if (mWorkDetail.wrapper.overView.toSubmitType > 0) {
                ((HomeWorkStudentActivity) getContext()).submitHomeWork(v);
            } else {
                ((HomeWorkStudentActivity) getContext()).doHomeWork();
            }

        } else if (v.getId() == R.id.iv_start_game) {
            ((HomeWorkStudentActivity) getContext()).startGame();
        }
    }

    /**
     * Forwards cleanup to the progress bar and skips it when the bar is null.
     */
    public void release() {
        if (mRepeatImageProgressBar != null) {
            mRepeatImageProgressBar.release();
        }
    }
}
