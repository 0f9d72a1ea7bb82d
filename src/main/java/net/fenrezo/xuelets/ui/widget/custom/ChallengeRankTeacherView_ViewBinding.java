/*
 * Finds ChallengeRankTeacherView's two text views by id when constructed and clears both fields on
 * unbind, which throws if repeated.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.view.View;
import android.widget.TextView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds ChallengeRankTeacherView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class ChallengeRankTeacherView_ViewBinding implements Unbinder {
    private ChallengeRankTeacherView target;

    /**
     * Searches the view's own subtree, so its layout must be inflated before this runs.
     */
    public ChallengeRankTeacherView_ViewBinding(ChallengeRankTeacherView target) {
        this(target, target);
    }

    public ChallengeRankTeacherView_ViewBinding(ChallengeRankTeacherView target, View source) {
        this.target = target;

        // Either lookup throws IllegalStateException if its id is missing or does not hold a
        // TextView.
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
        target.tvRankDesc = Utils.findRequiredViewAsType(source, R.id.tv_rank_desc, "field 'tvRankDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        ChallengeRankTeacherView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second call hits the guard above.
        this.target = null;

        target.tvRank = null;
        target.tvRankDesc = null;
    }
}
