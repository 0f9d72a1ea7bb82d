/*
 * Wires TeachingPlanActivity's @BindView fields to their views by id and clears them again on
 * unbind. The constructor looks up each view under a root view and assigns it straight into the
 * activity's package-private fields; unbind nulls the same fields and can run only once.
 */
package net.fenrezo.xuelets.ui.activity.education;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.xuelets.R;

public class TeachingPlanActivity_ViewBinding implements Unbinder {
    private TeachingPlanActivity target;

    @UiThread
    public TeachingPlanActivity_ViewBinding(TeachingPlanActivity target) {
        // Without an explicit root, views are looked up from the window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TeachingPlanActivity_ViewBinding(TeachingPlanActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name appears in that error message.
        target.mActionbarLayout = Utils.findRequiredViewAsType(source, R.id.xlab_teaching_plan, "field 'mActionbarLayout'", XLActionbarLayout.class);
        target.mIvAdd = Utils.findRequiredViewAsType(source, R.id.iv_add_teaching_plan, "field 'mIvAdd'", ImageView.class);
        target.mImageViewPlan = Utils.findRequiredViewAsType(source, R.id.iv_banner_teaching_plan, "field 'mImageViewPlan'", ImageView.class);
        target.mTvFilterSubject = Utils.findRequiredViewAsType(source, R.id.tv_filter_subject_teaching_plan, "field 'mTvFilterSubject'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_teaching_plan, "field 'mRecyclerView'", XLRecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_teaching_plan, "field 'mProgressBar'", ProgressBar.class);
        target.mStickyNavLayout = Utils.findRequiredViewAsType(source, R.id.sticky_teaching_plan, "field 'mStickyNavLayout'", StickyNavLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TeachingPlanActivity target = this.target;
        // A second unbind fails here because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field set in the constructor so the activity no longer holds its views.
        target.mActionbarLayout = null;
        target.mIvAdd = null;
        target.mImageViewPlan = null;
        target.mTvFilterSubject = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.mStickyNavLayout = null;
    }
}
