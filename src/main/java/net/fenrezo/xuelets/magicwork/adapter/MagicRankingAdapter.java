/*
 * Feeds ranking entries to an Android list, and shows a single blank placeholder row with an icon
 * and a message when the list is empty. Data arrives either as a whole list through add(List) or
 * one entry at a time through add(entry), which prepends it; both call notifyDataSetChanged so the
 * list redraws. getCount, getItemViewType and getView each apply the same empty test, so
 * placeholder and ranking rows never mix. Each ranking row is filled by an inner holder that reads
 * its entry through getItem and shows either a medal image or a plain number for its position.
 */
package net.fenrezo.xuelets.magicwork.adapter;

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
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.view.BlankViewHolder;

public class MagicRankingAdapter extends BaseAdapter {

    /**
     * Starts as an empty list. add(List) replaces it with the caller's list object rather than a
     * copy, so later changes by either side are seen by both.
     */
    private List<Re_MagicRankingResult.UnitRankListBean> dataList = new ArrayList<>();

    private Context context;

    public MagicRankingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Despite its name this replaces the whole data set. Passing null makes getCount return 0, so
     * neither rows nor the placeholder are shown.
     */
    public void add(List<Re_MagicRankingResult.UnitRankListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void add(Re_MagicRankingResult.UnitRankListBean unitRankListBean) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Inserts at index 0, so the newest entry appears at the top and every existing entry
        // moves down one position.
        dataList.add(0, unitRankListBean);
        notifyDataSetChanged();
    }

    public List<Re_MagicRankingResult.UnitRankListBean> getDataList() {
        return dataList;
    }

    /**
     * Clears the list in place and does not call notifyDataSetChanged, so the caller must trigger
     * the refresh. Because add(List) keeps the caller's reference, this also empties that caller's
     * list.
     */
    public void removeAll() {
        dataList.clear();
    }

    @Override
    public int getCount() {
        // Three cases: null gives 0 rows, an empty list gives 1 row for the placeholder, and
        // otherwise there is one row per entry, so 3 entries give 3 rows.
        return dataList == null ? 0 : (dataList.isEmpty() ? 1 : dataList.size());
    }

    @Override
    public Object getItem(int position) {
        // Only reached for ranking rows, because getView handles the empty placeholder before any
        // holder calls this.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an entry's id changes when add(entry) shifts it
        // down.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Two types: 0 for the blank placeholder and 1 for a ranking row, matching
        // getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder has its own type, so the list only passes getView a recycled view of the
        // same kind. That is why the ranking branch can cast the tag to ViewHolder without
        // checking.
        return dataList == null || dataList.isEmpty() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (dataList.size() == 0) {
            //空白占位
            BlankViewHolder holder;
            // The tag is checked before the cast, so only a view already carrying a
            // BlankViewHolder is reused.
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
                holder = (ViewHolder) convertView.getTag();
            }
            // Rebinds every field on each call, because the row view may have been recycled from
            // another position.
            holder.reset(position);
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so rebinding does not repeat findViewById. It is
     * stored as the row's tag.
     */
    private class ViewHolder {

        private TextView tvName;
        private TextView tvTimes;
        private TextView tvRanking;
        private TextView tvScore;
        private TextView tvClass;
        private ImageView ivScore;
        private ImageView ivHeader;
        private View convertView;


        public View bindView() {
            // Inflated with a null parent, so the root layout params of the layout file are not
            // applied.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_magic_ranking, null);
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
            // Only fills a holder whose bindView has already run.
            if (convertView != null) {
                Re_MagicRankingResult.UnitRankListBean unitRankListBean = (Re_MagicRankingResult.UnitRankListBean) getItem(position);
                tvName.setText(unitRankListBean.getUserName());
                tvTimes.setText(unitRankListBean.getTScore());
                // A rank of "0" is replaced by a fixed message instead of being shown as a number.
                tvRanking.setText("0".equals(unitRankListBean.getRank()) ? "30天内未挑战" : unitRankListBean.getRank());
                tvClass.setText(unitRankListBean.getClassName());
                ImageManager.bindImage(ivHeader, unitRankListBean.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                // Positions 1 to 3 show a medal image and hide the number text. Any other value,
                // for example 7, hides the image and shows "7". Each branch sets both visibilities
                // because a recycled row may still hold the previous state.
                if (unitRankListBean.getSNo() == 1) {
                    tvScore.setVisibility(View.GONE);
                    ivScore.setVisibility(View.VISIBLE);
                    ivScore.setImageResource(R.mipmap.ranking_1);
                } else if (unitRankListBean.getSNo() == 2) {
                    tvScore.setVisibility(View.GONE);
                    ivScore.setVisibility(View.VISIBLE);
                    ivScore.setImageResource(R.mipmap.ranking_2);
                } else if (unitRankListBean.getSNo() == 3) {
                    tvScore.setVisibility(View.GONE);
                    ivScore.setVisibility(View.VISIBLE);
                    ivScore.setImageResource(R.mipmap.ranking_3);
                } else {
                    ivScore.setVisibility(View.GONE);
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText(unitRankListBean.getSNo() + "");
                }
            }
        }
    }

}
