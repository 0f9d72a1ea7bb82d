/*
 * Shows a class ranking in a RecyclerView built on EfficientRecyclerAdapter, mapping each view
 * type to a layout and a holder class. A list of exactly one entry with no user id is treated as
 * the empty state and drawn with the blank layout; every other entry gets a rank row. Rank rows
 * highlight the logged-in student, show score and name, and draw an avatar either from a URL or
 * from a locally cropped default. They take their rank from the bind position, so the list must
 * already be in rank order.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.core.image.ImageTools;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class StudentClassRankAdapter extends EfficientRecyclerAdapter<Re_MagicRankingResult.UnitRankListBean> {
    /**
     * getItemViewType returns one of these values, and getLayoutResId and getViewHolderClass map
     * them to a layout and holder. Any other value falls back to the blank pair.
     */
    private static final int STUDENT_RANK_TYPE = 1;
    private static final int EMPTY_VIEW_TYPE = 0;

    public StudentClassRankAdapter(List<Re_MagicRankingResult.UnitRankListBean> unitRankListBeanList) {
        super(unitRankListBeanList);
    }


    @Override
    public int getLayoutResId(int viewType) {
        switch (viewType) {
            case STUDENT_RANK_TYPE:
                return R.layout.item_app_center_student_rank;
            default:
                return R.layout.item_blank;
        }
    }


    @Override
    public Class<? extends EfficientViewHolder<? extends Re_MagicRankingResult.UnitRankListBean>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case STUDENT_RANK_TYPE:
                return StudentRankHolder.class;
            default:
                return BlankHolder.class;
        }
    }


    @Override
    public int getItemViewType(int position) {

        // Example: a list holding one bean whose user id is empty or null yields type 0 and the
        // 暂无数据 row. A single real student, or any list of two or more entries, yields type 1.
        return size() == 1 && TextUtils.isEmpty(get(position).getUserId()) ?
                EMPTY_VIEW_TYPE : STUDENT_RANK_TYPE;

    }

    /**
     * Not static because it reads the adapter's mImageSize when cropping the default avatar.
     */
    public class StudentRankHolder extends EfficientViewHolder<Re_MagicRankingResult.UnitRankListBean> {
        ImageView mAvatarImageView;

        public StudentRankHolder(View itemView) {
            super(itemView);

            mAvatarImageView = (ImageView) findViewByIdEfficient(R.id.iv_header);
        }

        @Override
        protected void updateView(Context context, Re_MagicRankingResult.UnitRankListBean magicRank) {

            // Both branches set the background, so a recycled row that highlighted the logged-in
            // student is reset to white.
            if (XLLoginHelper.getInstance().getUserId().equals(magicRank.getUserId())) {
                getView().setBackgroundResource(R.color.color_ffe8ab);    //登录学生
            } else {
                getView().setBackgroundResource(R.color.white);
            }

            setText(R.id.tv_total_score, magicRank.getTScore());
            setText(R.id.tv_name, magicRank.getUserName());
            // The class label is always hidden in this list.
            setVisible(R.id.tv_class, false);
            if (!TextUtils.isEmpty(magicRank.getIcon())) {
                ImageManager.bindImage(mAvatarImageView, magicRank.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            } else {
                // With no icon, the bundled default avatar is cropped to a circle of side
                // mImageSize so it matches the circular style used for loaded avatars.
                Bitmap avatarBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.avatar_blue)).getBitmap();
                Bitmap circleAvatarBitmap = ImageTools.cropCircle(avatarBitmap, mImageSize);
                mAvatarImageView.setImageBitmap(circleAvatarBitmap);
            }

            //排名并无服务器返回的数据，而是本地赋值.
            switch (getLastBindPosition() + 1) {
                // The rank shown is the bind position plus one. Ranks 1 to 3 get medal images
                // and any other rank is written as text, so position 6 shows "7".
                case 1:
                    setVisible(R.id.iv_score, true);
                    setImageResource(R.id.iv_score, R.mipmap.ranking_1);
                    setVisible(R.id.tv_score, false);
                    break;
                case 2:
                    setVisible(R.id.iv_score, true);
                    setImageResource(R.id.iv_score, R.mipmap.ranking_2);
                    setVisible(R.id.tv_score, false);
                    break;
                case 3:
                    setVisible(R.id.iv_score, true);
                    setImageResource(R.id.iv_score, R.mipmap.ranking_3);
                    setVisible(R.id.tv_score, false);
                    break;
                default:
                    setVisible(R.id.iv_score, false);
                    setVisible(R.id.tv_score, true);
                    setText(R.id.tv_score, (getLastBindPosition() + 1) + "");
                    break;
            }
        }
    }

    public static class BlankHolder extends EfficientViewHolder<Re_MagicRankingResult.UnitRankListBean> {
        public BlankHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, Re_MagicRankingResult.UnitRankListBean dataSource) {
            setText(R.id.tv, "暂无数据");
        }
    }

    /**
     * Side length for the cropped default avatar, computed once per adapter instance from
     * DisplayUtil.dip2px(24).
     */
    private int mImageSize = DisplayUtil.dip2px(24);
}
