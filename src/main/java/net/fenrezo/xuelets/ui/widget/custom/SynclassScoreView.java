/*
 * Row view that shows one game's name and its maximum score. Every constructor calls init, which
 * inflates item_synclass_score into this view and binds the two text views; setData then fills
 * them from one M_SynClassScore.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.magicwork.view.BaseLinearLayout;
import net.fenrezo.xuelets.ui.model.M_SynClassScore;

/**
 * 每项游戏积分对应的view
 */
public class SynclassScoreView extends BaseLinearLayout {
    private TextView title;
    private TextView score;

    public SynclassScoreView(Context context) {
        this(context, null);
    }

    public SynclassScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynclassScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SynclassScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Factory that SynclassScoresView uses to create one row per score entry.
     */
    public static SynclassScoreView create (Context context) {
        return new SynclassScoreView(context);
    }

    private void init () {
        // Passing this as the root attaches the layout's views as children, which is what lets
        // bindView find title and score afterwards.
        inflate(getContext(), R.layout.item_synclass_score, this);
        title = (TextView) bindView(R.id.title);
        score = (TextView) bindView(R.id.score);


    }

    @Override
    public void onClick(View v) {

    }

    public void setData (M_SynClassScore m_synClassScore) {
        title.setText(m_synClassScore.getGameName());
        // The max score is followed by the 分 suffix, so a score of 95 shows as 95分.
        score.setText(m_synClassScore.getMaxScore() + "分");
    }
}
