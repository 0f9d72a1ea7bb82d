/*
 * Binds the two view fields of CircleMediaFragment to the views with the matching ids in the given
 * source, and clears them again on unbind. bind creates an InnerUnbinder, whose constructor does
 * the lookups and keeps the target; unbind nulls both fields and then the target, so a second
 * unbind call throws IllegalStateException.
 */
package net.fenrezo.xuelets.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleMediaFragment$$ViewBinder<T extends CircleMediaFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleMediaFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required, and the description string names the field so that a failed
            // lookup can report which field it was for.
            target.mXRecyclerView = finder.findRequiredViewAsType(source, R.id.rc_circle_act, "field 'mXRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.fr_circle_list_act, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target is nulled at the end of unbind, so this check is what rejects a repeated
            // unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mXRecyclerView = null;
            target.mLoadingIndicatorView = null;

            this.target = null;
        }
    }
}
