/*
 * Shows a list of game scores by inflating itemview_synclass_scores and filling its
 * synclass_score_items container with one SynclassScoreView per M_SynClassScore, in list order.
 * Clicks are ignored.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_SynClassScore;

public class SynclassScoresView extends BaseLinearLayout {

    /**
     * Container that holds the score rows; setData decides all of its children.
     */
    private LinearLayout synclass_score_items;

    public SynclassScoresView(Context context) {
        this(context, null);
    }

    public SynclassScoresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynclassScoresView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SynclassScoresView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.itemview_synclass_scores, this);
        synclass_score_items = bindView(R.id.synclass_score_items);
    }

    public void setData(List<M_SynClassScore> datas) {
        // Clearing first means repeated setData calls replace the rows instead of adding to them.
        // An empty list leaves the container empty, and a null list throws NullPointerException in
        // the loop.
        synclass_score_items.removeAllViews();
        for (M_SynClassScore data : datas) {
            SynclassScoreView itemView = SynclassScoreView.create(getContext());
            itemView.setData(data);
            synclass_score_items.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
