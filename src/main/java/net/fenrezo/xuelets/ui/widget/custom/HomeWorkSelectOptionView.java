/*
 * Shows one lettered answer option with an editable answer, a select icon and a delete button. The
 * index sets both the letter label and the input hint. The delete button asks the listener to
 * remove the option. The select button marks it selected, plays a scale animation on the select
 * button and notifies the listener. Selection is stored in mIsSelected and shown only by swapping
 * the icon.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.interfaces.ISelectOptionListener;

public class HomeWorkSelectOptionView extends RelativeLayout implements View.OnClickListener {

    private View mDeleteView;
    private View mConfirmView;
    private ImageView mSelectIcon;
    private TextView mTitleTextView;
    private MagicImageEditText mAnswerEditText;

    private AnimatorSet mAnimatorSet;
    private ISelectOptionListener mOptionListener;

    private boolean mIsSelected;
    private int mIndex;

    public HomeWorkSelectOptionView(Context context) {
        this(context, null);
    }

    public HomeWorkSelectOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sets the index, then the answer text, then the selection icon. The listener is not called.
     */
    public void bindData(int index, String answer, boolean isSelected) {
        refreshIndex(index);
        mAnswerEditText.bindData(answer);
        setSelected(isSelected);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the button's space in the layout, so the row does not shift
     * when the button is hidden.
     */
    public void changeDeleteBtn(boolean isShow) {
        mDeleteView.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * Cancels any running animation first. The view does not remove itself; the listener's
     * onRemove must do that.
     */
    void close() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        if (mOptionListener != null) {
            mOptionListener.onRemove(this);
        }
    }

    /**
     * Does nothing when the option is already selected, so deselecting must be done from outside,
     * for example through setSelected or bindData. The animation is built once and later cancelled
     * and restarted. mIsSelected is set before onSelected, so the listener already sees
     * getSelected() as true.
     */
    void confirm() {
        if (!mIsSelected) {
            if (mAnimatorSet == null) {
                mAnimatorSet = AnimUtil.generateScaleAnim(mConfirmView);
            } else {
                mAnimatorSet.cancel();
            }
            setSelected(true);
            mAnimatorSet.start();
            if (mOptionListener != null) {
                mOptionListener.onSelected(this);
            }
        }
    }

    public MagicImageEditText getEditText() {
        return mAnswerEditText;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean getSelected() {
        return mIsSelected;
    }

    void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.home_work_select_option_view, this, true);
        mDeleteView = v.findViewById(R.id.selectOption_close);
        mDeleteView.setOnClickListener(this);
        mConfirmView = v.findViewById(R.id.selectOption_select);
        mConfirmView.setOnClickListener(this);
        mSelectIcon = (ImageView) v.findViewById(R.id.selectOption_selectIcon);
        mTitleTextView = (TextView) v.findViewById(R.id.selectOption_title);
        mAnswerEditText = (MagicImageEditText) v.findViewById(R.id.selectOption_answer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectOption_close:
                close();
                break;
            case R.id.selectOption_select:
                confirm();
                break;
        }
    }

    /**
     * The letter is 'A' plus the index, so index 0 gives A and index 2 gives C. Both the label and
     * the input hint carry the letter.
     */
    public void refreshIndex(int index) {
        mIndex = index;
        char title = (char) ('A' + index);
        mTitleTextView.setText(String.format("选项   %c", title));
        mAnswerEditText.setHint(String.format("输入答案%c", title));
    }

    public void setListener(ISelectOptionListener listener) {
        mOptionListener = listener;
    }

    /**
     * Replaces View.setSelected without calling super, so the View's own selected state stays
     * unchanged and only the flag and icon change.
     */
    @Override
    public void setSelected(boolean selected) {
        mIsSelected = selected;
        mSelectIcon.setImageResource(selected ? R.mipmap.circle_green_hook : R.mipmap.circle_white_gray);
    }

}
