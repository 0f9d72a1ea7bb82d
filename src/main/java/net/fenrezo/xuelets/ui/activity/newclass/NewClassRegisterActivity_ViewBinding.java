/*
 * Connects the new-class registration screen's views to fields of NewClassRegisterActivity and
 * wires its two title-bar buttons to the activity's next and finishActivity methods. The
 * constructor looks up each view by id under a source view and fails at once if one is missing or
 * has the wrong type. It keeps the two clickable views so unbind can detach their listeners later.
 * unbind must run only once: afterwards every bound field on the activity is null, and a second
 * call throws.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.xuelets.R;

public class NewClassRegisterActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first thing in unbind; null serves as the marker that
     * unbinding already happened.
     */
    private NewClassRegisterActivity target;
    /**
     * Kept only so unbind can remove the click listener attached in the constructor.
     */
    private View titleRightTextView;
    private View titleLeftImageView;

    @UiThread
    public NewClassRegisterActivity_ViewBinding(NewClassRegisterActivity target) {
        // With no explicit source, views are searched from the window's decor view, so the
        // activity's content view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewClassRegisterActivity_ViewBinding(final NewClassRegisterActivity target, View source) {
        this.target = target;

        // The findRequiredView variants throw if the id is absent under source; the quoted text
        // names the field in that error message.
        target.mXLActionbarLayout = Utils.findRequiredViewAsType(source, R.id.xlab_newClassRegister, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
        target.mStep1View = Utils.findRequiredView(source, R.id.ll_step1_newClassRegister, "field 'mStep1View'");
        target.mStep2View = Utils.findRequiredView(source, R.id.ll_step2_newClassRegister, "field 'mStep2View'");
        target.mSpnProvince = Utils.findRequiredViewAsType(source, R.id.spn_province_newClassRegister, "field 'mSpnProvince'", MaterialBetterSpinner.class);
        target.mSpnCity = Utils.findRequiredViewAsType(source, R.id.spn_city_newClassRegister, "field 'mSpnCity'", MaterialBetterSpinner.class);
        target.mSpnDistrict = Utils.findRequiredViewAsType(source, R.id.spn_district_newClassRegister, "field 'mSpnDistrict'", MaterialBetterSpinner.class);
        target.mSpnSchool = Utils.findRequiredViewAsType(source, R.id.spn_school_newClassRegister, "field 'mSpnSchool'", MaterialBetterSpinner.class);
        target.mSpnGrade = Utils.findRequiredViewAsType(source, R.id.spn_grade_newClassRegister, "field 'mSpnGrade'", MaterialBetterSpinner.class);
        target.mSpnClass = Utils.findRequiredViewAsType(source, R.id.spn_class_newClassRegister, "field 'mSpnClass'", MaterialBetterSpinner.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name_newClassRegister, "field 'mEtName'", MaterialEditText.class);
        target.mSpnSex = Utils.findRequiredViewAsType(source, R.id.spn_sex_newClassRegister, "field 'mSpnSex'", MaterialBetterSpinner.class);
        target.mSpnBirthday = Utils.findRequiredViewAsType(source, R.id.spn_birthday_newClassRegister, "field 'mSpnBirthday'", MaterialBetterSpinner.class);
        target.mEtParentMobile = Utils.findRequiredViewAsType(source, R.id.et_parentMobile_newClassRegister, "field 'mEtParentMobile'", MaterialEditText.class);
        target.mTvPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement, "field 'mTvPrivacyAgreement'", TextView.class);
        // One local is reused for both click targets, and each is also stored in its own field for
        // unbind.
        View view;
        view = Utils.findRequiredView(source, R.id.title_right_text, "method 'next'");
        titleRightTextView = view;
        // DebouncingOnClickListener guards against rapid repeated clicks, so a quick double tap on
        // the right title text should call next only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
        titleLeftImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewClassRegisterActivity target = this.target;
        // Because target is nulled before anything else, a repeated unbind is caught here even if
        // a later step of the first call failed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mXLActionbarLayout = null;
        target.mStep1View = null;
        target.mStep2View = null;
        target.mSpnProvince = null;
        target.mSpnCity = null;
        target.mSpnDistrict = null;
        target.mSpnSchool = null;
        target.mSpnGrade = null;
        target.mSpnClass = null;
        target.mEtName = null;
        target.mSpnSex = null;
        target.mSpnBirthday = null;
        target.mEtParentMobile = null;
        target.mTvPrivacyAgreement = null;

        // Removing the listeners drops the anonymous classes that captured the activity, so the
        // views no longer reference it.
        titleRightTextView.setOnClickListener(null);
        titleRightTextView = null;
        titleLeftImageView.setOnClickListener(null);
        titleLeftImageView = null;
    }
}
