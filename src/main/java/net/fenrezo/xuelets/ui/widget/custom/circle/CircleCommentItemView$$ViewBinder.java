package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.ui.widget.custom.MoreOrLessLayout;

public class CircleCommentItemView$$ViewBinder<T extends CircleCommentItemView> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleCommentItemView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(final T target, b finder, Object source) {

            this.target = target;

            // Ids and types must match the annotations on the fields. tv_comment_name is not bound
            // here; bindData looks it up by id on every call.
            target.tvTime = finder.a(source, R.id.tv_comment_time,
                    "field 'tvTime'", TextView.class);
            target.tvDuty = finder.a(source, R.id.tv_comment_duty,
                    "field 'tvDuty'", TextView.class);
            target.moreOrLessLayout = finder.a(source, R.id.mol_circle_comment,
                    "field 'moreOrLessLayout'", MoreOrLessLayout.class);
            target.mLikeTextView = finder.a(source, R.id.ltv_circle,
                    "field 'mLikeTextView'", LikeTextView.class);
            target.mHeadImageView = finder.a(source, R.id.iv_comment_head,
                    "field 'mHeadImageView'", ImageView.class);
        }

        /**
         * Clears every bound field. A second call throws IllegalStateException because target is
         * already null.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tvTime = null;
            target.tvDuty = null;
            target.moreOrLessLayout = null;
            target.mLikeTextView = null;
            target.mHeadImageView = null;

            this.target = null;
        }
    }
}
