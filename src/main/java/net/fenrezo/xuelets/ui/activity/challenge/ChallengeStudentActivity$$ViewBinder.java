/*
 * Butter Knife view binding for ChallengeStudentActivity. bind returns an InnerUnbinder whose
 * constructor finds the recycler view and the loading indicator in source by id and stores them in
 * the activity's fields. unbind later clears those fields. The unbinder keeps the target until
 * unbind runs.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;

public class ChallengeStudentActivity$$ViewBinder<T extends ChallengeStudentActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChallengeStudentActivity> implements Unbinder {
        protected T target;
        protected InnerUnbinder(T t , Finder finder,Object source) {
            this.target = t;
            // findRequiredViewAsType throws if either id is absent from source or has another
            // type, so a layout without both views fails at bind time.
            t.mRecyclerView = finder.findRequiredViewAsType(source, R.id.rv_challenge_student, "field 'mRecyclerView'", XRecyclerView.class);
            t.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.liv_challenge_student, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
        }
        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding works only once: the first call nulls target, so any later call reaches
            // this throw.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mRecyclerView = null;
            target.mLoadingIndicatorView = null;
            this.target = null;
        }
    }
}
