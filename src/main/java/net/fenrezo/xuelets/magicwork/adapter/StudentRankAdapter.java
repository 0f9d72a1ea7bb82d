/*
 * Binds each student's homework ranking entry to a row of the student rank layout, and gives the
 * logged-in user's own row a different background. Each bind fills the total score, name, optional
 * school name and avatar, then shows a medal for the top three places or the place number. The
 * place is worked out from the row's adapter position, so the list must already be sorted
 * best-first and must start at first place.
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
import net.fenrezo.xuelets.magicwork.model.StudentRankBean;

/**
 * 学生作业榜的adapter
 */
public class StudentRankAdapter extends XLBaseAdapter<StudentRankBean, XLBaseViewHolder> {

    /**
     * Circular avatar options whose error and loading placeholders the constructor sets to the
     * orange avatar image.
     */
    private ImageOption mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();


    public StudentRankAdapter() {
        super(R.layout.item_app_center_student_rank);
        mImageOption.setErrorDrawableId(R.mipmap.avatar_round_square_orange);
        mImageOption.setLoadingDrawableId(R.mipmap.avatar_round_square_orange);
    }

    @Override
    protected void convert(XLBaseViewHolder vh, StudentRankBean studentRankBean) {


        //如果是自己，背景颜色不一样
        if (LoginManager.getInstance().getUserId().equals(studentRankBean.getStuId())) {
            vh.itemView.setBackgroundResource(R.color.color_ffe8ab);
        } else {
            vh.itemView.setBackgroundResource(R.color.white);
        }
        vh.setText(R.id.tv_total_score, studentRankBean.getTotalScore());
        vh.setText(R.id.tv_name, studentRankBean.getStuName());
        // The school label is hidden when the name is null or empty, so such rows show no blank
        // gap.
        if (!TextUtils.isEmpty(studentRankBean.getSchoolName())) {
            vh.setText(R.id.tv_class, studentRankBean.getSchoolName());
            vh.setVisibility(R.id.tv_class, View.VISIBLE);
        } else {
            vh.setVisibility(R.id.tv_class, View.GONE);
        }

        ImageManager.bindImage((ImageView) vh.getView(R.id.iv_header), studentRankBean.getIconUrl(), mImageOption);

        ImageView imageView = (ImageView) vh.getView(R.id.iv_score);
        // The adapter position is zero-based, so position 0 becomes place 1 and gets the first
        // medal, and position 4 becomes place 5 and shows "5" as text.
        switch (vh.getAdapterPosition() + 1) {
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
                // The same position-plus-one value is turned into text here, so the number always
                // matches the case chosen above.
                vh.setText(R.id.tv_score, "" + (vh.getAdapterPosition() + 1));
                break;
        }
    }
}
