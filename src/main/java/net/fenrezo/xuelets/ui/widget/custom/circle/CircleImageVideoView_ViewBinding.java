/*
 * Binds a TapePlayView and a RecyclerView of CircleImageVideoView by id and clears both on unbind.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleImageVideoView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleImageVideoView_ViewBinding implements Unbinder {
    private CircleImageVideoView target;

    /**
     * Delegates with the view as source, so its layout must already contain both ids.
     */
    public CircleImageVideoView_ViewBinding(CircleImageVideoView target) {
        this(target, target);
    }

    public CircleImageVideoView_ViewBinding(CircleImageVideoView target, View source) {
        // Kept until unbind, then set to null.
        this.target = target;

        target.mTapePlayView = Utils.findRequiredViewAsType(source, R.id.tpv_circle, "field 'mTapePlayView'", TapePlayView.class);
        // Must be an androidx RecyclerView; any other class at rc_circle_resource throws
        // IllegalStateException.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rc_circle_resource, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CircleImageVideoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Throws on a repeated unbind.
        this.target = null;

        target.mTapePlayView = null;
        target.mRecyclerView = null;
    }
}
