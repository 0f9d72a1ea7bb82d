/*
 * Binds two text views of CircleActView by id and clears them on unbind.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import android.widget.TextView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleActView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleActView_ViewBinding implements Unbinder {
    private CircleActView target;

    /**
     * Needs the view's own layout already inflated, since the view is both target and source.
     */
    public CircleActView_ViewBinding(CircleActView target) {
        this(target, target);
    }

    public CircleActView_ViewBinding(CircleActView target, View source) {
        this.target = target;

        // CircleActivityView's binding uses these same ids; each lookup searches only the subtree
        // of its own source.
        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_act_address, "field 'mTvAddress'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_act_time, "field 'mTvTime'", TextView.class);
    }

    @Override
    public void unbind() {
        CircleActView target = this.target;
        // Throws if unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAddress = null;
        target.mTvTime = null;
    }
}
