/*
 * Shows a list of evaluation comments, each with the author's avatar, a combined name and
 * description, the content and a formatted creation time. The backing list can be replaced
 * wholesale, grown by inserting a single item at the front, or shrunk by removing one item. Each
 * of these changes triggers notifyDataSetChanged.
 */
package net.fenrezo.xuelets.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Evaluation;
import net.fenrezo.xuelets.utils.DatetimeUtils;
import net.fenrezo.xuelets.utils.UIUtils;

public class EvlationsAdapter extends BaseAdapter {


    private List<M_Evaluation> dataList = new ArrayList<>();

    private Context mContext;

    public EvlationsAdapter(Context context) {
        mContext = context;
    }

    public void add(List<M_Evaluation> evluateions) {
        // Stores the caller's list itself rather than copying it, so later changes to that list
        // show up here. A null argument leaves the adapter with no list, which getCount reports as
        // 0.
        dataList = evluateions;
        notifyDataSetChanged();
    }

    /**
     * Inserts the new evaluation at index 0 so it appears at the top, and first creates a list
     * when a previous bulk add left none.
     */
    public void add(M_Evaluation M_Evaluation) {
        if (null == dataList) {
            dataList = new ArrayList<>();
        }
        dataList.add(0, M_Evaluation);
        notifyDataSetChanged();
    }

    public void remove(M_Evaluation M_Evaluation) {
        // Removes the first element equal to the argument under the model's equals.
        dataList.remove(M_Evaluation);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == dataList ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.item_comment_for_circle, null);
            ViewHolder holder = new ViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);

        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }

        M_Evaluation M_Evaluation = dataList.get(position);

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Joins the user name and description as "name-desc", dropping each empty part. For
        // example, "Li" and "Teacher" give "Li-Teacher"; an empty name with "Teacher" gives
        // "Teacher"; "Li" with an empty description gives "Li-".
        holder.name.setText(String.format("%s%s", TextUtils.isEmpty(M_Evaluation.getUserName()) ? "" : M_Evaluation.getUserName() + "-", TextUtils.isEmpty(M_Evaluation.getUserDesc()) ? "" : M_Evaluation.getUserDesc()));
        ImageLoadManager.getInstance(mContext).loadImage(holder.head, M_Evaluation.getUserHead());

        holder.content.setText(M_Evaluation.getContent());
        // createTime is parsed as a long timestamp, formatted with the pattern "yyyy-MM-dd HH:mm",
        // and the result is passed through DatetimeUtils.transferDateTimeForSB for display.
        holder.evlationtime.setText(DatetimeUtils.transferDateTimeForSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.parseLong(M_Evaluation.getCreateTime()))));

        return convertView;
    }


    /**
     * Caches the row's child views and the row root; bindView must run once on the freshly
     * inflated row.
     */
    public static class ViewHolder {
        public TextView name;
        public ImageView head;
        public TextView content;
        public TextView evlationtime;
        public View root;

        public void bindView(View root) {
            head = (ImageView) root.findViewById(R.id.head);
            name = (TextView) root.findViewById(R.id.name);
            content = (TextView) root.findViewById(R.id.content);
            evlationtime = (TextView) root.findViewById(R.id.tv_time_evlation);
            this.root = root;
        }


    }
}
