/*
 * Binds the icon, name, description, deny and agree views of a CircleActAuditAdapter.ViewHolder to
 * its row view by id and clears them on unbind; the outer class only forwards unbind to
 * InnerUnbinder.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

/**
 * Fills the five ViewHolder fields from the item view, matched by R.id.
 */
public class CircleActAuditAdapter$ViewHolder_ViewBinding<T extends CircleActAuditAdapter.ViewHolder> implements Unbinder {
    private final Unbinder unbinder;

    public CircleActAuditAdapter$ViewHolder_ViewBinding(T target, View source) {
      // All five lookups run here, so a row layout missing any of the ids fails when the holder is
      // created.
      this.unbinder = new InnerUnbinder<>(target, source);
    }

    @Override
    public void unbind() {
      unbinder.unbind();
    }

    protected static class InnerUnbinder<T extends CircleActAuditAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, View source) {
            this.target = target;

            // Each lookup also checks the view's class, throwing if, say, iv_icon_circle_act_audit
            // is not an ImageView.
            target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon_circle_act_audit, "field 'mIvIcon'", ImageView.class);
            target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_circle_act_audit, "field 'mTvName'", TextView.class);
            target.mTvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe_circle_act_audit, "field 'mTvDescribe'", TextView.class);
            // mTvDeny and mTvAgree are bound only as TextViews; no click listener is set on them
            // here.
            target.mTvDeny = Utils.findRequiredViewAsType(source, R.id.tv_deny_circle_act_audit, "field 'mTvDeny'", TextView.class);
            target.mTvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree_circle_act_audit, "field 'mTvAgree'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding is allowed only once; a second call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fields drops the holder's references to the row's views.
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
