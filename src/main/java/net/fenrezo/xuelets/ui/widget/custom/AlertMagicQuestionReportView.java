/*
 * A vertical list of report options built at runtime: addCheckText adds selectable CheckTextView
 * rows and addCheckEditText adds CheckEditText rows with an input field, each row tagged with its
 * key and reporting back to this view as its UIUtils.ICheckOptionListener. Ticked option keys
 * collect in mSelectedItemList and typed text collects in mEditStringList by key, for callers to
 * read through the getters. Both collections and the shared LayoutParams are created on the first
 * add of each row type, so a getter returns null for a type never added.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * 只提供编辑题目显示: 可设置多个CheckTextView
 */
public class AlertMagicQuestionReportView extends LinearLayout implements UIUtils.ICheckOptionListener {
    /**
     * One row height shared by both row types.
     */
    private final int mCheckItemHeight = DisplayUtil.dip2px(44);
    private Context mContext;

    /**
     * Both counts only set the starting capacity of the collections created on the first add, so
     * setOptionSize and setEditTextSize matter only before that add and never cap how many rows
     * can be added.
     */
    private int mOptionTextCount = 4;     //预先设定的容器大小
    private int mEditTextCount = 3;

    private HashMap<String, String> mEditStringList;
    private List<String> mSelectedItemList; //选中状态的列表, key值

    private LayoutParams mCheckTextLayoutParams;
    private LayoutParams mCheckEditTextLayoutParams;
    private UIUtils.IOptionAmountListener mIOptionAmountListener;
    private List<EditText> mEditTextList;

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
        // With FOCUS_BEFORE_DESCENDANTS, focus aimed at this layout is given to the layout itself
        // before any child EditText.
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    public void addCheckEditText(String key, String title) {
        addCheckEditText(key, title, "");
    }

    public void addCheckEditText(String key, String title, String defaultText) {
        // The null check on the shared LayoutParams also marks that the map and EditText list do
        // not exist yet, so all three are created together.
        if (mCheckEditTextLayoutParams == null) {
            mCheckEditTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.mCheckItemHeight);
            mCheckEditTextLayoutParams.rightMargin = DisplayUtil.dip2px(20);
            mEditStringList = new HashMap<>(mEditTextCount);
            mEditTextList = new ArrayList<>(mEditTextCount);
        }

        CheckEditText checkEditText = new CheckEditText(mContext);
        checkEditText.bindData(title, defaultText, false);
        checkEditText.setTag(key);
        // This key is what comes back in onEditTextChange and onOptionStateChange, so it
        // identifies the row in both result collections.
        checkEditText.setStateChangeListener(key, this);
        addView(checkEditText, mCheckEditTextLayoutParams);
        // Keeps the inner EditText so clearEditTextFocus can find whichever field holds focus.
        mEditTextList.add(checkEditText.getEditText());
    }

    public void addCheckText(String key, String label) {
        if (mCheckTextLayoutParams == null) {
            mCheckTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.mCheckItemHeight);
            mSelectedItemList = new ArrayList<>(mOptionTextCount);
        }

        CheckTextView checkTextView = new CheckTextView(mContext);
        checkTextView.setTag(key);
        checkTextView.bindData(label, false);
        checkTextView.setStateChangeListener(key, this);

        addView(checkTextView, mCheckTextLayoutParams);
    }

    @Override
    public void clearEditTextFocus() {
        // Returns at once when no edit row has been added yet.
        if (mEditTextList == null || mEditTextList.isEmpty()) {
            return;
        }

        for (int i = 0, size = mEditTextList.size(); i < size; i++) {
            EditText editText = mEditTextList.get(i);
            // Stops after the first EditText that has focus.
            if (editText.hasFocus()) {
                editText.clearFocus();
                UIUtils.hideSoftKeyboard(mContext, editText); //强制键盘关闭
                break;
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
    public void onEditTextChange(String key, String content) {
        // Keyed by row key, so two edit rows sharing a key overwrite each other; only keys
        // reported through this callback appear in the map.
        mEditStringList.put(key, content);
    }

    @Override
    public void onOptionStateChange(String answer, boolean isSelected) {
        // Selections keep the order they were ticked in; List.remove(Object) drops only the first
        // match, so two options sharing key A give [A, A] when both are ticked and [A] after one
        // is unticked.
        if (isSelected) {
            mSelectedItemList.add(answer);
        } else {
            mSelectedItemList.remove(answer);
        }

        // The listener gets the count after the change, for example 2 after ticking a second
        // option.
        if (this.mIOptionAmountListener != null) {
            mIOptionAmountListener.onItemAmountChange(mSelectedItemList.size());
        }
    }

    public void setEditTextSize(int textCount) {
        mEditTextCount = textCount;
    }

    public void setIOptionAmountListener(UIUtils.IOptionAmountListener IOptionAmountListener) {
        this.mIOptionAmountListener = IOptionAmountListener;
    }

    public void setOptionSize(int textCount) {
        mOptionTextCount = textCount;
    }


}
