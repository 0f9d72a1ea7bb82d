package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

public class CircleActivityView$$ViewBinder<T extends CircleActivityView> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleActivityView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(final T target, b finder, Object source) {

            this.target = target;

            // Each id and type here must match the @BindView annotation on the same field.
            target.mTvTopic = finder.a(source, R.id.tv_act_topic,
                    "field 'mTvTopic'", TextView.class);
            target.mTvTime = finder.a(source, R.id.tv_act_time,
                    "field 'mTvTime'", TextView.class);
            target.mTvAddress = finder.a(source, R.id.tv_act_address,
                    "field 'mTvAddress'", TextView.class);
            target.mTvJoin = finder.a(source, R.id.tv_act_join,
                    "field 'mTvJoin'", TextView.class);
            target.mTvCheck = finder.a(source, R.id.tv_check_detail,
                    "field 'mTvCheck'", TextView.class);
            target.mImageView = finder.a(source, R.id.iv_act,
                    "field 'mImageView'", ImageView.class);

        }

        /**
         * Clears every bound field. A second call throws IllegalStateException because target is
         * already null.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvTopic = null;
            target.mTvTime = null;
            target.mTvAddress = null;
            target.mTvJoin = null;
            target.mTvCheck = null;
            target.mImageView = null;

            this.target = null;
        }
    }
}
