/*
 * Binds each entry of the school-wide exercise ranking to a row of the student rank layout, and
 * gives the logged-in user's own row a different background. Each bind fills the score, name,
 * optional school name and avatar. It then shows a medal image for ranks 1 to 3, or the plain rank
 * number for any other rank. The rank comes from the entry's own rank field, not from its place in
 * the list, so the order of the list does not change what number a row shows.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;

/**
 * 校榜的Adapter
 * 习题魔法能力榜
 */
public class StudentGlobalRankAdapter extends XLBaseAdapter<Re_MagicRankingResult.TopRankListBean, XLBaseViewHolder> {

    /**
     * Circular avatar options; the constructor sets both the error and the loading placeholder to
     * the same orange avatar image before any row is bound.
     */
    private ImageOption mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();


    public StudentGlobalRankAdapter() {
        super(R.layout.item_app_center_student_rank);
        mImageOption.setErrorDrawableId(R.mipmap.avatar_round_square_orange);
        mImageOption.setLoadingDrawableId(R.mipmap.avatar_round_square_orange);
    }

    /**
     * Every branch sets the background and the visibility of the school label, medal image and
     * rank text, so a recycled row keeps nothing from the entry it showed before.
     */
    @Override
    protected void convert(XLBaseViewHolder vh, Re_MagicRankingResult.TopRankListBean rankBean) {


        //如果是自己，背景颜色不一样
        if (LoginManager.getInstance().getUserId().equals(rankBean.getUserId())) {
            vh.itemView.setBackgroundResource(R.color.color_ffe8ab);
        } else {
            vh.itemView.setBackgroundResource(R.color.white);
        }
        vh.setText(R.id.tv_total_score, rankBean.getTGPoint());
        vh.setText(R.id.tv_name, rankBean.getStudentName());
        if (!TextUtils.isEmpty(rankBean.getSchoolName())) {
            vh.setText(R.id.tv_class, rankBean.getSchoolName());
            vh.setVisibility(R.id.tv_class, View.VISIBLE);
        } else {
            vh.setVisibility(R.id.tv_class, View.GONE);
        }

        ImageManager.bindImage((ImageView) vh.getView(R.id.iv_header), rankBean.getIcon(), mImageOption);

        ImageView imageView = (ImageView) vh.getView(R.id.iv_score);
        // For example, rank 2 shows the second medal and hides the text, while rank 7 hides the
        // medal and shows "7".
        switch (rankBean.getRank()) {
            case 1:
                vh.setVisibility(R.id.iv_score, View.VISIBLE);
                imageView.setImageResource(R.mipmap.ranking_1);
                vh.setVisibility(R.id.tv_score, View.GONE);
                break;
            case 2:
                vh.setVisibility(R.id.iv_score, View.VISIBLE);
                imageView.setImageResource(R.mipmap.ranking_2);
                vh.setVisibility(R.id.tv_score, View.GONE);
                break;
            case 3:
                vh.setVisibility(R.id.iv_score, View.VISIBLE);
                imageView.setImageResource(R.mipmap.ranking_3);
                vh.setVisibility(R.id.tv_score, View.GONE);
                break;
            default:
                vh.setVisibility(R.id.iv_score, View.GONE);
                vh.setVisibility(R.id.tv_score, View.VISIBLE);
                // Concatenating with an empty string passes the numeric rank as text.
                vh.setText(R.id.tv_score, "" + rankBean.getRank());
                break;
        }
    }
}
