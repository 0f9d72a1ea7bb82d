/*
 * Collects five parts of CircleItemView by id and drops them on unbind. Among them are the widgets
 * CircleCommentItemView, CircleLikeEvaluationView and CircleTittleView from the same package.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import android.view.ViewGroup;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.MoreOrLessLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleItemView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleItemView_ViewBinding implements Unbinder {
    private CircleItemView target;

    /**
     * The item view is both target and search root, so its layout must be inflated first.
     */
    public CircleItemView_ViewBinding(CircleItemView target) {
        this(target, target);
    }

    public CircleItemView_ViewBinding(CircleItemView target, View source) {
        this.target = target;

        // Each nested widget is cast to its own class; a mismatched class at its id throws
        // IllegalStateException.
        target.circleCommentItemView = Utils.findRequiredViewAsType(source, R.id.civ_circle_comment, "field 'circleCommentItemView'", CircleCommentItemView.class);
        target.moreOrLessLayout = Utils.findRequiredViewAsType(source, R.id.mol_circle, "field 'moreOrLessLayout'", MoreOrLessLayout.class);
        // Typed only as ViewGroup, so any container class at fl_circle_contain passes the cast.
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.fl_circle_contain, "field 'mContentContainer'", ViewGroup.class);
        target.mCircleLikeEvaluationView = Utils.findRequiredViewAsType(source, R.id.cle_circle, "field 'mCircleLikeEvaluationView'", CircleLikeEvaluationView.class);
        target.mCircleTittleView = Utils.findRequiredViewAsType(source, R.id.ctv_tittle, "field 'mCircleTittleView'", CircleTittleView.class);
    }

    @Override
    public void unbind() {
        CircleItemView target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circleCommentItemView = null;
        target.moreOrLessLayout = null;
        target.mContentContainer = null;
        target.mCircleLikeEvaluationView = null;
        target.mCircleTittleView = null;
    }
}
