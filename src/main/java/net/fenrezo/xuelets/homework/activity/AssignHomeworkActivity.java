/*
 * Hosts a four-tab screen for publishing homework, each tab a different fragment, with per-tab
 * colour and title applied to the action bar and status bar. The starting tab comes from a
 * notification parameter or an intent extra. bindDatas loads the class list; on success the
 * classes are sorted by classType and handed to every tab fragment already created through
 * doAction(LOAD_CLASS_SUCCESS), then interactive groups are fetched and handed out the same way.
 * An empty list shows the empty view, whose add-class button opens settings and reloads on
 * RESULT_OK. The right title button and the back button forward clicks to the current tab as an
 * IAssignFragment, and assignSuccess finishes with RESULT_OK, posts an event and may route to the
 * main homework tab.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.ShadowTabLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.AssignHomeWorkEvent;
import net.fenrezo.xuelets.homework.fragment.AssignFlipClassFragment;
import net.fenrezo.xuelets.homework.fragment.AssignHomeworkFragment;
import net.fenrezo.xuelets.homework.fragment.SmartHomeWorkFragment;
import net.fenrezo.xuelets.homework.helper.InteractiveWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IAssignFragment;
import net.fenrezo.xuelets.homework.model.ClassAndStudentModel;
import net.fenrezo.xuelets.homework.model.ClassModel;
import net.fenrezo.xuelets.homework.model.RE_InteractiveWorkGroups;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.jiaofuwork.fragment.JiaoFuWorkFragment;

@Route("homeWork/teacherHomeWorkPublish")
public class AssignHomeworkActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    public final static String LOAD_CLASS_SUCCESS = "LOAD_CLASS_SUCCESS";
    public final static String ACTION_INTERACTIVE_GROUPS = "ACTION_INTERACTIVE_GROUPS";
    public final static int ADD_CLASS = 100;
    public final static String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";

    /**
     * Set only when the load returns a non-empty list, and then sorted ascending by classType
     * before any fragment sees it.
     */
    public List<ClassModel> mClasses;

    private LoadingIndicatorView mLoadingIndicatorView;
    private LinearLayout mLlEmpty;
    private ViewPager mViewPager;
    private TextView titleRightTextView;
    private FixCountFragmentPagerAdapter mPagerAdapter;
    /**
     * Index into mPageTabArray, mPageTitleArray and mTitleColors; set from the launch parameters
     * and updated in onPageSelected, and both getCurrentFragment and refreshRightTittle read it.
     */
    protected int mCurrentPosition = 0;
    private XLActionbarLayout mActionbarLayout;

    public final static int USER_INIT = 6;

    /**
     * Read by refreshRightTittle to enable or disable the right title button; nothing in this
     * class assigns it.
     */
    public boolean isEnable;

    /**
     * Tab labels, index-aligned with getFragment, mPageTitleArray and mTitleColors, so all four
     * must change together.
     */
    private String[] mPageTabArray = new String[]{"AI堂堂清", "同步题库", "翻转课堂", "教辅作业"};
    private String[] mPageTitleArray = new String[]{"AI堂堂清", "同步题库", "翻转课堂", "教辅作业"};
    private ArrayList<Integer> mTitleColors;
    /**
     * Stays true unless a notification carries IS_JUMP_MAIN_PAGE; decides whether onAddUploadTask
     * routes to the main page.
     */
    private boolean mIsJumpMain = true;

    /**
     * Uses request code 1; assignSuccess is what sets RESULT_OK for the caller.
     */
    public static void start(Fragment fragment, int pageIndex) {
        Intent intent = new Intent(fragment.getActivity(), AssignHomeworkActivity.class);
        intent.putExtra(PARAM_PAGE_INDEX, pageIndex);
        fragment.startActivityForResult(intent, 1);
    }

    /**
     * Index 0, 2 and 3 map to their own fragments; index 1 and any other value fall to
     * AssignHomeworkFragment, so every page is an XLBaseFragment, which the casts in loadSuccess
     * and getInteractiveGroups rely on.
     */
    private XLBaseFragment getFragment(int i) {
        switch (i) {
            case 0:
                return new SmartHomeWorkFragment();
            case 2:
                return new AssignFlipClassFragment();
            case 3:
                return new JiaoFuWorkFragment();
            default:
                return new AssignHomeworkFragment();
        }
    }

    private void initFragment() {
        //按0开始的顺序,处理颜色和标题和各layout显示数据
        mTitleColors = new ArrayList<>(3);
        // One colour per tab in mPageTabArray order; changeTitleStyle looks colours up by page
        // position, so the list needs an entry for each of the four tabs.
        mTitleColors.add(R.color.color15AAE4);
        mTitleColors.add(R.color.color4285f4);
        mTitleColors.add(R.color.color_00BA6D);
        mTitleColors.add(R.color.color_8d47e1);

        bindViewWithClick(R.id.title_left_image);
        titleRightTextView = bindView(R.id.title_right_text);
        // Called with mCurrentPosition so its guard passes and the button's enabled state is
        // applied at startup.
        refreshRightTittle(mCurrentPosition);
        titleRightTextView.setOnClickListener(new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // If the current tab has not been created yet the click is dropped.
                if (getCurrentFragment() != null) {
                    getCurrentFragment().onClick(v);
                }
            }

            @Override
            public int getDuration() {
                return 2000;
            }
        });

        mActionbarLayout = bindView(R.id.xl_circle_bar_homework);
        ShadowTabLayout tabLayout = bindView(R.id.fl_assignWork_shadowLayout);
        tabLayout.setBgSelectorList(mTitleColors);
        mViewPager = bindView(R.id.viewpager);

        // mLoadingIndicatorView was bound in initViews before initFragment is called; this
        // activity is passed as the retry listener along with the empty layout.
        mLoadingIndicatorView.readyForWork(this, mLlEmpty);
        mActionbarLayout.adjustVerticalMargin(titleRightTextView, 67, 10, 16);
        mPagerAdapter = new FixCountFragmentPagerAdapter(getSupportFragmentManager(), mPageTabArray.length) {

            @NonNull
            @Override
            protected Fragment createFragment(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTabArray[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // The limit equals the page count, so once built all four tabs stay alive; this matters
        // because loadSuccess and getInteractiveGroups reach only fragments that getExistFragment
        // returns.
        mViewPager.setOffscreenPageLimit(mPageTabArray.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updated before getCurrentFragment is called, since that method looks the
                // fragment up by mCurrentPosition.
                mCurrentPosition = position;
                changeTitleStyle(position);
                if (getCurrentFragment() != null)
                    getCurrentFragment().updateViews(AssignHomeworkActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.getTabLayout().bindViewPager(mViewPager);
        // Posted so it runs after the tab layout is laid out. ViewPager fires onPageSelected only
        // when the item changes, so for a start at position 0 the colour and title are applied by
        // hand; any other start position gets them from onPageSelected.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(mCurrentPosition);
                if (mCurrentPosition == 0) {
                    changeTitleStyle(mCurrentPosition);
                }
            }
        });
    }

    private void changeTitleStyle(int position) {
        // getColor resolves the resource id stored at this position; position must be 0 to 3 for
        // both this list and mPageTitleArray.
        int titleColor = getResources().getColor(mTitleColors.get(position));
        titleRightTextView.setTextColor(titleColor);
        setStatusBarColor(titleColor);
        mActionbarLayout.setTitle(mPageTitleArray[position]);
        mActionbarLayout.setBackgroundColor(titleColor);
    }

    private void empty() {
        // The pager is made INVISIBLE rather than GONE, so it keeps its layout space while the
        // empty view shows.
        mLlEmpty.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.INVISIBLE);
    }

    private void loadSuccess() {
        mLlEmpty.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        // Only tabs already created get the class list here; the cast holds because getFragment
        // only builds XLBaseFragment subclasses.
        for (int i = 0; i < mPageTabArray.length; i++) {
            Fragment fragment = mPagerAdapter.getExistFragment(i);
            if (fragment != null) {
                ((XLBaseFragment) fragment).doAction(LOAD_CLASS_SUCCESS, mClasses);
            }
        }
        // Interactive groups are fetched only after classes load with a non-empty list.
        getInteractiveGroups();
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            String type = getNotifyParam("PARAM_TYPE");
            // PARAM_TYPE arrives as a string and becomes the starting tab index, with 0 as the
            // fallback value.
            mCurrentPosition = ConvertUtil.toInt(type, 0);
            //是否需要跳转到主界面
            if (mManager.containNotifyParam("IS_JUMP_MAIN_PAGE")) {
                mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
            }
        } else {
            // Without the extra the screen opens on tab 0.
            mCurrentPosition = getIntent().getIntExtra(PARAM_PAGE_INDEX, 0);
        }

    }

    @Override
    protected void initViews() {
        mLlEmpty = bindView(R.id.ll_assignWork_empty);

        TextView addClassBtn = bindViewWithClick(R.id.tv_add_class);
        UIUtils.trySetRippleBg(new View[]{addClassBtn});

        mLoadingIndicatorView = bindView(R.id.load_assign_homework);
        // Runs last because initFragment uses mLlEmpty and mLoadingIndicatorView bound above.
        initFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assign_homework);
    }

    @Override
    public void bindDatas() {
        // Shared entry for the first load, for retry through onErrorReLoadData and for the reload
        // after a class is added.
        mLoadingIndicatorView.loading();
        getClasses();
    }

    public void getClasses() {
        Api.ready
                .getClassAndStudent()
                .requestV2(this, new ReqCallBackV2<ClassAndStudentModel>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(ClassAndStudentModel response) {

                        ClassAndStudentModel.WrapperBean wrapper = response.wrapper;

                        // success() is called before the empty check, so the indicator leaves its
                        // loading state whether or not classes came back.
                        mLoadingIndicatorView.success();
                        if (wrapper == null || CommonUtil.isEmpty(wrapper.classList)) {
                            empty();
                            return;
                        }
                        mClasses = wrapper.classList;
                        // Sorts ascending by classType, and a null element compares equal to
                        // anything; Collections.sort is stable, so classes with types 2, 1, 2 end
                        // up as 1, 2, 2 with the two type-2 classes in their received order.
                        Collections.sort(mClasses, new Comparator<ClassModel>() {
                            @Override
                            public int compare(ClassModel o1, ClassModel o2) {
                                if (o1 == null || o2 == null) {
                                    return 0;
                                }
                                if (o1.classType < o2.classType) {
                                    return -1;
                                } else if (o1.classType > o2.classType) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        loadSuccess();
                    }

                });
    }

    public void assignSuccess() {
        // The result is set before finish so the caller started through start() receives
        // RESULT_OK.
        setResult(RESULT_OK);
        EventBusManager.post(new AssignHomeWorkEvent());
        RedEnvelopeUtils.putRedEnvelope(this,13);
        ToastUtil.xToastGreen("作业发布成功");
        finish();
        // Runs after finish, routing to the main homework tab only when mIsJumpMain is true.
        onAddUploadTask();
    }

    public void onAddUploadTask() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homework").go(this);
        }
    }

    public IAssignFragment getCurrentFragment() {
        // Returns null when the fragment for the current position has not been created yet;
        // callers check for that.
        return (IAssignFragment) mPagerAdapter.getExistFragment(mCurrentPosition);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // With no current tab the back button just finishes; otherwise the tab decides what
            // back does.
            if (getCurrentFragment() == null) {
                finish();
            } else {
                getCurrentFragment().onClick(v);
            }
        } else if (id == R.id.tv_add_class) {
            XLRouteHelper.want("userInfo/teacherSetting")
                    .by(this)
                    .requestCode(ADD_CLASS)
                    .go();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads classes only when the settings screen opened with ADD_CLASS returns RESULT_OK.
        if (requestCode == ADD_CLASS && resultCode == RESULT_OK) {
            bindDatas();
        }
    }

    public void refreshRightTittle(int curPos) {
        // Calls for a tab other than the current one are ignored, so a background tab cannot
        // change the shared button.
        if (curPos != mCurrentPosition) {
            return;
        }
        titleRightTextView.setEnabled(isEnable);
        if (isEnable) {
            titleRightTextView.setTextColor(getResources().getColor(R.color.color4285f4));
            titleRightTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_white));
        } else {
            titleRightTextView.setTextColor(getResources().getColor(R.color.color_3f629d));
            titleRightTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_disable_white));
        }
    }


    public void showSmartPop(View anchorView) {
        new XLAlertPopup.Builder(this, anchorView)
                .setDrawableRes(R.mipmap.hw_bg_smart_alert)
                .setTitle(getText(R.string.hw_smart_alert_title))
                .setPositiveText("知道了")
                .setContent(getText(R.string.hw_smart_alert_content))
                .build()
                .show();
    }

    public void getInteractiveGroups() {
        InteractiveWorkHelper.getInteractiveGroupsApi(this, new ReqCallBackV2<RE_InteractiveWorkGroups>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_InteractiveWorkGroups response) {
                // An empty group list is not passed to any tab.
                if (CommonUtil.isEmpty(response.wrapper)) {
                    return;
                }

                for (int i = 0; i < mPageTabArray.length; i++) {
                    Fragment fragment = mPagerAdapter.getExistFragment(i);
                    if (fragment != null) {
                        ((XLBaseFragment) fragment).doAction(ACTION_INTERACTIVE_GROUPS, response.wrapper);
                    }
                }
            }
        });
    }
}
