/*
 * Shows the app center tiles and decides which ones are visible from the learning-app flags
 * returned for a student. Each onResume requests those flags. The success callback stores the
 * response in re_userLearnApp, toggles each tile container, and saves the class-sync switch
 * through SettingUtil. onClick routes each tile to its screen. The history tile depends on the
 * stored response being present, and it is hidden for teachers in initViews.
 */
package net.fenrezo.xuelets.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.magicWork.MagicSubjectListActivity;
import net.fenrezo.xuelets.activity.main.ChildrenFilterActivity;
import net.fenrezo.xuelets.activity.reappearclass.ReappearActivity;
import net.fenrezo.xuelets.activity.yuneducation.YunPanActivity;
import net.fenrezo.xuelets.activity.yunstuday.EnglishEvaluationActivity;
import net.fenrezo.xuelets.activity.yunstuday.PrestigiousSchoolLessonActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.ui.model.M_UserLearnApp;
import net.fenrezo.xuelets.model.re.RE_UserLearnApp;

public class MainAppCenterFragment extends XLBaseFragment implements View.OnClickListener {

    public static final String className = MainAppCenterFragment.class.getName();

    /**
     * Holds the last successful response and stays null until one arrives. The history click reads
     * it to check the child's class and does nothing while it is null.
     */
    RE_UserLearnApp re_userLearnApp;

    View mMagicWorkContainer;


    View mFamousLessonContainer;
    View mEnglishSpeakContainer;
    View mSpokenspecial;
    View mSyncClassContainer;


    public MainAppCenterFragment() {
    }

    public static MainAppCenterFragment newInstance() {
        MainAppCenterFragment hdFragment = new MainAppCenterFragment();
        hdFragment.setIsNeedReset(true);
        return hdFragment;
    }

    public static MainAppCenterFragment newInstance(Bundle args) {
        MainAppCenterFragment hdFragment = new MainAppCenterFragment();
        hdFragment.setArguments(args);
        return hdFragment;
    }

    @Override
    public boolean doAction(String className, Object data) {
        boolean bContinue = true;
        return bContinue;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_app_center;
    }

