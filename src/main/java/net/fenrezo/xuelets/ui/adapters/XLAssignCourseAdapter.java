/*
 * Shows strings as centred labels with a rounded background, each built in code and set inside a
 * full-width row. It fills the creation and binding hooks of the project's generic BaseAdapter.
 * Longer strings get smaller text so they fit the fixed label size.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;

public class XLAssignCourseAdapter extends BaseAdapter<String> {

    private static final int textColor = 0xFF5A5A5A;

    public XLAssignCourseAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        // The wrapper fills the row width so the fixed 70 by 32 dp label can sit centred inside
        // it.
        RelativeLayout result = new RelativeLayout(context);
        result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        TextView root = new TextView(context);
        root.setBackgroundResource(R.drawable.round_square_course);
        root.setTextColor(textColor);
        root.setTextSize(16);
        root.setGravity(Gravity.CENTER);
        root.setMaxLines(5);
        // setLines overrides the earlier setMaxLines, fixing the label at exactly one line.
        root.setLines(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) dip2px(70), (int) dip2px(32));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.setLayoutParams(params);
        result.addView(root);
        return result;
    }

    @Override
    protected void bindView(View view, int position, String s) {
        RelativeLayout container = (RelativeLayout) view;
        // Relies on the label being the only child added in newView.
        TextView content = (TextView) container.getChildAt(0);
        content.setText(s);

        // Strings of four or more characters drop to 12sp: a four-character name gets 12, a
        // three-character one keeps 16.
        content.setTextSize(s.length() >= 4 ? 12 : 16);

    }
}
