/*
 * Adds up to four checkboxes to the question card, each tagged with a code that is matched against
 * the question's target types, so a question can be partly selected. bindData shows only the boxes
 * whose code is in targetQueType and restores their checked state from the ids the choose
 * implementation holds. It then derives selectStatus: 1 when every target type is checked, 2 when
 * some are, 0 when none are. Clicking a box, select() and selectFirst() each change the boxes,
 * pass each change through performPartialSelect and refresh the three-state select icon.
 * setDisableCheckEnglish must be called before bindData to lock the boxes.
 */
package net.fenrezo.xuelets.homework.view.assign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;

public class EnglishQuestionView extends CommonQuestionView implements View.OnClickListener {

    private CheckBox mSpeakCheckBox;
    private CheckBox mListenerCheckBox;
    private CheckBox mToEnglishCheckBox;
    private CheckBox mToChineseCheckBox;

    // 所有选项
    private ArrayList<CheckBox> mCheckBoxes;

    /**
     * When true at bind time, the boxes are disabled and get no new listener; the listener also
     * checks the flag at click time, so setting it later still blocks box clicks.
     */
    private boolean mDisableCheckEnglish;

    public EnglishQuestionView(Context context) {
        super(context);
    }

    public EnglishQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EnglishQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getViewStubId() {
        // Makes the base initView inflate the checkbox layout into its stub, so the boxes exist
        // before the lookups below.
        return R.layout.view_english_question_list;
    }

    @Override
    protected void initView() {
        // super.initView inflates the stub first, without which the lookups below would return
        // null. These fields have no declaration initializers, so the values set here during the
        // superclass constructor survive.
        super.initView();

        mListenerCheckBox = (CheckBox) findViewById(R.id.listener_checkbox);
        // Each box's tag holds the code that is compared with targetQueType and with the selected
        // ids; bindData casts it to String.
        mListenerCheckBox.setTag("52");

        mSpeakCheckBox = (CheckBox) findViewById(R.id.speak_checkbox);
        mSpeakCheckBox.setTag("51");

        mToEnglishCheckBox = (CheckBox) findViewById(R.id.chinese_to_english_checkbox);
        mToEnglishCheckBox.setTag("53");

        mToChineseCheckBox = (CheckBox) findViewById(R.id.english_to_chinese_checkbox);
        mToChineseCheckBox.setTag("54");

        // The order of this list decides which visible box selectFirst acts on.
        mCheckBoxes = new ArrayList<>(4);
        mCheckBoxes.add(mListenerCheckBox);
        mCheckBoxes.add(mSpeakCheckBox);
        mCheckBoxes.add(mToEnglishCheckBox);
        mCheckBoxes.add(mToChineseCheckBox);
    }

