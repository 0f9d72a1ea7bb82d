/*
 * Generic base for Android expandable lists that keeps the groups in an internal list and leaves
 * child lookup, child counts, view creation and binding to subclasses. getGroupView and
 * getChildView reuse the recycled view when one is given, otherwise ask newGroupView or
 * newChildView for one using the context from the constructor, then always call the bind method.
 * Group and child ids come from hashCode. The position lookups compare items by identity rather
 * than equals.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseExpandableListAdapter<G, I> extends android.widget.BaseExpandableListAdapter {

    /**
     * Replaced wholesale by setGroups, so after that call the adapter holds the caller's list
     * itself and both sides see each other's changes.
     */
    protected List<G> mGroups;

    /**
     * Stays null when the no-argument constructor is used, and that null is what newGroupView and
     * newChildView then receive.
     */
    private Context mContext;

    public BaseExpandableListAdapter() {
        mGroups = new LinkedList<G>();
    }

    public void addGroup(G group) {
        mGroups.add(group);
    }

    public void addGroupCollection(Collection<G> groups) {
        mGroups.addAll(groups);
    }

    public void clearGroups() {
        mGroups.clear();
    }

    /**
     * Unchecked cast: if the view found is not of the type the caller assigns it to, a
     * ClassCastException is thrown at the call site.
     */
    protected <T extends View> T findViewById(View rootView, int id) {
        return (T)rootView.findViewById(id);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        I child = getChild(groupPosition, childPosition);
        // A null child maps to id 0, and two different children with equal hash codes get the same
        // id.
        return child != null ? child.hashCode() : 0;
    }

    /**
     * Returns the child's index within its group, matched by identity; returns 0 if group or child
     * is null, and the group's child count if the child is not found.
     */
    public int getChildPosition(G group, I child) {
        int i = 0;
        int groupPosition = getGroupPosition(group);
        if (group != null && child != null) {
            for (; i < getChildrenCount(groupPosition); ++i) {
                if (child == getChild(groupPosition, i)) {
                    return i;
                }
            }
        }
        return i;
    }

    /**
     * index order: group,child,child,group,child,child,child...
     */
    public int getChildPosition(I child) {
        // Each group takes one row before its children, so with group A holding a0 and a1 and
        // group B holding b0 and b1, asking for b1 counts 1, 2, 3 for A, a0, a1, then 4 and 5 for
        // B and b0, and returns 5. A child that is not found, or a null child, gives 0, which is
        // also the first group's row.
        int i = 0;
        if (child != null) {
            for (int j = 0; j < getGroupCount(); ++j) {
                ++i;
                for (int k = 0; k < getChildrenCount(j); ++k) {
                    if (child == getChild(j, k)) {
                        return i;
                    }
                    ++i;
                }
            }
        }
        return 0;
    }

    protected abstract void bindChildView(View view, int groupPosition, int childPosition, I child);

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View resultView = convertView;
        if (resultView == null) {
            resultView = newChildView(mContext, groupPosition, childPosition, parent);
        }
        bindChildView(resultView, groupPosition, childPosition, getChild(groupPosition, childPosition));
        return resultView;
    }

    @Override
    public abstract I getChild(int groupPosition, int childPosition);

    @Override
    public G getGroup(int groupPosition) {
        // Only the upper bound is checked: a negative position still reaches List.get and throws.
        if (groupPosition < mGroups.size()) {
            return mGroups.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        G group = getGroup(groupPosition);
        return group != null ? group.hashCode() : 0;
    }

    public int getGroupPosition(G group) {
        int i = 0;
        if (group != null) {
            for (; i < getGroupCount(); ++i) {
                // Identity comparison, so an equal but different object is not found; in that case
                // the loop ends and the group count is returned.
                if (group == getGroup(i)) {
                    return i;
                }
            }
        }
        return i;
    }

    protected abstract void bindGroupView(View view, int groupPosition, G group);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View resultView = convertView;
        if (resultView == null) {
            resultView = newGroupView(mContext, groupPosition, parent);
        }
        bindGroupView(resultView, groupPosition, getGroup(groupPosition));
        return resultView;
    }

    protected float dip2px(float dpValue) {
        // Uses the system display density, so 10 dp at a density of 2.0 gives 20 px.
        return dpValue * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public List<G> getGroups() {
        return mGroups;
    }

    public void removeAllGroups() {
        mGroups.clear();
    }

    public void removeGroup(int index) {
        mGroups.remove(index);
    }

    protected abstract View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent);

    protected abstract View newGroupView(Context context, int groupPosition, ViewGroup parent);

    public void setGroups(List<G> groups) {
        mGroups = groups;
    }

    public void addGroup(G group, int position) {
        mGroups.add(position, group);
    }

    public void addGroupCollection(G... groups) {
        // A sublist from 0 to the full length covers every argument, so all the given groups are
        // appended in order.
        mGroups.addAll(Arrays.asList(groups).subList(0, groups.length));
    }

    public BaseExpandableListAdapter(Context context) {
        mContext = context;
        mGroups = new LinkedList<G>();
    }
}
