/*
 * Lists scores by filling the synclass_score_items container with one SynclassScoreView per
 * M_SynClassScore, in list order. Every setData call clears the old rows first, so calls replace
 * the contents rather than append to them. Clicks on the view are ignored.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_SynClassScore;

public class SynclassScoresView extends BaseLinearLayout {

	protected LinearLayout	synclass_score_items;
	
	public SynclassScoresView(Context context) {
		super(context);
	}

	public SynclassScoresView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SynclassScoresView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SynclassScoresView(Context context, AttributeSet attrs, int defStyle,int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	protected void init(){
		synclass_score_items = (LinearLayout) bindView(R.id.synclass_score_items);
	}
	/**
	 * The list must be non-null; an empty list leaves the container empty. Each row is inflated
	 * with this view's context and filled before it is added.
	 */
	public void setData(List<M_SynClassScore> synClassScores){
		init();
		synclass_score_items.removeAllViews();
		for(M_SynClassScore synClassScore:synClassScores){
			SynclassScoreView synclassScoreView = SynclassScoreView.create(getContext());
			synclassScoreView.setData(synClassScore);
			synclass_score_items.addView(synclassScoreView);
		}
	}
	@Override
	public void onClick(View v) {
	}
}
