/*
 * Container view that lists per-game scores. It inflates item_synclass_scores and keeps the inner
 * LinearLayout that holds the rows. setData rebuilds that list with one SynclassScoreView per
 * M_SynClassScore, in list order.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.magicwork.view.BaseLinearLayout;
import net.fenrezo.xuelets.ui.model.M_SynClassScore;

/**
 * 整个同步课堂的积分view
 */
public class SynclassScoresView extends BaseLinearLayout  {

    private LinearLayout synclass_score_items;

    public SynclassScoresView(Context context) {
        this(context, null);
    }

    public SynclassScoresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynclassScoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SynclassScoresView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init () {
        inflate(getContext(), R.layout.item_synclass_scores, this);
        synclass_score_items = (LinearLayout) bindView(R.id.synclass_score_items);

    }

    @Override
    public void onClick(View v) {

    }

    public void setData (List<M_SynClassScore> m_synClassScores) {
        // Clearing first makes setData replace the rows rather than add to them, so calling it
        // twice with the same list still shows each entry once. An empty list leaves the container
        // empty.
        synclass_score_items.removeAllViews();
        for (M_SynClassScore m_synClassScore : m_synClassScores) {
            // Each row is a new view created with this view's context, so rows are not reused
            // between calls.
            SynclassScoreView view = SynclassScoreView.create(getContext());
            view.setData(m_synClassScore);
            synclass_score_items.addView(view);
        }

    }

}
