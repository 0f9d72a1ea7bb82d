/*
 * Holds the views of one row in the relatives list and opens or closes that row's group when its
 * dot icon is tapped. setGroupPosition must run before any tap, since it stores the position the
 * click handler uses and registers this holder as the dot's listener. On a click the handler walks
 * three parents up from the dot and, if that ancestor is an ExpandableListView, expands the stored
 * group when collapsed or collapses it otherwise.
 */
package net.fenrezo.xuelets.activity.im.adapter;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.widget.custom.RoundAngleImageView;

class RelativeHolder implements View.OnClickListener {

    final RelativesForIMAdapter adapter;
    RoundAngleImageView head;
    TextView username;
    TextView userduty;
    TextView last_time;
    View line_top;
    View line_bottom;
    View line_bottom_last;
    View line_bottom_child;
    View friend_layout;
    int groupPosition;
    ImageView iv_3_dot;

    RelativeHolder(RelativesForIMAdapter adapter) {
        this.adapter = adapter;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
        iv_3_dot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // the ExpandableListView sits three levels above the clicked dot
        View view = (View) v.getParent();
        if (view != null) {
            view = (View) view.getParent();
            if (view != null) {
                view = (View) view.getParent();
            }
        }

        // If the row layout is nested differently so the list is not exactly three parents up, the
        // tap does nothing.
        if (view != null && view instanceof ExpandableListView) {

            if (!((ExpandableListView) view).isGroupExpanded(groupPosition)) {
                ((ExpandableListView) view).expandGroup(groupPosition);
            } else {
                ((ExpandableListView) view).collapseGroup(groupPosition);
            }
        }
    }
}
