/*
 * Feeds a list view with homework rows from an in-memory list. When that list is empty it supplies
 * a single placeholder row with an image resource and text instead. Callers append or clear items,
 * and each change calls notifyDataSetChanged so the list asks again for count, view type and
 * views. Rows are built by HomeworkView and BlankView, and every homework row gets the
 * HomeworkView listener passed to the constructor, while the ResourceView callbacks implemented
 * here do nothing.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Homework;
import net.fenrezo.xuelets.ui.BlankView;
import net.fenrezo.xuelets.ui.HomeworkView;
import net.fenrezo.xuelets.ui.ResourceView;

public class HomeworksAdapter extends BaseAdapter implements ResourceView.ResourceViewListener {
    private Context context;
    private HomeworkView.HomeworkViewListener listener;

    public HomeworksAdapter(Context context, HomeworkView.HomeworkViewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Default placeholder image and text for the blank row, kept until setBlank replaces them.
     */
    protected int res = R.mipmap.ic_danteng_4;
    protected String text = "暂无作业";

    /**
     * Does not notify observers, so a blank row already on screen keeps its old image and text
     * until the next data change or redraw.
     */
    public void setBlank(int res, String text) {
        this.res = res;
        this.text = text;
    }

    protected List<M_Homework> homeworks = new LinkedList<>();

    public void addHomework(M_Homework homework) {
        homeworks.add(homework);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order after the existing items and notifies once, not once per item.
     */
    public void addHomeworks(List<M_Homework> homeworks) {
        for (M_Homework homework : homeworks) {
            this.homeworks.add(homework);
        }
        notifyDataSetChanged();
    }

    public int getHomeworkCount() {
        return homeworks == null ? 0 : homeworks.size();
    }

    public void removeAll() {
        homeworks.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every row, homework rows included, reports itself disabled, so the list does not treat any
     * row as clickable or selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        // Reports one row when the list is empty so the placeholder is shown; for example 0 items
        // gives 1 and 3 items gives 3.
        return homeworks.size() == 0 ? 1 : homeworks.size();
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
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built only when the list has none to recycle, and its type follows the
        // current empty or non-empty state.
        if (convertView == null) {
            if (homeworks.size() == 0) {
                convertView = BlankView.create(context).setData(res, text);
            } else {
                convertView = HomeworkView.create(context).setListener(listener);
            }
        }
        // Rebinds on every call, because a recycled view may still hold data from another
        // position.
        if (homeworks.size() == 0) {
            ((BlankView) convertView).setData(res, text);
        } else {
            ((HomeworkView) convertView).setHomework(homeworks.get(position));
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the blank row and type 1 a homework row, matching the two types declared
        // below, so the list only recycles views of the same kind.
        return homeworks.size()==0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        // Always false so the list never switches to its own empty view; the placeholder row takes
        // that role.
        return false;
    }

    @Override
    public void onDelete(ResourceView resourceView) {

    }

    @Override
    public void onClick(ResourceView resourceView) {

    }

    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {

    }
}
