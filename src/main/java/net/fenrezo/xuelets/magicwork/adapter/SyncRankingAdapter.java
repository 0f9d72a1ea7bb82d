/*
 * Feeds a ListView with student ranking rows, or with a single placeholder row when the list is
 * empty. Data arrives through add, which either replaces the whole list or pushes one entry to the
 * front, and each call refreshes the view. getCount, getItemViewType and getView all branch on the
 * same empty test, so placeholder and ranked rows never share a recycled view. Ranked rows are
 * filled by the inner holder, which reads its entry back through getItem and picks a medal icon or
 * a numeral from the row position.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import net.fenrezo.xuelets.magicwork.view.BlankViewHolder;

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
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.ui.model.M_StuRankInfo;

public class SyncRankingAdapter extends BaseAdapter {

    /**
     * Starts empty but becomes null if add(List) is given null. getCount and getItemViewType treat
     * null as no rows, and add(info) creates a new list when it finds null.
     */
    private List<M_StuRankInfo> dataList = new ArrayList<M_StuRankInfo>();
    private Context context;

    public SyncRankingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list, including
     * removeAll, act on the same object.
     */
    public void add(List<M_StuRankInfo> infos) {
        this.dataList = infos;
        notifyDataSetChanged();
    }
    /**
     * Inserts at index 0, so the new entry takes position 0 and the first-place icon, and every
     * other row moves down one rank number.
     */
    public void add(M_StuRankInfo info) {
        if(dataList==null){
            dataList=new ArrayList<>();
        }
        dataList.add(0,info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn. For example, size 0
        // gives 1, size 5 gives 5, and null gives 0.
        return dataList == null ? 0 : (dataList.isEmpty() ? 1 : dataList.size());
    }

    public List<M_StuRankInfo> getDataList() {
        return dataList;
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Two view types let the list recycle placeholder and ranked views separately, and the direct
     * tag cast in getView depends on that split.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList == null || dataList.isEmpty() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (dataList.size() == 0) {
            BlankViewHolder holder;
            // The tag is checked by type before reuse; any recycled view that is not already a
            // placeholder is replaced with a newly bound one.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BlankViewHolder) {
                holder = (BlankViewHolder) convertView.getTag();
            } else {
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            }
            holder.setData(R.mipmap.empty_icon_normal, "当前无数据");
        } else {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.bindView();
                convertView.setTag(holder);
            } else {
                // The cast assumes the recycled view came from this branch, which holds because
                // ranked rows have their own view type.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.reset(position);
        }
        return convertView;
    }

    private class ViewHolder {

        private View convertView;
        private TextView tvName;
        private TextView tvTimes;
        private TextView tvRanking;
        private TextView tvScore;
        private ImageView ivScore, ivHeader;
        private TextView tvClass;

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

            if (convertView != null) {
                M_StuRankInfo info = (M_StuRankInfo) getItem(position);
                tvName.setText(info.getStudentName());
                tvTimes.setText(info.getTotalScore());
                // A global rank equal to the string "0" is shown as a fixed message instead of a
                // number.
                tvRanking.setText("0".equals(info.getGlobalRank())?"30天内未挑战":info.getGlobalRank());
                tvClass.setText(info.getClassName());
                ImageManager.bindImage(ivHeader, info.getIcon());

                // The holder is recycled, so every branch sets the visibility of both the image
                // and the text. The first three positions show a medal image; later rows show
                // position plus one, so position 3 reads "4".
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
                    tvScore.setText(position + 1 + "");
                }

            }

        }

    }

    /**
     * Empties the list in place. Because add(List) keeps the caller's list, that list is emptied
     * as well.
     */
    public void removeAll() {
        if (dataList != null) {
            dataList.clear();
        }
    }



}
