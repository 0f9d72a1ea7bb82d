/*
 * An Android screen that shows a teacher one homework assignment in three swipeable tabs:
 * questions, students and requirements. It reads the work id and type from the launching Intent
 * and requests the list of classes the work was given to. That list drives a class filter in the
 * title bar of the student tab. Each page change replaces the current fragment and updates the
 * title text, its arrow and the right-hand button. Title, button and menu clicks are passed to the
 * current fragment as doAction commands, and the work type decides which fragment fills the
 * question tab.
 */
package net.fenrezo.xuelets.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.ensentol.widget.XLMp3Player;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.base.CommonAdapter;
import net.fenrezo.xuelets.adapters.base.ViewHolder;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.TeacherExtraHomeWorkFragment;
import net.fenrezo.xuelets.fragment.TeacherHomeWorkRequestFragment;
import net.fenrezo.xuelets.fragment.TeacherListenHomeWorkFragment;
import net.fenrezo.xuelets.fragment.TeacherSpeakHomeWorkFragment;
import net.fenrezo.xuelets.fragment.TeacherStudentExtraWorkFragment;
import net.fenrezo.xuelets.fragment.TeacherSyncHomeWorkFragment;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.fragment.XLFragmentPagerAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.helper.XLMainControlCenter;
import net.fenrezo.xuelets.model.M_ClassInfo;
import net.fenrezo.xuelets.model.M_KeyValuePair;
import net.fenrezo.xuelets.model.re.RE_getWorkClassInfo;
import net.fenrezo.xuelets.ui.ActionBarLeftRightButton;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.CircleTextRadioList;

public class TeacherHomeWorkActivity extends BaseActivity implements ViewPager.OnPageChangeListener, UIUtils.IMenuOptionListener {
    /**
     * Command keys sent to the current fragment's doAction; CMD_FILTER_CLASS carries the chosen
     * M_ClassInfo as its argument.
     */
    public static final String CMD_FILTER_CLASS = "TeacherHomeWorkActivity.CMD_FILTER_CLASS";
    /**
     * Used both as the menu option key and as the command sent with the work id.
     */
    public static final String CMD_DELETE_HOMEWORK = "TeacherHomeWorkActivity.CMD_DELETE_HOMEWORK";

    //位于title tab的位置
    public final static int POSITION_QUESTION = 0;
    /**
     * Tab indices must match the pager order: getCount returns 3, so only positions 0 to 2 exist.
     */
    public final static int POSITION_STUDENT = 1;
    public final static int POSITION_REQUEST = 2;


    /**
     * Intent extra keys written by start and read back in initParams.
     */
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private XLFragmentPagerAdapter mAdapter;
    /**
     * Fragment for mCurrentPosition, replaced in onPageSelected; every forwarded command and
     * activity result goes to it.
     */
    XLBaseFragment mCurrentFragment;

    /**
     * Starts at POSITION_STUDENT, set in initParams.
     */
    int mCurrentPosition;

    private ImageView mTitleRightImageView;
    TextView mTitleTextView;
    /**
     * Bounds are set in initViews because setCompoundDrawables draws nothing for a drawable
     * without bounds.
     */
    Drawable mArrowDownDrawable;
    //当前已选班级
    String mCurrentClassId = "";
    //该作业布置到的班级
    List<M_ClassInfo> mClassList;
    //已布置班级
    boolean mIsHasClass;


    private String mWorkId;
    private int mWorkType;
    private String mQuickCheckString;

    /**
     * Cleared and refilled on each menu click, so it holds one entry at a time.
     */
    private List<M_KeyValuePair> mMenuOptionList = new ArrayList<>(1);

