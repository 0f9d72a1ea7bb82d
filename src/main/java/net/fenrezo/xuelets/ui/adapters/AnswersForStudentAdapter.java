/*
 * Feeds a ListView with one AnswerView per submitted answer, with no header row. When the list is
 * empty a single placeholder row stands in, so the count never drops below 1 and the view type
 * comes from the whole list rather than the position. Rows are reused by checking the holder class
 * stored in each view's tag.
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
import net.fenrezo.xuelets.ui.widget.custom.AnswerView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

/**
 * 个人作答列表适配器
 */
public class AnswersForStudentAdapter extends BaseAdapter implements ResourceView.ResourceViewListener{
    private Context context;
    private List<M_CommitUser> commitUsers = new LinkedList<>();
    /**
     * Read only when a new row view is created, so setListener must run before rows are first
     * built; rows already built keep the listener they were given.
     */
    private AnswerView.AnswerViewListener listener;

    public AnswersForStudentAdapter(Context context){
        this.context = context;
    }

    /**
     * 添加一个作答
     * @param commitUser
     */
    public void addCommitUser(M_CommitUser commitUser){
        commitUsers.add(commitUser);
        notifyDataSetChanged();
    }

    /**
     * 添加一批作答
     * @param commitUsers
     */
    public void addCommitUsers(List<M_CommitUser> commitUsers){
        this.commitUsers.addAll(commitUsers);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Example: no answers gives 1 row, the placeholder; three answers gives 3 rows, with
        // position equal to the list index.
        return commitUsers.size() == 0 ? 1 : commitUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no header, so positions map directly to list indices.
        return commitUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the placeholder layout and 1 an answer view, within the count of 2 returned by
        // getViewTypeCount.
        return commitUsers.isEmpty() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(commitUsers.size() == 0){
            BlankViewHolder holder = null;
            if(convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof BlankViewHolder){
                holder = (BlankViewHolder)convertView.getTag();
            }else{
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            }
            holder.setData(R.mipmap.ic_danteng_1, "没有同学交作业");
        }else{
            AnswerViewHolder holder = null;
            if(convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof AnswerViewHolder){
                holder = (AnswerViewHolder)convertView.getTag();
            }else{
                holder = new AnswerViewHolder(context);
                convertView = holder.bindView(listener);
                convertView.setTag(holder);
            }
            holder.setData(commitUsers.get(position));
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so the placeholder row is shown instead of the ListView's own empty view.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * 移除所有个人作答
     */
    public void removeAll(){
        // Clears the answers, after which the list falls back to the single placeholder row.
        this.commitUsers.clear();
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

}
