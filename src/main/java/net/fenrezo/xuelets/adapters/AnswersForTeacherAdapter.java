/*
 * Builds the teacher's view of an assignment. Row 0 is a completion dashboard that also lists the
 * users who have not submitted. Later rows show each submitted answer, or one placeholder
 * prompting a reminder when there are none. Until setDashboard supplies data, only a loading
 * placeholder row is counted. The dashboard holder reads context and finishStatusViewListener from
 * the adapter, and AnswerViewHolder receives listener at creation, so both listeners must be set
 * before rows are built.
 */
package net.fenrezo.xuelets.adapters;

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
import net.fenrezo.xuelets.view.AnswerView.AnswerViewListener;
import net.fenrezo.xuelets.view.FinishStatusView;
import net.fenrezo.xuelets.view.FinishStatusView.FinishStatusViewListener;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.ResourceView.ResourceViewListener;

public class AnswersForTeacherAdapter extends BaseAdapter implements ResourceViewListener {
    /**
     * ITEM_DASHBOARD_INFO and ITEM_USER_INFO are row positions, and the other three constants are
     * view-type codes. Both placeholder cases map to type 1, and the filled dashboard maps to type
     * 0.
     */
    private static final int ITEM_DASHBOARD_INFO = 0;
    private static final int ITEM_USER_INFO = 1;
    private static final int ITEM_DASHBOARD_DONE = 0;
    private static final int ITEM_NO_DATA = 1;
    private static final int ITEM_WITH_COMMIT_DATA = 2;

    /**
     * These two fields are package-private so that FinishStatusViewHolder can read them when it
     * binds.
     */
    Context context;
    private M_Dashboard dashboard = null;
    private List<M_UnCommitUser> unCommitUsers = new LinkedList<>();
    private List<M_CommitUser> commitUsers = new LinkedList<>();
    private AnswerViewListener listener;
    FinishStatusViewListener finishStatusViewListener;

    public AnswersForTeacherAdapter(Context context) {
        this.context = context;
    }

    public void setFinishStatusViewListener(FinishStatusViewListener finishStatusViewListener) {
        this.finishStatusViewListener = finishStatusViewListener;
    }

    public void setDashboard(M_Dashboard dashboard) {
        this.dashboard = dashboard;
        this.notifyDataSetChanged();
    }

    public void setUnCommitUsers(List<M_UnCommitUser> unCommitUsers) {
        // Replaces the list reference without calling notifyDataSetChanged, so the dashboard row
        // picks it up on the next redraw. Calling it before setDashboard lets that call's refresh
        // include the new list.
        this.unCommitUsers = unCommitUsers;
    }

    public void addCommitUser(M_CommitUser commitUser) {
        commitUsers.add(commitUser);
        this.notifyDataSetChanged();
    }

    public void addCommitUsers(List<M_CommitUser> commitUsers) {
        this.commitUsers.addAll(commitUsers);
        this.notifyDataSetChanged();
    }

    public void removeAll() {
        // Clears only the submitted users; the dashboard and unCommitUsers are kept.
        this.commitUsers.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the dashboard, which may be null; later positions map to commitUsers
        // at position minus one.
        return position == 0 ? dashboard : commitUsers.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == ITEM_DASHBOARD_INFO) {
            // With no dashboard, row 0 shares type 1 with the empty-submissions placeholder, since
            // both are BlankView rows.
            return dashboard == null ? ITEM_NO_DATA : ITEM_DASHBOARD_DONE;
        }
        if (position == ITEM_USER_INFO) {
            if (commitUsers.isEmpty()) {
                return ITEM_NO_DATA;
            } else {
                return ITEM_WITH_COMMIT_DATA;
            }
        }
        return ITEM_WITH_COMMIT_DATA;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // A null dashboard gives 1 row regardless of submissions. With a dashboard and 2
        // submissions there are 3 rows; with none there are 2, the second being the reminder
        // placeholder.
        if (dashboard == null) {
            return 1;
        }
        return commitUsers.size() == 0 ? 2 : (commitUsers.size() + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (position == ITEM_DASHBOARD_INFO) {
            if (dashboard == null) {
                BlankViewHolder manager;
                if (view != null && view.getTag() != null && view.getTag() instanceof BlankViewHolder) {
                    manager = (BlankViewHolder) view.getTag();
                } else {
                    manager = new BlankViewHolder();
                    view = manager.bindView(context);
                    view.setTag(manager);
                }
                manager.setData(R.mipmap.ic_danteng_1, "还没有取到数据，好着急~");
            } else {
                FinishStatusViewHolder manager;
                if (view != null && view.getTag() != null && view.getTag() instanceof FinishStatusViewHolder) {
                    manager = (FinishStatusViewHolder) view.getTag();
                } else {
                    manager = new FinishStatusViewHolder(this);
                    view = manager.bindView();
                    view.setTag(manager);
                }
                manager.setData(dashboard, unCommitUsers);
            }
            // Returning here keeps row 0 out of the submission branches below.
            return view;
        }
        if (commitUsers.size() == 0) {
            BlankViewHolder manager;
            if (view != null && view.getTag() != null && view.getTag() instanceof BlankViewHolder) {
                manager = (BlankViewHolder) view.getTag();
            } else {
                manager = new BlankViewHolder();
                view = manager.bindView(context);
                view.setTag(manager);
            }
            // setData returns the BlankView so that setHight can be chained. The view is non-null
            // here because bindView has already run for this holder.
            manager.setData(R.mipmap.empty_icon_normal, "暂时还没有学生交作业", "您可以发送一个交作业的提醒，让他们别太贪玩啦")
                    .setHight(false);
        } else {
            AnswerViewHolder manager;
            if (view != null && view.getTag() != null && view.getTag() instanceof AnswerViewHolder) {
                manager = (AnswerViewHolder) view.getTag();
            } else {
                manager = new AnswerViewHolder(context);
                view = manager.bindView(listener);
                view.setTag(manager);
            }
            // Subtracting one skips the dashboard row.
            manager.setData(commitUsers.get(position - 1));
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public void setListener(AnswerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(ResourceView resourceView) {

    }

    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {

    }

    @Override
    public void onDelete(ResourceView resourceView) {

    }

    /**
     * Keeps the adapter so that bindView reads the context and finishStatusViewListener current at
     * creation time. Later listener changes do not reach dashboard views already built.
     */
    static class FinishStatusViewHolder {

        private FinishStatusView mFinishStatusView;
        final AnswersForTeacherAdapter adapter;

        FinishStatusViewHolder(AnswersForTeacherAdapter adapter) {
            this.adapter = adapter;
        }

        public View bindView() {
            mFinishStatusView = FinishStatusView.create(adapter.context);
            mFinishStatusView.setListener(adapter.finishStatusViewListener);
            return mFinishStatusView;
        }

        public void setData(M_Dashboard dashboard, List<M_UnCommitUser> unCommitUsers) {
            if (mFinishStatusView != null) {
                mFinishStatusView.setData(dashboard, unCommitUsers);
            }
        }
    }
}
