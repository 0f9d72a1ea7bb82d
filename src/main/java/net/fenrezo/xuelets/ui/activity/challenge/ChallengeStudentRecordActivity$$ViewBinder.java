/*
 * Binds three required views of the record activity into its fields by id when bind is called, and
 * sets them back to null on unbind. The inner unbinder holds the target between the two calls, so
 * a second unbind finds it null and throws.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;

public class ChallengeStudentRecordActivity$$ViewBinder<T extends ChallengeStudentRecordActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChallengeStudentRecordActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails if the id is missing or the view is of another type,
            // and the quoted field name is used in that failure message.
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.rv_challenge_record, "field 'mRecyclerView'", XRecyclerView.class);
            target.mXLActionbarLayout = finder.findRequiredViewAsType(source, R.id.xlab_challenge_record, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
            target.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.liv_challenge_record, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The first unbind nulls the target below, so any later unbind ends here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mRecyclerView = null;
            target.mXLActionbarLayout = null;
            target.mLoadingIndicatorView = null;

            // Clearing the reference lets the unbinder no longer hold the activity after
            // unbinding.
            this.target = null;
        }
    }
}
