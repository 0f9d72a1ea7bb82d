/*
 * Connects the activity's view fields to views in its layout by id, and later detaches them. The
 * constructor looks up every required view by id and assigns it with a type cast. unbind clears
 * the same fields, can run only once, and throws on a second call.
 */
package net.fenrezo.xuelets.ui.activity.education;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.android.ui.widget.custom.ScrollViewListView;
import net.fenrezo.xuelets.R;

public class AddTeachingPlanActivity_ViewBinding implements Unbinder {
    private AddTeachingPlanActivity target;

    @UiThread
    public AddTeachingPlanActivity_ViewBinding(AddTeachingPlanActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddTeachingPlanActivity_ViewBinding(AddTeachingPlanActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the view is missing or of another
        // type, so the layout must contain all nine ids with these classes.
        target.mActionbarLayout = Utils.findRequiredViewAsType(source, R.id.xlab_add_teaching_plan, "field 'mActionbarLayout'", XLActionbarLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_add_teaching_plan, "field 'mScrollView'", ScrollView.class);
        target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.liv_add_teaching_plan, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
        target.mSpnSubject = Utils.findRequiredViewAsType(source, R.id.spn_subject_add_teaching_plan, "field 'mSpnSubject'", MaterialBetterSpinner.class);
        target.mSpnGrade = Utils.findRequiredViewAsType(source, R.id.spn_grade_add_teaching_plan, "field 'mSpnGrade'", MaterialBetterSpinner.class);
        target.mSpnBook = Utils.findRequiredViewAsType(source, R.id.spn_book_add_teaching_plan, "field 'mSpnBook'", MaterialBetterSpinner.class);
        target.mSpnLesson = Utils.findRequiredViewAsType(source, R.id.spn_lesson_add_teaching_plan, "field 'mSpnLesson'", MaterialBetterSpinner.class);
        target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_remark_add_teaching_plan, "field 'mEtRemark'", MaterialEditText.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_add_teaching_plan, "field 'mListView'", ScrollViewListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddTeachingPlanActivity target = this.target;
        // Clearing the stored target first makes a second unbind call hit this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null releases the views. Any code that touches them after unbind
        // would meet null.
        target.mActionbarLayout = null;
        target.mScrollView = null;
        target.mLoadingIndicator = null;
        target.mSpnSubject = null;
        target.mSpnGrade = null;
        target.mSpnBook = null;
        target.mSpnLesson = null;
        target.mEtRemark = null;
        target.mListView = null;
    }
}
