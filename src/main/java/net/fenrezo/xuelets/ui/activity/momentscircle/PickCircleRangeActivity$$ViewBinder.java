package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.a_2;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;

/**
 * Binds titleRightText and mRecyclerView, plus the commit and close clicks.
 */
public class PickCircleRangeActivity$$ViewBinder<T extends PickCircleRangeActivity> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PickCircleRangeActivity> implements Unbinder {
        protected T target;

        private View view2131690884;

        private View view2131690541;

        protected InnerUnbinder(final T target, b finder, Object source) {
            this.target = target;

            View view;
            // title_right_text is both the count label and the commit button, so it is looked up
            // once for the field and the click.
            view = finder.a(source, R.id.title_right_text, "field 'titleRightText' and method 'onCommit'");
            target.titleRightText = (TextView) finder.a(view, R.id.title_right_text, "field 'titleRightText'");
            view2131690884 = view;
            view.setOnClickListener(new a_2() {
                @Override
                public void doClick(View p0) {
                    target.onCommit();
                }
            });
            target.mRecyclerView = finder.a(source, R.id.rv_pick_circle_range, "field 'mRecyclerView'", XRecyclerView.class);
            view = finder.a(source, R.id.title_left_image, "method 'close'");
            view2131690541 = view;
            view.setOnClickListener(new a_2() {
                @Override
                public void doClick(View p0) {
                    target.close();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Each bind can be unbound only once; a second call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.titleRightText = null;
            target.mRecyclerView = null;

            // Listeners and references are dropped so the views no longer hold the target.
            view2131690884.setOnClickListener(null);
            view2131690884 = null;
            view2131690541.setOnClickListener(null);
            view2131690541 = null;

            this.target = null;
        }
    }
}
