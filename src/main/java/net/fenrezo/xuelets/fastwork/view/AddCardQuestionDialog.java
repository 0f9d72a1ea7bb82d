/*
 * Shows a dialog for adding a run of answer-card questions: the user picks a question type, a
 * start and end number, and either a choice count or a blank count. prepareData must run before
 * the spinners are wired because their adapters return its lists. Text watchers and the type
 * spinner each update one of two validity flags, and validatePositiveBtn combines the two flags to
 * enable the confirm button. On confirm, checkNumberLegal checks the range against the batch and
 * remaining limits, then the dialog closes and passes the chosen values to the registered
 * callback.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.ui.widget.custom.NoEmojiMaterialEditText;
import net.fenrezo.xuelets.homework.R;

public class AddCardQuestionDialog extends XLDialog implements View.OnClickListener {

    /**
     * Bounds for the two number fields: a typed value outside 1..999 is replaced with the nearest
     * bound.
     */
    private static final int NUMBER_INPUT_MIN = 1;
    private static final int NUMBER_INPUT_MAX = 999;
    private XLSpinnerTextView mSvQuestionType;
    private NoEmojiMaterialEditText mEtNumberStart;
    private NoEmojiMaterialEditText mEtNumberEnd;
    private TextView mTvOptionName;
    private XLSpinnerTextView mSVOptionCountSelect;
    private EditText mEtOptionCountInput;
    private ViewGroup mVpOptionContainer;
    private List<KeyValuePair> mQuestionOptionList;
    private List<KeyValuePair> mSelectOptionList;
    private KeyValuePair mOptionDefaultKV;
    private TextView mTvPositive;
    /**
     * Both limits are read only in checkNumberLegal, so their setters take effect whenever they
     * are called before the confirm button is clicked.
     */
    private int mTotalQuestionLeftCount = 100;
    private int mBatchQuestionCount = 20;
    /**
     * Starts false so the confirm button stays disabled until a number is entered; the option flag
     * starts true because the default type 0 uses the spinner, whose count is always valid.
     */
    private boolean mIsQuestionCountValidate = false;
    private boolean mIsOptionCountValidate = true;

    public AddCardQuestionDialog(@NonNull Context context) {
        super(context);
        initViews();
    }


    /**
     * count is end minus start, which is one less than the number of questions in the inclusive
     * range; with a limit of 20, start 1 and end 20 gives count 19 and passes, while end 21 gives
     * count 20 and is rejected.
     */
    private boolean checkNumberLegal() {
        int start = getQuestionNumberStart(), end = getQuestionNumberEnd(), count = end - start;

        if (start > end) {
            ToastUtil.xToast("前序号不可大于后序号");
            return false;
        }

        if (count >= mBatchQuestionCount) {
            ToastUtil.xToast(String.format("单次添加题目不得超过%d题", mBatchQuestionCount));
            return false;
        }

        if (count >= mTotalQuestionLeftCount) {
            ToastUtil.xToast(String.format("题目总数不可超过%d题", 100));
            return false;
        }

        return true;
    }

    /**
     * Views must be looked up before onQuestionTypeSelect runs, because that method changes the
     * option container, both option inputs and mTvPositive.
     */
    private void initViews() {
        prepareData();

        setContentView(R.layout.add_card_question_dialog);
        mVpOptionContainer = (ViewGroup) findViewById(R.id.ll_addCardQuestion_optionContainer);

        mSvQuestionType = (XLSpinnerTextView) findViewById(R.id.sv_addCardQuestion_type);
        mSVOptionCountSelect = (XLSpinnerTextView) findViewById(R.id.sv_addCardQuestion_optionCountSelect);
        mEtOptionCountInput = (EditText) findViewById(R.id.tv_addCardQuestion_optionCountInput);
        mEtNumberStart = (NoEmojiMaterialEditText) findViewById(R.id.et_addCardQuestion_num_start);
        mEtNumberEnd = (NoEmojiMaterialEditText) findViewById(R.id.et_addCardQuestion_num_end);

        TextView tvNegative = (TextView) findViewById(R.id.tv_addCardQuestion_negativeBtn);
        tvNegative.setOnClickListener(this);

        mTvOptionName = (TextView) findViewById(R.id.tv_addCardQuestion_optionName);
        mTvPositive = (TextView) findViewById(R.id.tv_addCardQuestion_positiveBtn);
        mTvPositive.setOnClickListener(this);

        // Spinner keys are "0".."3" from prepareData; the selected key is parsed to an int and
        // drives which option input is shown.
        mSvQuestionType.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract sv) {
                return mQuestionOptionList;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract xlSpinnerAbstract, String key, String value) {
                onQuestionTypeSelect(ConvertUtil.toInt(key));
            }
        });

        mSvQuestionType.setCurrentPair(mQuestionOptionList.get(0));
        onQuestionTypeSelect(ConvertUtil.toInt(mSvQuestionType.getCurrentKey()));//选择题默认选中，需要主动调用
        mSVOptionCountSelect.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract sv) {
                return mSelectOptionList;
            }

        });
        mSVOptionCountSelect.setCurrentPair(mOptionDefaultKV);//默认4个

        mEtOptionCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The accepted blank count is 1..20 inclusive; for example, 0 or 21 clears the
                // option flag and disables the confirm button.
                int optionCount = ConvertUtil.toInt(s.toString());
                if (optionCount < 1) {
                    mIsOptionCountValidate = false;
                    validateError(mEtOptionCountInput, String.format("填空题单题不能少于%d填空", 1));
                } else if (optionCount > 20) {
                    mIsOptionCountValidate = false;
                    validateError(mEtOptionCountInput, String.format("填空题单题不能超过%d填空", 20));
                } else {
                    mIsOptionCountValidate = true;
                    validatePositiveBtn();
                }
            }
        });

        // Both number fields write the same mIsQuestionCountValidate flag; the end field also
        // requires a start number.
        mEtNumberStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any non-empty start value sets the flag without looking at the end field. When a
            // value is clamped, setText runs this watcher again, and the second pass sees the
            // in-range text and makes no further change.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mIsQuestionCountValidate = false;
                    validatePositiveBtn();
                } else {
                    mIsQuestionCountValidate = true;
                    validatePositiveBtn();
                    int number = ConvertUtil.toInt(s.toString());
                    if (number < NUMBER_INPUT_MIN) {
                        mEtNumberStart.setText("" + NUMBER_INPUT_MIN);
                    } else if (number > NUMBER_INPUT_MAX) {
                        mEtNumberStart.setText("" + NUMBER_INPUT_MAX);
                    }
                }
            }
        });
        mEtNumberEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mIsQuestionCountValidate = false;
                    validatePositiveBtn();
                } else {
                    // The flag is set only when the start field also has text, so filling the end
                    // field first leaves the button disabled.
                    mIsQuestionCountValidate = !TextUtils.isEmpty(mEtNumberStart.getText().toString());
                    validatePositiveBtn();
                    int number = ConvertUtil.toInt(s.toString());
                    if (number < NUMBER_INPUT_MIN) {
                        mEtNumberEnd.setText("" + NUMBER_INPUT_MIN);
                    } else if (number > NUMBER_INPUT_MAX) {
                        mEtNumberEnd.setText("" + NUMBER_INPUT_MAX);
                    }
                }
            }
        });
    }

    /**
     * Key 1 and key 3 hide the whole option area. Key 2 shows the free-text count input. Key 0, or
     * any other value, shows the 3..8 count spinner.
     */
    private void onQuestionTypeSelect(int type) {
        switch (type) {
            case 1:
                mVpOptionContainer.setVisibility(View.GONE);
                break;
            case 2:
                mVpOptionContainer.setVisibility(View.VISIBLE);
                mEtOptionCountInput.setVisibility(View.VISIBLE);
                mSVOptionCountSelect.setVisibility(View.GONE);
                break;
            case 3:
                mVpOptionContainer.setVisibility(View.GONE);
                break;
            default:
                mVpOptionContainer.setVisibility(View.VISIBLE);
                mEtOptionCountInput.setVisibility(View.GONE);
                mSVOptionCountSelect.setVisibility(View.VISIBLE);
                break;
        }
        // For type 2 the existing input is checked again, so switching back to that type restores
        // the previous validity. The other types never use that input, so the option flag is
        // forced true.
        if (type == 2) {
            mTvOptionName.setText("空格数");
            int number = ConvertUtil.toInt(mEtOptionCountInput.getText().toString());
            mIsOptionCountValidate = (number < 1 || number > 20) ? false : true;
        } else {
            mTvOptionName.setText("选项数");
            mIsOptionCountValidate = true;
        }

        validatePositiveBtn();
    }

    /**
     * The null checks make repeated calls keep the same lists. Choice counts run from 3 to 8, and
     * the "4" pair is stored as the spinner default.
     */
    private void prepareData() {
        if (mQuestionOptionList == null) {
            mQuestionOptionList = new ArrayList<>(4);
            mQuestionOptionList.add(new KeyValuePair("0", "选择题"));
            mQuestionOptionList.add(new KeyValuePair("1", "判断题"));
            mQuestionOptionList.add(new KeyValuePair("2", "填空题"));
            mQuestionOptionList.add(new KeyValuePair("3", "主观题"));
        }

        if (mSelectOptionList == null) {
            mSelectOptionList = new ArrayList<>();
            for (int i = 3; i <= 8; i++) {
                KeyValuePair kv = new KeyValuePair(i + "", i + "");
                if (i == 4) {
                    mOptionDefaultKV = kv;
                }
                mSelectOptionList.add(kv);
            }
        }

    }

    /**
     * Marks the field with an inline error and recomputes the button state, which is now disabled
     * because the caller cleared its flag first.
     */
    private void validateError(EditText editText, String msg) {
        editText.setError(msg);
        validatePositiveBtn();
    }

    /**
     * The confirm button is enabled only when both the question-number flag and the option-count
     * flag are true.
     */
    private void validatePositiveBtn() {
        mTvPositive.setEnabled(mIsQuestionCountValidate && mIsOptionCountValidate);
    }

    /**
     * Type 0 takes the count from the spinner key (3..8). Every other type reads the text input,
     * even when that input is hidden.
     */
    public int getOptionCount() {
        if (getQuestionType() == 0) {
            return ConvertUtil.toInt(mSVOptionCountSelect.getCurrentKey());
        } else {
            return ConvertUtil.toInt(mEtOptionCountInput.getText().toString());
        }
    }

    public int getQuestionNumberEnd() {
        return ConvertUtil.toInt(mEtNumberEnd.getText().toString());
    }

    public int getQuestionNumberStart() {
        return ConvertUtil.toInt(mEtNumberStart.getText().toString());
    }

    /**
     * Returns the selected spinner key: 0 to 3, as listed in prepareData.
     */
    public int getQuestionType() {
        return ConvertUtil.toInt(mSvQuestionType.getCurrentKey());
    }

    /**
     * On confirm, the dialog is dismissed before the callback runs, and the values are read from
     * the views afterwards. setCardQuestionCallBack must have been called first, because onConfirm
     * is invoked without a null check.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_addCardQuestion_negativeBtn) {
            dismiss();
        } else if (vId == R.id.tv_addCardQuestion_positiveBtn) {
            if (!checkNumberLegal()) {
                return;
            }

            dismiss();
            mCardQuestionCallBack.onConfirm(getQuestionType(), getQuestionNumberStart(), getQuestionNumberEnd(), getOptionCount());
        }
    }

    /**
     * Sets the maximum number of questions allowed in a single add, checked against end minus
     * start.
     */
    public void setBatchQuestionCount(int mBatchQuestionCount) {
        this.mBatchQuestionCount = mBatchQuestionCount;
    }

    /**
     * Receives the type key, the inclusive number range and the option or blank count, after the
     * range checks have passed.
     */
    public interface AddCardQuestionCallBack {
        void onConfirm(int questionType, int numberStart, int numberEnd, int optionCount);
    }

    private AddCardQuestionCallBack mCardQuestionCallBack;

    public void setCardQuestionCallBack(AddCardQuestionCallBack cardQuestionCallBack) {
        mCardQuestionCallBack = cardQuestionCallBack;
    }

    /**
     * Sets how many more questions may still be added in total, compared with end minus start in
     * checkNumberLegal.
     */
    public void setTotalQuestionLeftCount(int totalQuestionLeftCount) {
        mTotalQuestionLeftCount = totalQuestionLeftCount;
    }
}
