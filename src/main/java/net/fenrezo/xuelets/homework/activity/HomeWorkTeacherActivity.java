/*
 * Teacher view of one homework, taking the work id and type from a notification or the launching
 * intent and showing them in a ViewPager with a questions tab, a scores tab and, if the server
 * allows it, a wrong-questions tab. The class list from the server fills a title dropdown, and
 * picking a class pushes the new class id to every fragment already created, through
 * XLBaseFragment.doAction. Fragments call back through doActionCMD to hand over the homework's
 * comment and status, ask for the reminder popup, open the comment editor or open the HTML page.
 * The floating button and the dialog activities it starts return their results through
 * onActivityResult, which updates the shared mCommentModel and refreshes the tabs. Reminders to
 * students who have not handed in are limited by a 90 second cooldown, kept in preRemindTime.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.tools.MenuAwarePopup;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.InteractiveClassPopAdapter;
import net.fenrezo.xuelets.homework.adapter.StudentInfoAdapter;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.TeacherClassListFragment;
import net.fenrezo.xuelets.homework.fragment.TeacherQuestionListFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.helper.InteractiveWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.RE_ClassList;
import net.fenrezo.xuelets.homework.model.RE_GetNotDoneStudents;
import net.fenrezo.xuelets.homework.model.Re_ShowWrongQueTab;
import net.fenrezo.xuelets.homework.model.WorkBaseDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

@Route("homeWork/teacherHomeWorkDetail")
public class HomeWorkTeacherActivity extends XLBaseNotifySwipeBackActivity implements XLMenuPopup.IMenuOptionListener, IInteractiveListener {

    public static final String PARAM_WORK_FILE_LIST = "PARAM_WORK_FILE_LIST";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    public static final String PARAM_ITEM_CLASS = "PARAM_ITEM_CLASS";
    public static final String PARAM_ITEM_TYPE = "PARAM_ITEM_TYPE";
    public static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";
    /**
     * Only PARAM_WORK_ID and PARAM_WORK_TYPE are read back, in initParams. start writes both.
     */
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_WORK_AUDIO_URL = "PARAM_WORK_AUDIO_URL";
    public static final String PARAM_WORK_AUDIO_DURATION = "PARAM_WORK_AUDIO_DURATION";
    public static final String PARAM_WORK_IS_FINISHED = "PARAM_WORK_IS_FINISHED";

    /**
     * Action strings sent to the tab fragments through XLBaseFragment.doAction. The fragments
     * match on the string value, so ACTION_REFRESH_COMMENT must keep the value
     * "PARAM_REFRESH_COMMENT".
     */
    public static final String ACTION_SUBMIT_STUDENT_CHANGED = "ACTION_SUBMIT_STUDENT_CHANGED";
    public static final String ACTION_REFRESH_BY_CLASS = "ACTION_REFRESH_BY_CLASS";
    public static final String ACTION_REFRESH_COMMENT = "PARAM_REFRESH_COMMENT";
    public static final String ACTION_REFRESH_LIST = "ACTION_REFRESH_LIST";

    public static final String PARAM_QUE_TITTLE = "PARAM_QUE_TITTLE";

    /**
     * Request code for ReceiveHomeworkDialogActivity. The iv_get_homework click passes the literal
     * 1, which equals this 0x01, so the result reaches the REQUEST_CODE_GET_HOMEWORK branch of
     * onActivityResult.
     */
    private static final int REQUEST_CODE_GET_HOMEWORK = 0x01;
    private static final int REQUEST_CODE_EDIT_COMMENT = 0x02;

    /**
     * Tab positions must match the order of titles in mTitleArray: 0 is questions, 1 is scores,
     * and any later position becomes the wrong-questions tab.
     */
    private static final int TAB_QUESTION = 0;
    private static final int TAB_ACHIEVEMENT = 1;

    /**
     * Public so that other screens can use it as a request code. An OK result with this code
     * refreshes the question tab and, unless a flag is set, the scores tab.
     */
    public static final int REQ_CODE_REFRESH = 110;
    /**
     * Cooldown between student reminders, in milliseconds (90,000 ms).
     */
    private static final int COUNT_TIME = 90 * 1000; // 倒数时间 90s
    public static final String MENU_DELETE_WORK = "MENU_DELETE_WORK";
    /**
     * An empty mClassId stands for "all classes". It changes only when a class is picked from the
     * title dropdown.
     */
    private String mWorkId = "";
    private String mWorkType = "";
    private String mClassId = "";

    private ViewPager viewPager;
    private ImageView mImageViewGetHomeWork;

    private WorkBaseDTO mCommentModel;
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mAdapter;
    /**
     * Shared with the pager adapter as its list of titles, so the tab count follows this list's
     * size. bindDatas may append a third entry.
     */
    private List<String> mTitleArray = new ArrayList<>(3);

    /**
     * Set by the fragment's ACTION_ALERT_UNSUBMIT_STUDENT request. A value of 1 hides the notify
     * button in the reminder popup.
     */
    private int mRealFinishStatus;
    /**
     * Time of the last successful reminder, from System.currentTimeMillis. 0 means there is no
     * active cooldown.
     */
    private long preRemindTime;
    private static int mLeftTime;
    private AlphaTabsIndicator indicator;
    /**
     * Kept as a field so that onDestroy can stop a countdown that is still running.
     */
    private CaptchaView captchaView;


    /**
     * Launches the screen with only the work id and type. The class filter starts empty, which
     * means all classes.
     */
    public static void start(Context context, String workId, String workType) {
        Intent intent = new Intent(context, HomeWorkTeacherActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_TYPE, workType);
        context.startActivity(intent);
    }

    private TextView mTitleTextView;
    /**
     * Server classes, with a synthetic "all classes" entry added at index 0 when there is more
     * than one. It stays null when the server returns no classes.
     */
    private ArrayList<RE_ClassList.ClassBean> mClassList;
    private InteractiveClassPopAdapter mPopAdapter;
    private View mViewShadow;
    private XLActionbarLayout mXLActionbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_homework);
        StatusBarUtil.setTransparent(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the class filter recorded in initParams and in onMenuClick.
        HomeworkUtils.recordHomeWorkFilterClassId(null);
        if (captchaView != null) {
            captchaView.stop();
        }
    }

    @Override
    protected void initParams() {

        super.initParams();
        // Extras from a notification take priority. The work type then comes from the
        // notification's "workType" parameter instead of PARAM_WORK_TYPE.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            mWorkType = getNotifyParam("workType");
        } else if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mWorkType = getIntent().getStringExtra(PARAM_WORK_TYPE);
        }
        // Starts empty. Its finishStatus is null, so the get-homework button treats the work as
        // not yet received until a fragment sends ACTION_REFRESH_COMMENT_DATA.
        mCommentModel = new WorkBaseDTO();
        // The two fixed tabs, in the order of TAB_QUESTION and TAB_ACHIEVEMENT.
        mTitleArray.add("题目");
        mTitleArray.add("成绩");
        // Records the filter while mClassId is still "", which is the all-classes state.
        HomeworkUtils.recordHomeWorkFilterClassId(mClassId);
    }

    @Override
    protected void initViews() {
        mImageViewGetHomeWork = (ImageView) bindViewWithClick(R.id.iv_get_homework);

        viewPager = (ViewPager) bindView(R.id.vp_teacherSummary_content);
        // Stops horizontal swipes between pages from also starting the swipe-back gesture.
        mSwipeBackHelper.addIgnoredViews(new View[]{viewPager});

        mTitleTextView = (TextView) bindView(R.id.title_text);
        mViewShadow = bindView(R.id.shadow_questionTeacher);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.action_teacher_homework);
        // initAdapter needs viewPager to be bound first. getClassData comes last because its
        // response writes to mTitleTextView.
        initAdapter();
        getClassData();
    }

    @Override
    public void bindDatas() {
        // Asks whether the wrong-questions tab should appear. A failure leaves only the two fixed
        // tabs.
        Api.ready.showWrongQueTab(mWorkId).requestV2(this, new ReqCallBackV2<Re_ShowWrongQueTab>() {
            @Override
            public void onReqSuccess(Re_ShowWrongQueTab result) {
                if (CommonUtil.isOne(result.wrapper.show)) {
                    mTitleArray.add("错题");
                    mAdapter.notifyDataSetChanged();
                    // The indicator is rebuilt from scratch so that it creates a tab view for the
                    // new third page.
                    indicator.removeAllViews();
                    indicator.init();
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
            }
        });
    }

    private void getClassData() {
        Api.ready.v3_getWorkClass(mWorkId).requestV2(this, new ReqCallBackV2<RE_ClassList>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                ToastUtil.xToast(errorMessage, "获取班级列表失败");
            }

            @Override
            public void onReqSuccess(RE_ClassList result) {
                // processList receives result.wrapper, which is the class list itself.
                processList(result.wrapper);
            }
        });
    }


    private void initAdapter() {
        viewPager.setAdapter(mAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mTitleArray) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleArray.get(position);
            }

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String title) {
                // Pages are created lazily by position, and every position above 1 becomes the
                // wrong-questions fragment.
                switch (position) {
                    case TAB_QUESTION:
                        return TeacherQuestionListFragment.newInstance(mWorkId, mWorkType);
                    case TAB_ACHIEVEMENT:
                        return TeacherClassListFragment.newInstance(mWorkId, mWorkType);
                    default:
                        return HomeWorkWrongQuestionFragment.newInstance(mWorkId);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a drag with the leftmost visible page. The title's
                // right-hand menu icon is shown on the first two tabs and hidden on the third, and
                // the shadow is hidden only on the questions tab.
                switch (position) {
                    case TAB_QUESTION:
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
                        mViewShadow.setVisibility(View.GONE);
                        break;
                    case TAB_ACHIEVEMENT:
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
                        mViewShadow.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
                        mViewShadow.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The fragment may not have been created yet, so a null result is skipped. When it
                // exists, it is asked to refresh its own title.
                XLBaseFragment fragment = mAdapter.getExistFragment(position);
                if (fragment != null) {
                    fragment.doAction("CMD_REFRESH_TITLE", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator = (AlphaTabsIndicator) bindView(R.id.ll_teacherQuestion_tab);
        indicator.setupWithViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled dialogs change nothing. This also means data is only read on the OK path.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_CODE_REFRESH:
                // The question tab is always refreshed. The scores tab is refreshed only if the
                // "KEY_REFRESH_TEACHER_QUESTION" temp variable is absent. When that variable is
                // present, it is consumed (removed) instead, so the next result refreshes both
                // tabs again.
                XLBaseFragment.doAction(mAdapter.getExistFragment(TAB_QUESTION), ACTION_REFRESH_LIST, mClassId);
                if (XLGlobalManager.getInstance().getTempVariable("KEY_REFRESH_TEACHER_QUESTION") != null) {
                    XLGlobalManager.getInstance().removeVariable("KEY_REFRESH_TEACHER_QUESTION");
                } else {
                    XLBaseFragment.doAction(mAdapter.getExistFragment(TAB_ACHIEVEMENT), ACTION_REFRESH_LIST, mClassId);
                }
                break;
            case REQUEST_CODE_GET_HOMEWORK:
                // Receiving the homework marks it finished locally, with "1". This switches the
                // button's next click from the receive dialog to the comment editor.
                mCommentModel.finishStatus = "1";
                processCommentChange(data);
                mImageViewGetHomeWork.setImageResource(R.mipmap.yellow_circle_comment);
                RedEnvelopeUtils.requestRedEnvelope(this, 14);
                break;

            case REQUEST_CODE_EDIT_COMMENT:
                processCommentChange(data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // The right title icon's tag chooses the action. A missing tag or 0 opens the delete
            // menu, 1 opens the HTML page, and any other value does nothing.
            if (v.getTag() == null || (ConvertUtil.toInt(v.getTag().toString()) == 0)) {
                List<KeyValuePair> menuOptionList = new ArrayList<>(1);
                menuOptionList.add(new KeyValuePair(MENU_DELETE_WORK, "删除作业"));
                new XLMenuPopup.Builder(this, v)
                        .setOptionList(menuOptionList)
                        .setMenuOptionListener(this)
                        .build()
                        .show();
            } else if (ConvertUtil.toInt(v.getTag().toString()) == 1) {
                openHtml();
            }
        } else if (id == R.id.iv_get_homework) {
            // Before the homework is received, the button opens the receive dialog with request
            // code 1. After that, it edits the comment.
            if (ConvertUtil.toInt(mCommentModel.finishStatus) == 1) {
                openEditCommentDialog();
            } else {
                ReceiveHomeworkDialogActivity.start(this, mWorkId, 1, null, null);
            }
        } else if (id == R.id.title_text) {
            // Without a loaded class list there is nothing to choose. processList registers this
            // click only when there is more than one class.
            if (CommonUtil.isEmpty(mClassList)) {
                return;
            }
            new MenuAwarePopup.Builder<RE_ClassList.ClassBean>(this, v)
                    .setAdapter(mPopAdapter)
                    .setMenuOptionListener(new MenuAwarePopup.IMenuOptionListener<RE_ClassList.ClassBean>() {

                        @Override
                        public void onMenuClick(RE_ClassList.ClassBean classBean) {
                            // The new class id is recorded globally and sent to every page already
                            // created. Pages created later read mClassId when they are built or
                            // refreshed.
                            mClassId = classBean.classId;
                            HomeworkUtils.recordHomeWorkFilterClassId(mClassId);
                            SparseArray<XLBaseFragment> fragments = mAdapter.getExistFragments();
                            for (int i = 0; i < fragments.size(); i++) {
                                XLBaseFragment.doAction(fragments.valueAt(i), ACTION_REFRESH_BY_CLASS, mClassId);
                            }
                            InteractiveWorkHelper.setClass(mTitleTextView, classBean.classType, classBean.className, classBean.classSchoolName, false);
                            // Marks the chosen row in the dropdown by its position in the adapter
                            // data, where "all classes" is 0.
                            mPopAdapter.setCurIndex(mPopAdapter.getData().indexOf(classBean));
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * True only when there is neither comment text nor an audio URL, which is when the add-comment
     * button should show.
     */
    private boolean needShowCommentFab() {
        return TextUtils.isEmpty(mCommentModel.workComments) && TextUtils.isEmpty(mCommentModel.workCommentsUrl);
    }


    @Override
    public void doActionCMD(String action, Object... value) {
        switch (action) {
            // value[0] is the homework's comment and status model. value[1] is passed unchanged to
            // the scores tab. A received homework shows the comment icon only while no comment
            // exists, and an unreceived one always shows the get-work icon.
            case "ACTION_REFRESH_COMMENT_DATA":
                mCommentModel = (WorkBaseDTO) value[0];
                XLBaseFragment.doAction(mAdapter.getExistFragment(TAB_ACHIEVEMENT), ACTION_SUBMIT_STUDENT_CHANGED, value[1]);
                if (ConvertUtil.toInt(mCommentModel.finishStatus) == 1) {
                    mImageViewGetHomeWork.setImageResource(R.mipmap.yellow_circle_comment);
                    int visibility = needShowCommentFab() ? View.VISIBLE : View.GONE;
                    mImageViewGetHomeWork.setVisibility(visibility);
                } else {
                    mImageViewGetHomeWork.setImageResource(R.mipmap.orange_circle_get_work);
                    mImageViewGetHomeWork.setVisibility(View.VISIBLE);
                }
                break;
            case "ACTION_ALERT_UNSUBMIT_STUDENT":
                // value[0] must be a boxed Integer, because the cast throws on any other type.
                mRealFinishStatus = (int) value[0];
                remindStudents();
                break;
            case "ACTION_OPEN_EDIT_COMMENT_DIALOG":
                openEditCommentDialog();
                break;
            case "ACTION_OPEN_HTML":
                openHtml();
                break;
        }
    }

    private void openHtml() {
        HomeWorkHelper.openHtml(this, mWorkId, mClassId);
    }

    /**
     * An empty or null list gives a fixed "全部班级" title with no dropdown, and returns before
     * mPopAdapter is built. For example, 3 classes become 4 rows, with "all classes" first and the
     * title clickable.
     */
    private void processList(List<RE_ClassList.ClassBean> list) {
        if (CommonUtil.isEmpty(list)) {
            setSingleClass("全部班级", 0, "");
            return;
        }
        mClassList = new ArrayList<>(list);
        if (mClassList.size() == 1) {
            // With a single class there is nothing to filter, so the title is not clickable. The
            // adapter below is still built.
            setSingleClass(mClassList.get(0).className, mClassList.get(0).classType, mClassList.get(0).classSchoolName);
        } else {
            // 不是只有一个，就需要添加一个全部了

            RE_ClassList.ClassBean classBean = InteractiveWorkHelper.getAllClassBean(mClassList.size(), mClassList.get(0).classType);
            mClassList.add(0, classBean);
            mTitleTextView.setOnClickListener(this);

            InteractiveWorkHelper.setClass(mTitleTextView, classBean.classType, classBean.className, classBean.classSchoolName, false);
        }

        mPopAdapter = new InteractiveClassPopAdapter();
        mPopAdapter.clearAndAddAll(mClassList);
    }

    /**
     * Shows a fixed class title and removes any click listener, so a tap on the title opens no
     * dropdown.
     */
    private void setSingleClass(String text, int classType, String schoolName) {
        InteractiveWorkHelper.setClass(mTitleTextView, classType, text, schoolName, true);

        mTitleTextView.setOnClickListener(null);
    }

    @Override
    public void onMenuClick(String key, String value) {
        // Deletion happens only after the user confirms in the alert. Cancelling does nothing.
        if (TextUtils.equals(key, MENU_DELETE_WORK)) {
            new XLAlertPopup.Builder(this, mTitleTextView)
                    .setTitle("提示")
                    .setContent("确认删除该作业吗？")
                    .setNegativeText("取消")
                    .setDialogClickListener((v, isPositive) -> {
                        if (isPositive) {
                            deleteWork();
                        }
                    })
                    .build()
                    .show();
            return;
        }
        // Any other menu key clears the reminder cooldown.
        preRemindTime = 0;
    }


    private void deleteWork() {
        displayLoadingDlg("删除作业中...");
        Api.ready.delWork(mWorkId, mWorkType).requestV2(this,
                new ReqCallBackV2<RE_Result>() {

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("删除作业成功");
                        // Other screens listening on RxBus learn which work was deleted before
                        // this screen closes.
                        RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.DELETE, mWorkId));
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMessage, "删除失败");
                    }
                });
    }


    /**
     * An audio model is passed only when a stored file key exists. Otherwise the editor gets null
     * and starts without audio.
     */
    public void openEditCommentDialog() {
        M_Resource audioModel;
        if (!TextUtils.isEmpty(mCommentModel.workCommentsKey)) {
            audioModel = new M_Resource();
            audioModel.setFileKey(mCommentModel.workCommentsKey);
            audioModel.setUrl(mCommentModel.workCommentsUrl);
            audioModel.setAudioTime(mCommentModel.workCommentsDuration);
        } else {
            audioModel = null;
        }

        EditCommentDialogActivity.start(this, mWorkId, REQUEST_CODE_EDIT_COMMENT, mCommentModel.workComments, audioModel);
    }

    private void processCommentChange(Intent data) {
        // data must be non-null, which holds here because this is only reached for RESULT_OK
        // results that carry the comment extras.
        mCommentModel.workComments = data.getStringExtra("PARAM_COMMENT_TEXT");

        M_Resource audioModel = (M_Resource) data.getSerializableExtra("PARAM_COMMENT_AUDIO");
        // With no audio returned, the key, URL and duration are cleared, so needShowCommentFab
        // depends only on the text.
        if (audioModel != null) {
            mCommentModel.workCommentsKey = audioModel.getFileKey();
            mCommentModel.workCommentsUrl = ResourceSelectUtils.getAvailablePath(audioModel);
            mCommentModel.workCommentsDuration = (int) audioModel.getAudioTime();
        } else {
            mCommentModel.workCommentsKey = "";
            mCommentModel.workCommentsUrl = "";
            mCommentModel.workCommentsDuration = 0;
        }

        int visibility = needShowCommentFab() ? View.VISIBLE : View.GONE;
        mImageViewGetHomeWork.setVisibility(visibility);

        XLBaseFragment questionFragment = mAdapter.getExistFragment(TAB_QUESTION);
        // The question tab receives the whole updated model so that it can show the new comment.
        XLBaseFragment.doAction(questionFragment, ACTION_REFRESH_COMMENT, mCommentModel);
    }

    private void remindStudents() {
        displayLoadingDlg("正在加载学生列表...");
        // Fetches the students in the current class filter who have not handed in. The popup is
        // built only from this response.
        Api.ready.getNotDoneStudents(mWorkId, mClassId).requestV2(this, new ReqCallBackV2<RE_GetNotDoneStudents>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                showOpenApiErrorToast(errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetNotDoneStudents result) {
                dismissLoadingDlg();
                // With nobody missing, a toast replaces the popup.
                if (CommonUtil.isEmpty(result.getNotDoneStudents())) {
                    ToastUtil.xToast("所有学生已交");
                    return;
                }
                new XLPopup.Builder(HomeWorkTeacherActivity.this, findViewById(R.id.fl_teacherHomeWork_container))
                        .setLayout(R.layout.dialog_homework_remind_list)
                        .setPopupCallback(new XLPopup.IPopupCallback() {
                            @Override
                            public void onLoad(View contentView, final PopupWindow popupWindow) {
                                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.list_remind_students);
                                captchaView = (CaptchaView) contentView.findViewById(R.id.btn_studentList_notify);

                                ViewGroup.LayoutParams lps = recyclerView.getLayoutParams();
                                if (lps == null) {
                                    lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                                // Each row is given 60dp, and the list is capped at half the
                                // screen height. At 3 px per dp, 5 students need 900 px, which
                                // fits a cap of 960 px on a 1920 px screen, while 10 students need
                                // 1800 px and are cut to 960 px.
                                int maxHeight = (int) (DisplayUtil.getScreenHeight() * 0.5f);
                                int count = result.getNotDoneStudents().size();
                                int realHeight = DisplayUtil.dip2px(60) * count;
                                lps.height = realHeight <= maxHeight ? realHeight : maxHeight;
                                recyclerView.setLayoutParams(lps);

                                StudentInfoAdapter adapter = new StudentInfoAdapter(result.getNotDoneStudents());
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(HomeWorkTeacherActivity.this, LinearLayoutManager.VERTICAL, false));
                                TextView titleTextView = (TextView) contentView.findViewById(R.id.dialog_remind_title);
                                titleTextView.setText(String.format("%d学生未交作业", count));

                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int id = v.getId();
                                        // Tapping the background or OK only closes the popup.
                                        // Notify closes it and sends the reminder for the same
                                        // work and class.
                                        if (id == R.id.fl_studentList_popWindow || id == R.id.btn_studentList_ok) {
                                            popupWindow.dismiss();
                                        } else if (id == R.id.btn_studentList_notify) {
                                            popupWindow.dismiss();
                                            Api.ready.remindWork(mWorkId, mClassId)
                                                    .request(new ReqCallBack<RE_Result>() {
                                                        @Override
                                                        public void onReqFailed(String errorMessage) {
                                                            showOpenApiErrorToast(errorMessage);
                                                        }

                                                        @Override
                                                        public void onReqSuccess(RE_Result result) {
                                                            ToastUtil.xToastGreen("已发送提醒");
                                                            // Starts the cooldown that later popups check before
                                                            // they allow another reminder.
                                                            preRemindTime = System.currentTimeMillis();
                                                        }
                                                    });
                                        }
                                    }
                                };
                                View flStudentListPopWindow = contentView.findViewById(R.id.fl_studentList_popWindow);
                                flStudentListPopWindow.setOnClickListener(onClickListener);
                                View btnNotify = contentView.findViewById(R.id.btn_studentList_notify);
                                btnNotify.setOnClickListener(onClickListener);
                                View btnOk = contentView.findViewById(R.id.btn_studentList_ok);
                                btnOk.setOnClickListener(onClickListener);

                                UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, new View[]{btnNotify, btnOk});

                                // A real finish status of 1 hides the notify button and skips the
                                // cooldown setup.
                                if (mRealFinishStatus == 1) {
                                    captchaView.setVisibility(View.GONE);
                                    return;
                                }

                                // If the last reminder was less than 90 s ago, the button counts
                                // down the rest of the time. For example, 30,000 ms after a
                                // reminder, mLeftTime is 90,000 - 30,000 = 60,000 ms.
                                if (preRemindTime != 0 && System.currentTimeMillis() - preRemindTime < COUNT_TIME) {
                                    mLeftTime = (int) (COUNT_TIME - (System.currentTimeMillis() - preRemindTime));
                                    // The text is grey while the countdown runs, and the tick
                                    // callback below sets the normal color back when it ends.
                                    captchaView.setTextColor(getResources().getColor(R.color.color757575));
                                    captchaView.setCountDownTime(mLeftTime);
                                    captchaView.setCountDownText(getResources().getString(R.string.remind_student_submit));
                                    captchaView.mFinishedText = getResources().getString(R.string.remind_student_submit);
                                    captchaView.startCountDown();
                                    captchaView.setTickCallback(new CaptchaView.TickCallback() {
                                        @Override
                                        public void onTickFinish() {
                                            captchaView.setTextColor(getResources().getColor(R.color.color1567f0));
                                        }
                                    });
                                }

                            }
                        })
                        .build()
                        .showFullScreen();
            }
        });


    }
}
