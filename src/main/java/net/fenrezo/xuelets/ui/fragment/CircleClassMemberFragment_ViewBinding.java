/*
 * Binds CircleClassMemberFragment's tab layout, view pager, loading indicator and three
 * member-count texts from its root view, and clears them on unbind. unbind runs only once, and the
 * fields are null after it, so the fragment must not touch them until a new binding.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

/**
 * No click bindings are made, so unbind has no listeners to remove.
 */
public class CircleClassMemberFragment_ViewBinding implements Unbinder {
    private CircleClassMemberFragment target;

    @UiThread
    public CircleClassMemberFragment_ViewBinding(final CircleClassMemberFragment target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_circle_class_member, "field 'mTabLayout'", XLTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_circle_class_member, "field 'mViewPager'", ViewPager.class);
        target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_circle_class_member, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
        // The three count views, for teachers, students and parents, are bound as plain TextViews.
        target.mTvTeacherCount = Utils.findRequiredViewAsType(source, R.id.tv_teacher_count_class_member, "field 'mTvTeacherCount'", TextView.class);
        target.mTvStudentCount = Utils.findRequiredViewAsType(source, R.id.tv_student_count_class_member, "field 'mTvStudentCount'", TextView.class);
        target.mTvParentCount = Utils.findRequiredViewAsType(source, R.id.tv_parent_count_class_member, "field 'mTvParentCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleClassMemberFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the view fields lets the views be released after the fragment's view is
        // destroyed, even while the fragment object itself is kept.
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mLoadingIndicator = null;
        target.mTvTeacherCount = null;
        target.mTvStudentCount = null;
        target.mTvParentCount = null;

        this.target = null;
    }
}
