/*
 * Lists child records by name and marks the one whose student id matches a selected id string.
 * Each row is inflated once, and its holder is then reused for recycled rows. The id stored
 * through settSelect is only read when a row is bound, so the mark moves only after the list
 * rebinds its rows.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.xuelets.R;

public class ChildrenAdapter extends BaseAdapter {

    private List<M_Child> mChildses;
    private LayoutInflater mInflater;
    /**
     * Id of the selected child, compared with each child's student id in setData. It starts as a
     * non-null string, so equals always has a receiver.
     */
    private String tSelect = "";

    public ChildrenAdapter(Context context, List<M_Child> mChildses) {
        this.mChildses = mChildses;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the id. The caller has to trigger a rebind, for example notifyDataSetChanged,
     * before the mark appears on the new child.
     */
    public void settSelect(String tSelect) {
        this.tSelect = tSelect;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not reached for it.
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
        ViewHolderChildren holderChildren = null;
        // On first use a row is inflated and its holder is kept in the view's tag. Recycled rows
        // reuse that holder instead of looking up the views again.
        if (convertView == null) {
            holderChildren = new ViewHolderChildren();
            convertView = holderChildren.bindView();
            convertView.setTag(holderChildren);
        } else {
            holderChildren = (ViewHolderChildren) convertView.getTag();
        }
        holderChildren.setData(mChildses.get(position));
        return convertView;
    }

    private class ViewHolderChildren {
        TextView studentName;
        ImageView selectBtnImage;


        public View bindView() {
            View convertView = mInflater.inflate(R.layout.item_children_filter, null);
            studentName = (TextView) convertView.findViewById(R.id.textName);
            selectBtnImage = (ImageView) convertView.findViewById(R.id.selectBtn);
            return convertView;
        }

        public void setData(M_Child mChild) {
            studentName.setText(mChild.getStudentName());
            // Only rows whose child id equals the selection show the mark. Every other row hides
            // it, which also clears a mark left on a recycled row.
            if(tSelect.equals(mChild.getStudentId())){
                selectBtnImage.setVisibility(View.VISIBLE);
            }else{
                selectBtnImage.setVisibility(View.GONE);
            }
        }
    }
}
