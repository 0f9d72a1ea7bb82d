/*
 * Android screen for adding or editing a class, either regular or virtual. For a regular class the
 * user picks a grade and a class; for a virtual class they pick a grade and type a name. In both
 * cases they then tick subjects. initParams decides the mode and must run before initViews, which
 * reads isEdit and mIsAddVirtual. initViews asks the helper to fetch subjects and grades; only on
 * success is mCheckBoxHelper built and the form filled. Each edit re-runs checkData to enable the
 * save text. Save and delete go through the helper, whose onSuccess and onError callbacks close
 * the screen with a result code.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.helper.CheckBoxHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitAddHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_ClassLite;
import net.fenrezo.xuelets.app.user.userinit.model.M_GradeLite;
import net.fenrezo.xuelets.app.user.userinit.view.SimpleHorizontalSelectLayout;
import net.fenrezo.xuelets.app.user.userinit.view.UserInitAddClassSubjectView;

/**
 * The helper reports back through CallBack's onSuccess and onError. Each subject row reports its
 * checkbox changes through onCheckedChanged.
 */
@Route("user/userInitAddClass")
public class UserInitAddClassActivity extends XLBaseNotifyActivity implements UserInitSubjectHelper.CallBack, CompoundButton.OnCheckedChangeListener {

    /**
     * This key is read from the extras or the notification params. Only 114 selects virtual mode;
     * any other value keeps regular mode.
     */
    public static final String PARAM_ADD_TYPE = "PARAM_ADD_TYPE";
    /**
     * Serializable extra with the class being edited; if it is present, the screen is in edit
     * mode.
     */
    public static final String INIT_CLASS_MODE = "INIT_CLASS_MODE";
    public static final String VIRTUAL_CLASS_MODE = "VIRTUAL_CLASS_MODE";
    /**
     * Result extra with the edited class id, returned when onSuccess receives fetch index 3.
     */
    public static final String PARAM_DELETE_ID = "PARAM_DELETE_ID";
    private static final int POP_WINDOW_TYPE_GRADE = 1;//年级选择框
    private static final int POP_WINDOW_TYPE_CLASS = 2;//班级选择框

    /**
     * Supplies the fetched subjects, grade and class options and the current selections, and runs
     * the fetches and uploads.
     */
    private UserInitAddHelper mUserInitAddHelper;

    LinearLayout mLlUserInitSubject;
    private View mViewSubjectAllContainer;
    TextView mTvUserInitDelete;
    private CheckBox mCbAllSubject;

    private SimpleHorizontalSelectLayout mLLGrade;
    private SimpleHorizontalSelectLayout mLlClass;
    /**
     * Tracks the checked subjects by index. It stays null until fetchSubjectAndGrade succeeds;
     * checkData and initSubjectView skip their subject work while it is null.
     */
    private CheckBoxHelper mCheckBoxHelper;

    /**
     * True only when a class model came in through the intent. Notification launches never read
     * one, so for them this is always false.
     */
    private boolean isEdit;
    private boolean mIsAddVirtual;
    private EditText mEditText;
    private InitClassModel initClassModel;
    XLActionbarLayout mActionBarUserInitClass;

    FrameLayout mFlUserInitClassOperate;

