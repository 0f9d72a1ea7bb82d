package net.fenrezo.xuelets.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

/**
 * Fills the five ViewHolder fields from the item view, matched by R.id.
 */
public class CircleActAuditAdapter$ViewHolder$$ViewBinder<T extends CircleActAuditAdapter.ViewHolder> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleActAuditAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;

            target.mIvIcon = finder.a(source, R.id.iv_icon_circle_act_audit, "field 'mIvIcon'", ImageView.class);
            target.mTvName = finder.a(source, R.id.tv_name_circle_act_audit, "field 'mTvName'", TextView.class);
            target.mTvDescribe = finder.a(source, R.id.tv_describe_circle_act_audit, "field 'mTvDescribe'", TextView.class);
            target.mTvDeny = finder.a(source, R.id.tv_deny_circle_act_audit, "field 'mTvDeny'", TextView.class);
            target.mTvAgree = finder.a(source, R.id.tv_agree_circle_act_audit, "field 'mTvAgree'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding is allowed only once; a second call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mIvIcon = null;
            target.mTvName = null;
            target.mTvDescribe = null;
            target.mTvDeny = null;
            target.mTvAgree = null;

            // Clearing target marks these bindings as released.
            this.target = null;
        }
    }
}
