/*
 * Renders one single-choice question as a vertical list of tappable text rows, each with a circle
 * icon that is blue for the chosen row and gray for the rest. bindData rebuilds every child view
 * from the item detail and records which option came in already selected. onClick updates the
 * user's choice and repaints the icons. getUserAnswer compares the user's choice with the bound
 * one and yields a submission only when they differ. The remembered item detail, the two selection
 * values and the option view list are shared between binding, clicking and reading the answer.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;

public class QuestionSelectView extends LinearLayout implements IQualityQuestionView, View.OnClickListener {

    /**
     * Item last bound; getUserAnswer reads its id and type, so bindData must run with a non-null
     * item before an answer is read.
     */
    private RE_EvalItem.EvalItemDetail mAnswerDetail;
    /**
     * Value of the option that arrived flagged as selected, or null when none did; it is the
     * baseline for change detection.
     */
    private Integer mSourceSelect = null;
    /**
     * Value the user currently has chosen; it starts equal to the source value and is replaced on
     * each tap.
     */
    private Integer mUserSelect = null;
    /**
     * One LayoutParams instance, 50dp high and full width, is shared by every option row, so
     * changing it affects all rows.
     */
    private LinearLayout.LayoutParams mOptionLayoutParams;
    /**
     * Option rows in display order, kept so selection can repaint every row's icon.
     */
    private List<TextView> mOptionViewList = new ArrayList<>();

    public QuestionSelectView(Context context) {
        super(context);
        init();
    }

    public QuestionSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuestionSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        mOptionLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
        int paddingNormal = DisplayUtil.dip2px(15);
        setPadding(paddingNormal, 0, paddingNormal, paddingNormal);
    }

    /**
     * Repaints every row by identity, so exactly the tapped row turns blue and all others turn
     * gray.
     */
    private void selectUserAnswer(TextView optionView) {
        for (TextView childOption : mOptionViewList) {
            setIcon(childOption, childOption == optionView);
        }
    }

    private void setIcon(TextView optionView, boolean isSelect) {
        int lIconRes = isSelect ? R.mipmap.hw_icon_circle_blue : R.mipmap.hw_icon_circle_gray;
        optionView.setCompoundDrawablesWithIntrinsicBounds(lIconRes, 0, 0, 0);
    }

    @Override
    public void bindData(RE_EvalItem.EvalItemDetail evalItemDetail) {
        // Children are removed before the null check, so binding null leaves the view empty.
        removeAllViews();
        if (evalItemDetail == null) {
            return;
        }
        this.mAnswerDetail = evalItemDetail;

        // The description row is added only when there is text, ahead of the options so it sits on
        // top.
        if (!TextUtils.isEmpty(this.mAnswerDetail.desc)) {
            TextView questionDescTv = new TextView(getContext());
            questionDescTv.setTextColor(0xff212121);
            questionDescTv.setText(this.mAnswerDetail.desc);
            questionDescTv.setLineSpacing(DisplayUtil.sp2px(4), 1f);

            LayoutParams descLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            descLayoutParams.bottomMargin = descLayoutParams.topMargin = DisplayUtil.dip2px(10);
            addView(questionDescTv, descLayoutParams);
        }

        mOptionViewList.clear();
        // Both values reset so a rebind with no preselected option starts with nothing chosen.
        mUserSelect = mSourceSelect = null;
        if (CommonUtil.isEmpty(evalItemDetail.optionList)) {
            return;
        }

        int optionIconPadding = DisplayUtil.dip2px(15);
        for (RE_EvalItem.EvalOption optionItem : evalItemDetail.optionList) {
            TextView optionView = new TextView(getContext());
            optionView.setText(optionItem.name);
            optionView.setCompoundDrawablePadding(optionIconPadding);
            optionView.setTextColor(0xff212121);
            optionView.setTextSize(15);
            // If several options are flagged, each is drawn blue but the last one's value ends up
            // as the source and user selection.
            if (CommonUtil.isOne(optionItem.isSelect)) {
                // 说明已选择
                mUserSelect = mSourceSelect = optionItem.value;
                setIcon(optionView, true);
            } else {
                setIcon(optionView, false);
            }
            optionView.setGravity(Gravity.CENTER_VERTICAL);
            // The option value is stored as the row's tag so onClick can read it back without a
            // lookup.
            optionView.setTag(optionItem.value);
            addView(optionView, mOptionLayoutParams);
            optionView.setOnClickListener(this);
            UIUtils.trySetRippleBg(optionView, R.drawable.transparent_gray_selector);

            mOptionViewList.add(optionView);
        }
    }

    @Override
    public SubmitEvalAnswerDetailDTO getUserAnswer() {
        // Returns null when nothing is chosen, or when the choice equals the bound one; for
        // example, source 2 and tap 2 gives null, while tap 3 gives value "3".
        if (mUserSelect == null) {
            return null;
        }
        if (mUserSelect.equals(mSourceSelect)) {
            // 没变化
            return null;
        }
        SubmitEvalAnswerDetailDTO submitEvalAnswerDTO = new SubmitEvalAnswerDetailDTO();
        submitEvalAnswerDTO.itemId = mAnswerDetail.itemId;
        submitEvalAnswerDTO.itemType = mAnswerDetail.itemType;

        submitEvalAnswerDTO.value = String.valueOf(mUserSelect);
        return submitEvalAnswerDTO;
    }

    @Override
    public boolean isAttachUploaded() {
        // Single-choice answers carry no attachments, so there is never anything left to upload.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            // Every click listener set here belongs to an option row, whose tag is its Integer
            // value.
            mUserSelect = (Integer) v.getTag();
            TextView optionView = (TextView) v;
            selectUserAnswer(optionView);
        }
    }
}
