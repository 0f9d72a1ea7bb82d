/*
 * Shows one homework item as three swipeable tabs (requirements, doing the work and chat) in a
 * ViewPager tied to a TabLayout, with the work info passed in through the launching Intent.
 * initParams reads that info and starts an async request for the classes linked to the work. When
 * that request succeeds, the chat tab's title becomes a drop-down for choosing a class. Choosing a
 * class, or receiving a SubmitStatusEvent on the bus, sends a filter command to the chat fragment.
 * An ExChangeEvent on the bus jumps to the chat tab. Bus subscriptions are made in onCreate and
 * removed in onDestroy.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.base.CommonAdapter;
import net.fenrezo.xuelets.adapters.base.ViewHolder;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.ChatFragment;
import net.fenrezo.xuelets.fragment.TeacherHomeWorkRequestFragment;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_ClassInfo;
import net.fenrezo.xuelets.model.M_WorkInfos;
import net.fenrezo.xuelets.model.re.RE_getWorkClassInfo;
import net.fenrezo.xuelets.ui.ActionBarLeftRightButton;
import net.fenrezo.xuelets.ui.widget.event.ExChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.SubmitStatusEvent;
import net.fenrezo.xuelets.utils.UIUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class StudentHomeWorkActivity extends BaseActivity {

    public static final int TYPE_SINGLE_SELECT = 11;
    public static final int TYPE_MULTI_SELECT = 12;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_FILL_TEXT = 3;
    public static final int TYPE_SUBJECTIVE = 4;

    /**
     * Tab indexes as used by the adapter, getFragment and getFragmentPageTitle; TAB_COUNT must
     * equal the number of positions, or the pager asks for a page that has no case and gets null.
     */
    private static final int POSITION_REQUEST = 0;
    private static final int POSITION_DOHOMEWORK = 1;
    private static final int POSITION_CHAT = 2;
    private static final int TAB_COUNT = 3;

    /**
     * Command name passed to the chat fragment's doAction, with a params map holding "classId" and
     * "subStatus".
     */
    public static final String CMD_FILTER_CLASS = "StudentHomeWorkActivity.CMD_FILTER_CLASS";
    private M_WorkInfos mWorkInfo;
    /**
     * Fragments are held weakly, so the cache never keeps a fragment alive; getFragment rebuilds
     * any entry whose referent has been cleared.
     */
    private SparseArray<WeakReference<XLBaseFragment>> mFragmentList;
    private String workId;
    private String workType;
    private M_WorkInfos.Publisher publisher;
    XLBaseFragment mCurrentFragment;
    private ActionBarLeftRightButton titleBar;
    TextView mTitleTextView;
    Drawable mArrowDownDrawable;
    private TabLayout mTabLayout;
    private ImageView mIv_finish;
    ViewPager mViewPager;
    private Observable<ExChangeEvent> exChangeEventObservable;// 交流tab切换
    private Observable<SubmitStatusEvent> mSubmitStatusEventObservable;// 已完成作业提交状态返回
    String subStatus;
    private String finishStatus;// 作业是否完成
    List<M_ClassInfo> mClassList;
    boolean mIsHasClass;
    /**
     * An empty id means every class; it matches the id of the entry that loadClassList puts first
     * in mClassList.
     */
    String mCurrentClassId = "";
    /**
     * Updated only in onPageSelected, so it stays 0 until the first page-selected callback.
     */
    int mCurrentPosition;

    /**
     * The extra key must match the one initParams reads back with getSerializable.
     */
    public static void show(FragmentActivity activity, int requestCode, M_WorkInfos workInfos) {
        Intent i = new Intent();
        i.putExtra("workInfo", workInfos);
        BaseActivity.show(activity, requestCode, i, StudentHomeWorkActivity.class);
    }

    /**
     * Returns the cached fragment for a tab when its weak reference still holds one; otherwise it
     * builds one from the fields copied in initParams and caches it. A position with no case
     * returns null.
     */
    final XLBaseFragment getFragment(int position) {
        XLBaseFragment fragment = null;
        WeakReference<XLBaseFragment> wrBaseFragment = mFragmentList.get(position);
        if (wrBaseFragment != null && wrBaseFragment.get() != null) {
            fragment = wrBaseFragment.get();
        } else {
            switch (position) {
                case POSITION_CHAT:
                    fragment = ChatFragment.newInstance(workId, workType, publisher, subStatus, finishStatus);
                    break;
                case POSITION_DOHOMEWORK:
                    // Work types "6" and "1" use ExtraHomeWorkFragment, with "1" passed on as "9"
                    // and "6" passed on unchanged. These calls read publisher and mWorkInfo, so
                    // both must be non-null. Every other type uses DoHomeWorkFragment built from
                    // the whole work info.
                    if ("6".equals(workType) || "1".equals(workType)) {
                        fragment = ExtraHomeWorkFragment.newInstance(workId, "1".equals(workType) ? "9" : workType,
                                publisher.getUserId(), finishStatus, isTakeWork(), subStatus);
                    } else {
                        fragment = DoHomeWorkFragment.newInstance(mWorkInfo);
                    }
                    break;
                case POSITION_REQUEST:
                    fragment = TeacherHomeWorkRequestFragment.newInstance(workId);
                    break;
            }

            mFragmentList.put(position, new WeakReference<>(fragment));
        }

        return fragment;
    }

    final String getFragmentPageTitle(int position) {
        String title = "";
        switch (position) {
            case POSITION_REQUEST:
                title = "要求";
                break;
            case POSITION_DOHOMEWORK:
                title = "写作业";
                break;
            case POSITION_CHAT:
                title = "交流";
                break;
        }

        return title;
    }

    /**
     * Returns early if initViews has not bound the pager yet; otherwise the listener keeps
     * mCurrentPosition, mCurrentFragment and the title text in step with the selected tab.
     */
    private void handleTitle() {
        if (mViewPager == null) {
            return;
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The fragment being left is checked before mCurrentFragment is replaced. This
                // stops playback in the requirements tab when the user moves to any page.
                if (mCurrentFragment != null && mCurrentFragment instanceof TeacherHomeWorkRequestFragment) {
                    mCurrentFragment.doAction("CMD_STOP_PLAY", null);
                }
                mCurrentPosition = position;
                mCurrentFragment = getFragment(position);
                switch (position) {
                    case POSITION_REQUEST:
                        mTitleTextView.setText(getString(R.string.title_work_requirement));
                        if (mIsHasClass) {
                            // Only the chat tab shows the drop-down arrow. Leaving it removes the
                            // arrow, but only when classes exist, because the arrow is never set
                            // otherwise.
                            mTitleTextView.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                    case POSITION_DOHOMEWORK:
                        mTitleTextView.setText(getString(R.string.title_work_do));
                        if (mIsHasClass) {
                            mTitleTextView.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                    case POSITION_CHAT:
                        mTitleTextView.setText(getString(R.string.allclass));
                        // The title falls back to the all-classes label, then shows the chosen
                        // class's name if the id is found. For example, mCurrentClassId "" keeps
                        // the all-classes label.
                        if (!TextUtils.isEmpty(mCurrentClassId) && mClassList != null && !mClassList.isEmpty()) {
                            for (M_ClassInfo classInfo : mClassList) {
                                if (mCurrentClassId.equals(classInfo.getClassId())) {
                                    mTitleTextView.setText(classInfo.getClassName());
                                    break;
                                }
                            }
                        }
                        if (mIsHasClass) {
                            mTitleTextView.setCompoundDrawables(null, null, mArrowDownDrawable, null);
                        }
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void handleTitleClick() {
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //仅在有班级且处在交流tab时，才显示班级列表
              if (!mIsHasClass || mCurrentFragment == null || mCurrentPosition != POSITION_CHAT) {
                    return;
                }
                UIUtils.showDropDownWindowList(StudentHomeWorkActivity.this, mTitleTextView,
                        R.layout.layout_talking_class_list, new UIUtils.IPopupCallback() {
                            @Override
                            public void onLoad(View v, final PopupWindow window) {
                                ListView listView = (ListView) v.findViewById(R.id.id_lv);
                                listView.setAdapter(new CommonAdapter<M_ClassInfo>(StudentHomeWorkActivity.this, mClassList, R.layout.item_drop_down_select) {
                                    @Override
                                    public void convert(ViewHolder holder, final M_ClassInfo info) {
                                        holder.setText(R.id.id_tv_right, info.getClassName())
                                                .setVisible(R.id.id_iv_right, mCurrentClassId.equals(info.getClassId()));
                                        holder.setOnClickListener(R.id.id_ll_root, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The id is stored before refreshChatFragment runs,
                                                // because that method reads mCurrentClassId into the
                                                // filter params.
                                                mCurrentClassId = info.getClassId();
                                                window.dismiss();
                                                mTitleTextView.setText(info.getClassName());
                                                if (mCurrentFragment != null && mCurrentPosition == POSITION_CHAT) {
                                                    refreshChatFragment();
                                                }

                                            }
                                        });
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Depends on mViewPager and mTabLayout already having been bound by initViews. Calling these
     * first would dereference null.
     */
    private void initData() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Opens on the doing-homework tab rather than on the first tab.
        mViewPager.setCurrentItem(POSITION_DOHOMEWORK);
    }

    private boolean isTakeWork() {
        // Reads mWorkInfo directly, so it needs the work info from the Intent to be present.
        return "1".equals(mWorkInfo.getTakeWorkStatus());
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mWorkInfo = (M_WorkInfos) bundle.getSerializable("workInfo");
            if (mWorkInfo != null) {
                workId = mWorkInfo.getWorkId();
                workType = mWorkInfo.getWorkType();
                publisher = mWorkInfo.getPublisher();
                subStatus = mWorkInfo.getSubStatus();
                finishStatus = mWorkInfo.getFinishStatus();
            }
            // Runs whenever extras exist, even if no work info was found, in which case workId is
            // still null.
            loadClassList(workId);
        }
    }

    private void loadClassList(String workId) {
        XLApiHelper.getInstance(this).getWorkClassInfo(workId, new ReqCallBack<RE_getWorkClassInfo>() {
            @Override
            public void onReqSuccess(RE_getWorkClassInfo result) {
                // On success the server list is kept as it is, with an extra entry added in front.
                // For example, two classes returned become three rows, and the first row is all
                // classes with id "".
                mClassList = result.getClassInfos();
                mIsHasClass = mClassList != null && !mClassList.isEmpty();
                if (mIsHasClass) {
                    M_ClassInfo info = new M_ClassInfo();
                    info.setClassId("");
                    info.setClassName(getString(R.string.allclass));
                    mClassList.add(0, info);
                    // The reply can arrive after the user has reached the chat tab, so the arrow
                    // is added here too. onPageSelected only shows it when a page is selected.
                    if (mCurrentPosition == POSITION_CHAT) {
                        mTitleTextView.setCompoundDrawables(null, null, mArrowDownDrawable, null);
                    }
                }
            }

            // On failure mIsHasClass stays false, so the title never opens the class list.
            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    @Override
    protected void initViews() {
        mFragmentList = new SparseArray<>(TAB_COUNT);
        mTabLayout = (TabLayout) bindView(R.id.tabLayout);
        mViewPager = (ViewPager) bindView(R.id.viewPager);
        titleBar = (ActionBarLeftRightButton) bindView(R.id.titleBar);
        mTitleTextView = (TextView) titleBar.getView(R.id.abb_title);

        mIv_finish = (ImageView) titleBar.getView(R.id.id_iv_sure);
        mIv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mArrowDownDrawable = getResources().getDrawable(R.drawable.arrow_down);
        // Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws a drawable with empty bounds at zero size.
        mArrowDownDrawable.setBounds(0, 0, mArrowDownDrawable.getMinimumWidth(), mArrowDownDrawable.getMinimumHeight());

        // Both listeners go on views bound just above, so they must run after the bindView calls.
        handleTitle();
        handleTitleClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_homework);
        // Subscriptions are created here and released in onDestroy through unRegisterObservable,
        // which uses the same class-name tags.
        registerObservable();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    private void registerObservable() {
        exChangeEventObservable = RxBusManager.getInstance()
                .register(ExChangeEvent.class.getName(), ExChangeEvent.class);
        exChangeEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ExChangeEvent>() {

                    @Override
                    public void call(ExChangeEvent event) {
                        // Any ExChangeEvent moves the pager to the chat tab, which in turn runs
                        // the title logic in onPageSelected.
                        mViewPager.setCurrentItem(POSITION_CHAT);
                    }
                });

        mSubmitStatusEventObservable = RxBusManager.getInstance().register(SubmitStatusEvent.class.getName(), SubmitStatusEvent.class);
        mSubmitStatusEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubmitStatusEvent>() {
                    @Override
                    public void call(SubmitStatusEvent submitStatusEvent) {
                        // The new submit status is stored first so that the refresh below passes
                        // it, together with the current class, to the chat fragment.
                        subStatus = submitStatusEvent.getSubStatus();
                        refreshChatFragment();
                    }
                });
    }

    /**
     * Builds the filter params from the current class id and submit status, then delivers them
     * through getFragment, which may build a new chat fragment if the cached one was cleared. Any
     * exception while doing this is caught and dropped, so the chat tab is left as it was.
     */
    final void refreshChatFragment() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("classId", mCurrentClassId);
            params.put("subStatus", subStatus);
            getFragment(POSITION_CHAT).doAction(CMD_FILTER_CLASS, params);
        } catch (Exception e) {
        }
    }

    /**
     * Null checks cover the case where onDestroy runs before registerObservable has set either
     * field.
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
