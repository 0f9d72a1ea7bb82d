/*
 * Provides one row for a multiple-choice option, shown as a letter label with a toggle that marks
 * the option correct. setItemBean binds the row to an option index within an AnswerCardItemBean
 * and shows the option's stored correct state. Toggling writes the new state into the bean.
 * Removing the option or toggling it asks the shared adapter to rebind every row, so labels and
 * states follow the shifted list.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.homework.R;

public class AnswerCardSelectOptionView extends LinearLayout implements
        View.OnClickListener {

    private ImageView mIvClose;
    private View mOptionCorrectView;
    private TextView mEtOptionContent;
    private AnswerCardItemBean mItemBean;
    private RecyclerView.Adapter mAdapter;
    private int mOptionIndex;

    /**
     * Only the correct-toggle gets a listener here; the close button is wired in updateView,
     * depending on outside.
     */
    private void init(Context context) {
        inflate(context, R.layout.hw_include_fastwork_select_option, this);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);

        mIvClose = (ImageView) findViewById(R.id.iv_option_close);
        mEtOptionContent = (TextView) findViewById(R.id.et_option_content);
        mOptionCorrectView = findViewById(R.id.layout_option_correct);
        mOptionCorrectView.setOnClickListener(this);
    }

    /**
     * When outside is true, the close button stays in the layout but is hidden and ignores clicks.
     * The label comes from the index, not the option's content.
     */
    private void updateView(boolean outside) {
        if (outside) {
            mIvClose.setVisibility(INVISIBLE);
            mIvClose.setOnClickListener(null);
        } else {
            mIvClose.setVisibility(VISIBLE);
            mIvClose.setOnClickListener(this);
        }
        AnswerCardItemBean.Option option = mItemBean.getOptionList().get(mOptionIndex);
        mOptionCorrectView.setSelected(option.isCorrect());
        mEtOptionContent.setText(getSelectOptionHint(mOptionIndex));
    }

    /**
     * Removing an option shifts every later index, so all rows are rebound rather than only this
     * one.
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
        } else if (v == mOptionCorrectView) {
            // The selected state is flipped first and then copied into the option, so the view and
            // the bean agree even when no adapter is set.
            v.setSelected(!v.isSelected());
            if (mItemBean != null) {
                AnswerCardItemBean.Option option = mItemBean.getOptionList().get(mOptionIndex);
                option.setCorrect(v.isSelected());
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * With a null bean, only the fields are stored and the displayed state does not change.
     */
    public void setItemBean(AnswerCardItemBean mItemBean, int mOptionIndex, boolean outside) {
        this.mItemBean = mItemBean;
        this.mOptionIndex = mOptionIndex;
        if (this.mItemBean != null) {
            updateView(outside);
        }
    }

    /**
     * Maps the index to a letter by adding it to 'A'; for example, 0 gives "选项 A" and 3 gives "选项
     * D".
     */
    public static String getSelectOptionHint(int mOptionIndex) {
        return "选项 " + (char) ('A' + mOptionIndex);
    }

    public AnswerCardSelectOptionView(Context context) {
        super(context);
        init(context);
    }

    public AnswerCardSelectOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerCardSelectOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
