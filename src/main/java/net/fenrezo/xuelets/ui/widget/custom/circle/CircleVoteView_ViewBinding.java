/*
 * Binds the single TextView of CircleVoteView by id and releases it on unbind.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import android.widget.TextView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleVoteView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleVoteView_ViewBinding implements Unbinder {
    private CircleVoteView target;

    /**
     * The view is both target and source, so its layout must exist before this call.
     */
    public CircleVoteView_ViewBinding(CircleVoteView target) {
        this(target, target);
    }

    public CircleVoteView_ViewBinding(CircleVoteView target, View source) {
        this.target = target;

        // A missing tv_vote_detail, or a view there that is not a TextView, throws
        // IllegalStateException.
        target.mTvVoteDetail = Utils.findRequiredViewAsType(source, R.id.tv_vote_detail, "field 'mTvVoteDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        CircleVoteView target = this.target;
        // Throws if unbind is called again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvVoteDetail = null;
    }
}
