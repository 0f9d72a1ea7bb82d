/*
 * Class management screen with three tabs: school classes, graduated classes and study-phase
 * settings, each a fragment made by the pager adapter. The right title text changes role with the
 * tab and is never shown to teachers. On the first tab it reads "+ add class", fetches a suggested
 * class name for mCurrentGrade and opens a popup for the name. On the study-phase tab a click
 * forwards ACTION_SAVE to that fragment. RefreshPhaseEvent sets an unsaved-changes flag, and while
 * it is set finish asks for confirmation. The same popup also renames classes, and results go out
 * as AddClassEvent or RefreshClassEvent.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.extension.model.RE_Classes;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.AddClassEvent;
import net.fenrezo.app.schoolmanage.event.RefreshClassEvent;
import net.fenrezo.app.schoolmanage.event.RefreshPhaseEvent;
import net.fenrezo.app.schoolmanage.fragment.GraduateClassFragment;
import net.fenrezo.app.schoolmanage.fragment.SchoolClassFragment;
import net.fenrezo.app.schoolmanage.fragment.StudyPhaseFragment;
import net.fenrezo.app.schoolmanage.model.AddClassDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_ClassCode;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

import org.greenrobot.eventbus.Subscribe;

@Route("schoolmanage/classManageList")
public class ClassManageActivity extends XLBaseNotifyActivity {

    /**
     * Page indices must match the order of mPageTitles and the createFragment switch.
     */
    public static final int INDEX_SCHOOL_CLASS = 0;
    public static final int INDEX_GRADUATE_CLASS = 1;
    public static final int INDEX_STUDY_PHASE = 2;

    private ViewPager mViewPager;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private List<String> mPageTitles = new ArrayList<>(3);
    private TextView mTvTitleRight;
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mPagerAdapter;
    private int mCurrentPageIndex;
    /**
     * Set through enableTitleRight and cleared only when the user confirms leaving; while it is
     * true, finish shows a prompt instead of closing.
     */
    private boolean mIsNeedSubmit;
    private XLAlertPopup xlAlertPopup;
    private ByteLimitEditText etClassName;
    /**
     * Grade the add-class flow works on: its id is used for the class-code request and its level
     * for addClass. While it is null, the add button does nothing.
     */
    public GradeListDTO.GradeBean mCurrentGrade;

    public static void start(Context context) {
        Intent intent = new Intent(context, ClassManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets both the button's enabled state and the unsaved flag from one value, so the
     * confirm-on-exit check follows the button.
     */
    public void enableTitleRight(boolean enable) {
        mTvTitleRight.setEnabled(enable);
        mIsNeedSubmit = enable;
    }

    @Override
    public void finish() {
        if (mIsNeedSubmit) {
            showConfirmPop();
        } else {
            super.finish();
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mPageTitles.add("学校班级");
        mPageTitles.add("毕业班级");
        mPageTitles.add("学制学段设置");
        mTvTitleRight = bindView(R.id.title_right_text);
        // Teachers never get the right title text, because onPageSelected also returns early for
        // them.
        mTvTitleRight.setVisibility(LoginManager.getInstance().isTeacher() ? View.GONE : View.VISIBLE);
        mViewPager = bindView(R.id.vp_class_manage);
        mXLTabLayoutV2 = bindView(R.id.tab_class_manage);
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @Override
            public CharSequence getPageTitle(int position, String item) {
                return item;
            }

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String item) {
                switch (position) {
                    case INDEX_SCHOOL_CLASS:
                        return SchoolClassFragment.newInstance();
                    case INDEX_GRADUATE_CLASS:
                        return GraduateClassFragment.newInstance();
                    case INDEX_STUDY_PHASE:
                        return StudyPhaseFragment.newInstance();

                    // Unknown positions fall back to the school-class fragment.
                    default:
                        return SchoolClassFragment.newInstance();
                }
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is recorded before the teacher check so that onClick routing always
                // matches the visible tab.
                mCurrentPageIndex = position;
                if (LoginManager.getInstance().isTeacher()) {
                    return;
                }
                // On the first tab the button is shown again and re-enabled, because
                // enableTitleRight may have disabled it; on every other tab it is hidden.
                if (position == 0) {
                    mTvTitleRight.setVisibility(View.VISIBLE);
                    mTvTitleRight.setEnabled(true);
                    mTvTitleRight.setText("+ 新增班级");
                } else {
                    mTvTitleRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are bound after the adapter is set so they can read the page titles.
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_text) {
            if (mCurrentPageIndex == INDEX_SCHOOL_CLASS) {
                getClassName();
            } else if (INDEX_STUDY_PHASE == mCurrentPageIndex) {
                // Save goes to the study-phase fragment through the static doAction helper, with
                // the clicked view as its parameter.
                XLBaseFragment.doAction(mPagerAdapter.getExistFragment(INDEX_STUDY_PHASE), "ACTION_SAVE", view);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_class_manage);
        StatusBarUtil.setTransparent(this);
        // Registration here is paired with the unregister in onDestroy so the activity stops
        // receiving events once it is destroyed.
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * The event's isNeedSave drives both the save button and the exit prompt.
     */
    @Subscribe
    public void onRefresh(RefreshPhaseEvent event) {
        enableTitleRight(event.isNeedSave);
    }

    /**
     * 获取绑定的班级名称
     */
    private void getClassName() {
        // Without a chosen grade there is nothing to request, so the click is ignored silently.
        if (mCurrentGrade == null) {
            return;
        }

        displayLoadingDlg();
        SchoolManageApi.ready.getClassCode(mCurrentGrade.id).requestV2(this, new ReqCallBackV2<RE_ClassCode>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // An empty error code is replaced with a default "failed to get class name"
                // message before the toast is shown.
                ToastUtil.toastOnError(TextUtils.isEmpty(errorCode) ? "获取班级名称失败" : errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ClassCode result) {
                dismissLoadingDlg();
                // Opens the popup in add mode with no class bean, so the fetched name fills the
                // grade label.
                showClassManagePop(mTvTitleRight, "KEY_ADD_CLASS", getString(R.string.create_class_name_title),
                        getString(R.string.create_class_name_sub_title), "确定", null, result.wrapper);
            }
        });
    }

    /**
     * Shared popup for adding and renaming. KEY_MODIFY_NAME means rename and any other key means
     * add. With a class bean, the input is prefilled with its alias and the label shows its name;
     * without one, the label shows className.
     */
    public void showClassManagePop(View view, String key, String tittle, String subTittle, String positiveText, RE_Classes.ClassBean classBean, String className) {
        xlAlertPopup = new XLAlertPopup.Builder(this, view)
                .setPositiveText(positiveText)
                .setNegativeText("取消")
                .setContentLayout(R.layout.pop_class_manage, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View contentView) {
                        ((TextView) contentView.findViewById(R.id.tv_popClass_title)).setText(tittle);
                        ((TextView) contentView.findViewById(R.id.tv_popClass_sub_title)).setText(subTittle);
                        TextView tvGradeName = (TextView) contentView.findViewById(R.id.tv_popClass_grade_name);
                        // Kept in a field so the click listener can read it; each new popup
                        // replaces the reference.
                        etClassName = (ByteLimitEditText) contentView.findViewById(R.id.et_popClass_name);
                        if (classBean != null) {
                            if (!TextUtils.isEmpty(classBean.aliasName)) {
                                etClassName.setText(classBean.aliasName);
                                etClassName.setSelection(classBean.aliasName.length());
                            }
                            tvGradeName.setText(classBean.name);
                        } else {
                            tvGradeName.setText(className);
                        }
                    }
                })
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialogView, boolean positive) {
                        if (positive) {
                            // The input is trimmed before use, so a name padded with spaces is
                            // sent without them.
                            String className = etClassName.getText().toString().trim();
                            if (CommonUtil.equals("KEY_MODIFY_NAME", key)) {
                                modifyClassName(classBean, className);
                            } else {
                                addClass(className);
                            }

                        }
                    }
                })
                .setTouchOutsideCancelable(true)
                .build();
        xlAlertPopup.show();
    }

    /***
     * 修改班级名称
     */
    private void modifyClassName(final RE_Classes.ClassBean classBean, String className) {
        // On failure, an empty error code is replaced with a default "submit failed" message.
        SchoolManageApi.ready.updateClassName(classBean.classId, className).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(TextUtils.isEmpty(errorCode) ? "新提交失败，请重提交" : errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // The local bean's alias is updated on success so its holder sees the new name,
                // and RefreshClassEvent lets subscribers reload.
                classBean.aliasName = className;
                EventBusManager.post(new RefreshClassEvent());
            }
        });
    }

    /***
     * 新增班级
     */
    private void addClass(String className) {
        // Uses mCurrentGrade's level, the grade whose code was fetched in getClassName.
        SchoolManageApi.ready.addClass(className, mCurrentGrade.level).requestV2(this, new ReqCallBackV2<AddClassDTO>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(TextUtils.isEmpty(errorCode) ? "新提交失败，请重提交" : errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(AddClassDTO result) {
                // A success with no class bean is treated as a failure: onReqFailed("", "") falls
                // back to the default error toast.
                RE_Classes.ClassBean classBean = result.wrapper;
                if (classBean != null) {
                    EventBusManager.post(new AddClassEvent(classBean));
                } else {
                    onReqFailed("", "");
                }
            }
        });

    }

    private void showConfirmPop() {
        // The confirmation is anchored on the activity's root view, not on the button.
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("提示")
                .setContent(getText(R.string.sm_confirm_submit))
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialogView, boolean positive) {
                        if (positive) {
                            // The flag is cleared first so the following finish call closes the
                            // screen instead of reopening this prompt.
                            mIsNeedSubmit = false;
                            finish();
                        }
                    }
                })
                .build()
                .show();
    }
}
