/*
 * Drives the main screen's single floating action button so that its icon, colour, menu, badge and
 * click target follow the current page. On each change, changeFab animates the button out and,
 * once it is hidden, resets it and hands it to the stub chosen for MainActivity's current page id,
 * after detaching the previous stub. Stubs are created lazily per page label, cached, and shared
 * with getFab, so a fragment registered in MAP_SUB_FABSTUB reaches the same stub instance that
 * owns the button while its tab is shown. The mIsFabHiding flag is read by the stubs'
 * isRefreshEnabled, and the one FabMenu is set up by the teaching stub and collapsed by
 * onBackPressed.
 */
package net.fenrezo.xuelets.utils.helper;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.base.MainFabStubImpl;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.BadgeFab;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.app.learnrecord.fragment.IndexLearnRecordFragment;
import net.fenrezo.app.learnrecord.fragment.LearnRecordDetailFragment;
import net.fenrezo.app.learnrecord.fragment.MainLearnEvaluateFragment;
import net.fenrezo.app.learnrecord.fragment.SmartCompetitionFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.GuidanceListFragment;
import net.fenrezo.space.fragment.MainCircleFragment;
import net.fenrezo.space.fragment.MySpaceFragment;
import net.fenrezo.space.fragment.SpaceFragment;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.fragment.IndexWorkListFragment;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.fragment.IndexEducationFragment;
import net.fenrezo.xuelets.ui.fragment.MainCloudTeachFragment;

import static net.fenrezo.xuelets.utils.helper.MainTabHelper.PAGE_LABEL_CIRCLE;
import static net.fenrezo.xuelets.utils.helper.MainTabHelper.PAGE_LABEL_EDU;
import static net.fenrezo.xuelets.utils.helper.MainTabHelper.PAGE_LABEL_LEARN;
import static net.fenrezo.xuelets.utils.helper.MainTabHelper.PAGE_LABEL_LEARN_LARGE_DATA;

public class MainFabHelper {

    private static final String TAG = "TS.MainFabHelper";

    /**
     * Maps a requester's exact runtime class to the page label whose stub getFab returns. The
     * lookup uses getClass, so a subclass of a listed fragment is not matched and falls back to
     * the default stub. PAGE_LABEL_LEARN has no entry here, though createFabStubImpl handles it as
     * a page id.
     */
    private static final Map<Class, String> MAP_SUB_FABSTUB = new ArrayMap<>();

    static {
        MAP_SUB_FABSTUB.put(MainCloudTeachFragment.class, PAGE_LABEL_EDU);
        MAP_SUB_FABSTUB.put(IndexEducationFragment.class, PAGE_LABEL_EDU);
        MAP_SUB_FABSTUB.put(IndexWorkListFragment.class, PAGE_LABEL_EDU);

        MAP_SUB_FABSTUB.put(MainCircleFragment.class, PAGE_LABEL_CIRCLE);
        MAP_SUB_FABSTUB.put(SpaceFragment.class, PAGE_LABEL_CIRCLE);
        MAP_SUB_FABSTUB.put(CircleFragment.class, PAGE_LABEL_CIRCLE);
        MAP_SUB_FABSTUB.put(MySpaceFragment.class, PAGE_LABEL_CIRCLE);
        MAP_SUB_FABSTUB.put(GuidanceListFragment.class, PAGE_LABEL_CIRCLE);

        MAP_SUB_FABSTUB.put(MainLearnEvaluateFragment.class, PAGE_LABEL_LEARN_LARGE_DATA);
        MAP_SUB_FABSTUB.put(SmartCompetitionFragment.class, PAGE_LABEL_LEARN_LARGE_DATA);
        MAP_SUB_FABSTUB.put(IndexLearnRecordFragment.class, PAGE_LABEL_LEARN_LARGE_DATA);
        MAP_SUB_FABSTUB.put(LearnRecordDetailFragment.class, PAGE_LABEL_LEARN_LARGE_DATA);

    }

    private final MainActivity mMainActivity;
    private final BadgeFab mFloatingActionButton;

