/*
 * Feeds an ExpandableListView of relatives in which each group row is a RelativeInfo and its
 * children are the RelativeInfo list IMContext returns for that group's userid and groupid. Group
 * and child rows inflate the same layout and keep a RelativeHolder as the view tag. Binding looks
 * up the UserInfo for the row's userid to fill avatar, name and last chat time, while the relation
 * label comes from the RelativeInfo itself. Children appear only after setHasChrildren(true),
 * because getChildrenCount returns zero until then. Divider lines and background colour depend on
 * the row's position, which separates groups from their children.
 */
package net.fenrezo.xuelets.activity.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.ensentol.adapter.BaseExpandableListAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.im.IMContext;
import net.fenrezo.xuelets.activity.im.model.RelativeInfo;
import net.fenrezo.xuelets.activity.im.model.UserInfo;

public class RelativesForIMAdapter extends BaseExpandableListAdapter<RelativeInfo, RelativeInfo> {
    private Context mContext;
    /**
     * Starts false, so every group reports no children and hides its dot icon until
     * setHasChrildren(true) is called.
     */
    private boolean hasChild = false;

    public RelativesForIMAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setHasChrildren(boolean has) {
        hasChild = has;
    }

    @Override
    protected View newGroupView(Context context, int groupPosition, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_friend, null);
        RelativeHolder holder = new RelativeHolder(this);
        holder.head = findViewById(view, R.id.im_friend_head);
        holder.line_top = findViewById(view, R.id.line_top);
        holder.friend_layout = findViewById(view, R.id.friend_layout);
        holder.username = findViewById(view, R.id.im_username);
        holder.userduty = findViewById(view, R.id.im_userduty);
        holder.last_time = findViewById(view, R.id.im_layout_last_time);
        holder.iv_3_dot = findViewById(view, R.id.iv_3_dot);
        holder.line_bottom = findViewById(view, R.id.line_bottom);
        holder.line_bottom_child = findViewById(view, R.id.line_bottom_child);
        holder.line_bottom_last = findViewById(view, R.id.line_bottom_last);
        // The tag lets bindGroupView reuse the looked-up views of a recycled row without calling
        // findViewById again.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindGroupView(View convertView, int groupPosition, RelativeInfo item) {

        RelativeHolder holder = (RelativeHolder) convertView.getTag();
        // Avatar, name and last chat time come from the UserInfo for this userid; only the
        // relation label is read from the RelativeInfo.
        UserInfo relativeInfo = IMContext.getInstance().getUserInfoById(item.getUserid());
        //头像
        holder.head.setImageResource(R.drawable.im_default_head);
        if (!TextUtils.isEmpty(relativeInfo.getUserhead())) {
            ImageLoadManager.getInstance(mContext).loadImage(holder.head, relativeInfo.getUserhead());
        }
        //昵称
        holder.username.setText(relativeInfo.getName());
        holder.userduty.setText(item.getRelationname());
        // A zero or negative time hides the label; a positive one is formatted as "yyyy-MM-dd
        // HH:mm" and that string is passed to transferDateTimeForDSB for display.
        if (relativeInfo.getLastchattime() > 0) {
            holder.last_time.setVisibility(View.VISIBLE);
            String lastTime = DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", relativeInfo.getLastchattime());
            holder.last_time.setText(DatetimeUtils.transferDateTimeForDSB(lastTime));
        } else {
            holder.last_time.setVisibility(View.GONE);
        }

        // The dot shows only for groups that have children, so it is always hidden while hasChild
        // is false.
        holder.iv_3_dot.setVisibility(getChildrenCount(groupPosition) == 0 ? View.GONE : View.VISIBLE);
        // With three groups, group 0 shows line_top and line_bottom, group 1 shows line_bottom
        // only, and group 2 shows line_bottom_last only.
        holder.line_top.setVisibility(groupPosition == 0 ? View.VISIBLE : View.GONE);
        holder.line_bottom.setVisibility(groupPosition == (getGroupCount() - 1) ? View.GONE : View.VISIBLE);

