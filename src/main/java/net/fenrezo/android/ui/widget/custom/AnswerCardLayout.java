/*
 * An answer card panel: it inflates answer_card_layout into itself as a vertical LinearLayout. It
 * keeps handles to a grid of numbered circles, a close button and a submit button. Callers wire
 * the listeners with bindCallback and fill the grid with bindData after construction.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;

/**
 * 答题卡
 */

public class AnswerCardLayout extends LinearLayout {
    private ImageButton mBtnClose;
    private CircleNumberGridLayout mCircleNumberGridLayout;
    private Button mBtnSubmit;

    public AnswerCardLayout(Context context) {
        // Both shorter constructors end in the three-argument one, so the inflation and view
        // lookup run exactly once for any entry point.
        this(context, null);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this makes inflate return this layout itself, so the lookups below search
        // the card's own children.
        View rootView = layoutInflater.inflate(R.layout.answer_card_layout, this, true);
        setOrientation(LinearLayout.VERTICAL);

        mCircleNumberGridLayout = (CircleNumberGridLayout) rootView.findViewById(R.id.magicWork_answerCard_answer);
        mBtnClose = ((ImageButton) rootView.findViewById(R.id.btn_close_answer_card));
        mBtnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
    }

    public void bindCallback(CircleNumberGridLayout.ICircleClickedListener
                                     listener, OnClickListener btnCloseListener, OnClickListener btnSubmitListener) {
        // The three listeners are stored separately; call this once the views exist, which is
        // right after construction.
        mCircleNumberGridLayout.setOnCircleClickListener(listener);
        mBtnClose.setOnClickListener(btnCloseListener);
        mBtnSubmit.setOnClickListener(btnSubmitListener);
    }

    public void setBtnSubmitEnabled(boolean enabled) {
        mBtnSubmit.setEnabled(enabled);
    }

    public void setBtnSubmitVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden submit button takes no space in the vertical
        // layout.
        mBtnSubmit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bindData(List<M_CircleNumberGrid> data) {
        // The list is handed straight to the grid, which does the drawing.
        mCircleNumberGridLayout.bindData(data);
    }
}
