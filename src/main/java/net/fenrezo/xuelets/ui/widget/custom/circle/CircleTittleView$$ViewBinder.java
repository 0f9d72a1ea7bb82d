package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;

/**
 * Assigns CircleTittleView's five bound fields from the layout by id, and clears them on unbind.
 */
public class CircleTittleView$$ViewBinder<T extends CircleTittleView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleTittleView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup fails if the id is absent or the view is not of the given type, so
            // circle_tittle must define all five.
            target.mTextView = finder.findRequiredViewAsType(source, R.id.tv_circle_count, "field 'mTextView'", TextView.class);
            target.mRelativeLayout = finder.findRequiredViewAsType(source, R.id.rl_circle_count, "field 'mRelativeLayout'", RelativeLayout.class);
            target.mIvTop = finder.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTop'", ImageView.class);
            target.mHeadImageView = finder.findRequiredViewAsType(source, R.id.iv_circle_head, "field 'mHeadImageView'", ImageView.class);
            target.tvDuty = finder.findRequiredViewAsType(source, R.id.tv_circle_class, "field 'tvDuty'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, since target is already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTextView = null;
            target.mRelativeLayout = null;
            target.mIvTop = null;
            target.mHeadImageView = null;
            target.tvDuty = null;

            // A null target marks this binder as unbound.
            this.target = null;
        }
    }
}
