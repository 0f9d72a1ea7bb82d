/*
 * Binds CircleClassMemberTeacherFragment's GridView and loading indicator from its root view by
 * id, and clears both once on unbind.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.GridView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

/**
 * Keeps only the target fragment, which unbind uses and then clears.
 */
public class CircleClassMemberTeacherFragment_ViewBinding implements Unbinder {
    private CircleClassMemberTeacherFragment target;

    @UiThread
    public CircleClassMemberTeacherFragment_ViewBinding(final CircleClassMemberTeacherFragment target, View source) {
        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_circle_class_member_teacher, "field 'mGridView'", GridView.class);
        target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_circle_class_member_teacher, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
    }

    /**
     * Clears both view fields and the target. Calling unbind a second time throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        CircleClassMemberTeacherFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling these lets the views be released while the fragment object stays.
        target.mGridView = null;
        target.mLoadingIndicator = null;

        this.target = null;
    }
}
