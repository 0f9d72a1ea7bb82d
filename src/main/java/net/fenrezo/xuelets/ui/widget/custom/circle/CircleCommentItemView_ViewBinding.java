/*
 * Wires five children of CircleCommentItemView from a source view by id, including a
 * MoreOrLessLayout and a LikeTextView, and releases them on unbind.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.ui.widget.custom.MoreOrLessLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleCommentItemView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleCommentItemView_ViewBinding implements Unbinder {
    private CircleCommentItemView target;

    /**
     * Uses the item view as its own search root, so its children must exist before this call.
     */
    public CircleCommentItemView_ViewBinding(CircleCommentItemView target) {
        this(target, target);
    }

    public CircleCommentItemView_ViewBinding(CircleCommentItemView target, View source) {
        // Stored so that unbind can reach the same view.
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvTime'", TextView.class);
        target.tvDuty = Utils.findRequiredViewAsType(source, R.id.tv_comment_duty, "field 'tvDuty'", TextView.class);
        // This lookup and the next cast to app widget classes; a layout with other classes at
        // these ids throws IllegalStateException naming the field.
        target.moreOrLessLayout = Utils.findRequiredViewAsType(source, R.id.mol_circle_comment, "field 'moreOrLessLayout'", MoreOrLessLayout.class);
        target.mLikeTextView = Utils.findRequiredViewAsType(source, R.id.ltv_circle, "field 'mLikeTextView'", LikeTextView.class);
        target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.iv_comment_head, "field 'mHeadImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        CircleCommentItemView target = this.target;
        // A second unbind on the same binding throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvDuty = null;
        target.moreOrLessLayout = null;
        target.mLikeTextView = null;
        target.mHeadImageView = null;
    }
}
