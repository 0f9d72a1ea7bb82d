/*
 * Binds five children of CircleTittleView by id: two image views, two text views and a
 * RelativeLayout. It clears them on unbind, which works once.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleTittleView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleTittleView_ViewBinding implements Unbinder {
    private CircleTittleView target;

    /**
     * Delegates with the view as its own source, so call it after its children are inflated.
     */
    public CircleTittleView_ViewBinding(CircleTittleView target) {
        this(target, target);
    }

    public CircleTittleView_ViewBinding(CircleTittleView target, View source) {
        this.target = target;

        target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_circle_count, "field 'mTextView'", TextView.class);
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_circle_count, "field 'mRelativeLayout'", RelativeLayout.class);
        // Each typed lookup throws IllegalStateException with the field's description when its id
        // is absent or holds another class.
        target.mIvTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTop'", ImageView.class);
        target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.iv_circle_head, "field 'mHeadImageView'", ImageView.class);
        // Field tvDuty is filled from the id tv_circle_class; the id, not the field name, decides
        // which view it gets.
        target.tvDuty = Utils.findRequiredViewAsType(source, R.id.tv_circle_class, "field 'tvDuty'", TextView.class);
    }

    @Override
    public void unbind() {
        CircleTittleView target = this.target;
        // Guards against a double unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextView = null;
        target.mRelativeLayout = null;
        target.mIvTop = null;
        target.mHeadImageView = null;
        target.tvDuty = null;
    }
}
