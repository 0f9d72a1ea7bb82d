package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 可展开的适配器，实现了{@linkplain android.widget.ExpandableListAdapter}及以下接口
 * <br/>
 * 提供了通过数据填充view的方法。
 * <br/>
 * {@linkplain #findViewById(View, int)} 递归从view中找到性对应的控件
 * <br/>
 * {@linkplain #newChildView(Context, int, int, ViewGroup)} 创建子项的view
 * <br/>
 * {@linkplain #bindChildView(View, int, int, I)} 从数据填充子项的view
 * <br/>
 * {@linkplain #newGroupView(Context, int, ViewGroup)} 创建分组的view
 * <br/>
 * {@linkplain #bindGroupView(View, int, G)} 从数据填充分组的view
 * <br/>
 * 通过方法
 * <br/>
 * {@linkplain #addGroup(G)}
 * <br/>
 * {@linkplain #addGroupCollection(Collection)}
 * <br/>
 * {@linkplain #addGroupCollection(G...)}
 * <br/>
 * {@linkplain #setGroups(List)}
 * <br/>
 * 设置分组数据，之后须调用{@linkplain BaseExpandableListAdapter#notifyDataSetChanged()}更新adapter
 *
 */
public abstract class BaseExpandableListAdapter<G, I> extends android.widget.BaseExpandableListAdapter {
    protected List<G> mGroups;
    private Context mContext;

    public BaseExpandableListAdapter(Context context) {
        this.mContext = context;
        mGroups = new LinkedList<>();
    }


    /**
     * Leaves mContext null, so newChildView and newGroupView then receive a null Context.
     */
    public BaseExpandableListAdapter() {
        mGroups = new LinkedList<>();
    }

    /**
     * 向组后面添加分组
     *
     * @param group
     */
    public void addGroup(G group) {
        mGroups.add(group);
    }

    public void addGroup(G group, int index) {
        // index must be between 0 and the group count inclusive, otherwise the list throws.
        mGroups.add(index, group);
    }

    /**
     * 向组后面添加分组
     *
     * @param groupCollection
     */

    public void addGroupCollection(Collection<G> groupCollection) {
        mGroups.addAll(groupCollection);
    }

    public void addGroupCollection(G... groups) {
        // subList(0, length) spans the whole array, so every element is appended in order.
        mGroups.addAll(Arrays.asList(groups).subList(0, groups.length));
    }

    /**
     * 清除组的数据
     */
    public void clearGroups() {
        mGroups.clear();
    }

    /**
     * 获取子项的id。暂时不清楚有什么用。
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        I child = getChild(groupPosition, childPosition);
        // The hashCode serves as the id, so equal children share an id, and a null child gets 0.
        return child != null ? child.hashCode() : 0;
    }

    /**
     * 获取child在整个列表中的位置（分组项也计入位置）
     *
     * @param child
     * @return
     */
    public int getChildPosition(I child) {
        // Counts one slot per group row plus every child, whether or not the group is expanded.
        // For example, with groups of 2 and 3 children, the 2nd child of group 1 returns 5.
        // Matching is by identity. A missing or null child returns 0, which is also the first
        // group row's position.
        if (child != null) {
            int position = 0;
            for (int i = 0; i < getGroupCount(); i++) {
                position++;
                for (int j = 0; j < getChildrenCount(i); j++) {
                    if (child == getChild(i, j)) {
                        return position;
                    } else {
                        position++;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 获取child相对于组的位置，未找到时返回该组的子项个数
     */
    public int getChildPosition(G group, I child) {
        // Matching is by identity. A null group or child returns 0. An unknown group looks up
        // children at index getGroupCount(), which the subclass's getChildrenCount must tolerate.
        int groupPositon = getGroupPosition(group);
        int j = 0;
        if (group != null && child != null) {
            for (; j < getChildrenCount(groupPositon); j++) {
                if (child == getChild(groupPositon, j)) {
                    return j;
                }
            }
        }
        return j;
    }

    /**
     * 获取子项的view，如果convertView为null，则调用{@linkplain #newChildView(Context, int, int, ViewGroup)}，创建view
     * <br/>
     * 通过{@linkplain #bindChildView(View, int, int, I)}，向view填充数据
     * <br/>
     * 注意此方法，没有使用BaseHolder来存储view中子控件。
     * <br/>
     * 每次调用此方法，都会重新查找一次子控件。对性能可能有影响
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A recycled convertView still holds the previous row's data, so bindChildView must set
        // every field it uses.
        if (convertView == null) {
            convertView = newChildView(mContext, groupPosition, childPosition, parent);
        }
        bindChildView(convertView, groupPosition, childPosition, getChild(groupPosition, childPosition));
        return convertView;
    }

    /**
     * 获取分组的个数
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    /**
     * 获取分组的ID
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        G group = getGroup(groupPosition);
        return group != null ? group.hashCode() : 0;
    }

    /**
     * 获取组的位置，未找到时返回分组个数
     *
     * @param group
     * @return
     */
    public int getGroupPosition(G group) {
        // Compares by identity, not equals. A null group returns 0, and an absent group returns
        // getGroupCount().
        int i = 0;
        if (group != null) {
            for (; i < getGroupCount(); i++) {
                if (group == getGroup(i)) {
                    return i;
                }
            }
        }
        return i;
    }

    /**
     * 获取分组的view，如果convertView为null，则调用{@linkplain #newGroupView(Context, int, ViewGroup)}，创建view
     * <br/>
     * 通过{@linkplain #bindGroupView(View, int, G)}，向view填充数据
     * <br/>
     * 注意此方法，没有使用BaseHolder来存储view中子控件。
     * <br/>
     * 每次调用此方法，都会重新查找一次子控件。对性能可能有影响
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newGroupView(mContext, groupPosition, parent);
        }
        bindGroupView(convertView, groupPosition, getGroup(groupPosition));
        return convertView;
    }

    /**
     * 获取组数据
     *
     * @return
     */
    public List<G> getGroups() {
        return mGroups;
    }

    /**
     * 获取子项
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public abstract I getChild(int groupPosition, int childPosition);

    /**
     * 获取分组
     *
     * @param groupPosition
     * @return
     */
    @Override
    public G getGroup(int groupPosition) {
        // An index past the end gives null instead of throwing. A negative index still throws from
        // List.get.
        if (groupPosition < mGroups.size()) {
            return mGroups.get(groupPosition);
        }
        return null;
    }

    /**
     * 清除组的数据
     */
    public void removeAllGroups() {
        mGroups.clear();
    }

    /**
     * 移除单个分组
     */
    public void removeGroup(int groupPos) {
        mGroups.remove(groupPos);
    }


    /**
     * 为子项填充数据
     */
    protected abstract void bindChildView(View view, int groupPosition, int childPosition, I child);

    /**
     * 为分组填充数据
     */
    protected abstract void bindGroupView(View view, int groupPosition, G group);

    /**
     * 创建子项的view
     */
    protected abstract View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent);

    /**
     * 创建分组的view
     */
    protected abstract View newGroupView(Context context, int groupPosition, ViewGroup parent);

    /**
     * 设置组的数据，之后须调用{@linkplain BaseExpandableListAdapter#notifyDataSetChanged()}更新adapter
     */
    public void setGroups(List<G> groups) {
        // Keeps the caller's list itself. Later add and remove calls change that list, and they
        // throw if it is unmodifiable.
        mGroups = groups;
    }


    /**
     * 从view中递归查找对应控件
     */
    protected <T extends View> T findViewById(View view, int id) {
        // Unchecked cast: a T that doesn't match the found view fails with ClassCastException at
        // the caller.
        return (T) view.findViewById(id);
    }
}
