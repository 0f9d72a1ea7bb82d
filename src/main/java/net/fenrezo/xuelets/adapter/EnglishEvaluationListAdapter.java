/*
 * Feeds a list of English evaluation categories to a list view. Each row shows the category's
 * title, its description, a child count, an optional completion percentage and an icon loaded by
 * ImageLoadManager. Views are inflated with the application context from UIUtils and cached in a
 * ViewHolderEnglish stored as the row's tag.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Type;
import net.fenrezo.xuelets.utils.UIUtils;

public class EnglishEvaluationListAdapter extends BaseAdapter {

    private List<M_Type> types;

    public EnglishEvaluationListAdapter(List<M_Type> types) {
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a newly inflated row builds and tags a holder. The shared lookup below then reads
        // the holder from the tag for both new and recycled rows.
        if (convertView == null) {

            ViewHolderEnglish holder = new ViewHolderEnglish();
            convertView = View.inflate(UIUtils.getContext(),
                    R.layout.item_englishevaluation_list, null);


            holder.mImageView = (ImageView)convertView.findViewById(R.id.iv_english_icon);
            holder.mTv_english_title = (TextView) convertView.findViewById(R.id.tv_english_title);
            holder.mTv_english_desc = (TextView) convertView.findViewById(R.id.tv_english_category);
            holder.mTv_point_count = (TextView)convertView.findViewById(R.id.tv_learn_point_count);
            holder.Tv_percentage = (TextView) convertView.findViewById(R.id.tv_percentage);
            convertView.findViewById(R.id.tv_english_category);
            convertView.setTag(holder);
        }

        //绑定数据
        final ViewHolderEnglish holder = (ViewHolderEnglish) convertView.getTag();
        M_Type type = types.get(position);

        holder.mTv_english_title.setText(type.getEkName());
        holder.mTv_english_desc.setText(type.getEkDesc());
        holder.mTv_point_count.setText(type.getChildNum());
        // The percentage label is hidden only when the percent string is exactly "0". Any other
        // value, for example "45", is shown as the fixed prefix followed by "45%".
        if ("0".equals(type.getPercent())) {
            holder.Tv_percentage.setVisibility(View.GONE);
        } else {
            holder.Tv_percentage.setVisibility(View.VISIBLE);
            holder.Tv_percentage.setText("已完成" + type.getPercent() + "%");
        }
        // Reloads the icon on every bind, so a recycled row's image view is pointed at the current
        // category's URL.
        ImageLoadManager.getInstance(UIUtils.getContext()).loadImage(holder.mImageView, type.getSmallUrl());
        return convertView;
    }


    /**
     * Holds the row's views so getView avoids looking them up on each bind.
     */
    public static class ViewHolderEnglish {

        public ImageView mImageView;
        public TextView mTv_english_title;
        public TextView mTv_english_desc;
        public TextView mTv_point_count;
        public TextView Tv_percentage;
    }


}
