package net.fenrezo.xuelets.ui.widget.custom.circle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;

/**
 * Assigns CircleLikeEvaluationView's likeTextView from the layout id ltv_circle_number, and clears
 * it on unbind.
 */
public class CircleLikeEvaluationView$$ViewBinder<T extends CircleLikeEvaluationView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleLikeEvaluationView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // This fails if ltv_circle_number is missing or is not a LikeTextView.
            target.likeTextView = finder.findRequiredViewAsType(source, R.id.ltv_circle_number, "field 'likeTextView'", LikeTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding twice throws, because target is cleared below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.likeTextView = null;

            this.target = null;
        }
    }
}
