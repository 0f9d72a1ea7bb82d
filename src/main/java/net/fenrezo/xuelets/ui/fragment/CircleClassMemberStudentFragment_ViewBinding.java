/*
 * Binds CircleClassMemberStudentFragment's loading indicator and ListView from its root view by
 * id.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.ListView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

/**
 * Holding target lets unbind reach the same fragment later; it is the only state kept.
 */
public class CircleClassMemberStudentFragment_ViewBinding implements Unbinder {
    private CircleClassMemberStudentFragment target;

    @UiThread
    public CircleClassMemberStudentFragment_ViewBinding(final CircleClassMemberStudentFragment target, View source) {
        this.target = target;

        target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator_circle_class_member_student, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_circle_class_member_student, "field 'mListView'", ListView.class);
    }

    /**
     * Clears both view fields and the target. Calling unbind a second time throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        CircleClassMemberStudentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the views be released while the fragment object stays.
        target.mLoadingIndicator = null;
        target.mListView = null;

        this.target = null;
    }
}
