/*
 * One row of a ranking list: the rank as a medal image for the top three or as a number otherwise,
 * an online dot, an avatar, a name and an experience value. init inflates the row and caches its
 * views. bindData fills them from a RankUserDTO and highlights the row when its userId equals the
 * logged-in user's id from LoginManager. changeRank is public, so the rank display can also be
 * updated on its own.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;

public class RankUserItemLayout extends LinearLayout {

    /**
     * Light background for the signed-in user's own row; every other row gets white.
     */
    public static final int SELF_SELECT_COLOR = 0xfff5fbff;


    private ImageView mImgRankNum;
    private TextView mTvRankNum;
    private View mVwOnLineStatus;
    private ImageView mIvUserHead;
    private TextView mTvRankName;
    private TextView mTvExp;

    public RankUserItemLayout(Context context) {
        super(context);
        init(context);
    }

    public RankUserItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Blue text on the user's own row, near-black on everyone else's.
     */
    private void changeColor(TextView tv, boolean selfSelect) {
        tv.setTextColor(selfSelect ? 0xff2a8df1 : 0xff1f2021);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.lr_rank_user_item_layout, this);

        mImgRankNum = findViewById(R.id.iv_ranking_num);
        mTvRankNum = findViewById(R.id.tv_ranking_num);
        mVwOnLineStatus = findViewById(R.id.vw_ranking_onLineStatus);
        mIvUserHead = findViewById(R.id.iv_ranking_head);
        mTvRankName = findViewById(R.id.tv_ranking_name);
        mTvExp = findViewById(R.id.tv_ranking_exp_num);
    }

    public void bindData(M_RaceRankInfo.RankUserDTO rankUserDTO) {
        changeRank(rankUserDTO.rank);
        // 0:离线,1:在线
        mVwOnLineStatus.setVisibility(CommonUtil.isOne(rankUserDTO.online) ? VISIBLE : GONE);
        ImageManager.bindImage(mIvUserHead, rankUserDTO.icon);
        mTvRankName.setText(rankUserDTO.name);
        // Concatenating with an empty string turns the number into text; passing an int straight
        // to setText would be read as a string resource id.
        mTvExp.setText("" + rankUserDTO.experienceValue);

        // TextUtils.equals compares the two ids by content and also returns true when both are
        // null.
        boolean selfSelect = TextUtils.equals(LoginManager.getInstance().getUserId(), rankUserDTO.userId);
        setBackgroundColor(selfSelect ? SELF_SELECT_COLOR : 0xffffffff);
        changeColor(mTvRankName, selfSelect);
        changeColor(mTvRankNum, selfSelect);
        changeColor(mTvExp, selfSelect);
    }

    public void changeRank(int rank) {
        // Ranks 1 and 2 get their own medal, and any other rank of 3 or below, including 0 or a
        // negative value, gets the third medal image. Example: rank 2 hides the number and shows
        // lr_ic_rank_list_2, while rank 7 hides the image and shows the text 7.
        if (rank <= 3) {
            mTvRankNum.setVisibility(GONE);
            mImgRankNum.setVisibility(VISIBLE);
            int resId;
            if (rank == 1) {
                resId = R.mipmap.lr_ic_rank_list_1;
            } else if (rank == 2) {
                resId = R.mipmap.lr_ic_rank_list_2;
            } else {
                resId = R.mipmap.lr_ic_rank_list_3;
            }
            mImgRankNum.setImageResource(resId);
        } else {
            mTvRankNum.setVisibility(VISIBLE);
            mImgRankNum.setVisibility(GONE);
            mTvRankNum.setText("" + rank);
        }
    }

}
