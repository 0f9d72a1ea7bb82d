/*
 * Shows one homework assignment to a student or parent as three swipeable tabs: the assignment
 * request, the page for doing the work, and a chat page. The activity starts in one of two ways.
 * From show(), the work info travels in the intent. From a notification, the work detail and then
 * the publisher are fetched before the pager is built. A class list is loaded so the chat tab can
 * be filtered by class through a dropdown on the title. Bus events switch to the chat tab or
 * update the submission status, and back navigation asks for confirmation while a global flag
 * marks unsubmitted changes.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.widget.alphaindicator.AlphaIndicator;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.ChatFragment;
import net.fenrezo.xuelets.ui.fragment.DoHomeWorkFragment;
import net.fenrezo.xuelets.ui.fragment.ExtraHomeWorkFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherHomeWorkRequestFragment;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.model.ReGetWorkPublisher;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkDetail;
import net.fenrezo.xuelets.ui.model.re.RE_getWorkClassInfo;
import net.fenrezo.xuelets.ui.widget.event.ExChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.SubmitStatusEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

import rx.Observable;

public class StudentHomeWorkActivity extends XLBaseNotifyActivity {

    private XLActionbarLayout titleBar;
    private ImageView mIv_finish;
    private TextView mTitleTextView;
    private ViewPager mViewPager;
    private XLFragmentPagerAdapter mPagerAdapter;
    private AlphaIndicator mAlphaIndicator;

    private Drawable mArrowDownDrawable;
    /**
     * Class that the chat tab is filtered by; it can be the synthetic "all classes" entry, whose
     * class id is the empty string.
     */
    private M_ClassInfo mCurrentClassInfo;
    /**
     * Starts at 0 and changes only in onPageSelected, which is not told about the initial jump to
     * the do-homework tab, so it stays 0 until the user changes page.
     */
    private int mCurrentPosition;
    /**
     * Stays null until the first page change, so the title dropdown is inactive until then.
     */
    private XLBaseFragment mCurrentFragment;
    /**
     * For a parent this holds the current child's class. Otherwise it is the server list, with an
     * "all classes" entry put first when there is more than one class.
     */
    private List<M_ClassInfo> mClassList;
    /**
     * True only when mClassList has at least one entry; it gates the title dropdown and the arrow
     * icon.
     */
    private boolean mIsHasClass;

    /**
     * Command sent through doAction to the chat and do-homework fragments, together with a map of
     * classId and subStatus.
     */
    public static final String CMD_FILTER_CLASS = "StudentHomeWorkActivity.CMD_FILTER_CLASS";
    private M_WorkInfos mWorkInfo;
    private static final String PARAM_WORK_INFO = "PARAM_WORK_INFO";
    private String subStatus;
    private String finishStatus;
    private String workType;
    private String workId;
    /**
     * Must equal the number of POSITION_ constants below, because getFragmentItem returns null for
     * any other position.
     */
    private static final int TAB_COUNT = 3;
    private static final int POSITION_REQUEST = 0;
    private static final int POSITION_DOHOMEWORK = 1;
    private static final int POSITION_CHAT = 2;
    /**
     * Passed to the do-homework and chat fragments when they are created, so it must be set before
     * initViewPager runs.
     */
    private M_WorkInfos.Publisher mPublisher;

    /**
     * Notification path: rebuilds an M_WorkInfos from the fetched detail, stores it and loads
     * classes through initParamByWorkInfo, then chains to getWorkPublisher, which finally builds
     * the pager.
     */
    private void getWorkDetailByApi() {
        final String workType = getNotifyParam("workType");
        String workId = getNotifyId();
        Api.ready().getWorkDetail(workId, workType, new ReqCallBack<RE_GetWorkDetail>() {

            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetWorkDetail o) {
                M_WorkDetail workDetail = o.getWorkDetail();
                // A missing detail leaves nothing to show, so the screen closes after the toast.
                if (workDetail == null) {
                    ToastUtil.toastBottom(StudentHomeWorkActivity.this, "获取不到题目数据");
                    finish();
                } else {
                    M_WorkInfos workInfos = new M_WorkInfos();
                    // The work id comes from the notification, not from the response.
                    workInfos.setWorkId(getNotifyId());
                    workInfos.setWorkType(workType);
                    workInfos.setSubStatus(workDetail.getSubStatus());
                    workInfos.setFinishStatus(workDetail.getFinishStatus());
                    workInfos.setTakeWorkStatus(workDetail.getTakeWorkStatus());
                    workInfos.setCorrectStatus(workDetail.getCorrectStatus());
                    initParamByWorkInfo(workInfos);
                    getWorkPublisher(workType);
                }
            }
        });
    }

    /**
     * Copies the returned publisher into a new M_WorkInfos.Publisher and builds the pager only
     * when the response carries one. On failure only a toast is shown and the pager is not built.
     */
    private void getWorkPublisher(String workType) {
        Api.ready().getWorkPublisher(getNotifyId(), workType, getNotifySchoolId(), new ReqCallBack<ReGetWorkPublisher>() {
            @Override
            public void onReqSuccess(ReGetWorkPublisher result) {
                if (result.publisher != null) {
                    mPublisher = new M_WorkInfos.Publisher();
                    mPublisher.setUserId(result.publisher.getUserId());
                    mPublisher.setUserName(result.publisher.getUserName());
                    mPublisher.setUserHead(result.publisher.getUserHead());
                    mPublisher.setUserPosition(result.publisher.getUserPosition());
                    initViewPager();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    /**
     * Opens a class dropdown only when the chat tab is selected, classes exist and a page change
     * has already set mCurrentFragment. Picking a class updates the title and re-filters the chat
     * fragment.
     */
    private void handleTitleClick() {
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsHasClass && mCurrentFragment != null && mCurrentPosition == POSITION_CHAT) {
                    PopWindowUtils.showDropDownWindowList(StudentHomeWorkActivity.this, mTitleTextView, R.layout.pop_list_view, new PopWindowUtils.IPopupCallback() {
                        @Override
                        public void onLoad(View contentView, final PopupWindow popupWindow) {
                            ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                            listView.setAdapter(new CommonAdapter<M_ClassInfo>(StudentHomeWorkActivity.this, mClassList, R.layout.pop_list_view_item) {
                                @Override
                                public void convert(ViewHolder holder, final M_ClassInfo m_classInfo) {
                                    holder.setText(R.id.pop_listView_item_text, m_classInfo.getClassName())
                                            .setVisible(R.id.pop_listView_item_icon, mCurrentClassInfo != null && mCurrentClassInfo.getClassId().equals(m_classInfo.getClassId()));

                                    holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCurrentClassInfo = m_classInfo;
                                            popupWindow.dismiss();
                                            mTitleTextView.setText(mCurrentClassInfo.getClassName());
                                            if (mCurrentFragment != null) {
                                                if (mCurrentPosition == POSITION_CHAT) {
                                                    refreshChatFragment();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the work fields into the activity; a null argument leaves them unchanged but still
     * triggers loadClassList with the current workId.
     */
    private void initParamByWorkInfo(M_WorkInfos paramWorkInfo) {
        mWorkInfo = paramWorkInfo;
        if (mWorkInfo != null) {
            this.workId = mWorkInfo.getWorkId();
            this.workType = mWorkInfo.getWorkType();
            this.subStatus = mWorkInfo.getSubStatus();
            this.finishStatus = mWorkInfo.getFinishStatus();
        }
        loadClassList(this.workId);
    }

    /**
     * Fragments are created by position from the activity fields as they are at creation time.
     * Later changes such as a new subStatus reach existing fragments only through doAction.
     */
    private void initViewPager() {
        mPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                XLBaseFragment result = null;
                switch (position) {
                    case POSITION_REQUEST:
                        result = TeacherHomeWorkRequestFragment.newInstance(workId);
                        break;
                    case POSITION_DOHOMEWORK:
                        // work types 1 and 6 use the extra homework page
                        switch (ConvertUtil.toInt(workType)) {
                            case 1:
                            case 6:
                                // Needs mWorkInfo to be non-null, because isTakeWork reads it.
                                result = ExtraHomeWorkFragment.newInstance(workId, "10", finishStatus, isTakeWork(), subStatus);
                                break;
                            default:
                                result = DoHomeWorkFragment.newInstance(mWorkInfo, mPublisher);
                                break;
                        }
                        break;
                    case POSITION_CHAT:
                        result = ChatFragment.newInstance(workId, workType, mPublisher, subStatus, finishStatus);
                        break;
                }
                return result;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mAlphaIndicator.setViewPager(mViewPager);
        // Selected before the listener is added, so this initial selection does not update
        // mCurrentPosition, mCurrentFragment or the title.
        mViewPager.setCurrentItem(POSITION_DOHOMEWORK);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells the request tab to stop playback when leaving it; this check runs before
                // mCurrentFragment is replaced.
                if (mCurrentFragment != null && mCurrentFragment instanceof TeacherHomeWorkRequestFragment) {
                    mCurrentFragment.doAction("CMD_STOP_PLAY", null);
                }
                mCurrentPosition = position;
                mCurrentFragment = (XLBaseFragment) mPagerAdapter.getItem(position);
                switch (position) {
                    case POSITION_REQUEST:
                        mTitleTextView.setText(getString(R.string.txt_homework_description));
                        if (mIsHasClass) {
                            // The arrow is cleared on non-chat tabs; without classes it was never
                            // set.
                            mTitleTextView.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                    case POSITION_DOHOMEWORK:
                        mTitleTextView.setText(getString(R.string.txt_dohomework));
                        if (mIsHasClass) {
                            mTitleTextView.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                    case POSITION_CHAT:
                        if (mCurrentClassInfo != null) {
                            mTitleTextView.setText(mCurrentClassInfo.getClassName());
                            if (mIsHasClass) {
                                // The arrow appears only when there is a choice. For example, two
                                // server classes become three entries with "all classes" and show
                                // it, while a parent's single entry does not.
                                if (mClassList.size() > 1) {
                                    mTitleTextView.setCompoundDrawables(null, null, mArrowDownDrawable, null);
                                } else {
                                    mTitleTextView.setCompoundDrawables(null, null, null, null);
                                }
                            }
                        } else {
                            // Without a chosen class, such as when the class request failed, the
                            // chat title is blank and has no arrow.
                            mTitleTextView.setText("");
                            mTitleTextView.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * True only when the take-work status is exactly "1"; a null status gives false.
     */
    private boolean isTakeWork() {
        return "1".equals(mWorkInfo.getTakeWorkStatus());
    }

    /**
     * Parents get a single entry, built synchronously from the logged-in current child. Other
     * users get the list from the server for this work id.
     */
    private void loadClassList(String workId) {
        if (LoginManager.getInstance().isParent()) {
            if (mClassList == null) {
                mClassList = new ArrayList<>();
            }
            M_ClassInfo classInfo = new M_ClassInfo();
            classInfo.setClassId(LoginManager.getInstance().getCurChild().getClassId());
            classInfo.setClassName(LoginManager.getInstance().getCurChild().getClassName());
            // Inserted at index 0 on every call, ahead of anything already in the list.
            mClassList.add(0, classInfo);
            mCurrentClassInfo = classInfo;
            mIsHasClass = true;
            // The title is touched only while the chat tab is selected; other tabs keep their own
            // fixed titles.
            if (mCurrentPosition == POSITION_CHAT) {
                mTitleTextView.setText(mCurrentClassInfo.getClassName());
            }
        } else {
            Api.ready().getWorkClassInfo(workId, new ReqCallBack<RE_getWorkClassInfo>() {
                @Override
                public void onReqSuccess(RE_getWorkClassInfo result) {
                    mClassList = result.getClassInfos();
                    // A null or empty response leaves mIsHasClass false, which disables the
                    // dropdown and the arrow.
                    mIsHasClass = mClassList != null && !mClassList.isEmpty();
                    if (mIsHasClass) {
                        // With a single class it is selected directly, with no "all classes" entry
                        // and no arrow.
                        if (mClassList.size() == 1) {
                            mCurrentClassInfo = mClassList.get(0);
                            if (mCurrentPosition == POSITION_CHAT) {
                                mTitleTextView.setText(mCurrentClassInfo.getClassName());
                            }
                        } else {
                            // With several classes, an "all classes" entry with an empty id goes
                            // first and is selected. For example, classes A and B become the list
                            // [all, A, B] with the current class being all.
                            M_ClassInfo classInfo = new M_ClassInfo();
                            classInfo.setClassId("");
                            classInfo.setClassName("全部班级");
                            mClassList.add(0, classInfo);
                            mCurrentClassInfo = classInfo;
                            if (mCurrentPosition == POSITION_CHAT) {
                                mTitleTextView.setText(mCurrentClassInfo.getClassName());
                                mTitleTextView.setCompoundDrawables(null, null, mArrowDownDrawable, null);
                            }
                        }
                    }
                }

                // A failure is ignored: mIsHasClass keeps its previous value and the chat title
                // stays blank.
                @Override
                public void onReqFailed(String errorMsg) {
                }
            });
        }
    }

    /**
     * Sends the current class id and subStatus to the chat tab's fragment. Any exception is caught
     * and ignored, such as a null current class or an adapter that does not exist yet, so the
     * filter is simply skipped.
     */
    private void refreshChatFragment() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("classId", mCurrentClassInfo.getClassId());
            map.put("subStatus", subStatus);
            ((XLBaseFragment) mPagerAdapter.getItem(POSITION_CHAT)).doAction(CMD_FILTER_CLASS, map);
        } catch (Exception e) {

        }
    }

    /**
     * Same as refreshChatFragment but aimed at the do-homework tab; a null current class sends a
     * null classId instead of throwing.
     */
    private void refreshDoHomeWorkFragment() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("classId", mCurrentClassInfo != null ? mCurrentClassInfo.getClassId() : null);
            map.put("subStatus", subStatus);
            ((XLBaseFragment) mPagerAdapter.getItem(POSITION_DOHOMEWORK)).doAction(CMD_FILTER_CLASS, map);
        } catch (Exception e) {

        }
    }

    /**
     * Both subscriptions are registered in onCreate and released in onDestroy under the event
     * class names.
     */
    private Observable<ExChangeEvent> exChangeEventObservable;
    private Observable<SubmitStatusEvent> mSubmitStatusEventObservable;

    /**
     * Events are observed on the main thread because both handlers change views or fragments. An
     * ExChangeEvent jumps to the chat tab, and a SubmitStatusEvent stores the new status and
     * re-filters the chat tab.
     */
    private void registerObservable() {
        exChangeEventObservable = RxBusManager.getInstance().register(ExChangeEvent.class.getName(), ExChangeEvent.class);
        exChangeEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ExChangeEvent>() {

                    @Override
                    public void call(ExChangeEvent exChangeEvent) {
                        mViewPager.setCurrentItem(POSITION_CHAT);
                    }
                });

        mSubmitStatusEventObservable = RxBusManager.getInstance().register(SubmitStatusEvent.class.getName(), SubmitStatusEvent.class);
        mSubmitStatusEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<SubmitStatusEvent>() {
                    @Override
                    public void call(SubmitStatusEvent submitStatusEvent) {
                        subStatus = submitStatusEvent.getSubStatus();
                        refreshChatFragment();
                    }
                });
    }


    /**
     * Puts the work info under PARAM_WORK_INFO, where initParams reads it back with
     * getSerializable.
     */
    public static void show(FragmentActivity context, int requestCode, M_WorkInfos workInfos) {
        Intent param = new Intent();
        param.putExtra(PARAM_WORK_INFO, workInfos);
        show(context, requestCode, param, StudentHomeWorkActivity.class);
    }


    /**
     * Confirming clears the global unsaved-changes flag so it does not carry over, then closes the
     * screen; cancelling only dismisses the dialog.
     */
    private void showExitTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您有更改未提交");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", false);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Only the non-notification path reads the intent extra. A missing bundle, or a value that is
     * not an M_WorkInfos, leaves the fields unset.
     */
    @Override
    protected void initParams() {
        super.initParams();
        if (!mIsFromNotification) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                Serializable dataSource = bundle.getSerializable(PARAM_WORK_INFO);
                if (dataSource != null && dataSource instanceof M_WorkInfos) {
                    M_WorkInfos workInfos = (M_WorkInfos) dataSource;
                    initParamByWorkInfo(workInfos);
                    // The publisher from the passed work info is what the do-homework and chat
                    // fragments later receive.
                    this.mPublisher = workInfos.getPublisher();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        mAlphaIndicator = (AlphaIndicator) bindView(R.id.alpha_indicator_student_homework);
        mViewPager = (ViewPager) bindView(R.id.viewpager);
        // A limit of 3 is more than any page's distance from another among three tabs, so all the
        // fragments stay alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        titleBar = (XLActionbarLayout) bindView(R.id.actionBar_studentHomeWork);

        mTitleTextView = titleBar.getTitleTextView();
        mIv_finish = titleBar.getTitleLeftImageView();
        mIv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mArrowDownDrawable = getResources().getDrawable(R.mipmap.triangle_white_down);
        // Bounds must be set because setCompoundDrawables draws the drawable with its existing
        // bounds; without them the arrow would not appear.
        mArrowDownDrawable.setBounds(0, 0, mArrowDownDrawable.getMinimumWidth(), mArrowDownDrawable.getMinimumHeight());
        handleTitleClick();
        // On the notification path the pager waits for the detail and publisher requests, since
        // the fragments need those values when they are created.
        if (mIsFromNotification) {
            getWorkDetailByApi();
        } else {
            initViewPager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request or result code, re-applies the current class filter
        // to the do-homework tab.
        refreshDoHomeWorkFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_student_homework);
        // Registered here so events arriving before the pager exists are still received.
        registerObservable();
        setStatusBarColor();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first so it is not left open over the dialog or after the
        // activity closes.
        ConfigManager.hideTheKeyboard(this, rootView);
        // The flag lives in a process-wide store; a true Boolean means changes are still
        // unsubmitted, and any other type would fail the cast.
        Object temp = XLGlobalManager.getInstance().getTempVariable("SUBJECTIVE_DO_HOMEWORK");
        if (temp != null && (boolean) temp) {
            showExitTip();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here so the bus stops delivering events to a destroyed activity.
        unRegisterObservable();
    }

    /**
     * Each observable is unregistered only if registration produced one, so a partly registered
     * state is handled.
     */
    private void unRegisterObservable() {
        if (exChangeEventObservable != null) {
            RxBusManager.getInstance().unregister(ExChangeEvent.class.getName(), exChangeEventObservable);
        }
        if (mSubmitStatusEventObservable != null) {
            RxBusManager.getInstance().unregister(SubmitStatusEvent.class.getName(), mSubmitStatusEventObservable);
        }
    }

}
