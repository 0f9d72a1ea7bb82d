/*
 * Shows an answer card made of a CircleNumberGridLayout of question numbers above a submit view.
 * bindCallback wires the circle listener and the submit action, and bindData fills the grid and
 * decides whether submitting is allowed. A blocked submit shows an alert instead of calling the
 * listener.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.ui.question.QuestionState.OptionStateEnum;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.xuelets.utils.UIUtils;

public class AnswerCardLayout extends LinearLayout {

    private View mSubmitView;
    OnClickListener mSubmitClickListener;

    CircleNumberGridLayout mCircleNumberGridLayout;
    Context mContext;
    /**
     * Starts true, so a submit click before any bindData call goes straight to the listener.
     */
    boolean mCanSubmit = true;

    public AnswerCardLayout(Context context) {
        this(context, null);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerCardLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_layout_answer_card, this, true);
        mCircleNumberGridLayout = (CircleNumberGridLayout) view.findViewById(R.id.cngl_layout);
        mSubmitView = view.findViewById(R.id.tv_submit);
        mSubmitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanSubmit) {
                    // bindCallback must have set the listener before this runs, since it is called
                    // without a null check.
                    mSubmitClickListener.onClick(v);
                } else {
                    UIUtils.alertIos(mContext, mCircleNumberGridLayout, "您还有题目未做完\n请完成之后再进行提交");
                }
            }
        });
    }

    public void bindCallback(CircleNumberGridLayout.ICircleClickedListener circleClickedListener,
                             OnClickListener submitClickListener) {
        mSubmitClickListener = submitClickListener;
        mCircleNumberGridLayout.setOnCircleClickListener(circleClickedListener);
    }

    public void bindData(List<M_CircleNumberGrid> circleNumberGridList) {
        // The list reaches the grid before it is checked, even when it is null.
        mCircleNumberGridLayout.bindData(circleNumberGridList);
        if (circleNumberGridList != null) {
            for (M_CircleNumberGrid circleNumberGrid : circleNumberGridList) {
                // A single Empty option blocks submitting; an empty list passes the loop and
                // allows it.
                if (circleNumberGrid.getOptionStateEnum() == OptionStateEnum.Empty) {
                    mCanSubmit = false;
                    return;
                }
            }
            mCanSubmit = true;
        } else {
            mCanSubmit = false;
        }
    }

    public void setSubmitBarVisibility(boolean show) {
        mSubmitView.setVisibility(show ? VISIBLE : GONE);
    }
}
