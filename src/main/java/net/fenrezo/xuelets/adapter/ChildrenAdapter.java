/*
 * Supplies rows for a list of children in which one child can be marked as selected. Each row
 * shows the child's name and an image from the bean. The image view is visible only on the row
 * whose name equals the selected name passed to the constructor. Rows reuse inflated views through
 * a tag-stored holder.
 */
package net.fenrezo.xuelets.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.main.ItemBeanChildren;

public class ChildrenAdapter extends BaseAdapter {
    /**
     * Selection is matched by display name, so every row whose name equals this string shows the
     * marker.
     */
    String tSelect = "";//选择学生名字
    private List<ItemBeanChildren> mList;
    private LayoutInflater mInflater;

    public ChildrenAdapter(Context context, List<ItemBeanChildren> been, String ts) {
        this.mList = been;
        this.tSelect = ts;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderChildren holder = null;
        // Inflates and caches the child views only for a new row; a recycled row gets its holder
        // back from the tag, which saves repeated findViewById calls.
        if (convertView == null) {
            // 获得ViewHolder对象
            holder = new ViewHolderChildren();

            // 导入布局并赋值给convertview
            convertView = mInflater.inflate(R.layout.item_children_filter, null);
            holder.studentName = (TextView) convertView.findViewById(R.id.textName);
            holder.selecBtnImage = (ImageView) convertView.findViewById(R.id.selectBtn);

            // 为view设置标签
            convertView.setTag(holder);

        } else {
            // 取出holder
            holder = (ViewHolderChildren) convertView.getTag();
        }


        // 设置name
        ItemBeanChildren bean = mList.get(position);
        holder.studentName.setText(bean.getChildrenName());
        holder.selecBtnImage.setImageResource(bean.getImage());

        // Both branches set visibility explicitly, so a recycled row that was marked before does
        // not keep its marker for a different child.
        if (tSelect.equals(bean.getChildrenName())) {
            holder.selecBtnImage.setVisibility(View.VISIBLE);
        } else {
            holder.selecBtnImage.setVisibility(View.GONE);
        }
        // Logs the selected name next to each bound row name, for debugging the selection match.
        Log.d("Tag", "tSelect:" + tSelect + "----viewHolderChildren.studentName:" + holder.studentName.getText().toString());
        return convertView;
    }
}
