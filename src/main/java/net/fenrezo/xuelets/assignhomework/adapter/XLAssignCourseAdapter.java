/*
 * Lists course names for the homework assignment screen. Each row is a full-width RelativeLayout
 * holding one fixed-size, centered text cell. newView builds that two-level structure, and
 * bindView fills in the text and picks a font size from the name's length.
 */
package net.fenrezo.xuelets.assignhomework.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;

/**
 * 布置作业的课程列表
 */
public class XLAssignCourseAdapter extends BaseAdapter<String> {
	
	private static final int textColor		= 0xff5a5a5a;

	public XLAssignCourseAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		TextView tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.xl_item_banxing_bg);
		tv.setTextColor(textColor);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxLines(5);
		// setLines(1) sets both the minimum and maximum line count, so it overrides the earlier
		// setMaxLines(5) and fixes the cell at one line.
		tv.setLines(1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) dip2px(70), (int) dip2px(32));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setLayoutParams(lp);
		rl.addView(tv);
		return rl;
	}

	@Override
	protected void bindView(View view, int position, String name) {
		RelativeLayout rl = (RelativeLayout) view;
		// This relies on newView having added the TextView as the layout's only child, at index 0.
		TextView tv = (TextView) rl.getChildAt(0);
		tv.setText(name);
		// Names of four or more characters drop from 16sp to 12sp to fit the 70dp cell. For
		// example, a three-character name stays at 16 and a four-character name becomes 12.
		tv.setTextSize(name.length() >= 4 ? 12 : 16);
	}
}
