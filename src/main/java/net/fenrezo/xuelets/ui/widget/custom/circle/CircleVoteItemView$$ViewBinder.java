package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

@SuppressWarnings("unchecked")
public class CircleVoteItemView$$ViewBinder<T extends CircleVoteItemView> implements c<T> {
    @Override
    public Unbinder bind(final b finder, final T target, Object source) {
        return new InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleVoteItemView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;
            target.tvVoteCount = finder.a((Object) source, R.id.tv_vote_count, "field 'tvVoteCount'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tvVoteCount = null;

            this.target = null;
        }

    }
}
