/*
 * Binds three ChallengeRankItemView children of ChallengeRankView by id and releases all three on
 * unbind, which may run once.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.view.View;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ChallengeRankView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class ChallengeRankView_ViewBinding implements Unbinder {
    private ChallengeRankView target;

    /**
     * Target doubles as the source, so the three items must already sit under the view.
     */
    public ChallengeRankView_ViewBinding(ChallengeRankView target) {
        this(target, target);
    }

    public ChallengeRankView_ViewBinding(ChallengeRankView target, View source) {
        this.target = target;

        // Each id must resolve to a ChallengeRankItemView; another view class at that id throws
        // IllegalStateException carrying this field's description.
        target.mRankItemView1 = Utils.findRequiredViewAsType(source, R.id.rl_challenge_1, "field 'mRankItemView1'", ChallengeRankItemView.class);
        target.mRankItemView2 = Utils.findRequiredViewAsType(source, R.id.rl_challenge_2, "field 'mRankItemView2'", ChallengeRankItemView.class);
        target.mRankItemView3 = Utils.findRequiredViewAsType(source, R.id.rl_challenge_3, "field 'mRankItemView3'", ChallengeRankItemView.class);
    }

    @Override
    public void unbind() {
        ChallengeRankView target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRankItemView1 = null;
        target.mRankItemView2 = null;
        target.mRankItemView3 = null;
    }
}
