/*
 * Abstract vertical LinearLayout that inflates a shared score-container layout and exposes its
 * title, score, grid, list and divider views to subclasses as protected fields.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.app.learnrecord.R;

public abstract class BaseLearnScoreContainerView extends LinearLayout {

    protected TextView mTvTitle;
    protected TextView mTvScore;
    protected GridView mGridView;
    protected ListView mListView;
    protected View mDivider;

    public BaseLearnScoreContainerView(Context context) {
        super(context);
        initView();
    }

    public BaseLearnScoreContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseLearnScoreContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor, so the protected fields are set before a subclass constructor
     * body runs; a field is null if the layout has no view with that id.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_learn_score_container, this);

        mTvTitle = findViewById(R.id.tv_title_learn_score_container);
        mTvScore = findViewById(R.id.tv_title_score_learn_score_container);
        mGridView = findViewById(R.id.gv_learn_score_container);
        mListView = findViewById(R.id.lv_learn_score_container);
        mDivider = findViewById(R.id.divider_score_container);

        setOrientation(VERTICAL);
    }
}
