/*
 * A vertical answer-card panel that inflates a fixed layout holding a CircleNumberGridLayout, a
 * close ImageButton and a submit Button, and reaches them only through pass-through methods.
 * Callers wire all three listeners at once with bindCallback and give the grid its data with
 * bindData, and the submit button can be disabled or removed from the layout on its own.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;

public class AnswerCardLayout extends LinearLayout {

    private CircleNumberGridLayout mCircleNumberGridLayout;
    private ImageButton mBtnClose;
    private Button mBtnSubmit;


    public AnswerCardLayout(Context context) {
        this(context, null);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View mainView = LayoutInflater.from(context).inflate(R.layout.answer_card_layout, this, true);

        this.setOrientation(VERTICAL);

        mCircleNumberGridLayout = (CircleNumberGridLayout) mainView.findViewById(R.id.magicWork_answerCard_answer);
        mBtnClose = (ImageButton) mainView.findViewById(R.id.btn_close_answer_card);
        mBtnSubmit = (Button) mainView.findViewById(R.id.btn_submit);
    }

    /**
     * The second listener goes to the close button, so the arguments must be passed as circle,
     * close, submit.
     */
    public void bindCallback(CircleNumberGridLayout.ICircleClickedListener circleClickListener, OnClickListener clickListener, OnClickListener submitListener) {
        mCircleNumberGridLayout.setOnCircleClickListener(circleClickListener);
        mBtnClose.setOnClickListener(clickListener);
        mBtnSubmit.setOnClickListener(submitListener);
    }

    public void bindData(List<M_CircleNumberGrid> dataList) {
        mCircleNumberGridLayout.bindData(dataList);
    }

    public void setBtnSubmitEnabled(boolean enabled) {
        mBtnSubmit.setEnabled(enabled);
    }

    /**
     * GONE rather than INVISIBLE, so the submit button gives up its space in the panel, whereas
     * setBtnSubmitEnabled(false) leaves it shown but inactive.
     */
    public void setBtnSubmitVisible(boolean isVisible) {
        mBtnSubmit.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
