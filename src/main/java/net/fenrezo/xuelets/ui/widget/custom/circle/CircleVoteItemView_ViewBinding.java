/*
 * Finds the one TextView of CircleVoteItemView by id and clears it on unbind.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import android.widget.TextView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleVoteItemView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleVoteItemView_ViewBinding implements Unbinder {
    private CircleVoteItemView target;

    /**
     * Searches the view's own children, so its layout must be inflated first.
     */
    public CircleVoteItemView_ViewBinding(CircleVoteItemView target) {
        this(target, target);
    }

    public CircleVoteItemView_ViewBinding(CircleVoteItemView target, View source) {
        this.target = target;

        // Throws IllegalStateException if tv_vote_count is missing or does not hold a TextView.
        target.tvVoteCount = Utils.findRequiredViewAsType(source, R.id.tv_vote_count, "field 'tvVoteCount'", TextView.class);
    }

    @Override
    public void unbind() {
        CircleVoteItemView target = this.target;
        // A second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVoteCount = null;
    }
}
