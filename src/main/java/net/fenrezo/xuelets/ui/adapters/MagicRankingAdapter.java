/*
 * Backs a ListView of unit rankings and shows a single placeholder row when the list is empty.
 * getCount, getItemViewType and getViewTypeCount agree on two row kinds, blank and ranked, so the
 * ListView recycles each kind separately and getView can pick the matching holder. add(List)
 * replaces the data and add(item) inserts at the top. Ranked rows are filled by ViewHolder.reset,
 * which gives the first three positions medal images and later positions their 1-based number.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.Re_MagicRankingResult;

public class MagicRankingAdapter extends BaseAdapter {

    private List<Re_MagicRankingResult.UnitRankListBean> dataList = new ArrayList<>();
    private Context context;

    public MagicRankingAdapter(Context context) {
        this.context = context;
    }

    public void add(List<Re_MagicRankingResult.UnitRankListBean> dataList) {
        // Stores the given list reference itself; passing null makes getCount return 0, so no rows
        // are drawn.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void add(Re_MagicRankingResult.UnitRankListBean data) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // Inserting at index 0 shifts every existing entry down one place, so medals and numbers
        // move with it.
        this.dataList.add(0, data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null gives 0 rows, an empty list gives 1 placeholder row, otherwise one row per entry;
        // e.g. 5 entries give 5, an empty list gives 1.
        return dataList == null ? 0 : (dataList.isEmpty() ? 1 : dataList.size());
    }

    public List<Re_MagicRankingResult.UnitRankListBean> getDataList() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for a non-empty list; getView never reaches it for the placeholder row.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList != null && !dataList.isEmpty() ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (dataList.size() == 0) {
            BlankViewHolder holder;
            // The tag check guards reuse, since a recycled view may carry a holder of the other
            // kind.
            if (convertView == null
                    || convertView.getTag() == null
                    || !(convertView.getTag() instanceof BlankViewHolder)) {
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            } else {
                holder = (BlankViewHolder) convertView.getTag();
            }

            holder.setData(R.mipmap.empty_icon_normal, "当前无数据");
        } else {
            ViewHolder holder;
            // This relies on the separate view types: a reused view in this branch carries a
            // ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.bindView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.reset(position);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Clears in place without notifying; the next notify or redraw will show the placeholder row.
     */
    public void removeAll() {
        dataList.clear();
    }

    private class ViewHolder {

        private View convertView;
        private TextView tvName;
        private TextView tvTimes;
        private TextView tvRanking;
        private TextView tvClass;
        private ImageView ivHeader;
        private ImageView ivScore;
        private TextView tvScore;

        public View bindView() {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_magic_ranking, null);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvTimes = (TextView) convertView.findViewById(R.id.tv_times);
            tvRanking = (TextView) convertView.findViewById(R.id.tv_ranking);
            tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            ivScore = (ImageView) convertView.findViewById(R.id.iv_score);
            ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
            tvClass = (TextView) convertView.findViewById(R.id.tv_class);
            return convertView;
        }

        public void reset(int position) {
            // reset does nothing until bindView has inflated the row.
            if (convertView != null) {
                Re_MagicRankingResult.UnitRankListBean rankEntity = (Re_MagicRankingResult.UnitRankListBean) getItem(position);
                tvName.setText(rankEntity.getUserName());
                tvTimes.setText(rankEntity.getTScore());
                // A rank of "0" shows the not-challenged-in-30-days text instead of a number.
                tvRanking.setText("0".equals(rankEntity.getRank()) ? "30天内未挑战" : rankEntity.getRank());
                tvClass.setText(rankEntity.getClassName());

                ImageManager.bindImage(ivHeader, rankEntity.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                // Positions 0 to 2 get medal images; from position 3 on, the text shows position +
                // 1, e.g. position 3 shows "4".
                if (position == 0) {
                    tvScore.setVisibility(View.GONE);
                    ivScore.setVisibility(View.VISIBLE);
                    ivScore.setImageResource(R.mipmap.ranking_1);
                } else if (position == 1) {
                    tvScore.setVisibility(View.GONE);
                    ivScore.setVisibility(View.VISIBLE);
                    ivScore.setImageResource(R.mipmap.ranking_2);
                } else if (position == 2) {
                    tvScore.setVisibility(View.GONE);
                    ivScore.setVisibility(View.VISIBLE);
                    ivScore.setImageResource(R.mipmap.ranking_3);
                } else {
                    ivScore.setVisibility(View.GONE);
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText((position + 1) + "");
                }
            }


        }
    }
}
