/*
 * Fills ten view fields of ChallengeAgainstView by searching a source view for fixed ids, and sets
 * the same ten back to null on unbind. The constructor must run once the layout holding these ids
 * is in the tree. unbind may run only once per binding.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ChallengeAgainstView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class ChallengeAgainstView_ViewBinding implements Unbinder {
    /**
     * Holds the view only between construction and unbind; once it is null, the binding is spent.
     */
    private ChallengeAgainstView target;

    /**
     * Uses the view itself as the search root, so its children must already be inflated into it
     * when this runs.
     */
    public ChallengeAgainstView_ViewBinding(ChallengeAgainstView target) {
        this(target, target);
    }

    /**
     * Each typed lookup throws IllegalStateException when its id is absent under source or the
     * view there has another class; the message names the field through the description string
     * passed with it.
     */
    public ChallengeAgainstView_ViewBinding(ChallengeAgainstView target, View source) {
        this.target = target;

        target.mRlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left_against, "field 'mRlLeft'", RelativeLayout.class);
        target.mIvLeftHead = Utils.findRequiredViewAsType(source, R.id.iv_left_head_against, "field 'mIvLeftHead'", ImageView.class);
        target.mIvLeftAchieve = Utils.findRequiredViewAsType(source, R.id.iv_left_achieve_against, "field 'mIvLeftAchieve'", ImageView.class);
        target.mTvLeftName = Utils.findRequiredViewAsType(source, R.id.tv_left_name_against, "field 'mTvLeftName'", TextView.class);
        target.mRlRight = Utils.findRequiredViewAsType(source, R.id.rl_right_against, "field 'mRlRight'", RelativeLayout.class);
        target.mIvRightHead = Utils.findRequiredViewAsType(source, R.id.iv_right_head_against, "field 'mIvRightHead'", ImageView.class);
        target.mIvRightAchieve = Utils.findRequiredViewAsType(source, R.id.iv_right_achieve_against, "field 'mIvRightAchieve'", ImageView.class);
        target.mTvRightName = Utils.findRequiredViewAsType(source, R.id.tv_right_name_against, "field 'mTvRightName'", TextView.class);
        // A plain lookup with no cast, so mLine accepts whatever View class the layout puts at
        // this id.
        target.mLine = Utils.findRequiredView(source, R.id.line_against, "field 'mLine'");
        target.mIvTrophy = Utils.findRequiredViewAsType(source, R.id.iv_trophy_against, "field 'mIvTrophy'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChallengeAgainstView target = this.target;
        // A second unbind fails here instead of clearing an already released view again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlLeft = null;
        target.mIvLeftHead = null;
        target.mIvLeftAchieve = null;
        target.mTvLeftName = null;
        target.mRlRight = null;
        target.mIvRightHead = null;
        target.mIvRightAchieve = null;
        target.mTvRightName = null;
        target.mLine = null;
        target.mIvTrophy = null;
    }
}
