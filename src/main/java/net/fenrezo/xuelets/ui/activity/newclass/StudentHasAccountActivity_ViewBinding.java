/*
 * Binds the five input and agreement views of StudentHasAccountActivity to its fields, looking
 * each up by id under a source view and failing at once if one is missing or has the wrong type.
 * No click listeners are attached here, so unbind only needs to null the fields. It may run once
 * and throws on a repeat call.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.ui.widget.custom.NoEmojiMaterialEditText;
import net.fenrezo.xuelets.R;

public class StudentHasAccountActivity_ViewBinding implements Unbinder {
    private StudentHasAccountActivity target;

    @UiThread
    public StudentHasAccountActivity_ViewBinding(StudentHasAccountActivity target) {
        // Searching from the decor view requires the content view to be set first, as
        // StudentHasAccountActivity.onCreate does before it binds.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StudentHasAccountActivity_ViewBinding(StudentHasAccountActivity target, View source) {
        this.target = target;

        // The quoted text only labels the field in the exception thrown when the id is absent or
        // the view is not a MaterialEditText.
        target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_hasAccount_account, "field 'mTvAccount'", MaterialEditText.class);
        target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.tv_hasAccount_password, "field 'mTvPassword'", MaterialEditText.class);
        target.mTvClassCode = Utils.findRequiredViewAsType(source, R.id.tv_hasAccount_classCode, "field 'mTvClassCode'", MaterialEditText.class);
        target.mTvJoinReason = Utils.findRequiredViewAsType(source, R.id.tv_hasAccount_joinReason, "field 'mTvJoinReason'", NoEmojiMaterialEditText.class);
        target.mTvPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement, "field 'mTvPrivacyAgreement'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StudentHasAccountActivity target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAccount = null;
        target.mTvPassword = null;
        target.mTvClassCode = null;
        target.mTvJoinReason = null;
        target.mTvPrivacyAgreement = null;
    }
}
