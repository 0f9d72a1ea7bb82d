/*
 * Looks up five children of ChallengeSingleRankView, one image and four text views, by id at
 * construction and sets them to null on unbind. unbind works once per binding.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ChallengeSingleRankView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class ChallengeSingleRankView_ViewBinding implements Unbinder {
    private ChallengeSingleRankView target;

    /**
     * Delegates with the view as its own search root, so call it only after the view's layout is
     * attached.
     */
    public ChallengeSingleRankView_ViewBinding(ChallengeSingleRankView target) {
        this(target, target);
    }

    /**
     * Source may differ from target, so the fields can be filled from any view that contains these
     * ids.
     */
    public ChallengeSingleRankView_ViewBinding(ChallengeSingleRankView target, View source) {
        this.target = target;

        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_challenge_singleRank, "field 'mIvHead'", ImageView.class);
        target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score_challenge_singleRank, "field 'mTvScore'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_challenge_singleRank, "field 'mTvName'", TextView.class);
        target.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_self_rank_challenge_singleRank, "field 'mTvRank'", TextView.class);
        target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description_challenge_singleRank, "field 'mTvDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        ChallengeSingleRankView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw at the guard above.
        this.target = null;

        target.mIvHead = null;
        target.mTvScore = null;
        target.mTvName = null;
        target.mTvRank = null;
        target.mTvDescription = null;
    }
}
