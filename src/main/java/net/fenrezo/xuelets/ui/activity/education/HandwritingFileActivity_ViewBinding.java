/*
 * Binds HandwritingFileActivity's four @BindView fields to their views under a root view, and sets
 * them back to null in unbind. Each field is looked up by id with findRequiredViewAsType and cast
 * to its declared type.
 */
package net.fenrezo.xuelets.ui.activity.education;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.R;

public class HandwritingFileActivity_ViewBinding implements Unbinder {
    private HandwritingFileActivity target;

    @UiThread
    public HandwritingFileActivity_ViewBinding(HandwritingFileActivity target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HandwritingFileActivity_ViewBinding(HandwritingFileActivity target, View source) {
        this.target = target;

        target.mActionbarLayout = Utils.findRequiredViewAsType(source, R.id.xlab_handwriting_file, "field 'mActionbarLayout'", XLActionbarLayout.class);
        target.mTvAddResource = Utils.findRequiredViewAsType(source, R.id.tv_add_resource_handwriting_file, "field 'mTvAddResource'", TextView.class);
        target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit_handwriting_file, "field 'mIvEdit'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_handwriting_file, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HandwritingFileActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionbarLayout = null;
        target.mTvAddResource = null;
        target.mIvEdit = null;
        target.mRecyclerView = null;
    }
}
