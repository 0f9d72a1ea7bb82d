/*
 * Builds text inputs for a question and reads them back as its answer list. Questions of type 3
 * get one labelled single-line field per option, and every other type gets a single field. Fields
 * are kept in mEditTextMap keyed from 0 upward, so key order matches blank order. After building,
 * the stored answer is copied into the fields; collecting trims each field and returns null when
 * every field is blank.
 */
package net.fenrezo.xuelets.fastwork.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.xuelets.homework.R;

//填空题及主观题作答
public class FastWorkAnswerFillTextFragment extends FastWorkAnswerBaseFragment {

    SparseArray<EditText> mEditTextMap = new SparseArray<>();

    public static FastWorkAnswerFillTextFragment newInstance(Bundle pBundle) {
        FastWorkAnswerFillTextFragment fragment = new FastWorkAnswerFillTextFragment();
        fragment.setArguments(pBundle);
        return fragment;
    }

    @Override
    protected void initAnswerUI(ViewGroup pContainer) {
        // Item type 3 gets the per-option fields; all other types get the single field.
        if (ConvertUtil.toInt(mQuestion.getItemType()) != 3) {
            createSubjective(pContainer);
        } else {
            createFillText(pContainer);
        }
        bindUserAnswer();
    }

    @Override
    protected List<String> collectUserAnswer() {
        List<String> answerList = new ArrayList<>();
        for (int i = 0; i < mEditTextMap.size(); i++) {
            // SparseArray iterates by ascending key, so answers come out in blank order, and blank
            // fields still keep their slot.
            answerList.add(mEditTextMap.get(mEditTextMap.keyAt(i)).getText().toString().trim());
        }

        // All-blank input returns null, which the base class treats as no answer.
        return checkUserAnswerLeastOne(answerList) ? answerList : null;
    }

    private void createSubjective(ViewGroup pContainer) {
        // Cleared first so the map holds only fields from this build.
        mEditTextMap.clear();

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dip2px(10);
        params.bottomMargin = DisplayUtil.dip2px(10);

        EditText editText = generateEditText();
        mEditTextMap.put(0, editText);
        pContainer.addView(editText, params);
    }

    private void createFillText(ViewGroup pContainer) {
        mEditTextMap.clear();

        int optionCount = mQuestion.getOptionList().size();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams paramsTXT = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
        int textColor = getResources().getColor(R.color.color212121);
        int topMargin = DisplayUtil.dip2px(10);
        for (int i = 0; i < optionCount; i++) {
            TextView tvIndex = new TextView(getContext());
            tvIndex.setText(String.format("空格%d", i + 1));
            tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvIndex.setTextColor(textColor);
            tvIndex.setGravity(Gravity.BOTTOM);
            tvIndex.setPadding(0, 0, 0, topMargin);
            pContainer.addView(tvIndex, paramsTXT);

            EditText editText = generateEditText();
            // The last field shows Done and the others show Next; with 3 options, fields 0 and 1
            // get Next and field 2 gets Done.
            editText.setImeOptions((i + 1 == optionCount ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT));
            editText.setSingleLine();
            mEditTextMap.put(i, editText);
            pContainer.addView(editText, params);
        }
    }

    protected void bindUserAnswer() {
        List<String> answerList = mQuestion.getAnswerList();
        if (CommonUtil.isEmpty(answerList)) {
            return;
        }

        // Keys run from 0 upward, so valueAt(i) is the field for answer i; surplus answers or
        // fields are left alone, so 3 fields and 5 answers set only 3.
        int dealSize = Math.min(mEditTextMap.size(), answerList.size());
        for (int i = 0; i < dealSize; i++) {
            String willSetContent = answerList.get(i);
            EditText editText = mEditTextMap.valueAt(i);
            if (editText != null) {
                editText.setText(willSetContent);
            }
        }
    }

    private EditText generateEditText() {
        NoEmojiEditText editText = new NoEmojiEditText(getContext());

        editText.setHint(R.string.hw_fast_work_answer_edit_hint);
        editText.setBackgroundResource(R.drawable.hw_selector_bottom_gray_blue);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setPadding(0, 0, 0, DisplayUtil.dip2px(3));
        // Non-students get disabled fields, following canModify.
        editText.setEnabled(canModify());

        return editText;
    }

    public boolean checkUserAnswerLeastOne(List<String> pList) {
        for (String str : pList) {
            if (!TextUtils.isEmpty(str)) {
                return true;
            }
        }

        return false;
    }
}
