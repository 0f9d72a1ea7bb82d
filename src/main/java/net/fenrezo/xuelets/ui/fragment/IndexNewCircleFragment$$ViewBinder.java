package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.a_2;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class IndexNewCircleFragment$$ViewBinder<T extends IndexNewCircleFragment> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends IndexNewCircleFragment> implements Unbinder {
        protected T target;
        private View actionSelectView;

        protected InnerUnbinder(final T target, b finder, Object source) {
            this.target = target;

            target.mXRecyclerView = (XRecyclerView) finder.a(source, R.id.xrc_circle, "field 'mXRecyclerView'", XRecyclerView.class);
            target.mLoadingIndicatorView = (LoadingIndicatorView) finder.a(source, R.id.liv_circle_list, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
            // The button is kept in a field so unbind can remove its click listener.
            View actionSelectView_2 = finder.a(source, R.id.bt_action_select, "field 'mImageView' and method 'turnToPostMediaActivity'");
            target.mImageView = (ImageView) finder.a(actionSelectView_2, R.id.bt_action_select, "field 'mImageView'");
            this.actionSelectView = actionSelectView_2;
            actionSelectView_2.setOnClickListener(new a_2() {
                @Override
                public void doClick(View view) {
                    target.turnToPostMediaActivity();
                }
            });
        }


        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding twice throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // After this, the fragment's view fields are null, which is why delayed work checks
            // mXRecyclerView.
            target.mXRecyclerView = null;
            target.mLoadingIndicatorView = null;
            target.mImageView = null;

            this.actionSelectView.setOnClickListener(null);
            this.actionSelectView = null;

            this.target = null;
        }
    }
}
