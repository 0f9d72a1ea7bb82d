/*
 * Feeds a list view with homework rows, or with one placeholder row when there is no homework.
 * While the list is empty, getCount reports 1, getItemViewType reports type 0 and getView shows a
 * BlankViewHolder; otherwise each position gets a HomeworkViewHolder. The placeholder's icon,
 * text, subtext and image getter come from the fields that setBlank overwrites. The add and remove
 * methods change the backing list and call notifyDataSetChanged so the list redraws.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Homework;
import net.fenrezo.xuelets.ui.widget.custom.HomeworkView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

/**
 * Homework item adapter
 */
public class HomeworkAdapter extends BaseAdapter implements ResourceView.ResourceViewListener {
    /**
     * Backing rows; only addHomework, addHomeworks and removeAll change it, and each of them calls
     * notifyDataSetChanged afterwards.
     */
    private List<M_Homework> homeworks;
    private Context context;
    private HomeworkView.HomeworkViewListener listener;
    /**
     * Placeholder defaults, used until setBlank replaces them.
     */
    private int res = R.mipmap.ic_danteng_4;
    private String text = "暂无作业";
    private String emptySubText = "";
    private String subText = "";
    private Html.ImageGetter imageGetter;

    public HomeworkAdapter(Context context, HomeworkView.HomeworkViewListener listener) {
        homeworks = new LinkedList<>();
        this.context = context;
        this.listener = listener;
    }

    public void addHomework(M_Homework homework) {
        homeworks.add(homework);
        notifyDataSetChanged();
    }

    public void addHomeworks(List<M_Homework> homeworks) {
        this.homeworks.addAll(homeworks);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Example: an empty list gives 1 (the placeholder row) and three homeworks give 3.
        return homeworks.size() == 0 ? 1 : homeworks.size();
    }

    /**
     * Real homework count, unlike getCount: 0 when empty rather than 1.
     */
    public int getHomeworkCount() {
        return homeworks == null ? 0 : homeworks.size();
    }

    @Override
    public Object getItem(int position) {
        return homeworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position: 0 for the placeholder and 1 for
        // homework rows. It must stay below the getViewTypeCount of 2.
        return homeworks.size() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (homeworks.size() == 0) {
            BlankViewHolder holder;
            // A recycled view may come from the other mode after the list empties or fills. The
            // tag check makes such a view be rebuilt instead of being cast to the wrong holder.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BlankViewHolder)) {
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            } else {
                holder = (BlankViewHolder) convertView.getTag();
            }
            holder.setData(res, text,subText,imageGetter);
        } else {
            HomeworkViewHolder holder;
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof HomeworkViewHolder)) {
                holder = new HomeworkViewHolder();
                convertView = holder.bindView(context, listener);
                convertView.setTag(holder);
            } else {
                holder = (HomeworkViewHolder) convertView.getTag();
            }
            // Each homework row shows the item at its own position.
            holder.setHomework(homeworks.get(position));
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

    /**
     * Always false, so the list view never swaps in its own empty view in place of the placeholder
     * row.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    public void removeAll() {
        homeworks.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be clicked or selected; this matches areAllItemsEnabled returning false.
        return false;
    }

    /**
     * Neither setBlank overload calls notifyDataSetChanged, so a placeholder already on screen
     * keeps its old content until the next redraw. This overload leaves subText and imageGetter as
     * they were before.
     */
    public void setBlank(int res, String text) {
        this.res = res;
        this.text = text;
    }

    public void setBlank(int res, String text, String subText,Html.ImageGetter imageGetter) {
        this.res = res;
        this.text = text;
        this.subText = subText;
        this.imageGetter = imageGetter;
    }

    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {

    }

    @Override
    public void onDelete(ResourceView resourceView) {

    }

    @Override
    public void onClick(ResourceView resourceView) {

    }
}
