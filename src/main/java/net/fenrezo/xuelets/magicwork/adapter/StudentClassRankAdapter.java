/*
 * Binds a student's class ranking row: the signed-in user's row is tinted, the class column is
 * hidden, the avatar uses a circle option with an orange placeholder, and places 1 to 3 get medal
 * images while others show the number.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;

public class StudentClassRankAdapter extends XLBaseAdapter<Re_MagicRankingResult.UnitRankListBean, XLBaseViewHolder> {
    /**
     * Taken from the common provider and then given orange placeholders in the constructor, so it
     * is set up once for all rows.
     */
    private ImageOption mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();

    public StudentClassRankAdapter() {
        super(R.layout.item_app_center_student_rank);

        mImageOption.setErrorDrawableId(R.mipmap.avatar_round_square_orange);
        mImageOption.setLoadingDrawableId(R.mipmap.avatar_round_square_orange);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, Re_MagicRankingResult.UnitRankListBean item) {
        // The current user's row gets a highlight color and all other rows are set back to white,
        // so a reused row never keeps the highlight.
        if (LoginManager.getInstance().getUserId().equals(item.getUserId())) {
            holder.itemView.setBackgroundResource(R.color.color_ffe8ab);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
        }

        holder.setText(R.id.tv_total_score, item.getTScore());
        holder.setText(R.id.tv_name, item.getUserName());
        // The class column is hidden on every row of this list.
        holder.setVisibility(R.id.tv_class, View.GONE);


        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_header), item.getIcon(), mImageOption);

        ImageView iv_score = holder.getView(R.id.iv_score);
        switch (item.getSNo()) {
            case 1:
                holder.setVisibility(R.id.iv_score, View.VISIBLE);
                iv_score.setImageResource(R.mipmap.ranking_1);
                holder.setVisibility(R.id.tv_score, View.GONE);
                break;
            case 2:
                holder.setVisibility(R.id.iv_score, View.VISIBLE);
                iv_score.setImageResource(R.mipmap.ranking_2);
                holder.setVisibility(R.id.tv_score, View.GONE);
                break;
            case 3:
                holder.setVisibility(R.id.iv_score, View.VISIBLE);
                iv_score.setImageResource(R.mipmap.ranking_3);
                holder.setVisibility(R.id.tv_score, View.GONE);
                break;
            default:
                // Places other than 1 to 3 show as text, e.g. 12 shows "12", and the medal image
                // is hidden.
                holder.setVisibility(R.id.iv_score, View.GONE);
                holder.setVisibility(R.id.tv_score, View.VISIBLE);
                holder.setText(R.id.tv_score, "" + item.getSNo());
                break;
        }
    }
}
