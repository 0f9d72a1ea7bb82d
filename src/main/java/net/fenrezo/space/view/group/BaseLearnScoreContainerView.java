/*
 * Abstract vertical container that inflates view_learn_score_container. It exposes the title,
 * score, grid, list and divider views to subclasses as protected fields. Subclasses such as
 * MyLearnScoreContainerView fill these fields in their own bind methods. They are set in the
 * constructor, so they are available to those methods.
 */
package net.fenrezo.space.view.group;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrezo.app.space.R;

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
     * Called from each constructor, so the fields are non-null once construction returns, provided
     * the layout contains these ids.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_learn_score_container, this);
        mTvTitle = (TextView) findViewById(R.id.tv_title_learn_score_container);
        mTvScore = (TextView) findViewById(R.id.tv_title_score_learn_score_container);
        mGridView = (GridView) findViewById(R.id.gv_learn_score_container);
        mListView = (ListView) findViewById(R.id.lv_learn_score_container);
        mDivider = findViewById(R.id.divider_score_container);
        // Set after inflating, so the inflated children stack vertically regardless of how the
        // view was declared.
        setOrientation(VERTICAL);

    }

}
