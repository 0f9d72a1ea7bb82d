/*
 * Pulls six children of ChallengeRankItemView out of a source view by id at construction and drops
 * the references again on unbind. The constructor must run once the item's layout exists, and
 * unbind works only once.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ChallengeRankItemView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class ChallengeRankItemView_ViewBinding implements Unbinder {
    private ChallengeRankItemView target;

    /**
     * The view is both target and search root, so the ids are looked up among its own descendants.
     */
    public ChallengeRankItemView_ViewBinding(ChallengeRankItemView target) {
        this(target, target);
    }

    public ChallengeRankItemView_ViewBinding(ChallengeRankItemView target, View source) {
        this.target = target;

        // The head is cast to CircleImageView; a layout that places a different view class at this
        // id makes the constructor throw IllegalStateException.
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_challenge_head, "field 'mIvHead'", CircleImageView.class);
        target.mIvRank = Utils.findRequiredViewAsType(source, R.id.iv_challenge_rank, "field 'mIvRank'", ImageView.class);
        target.mTvClass = Utils.findRequiredViewAsType(source, R.id.tv_challenge_class, "field 'mTvClass'", TextView.class);
        target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tv_challenge_school, "field 'mTvSchool'", TextView.class);
        target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_challenge_score, "field 'mTvScore'", TextView.class);
        target.mIvScore = Utils.findRequiredViewAsType(source, R.id.iv_challenge_score, "field 'mIvScore'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChallengeRankItemView target = this.target;
        // Guards against a repeated unbind, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvHead = null;
        target.mIvRank = null;
        target.mTvClass = null;
        target.mTvSchool = null;
        target.mTvScore = null;
        target.mIvScore = null;
    }
}
