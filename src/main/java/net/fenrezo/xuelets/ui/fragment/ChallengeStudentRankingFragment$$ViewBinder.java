/*
 * Binds the two views that the ranking fragment's list screen needs. bind returns an unbinder that
 * finds the recycler view and the loading indicator by id in source and stores them on target's
 * fields. unbind sets both fields to null and drops target, so a second unbind throws
 * IllegalStateException.
 */
package net.fenrezo.xuelets.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class ChallengeStudentRankingFragment$$ViewBinder<T extends ChallengeStudentRankingFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new ChallengeStudentRankingFragment$$ViewBinder.InnerUnbinder<>(target, finder, source);
    }


    protected static class InnerUnbinder<T extends ChallengeStudentRankingFragment> implements Unbinder {

        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails when the id is absent or the view has another type, and
            // the quoted field text goes into that error message.
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.xrv_challenge_studentRank, "field 'mRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicator = finder.findRequiredViewAsType(source, R.id.liv_challenge_studentRank, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
        }


        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.mRecyclerView = null;
                target.mLoadingIndicator = null;

                // Clearing target here is what makes a repeated unbind reach the exception branch
                // above.
                this.target = null;
            }
        }
    }
}