    /**
     * The studentId argument is used only when the user is a parent; any other user is queried by
     * their own user id. For example, a parent passing child id "A" queries "A", while a student
     * passing "A" queries their own id.
     */
    protected void getUserLearnApp(String studentId, String token) {
        String studentIdForHttp = LoginManager.getInstance().isParent() ? studentId : LoginManager.getInstance().getUserId();
        XLApiHelper.getInstance(getActivity()).getUserLearnApp(studentIdForHttp, token, new ReqCallBack<RE_UserLearnApp>() {
            @Override
            public void onReqSuccess(RE_UserLearnApp retValue) {
                re_userLearnApp = retValue;
                List<M_UserLearnApp> students = re_userLearnApp.getStudents();

                // With no usable first student, only the English-speaking tile is shown, and magic
                // work and premium courses are hidden. The sync and spoken-practice tiles keep
                // their previous visibility, and SettingUtil is not updated.
                if (students == null
                        || students.isEmpty()
                        || students.get(0) == null) {
                    mEnglishSpeakContainer.setVisibility(View.VISIBLE);
                    mMagicWorkContainer.setVisibility(View.GONE);
                    mFamousLessonContainer.setVisibility(View.GONE);
                    return;
                } else {
                    M_UserLearnApp student = students.get(0);
                    // Only the first student's flags are used. Each flag is turned into a boolean
                    // by CommonUtil.isNotZero.
                    boolean isHaveMagicWork = CommonUtil.isNotZero(student.getIsHaveMagicWork());
                    boolean isHaveEliteSchool = CommonUtil.isNotZero(student.getIsHaveEliteSchool());
                    boolean isHaveSpokenEnglish = CommonUtil.isNotZero(student.getIsHaveSpokenEnglish());
                    boolean isHaveSyncClass = CommonUtil.isNotZero(student.getIsHaveSyncClass());
                    boolean isHaveEnglishPractice = CommonUtil.isNotZero(student.getIsHaveEnglishPractice());
                    // 家长端不开放班级同步
                    if (isHaveSyncClass && LoginManager.getInstance().isParent()) {
                        isHaveSyncClass = false;
                    }

                    // Stores the flag after the parent override, so for a parent the saved setting
                    // is always false.
                    SettingUtil.setLessonSyncEnable(isHaveSyncClass);

                    mMagicWorkContainer.setVisibility(isHaveMagicWork ? View.VISIBLE : View.GONE);
                    mFamousLessonContainer.setVisibility(isHaveEliteSchool ? View.VISIBLE : View.GONE);
                    mEnglishSpeakContainer.setVisibility(isHaveSpokenEnglish ? View.VISIBLE : View.GONE);
                    mSyncClassContainer.setVisibility(isHaveSyncClass ? View.VISIBLE : View.GONE);
                    mSpokenspecial.setVisibility(isHaveEnglishPractice?View.VISIBLE:View.GONE);
                }

            }

            // A failed request changes nothing: tile visibility and re_userLearnApp keep their
            // previous values.
            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    @Override
    protected void initViews() {

        // Each tile is registered through bindViewWithClick, and its clicks are dispatched by id
        // in onClick below.
        mFamousLessonContainer = (View) bindViewWithClick(R.id.constraint_jingpinkecheng);
        mEnglishSpeakContainer = (View) bindViewWithClick(R.id.constraint_kouyu);
        mMagicWorkContainer = (View) bindViewWithClick(R.id.constraint_mofangzuoye);
        mSyncClassContainer = (View) bindViewWithClick(R.id.constraint_banji_tongbu);
        mSpokenspecial = (View) bindViewWithClick(R.id.constraint_kouyu_tongbu);
        View historyContainer = (View) bindViewWithClick(R.id.constraint_lishichongxian);
        // The history tile is hidden for teachers and shown for every other role.
        if (LoginManager.getInstance().isTeacher()){
            historyContainer.setVisibility(View.GONE);
        }else {
            historyContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void bindData() {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sends the current child id under the key "str" and starts ChildrenFilterActivity
            // with request code 39. onActivityResult in this class is empty, so any result is not
            // handled here.
            case R.id.tv_title_ubmenu: {
                String studentId = LoginManager.getInstance().getChildrenStudentId();
                Intent intent = new Intent();
                intent.putExtra("str", studentId);
                this.turnToActivityForResult(ChildrenFilterActivity.class, 39, intent);
            }
            break;
            case R.id.constraint_jingpinkecheng:
                turnToActivity(PrestigiousSchoolLessonActivity.class);
                break;
            case R.id.constraint_lishichongxian: {
                // Before the first successful response, tapping history does nothing and shows no
                // message.
                if (re_userLearnApp == null) {
                    break;
                }
                List<M_UserLearnApp> students = re_userLearnApp.getStudents();
                boolean isStidentsOrClassIdNull = false;
                // True when there is no first student or that student's class id is empty.
                isStidentsOrClassIdNull = students == null
                        || students.isEmpty()
                        || students.get(0) == null
                        || TextUtils.isEmpty(students.get(0).getClassId());
                // Only parents are stopped with the no-class toast. A student or other user with
                // no class still opens ReappearActivity.
                if (LoginManager.getInstance().isParent()
                        && re_userLearnApp != null && isStidentsOrClassIdNull) {
                    toast_ios("您的孩子当前没有任何班级").show();
                    break;
                }
                Intent i = new Intent(getActivity(), ReappearActivity.class);
                i.putExtra("FilterName", LoginManager.getInstance().getChildrenStudentName());
                startActivity(i);
            }
            break;
            case R.id.constraint_kouyu: {
                Bundle data = new Bundle();
                data.putString("studentName",LoginManager.getInstance().getChildrenStudentName());
                turnToActivity(EnglishEvaluationActivity.class,data);
            }
            break;
            case R.id.constraint_mofangzuoye: {
                // 魔法作业进入选择科目界面
                MagicSubjectListActivity.start(getActivity());
            }
            break;
            case R.id.constraint_banji_tongbu: {
                startLessonSync();
            }
            break;
            case R.id.constraint_kouyu_tongbu: {
                // Uses the child id when one is set. Otherwise it uses an empty string for
                // teachers and the user's own id for everyone else; for example, a student with no
                // child id sends their own user id.
                String studentId = TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId())
                        ? LoginManager.getInstance().isTeacher()?"":LoginManager.getInstance().getUserId()
                        : LoginManager.getInstance().getChildrenStudentId();
                try {
                    // Builds a custom-scheme URI with the path "testing" and the chosen studentId
                    // as a query parameter, then starts a view intent for it. If nothing can
                    // handle the URI or building it fails, the exception is only printed and the
                    // click has no other effect.
                    Uri uri = Uri.parse("en_sent://net.fenrezo.xuelets").buildUpon().appendPath("testing")
                            .appendQueryParameter("studentId", studentId)
                            .build();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Parents sync their child's id and others sync their own. The id is passed to YunPanActivity
     * with request code 67, the ac_main layout and the "lesson_sync" key.
     */
    private void startLessonSync(){
        String syncStudentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId()
                : LoginManager.getInstance().getUserId();
        YunPanActivity.show(getActivity(), 67, R.layout.ac_main,
                "lesson_sync", syncStudentId);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Requests the flags again on every resume, so tiles follow the current child or login. It
     * passes the child id when one is set, else the user's own id, together with the login token.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserLearnApp(TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId())
                ? LoginManager.getInstance().getUserId() : LoginManager.getInstance().getChildrenStudentId(), LoginManager.getInstance().getToken());
    }


}
