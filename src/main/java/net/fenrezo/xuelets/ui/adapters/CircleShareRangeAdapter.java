/*
 * Lists share-range choices, where items whose class id is "0" are group header rows and every
 * other item is a checkable class row. Chosen classes are kept in mSelectedMap keyed by class id;
 * bindView reads it to set each checkbox, and select toggles an entry and updates the tapped row's
 * checkbox at once.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

public class CircleShareRangeAdapter extends BaseAdapter<M_Class> {
    /**
     * Keyed by class id, so each id appears at most once no matter how often it is added.
     */
    public HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);

    public CircleShareRangeAdapter(Context context) {
        super(context);
    }

    public void addSelect(M_Class clazz) {
        // Adding an id that is already present keeps the object stored first.
        if (!mSelectedMap.containsKey(clazz.getClassid())) {
            mSelectedMap.put(clazz.getClassid(), clazz);
        }
    }

    @Override
    protected void bindView(View view, int position, M_Class clazz) {
        // The type is worked out again from the position, so the tag cast matches the holder that
        // newView stored for this type.
        if (getItemViewType(position) == 1) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.name.setText(clazz.getClassname());
            holder.chk.setChecked(mSelectedMap.containsKey(clazz.getClassid()));

            // Id "3" shows the tip "(仅教师)" (teachers only) and id "2" shows "(所有人)" (everyone);
            // other rows hide the tip so a recycled row does not keep an old one.
            if ("3".equals(clazz.getClassid())) {
                holder.tips.setVisibility(View.VISIBLE);
                holder.tips.setText("(仅教师)");
            } else if ("2".equals(clazz.getClassid())) {
                holder.tips.setVisibility(View.VISIBLE);
                holder.tips.setText("(所有人)");
            } else {
                holder.tips.setVisibility(View.GONE);
            }
        } else {
            GroupViewHolder holder = (GroupViewHolder) view.getTag();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for the "0" header rows and 1 for all others, matching the two types reported by
        // getViewTypeCount.
        return "0".equals((mList.get(position)).getClassid()) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            GroupViewHolder holder = new GroupViewHolder();
            // Header rows hold no child views, so their holder is empty and only serves as the
            // tag.
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_range_group, null);
            view.setTag(holder);
            return view;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_range, null);
        ViewHolder holder = new ViewHolder();
        holder.tips = (TextView) findViewById(view, R.id.tv_share_range_tip);
        holder.chk = (AppCompatCheckBox) findViewById(view, R.id.cb_share_range);
        holder.name = (TextView) findViewById(view, R.id.tv_share_range);
        view.setTag(holder);
        return view;
    }


    private class ViewHolder {
        TextView name;
        TextView tips;
        AppCompatCheckBox chk;
    }

    private class GroupViewHolder {

    }

    public void select(View parent, M_Class clazz) {
        // Header rows cannot be selected, so a tap on one changes nothing.
        if ("0".equals(clazz.getClassid())) {
            return;
        }

        // The parent must be a class row built by newView, because its tag is cast to ViewHolder.
        ViewHolder holder = (ViewHolder) parent.getTag();

        if (mSelectedMap.containsKey(clazz.getClassid())) {
            mSelectedMap.remove(clazz.getClassid());
            holder.chk.setChecked(false);
        } else {
            mSelectedMap.put(clazz.getClassid(), clazz);
            holder.chk.setChecked(true);
        }
    }
}
