package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.MoreOrLessLayout;

/**
 * Assigns CircleItemView's bound fields from the inflated layout by id, and clears them again on
 * unbind.
 */
public class CircleItemView$$ViewBinder<T extends CircleItemView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleItemView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails if the id is absent or the view has another type. The
            // layout must contain all five ids.
            target.circleCommentItemView = finder.findRequiredViewAsType(source, R.id.civ_circle_comment, "field 'circleCommentItemView'", CircleCommentItemView.class);
            target.moreOrLessLayout = finder.findRequiredViewAsType(source, R.id.mol_circle, "field 'moreOrLessLayout'", MoreOrLessLayout.class);
            target.mContentContainer = finder.findRequiredViewAsType(source, R.id.fl_circle_contain, "field 'mContentContainer'", ViewGroup.class);
            target.mCircleLikeEvaluationView = finder.findRequiredViewAsType(source, R.id.cle_circle, "field 'mCircleLikeEvaluationView'", CircleLikeEvaluationView.class);
            target.mCircleTittleView = finder.findRequiredViewAsType(source, R.id.ctv_tittle, "field 'mCircleTittleView'", CircleTittleView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, since target is already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.circleCommentItemView = null;
            target.moreOrLessLayout = null;
            target.mContentContainer = null;
            target.mCircleLikeEvaluationView = null;
            target.mCircleTittleView = null;

            // A null target marks this binder as spent.
            this.target = null;
        }
    }
}
