package net.fenrezo.xuelets.ui.fragment;

import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleClassMemberTeacherFragment$$ViewBinder<T extends CircleClassMemberTeacherFragment>
        implements c<T> {
    @Override
    public Unbinder bind(b finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleClassMemberTeacherFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;

            target.mGridView = finder.a(source, R.id.gv_circle_class_member_teacher, "field 'mGridView'", GridView.class);
            target.mLoadingIndicator = finder.a(source, R.id.loading_indicator_circle_class_member_teacher, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
        }

        /**
         * Clears both view fields and the target. Calling unbind a second time throws
         * IllegalStateException.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mGridView = null;
            target.mLoadingIndicator = null;

            this.target = null;
        }
    }
}