    /**
     * The base bindData runs first and draws the icon with its two-state logic; this method then
     * overwrites the visibility, enabled state, checked state and icon of the boxes.
     */
    @Override
    public void bindData(M_AssignHomeWorkQuestion question, String mode, boolean hasHomeworkEditPermission) {
        super.bindData(question, mode, hasHomeworkEditPermission);
        // 题目类型
        List<String> targetQueType = question.getTargetQueType();
        mListenerCheckBox.setVisibility(targetQueType.contains(((String) mListenerCheckBox.getTag())) ? VISIBLE : GONE);
        mSpeakCheckBox.setVisibility(targetQueType.contains(((String) mSpeakCheckBox.getTag())) ? VISIBLE : GONE);
        mToEnglishCheckBox.setVisibility(targetQueType.contains(((String) mToEnglishCheckBox.getTag())) ? VISIBLE : GONE);
        mToChineseCheckBox.setVisibility(targetQueType.contains(((String) mToChineseCheckBox.getTag())) ? VISIBLE : GONE);
        // 选择
        mSpeakCheckBox.setEnabled(!mDisableCheckEnglish);
        mListenerCheckBox.setEnabled(!mDisableCheckEnglish);
        mToChineseCheckBox.setEnabled(!mDisableCheckEnglish);
        mToEnglishCheckBox.setEnabled(!mDisableCheckEnglish);
        if (!mDisableCheckEnglish) {
            // A CheckBox toggles its checked state before its click listener runs, so bindSelect
            // here sees the new state and recomputes selectStatus before the change is passed on
            // and the title refreshed.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDisableCheckEnglish) {
                        return;
                    }
                    bindSelect();
                    checkBoxChange((CheckBox) v);
                    mQuestionChooseListener.updateTitle();
                }
            };
            mSpeakCheckBox.setOnClickListener(onClickListener);
            mListenerCheckBox.setOnClickListener(onClickListener);
            mToChineseCheckBox.setOnClickListener(onClickListener);
            mToEnglishCheckBox.setOnClickListener(onClickListener);
        }
        // 选择
        HashSet<String> selectQuestionIds = mQuestionChooseListener.getQuestionChooseImpl().getSelectQuestionIds(question.getQueId());
        // Checked state is restored from the ids stored for this question, so a reused view shows
        // this question's choices and not the previous one's.
        mSpeakCheckBox.setChecked(selectQuestionIds.contains("51"));
        mListenerCheckBox.setChecked(selectQuestionIds.contains("52"));
        mToEnglishCheckBox.setChecked(selectQuestionIds.contains("53"));
        mToChineseCheckBox.setChecked(selectQuestionIds.contains("54"));
        bindSelect();
    }

    /**
     * Hides the base's private bindSelect. With two target codes, two checked boxes give a count
     * of 2 and status 1, one checked box gives status 2, and none gives 0.
     */
    private void bindSelect() {
        int count = 0;
        for (CheckBox checkBox : mCheckBoxes
                ) {
            if (checkBox.isChecked()) {
                count++;
            }
        }
        boolean isAll = count > 0 && count == mSimplifyQuestion.targetQueType.size();
        boolean isPart = mSpeakCheckBox.isChecked() || mListenerCheckBox.isChecked() || mToChineseCheckBox.isChecked() || mToEnglishCheckBox.isChecked();
        if (isAll) {
            mSimplifyQuestion.selectStatus = 1;
        } else if (isPart) {
            mSimplifyQuestion.selectStatus = 2;
        } else {
            mSimplifyQuestion.selectStatus = 0;
        }
        // 刷新下选择
        refreshSelect();
    }

    /**
     * Hands the box's current checked state to the choose implementation for this question.
     */
    private void checkBoxChange(CheckBox checkBox) {
        mQuestionChooseListener.getQuestionChooseImpl().performPartialSelect(checkBox, mSimplifyQuestion);
    }

    /**
     * Toggles between all and none: status 1 becomes 0, and any other status becomes 1. Only boxes
     * whose code is in targetQueType get checked, and all four boxes, hidden ones included, go
     * through checkBoxChange so the stored selection matches.
     */
    @Override
    public void select() {
        // 切换全选
        if (mSimplifyQuestion.selectStatus == 1) {
            mSimplifyQuestion.selectStatus = 0;
        } else {
            mSimplifyQuestion.selectStatus = 1;
        }
        boolean isAll = mSimplifyQuestion.selectStatus == 1;
        List<String> tags = mSimplifyQuestion.targetQueType;
        mSpeakCheckBox.setChecked(isAll && tags.contains(mSpeakCheckBox.getTag()));
        mListenerCheckBox.setChecked(isAll && tags.contains(mListenerCheckBox.getTag()));
        mToChineseCheckBox.setChecked(isAll && tags.contains(mToChineseCheckBox.getTag()));
        mToEnglishCheckBox.setChecked(isAll && tags.contains(mToEnglishCheckBox.getTag()));
        checkBoxChange(mSpeakCheckBox);
        checkBoxChange(mListenerCheckBox);
        checkBoxChange(mToChineseCheckBox);
        checkBoxChange(mToEnglishCheckBox);
        mQuestionChooseListener.updateTitle();
        refreshSelect();
    }

    public void refreshSelect() {
        if (mSimplifyQuestion.selectStatus == 1) {
            mIvSelect.setImageResource(R.mipmap.ic_assign_class_select);
        } else if (mSimplifyQuestion.selectStatus == 2) {
            mIvSelect.setImageResource(R.mipmap.ic_check_square);
        } else {
            mIvSelect.setImageResource(R.mipmap.ic_assign_class_normal);
        }
    }

    public void setDisableCheckEnglish(boolean disableCheckEnglish) {
        mDisableCheckEnglish = disableCheckEnglish;
    }

    /**
     * Acts on the first visible box only. From status 0 it toggles that box and sets status 1 when
     * the question has a single target type, otherwise 2. From any other status it sets 1 so that
     * select() flips it to 0 and clears every box. With no visible box, only the title is updated.
     */
    public void selectFirst() {
        for (CheckBox checkBox : mCheckBoxes
                ) {
            if (checkBox.getVisibility() != VISIBLE) {
                continue;
            }
            if (mSimplifyQuestion.selectStatus == 0) {
                checkBox.setChecked(!checkBox.isChecked());
                mSimplifyQuestion.selectStatus = mSimplifyQuestion.targetQueType.size() == 1
                        ? 1 : 2;
                checkBoxChange(checkBox);
            } else {
                mSimplifyQuestion.selectStatus = 1;
                select();
            }
            refreshSelect();
            break;
        }
        mQuestionChooseListener.updateTitle();
    }
}
