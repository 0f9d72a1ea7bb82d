/*
 * Shows one game score row. init inflates itemview_synclass_score into this view and binds its
 * title and score TextViews, and setData then writes an M_SynClassScore into them. Clicks on the
 * row are ignored.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_SynClassScore;

public class SynclassScoreView extends BaseLinearLayout {

    private TextView score;
    private TextView title;

    public SynclassScoreView(Context context) {
        this(context, null);
    }

    public SynclassScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynclassScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SynclassScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Factory that SynclassScoresView uses to build each row from code.
     */
    public static SynclassScoreView create(Context context) {
        return new SynclassScoreView(context);
    }

    private void init() {
        inflate(getContext(),R.layout.itemview_synclass_score,this);
        // Both TextViews are bound once here, so setData can be called repeatedly to rebind the
        // same row.
        title = bindView(R.id.title);
        score = bindView(R.id.score);
    }

    public void setData(M_SynClassScore data) {
        title.setText(data.getGameName());
        // The max score is joined to the 分 suffix by string concatenation.
        score.setText(data.getMaxScore()+"分");
    }

    @Override
    public void onClick(View v) {
    }
}
