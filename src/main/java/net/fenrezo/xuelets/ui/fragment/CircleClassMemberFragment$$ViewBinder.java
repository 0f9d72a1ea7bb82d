package net.fenrezo.xuelets.ui.fragment;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.commons.widget.custom.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleClassMemberFragment$$ViewBinder<T extends CircleClassMemberFragment>
        implements c<T> {
    @Override
    public Unbinder bind(b finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target from bind until unbind. The target is cleared at the end of unbind, so a
     * second unbind throws IllegalStateException.
     */
    protected static class InnerUnbinder<T extends CircleClassMemberFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;

            target.mTabLayout = finder.a(source, R.id.tabLayout_circle_class_member, "field 'mTabLayout'", XLTabLayout.class);
            target.mViewPager = finder.a(source, R.id.viewpager_circle_class_member, "field 'mViewPager'", ViewPager.class);
            target.mLoadingIndicator = finder.a(source, R.id.loading_indicator_circle_class_member, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
            target.mTvTeacherCount = finder.a(source, R.id.tv_teacher_count_class_member, "field 'mTvTeacherCount'", TextView.class);
            target.mTvStudentCount = finder.a(source, R.id.tv_student_count_class_member, "field 'mTvStudentCount'", TextView.class);
            target.mTvParentCount = finder.a(source, R.id.tv_parent_count_class_member, "field 'mTvParentCount'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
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
}
