/*
 * Feeds a teacher's ListView with a homework dashboard header followed by one AnswerView per
 * submitted answer. Row 0 is a placeholder until setDashboard supplies data, then a
 * FinishStatusView showing the dashboard together with the students who have not submitted. Later
 * rows are the answers, or one placeholder prompting a reminder when there are none. Both row
 * listeners are handed to views only when those views are created, so their setters need to run
 * before the list first lays out its rows.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.ui.model.M_Dashboard;
import net.fenrezo.xuelets.ui.model.M_UnCommitUser;
import net.fenrezo.xuelets.ui.widget.custom.AnswerView;
import net.fenrezo.xuelets.ui.widget.custom.FinishStatusView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

/**
 * 作业批改列表适配器
 */
public class AnswersForTeacherAdapter extends BaseAdapter implements ResourceView.ResourceViewListener {
    /**
     * Null until setDashboard is called; while null only the header placeholder is shown, whatever
     * answers are held.
     */
    private M_Dashboard dashboard = null;
    private Context context;
    private AnswerView.AnswerViewListener listener;
    private FinishStatusView.FinishStatusViewListener finishStatusViewListener;
    /**
     * Replaced by setUnCommitUsers with the caller's own list object, so later changes the caller
     * makes to that list show up on the next header bind.
     */
    private List<M_UnCommitUser> unCommitUsers = new LinkedList<>();
    private List<M_CommitUser> commitUsers = new LinkedList<>();


    public AnswersForTeacherAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加一个作答
     *
     * @param commitUser
     */
    public void addCommitUser(M_CommitUser commitUser) {
        commitUsers.add(commitUser);
        notifyDataSetChanged();
    }

    /**
     * 添加一批作答
     *
     * @param commitUsers
     */
    public void addCommitUsers(List<M_CommitUser> commitUsers) {
        this.commitUsers.addAll(commitUsers);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        if (dashboard == null)
            return 1;
        // Example: dashboard set and four answers gives 5 rows; dashboard set and no answers gives
        // 2, the second being the empty-answers placeholder.
        if(commitUsers.size() == 0)
            return 2;
        else
            return commitUsers.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns the dashboard, possibly null; answer rows are shifted by one for the
        // header.
        return position == 0 ? dashboard : commitUsers.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Codes differ from AnswerAdapter: here 0 is the dashboard view, 1 the placeholder
            // used by both the missing-dashboard header and the empty-answers row, and 2 an answer
            // view.
            return dashboard == null ? 1 : 0;
        } else if (position == 1 && commitUsers.isEmpty()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (dashboard == null) {
                BlankViewHolder holder = null;
                if (convertView != null && convertView.getTag() != null &&
                        convertView.getTag() instanceof BlankViewHolder) {
                    holder = (BlankViewHolder) convertView.getTag();
                } else {
                    holder = new BlankViewHolder();
                    convertView = holder.bindView(context);
                    convertView.setTag(holder);
                }
                holder.setData(R.mipmap.ic_danteng_1, "还没有取到数据，好着急~");
            } else {
                FinishStatusViewHolder holder = null;
                if (convertView != null
                        && convertView.getTag() != null
                        && convertView.getTag() instanceof FinishStatusViewHolder) {
                    holder = (FinishStatusViewHolder) convertView.getTag();
                } else {
                    holder = new FinishStatusViewHolder();
                    convertView = holder.bindView();
                    convertView.setTag(holder);
                }
                // The uncommitted list is passed on every bind, so a list given through
                // setUnCommitUsers appears once the header is next rebound.
                holder.setData(dashboard, unCommitUsers);
            }

        } else
            if (commitUsers.size() == 0) {
            // This row shares the placeholder holder type with the missing-dashboard header, so
            // its icon and both texts are reset on every bind.
            BlankViewHolder holder = null;
            if (convertView != null && convertView.getTag() != null &&
                    convertView.getTag() instanceof BlankViewHolder) {
                holder = (BlankViewHolder) convertView.getTag();
            } else {
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            }
            holder.setData(R.mipmap.empty_icon_normal, "暂时还没有学生交作业"
                    ,"您可以发送一个交作业的提醒，让他们别太贪玩啦").setHight(false);
        } else {
            AnswerViewHolder holder = null;
            if (convertView != null
                    && convertView.getTag() != null
                    && convertView.getTag() instanceof AnswerViewHolder) {
                holder = (AnswerViewHolder) convertView.getTag();
            } else {
                holder = new AnswerViewHolder(context);
                convertView = holder.bindView(listener);
                convertView.setTag(holder);
            }
            // Positions are shifted by one because row 0 is the header.
            holder.setData(commitUsers.get(position - 1));
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * 移除所有个人作答
     */
    public void removeAll() {
        // Only answers are cleared; the dashboard and the uncommitted students are kept.
        this.commitUsers.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置作业数据看板
     *
     * @param dashboard
     */
    public void setDashboard(M_Dashboard dashboard) {
        this.dashboard = dashboard;
        notifyDataSetChanged();
    }


    public void setListener(AnswerView.AnswerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {

    }

    @Override
    public void onClick(ResourceView resourceView) {

    }

    @Override
    public void onDelete(ResourceView resourceView) {

    }

    /**
     * 作答已完成人员操作布局
     */
    private class FinishStatusViewHolder {
        private FinishStatusView mFinishStatusView;

        public View bindView() {
            mFinishStatusView = FinishStatusView.create(context);
            // The listener current at creation time is attached; a later
            // setFinishStatusViewListener does not reach views already built.
            mFinishStatusView.setListener(finishStatusViewListener);
            return mFinishStatusView;
        }

        public void setData(M_Dashboard dashboard, List<M_UnCommitUser> unCommitUsers) {
            if (mFinishStatusView != null)
                mFinishStatusView.setData(dashboard, unCommitUsers);
        }
    }

    public void setFinishStatusViewListener(FinishStatusView.FinishStatusViewListener listener) {
        this.finishStatusViewListener = listener;
    }

    public void setUnCommitUsers(List<M_UnCommitUser> unCommitUsers) {
        // Does not call notifyDataSetChanged, so the header shows the new list only when the list
        // next redraws it, for example after setDashboard.
        this.unCommitUsers = unCommitUsers;
    }

}
