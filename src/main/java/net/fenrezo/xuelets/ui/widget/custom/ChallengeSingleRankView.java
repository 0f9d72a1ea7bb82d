/*
 * Shows one leaderboard row with a head image, a name, a score, a rank line and a fixed
 * description, filled from either a student's ranking entry or a class's ranking entry. The
 * constructor inflates the row layout into this view and binds the child views, so bindData can be
 * called at any time after construction.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeSingleRankView extends RelativeLayout {
    @BindView(R.id.iv_head_challenge_singleRank)
    ImageView mIvHead;
    @BindView(R.id.tv_score_challenge_singleRank)
    TextView mTvScore;
    @BindView(R.id.tv_name_challenge_singleRank)
    TextView mTvName;
    @BindView(R.id.tv_self_rank_challenge_singleRank)
    TextView mTvRank;
    @BindView(R.id.tv_description_challenge_singleRank)
    TextView mTvDescription;

    public ChallengeSingleRankView(Context context) {
        this(context, null);
    }

    public ChallengeSingleRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeSingleRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come before ButterKnife.bind, because bind finds the annotated views by
        // id among the children this inflate call has just added.
        View.inflate(context, R.layout.item_challenge_rank_single, this);
        ButterKnife.bind(this);

        setBackgroundColor(Color.WHITE);
    }

    /**
     * The branch is chosen by the runtime type of the argument, and any other type or null leaves
     * every view as it was. The rank goes through "第%s名", so a rank of 3 is shown as 第3名. In both
     * branches the head image is loaded with the circular avatar option, from the student's icon
     * or from the class's top student's icon.
     */
    public void bindData(Object object) {
        if (object instanceof RE_StudentRank.StuStatisticsListBean) {
            RE_StudentRank.StuStatisticsListBean bean = (RE_StudentRank.StuStatisticsListBean) object;
            mTvName.setText(bean.getStudentName());
            mTvScore.setText(bean.getScore());

            mTvDescription.setText("个人排名实时更新");
            mTvRank.setText(String.format("第%s名", bean.getRank()));
            ImageManager.bindImage(mIvHead, bean.getStudentIcon(),
                    ImageManager.getCommonProvider().getCircleAvatarOption());
        } else if (object instanceof RE_ClassRank.ClassStatisticsListBean) {
            RE_ClassRank.ClassStatisticsListBean bean = (RE_ClassRank.ClassStatisticsListBean) object;
            mTvName.setText(bean.getClassName());
            mTvScore.setText(bean.getTotalScore());

            mTvDescription.setText("班级排名每日更新");
            mTvRank.setText(String.format("第%s名", bean.getClassRank()));
            ImageManager.bindImage(mIvHead, bean.getTopStuIcon(),
                    ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }
}
