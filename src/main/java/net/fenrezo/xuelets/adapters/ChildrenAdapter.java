/*
 * Lists children as grid cells that each show a student's name, with a selected marker visible
 * only on the cell whose student id matches the id stored through settSelect; cells are recycled
 * through a ViewHolderChildren kept in each view's tag.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_Child;

public class ChildrenAdapter extends BaseAdapter {
    private List<M_Child> mChildses;
    LayoutInflater mInflater;
    /**
     * Holds the selected student's id; it starts empty and is compared with each child's student
     * id whenever a cell is bound.
     */
    String tSelect = "";

    public ChildrenAdapter(Context c, List<M_Child> lists) {
        mChildses = lists;
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // A null list is treated as zero cells.
        return mChildses != null ? mChildses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mChildses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderChildren viewholder;
        // A new cell inflates the layout and keeps its holder in the tag; a recycled cell reuses
        // that holder, and in both cases the holder is rebound to the child at this position.
        if (convertView == null) {
            viewholder = new ViewHolderChildren();
            convertView = viewholder.bindView();
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolderChildren) convertView.getTag();
        }
        viewholder.setData(mChildses.get(position));
        return convertView;
    }

    /**
     * Only stores the id; cells already on screen change their marker the next time getView
     * rebinds them.
     */
    public void settSelect(String id) {
        this.tSelect = id;
    }

    class ViewHolderChildren {

        ImageView selectBtnImage;
        TextView studentName;

        public View bindView() {
            View ll = mInflater.inflate(R.layout.grid_item_children_selector, null);
            studentName = (TextView) ll.findViewById(R.id.tvStudentName);
            selectBtnImage = (ImageView) ll.findViewById(R.id.ivSelected);
            return ll;
        }

        public void setData(M_Child time) {
            studentName.setText(time.getStudentName());
            if (tSelect.equals(time.getStudentId())) {
                selectBtnImage.setVisibility(View.VISIBLE);
            } else {
                selectBtnImage.setVisibility(View.GONE);
            }

        }
    }
}
