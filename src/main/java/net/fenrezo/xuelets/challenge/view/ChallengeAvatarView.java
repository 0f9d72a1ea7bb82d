/*
 * Shows a player's circular avatar above name and rank text in a vertical layout. Each constructor
 * takes the common circle-avatar image option before init, and init adds a 4 dp border to it.
 * bindData then loads the avatar URL with that bordered option.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeAvatarView extends LinearLayout {
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvRank;
    private ImageOption mImageOption;

    public ChallengeAvatarView(Context context) {
        super(context);
        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        init(context);
    }

    public ChallengeAvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        init(context);
    }

    public ChallengeAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_challenge_avatar, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name_avatar);
        mTvRank = (TextView) findViewById(R.id.tv_rank_avatar);

        // The return value of setBorderPX is stored back, so bindData uses the bordered option.
        mImageOption = mImageOption.setBorderPX(DisplayUtil.dip2px(4.0f));
    }

    public void bindData(String nameStr, String rankStr, String avatarUrl) {
        // Name and rank pass through CommonUtil.nonNullStr before display.
        mTvName.setText(CommonUtil.nonNullStr(nameStr));
        mTvRank.setText(CommonUtil.nonNullStr(rankStr));
        ImageManager.bindImage(mIvIcon, avatarUrl, mImageOption);
    }

    public void setRankVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the rank's space, so hiding it does not shift the name
        // or avatar.
        mTvRank.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
