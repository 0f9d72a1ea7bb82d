/*
 * Lists a student's submitted answers, one AnswerView row per submission, or a single placeholder
 * row when nothing has been submitted. The mutators append to or clear the list, then call
 * notifyDataSetChanged. setListener must be called before rows are first built, because the
 * listener reaches each AnswerView only when its holder is created. A recycled view is reused only
 * when its tag holds the holder type the current state needs.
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
import net.fenrezo.xuelets.view.AnswerView.AnswerViewListener;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.ResourceView.ResourceViewListener;

public class AnswersForStudentAdapter extends BaseAdapter implements ResourceViewListener {
    private static final int ITEM_NO_DATA = 0;
    private static final int ITEM_WITH_DATA = 1;

    private Context context;
    private List<M_CommitUser> commitUsers = new LinkedList<>();
    /**
     * Captured by AnswerViewHolder.bindView when a view is created. Changing it later does not
     * reach views already built.
     */
    private AnswerViewListener listener;

    public AnswersForStudentAdapter(Context context) {
        this.context = context;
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
        this.commitUsers.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return commitUsers.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, chosen by whether the list is empty, so placeholder and
        // answer views are never mixed in the recycler.
        return commitUsers.isEmpty() ? ITEM_NO_DATA : ITEM_WITH_DATA;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder is shown; for example, 0 users
        // gives 1 row and 3 users give 3 rows.
        return commitUsers.size() == 0 ? 1 : commitUsers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The position is ignored in the empty case, because the only row is the placeholder.
        if (commitUsers.size() == 0) {
            BlankViewHolder manager;
            if (view != null && view.getTag() != null && view.getTag() instanceof BlankViewHolder) {
                manager = (BlankViewHolder) view.getTag();
            } else {
                manager = new BlankViewHolder();
                view = manager.bindView(context);
                view.setTag(manager);
            }
            manager.setData(R.mipmap.ic_danteng_1, "没有同学交作业");
            return view;
        } else {
            AnswerViewHolder manager;
            if (view != null && view.getTag() != null && view.getTag() instanceof AnswerViewHolder) {
                manager = (AnswerViewHolder) view.getTag();
            } else {
                manager = new AnswerViewHolder(context);
                view = manager.bindView(listener);
                view.setTag(manager);
            }
            manager.setData(commitUsers.get(position));
            return view;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // All rows are disabled and isEmpty stays false, so the list's own empty view never
        // replaces the placeholder row.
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

    @Override
    public void onClick(ResourceView resourceView) {

    }

    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {

    }

    @Override
    public void onDelete(ResourceView resourceView) {

    }

    public void setListener(AnswerViewListener listener) {
        this.listener = listener;
    }
}
