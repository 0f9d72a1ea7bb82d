/*
 * Binds a ranking list in which the first three data positions show gold, silver and copper
 * images. Later positions show the item's rankNum as text, alongside avatar, name, school and
 * score. The medal is chosen by the item's index in getData, not by rankNum. A score label string
 * is written into each holder once, when createBaseViewHolder runs, rather than on every bind.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRank;

public class SmartCompetRankAdapter extends XLBaseAdapter<RE_SmartCompetRank.WrapperBean.RowsBean, XLBaseViewHolder> {

    /**
     * These are compared with the 0-based list index from indexOf, not with a rank number.
     */
    public static final int RANK_GOLD = 0;
    public static final int RANK_SILVER = 1;
    public static final int RANK_COPPER = 2;


    /**
     * Read only when a holder is created. A value passed to setLabelScore reaches holders created
     * afterwards, because convert never rewrites the label.
     */
    private String mLabelScore = "学分";

    public SmartCompetRankAdapter() {
        super(R.layout.lr_item_smart_compet_rank);
    }

    public void setLabelScore(String labelScore) {
        mLabelScore = labelScore;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_SmartCompetRank.WrapperBean.RowsBean item) {
        // indexOf uses equals. An item that is not found gives -1 and, like index 3 and above,
        // goes to the default branch.
        int index = getData().indexOf(item);
        switch (index) {
            case RANK_GOLD: {
                helper.setVisibility(R.id.tv_rank_level, View.GONE);
                helper.setVisibility(R.id.iv_rank_level, View.VISIBLE);
                helper.setImageResource(R.id.iv_rank_level, R.mipmap.lr_icon_smartcompet_level_gold);
                break;
            }
            case RANK_SILVER: {
                helper.setVisibility(R.id.tv_rank_level, View.GONE);
                helper.setVisibility(R.id.iv_rank_level, View.VISIBLE);
                helper.setImageResource(R.id.iv_rank_level, R.mipmap.lr_icon_smartcompet_level_silver);
                break;
            }
            case RANK_COPPER: {
                helper.setVisibility(R.id.tv_rank_level, View.GONE);
                helper.setVisibility(R.id.iv_rank_level, View.VISIBLE);
                helper.setImageResource(R.id.iv_rank_level, R.mipmap.lr_icon_smartcompet_level_copper);
                break;
            }
            default: {
                helper.setVisibility(R.id.tv_rank_level, View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image view's space in the layout while the
                // rank text is shown.
                helper.setVisibility(R.id.iv_rank_level, View.INVISIBLE);
                helper.setText(R.id.tv_rank_level, String.valueOf(item.rankNum));
                break;
            }
        }

        ImageManager.bindImage((ImageView) helper.getView(R.id.iv_avatar), item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The whole row container is registered for child clicks so the adapter's listener can
        // react to a tap on the student.
        helper.addOnClickListener(R.id.ll_studentRank_container);
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_school, item.schoolName);
        helper.setText(R.id.tv_score, String.valueOf(item.score));
    }

    @Override
    protected XLBaseViewHolder createBaseViewHolder(View view) {
        // The label is only set when the inflated layout contains tv_score_label, so layouts
        // without it are left unchanged.
        XLBaseViewHolder holder = super.createBaseViewHolder(view);
        View labelTv = holder.getView(R.id.tv_score_label);
        if (labelTv != null) {
            holder.setText(R.id.tv_score_label, mLabelScore);
        }
        return holder;
    }
}
