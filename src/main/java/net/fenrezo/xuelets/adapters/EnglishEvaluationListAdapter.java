/*
 * Shows a list of M_Type entries, each row with an image, a title, a description, a child count
 * and a completion percentage. addDatas replaces the list contents and notifies the view. getView
 * reuses rows through a ViewHolderEnglish stored as the view tag. The holder fills its views from
 * one entry in setData and loads the image through ImageLoadManager.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Type;

public class EnglishEvaluationListAdapter extends BaseAdapter {

    Context context;
    private List<M_Type> types;

    public EnglishEvaluationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creates the backing list on the first call, then clears it and copies into it, so the
     * adapter keeps its own list rather than the caller's.
     */
    public void addDatas(List<M_Type> datas) {
        if (this.types == null) {
            this.types = new ArrayList<>();
        }
        types.clear();
        types.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until addDatas runs, types is null and the count is 0, so getItem and getView are not
        // reached for any position.
        return types != null ? types.size() : 0;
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
        ViewHolderEnglish viewHolderEnglish;
        // A new row inflates its layout once through the holder and keeps the holder in its tag. A
        // recycled row takes the holder back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            viewHolderEnglish = new ViewHolderEnglish(this);
            convertView = viewHolderEnglish.bindView();
            convertView.setTag(viewHolderEnglish);
        } else {
            viewHolderEnglish = (ViewHolderEnglish) convertView.getTag();
        }
        viewHolderEnglish.setData(types.get(position));
        return convertView;
    }

    static class ViewHolderEnglish {

        /**
         * Kept only so the holder can reach the adapter's context for inflation and image loading.
         */
        EnglishEvaluationListAdapter adapter;

        ViewHolderEnglish(EnglishEvaluationListAdapter adapter) {
            this.adapter = adapter;
        }

        public ImageView mImageView;
        public TextView mTv_english_title;
        public TextView mTv_english_desc;
        public TextView mTv_point_count;
        public TextView Tv_percentage;

        public View bindView() {
            View view = View.inflate(adapter.context, R.layout.item_english_evaluation, null);
            mImageView = (ImageView) view.findViewById(R.id.img_picture_english);
            mTv_english_title = (TextView) view.findViewById(R.id.txt_english_title);
            mTv_english_desc = (TextView) view.findViewById(R.id.txt_english_decription);
            mTv_point_count = (TextView) view.findViewById(R.id.txt_point_counts);
            Tv_percentage = (TextView) view.findViewById(R.id.txt_percentage);
            return view;
        }

        public void setData(M_Type english) {
            if (english != null) {
                // When isNew is "1", name and description are joined into the title and the
                // description is cleared so a recycled row shows no stale text. For example, name
                // "Unit 1" with description "Reading" gives the title "Unit 1-Reading".
                if ("1".equals(english.getIsNew())) {//新模块
                    mTv_english_desc.setText("");
                    mTv_english_title.setText(english.getEkName() + "-" + english.getEkDesc());
                } else {
                    mTv_english_title.setText(english.getEkName());
                    mTv_english_desc.setText(english.getEkDesc());
                }
                mTv_point_count.setText(english.getChildNum());
                // A percent of "0" hides the label. Any other value is shown through the format,
                // where "%%" prints a literal percent sign, so "45" becomes 已完成45%.
                if ("0".equals(english.getPercent())) {
                    Tv_percentage.setVisibility(View.GONE);
                } else {
                    Tv_percentage.setVisibility(View.VISIBLE);
                    Tv_percentage.setText(String.format("已完成%s%%", english.getPercent()));
                }
                ImageLoadManager.getInstance(adapter.context).loadImage(mImageView, english.getSmallUrl());
            }
        }
    }
}
