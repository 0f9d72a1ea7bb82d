/*
 * Registers a student into a class in two steps. Step one is a chain of server lookups: province,
 * then city, district, school, grade and class, where each choice clears every level below it and
 * loads the next list. Picking a class starts a server validation, and next() will not leave step
 * one until that validation succeeds. Step two collects name, sex, birthday, parent mobile and
 * privacy agreement, then submits them with the intent's class code and reason. On success it
 * opens JoinClassStateActivity and finishes with RESULT_OK; request sequence counters discard
 * stale lookup and validation responses.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.biz.PrivacyUtil;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.userinit.model.M_ClassLite;
import net.fenrezo.xuelets.app.user.userinit.model.M_GradeLite;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Class;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Grade;
import net.fenrezo.xuelets.ui.model.re.RE_Area;
import net.fenrezo.xuelets.ui.model.re.RE_JoinClassByData;
import net.fenrezo.xuelets.ui.model.re.RE_School;
import net.fenrezo.xuelets.utils.Api;

public class NewClassRegisterActivity extends XLBaseActivity {


    /**
     * Intent extra keys, written by start() and read back in initParams().
     */
    public static final String PARAM_REASON = "PARAM_REASON";
    public static final String PARAM_CLASS_CODE = "PARAM_CLASS_CODE";

    @BindView(R.id.xlab_newClassRegister)
    XLActionbarLayout mXLActionbarLayout;
    @BindView(R.id.spn_province_newClassRegister)
    MaterialBetterSpinner mSpnProvince;
    @BindView(R.id.spn_city_newClassRegister)
    MaterialBetterSpinner mSpnCity;
    @BindView(R.id.spn_district_newClassRegister)
    MaterialBetterSpinner mSpnDistrict;
    @BindView(R.id.spn_school_newClassRegister)
    MaterialBetterSpinner mSpnSchool;
    @BindView(R.id.spn_grade_newClassRegister)
    MaterialBetterSpinner mSpnGrade;
    @BindView(R.id.spn_class_newClassRegister)
    MaterialBetterSpinner mSpnClass;
    @BindView(R.id.spn_sex_newClassRegister)
    MaterialBetterSpinner mSpnSex;
    @BindView(R.id.spn_birthday_newClassRegister)
    MaterialBetterSpinner mSpnBirthday;
    @BindView(R.id.et_name_newClassRegister)
    MaterialEditText mEtName;
    @BindView(R.id.et_parentMobile_newClassRegister)
    MaterialEditText mEtParentMobile;

    @BindView(R.id.ll_step1_newClassRegister)
    View mStep1View;
    @BindView(R.id.ll_step2_newClassRegister)
    View mStep2View;
    @BindView(R.id.tv_privacy_agreement)
    TextView mTvPrivacyAgreement;

    private Animation mLeftOutAnimation;
    private Animation mLeftInAnimation;

    private ArrayAdapter<RE_Area.AreaListBean> mProvinceAdapter;
    private ArrayAdapter<RE_Area.AreaListBean> mCityAdapter;
    private ArrayAdapter<RE_Area.AreaListBean> mDistrictAdapter;
    private ArrayAdapter<RE_School.SchoolListBean> mSchoolAdapter;
    private ArrayAdapter<M_GradeLite> mGradeAdapter;
    private ArrayAdapter<M_ClassLite> mClassAdapter;

    private Animation mRightInAnimation;
    private Animation mRightOutAnimation;
    private String mReason;

    /**
     * True only after the latest validateClass() call succeeds; it is reset to false when each
     * validation starts, and next() refuses to show step two while it is false.
     */
    private boolean mClassCodeVarify = false;
    private String mClassCode;
    /**
     * Incremented once per getArea() call, and a response is applied only if its number is still
     * current. One counter is shared by province, city and district lookups. For example, a city
     * request numbered 4 is dropped if a district request numbered 5 was sent before it returned.
     */
    private int mAreaReqSeq = 0;
    /**
     * Same stale-response guard for validateClass(): only the response to the most recent call can
     * set mClassCodeVarify.
     */
    private int mValidateReqSeq = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_register);
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the agreement checkbox state matches the stored setting,
        // which next() tests before submitting.
        mTvPrivacyAgreement.setSelected(SettingUtil.getBoolean("SET_IS_READ_PRIVACY", false));
    }

    /**
     * The clear methods cascade: each clears its own list and selection and then calls the next
     * level down. clearCity() therefore empties city, district, school, grade and class, and
     * resets mSchoolId and mClassId to "".
     */
    private void clearCity() {
        mCityAdapter.clear();
        mSpnCity.clearSelected();
        clearDistrict();
    }

    private void clearDistrict() {
        mDistrictAdapter.clear();
        mSpnDistrict.clearSelected();
        clearSchool();
    }

    private void clearSchool() {
        mSchoolAdapter.clear();
        mSpnSchool.clearSelected();
        mSchoolId = "";
        clearGrade();
    }

    private void clearGrade() {
        mGradeAdapter.clear();
        mSpnGrade.clearSelected();
        clearClass();
    }

    private void clearClass() {
        mClassAdapter.clear();
        mSpnClass.clearSelected();
        mClassId = "";
    }

    /**
     * Loads one area level into the given adapter and spinner. A null code loads the top-level
     * provinces. On failure it shows a toast and leaves the adapter untouched.
     */
    private void getArea(String qryAreaCode, final ArrayAdapter<RE_Area.AreaListBean> adapter, final MaterialBetterSpinner spinner) {
        spinner.setLoading(true);
        final int seq = ++mAreaReqSeq;
        Api.ready.getArea(qryAreaCode).request(new ReqCallBack<RE_Area>() {
            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.xToast(errorMessage);
                spinner.setLoading(false);
            }

            @Override
            public void onReqSuccess(RE_Area result) {
                // The loading indicator is turned off before the staleness check, so a dropped
                // response still stops the spinner.
                spinner.setLoading(false);
                if (seq != mAreaReqSeq) {
                    return;
                }
                // The list is replaced wholesale; a null areaList leaves the spinner empty rather
                // than keeping old entries.
                adapter.clear();
                List<RE_Area.AreaListBean> areaList = result.areaList;
                if (areaList != null) {
                    adapter.addAll(areaList);
                }
            }
        });
    }

    /**
     * Replaces the school list for a district. Unlike getArea() it has no sequence check, so
     * whichever response arrives last fills the list.
     */
    private void getSchool(String qryAreaCode) {
        mSpnSchool.setLoading(true);
        Api.ready.getSchool(qryAreaCode).request(new ReqCallBack<RE_School>() {
            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.xToast(errorMessage);
                mSpnSchool.setLoading(false);
            }

            @Override
            public void onReqSuccess(RE_School result) {
                mSpnSchool.setLoading(false);
                mSchoolAdapter.clear();
                if (result.schoolList != null) {
                    mSchoolAdapter.addAll(result.schoolList);
                }
            }
        });
    }

    /**
     * Grade and class lookups use the Api class from the user util package, not the imported one.
     */
    private void getGrade(String qrySchoolId) {
        mSpnGrade.setLoading(true);
        net.fenrezo.xuelets.app.user.util.Api.ready.getGrade(qrySchoolId).request(new ReqCallBack<RE_Grade>() {
            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.xToast(errorMessage);
                mSpnGrade.setLoading(false);
            }

            @Override
            public void onReqSuccess(RE_Grade result) {
                mSpnGrade.setLoading(false);
                // A null wrapper leaves the grade list empty.
                mGradeAdapter.clear();
                if (result.wrapper != null) {
                    mGradeAdapter.addAll(result.wrapper);
                }
            }
        });
    }

    /**
     * Loads classes for a school and grade pair; the school id comes from mSchoolId, stored when
     * the school was picked.
     */
    private void getSchoolClass(String qrySchoolId, int qryGradeId) {
        mSpnClass.setLoading(true);
        net.fenrezo.xuelets.app.user.util.Api.ready.getSchoolClass(qrySchoolId, qryGradeId).request(new ReqCallBack<RE_Class>() {
            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.xToast(errorMessage);
                mSpnClass.setLoading(false);
            }

            @Override
            public void onReqSuccess(RE_Class result) {
                mSpnClass.setLoading(false);
                mClassAdapter.clear();
                if (result.classInfoList != null) {
                    mClassAdapter.addAll(result.classInfoList);
                }
            }
        });
    }

    /**
     * Slides step two out to the right and step one in from the left, hiding the keyboard first.
     * next() and finishActivity() decide the current step from mStep1View visibility, not from the
     * button label set here.
     */
    private void showStep1() {
        SoftKeyboardUtil.hideSoftKeyboard(this);

        mStep2View.startAnimation(mRightOutAnimation);
        mStep2View.setVisibility(View.GONE);

        mStep1View.startAnimation(mLeftInAnimation);
        mStep1View.setVisibility(View.VISIBLE);
        mXLActionbarLayout.getTitleRightTextView().setText("下一步");
    }

    private void showStep2() {
        mStep1View.startAnimation(mLeftOutAnimation);
        mStep1View.setVisibility(View.GONE);

        mStep2View.startAnimation(mRightInAnimation);
        mStep2View.setVisibility(View.VISIBLE);
        mXLActionbarLayout.getTitleRightTextView().setText("提交");

        // The listener is set on the shared animation on every call, replacing the previous one;
        // when the slide-in ends, the keyboard opens on the name field.
        mRightInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SoftKeyboardUtil.showKeyboard(NewClassRegisterActivity.this, mEtName);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Missing extras leave mReason and mClassCode null, and those values are passed unchanged to
     * validateClass() and joinClassByData(). The four slide animations loaded here must exist
     * before showStep1() or showStep2() runs.
     */
    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mReason = getIntent().getStringExtra(PARAM_REASON);
            mClassCode = getIntent().getStringExtra(PARAM_CLASS_CODE);
        }

        mLeftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        mLeftInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        mRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        mRightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
    }

    /**
     * Opens the screen for a result; the caller receives RESULT_OK only after a successful join.
     */
    public static void start(Activity activity, String classCode, String reason, int reqCode) {
        Intent starter = new Intent(activity, NewClassRegisterActivity.class);
        starter.putExtra(PARAM_CLASS_CODE, classCode);
        starter.putExtra(PARAM_REASON, reason);
        activity.startActivityForResult(starter, reqCode);
    }

    @Override
    protected void initViews() {
        // Each cascading adapter is backed by a mutable ArrayList because the lookups call clear()
        // and addAll(). An ArrayAdapter built from a plain array throws
        // UnsupportedOperationException on those calls.
        mProvinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<RE_Area.AreaListBean>());
        mCityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<RE_Area.AreaListBean>());
        mDistrictAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<RE_Area.AreaListBean>());
        mSchoolAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<RE_School.SchoolListBean>());
        mGradeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<M_GradeLite>());
        mClassAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<M_ClassLite>());

        PrivacyUtil.privacyText(mTvPrivacyAgreement);


        mSpnProvince.setAdapter(mProvinceAdapter);
        mSpnCity.setAdapter(mCityAdapter);
        mSpnDistrict.setAdapter(mDistrictAdapter);
        mSpnSchool.setAdapter(mSchoolAdapter);
        mSpnGrade.setAdapter(mGradeAdapter);
        mSpnClass.setAdapter(mClassAdapter);

        // The sex list is a fixed array and is never modified; submit() maps its first entry to
        // "0".
        mSpnSex.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"男", "女"}));
        // The birthday spinner has no items; its text is set only by the date picker opened from
        // its click listener.
        mSpnBirthday.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{}));

        mSpnProvince.setShowEmptyPrompt(true);
        mSpnCity.setShowEmptyPrompt(true);
        mSpnDistrict.setShowEmptyPrompt(true);
        mSpnSchool.setShowEmptyPrompt(true);
        mSpnGrade.setShowEmptyPrompt(true);
        mSpnClass.setShowEmptyPrompt(true);

        // Every selection listener clears the levels below before requesting the next list, so a
        // lower choice never stays paired with a changed upper one.
        mSpnProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearCity();
                getArea(mProvinceAdapter.getItem(position).areaId, mCityAdapter, mSpnCity);
            }
        });

        mSpnCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearDistrict();
                getArea(mCityAdapter.getItem(position).areaId, mDistrictAdapter, mSpnDistrict);
            }
        });

        mSpnDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearSchool();
                getSchool(mDistrictAdapter.getItem(position).areaId);
            }
        });
        mSpnSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearGrade();
                // The school id is kept because the class lookup, class validation and final
                // submit all need it.
                mSchoolId = mSchoolAdapter.getItem(position).schoolId;
                getGrade(mSchoolId);
            }
        });
        mSpnGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearClass();
                getSchoolClass(mSchoolId, mGradeAdapter.getItem(position).id);
            }
        });
        mSpnClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a class immediately validates the intent's class code together with the
                // selected class and school ids.
                mClassId = mClassAdapter.getItem(position).classId;
                validateClass(mClassCode, mClassId, mSchoolId);
            }
        });

        mSpnBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.hideSoftKeyboard(NewClassRegisterActivity.this);
                mDatePickerView.show();
            }
        });

        mDatePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mDatePickerView.setMaxRange();
        mDatePickerView.setOnTimeSelectListener(
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The birthday is stored as spinner text in yyyy-MM-dd form, for example
                        // 2012-03-05, and submit() sends that text as it is.
                        String chooseDate = DateTimeUtil.longToDateStr(date.getTime(), "yyyy-MM-dd");
                        mSpnBirthday.setText(chooseDate);
                    }
                });
        // A null area code starts the cascade by loading the province list.
        getArea(null, mProvinceAdapter, mSpnProvince);

    }

    private String mClassId;
    private String mSchoolId;

    /**
     * Failure always clears the flag and shows the server message. If the message mentions the
     * class code, it is also set as an error on the class spinner, and next() then stops at that
     * error. Any other failure adds a network error toast. Success sets the flag only if no newer
     * validation has started.
     */
    private void validateClass(String qryClassCodeOrClassId, String qryClassId, String qrySchoolId) {
        mClassCodeVarify = false;
        final int seq = ++mValidateReqSeq;
        Api.ready.validateClass(qryClassCodeOrClassId, qryClassId, qrySchoolId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMessage) {
                mClassCodeVarify = false;
                ToastUtil.xToast(errorMessage);
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("班级码")) {
                    mSpnClass.setError(errorMessage);
                } else {
                    showToast("网络错误");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                if (seq == mValidateReqSeq) {
                    mClassCodeVarify = true;
                }
            }
        });
    }

    TimePickerView mDatePickerView;

    /**
     * The action bar click closes the screen on step one and returns to step one from step two.
     */
    @OnClick(R.id.xlab_newClassRegister)
    public void finishActivity() {
        if (mStep1View.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            showStep1();
        }

    }

    /**
     * On step one the spinners are checked from province down to class, stopping at the first
     * empty one. A pending class error or an unfinished validation then blocks the move. On step
     * two the agreement, name, sex, birthday and mobile are checked in order before submit().
     */
    @OnClick(R.id.tv_actionbar_right)
    public void next() {
        if (mStep1View.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mSpnProvince.getText())) {
                mSpnProvince.setError("请选择省");
                return;
            }

            if (TextUtils.isEmpty(mSpnCity.getText())) {
                mSpnCity.setError("请选择市");
                return;
            }

            if (TextUtils.isEmpty(mSpnDistrict.getText())) {
                mSpnDistrict.setError("请选择区");
                return;
            }

            if (TextUtils.isEmpty(mSpnSchool.getText())) {
                mSpnSchool.setError("请选择学校");
                return;
            }

            if (TextUtils.isEmpty(mSpnGrade.getText())) {
                mSpnGrade.setError("请选择年级");
                return;
            }

            if (TextUtils.isEmpty(mSpnClass.getText())) {
                mSpnClass.setError("请选择班级");
                return;
            }

            // A class spinner error comes from the failure path of validateClass().
            if (!TextUtils.isEmpty(mSpnClass.getError())) {
                return;
            }

            if (!mClassCodeVarify) {
                ToastUtil.toastBottom(this, "正在进行验证，请稍等");
                return;
            }

            showStep2();
        } else {
            //验证用户协议
            if (!mTvPrivacyAgreement.isSelected()) {
                ToastUtil.xToast("请先同意服务协议和隐私协议");
                return;
            }
            String name = mEtName.getText().toString();
            // Names shorter than two characters are rejected here, so "A" fails with the
            // "incorrect name" error.
            if (name.length() < 2) {
                mEtName.setError("请输入正确姓名");
                return;
            }

            if (TextUtils.isEmpty(mEtName.getText())) {
                mEtName.setError("请输入姓名");
                return;
            }


            if (TextUtils.isEmpty(mSpnSex.getText())) {
                mSpnSex.setError("请选择性别");
                return;
            }

            if (TextUtils.isEmpty(mSpnBirthday.getText())) {
                mSpnBirthday.setError("请选择出生日期");
                return;
            }

            String mobile = mEtParentMobile.getText().toString();
            // The mobile number is checked with PhoneUtil's non-strict check; any number it
            // rejects stops submission.
            if (!PhoneUtil.isMobileNumNonStrict(mobile)) {
                mEtParentMobile.setError("请输入正确的家长手机号");
                return;
            }


            //提交
            submit();
        }

    }

    /**
     * Shows a loading dialog and disables the title text view while the join request runs. Both
     * are undone on failure; the bound view is checked for null before it is re-enabled.
     */
    private void submit() {
        displayLoadingDlg();

        mXLActionbarLayout.getTitleTextView().setEnabled(false);
        String name = mEtName.getText().toString();
        // The first sex option becomes "0"; any other text becomes "1".
        String sex = "男".equals(mSpnSex.getText().toString()) ? "0" : "1";
        String birthday = mSpnBirthday.getText().toString();
        final String mobile = mEtParentMobile.getText().toString();

        Api.ready.joinClassByData(name, sex,
                birthday,
                mobile,
                mReason,
                mClassCode, mSchoolId, mClassId).request(new ReqCallBack<RE_JoinClassByData>() {
            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (mXLActionbarLayout != null) {
                    mXLActionbarLayout.getTitleTextView().setEnabled(true);
                }
                NewClassRegisterActivity.this.showOpenApiErrorToast(errorMessage);
            }

            @Override
            public void onReqSuccess(RE_JoinClassByData result) {
                dismissLoadingDlg();
                // The server result is converted to an int and passed, with the parent mobile, to
                // the state screen. This screen then reports RESULT_OK to its caller and closes.
                JoinClassStateActivity.start(NewClassRegisterActivity.this, ConvertUtil.toInt(result.result), mobile);
                NewClassRegisterActivity.this.setResult(Activity.RESULT_OK);
                finish();

            }
        });
    }
}
