package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;

/**
 * Binder for CircleImageVideoView's tape view and grid. bind returns an unbinder that keeps the
 * target until unbind.
 */
public class CircleImageVideoView$$ViewBinder<T extends CircleImageVideoView> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleImageVideoView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(final T target, b finder, Object source) {

            this.target = target;

            // Ids and types must match the @BindView annotations on the same fields.
            target.mTapePlayView = finder.a(source, R.id.tpv_circle,
                    "field 'mTapePlayView'", TapePlayView.class);
            target.mRecyclerView = finder.a(source, R.id.rc_circle_resource,
                    "field 'mRecyclerView'", RecyclerView.class);
        }

        /**
         * Nulls both fields. Calling this again throws IllegalStateException.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTapePlayView = null;
            target.mRecyclerView = null;

            this.target = null;
        }
    }
}
