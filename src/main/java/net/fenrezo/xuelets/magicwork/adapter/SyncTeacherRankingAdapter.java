/*
 * Binds students' ranking info for a teacher's view: name, total score, class name, global rank
 * and avatar. The class rank is then shown as a medal image for the top three, or as text
 * otherwise. All rank values are strings, so choosing between medal and text depends on exact text
 * matches.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.ui.model.M_StuRankInfo;

public class SyncTeacherRankingAdapter extends XLBaseAdapter<M_StuRankInfo, XLBaseViewHolder> {

    public SyncTeacherRankingAdapter () {
        super(R.layout.item_magic_ranking);
    }

    @Override
    protected void convert(XLBaseViewHolder baseViewHolder, M_StuRankInfo model) {
        baseViewHolder.setText(R.id.tv_name, model.getStudentName());
        baseViewHolder.setText(R.id.tv_times, model.getTotalScore());
        baseViewHolder.setText(R.id.tv_class, model.getClassName());
        // A global rank of "0" is replaced by a message meaning the student has not taken a
        // challenge in 30 days. Any other value is shown as it is.
        baseViewHolder.setText(R.id.tv_ranking,
                    CommonUtil.equals("0",model.getGlobalRank())?"30天内未挑战" : model.getGlobalRank());

        // Each bind asks the image provider for the circular avatar options again, instead of
        // holding them in a field.
        baseViewHolder.bindImage(R.id.iv_header, model.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());

        TextView tvScore = (TextView) baseViewHolder.getView(R.id.tv_score);
        ImageView ivScore= (ImageView) baseViewHolder.getView(R.id.iv_score);
        // Matching is on exact text: "1" gets the first medal, but "01" or " 1" falls to the
        // default and shows the raw text. Each branch sets the visibility of both views, so
        // recycled rows stay consistent.
        switch (model.getClassRank()) {
            case "1":
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_1);
                break;
            case "2":
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_2);
                break;
            case "3":
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_3);
                break;
            default:
                ivScore.setVisibility(View.GONE);
                tvScore.setVisibility(View.VISIBLE);
                tvScore.setText(model.getClassRank());
                break;
        }
    }
}
