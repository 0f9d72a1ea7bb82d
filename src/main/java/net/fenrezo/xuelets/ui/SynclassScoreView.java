/*
 * Shows one M_SynClassScore as a row, with the game name as the title and the max score followed
 * by 分. create inflates item_synclass_score without binding anything. setData binds the children
 * through BaseLinearLayout.bindView before filling them, and clicks are ignored.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_SynClassScore;

public class SynclassScoreView extends BaseLinearLayout {

	protected TextView	title;
	protected TextView	score;

	/**
	 * The layout root must be a SynclassScoreView or the cast throws; call setData before showing
	 * the row.
	 */
	public static SynclassScoreView create(Context context) {
		SynclassScoreView view = (SynclassScoreView) LayoutInflater.from(context).inflate(R.layout.item_synclass_score, null);
		return view;
	}

	public SynclassScoreView(Context context) {
		super(context);
	}

	public SynclassScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SynclassScoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SynclassScoreView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	protected void init() {
		title = (TextView) bindView(R.id.title);
		score = (TextView) bindView(R.id.score);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * synClassScore must be non-null. The score is concatenated with the suffix, so a max score of
	 * 85 displays as 85分.
	 */
	public void setData(M_SynClassScore synClassScore) {
		init();
		title.setText(synClassScore.getGameName());
		score.setText(synClassScore.getMaxScore() + "分");
	}
}
