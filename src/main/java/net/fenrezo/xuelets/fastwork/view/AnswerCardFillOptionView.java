/*
 * Provides one row for editing the text of a single fill-in-the-blank answer, tied to an option
 * index within an AnswerCardItemBean. setItemBean binds the row and shows the blank label and
 * stored content. Each edit is written straight back to the bean. The close button removes the
 * option and asks the shared adapter to rebind every row, because the indices after the removed
 * one shift.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.homework.R;

public class AnswerCardFillOptionView extends LinearLayout implements
        View.OnClickListener, TextWatcher {
    private ImageView mIvClose;
    private TextView mTvSpaceDesc;
    private EditText mEtOptionContent;
    private AnswerCardItemBean mItemBean;
    private RecyclerView.Adapter mAdapter;
    /**
     * Position of the bound option in the item's option list; it must be within that list's range
     * whenever the view is updated or edited.
     */
    private int mOptionIndex;

    /**
     * The close button gets its listener only in updateView, so an unbound row ignores clicks on
     * it.
     */
    private void init(Context context) {

        inflate(context, R.layout.hw_include_fastwork_fill_option, this);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        mIvClose = (ImageView) findViewById(R.id.iv_option_close);
        mTvSpaceDesc = (TextView) findViewById(R.id.tv_space_desc);
        mEtOptionContent = (EditText) findViewById(R.id.et_option_content);
        mEtOptionContent.addTextChangedListener(this);
    }

    /**
     * When outside is true, the close button is set to INVISIBLE, which keeps its space in the
     * layout, and its listener is cleared. The setText call fires afterTextChanged, which writes
     * the same content back to the bound option.
     */
    private void updateView(boolean outside) {
        if (outside) {
            mIvClose.setVisibility(INVISIBLE);
            mIvClose.setOnClickListener(null);
        } else {
            mIvClose.setVisibility(VISIBLE);
            mIvClose.setOnClickListener(this);
        }
        mTvSpaceDesc.setText(getFillOptionHint(mOptionIndex));
        AnswerCardItemBean.Option option = mItemBean.getOptionList().get(mOptionIndex);
        mEtOptionContent.setText(option.getContent());
    }

    /**
     * After removeOption, the remaining rows' indices are stale, so notifyDataSetChanged rebinds
     * them all. The keyboard is hidden first because this row's focused field may be recycled.
     */
    @Override
    public void onClick(View v) {
        if (v == mIvClose) {
            if (mItemBean != null) {
                mItemBean.removeOption(mOptionIndex);
            }
            if (mAdapter != null) {
                SoftKeyboardUtil.hideSoftKeyboard(getContext(), this);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * With a null bean, the fields are stored but the displayed contents stay as they were.
     */
    public void setItemBean(AnswerCardItemBean mItemBean, int mOptionIndex, boolean outside) {
        this.mItemBean = mItemBean;
        this.mOptionIndex = mOptionIndex;
        if (this.mItemBean != null) {
            updateView(outside);
        }
    }

    /**
     * Labels blanks from 1; for example, index 0 gives "空格 1" and index 2 gives "空格 3".
     */
    public static String getFillOptionHint(int mOptionIndex) {
        return "空格 " + (mOptionIndex + 1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Copies the whole current text into the bound option on every change, so the bean always
     * matches the field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mItemBean == null) {
            return;
        }
        mItemBean.getOptionList().get(mOptionIndex).setContent(mEtOptionContent.getText().toString());
    }

    public AnswerCardFillOptionView(Context context) {
        super(context);
        init(context);
    }

    public AnswerCardFillOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerCardFillOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
