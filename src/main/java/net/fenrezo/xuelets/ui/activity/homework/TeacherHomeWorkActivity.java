/*
 * Shows one homework to a teacher as three swipeable pages (questions, students, requirements),
 * and the action-bar title and right icon change to match the selected page. The work id and type
 * come from a notification or from the intent built by start; initParams then loads the class list
 * in the background. generateViewPagerFragment builds each page, and onPageSelected keeps
 * mCurrentPosition and mCurrentFragment in step. The class dropdown, the delete menu and activity
 * results all pass commands on to mCurrentFragment through doAction, while check-count results go
 * to the question page.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.widget.alphaindicator.AlphaIndicator;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.TeacherExtraHomeWorkFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherHomeWorkRequestFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherStudentExtraWorkFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherSyncHomeWorkFragment;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.re.RE_getWorkClassInfo;
import net.fenrezo.xuelets.utils.Api;

public class TeacherHomeWorkActivity extends XLBaseNotifyActivity implements ViewPager.OnPageChangeListener, PopWindowUtils.IMenuOptionListener {

    private static final String PARAM_WORK_TYPE = "XL_PARAM_WORK_TYPE";
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";

    public static final String CMD_FILTER_CLASS = "TeacherHomeWorkActivity.CMD_FILTER_CLASS";
    public static final String CMD_DELETE_HOMEWORK = "TeacherHomeWorkActivity.CMD_DELETE_HOMEWORK";
    /**
     * True only after the class request succeeds with a non-empty list; the title dropdown and the
     * clearing of the arrow both depend on it.
     */
    private boolean mIsHasClass;
    /**
     * When the server returns more than one class, this list also holds a made-up "all classes"
     * entry at index 0.
     */
    private List<M_ClassInfo> mClassList;

    /**
     * These page indices must match the cases in generateViewPagerFragment and the fixed page
     * count of 3.
     */
    public static final int POSITION_QUESTION = 0;
    public static final int POSITION_STUDENT = 1;
    public static final int POSITION_REQUEST = 2;

    private ViewPager mViewPager;
    private XLFragmentPagerAdapter mAdapter;

    /**
     * initParams sets this to POSITION_STUDENT, so the student page is the one shown first.
     */
    private int mCurrentPosition;
    /**
     * Receives the forwarded commands; initViews sets it first and onPageSelected replaces it on
     * every page change.
     */
    private XLBaseFragment mCurrentFragment;
    private M_ClassInfo mCurrentClassInfo;

    private String mWorkId;
    private int mWorkType;

    private TextView mTitleTextView;
    private ImageView mTitleRightImageView;
    private Drawable mArrowDownDrawable;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Reused for each menu; it is cleared before it is refilled, so the delete option never
     * appears twice.
     */
    private List<KeyValuePair> mMenuOptionList = new ArrayList<>(1);

    /**
     * Puts the work id and type into the intent; initParams reads them back unless the activity
     * was opened from a notification.
     */
    public static void start(Context context, String workId, int workType) {
        Intent intent = new Intent(context, TeacherHomeWorkActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_TYPE, workType);
        context.startActivity(intent);
    }

    public boolean isInQuestionTab() {
        return mCurrentPosition == POSITION_QUESTION;
    }

    /**
     * 加载班级信息
     */
    private void loadClassList(String workId) {
        // A failed request changes nothing, so mIsHasClass stays false and the title dropdown
        // never opens.
        Api.ready().getWorkClassInfo(workId, new ReqCallBack<RE_getWorkClassInfo>() {

            @Override
            public void onReqSuccess(RE_getWorkClassInfo response) {
                mClassList = response.getClassInfos();
                mIsHasClass = mClassList != null && !mClassList.isEmpty();
                if (mIsHasClass) {
                    // With exactly one class, that class is selected directly and no arrow is
                    // shown, since there is nothing to choose.
                    if (mClassList.size() == 1) {
                        mCurrentClassInfo = mClassList.get(0);
                        // The title is only set here if the student page is already showing;
                        // otherwise onPageSelected sets it when that page is reached.
                        if (mCurrentPosition == POSITION_STUDENT) {
                            mTitleTextView.setText(mCurrentClassInfo.getClassName());
                        }
                    } else {
                        // For example, two classes from the server become three entries: this one
                        // at index 0 with an empty id, selected by default, and then the two real
                        // classes.
                        M_ClassInfo classInfo = new M_ClassInfo();
                        classInfo.setClassId("");
                        classInfo.setClassName("全部班级");
                        mClassList.add(0, classInfo);
                        mCurrentClassInfo = classInfo;
                        if (mCurrentPosition == POSITION_STUDENT) {
                            mTitleTextView.setText(mCurrentClassInfo.getClassName());
                            mTitleTextView.setCompoundDrawables(null, null, mArrowDownDrawable, null);
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        mCurrentPosition = POSITION_STUDENT;
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            // On the notification path the id comes from getNotifyId and the type comes from the
            // "workType" parameter, converted with ConvertUtil.toInt.
            mWorkType = ConvertUtil.toInt(getNotifyParam("workType"));
        } else {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            // A missing extra gives -1, and generateViewPagerFragment then falls to its default
            // branch, the sync homework page.
            mWorkType = getIntent().getIntExtra(PARAM_WORK_TYPE, -1);
        }
        loadClassList(mWorkId);

    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionBar = (XLActionbarLayout) findViewById(R.id.actionBar_teacherHomeWork);
        mTitleTextView = actionBar.getTitleTextView();
        mTitleRightImageView = actionBar.getTitleRightImageView();
        mTitleRightImageView.setOnClickListener(this);
        // setCompoundDrawables uses the drawable's own bounds, unlike the WithIntrinsicBounds
        // variant, so without these bounds the arrow would have zero size.
        mArrowDownDrawable = getResources().getDrawable(R.mipmap.triangle_white_down);
        mArrowDownDrawable.setBounds(0, 0, mArrowDownDrawable.getMinimumWidth(), mArrowDownDrawable.getMinimumHeight());

        View dividerLine = findViewById(R.id.divider_teacherHomework);
        AlphaIndicator alphaIndicator = (AlphaIndicator) findViewById(R.id.alpha_indicator_teacherHomeWork);
        mViewPager = (ViewPager) findViewById(R.id.viewPager_teacherHomeWork);
        // With three pages, a limit of 3 keeps every page alive once created, so switching pages
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);

        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public int getCount() {
                return 3;
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        alphaIndicator.setViewPager(mViewPager);

        // Set here so that commands can reach the first page before the user ever swipes.
        mCurrentFragment = (XLBaseFragment) mAdapter.getItem(mCurrentPosition);
        mViewPager.setCurrentItem(mCurrentPosition);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.fl_teacherHomeWork_loadingIndicator);
        mLoadingIndicatorView.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
            }
        }, mViewPager, alphaIndicator, dividerLine);
    }

    /**
     * The question page depends on the work type: 6 gives the extra-homework fragment and any
     * other value gives the sync fragment. The student page receives the selected class id, or ""
     * if no class is chosen yet, which is the case when the page is built before the class request
     * returns.
     */
    XLBaseFragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment = null;
        switch (position) {
            case POSITION_QUESTION:
                switch (mWorkType) {
                    case 6:
                        fragment = TeacherExtraHomeWorkFragment.newInstance(mWorkId, mWorkType);
                        break;
                    default:
                        fragment = TeacherSyncHomeWorkFragment.newInstance(mWorkId, mWorkType);
                        break;
                }
                break;
            case POSITION_STUDENT:
                fragment = TeacherStudentExtraWorkFragment.newInstance(mWorkId, mWorkType,
                        mCurrentClassInfo != null ? mCurrentClassInfo.getClassId() : "");
                break;
            case POSITION_REQUEST:
                fragment = TeacherHomeWorkRequestFragment.newInstance(mWorkId);
                break;

        }
        // Only positions outside 0 to 2 leave fragment null; the message reports both the position
        // and the work type.
        if (fragment == null) {
            throw new IllegalArgumentException(String.format("找不到位置在%d的元素， workType：%d", position, mWorkType));
        }
        return fragment;
    }

    /**
     * Replaces the title and switches the loading indicator to its empty state.
     */
    public void noData() {
        mTitleTextView.setText("暂无数据");
        mLoadingIndicatorView.setVisibility(View.VISIBLE);
        mLoadingIndicatorView.empty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新增了检查次数,将新检查次数传递给同步作业页
        if (requestCode == 3301 && resultCode == RESULT_OK) {
            if (data != null) {
                int alreadyCheckAmount = data.getIntExtra("ARG_NEW_CHECK_AMOUNT", 0);
                if (alreadyCheckAmount > 0) {
                    updateSyncClass(alreadyCheckAmount);
                }
            }
        } else if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_text:
                // The dropdown opens only on the student page and only when the list has more than
                // one entry, which happens only when the "all classes" entry was added.
                if (mIsHasClass && mCurrentFragment != null && mCurrentPosition == POSITION_STUDENT && mClassList != null && mClassList.size() > 1) {
                    PopWindowUtils.showDropDownWindowList(this, mTitleTextView, R.layout.pop_list_view, new PopWindowUtils.IPopupCallback() {
                        @Override
                        public void onLoad(View contentView, final PopupWindow popupWindow) {
                            ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                            listView.setAdapter(new CommonAdapter<M_ClassInfo>(TeacherHomeWorkActivity.this, mClassList, R.layout.pop_list_view_item) {
                                @Override
                                public void convert(ViewHolder holder, final M_ClassInfo classInfo) {
                                    // The check icon marks the row whose id equals the selected
                                    // one; the "all classes" entry matches through its empty id.
                                    holder.setText(R.id.pop_listView_item_text, classInfo.getClassName())
                                            .setVisible(R.id.pop_listView_item_icon, mCurrentClassInfo != null && mCurrentClassInfo.getClassId().equals(classInfo.getClassId()));
                                    holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Picking a row updates the selection and the title,
                                            // then sends CMD_FILTER_CLASS with the chosen
                                            // M_ClassInfo; picking the already selected row sends
                                            // it again.
                                            mCurrentClassInfo = classInfo;
                                            popupWindow.dismiss();
                                            mTitleTextView.setText(mCurrentClassInfo.getClassName());
                                            if (mCurrentFragment != null && mCurrentPosition == POSITION_STUDENT) {
                                                mCurrentFragment.doAction(CMD_FILTER_CLASS, classInfo);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.title_right_image:
                // The right icon is visible only on the request page; the check still keeps the
                // menu from opening anywhere else.
                if (mCurrentPosition == POSITION_REQUEST) {
                    mMenuOptionList.clear();
                    mMenuOptionList.add(new KeyValuePair(CMD_DELETE_HOMEWORK, "删除作业"));
                    PopWindowUtils.showDropDownWindowMenuOption(this, mTitleRightImageView,
                            mMenuOptionList, this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home_work);
        setStatusBarColor();
        // Clears the global "ARGS_HAS_UNCHECKED_STUDENTS" value each time the activity is created.
        XLGlobalManager.getInstance().removeVariable("ARGS_HAS_UNCHECKED_STUDENTS");
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the pager no longer calls back into a finished
        // activity.
        mViewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onMenuClick(String categoryKey, String optionKey) {
        // The menu opens only on the request page, so mCurrentFragment is the request fragment
        // when it receives the work id here.
        if (categoryKey.equals(CMD_DELETE_HOMEWORK)) {
            mCurrentFragment.doAction(CMD_DELETE_HOMEWORK, mWorkId);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The outgoing page is told to stop playback before mCurrentFragment is replaced, since
        // the reference to it is lost afterwards.
        if (mCurrentFragment != null && mCurrentFragment instanceof TeacherHomeWorkRequestFragment) {
            mCurrentFragment.doAction("CMD_STOP_PLAY", null);
        }

        mCurrentPosition = position;
        mCurrentFragment = (XLBaseFragment) mAdapter.getItem(mCurrentPosition);
        if (mCurrentPosition == POSITION_QUESTION) {
            mTitleTextView.setText("题目");
            mTitleRightImageView.setVisibility(View.GONE);
            // The arrow is only ever set when mIsHasClass is true, so it only needs clearing in
            // that case.
            if (mIsHasClass) {
                mTitleTextView.setCompoundDrawables(null, null, null, null);
            }
        } else if (mCurrentPosition == POSITION_STUDENT) {
            // mCurrentClassInfo is null when the request has not returned, has failed or found no
            // classes; the title is then left blank with no arrow.
            if (mCurrentClassInfo != null) {
                mTitleTextView.setText(mCurrentClassInfo.getClassName());
                if (mIsHasClass) {
                    if (mClassList.size() > 1) {
                        mTitleTextView.setCompoundDrawables(null, null, mArrowDownDrawable, null);
                    } else {
                        mTitleTextView.setCompoundDrawables(null, null, null, null);
                    }
                }
            } else {
                mTitleTextView.setText("");
                mTitleTextView.setCompoundDrawables(null, null, null, null);
            }
            mTitleRightImageView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText("作业要求");
            mTitleRightImageView.setImageResource(R.mipmap.dot_white_vertical_3);
            mTitleRightImageView.setVisibility(View.VISIBLE);
            if (mIsHasClass) {
                mTitleTextView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared voice player whenever the activity pauses, whatever page is showing.
        XLSlowVoicePlayer.getInstance().stop();
    }

    /**
     * Acts only when the question page is a sync fragment, meaning the work type is not 6; for
     * extra homework this does nothing.
     */
    public void reloadSyncClass() {
        XLBaseFragment fragment = (XLBaseFragment) mAdapter.getItem(POSITION_QUESTION);
        if (fragment instanceof TeacherSyncHomeWorkFragment) {
            fragment.doAction("ACTION_RELOAD", null);
        }
    }

    /**
     * Sends the new check count to the sync question page as ACTION_UPDATE and does nothing for
     * extra homework.
     */
    public void updateSyncClass(int checkCount) {
        XLBaseFragment fragment = (XLBaseFragment) mAdapter.getItem(POSITION_QUESTION);
        if (fragment instanceof TeacherSyncHomeWorkFragment) {
            fragment.doAction("ACTION_UPDATE", checkCount);
        }
    }
}
