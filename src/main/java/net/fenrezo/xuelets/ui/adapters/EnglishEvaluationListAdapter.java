/*
 * Lists M_Type entries in a ListView using the item_englishevaluation_list row layout. addDatas
 * replaces the whole list and notifies the view. getView reuses rows through a ViewHolderEnglish
 * stored as each view's tag. setData fills the title, category, level count, completion percentage
 * and icon for one entry.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.ensentol.model.M_Type;

public class EnglishEvaluationListAdapter extends BaseAdapter {

    private Context context;
    private List<M_Type> types;

    public EnglishEvaluationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces rather than appends. The list is created on first use, cleared, and refilled from
     * types, so a null argument makes addAll throw NullPointerException.
     */
    public void addDatas(List<M_Type> types) {
        if (this.types == null) {
            this.types = new ArrayList<>();
        }
        this.types.clear();
        this.types.addAll(types);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Stays zero until addDatas first runs, so the ListView requests no rows before data
        // arrives.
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
        ViewHolderEnglish holder;
        if (convertView == null) {
            holder = new ViewHolderEnglish();
            convertView = holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderEnglish) convertView.getTag();
        }
        // Every bind calls setData, so a reused row is refilled for its new entry.
        holder.setData(types.get(position));

        return convertView;
    }

    private class ViewHolderEnglish {

        public ImageView mImageView;
        public TextView mTv_english_title;
        public TextView mTv_english_desc;
        public TextView mTv_point_count;

        public TextView Tv_percentage;

        public View bindView() {
            View view = View.inflate(EnglishEvaluationListAdapter.this.context, R.layout.item_englishevaluation_list, null);
            mImageView = ((ImageView) view.findViewById(R.id.iv_english_icon));

            mTv_english_title = (TextView) view.findViewById(R.id.tv_english_title);
            mTv_english_desc = (TextView) view.findViewById(R.id.tv_english_category);
            mTv_point_count = (TextView) view.findViewById(R.id.tv_learn_point_count);
            Tv_percentage = (TextView) view.findViewById(R.id.tv_percentage);

            return view;
        }

        public void setData(M_Type evaluationPart) {
            if (evaluationPart != null) {
                // When isNew is "1", the name and description share the title and the category
                // line is cleared; for example, name "A" and description "B" give "A-B". Otherwise
                // they go on separate lines.
                if ("1".equals(evaluationPart.getIsNew())) {
                    mTv_english_desc.setText("");
                    mTv_english_title.setText(evaluationPart.getEkName() + "-" + evaluationPart.getEkDesc());
                } else {
                    mTv_english_title.setText(evaluationPart.getEkName());
                    mTv_english_desc.setText(evaluationPart.getEkDesc());
                }
                // The child count is inserted as text through %s into the level-count label.
                mTv_point_count.setText(String.format("共 %s 道关卡",evaluationPart.getChildNum()));
                // Percent "0" hides the label. Any other value, even an empty one, shows it, and
                // %% prints a literal percent sign, so "40" appears as 40 followed by %.
                if ("0".equals(evaluationPart.getPercent())) {
                    Tv_percentage.setVisibility(View.GONE);
                } else {
                    Tv_percentage.setVisibility(View.VISIBLE);
                    Tv_percentage.setText(String.format("已完成%s%%",evaluationPart.getPercent()));
                }
                ImageManager.bindImage(mImageView, evaluationPart.getSmallUrl());
            }
        }
    }
}
