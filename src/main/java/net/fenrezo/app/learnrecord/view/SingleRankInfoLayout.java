/*
 * A centred vertical pair of images, a rank level's icon above the image of its name, both set
 * from drawable resource ids passed to bindData.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import net.fenrezo.app.learnrecord.R;

public class SingleRankInfoLayout extends LinearLayout {
    private ImageView mIvIconRes;
    private ImageView mIvIconNameRes;

    public SingleRankInfoLayout(Context context) {
        super(context);
        initViews(context);
    }

    public SingleRankInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        // Orientation and centring are set in code before inflating, so the children go into a
        // centred column.
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.lr_single_rank_info_layout, this);
        mIvIconRes = (ImageView) findViewById(R.id.iv_singleRank_levelIcon);
        mIvIconNameRes = (ImageView) findViewById(R.id.iv_singleRank_levelName);
    }

    /**
     * Both images are replaced on every call: the first id goes to the level icon and the second
     * to the name image.
     */
    public void bindData(@DrawableRes int rankIvRes, @DrawableRes int nameIvRes) {
        mIvIconRes.setImageResource(rankIvRes);
        mIvIconNameRes.setImageResource(nameIvRes);
    }
}
