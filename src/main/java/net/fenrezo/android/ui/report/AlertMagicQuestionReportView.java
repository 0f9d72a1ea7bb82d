/*
 * Builds a vertical list of checkable report options, either plain check rows or check rows with a
 * text field, and collects what the user picks and types. Each added row calls back through the
 * ICheckOptionListener methods, which keep a list of selected values and a map from value to typed
 * text. A registered amount listener hears the selection count after each change. The view takes
 * focus before its children in touch mode, so it can draw focus away from the text fields. Call
 * setOptionSize and setEditTextSize before the first add call, because the sizes are only read
 * when the collections are first created.
 */
package net.fenrezo.android.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.CheckTextView;

public class AlertMagicQuestionReportView extends LinearLayout implements UIUtils.ICheckOptionListener {

    /**
     * Both row kinds share this 44dp height, converted to pixels once per view.
     */
    private final int mCheckItemHeight = DisplayUtil.dip2px(44);
    private Context mContext;
    /**
     * Only used as the initial capacity of the selection list, not as a limit.
     */
    private int mOptionTextCount = 4;
    private int mEditTextCount = 3;

    private LayoutParams mCheckTextLayoutParams;
    private List<String> mSelectedItemList;
    private LayoutParams mCheckEditTextLayoutParams;
    private List<EditText> mEditTextList;
    /**
     * Maps each edit row's value to its latest text; it is created by the first addCheckEditText
     * call.
     */
    private HashMap<String, String> mEditStringList;
    private UIUtils.IOptionAmountListener mIOptionAmountListener;


    public AlertMagicQuestionReportView(Context context) {
        this(context, null);
    }

    public AlertMagicQuestionReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertMagicQuestionReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);

        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    public void setOptionSize(int size) {
        mOptionTextCount = size;
    }

    public void setEditTextSize(int size) {
        mEditTextCount = size;
    }

    public void addCheckText(final String value, String checkText) {
        // The shared layout params and the selection list are created together on the first plain
        // row and reused for every later row.
        if (mCheckTextLayoutParams == null) {
            mCheckTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mCheckItemHeight);
            mSelectedItemList = new ArrayList<>(mOptionTextCount);
        }
        CheckTextView checkTextView = new CheckTextView(mContext);
        // The value is used both as tag and as listener key, so callbacks report the value rather
        // than the displayed text.
        checkTextView.setTag(value);
        checkTextView.bindData(checkText, false);
        checkTextView.setStateChangeListener(value, this);

        addView(checkTextView, mCheckTextLayoutParams);
    }


    public void addCheckEditText(final String value, String editTextHint) {
        addCheckEditText(value, editTextHint, "");
    }

    public void addCheckEditText(final String value, String editTextHint, String checkText) {

        if (mCheckEditTextLayoutParams == null) {
            mCheckEditTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mCheckItemHeight);
            // Edit rows get a 20dp right margin that plain rows do not.
            mCheckEditTextLayoutParams.rightMargin = DisplayUtil.dip2px(20);
            mEditStringList = new HashMap<>(mEditTextCount);
            mEditTextList = new ArrayList<>(mEditTextCount);
        }
        CheckEditText editText = new CheckEditText(mContext);
        editText.bindData(editTextHint, checkText, false);
        editText.setTag(value);
        editText.setStateChangeListener(value, this);

        addView(editText, mCheckEditTextLayoutParams);

        // The inner field is kept so clearEditTextFocus can hide the keyboard through it.
        mEditTextList.add(editText.getEditText());
    }

    @Override
    public void onOptionStateChange(String value, boolean isChecked) {
        // Can still be null here when only edit rows were added, since addCheckEditText does not
        // create this list.
        if (mSelectedItemList == null) {
            mSelectedItemList = new ArrayList<>();
        }
        if (isChecked) {
            mSelectedItemList.add(value);
        } else {
            // remove(Object) drops only the first equal entry, so two rows sharing a value that
            // are both checked need two unchecks to leave the list.
            mSelectedItemList.remove(value);
        }

        if (null != mIOptionAmountListener) {
            // Reports the size after the change; for example, checking two rows and unchecking one
            // reports 2 and then 1.
            mIOptionAmountListener.onItemAmountChange(mSelectedItemList.size());
        }
    }

    @Override
    public void onEditTextChange(String value, String inputText) {
        mEditStringList.put(value, inputText);
    }

    public HashMap<String,String>  getEditStringList() {
        return mEditStringList;
    }

    @Override
    public void clearEditTextFocus() {

        if (null == mEditTextList || mEditTextList.isEmpty()) {
            return;
        }

        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText editText = mEditTextList.get(i);
            // The test is on window focus, so in a focused window the first field in the list is
            // used to hide the keyboard, and the loop stops there.
            if (editText.hasWindowFocus()) {
                SoftKeyboardUtil.hideSoftKeyboard(mContext, editText);
                break;
            }
        }
    }

    /**
     * Returns the live list itself, which is null if no row was ever added or checked.
     */
    public List<String> getSelectedOption() {
        return mSelectedItemList;
    }

    public void setIOptionAmountListener(UIUtils.IOptionAmountListener listener) {
        mIOptionAmountListener = listener;
    }
}