        holder.line_bottom_child.setVisibility(View.GONE);
        holder.line_bottom_last.setVisibility(groupPosition == (getGroupCount() - 1) ? View.VISIBLE : View.GONE);

        convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Called on every bind because a recycled view may now stand for a different group, and
        // the click handler reads this position.
        holder.setGroupPosition(groupPosition);
    }

    @Override
    public RelativeInfo getChild(int groupPosition, int childPosition) {
        RelativeInfo item = getGroup(groupPosition);
        if (item != null) {
            // The child list is fetched from IMContext on each call; a missing list or an index
            // past its end yields null.
            List<RelativeInfo> childs = IMContext.getInstance().getRelativesByGroupId(item.getUserid(), item.getGroupid());
            if (childs != null && childs.size() > childPosition) {
                return childs.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    protected View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_friend, null);
        RelativeHolder holder = new RelativeHolder(this);
        holder.head = findViewById(view, R.id.im_friend_head);
        holder.line_top = findViewById(view, R.id.line_top);
        holder.friend_layout = findViewById(view, R.id.friend_layout);
        holder.username = findViewById(view, R.id.im_username);
        holder.userduty = findViewById(view, R.id.im_userduty);
        holder.last_time = findViewById(view, R.id.im_layout_last_time);
        holder.iv_3_dot = findViewById(view, R.id.iv_3_dot);
        holder.line_bottom = findViewById(view, R.id.line_bottom);
        holder.line_bottom_child = findViewById(view, R.id.line_bottom_child);
        holder.line_bottom_last = findViewById(view, R.id.line_bottom_last);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindChildView(View convertView, int groupPosition, int childPosition, RelativeInfo item) {
        RelativeHolder holder = (RelativeHolder) convertView.getTag();
        UserInfo relativeInfo = IMContext.getInstance().getUserInfoById(item.getUserid());
        //头像
        holder.head.setImageResource(R.drawable.im_default_head);
        if (!TextUtils.isEmpty(relativeInfo.getUserhead())) {
            ImageLoadManager.getInstance(mContext).loadImage(holder.head, relativeInfo.getUserhead());
        }
        //昵称
        holder.username.setText(relativeInfo.getName());
        holder.userduty.setText(item.getRelationname());
        if (relativeInfo.getLastchattime() > 0) {
            holder.last_time.setVisibility(View.VISIBLE);
            String lastTime = DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", relativeInfo.getLastchattime());
            holder.last_time.setText(DatetimeUtils.transferDateTimeForDSB(lastTime));
        } else {
            holder.last_time.setVisibility(View.GONE);
        }

        holder.iv_3_dot.setVisibility(View.GONE);
        holder.line_top.setVisibility(View.GONE);
        holder.line_bottom.setVisibility(View.GONE);

        holder.line_bottom_child.setVisibility(childPosition == (getChildrenCount(groupPosition) - 1) ? View.GONE : View.VISIBLE);
        holder.line_bottom_last.setVisibility(childPosition == (getChildrenCount(groupPosition) - 1) ? View.VISIBLE : View.GONE);

        convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        // Checked first, so IMContext is not queried at all while children are switched off.
        if (!hasChild) return 0;
        RelativeInfo item = getGroup(groupPosition);
        if (item != null) {
            List<RelativeInfo> childs = IMContext.getInstance().getRelativesByGroupId(item.getUserid(), item.getGroupid());
            if (childs != null) {
                size = childs.size();
            }
        }
        return size;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        RelativeInfo item = getChild(groupPosition, childPosition);
        // The id is the item's hashCode widened to long, and 0 when no child exists at that
        // position.
        return item == null ? 0 : item.hashCode();
    }

    @Override
    public long getGroupId(int groupPosition) {
        RelativeInfo item = getGroup(groupPosition);
        return item == null ? 0 : item.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // Reporting unstable ids tells the list not to rely on these hashCode ids matching rows
        // across data changes.
        return false;
    }
}