    /**
     * The reply is asynchronous and may arrive on any tab, so the title is changed here only on
     * the student tab; other tabs pick up the class state in onPageSelected. With two or more
     * classes, an "all classes" entry with an empty id is inserted at index 0. That id matches the
     * initial empty mCurrentClassId, so the list 2 classes -> 3 rows starts with "all classes"
     * checked.
     */
    private void loadClassList(String workId) {
        XLApiHelper.getInstance(this).getWorkClassInfo(workId, new ReqCallBack<RE_getWorkClassInfo>() {

            @Override
            public void onReqSuccess(RE_getWorkClassInfo response) {
                mClassList = response.getClassInfos();
                // Null or empty replies both count as no class, which disables the filter.
                mIsHasClass = mClassList != null && !mClassList.isEmpty();
                if (mIsHasClass) {
                    if (mClassList.size() == 1) {
                        //对一个班布置了作业
                        mCurrentClassId = mClassList.get(0).getClassId();
                        if (mCurrentPosition == POSITION_STUDENT) {
                            mTitleTextView.setText(mClassList.get(0).getClassName());
                        }
                    } else {
                        M_ClassInfo classItem = new M_ClassInfo();
                        classItem.setClassId("");
                        classItem.setClassName("全部班级");
                        // This inserts into the list object returned by the response.
                        mClassList.add(0, classItem);
                        if (mCurrentPosition == POSITION_STUDENT) {
                            mTitleTextView.setCompoundDrawables(null, null, mArrowDownDrawable, null);
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    /**
     * Launch entry point; workType selects the question fragment, so it should be one of the types
     * handled in generateViewPagerFragment.
     */
    public static void start(Context context, String workId, int workType) {
        Intent intent = new Intent(context, TeacherHomeWorkActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_TYPE, workType);
        context.startActivity(intent);
    }

    /**
     * Builds the page for a tab. Question-tab examples: types 1 and 6 give the extra fragment, 2
     * the sync fragment, 5 the listen fragment and 4 the speak fragment. Any other type, including
     * the -1 default, leaves the fragment null and throws. The student fragment receives
     * mCurrentClassId as it is when the page is built, and later filter changes arrive through
     * CMD_FILTER_CLASS.
     */
    XLBaseFragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment = null;
        switch (position) {
            case POSITION_QUESTION:
                //作业题目
                switch (mWorkType) {
                    case 1:
                    case 6:
                        fragment = TeacherExtraHomeWorkFragment.newInstance(mWorkId, mWorkType);
                        break;
                    case 2:
                        fragment = TeacherSyncHomeWorkFragment.newInstance(mWorkId, mWorkType);
                        break;
                    case 5:
                        fragment = TeacherListenHomeWorkFragment.newInstance(mWorkId);
                        break;
                    case 4:

                        fragment = TeacherSpeakHomeWorkFragment.newInstance(mWorkId);
                        break;
                }
                break;
            case POSITION_STUDENT:
                //作业学生
                fragment = TeacherStudentExtraWorkFragment.newInstance(mWorkId, mWorkType, mCurrentClassId);
                break;
            case POSITION_REQUEST:
                //作业要求
                fragment = TeacherHomeWorkRequestFragment.newInstance(mWorkId);
                break;
        }
        if (fragment == null) {
            throw new IllegalArgumentException(String.format("找不到位置在%d的元素， workType：%d", position, mWorkType));
        }
        return fragment;
    }


    /**
     * Tab labels; a position outside 0 to 2 gets an empty title.
     */
    String getFragmentPageTitle(int position) {
        String title = "";
        switch (position) {
            case POSITION_QUESTION:
                title = "题目";
                break;
            case POSITION_STUDENT:
                title = "学生";
                break;
            case POSITION_REQUEST:
                title = "要求";
                break;
        }
        return title;
    }

    public void hideQuickCheckButton() {
        mTitleRightImageView.setVisibility(View.GONE);
    }

    /**
     * Linear search by class id. Falls back to "all classes" when the list is not loaded or no id
     * matches, for example the initial empty id before any reply.
     */
    private String getCurrentClassName() {
        if (mClassList != null) {
            for (M_ClassInfo info : mClassList) {
                if (mCurrentClassId.equals(info.getClassId())) {
                    return info.getClassName();
                }
            }
        }
        return "全部班级";
    }

    @Override
    protected void initParams() {
        // The screen opens on the student tab.
        mCurrentPosition = POSITION_STUDENT;

        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        // A missing type becomes -1, which has no question fragment.
        mWorkType = getIntent().getIntExtra(PARAM_WORK_TYPE, -1);

        loadClassList(mWorkId);
    }

    @Override
    protected void initViews() {
        ActionBarLeftRightButton actionBar = (ActionBarLeftRightButton) findViewById(R.id.action_bar);

        mTitleTextView = (TextView) actionBar.getView(R.id.action_bar_title);
        mTitleRightImageView = (ImageView) actionBar.getView(R.id.action_bar_right_img_button);
        mTitleRightImageView.setOnClickListener(this);

        // Bounds use the drawable's own minimum size, as setCompoundDrawables requires explicit
        // bounds.
        mArrowDownDrawable = getResources().getDrawable(R.mipmap.ic_arrow_down);
        mArrowDownDrawable.setBounds(0, 0, mArrowDownDrawable.getMinimumWidth(),
                mArrowDownDrawable.getMinimumHeight());

        // Only types 1 and 6, the ones shown by the extra fragment, get the quick-check icon; the
        // quick-check command is named for that fragment.
        if (mWorkType == 6 || mWorkType == 1) {
            mTitleRightImageView.setImageResource(R.mipmap.quick_check);
        }

        mTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Must stay in step with the three POSITION constants.
                return 3;
            }

            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        mTabLayout.setupWithViewPager(mViewPager);

        // The starting tab's fragment is fetched directly so that mCurrentFragment is set before
        // the pager is moved to that tab.
        mCurrentFragment = (XLBaseFragment) mAdapter.getItem(mCurrentPosition);
        mViewPager.setCurrentItem(mCurrentPosition);

    }


    /**
     * 是否处于题目tab
     */
    public boolean isInQuestionTab() {
        return mCurrentPosition == POSITION_QUESTION;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 3301 and RESULT_OK only update the sync question fragment by
        // the new checked count, and only for a positive count. They are never forwarded. Every
        // other result goes to the current fragment.
        if (requestCode == 3301 && resultCode == RESULT_OK) {
            // 更新【待批改】对应减少批改的数量
            if (data != null) {
                int num = data.getIntExtra("ARG_NEW_CHECK_AMOUNT", 0);
                if (num > 0) {
                    updateSyncClass(num);
                }
            }
        } else if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back_btn:
                finish();
                break;
            case R.id.action_bar_title:
                //展示按班级过滤的悬浮窗
                if (mIsHasClass && mCurrentFragment != null
                        && mCurrentPosition == POSITION_STUDENT
                        && mClassList != null && mClassList.size() > 1) {
                    UIUtils.showDropDownWindowList(TeacherHomeWorkActivity.this,
                            mTitleTextView, R.layout.list_dropdown_window, new UIUtils.IPopupCallback() {
                                @Override
                                public void onLoad(View contentView, final PopupWindow popupWindow) {
                                    ListView listView = ((ListView) contentView.findViewById(R.id.lv_popup));
                                    CommonAdapter<M_ClassInfo> adapter = new CommonAdapter<M_ClassInfo>(TeacherHomeWorkActivity.this, mClassList, R.layout.list_item_dropdwon_window) {
                                        @Override
                                        public void convert(ViewHolder holder, final M_ClassInfo info) {
                                            // The check mark shows on the row whose id equals the
                                            // current filter, so the empty-id "all classes" row is
                                            // checked by default.
                                            holder.setText(R.id.tv_subject_name, info.getClassName())
                                                    .setVisible(R.id.iv_checked, mCurrentClassId.equals(info.getClassId()));

                                            holder.setOnClickListener(R.id.ll_ensentol_subject_item, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Order: store the new id, close the popup, show the
                                                    // name, then tell the student fragment; choosing
                                                    // "all classes" sends the entry with the empty id.
                                                    mCurrentClassId = info.getClassId();
                                                    popupWindow.dismiss();
                                                    mTitleTextView.setText(info.getClassName());
                                                    if (mCurrentFragment != null && mCurrentPosition == POSITION_STUDENT) {
                                                        mCurrentFragment.doAction(CMD_FILTER_CLASS, info);
                                                    }
                                                }
                                            });

                                        }
                                    };
                                    listView.setAdapter(adapter);
                                }
                            }
                    );
                }
                break;
            case R.id.action_bar_right_img_button:
                // The button's meaning depends on the tab; on the student tab it is hidden, so no
                // branch applies.
                if (mCurrentPosition == POSITION_QUESTION) {
                    UIUtils.alertQuickCheckWindow(this, mTitleRightImageView, mQuickCheckString, new UIUtils.IDialogClickCallback() {
                        @Override
                        public void onClick(View contentView, boolean isOkBtnClicked) {
                            CircleTextRadioList circleTextRadioList = ((CircleTextRadioList) contentView);
                            // A cancelled dialog or an empty selection does nothing; the selected
                            // text is converted to an int before it is sent.
                            if (isOkBtnClicked && !TextUtils.isEmpty(circleTextRadioList.getSelectedValue()) && mCurrentFragment != null) {
                                mCurrentFragment.doAction("TeacherExtraHomeWorkFragment.CMD_QUICK_CHECK", Convert.toInt(circleTextRadioList.getSelectedValue()));
                            }
                        }
                    });
                } else if (mCurrentPosition == POSITION_REQUEST) {
                    mMenuOptionList.clear();
                    // Deletion is offered only from the requirement tab.
                    mMenuOptionList.add(new M_KeyValuePair(CMD_DELETE_HOMEWORK, "删除作业"));
                    UIUtils.showDropDownWindowMenuOption(this, mTitleRightImageView, mMenuOptionList, this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_homework);
        mQuickCheckString = getString(R.string.promopt_quick_check_is_ok);
        // Clearing this shared flag on entry hides the quick-check button until a fragment sets
        // the flag again; onPageSelected reads it.
        XLMainControlCenter.getInstance(this).removeVariable("ARGS_HAS_UNCHECKED_STUDENTS");
    }

    @Override
    protected void onDestroy() {
        // Detaches the activity from the pager before the activity is torn down.
        mViewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }


    @Override
    public void onMenuClick(String key, String value) {
        // The menu is only shown on the requirement tab, so the delete command and work id go to
        // the requirement fragment.
        if (key.equals(CMD_DELETE_HOMEWORK)) {
            mCurrentFragment.doAction(CMD_DELETE_HOMEWORK, mWorkId);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Playback is stopped while mCurrentFragment still points at the page being left, before
        // it is replaced below.
        if (mCurrentFragment != null && mCurrentFragment instanceof TeacherHomeWorkRequestFragment) {
            //切换时停止学生要求页面的播放
            mCurrentFragment.doAction("CMD_STOP_PLAY", null);
        }
        mCurrentPosition = position;
        mCurrentFragment = (XLBaseFragment) mAdapter.getItem(position);

        if (position == POSITION_QUESTION) {
            mTitleTextView.setText("题目");
            if (mIsHasClass) {
                // The filter arrow belongs only to the student tab, so it is removed here.
                mTitleTextView.setCompoundDrawables(null, null, null, null);
            }

            // The null check comes before unboxing; a missing flag counts as false and hides the
            // button.
            boolean hasUncheckedHomeWork = XLMainControlCenter.getInstance(this).getTempVariable("ARGS_HAS_UNCHECKED_STUDENTS") != null
                    && (Boolean) XLMainControlCenter.getInstance(this).getTempVariable("ARGS_HAS_UNCHECKED_STUDENTS");
            //作业全部批改后隐藏'评分'按钮
            if (hasUncheckedHomeWork) {
                showQuickCheckButton();
            } else {
                hideQuickCheckButton();
            }

        } else if (position == POSITION_STUDENT) {
            mTitleTextView.setText(getCurrentClassName());
            mTitleRightImageView.setVisibility(View.GONE);
            // The arrow appears only when the dropdown can open, that is with more than one entry.
            if (mIsHasClass && mClassList.size() > 1) {
                mTitleTextView.setCompoundDrawables(null, null, mArrowDownDrawable, null);
            }
        } else {
            mTitleTextView.setText("作业要求");
            // The same right button switches to a menu icon here and opens the delete menu in
            // onClick.
            mTitleRightImageView.setImageResource(R.mipmap.ic_menu_more);
            mTitleRightImageView.setVisibility(View.VISIBLE);

            if (mIsHasClass) {
                mTitleTextView.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player and drops its listener, so nothing keeps playing or calls back
        // into this screen while it is paused.
        XLMp3Player.getInstance().stop();
        XLMp3Player.getInstance().setListener(null);
    }

    public void reloadSyncClass() {
        // Only a sync question fragment (work type 2) reacts; for other types this does nothing.
        XLBaseFragment syncFragment = (XLBaseFragment) mAdapter.getItem(POSITION_QUESTION);
        if (syncFragment instanceof TeacherSyncHomeWorkFragment) {
            syncFragment.doAction("ACTION_RELOAD", null);
        }
    }

    /**
     * Restores the quick-check icon, because the requirement tab swaps the same view to a menu
     * icon.
     */
    public void showQuickCheckButton() {
        mTitleRightImageView.setImageResource(R.mipmap.quick_check);
        mTitleRightImageView.setVisibility(View.VISIBLE);
    }


    public void updateSyncClass(int num) {
        // Like reloadSyncClass, this acts only for a sync question fragment and passes the new
        // checked count to it.
        XLBaseFragment syncFragment = (XLBaseFragment) mAdapter.getItem(POSITION_QUESTION);
        if (syncFragment instanceof TeacherSyncHomeWorkFragment) {
            syncFragment.doAction("ACTION_UPDATE", num);
        }
    }


}
