/*
 * Finds three TextViews of an EmptyRoleActivity by resource id, writes them into the activity's
 * fields, and clears them again on unbind. The fields stay usable only between construction and
 * unbind.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

public class EmptyRoleActivity_ViewBinding implements Unbinder {

    private EmptyRoleActivity target;

    @UiThread
    public EmptyRoleActivity_ViewBinding(EmptyRoleActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmptyRoleActivity_ViewBinding(EmptyRoleActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView, naming the field
        // in the message.
        target.mChangeRoleTextView = Utils.findRequiredViewAsType(source, R.id.tv_emptyRole_changeRole, "field 'mChangeRoleTextView'", TextView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_emptyRole_title, "field 'mTitleTextView'", TextView.class);
        target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.tv_emptyRole_description, "field 'mDescriptionTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmptyRoleActivity target = this.target;
        // The target is nulled before the fields are cleared, so a second unbind call fails here
        // and never touches the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChangeRoleTextView = null;
        target.mTitleTextView = null;
        target.mDescriptionTextView = null;
    }
}
