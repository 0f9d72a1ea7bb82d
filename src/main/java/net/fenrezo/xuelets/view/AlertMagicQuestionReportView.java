/*
 * Builds a vertical form of checkable option rows and checkable text-entry rows, registering
 * itself as the state listener for each row. Chosen option keys collect in a list, and text typed
 * into edit rows collects in a map keyed by the row key. Each collection is created on the first
 * add of its row type, so its getter returns null until then. The setOptionSize and
 * setEditTextSize values only size those collections, so they matter only if called before the
 * first add.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.ui.CheckEditText;
import net.fenrezo.xuelets.ui.CheckTextView;
import net.fenrezo.xuelets.utils.UIUtils;

public class AlertMagicQuestionReportView extends LinearLayout implements UIUtils.ICheckOptionListener {

    private Context mContext;
    private LayoutParams mCheckTextLayoutParams;
    private List<String> mSelectedItemList;
    /**
     * The 44dp row height is converted to pixels once and shared by both row types.
     */
    private final int mCheckItemHeight = DisplayUtil.dip2px(44);
    private int mOptionTextCount = 4;
    private int mEditTextCount = 3;

    private LayoutParams mCheckEditTextLayoutParams;
    private List<EditText> mEditTextList;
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
        this.mContext = context;
        setOrientation(VERTICAL);

        // Letting the layout take focus ahead of its rows gives focus somewhere to go when
        // clearEditTextFocus clears an edit row.
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    public void addCheckEditText(String key, String option) {
        addCheckEditText(key, option, "");
    }

    public void addCheckEditText(String key, String option, String suffix) {
        // This lazy setup runs only on the first edit row, creating the layout params, the text
        // map and the EditText list together.
        if (mCheckEditTextLayoutParams == null) {
            mCheckEditTextLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCheckItemHeight);
            mCheckEditTextLayoutParams.rightMargin = DisplayUtil.dip2px(20);
            mEditStringList = new HashMap<>(mEditTextCount);
            mEditTextList = new ArrayList<>(mEditTextCount);
        }
        CheckEditText mCheckEditText = new CheckEditText(mContext);
        mCheckEditText.bindData(option, suffix, false);
        // The row key serves both as the view tag and as the key sent back in onEditTextChange.
        mCheckEditText.setTag(key);
        mCheckEditText.setStateChangeListener(key, this);
        addView(mCheckEditText, mCheckEditTextLayoutParams);
        // Only the inner EditText is kept, which clearEditTextFocus needs to find the focused
        // field.
        mEditTextList.add(mCheckEditText.getEditText());
    }

    public void addCheckText(String optionKey, String optionText) {
        if (mCheckTextLayoutParams == null) {
            mCheckTextLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCheckItemHeight);
            // The selection list exists only after the first option row is added, so
            // getSelectedOption returns null before that.
            mSelectedItemList = new ArrayList<>(mOptionTextCount);
        }
        CheckTextView mCheckTextView = new CheckTextView(mContext);
        mCheckTextView.setTag(optionKey);
        mCheckTextView.bindData(optionText, false);
        mCheckTextView.setStateChangeListener(optionKey, this);
        addView(mCheckTextView, mCheckTextLayoutParams);
    }

    public void clearEditTextFocus() {
        // The list is null when no edit row was ever added, so nothing is done then.
        if (mEditTextList != null && !mEditTextList.isEmpty()) {
            for (int i = 0; i < mEditTextList.size(); i++) {
                EditText editText = mEditTextList.get(i);
                // Only the first edit text that has focus is cleared, then the loop stops.
                if (editText.hasFocus()) {
                    editText.clearFocus();
                    // The keyboard is hidden with the same field so it closes along with the
                    // focus.
                    UIUtils.hideSoftKeyboard(mContext, editText);
                    break;
                }
            }
        }
    }

    public HashMap<String, String> getEditStringList() {
        return mEditStringList;
    }

    public List<String> getSelectedOption() {
        return mSelectedItemList;
    }

    @Override
    public void onEditTextChange(String key, String text) {
        // A new text for the same key replaces the old one, so the map keeps only the latest text
        // of each row.
        mEditStringList.put(key, text);
    }

    @Override
    public void onOptionStateChange(String optionKey, boolean isChoose) {
        // Adding on choose and removing on unchoose keeps the list in selection order, for example
        // choose a, choose b gives [a, b] and reports 2, then unchoose a gives [b] and reports 1.
        if (isChoose) {
            mSelectedItemList.add(optionKey);
        } else {
            mSelectedItemList.remove(optionKey);
        }
        // The listener is optional and gets the new count after every change.
        if (mIOptionAmountListener != null) {
            mIOptionAmountListener.onItemAmountChange(mSelectedItemList.size());
        }
    }


    /**
     * This value is read only when the selection list is first created, as its initial capacity.
     */
    public void setOptionSize(int optionSize) {
        this.mOptionTextCount = optionSize;
    }

    public void setEditTextSize(int editTextSize) {
        this.mEditTextCount = editTextSize;
    }

    public void setIOptionAmountListener(UIUtils.IOptionAmountListener mIOptionAmountListener) {
        this.mIOptionAmountListener = mIOptionAmountListener;
    }
}
