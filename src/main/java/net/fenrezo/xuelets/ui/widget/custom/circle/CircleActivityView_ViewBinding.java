/*
 * Stores six children of CircleActivityView, five text views and one image view, found by id at
 * construction. It nulls them on unbind, which may be called once.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import net.fenrezo.xuelets.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleActivityView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleActivityView_ViewBinding implements Unbinder {
    private CircleActivityView target;

    /**
     * Searches the view's own subtree, so call it after the layout is inflated.
     */
    public CircleActivityView_ViewBinding(CircleActivityView target) {
        this(target, target);
    }

    public CircleActivityView_ViewBinding(CircleActivityView target, View source) {
        this.target = target;

        target.mTvTopic = Utils.findRequiredViewAsType(source, R.id.tv_act_topic, "field 'mTvTopic'", TextView.class);
        // tv_act_time and tv_act_address are the same ids CircleActView's binding uses; this
        // lookup stays within this source.
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_act_time, "field 'mTvTime'", TextView.class);
        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_act_address, "field 'mTvAddress'", TextView.class);
        target.mTvJoin = Utils.findRequiredViewAsType(source, R.id.tv_act_join, "field 'mTvJoin'", TextView.class);
        target.mTvCheck = Utils.findRequiredViewAsType(source, R.id.tv_check_detail, "field 'mTvCheck'", TextView.class);
        // A view at iv_act that is not an ImageView makes the constructor throw
        // IllegalStateException.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_act, "field 'mImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        CircleActivityView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind throws at the guard.
        this.target = null;

        target.mTvTopic = null;
        target.mTvTime = null;
        target.mTvAddress = null;
        target.mTvJoin = null;
        target.mTvCheck = null;
        target.mImageView = null;
    }
}