    @Override
    protected void initParams() {
        super.initParams();
        int addType;
        // A notification launch takes the add type from the notification params, with 112 as the
        // fallback, and leaves initClassModel null.
        if (mIsFromNotification) {
            addType = ConvertUtil.toInt(getNotifyParam(PARAM_ADD_TYPE), 112);
        } else {
            initClassModel = (InitClassModel) getIntent().getSerializableExtra(INIT_CLASS_MODE);
            addType = getIntent().getIntExtra(PARAM_ADD_TYPE, 112);
        }
        mUserInitAddHelper = new UserInitAddHelper(this, this);
        mIsAddVirtual = addType == 114;
        isEdit = (null != initClassModel);
        // Hands the edited class to the helper before initViews starts the fetch.
        if (isEdit) {
            mUserInitAddHelper.setInitClassModel(initClassModel);
        }
    }
    @Override
    protected void initViews() {
        mActionBarUserInitClass = bindView(R.id.action_bar_user_init_class);
        setTittle();
        mLLGrade = bindViewWithClick(R.id.ll_userInit_grade);
        mLlClass = bindViewWithClick(R.id.ll_userInit_class);
        mLlUserInitSubject = bindView(R.id.ll_user_init_subject);
        mCbAllSubject = bindView(R.id.cb_userInit_all);
        mViewSubjectAllContainer = bindViewWithClick(R.id.fl_userInit_subjectContainer);
        mTvUserInitDelete = bindView(R.id.tv_user_init_delete);
        mFlUserInitClassOperate = bindView(R.id.fl_user_init_class_operate);
        mTvUserInitDelete.setOnClickListener(this);

        mActionBarUserInitClass.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));

        UIUtils.trySetRippleBg(mTvUserInitDelete, R.drawable.transparent_gray_selector);
        // The delete area appears only in edit mode.
        if (isEdit) {
            mFlUserInitClassOperate.setVisibility(View.VISIBLE);
        } else {
            mFlUserInitClassOperate.setVisibility(View.GONE);
        }

        RelativeLayout rlVirtualClassName = bindView(R.id.rl_virtualClass_name);
        mEditText = bindView(R.id.et_virtualClass_name);
        // Every keystroke re-checks the save text, because in virtual mode an empty name blocks
        // saving.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Virtual mode replaces the class picker with the name field and relabels the grade row.
        if (mIsAddVirtual) {
            rlVirtualClassName.setVisibility(View.VISIBLE);
            mLlClass.setVisibility(View.GONE);
            mLLGrade.setLeftText("所属年级");
        } else {
            rlVirtualClassName.setVisibility(View.GONE);
            mLlClass.setVisibility(View.VISIBLE);

        }
        // While editing a regular class, the grade and class are locked. The arrows are hidden
        // here, and showPopWindow refuses to open for the same condition.
        if (disableOptionChange()) {
            mLLGrade.getIvRightIcon().setVisibility(View.INVISIBLE);
            mLlClass.getIvRightIcon().setVisibility(View.INVISIBLE);
        }

        // On success, the checkbox helper is built from the fetched subjects and initClassModel
        // (null when adding), and updateUI fills every field. On failure, a toast is shown and the
        // screen closes.
        mUserInitAddHelper.fetchSubjectAndGrade(this, new UserInitAddHelper.IInitCall() {
            @Override
            public void onInitComplete(boolean success) {
                if (success) {
                    mCheckBoxHelper = CheckBoxHelper.createCheckBox(mUserInitAddHelper.getSubjects(), initClassModel);
                    updateUI();
                } else {
                    ToastUtil.xToast("数据加载失败，请重试");
                    finish();
                }

            }
        });
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The view's tag is read back as the subject's list index. Then the all box is set to
        // whether every subject is now checked.
        int i = (int) buttonView.getTag();
        if (isChecked) {
            mCheckBoxHelper.check(i);
        } else {
            mCheckBoxHelper.unCheck(i);
        }
        mCbAllSubject.setChecked(mCheckBoxHelper.isCheckAll());
        toggleEnable();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_userInit_grade) {
            showPopWindow(mUserInitAddHelper.getGradePair(), POP_WINDOW_TYPE_GRADE, mLLGrade.getTvRight());
        } else if (id == R.id.ll_userInit_class) {
            showPopWindow(mUserInitAddHelper.getClassPair(), POP_WINDOW_TYPE_CLASS, mLlClass.getTvRight());
        } else if (id == R.id.title_right_text) {
            // With alerts on, checkData shows a toast for the first missing field and stops.
            // Otherwise the loading dialog stays up until onSuccess or onError.
            if (checkData(true)) {
                displayLoadingDlg("更新数据中...");
                if (mIsAddVirtual) {
                    // The second argument is false here and true in onDeleteCircle; that is the
                    // only difference between saving and deleting. isEdit is passed through as the
                    // last argument.
                    mUserInitAddHelper.uploadVirtualClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), false, mEditText.getText().toString(), isEdit);
                } else {
                    mUserInitAddHelper.uploadClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), false);
                }
            }
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_user_init_delete) {
            onDeleteCircle();
        } else if (id == R.id.fl_userInit_subjectContainer) {
            // Tapping the container flips the all box by hand, then checks or clears every
            // subject. The rows are then rebound so each one shows the new state.
            mCbAllSubject.setChecked(!mCbAllSubject.isChecked());
            if (mCbAllSubject.isChecked()) {
                mCheckBoxHelper.checkAll();
            } else {
                mCheckBoxHelper.clear();
            }
            notifySubjectList();
            toggleEnable();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_add_class);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }



    /**
     * A failed helper call only drops the dialog, and the form stays as it was.
     */
    @Override
    public void onError(int mFetchIndex) {
        dismissLoadingDlg();
    }

    /**
     * Only indices 4 and 3 close the screen; any other index does nothing here. Index 4 returns
     * 114 in virtual mode and 112 otherwise. Index 3 returns 113 with the edited class id.
     */
    @Override
    public void onSuccess(int mFetchIndex) {
        if (mFetchIndex == 4) {
            dismissLoadingDlg();
            Intent intent = new Intent();
            if (!mIsAddVirtual) {
                setResult(112, intent);
            } else {
                setResult(114, intent);
            }
            finish();
        } else if (mFetchIndex == 3) {
            dismissLoadingDlg();
            Intent intent = new Intent();
            // initClassModel is set only in edit mode, and that is the only mode in which the
            // delete area is visible.
            intent.putExtra(PARAM_DELETE_ID, initClassModel.getClassId());
            setResult(113, intent);
            finish();
        }
    }

    /**
     * Checks run in a fixed order (grade, then class or name, then subjects) and stop at the first
     * gap, so at most one toast appears. With isAlert false this is a silent test used by
     * toggleEnable.
     */
    private boolean checkData(boolean isAlert) {
        if (null == mUserInitAddHelper.getSelectGrade()) {
            if (isAlert) {
                ToastUtil.shortShow(this, "请选择年级");
            }
            return false;
        }
        if (!mIsAddVirtual) {
            if (null == mUserInitAddHelper.getSelectClass()) {
                if (isAlert) {
                    ToastUtil.shortShow(this, "请选择班级");
                }
                return false;
            }
        } else {
            if (TextUtils.isEmpty(mEditText.getText().toString())) {
                if (isAlert) {
                    ToastUtil.shortShow(this, "请输入班级名称");
                }
                return false;
            }
        }
        // A null checkbox helper, meaning the subjects are not loaded yet, skips the subject rule
        // instead of failing it.
        if (mCheckBoxHelper != null && mCheckBoxHelper.isAllUnCheck()) {
            if (isAlert) {
                ToastUtil.shortShow(UserInitAddClassActivity.this, "请选择科目");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true only when isEdit is true and mIsAddVirtual is false. Adding, or editing a
     * virtual class, keeps both pickers open.
     */
    private boolean disableOptionChange() {
        if (!isEdit) {
            return false;
        }
        return !mIsAddVirtual;
    }

    /**
     * Reuses existing rows and adds only the shortfall. With 5 subjects and 3 rows, the loop adds
     * 2. With more rows than subjects, it adds none, and notifySubjectList hides the extras.
     */
    private void initSubjectView() {
        List<M_Subject> subjects = mUserInitAddHelper.getSubjects();
        if (CommonUtil.isEmpty(subjects) || mCheckBoxHelper == null) {
            mViewSubjectAllContainer.setVisibility(View.GONE);
            mLlUserInitSubject.setVisibility(View.GONE);
            return;
        }
        mViewSubjectAllContainer.setVisibility(View.VISIBLE);
        mLlUserInitSubject.setVisibility(View.VISIBLE);
        int size = subjects.size();
        int childCount = mLlUserInitSubject.getChildCount();
        for (int i = 0; i < size - childCount; i++) {
            UserInitAddClassSubjectView view = new UserInitAddClassSubjectView(UserInitAddClassActivity.this);
            view.setCheckedChangeListener(this);
            mLlUserInitSubject.addView(view);
        }
        notifySubjectList();
    }

    /**
     * Binds row i to subject i, with its index and the check state from mCheckBoxHelper. Rows past
     * the subject count are hidden, not removed, so initSubjectView can reuse them later.
     */
    private void notifySubjectList() {
        List<M_Subject> subjects = mUserInitAddHelper.getSubjects();
        for (int i = 0; i < mLlUserInitSubject.getChildCount(); i++) {
            UserInitAddClassSubjectView subjectChild = (UserInitAddClassSubjectView) mLlUserInitSubject.getChildAt(i);
            if (subjects.size() > i) {
                subjectChild.bindData(mCheckBoxHelper, subjects.get(i), i);
                subjectChild.setVisibility(View.VISIBLE);
            } else {
                subjectChild.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a confirmed OK starts the upload with the delete flag set to true; the result is
     * handled in onSuccess.
     */
    private void onDeleteCircle() {
        new XLAlertPopup.Builder(this, getRootView())
                .setTitle("删除班级")
                .setContent("删除后不可再对该班级进行授课等各类信息化教育，是否确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View anchor, boolean isOk) {
                        if (isOk) {
                            displayLoadingDlg("更新数据中...");
                            if (mIsAddVirtual) {
                                // The virtual delete passes false as the last argument, where the
                                // save path passes isEdit.
                                mUserInitAddHelper.uploadVirtualClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), true, mEditText.getText().toString(), false);
                            } else {
                                mUserInitAddHelper.uploadClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), true);
                            }
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Falls back to a prompt text when no class is selected.
     */
    private void refreshClassSelect() {
        M_ClassLite selectModel = mUserInitAddHelper.getSelectClass();
        String text = selectModel == null ? "请选择班级" : selectModel.className;
        mLlClass.setRightText(text);
    }

    /**
     * Falls back to a prompt text when no grade is selected.
     */
    private void refreshGradeSelect() {
        M_GradeLite selectModel = mUserInitAddHelper.getSelectGrade();
        String text = selectModel == null ? "请选择年级" : selectModel.gradeName;
        mLLGrade.setRightText(text);
    }

    private void setTittle() {
        String title =
                (!isEdit) ? (mIsAddVirtual ? "添加走班制班级" : "添加班级")
                        : (mIsAddVirtual ? "设置走班制班级" : "设置班级");
        mActionBarUserInitClass.setTitle(title);
    }

    private void showPopWindow(List<KeyValuePair> list, final int type, View anchor) {
        // Returns without a popup when there are no options or when disableOptionChange locks the
        // choice. The soft keyboard is hidden before the popup opens.
        if (CommonUtil.isEmpty(list) || disableOptionChange()) {
            return;
        }
        SoftKeyboardUtil.hideSoftKeyboard(this);
        new XLMenuPopup.Builder(this, anchor)
                .setOptionList(list)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String pair) {
                        if (type == POP_WINDOW_TYPE_GRADE) {
                            // In regular mode, a successful grade change clears the chosen class
                            // and resets its label. It then fetches that grade's classes for the
                            // logged-in school. Virtual mode has no class picker, so it stops
                            // after refreshing the grade.
                            boolean isSuccessSelect = mUserInitAddHelper.selectGrade(ConvertUtil.toInt(key));
                            if (isSuccessSelect) {
                                refreshGradeSelect();
                                if (!mIsAddVirtual) {
                                    mUserInitAddHelper.clearClass();
                                    refreshClassSelect();
                                    mUserInitAddHelper.fetchClass(UserInitAddClassActivity.this, ConvertUtil.toInt(key), LoginManager.getInstance().getSchoolId());
                                }
                            }
                        } else if (type == POP_WINDOW_TYPE_CLASS) {
                            mUserInitAddHelper.selectClass(key);
                            refreshClassSelect();
                        }
                        // Any pick can change whether the form is complete, so the save text is
                        // re-checked.
                        toggleEnable();
                    }
                })
                .build()
                .show();
    }

    /**
     * Both the colour and the enabled state follow checkData(false), which is called twice. For
     * example, with no grade chosen it returns false, which gives the grey colour and disables the
     * text.
     */
    private void toggleEnable() {
        TextView titleRightTextView = mActionBarUserInitClass.getTitleRightTextView();
        if (checkData(false)) {
            titleRightTextView.setTextColor(getResources().getColor(R.color.color_blue_light));
        } else {
            titleRightTextView.setTextColor(getResources().getColor(R.color.color757575));
        }
        titleRightTextView.setEnabled(checkData(false));
    }

    /**
     * Runs once, after the fetch succeeds. toggleEnable runs before mEditText is filled, but
     * setting that text fires onTextChanged, which runs toggleEnable again with the name present.
     */
    private void updateUI() {
        toggleEnable();
        refreshGradeSelect();
        refreshClassSelect();
        // When a class is selected, its name is copied into the name field, which is the field
        // checked in virtual mode.
        if (null != mUserInitAddHelper.getSelectClass()) {
            mEditText.setText(mUserInitAddHelper.getSelectClass().className);
        }
        initSubjectView();
    }
}