    /**
     * True from the start of changeFab until the hide animation reports onHidden; the stubs'
     * isRefreshEnabled returns its negation.
     */
    private boolean mIsFabHiding;
    private final FabMenu mFabMenu;

    /**
     * Stub that currently holds the button; null before the first switch, or when no page or
     * fragment was current at the last switch.
     */
    private MainFabStubImpl mCurMainFabStub;

    /**
     * Cache from page label to stub, created on first lookup; labels without a dedicated stub map
     * to the shared default instance.
     */
    private Map<String, MainFabStubImpl> mMainFabStubMap;


    public MainFabHelper(@NonNull MainActivity activity, @NonNull BadgeFab fab) {
        mMainActivity = activity;
        mFloatingActionButton = fab;
        // One menu instance, reused by every setup call of the teaching stub and consulted by
        // onBackPressed.
        mFabMenu = new FabMenu();
    }

    private XLBaseFragment getCurrentFragment() {
        return mMainActivity.getCurrentFragment();
    }

    private String getCurrentPageId() {
        return mMainActivity.getCurrentPageId();
    }

    private String getString(@StringRes int resId) {
        return mMainActivity.getString(resId);
    }

    /**
     * Clears what stubs may have applied: the click listener, the badge shown by the evaluation
     * stub, and any tint other than the default red. The next stub therefore starts from a known
     * state.
     */
    private void resetFab() {
        mFloatingActionButton.setOnClickListener(null);
        mFloatingActionButton.setShowBadge(false);
        mFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.fab_red_bg)));
    }

    @ColorInt
    private int getColor(@ColorRes int colorResId) {
        return ContextCompat.getColor(mMainActivity, colorResId);
    }

    private boolean isFabHiding() {
        return mIsFabHiding;
    }

    /**
     * Makes the button visible so hide has something to animate, and defers the stub switch to the
     * onHidden callback; the swap happens only after the old look has left the screen.
     */
    public void changeFab() {
        mIsFabHiding = true;
        mFloatingActionButton.setVisibility(View.VISIBLE);
        mFloatingActionButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                // Cleared before changeFabStatus runs, so the newly attached stub sees refreshing
                // enabled.
                mIsFabHiding = false;

                resetFab();
                changeFabStatus();
            }
        });
    }

    /**
     * The old stub is detached first, so that even when the early return below is taken, no stub
     * keeps the button.
     */
    private void changeFabStatus() {
        if (mCurMainFabStub != null) {
            mCurMainFabStub.detach();
            mCurMainFabStub = null;
        }

        final String pageId = getCurrentPageId();
        final XLBaseFragment fragment = getCurrentFragment();

        // With no page id or no fragment, the button stays reset and is owned by no stub.
        if (pageId == null || fragment == null) {
            return;
        }

        MainFabStubImpl stub = getFabStubFromPageId(pageId);
        // Attach comes before stub.changeFab so that the stub holds the button when it handles
        // this fragment.
        stub.attach(mFloatingActionButton);
        mCurMainFabStub = stub;

        stub.changeFab(fragment);
    }

    @NonNull
    private MainFabStubImpl getFabStubFromPageId(@NonNull String pageId) {
        // Seeds the cache with the fallback stub under its own key, which getFab also uses as a
        // label.
        if (mMainFabStubMap == null) {
            mMainFabStubMap = new HashMap<>();
            mMainFabStubMap.put("DefaultMainFabStub", new MainFabStubImpl.DefaultMainFabStub());
        }

        MainFabStubImpl mainFabStubImpl = mMainFabStubMap.get(pageId);
        // Example: the first lookup of PAGE_LABEL_PERSON finds nothing, createFabStubImpl returns
        // null, and the default stub is stored under that label. Later lookups then hit the cache
        // without trying to create a stub again.
        if (mainFabStubImpl == null) {
            mainFabStubImpl = createFabStubImpl(pageId);

            if (mainFabStubImpl == null) {
                mainFabStubImpl = mMainFabStubMap.get("DefaultMainFabStub");
            }
            mMainFabStubMap.put(pageId, mainFabStubImpl);
        }
        return mainFabStubImpl;
    }

    @Nullable
    private MainFabStubImpl createFabStubImpl(@NonNull String pageId) {
        // Teaching and practice pages share one stub class, but the cache gives each label its own
        // instance.
        switch (pageId) {
            case PAGE_LABEL_CIRCLE:
                return new CircleMainFabStub();

            case PAGE_LABEL_EDU:
            case PAGE_LABEL_LEARN:
                return new EduLearnMainFabStub();

            case PAGE_LABEL_LEARN_LARGE_DATA:
                return new EvaluateMainFabStub();
        }

        return null;
    }

    @NonNull
    public MainFabStubImpl getFab(Object requester) {

        // A null requester and an unregistered class both resolve to the default stub, with a
        // warning logged; the result is never null.
        String fabtablabel = requester != null ? MAP_SUB_FABSTUB.get(requester.getClass()) : null;
        if (fabtablabel == null) {
            Log.w(TAG, "getFab(Object) had called but not register in MAP_SUB_FABSTUB so return DefaultStub! requester=" + requester);
            fabtablabel = "DefaultMainFabStub";
        }

        return getFabStubFromPageId(fabtablabel);
    }

    /**
     * Returns true when the back press was consumed by collapsing an expanded menu, and false
     * otherwise so that the caller handles it.
     */
    public boolean onBackPressed() {
        if (mFabMenu.isExpanded()) {
            mFabMenu.collapse();
            return true;
        }
        return false;
    }

    /**
     * Space page stub: only child tab 0 can show the button, and its clicks go to the current
     * fragment through FabUtil.
     */
    private class CircleMainFabStub extends MainFabStubImpl implements View.OnClickListener {
        private XLBaseFragment mXLBaseFragment;
        /**
         * Remembered so that the tint chosen in setFabClickable is reapplied on every refresh,
         * even when the stub was not attached at the time of the call.
         */
        private boolean mFabEnabled = true;

        CircleMainFabStub() {
            setCurChildTabPosition(0);
        }

        @Override
        public void changeFab(XLBaseFragment fragment) {
            // Stored before super.changeFab so that clicks and the visibility check go to the
            // fragment now being shown.
            this.mXLBaseFragment = fragment;
            super.changeFab(fragment);
        }

        @Override
        protected boolean isRefreshEnabled() {
            return !isFabHiding();
        }

        @Override
        public void onClick(View v) {
            FabUtil.dispatchFabClick(mXLBaseFragment);
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object curSubFragment, boolean fabChanged) {
            if (getCurChildTabPosition() == 0) {

                fab.setImageResource(R.mipmap.ic_fab_circle);
                setFabClickable(mFabEnabled);
                // The fragment decides visibility through the ACTION_IS_SHOW_FAB action; other
                // tabs, or a false answer, fall through to hide.
                if (XLBaseFragment.doAction(mXLBaseFragment, "ACTION_IS_SHOW_FAB", null)) {
                    fab.show();
                    return;
                }
            }

            fab.hide();

        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object curSubFragment, boolean fabChanged) {
            if (getCurChildTabPosition() == 0) {
                // Only tab 0 gets this stub as its listener; on other tabs no listener is set
                // here.
                fab.setOnClickListener(this);
            }
        }

        @Override
        public void setFabClickable(boolean enabled) {
            // Stored before the attached check, so the state survives until the next refresh even
            // without a button.
            mFabEnabled = enabled;

            FloatingActionButton fab = getFab();
            if (fab == null) {
                return;
            }

            // An enabled button uses the default red and a disabled one the darker red.
            fab.setBackgroundTintList(ColorStateList.valueOf(getColor(enabled ? R.color.fab_red_bg : R.color.fab_red_bg_dark)));

            super.setFabClickable(enabled);
        }
    }


    /**
     * Learning data stub: shows an orange button with a badge whose count is kept across page
     * switches.
     */
    private class EvaluateMainFabStub extends MainFabStubImpl implements View.OnClickListener {

        private XLBaseFragment mXLBaseFragment;

        /**
         * Last count given to setBadgeCount. renderSafe reapplies it because resetFab hides the
         * badge on each switch.
         */
        private int mBadgeCount;

        private void setBadgeCountSafe(@NonNull FloatingActionButton fab, @IntRange(from = 0) int badgeCount) {
            // Only a BadgeFab can show a badge; any other button is left unchanged.
            if (!(fab instanceof BadgeFab)) {
                return;
            }

            BadgeFab badgeFab = (BadgeFab) fab;
            badgeFab.setBadgeCount(badgeCount);
            badgeFab.setShowBadge(true);
        }

        @Override
        public void changeFab(XLBaseFragment fragment) {
            mXLBaseFragment = fragment;
            super.changeFab(fragment);
        }

        @Override
        protected boolean isRefreshEnabled() {
            return !isFabHiding();
        }

        @Override
        public void onClick(View v) {
            FabUtil.dispatchFabClick(mXLBaseFragment);
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object curSubFragment, boolean fabChanged) {
            // Hidden when no fragment has been given yet or the fragment answers false.
            if (mXLBaseFragment != null && mXLBaseFragment.doAction("ACTION_IS_SHOW_FAB", null)) {
                fab.show();
            } else {
                fab.hide();
            }
        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object curSubFragment, boolean fabChanged) {
            setFabClickable(true);
            fab.setScaleType(ImageView.ScaleType.CENTER);
            fab.setImageResource(R.mipmap.ic_fab_learn_evaluate);
            fab.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.color_ff7f0d)));

            fab.setOnClickListener(this);

            setBadgeCountSafe(fab, mBadgeCount);
        }

        @Override
        public void setBadgeCount(int badgeCount) {
            mBadgeCount = badgeCount;
            // When the stub is not attached, only the stored count changes; it appears at the next
            // render.
            if (isAttached()) {
                setBadgeCountSafe(getFab(), badgeCount);
            }
        }
    }

    /**
     * Teaching and practice stub: renders by child tab position for teachers only. Tabs 0 and 1
     * open a FabMenu of items, tab 3 uses a plain click, and for other users the button is hidden.
     */
    private class EduLearnMainFabStub extends MainFabStubImpl implements FabMenu.OnMenuItemClickListener, View.OnClickListener {

        private static final int POS_HOMEWORK = 1;

        private XLBaseFragment mXLBaseFragment;

        private ArrayList<FabMenu.MenuItem> mEducationFabMenuList;
        private ArrayList<FabMenu.MenuItem> mHomeworkMenuList;

        /**
         * False means a tab change has been recorded but renderSafe has not yet run for it;
         * refreshVisibleSafe uses this to render first.
         */
        private boolean mRenderCalled = true;

        EduLearnMainFabStub() {
            setCurChildTabPosition(0);
        }

        /**
         * Built once per stub on first use and reused on later renders.
         */
        private ArrayList<FabMenu.MenuItem> getFabMenuItemsEdu() {

            if (mEducationFabMenuList == null) {
                ArrayList<FabMenu.MenuItem> eduMenuList = new ArrayList<>(2);
                eduMenuList.add(new FabMenu.MenuItem(3, "上传图片和微课", R.mipmap.ic_fab_menu_upload_material, getColor(R.color.fab_blue_bg)));
                eduMenuList.add(new FabMenu.MenuItem(1, "授课助手", R.mipmap.ic_fab_education, getColor(R.color.fab_red_bg)));
                mEducationFabMenuList = eduMenuList;
            }

            return mEducationFabMenuList;
        }

        private ArrayList<FabMenu.MenuItem> getFabMenuItemsHomeWork() {

            if (mHomeworkMenuList == null) {
                ArrayList<FabMenu.MenuItem> homeworkMenuList = new ArrayList<>(4);

                homeworkMenuList.add(new FabMenu.MenuItem(3, "教辅作业", R.mipmap.app_icon_fast_work, getColor(R.color.color_9d4cff)));
                homeworkMenuList.add(new FabMenu.MenuItem(2, "翻转课堂", R.mipmap.app_green_book, getColor(R.color.color00bb6e)));
                homeworkMenuList.add(new FabMenu.MenuItem(1, "同步题库", R.mipmap.app_blue_write_book, getColor(R.color.color4285f4)));
                homeworkMenuList.add(new FabMenu.MenuItem(0, "AI堂堂清", R.mipmap.app_blue_write_cloud, getColor(R.color.color_15aae4)));
                mHomeworkMenuList = homeworkMenuList;
            }

            return mHomeworkMenuList;
        }

        @Override
        public void changeFab(XLBaseFragment fragment) {
            mXLBaseFragment = fragment;
            super.changeFab(fragment);
        }

        @Override
        protected boolean isRefreshEnabled() {
            return !isFabHiding();
        }

        @Override
        public void onClick(View v) {
            FabUtil.dispatchFabClick(mXLBaseFragment);
        }

        @Override
        public void onFabMenuItemClick(int type) {
            // The type is forwarded together with the fragment so that it can tell menu items
            // apart.
            FabUtil.dispatchFabClick(mXLBaseFragment, type);
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object curSubFragment, boolean fabChanged) {
            // Catches up on a render that changeFab(int, Object) skipped, before visibility is
            // decided.
            if (!mRenderCalled) {
                renderSafe(fab, curSubFragment, fabChanged);
            }

            // Users who are not teachers never see the button, whatever the tab.
            if (!LoginManager.getInstance().isTeacher()) {
                fab.hide();
                return;
            }

            // Example: tab 1 shows only if the fragment answers ACTION_IS_SHOW_FAB with true, tab
            // 3 always shows, and tab 2 or 4 hides.
            switch (getCurChildTabPosition()) {
                case 0:
                case 1: {
                    if (XLBaseFragment.doAction(mXLBaseFragment, "ACTION_IS_SHOW_FAB", null)) {
                        fab.show();
                    } else {
                        fab.hide();
                    }
                }
                break;

                case 3:
                    fab.show();
                    break;
                default:
                    fab.hide();
                    break;
            }
        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object curSubFragment, boolean fabChanged) {

            // Set even for users who are not teachers, so refreshVisibleSafe does not keep
            // re-rendering.
            mRenderCalled = true;

            if (!LoginManager.getInstance().isTeacher()) {
                return;
            }

            switch (getCurChildTabPosition()) {
                case 0: {
                    setFabClickable(true);
                    fab.setImageResource(R.mipmap.ic_fab_education);
                    // Passing this as the listener routes chosen menu items to onFabMenuItemClick.
                    mFabMenu.setup(fab, getFabMenuItemsEdu(), this);
                }
                break;
                case 3: {
                    setFabClickable(true);
                    fab.setImageResource(R.drawable.app_ic_main_fab_teachplan_create);
                    fab.setOnClickListener(this);
                }
                break;
                // POS_HOMEWORK is 1; tabs 2, 4 and beyond render nothing here.
                case POS_HOMEWORK: {
                    setFabClickable(true);
                    fab.setImageResource(R.mipmap.ic_fab_homework);
                    mFabMenu.setup(fab, getFabMenuItemsHomeWork(), this);
                }
                break;
            }
        }

        /**
         * Uses the base handling when the current tab is the centre tab, or when tab 0's button is
         * attached but already hidden. Otherwise it records the new position, flags the render as
         * pending and calls refreshFabVisualAfterHide. The pending render is then done the next
         * time refreshVisibleSafe runs.
         */
        @Override
        public void changeFab(int pendingPos, Object curSubFragment) {
            if (getCurChildTabPosition() == POS_POINT_CENTER || (getCurChildTabPosition() == 0 && getFab() != null && !getFab().isShown())) {
                super.changeFab(pendingPos, curSubFragment);
                return;
            }
            setCurChildTabPosition(pendingPos);
            mRenderCalled = false;

            refreshFabVisualAfterHide(curSubFragment);
        }

        /**
         * Child tab positions: 4, 0 and 3 match the centre check and the literal cases in the
         * switches above.
         */
        private static final int POS_POINT_CENTER = 4;
        private static final int POS_TEACH = 0;
        private static final int POS_TEACH_MANAGE = 3;

    }
}
