package net.fenrezo.xuelets.ui.fragment;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleClassMemberStudentFragment$$ViewBinder<T extends CircleClassMemberStudentFragment>
        implements c<T> {
    @Override
    public Unbinder bind(b finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleClassMemberStudentFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;

            target.mLoadingIndicator = finder.a(source, R.id.loading_indicator_circle_class_member_student, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
            target.mListView = finder.a(source, R.id.lv_circle_class_member_student, "field 'mListView'", ListView.class);
        }

        /**
         * Clears both view fields and the target. Calling unbind a second time throws
         * IllegalStateException.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mLoadingIndicator = null;
            target.mListView = null;

            this.target = null;
        }
    }
}
