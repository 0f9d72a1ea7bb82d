/*
 * Provides a fill-in evaluation question that collects either one number or a time split over two
 * fields. bindData rebuilds the children from an item: it picks the layout by item type, restores
 * the stored value and sets the keyboard type. getUserAnswer reads the fields back through
 * getUserFillText and returns a submission only when the value differs from the stored one.
 * fillAnswer, getItemId, getUserAnswer, isFillValidate and setEditTextDone all work on state from
 * the last bind, so each needs a prior bindData with a non-null item.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;

public class QuestionFillView extends LinearLayout implements IQualityQuestionView {


    private EditText mEtFirst;
    private EditText mEtSecond;
    /**
     * Item passed to the last non-null bindData; its fillValue is the baseline that getUserAnswer
     * compares against.
     */
    private RE_EvalItem.EvalItemDetail mAnswerDetail;
    /**
     * True for item type 23; only then does mEtSecond exist, and otherwise it is null.
     */
    private boolean mIsTimeMode;

    public QuestionFillView(Context context) {
        super(context);
        initViews();
    }

    public QuestionFillView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuestionFillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.WHITE);
        setOrientation(HORIZONTAL);
        // When the view has no params yet, new ones are created with full width and a fixed 50dp
        // height; existing params only get their height replaced.
        ViewGroup.LayoutParams lp = getLayoutParams();
        int height = DisplayUtil.dip2px(50);
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        setLayoutParams(lp);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void bindData(RE_EvalItem.EvalItemDetail bean) {
        // Old children are removed first so that rebinding replaces the inflated layout; a null
        // item leaves the view empty and keeps the previous mAnswerDetail.
        removeAllViews();
        if (bean == null) {
            return;
        }
        mAnswerDetail = bean;
        //题目只有一种 填分 或者 时间 (23: 时间)
        mIsTimeMode = bean.itemType == 23;
        LayoutInflater.from(getContext())
                .inflate(mIsTimeMode ? R.layout.hw_question_two_fill_layout : R.layout.hw_question_single_fill_layout, this, true);

        mEtFirst = findViewById(R.id.et_qualityEval_fillFirst);
        // With saving disabled, the framework does not save or restore this field's text, so it
        // holds only what bindData fills in.
        mEtFirst.setSaveEnabled(false);

        mEtSecond = mIsTimeMode ? (EditText) findViewById(R.id.et_qualityEval_fillSecond) : null;
        if (mEtSecond != null) {
            mEtSecond.setSaveEnabled(false);
        }

        final TextView tvTitle = findViewById(R.id.tv_qualityEval_fillTitle);
        tvTitle.setText(bean.desc);

        fillAnswer(bean.fillValue);

        // Type 21 limits the first field to digits and 22 also allows a decimal point; other
        // types, including the time layout, keep the input type from the layout.
        if (mAnswerDetail.itemType == 21) {
            //分数填空,只能输入数字
            mEtFirst.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mAnswerDetail.itemType == 22) {
            //分数填空,只能输入浮点数
            mEtFirst.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    public void fillAnswer(String answerValue) {
        if (mIsTimeMode) {
            if (TextUtils.isEmpty(answerValue)) {
                mEtFirst.setText("");
                mEtSecond.setText("");
            } else {
                // The stored time is one total; for example "125" splits into 125 / 60 = 2 in the
                // first field and 125 % 60 = 5 in the second.
                long totalTime = ConvertUtil.toLong(answerValue);
                long first = totalTime / 60;
                long second = totalTime % 60;
                mEtFirst.setText("" + first);
                mEtSecond.setText("" + second);
            }
        } else {
            // Outside time mode the value goes straight into the single field, null or empty
            // included.
            mEtFirst.setText(answerValue);
        }

    }

    public String getItemId() {
        return mAnswerDetail.itemId;
    }

    @Override
    public boolean isAttachUploaded() {
        return true;
    }

    @Override
    public SubmitEvalAnswerDetailDTO getUserAnswer() {
        // The && chain tests mIsTimeMode before it touches mEtSecond, which is null outside time
        // mode. So this early exit applies only to time items where the stored value and both
        // fields are empty.
        if (TextUtils.isEmpty(mAnswerDetail.fillValue) &&
                TextUtils.isEmpty(mEtFirst.getText().toString()) && mIsTimeMode &&
                TextUtils.isEmpty(mEtSecond.getText().toString()))
            return null;
        final String userFillText = getUserFillText();
        // An answer equal to the stored value, as judged by CommonUtil.equalsIgnoreEmpty, produces
        // no submission, so only changed answers are sent.
        if (CommonUtil.equalsIgnoreEmpty(userFillText, mAnswerDetail.fillValue)) {
            return null;
        }
        SubmitEvalAnswerDetailDTO answerDetailDTO = new SubmitEvalAnswerDetailDTO();
        answerDetailDTO.itemId = mAnswerDetail.itemId;
        answerDetailDTO.itemType = mAnswerDetail.itemType;
        answerDetailDTO.value = userFillText;
        return answerDetailDTO;
    }

    public String getUserFillText() {
        if (mIsTimeMode) {
            String firstText = mEtFirst.getText().toString();
            String secondText = mEtSecond.getText().toString();
            // Two empty fields give an empty string rather than "0".
            if (TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText)) {
                return "";
            }

            long firstValue = ConvertUtil.toLong(firstText);
            long secondValue = ConvertUtil.toLong(secondText);
            // Reverses fillAnswer: fields "2" and "5" give 2 * 60 + 5, which is returned as "125".
            return String.valueOf(firstValue * 60 + secondValue);
        } else {
            return mEtFirst.getText().toString();
        }
    }

    public boolean isFillValidate(int currentPosition) {
        // Only type 22 is checked; empty text counts as valid, and every other type passes.
        if (mAnswerDetail.itemType == 22) {
            final String text = mEtFirst.getText().toString();
            if (TextUtils.isEmpty(text))
                return true;
            try {
                //noinspection ResultOfMethodCallIgnored
                Float.parseFloat(text);
            } catch (Exception e) {
                // When parsing fails, for example on "1.2.3", focus moves to the field and a toast
                // names the question position and the rejected text.
                mEtFirst.requestFocus();
                ToastUtil.xToast(String.format("请返回%d题重做：%s不是有效数字", currentPosition, text));
                return false;
            }
        }
        return true;
    }

    public void setEditTextDone() {
        // The done action goes on the last field of the layout: the second field in time mode,
        // otherwise the first.
        if (mEtSecond != null) {
            mEtSecond.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            mEtFirst.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

}
