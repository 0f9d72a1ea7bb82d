/*
 * Wires the fragment's loading indicator and recycler view fields to views found in the inflated
 * layout through Butter Knife's Finder, and clears them again on unbind. bind only creates an
 * InnerUnbinder, whose constructor does both lookups and then holds the target until unbind.
 */
package net.fenrezo.xuelets.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class ChallengeTeacherRankingFragment$$ViewBinder<T extends ChallengeTeacherRankingFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Simplest possible {@link Unbinder} implementation.
     */
    protected static class InnerUnbinder<T extends ChallengeTeacherRankingFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails if either id is missing from the source view or the
            // view has the wrong type; the quoted field name is used in that failure message.
            target.mLoadingIndicator = finder.findRequiredViewAsType(source, R.id.liv_challenge_studentRank, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.xrv_challenge_studentRank, "field 'mRecyclerView'", XRecyclerView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because the first one sets target to null below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mLoadingIndicator = null;
            target.mRecyclerView = null;

            this.target = null;
        }
    }
}
