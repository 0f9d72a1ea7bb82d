/*
 * Shows an exam's status banner with a colour, an icon and a countdown hint, driven by the
 * examStatus and remainTime of the bound bean. bindData keeps a reference to the bean and redraws
 * through updateUI, which sets the label, colour and icon and then calls refreshTimePrefixText for
 * the hint. tick lowers the bean's remainTime on each call and refreshes the hint while time
 * remains. Because the bean is kept by reference, the countdown is written into the caller's
 * object as well.
 */
package net.fenrezo.xuelets.homework.view.examView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.ExamHelper;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;

/**
 * 状态与时间描述 的view
 */

public class UnitTextStatusView extends UnitTextTitleView {
    private TextView mTextViewStatus;
    private TextView mTextViewHint;

    private LinearLayout mLinearLayout;
    private ImageView mIvIcon;
    private RE_ExamListModel.StudentExamDTOListBean mExamDTOListBean;

    public UnitTextStatusView(Context context) {
        this(context, null);
    }

    public UnitTextStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitTextStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        mTextViewStatus = (TextView) findViewById(R.id.tv_exam_status);
        mTextViewHint = (TextView) findViewById(R.id.tv_exam_hint);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_exam_status);
        mIvIcon = (ImageView) findViewById(R.id.iv_exam_icon);
    }

    @Override
    public void bindData(RE_ExamListModel.StudentExamDTOListBean bean) {
        super.bindData(bean);
        mExamDTOListBean = bean;
        updateUI();
    }


    /**
     * Only statuses 1, 2, 3 and 7 set a colour. Any other status keeps the gray default.
     */
    private void updateUI() {
        int bgColor = R.color.color_7b8799;
        int icon = R.mipmap.blue_rect_hourglass;

        switch (this.mExamDTOListBean.examStatus) {
            case 1:
                mTextViewStatus.setText("考试中");
                bgColor = R.color.color_50cc82;
                icon = R.mipmap.green_clock;
                break;
            case 2:
                mTextViewStatus.setText("已开考");
                bgColor = R.color.color_6598e9;
                icon = R.mipmap.blue_hoyurglass;
                break;
            case 3:
                mTextViewStatus.setText("待开考");
                bgColor = R.color.color_ffc250;
                icon = R.mipmap.yellow_clock;
                break;
            case 7:
                mTextViewStatus.setText("未出成绩");
                bgColor = R.color.color_7b8799;
                icon = R.mipmap.hw_exam_no_result_gray;
                break;
            default:
                break;
        }

        refreshTimePrefixText();
        mLinearLayout.setBackgroundColor(getResources().getColor(bgColor));
        mIvIcon.setBackgroundResource(icon);
    }

    private void refreshTimePrefixText() {
        if (mExamDTOListBean == null) {
            return;
        }

        // Statuses 1 to 3 show the hint with their own prefix, 7 hides it, and other statuses
        // leave its visibility unchanged; the text is set in all cases, with an empty prefix
        // outside 1 to 3.
        String prefix = "";
        switch (this.mExamDTOListBean.examStatus) {
            case 1:
                mTextViewHint.setVisibility(VISIBLE);
                prefix = "距离结束";
                break;
            case 2:
                mTextViewHint.setVisibility(VISIBLE);
                prefix = "剩余";
                break;
            case 3:
                mTextViewHint.setVisibility(VISIBLE);
                prefix = "考试还有";
                break;
            case 7:
                mTextViewHint.setVisibility(GONE);
                break;
            default:
                break;
        }

        mTextViewHint.setText(String.format("%s%s", prefix, ExamHelper.getRemainTime(this.mExamDTOListBean.remainTime)));
    }


    /**
     * Returns true only on the call that brings the countdown to zero or below. It returns false
     * otherwise, including for a null bean, source type "2" or a status outside 1 to 3. For
     * example, remainTime 1500 with tick 1000 leaves 500 and refreshes the hint; the next tick of
     * 1000 reaches -500, which is clamped to 0 and returns true.
     */
    public boolean tick(long tick) {
        if (mExamDTOListBean == null)
            return false;
        if (TextUtils.equals("2", mExamDTOListBean.sourceType)) {
            return false;
        }
        if (mExamDTOListBean.examStatus != 3
                && mExamDTOListBean.examStatus != 2
                && mExamDTOListBean.examStatus != 1) {
            return false;
        }

        mExamDTOListBean.remainTime -= tick;
        if (mExamDTOListBean.remainTime > 0) {
            refreshTimePrefixText();
            return false;
        } else {
            // Clamped so the stored time never goes negative; the hint is not refreshed on this
            // path, so it keeps the last value shown.
            mExamDTOListBean.remainTime = 0L;
            return true;
        }

    }

    @Override
    public View getChildView() {
        // Inflates the status layout with no parent, so the view is returned unattached.
        return inflate(getContext(), R.layout.ll_unit_status, null);
    }
}
