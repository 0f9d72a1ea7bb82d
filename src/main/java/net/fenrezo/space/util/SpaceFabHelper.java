/*
 * Drives the floating action button for the space pages by choosing a behaviour object, a
 * MainFabStubImpl, for each page label. changeFab() hides the button with its animation. Only when
 * hiding finishes does it reset the listener, badge and tint, detach the previous stub and attach
 * the stub for the page and fragment the SpaceFabInterface reports. Stubs are created lazily and
 * cached per label: the circle label gets a CircleMainFabStub, and any other label shares a
 * default stub. onBackPressed() collapses the fab menu if it is expanded.
 */
package net.fenrezo.space.util;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.ColorRes;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.collection.ArrayMap;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.base.MainFabStubImpl;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.BadgeFab;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.GuidanceListFragment;
import net.fenrezo.space.fragment.MainCircleFragment;
import net.fenrezo.space.fragment.MySpaceFragment;
import net.fenrezo.space.fragment.SpaceFragment;

public class SpaceFabHelper {
    private final static String TAG = "TS.MainFabHelper";
    public static final String PAGE_LABEL_CIRCLE = "空间";

    /**
     * Maps requester classes to page labels for getFab(); all five registered fragments share the
     * circle label and therefore one stub instance per helper.
     */
    private static final Map<Class, String> MAP_SUB_FABSTUB = new ArrayMap<>();

    static {
        MAP_SUB_FABSTUB.put(MainCircleFragment.class, PAGE_LABEL_CIRCLE);
        //增加home下的SpaceFragment
        MAP_SUB_FABSTUB.put(SpaceFragment.class, PAGE_LABEL_CIRCLE);
        MAP_SUB_FABSTUB.put(CircleFragment.class, PAGE_LABEL_CIRCLE);
        MAP_SUB_FABSTUB.put(MySpaceFragment.class, PAGE_LABEL_CIRCLE);
        MAP_SUB_FABSTUB.put(GuidanceListFragment.class, PAGE_LABEL_CIRCLE);
    }

    /**
     * True from the start of the hide animation until onHidden runs; the circle stub refuses
     * refreshes while it is set.
     */
    private boolean mIsFabHiding;

    private final SpaceFabInterface mSpaceInterface;
    private final FabMenu mFabMenu;
    private final BadgeFab mFloatingActionButton;
    private Map<String, MainFabStubImpl> mMainFabStubMap;

    private MainFabStubImpl mCurMainFabStub;

    public SpaceFabHelper(@NonNull SpaceFabInterface spaceInterface, @NonNull BadgeFab floatingActionButton) {
        mSpaceInterface = spaceInterface;
        mFloatingActionButton = floatingActionButton;
        mFabMenu = new FabMenu();
    }

    private boolean isFabHiding() {
        return mIsFabHiding;
    }

    private void resetFab() {
        mFloatingActionButton.setOnClickListener(null);
        mFloatingActionButton.setShowBadge(false);
        mFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(mSpaceInterface.getFabColor(R.color.fab_red_bg)));
    }

    public void changeFab() {
        // Set before hide() so stub refreshes triggered during the animation are skipped.
        mIsFabHiding = true;
        mFloatingActionButton.setVisibility(View.VISIBLE);
        mFloatingActionButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                mIsFabHiding = false;
                // The reset happens before the new stub attaches, so a stub that sets no listener
                // or badge leaves the button with the default tint and no click action.
                resetFab();
                changeFabStatus();
            }
        });
    }

    private void changeFabStatus() {
        // The old stub is detached even when the lookups below return early, which leaves no stub
        // attached in that case.
        if (mCurMainFabStub != null) {
            mCurMainFabStub.detach();
            mCurMainFabStub = null;
        }

        String curPageId = mSpaceInterface.getCurrentPageId();
        XLBaseFragment curFragment = mSpaceInterface.getCurrentFragment();

        if (curPageId == null) {
            return;
        }
        if (curFragment == null) {
            return;
        }

        // Attaching comes before changeFab so the stub already has the button when it renders for
        // the fragment.
        MainFabStubImpl mainFabStub = getFabStubFromPageId(curPageId);
        mainFabStub.attach(mFloatingActionButton);
        mCurMainFabStub = mainFabStub;
        mainFabStub.changeFab(curFragment);
    }


    @NonNull
    public MainFabStubImpl getFab(@Nullable Object fabRequester) {
        String key = null;
        if (fabRequester != null) {
            // Looks up the exact runtime class, so a subclass of a registered fragment is not
            // found and falls back to the default stub.
            key = MAP_SUB_FABSTUB.get(fabRequester.getClass());
        }
        if (key == null) {
            Log.w(TAG, "getFab(Object) had called but not register in MAP_SUB_FABSTUB "
                    + "so return DefaultStub! requester=" + fabRequester);
            key = "DefaultMainFabStub";
        }
        return getFabStubFromPageId(key);
    }

    @NonNull
    private MainFabStubImpl getFabStubFromPageId(@NonNull String keyPageId) {
        // Created on first use with the default stub pre-registered, so the fallback lookup below
        // always finds an instance.
        if (mMainFabStubMap == null) {
            mMainFabStubMap = new HashMap<>();
            mMainFabStubMap.put("DefaultMainFabStub", new MainFabStubImpl.DefaultMainFabStub());
        }
        MainFabStubImpl mainFabStub = mMainFabStubMap.get(keyPageId);
        if (mainFabStub == null) {
            mainFabStub = createFabStubImpl(keyPageId);
            if (mainFabStub == null) {
                mainFabStub = mMainFabStubMap.get("DefaultMainFabStub");
            }
            // Unknown labels are cached as the shared default instance, so createFabStubImpl runs
            // at most once per label.
            mMainFabStubMap.put(keyPageId, mainFabStub);
        }
        return mainFabStub;
    }

    @Nullable
    private MainFabStubImpl createFabStubImpl(@NonNull String key) {
        if (PAGE_LABEL_CIRCLE.equals(key)) {
            return new CircleMainFabStub();
        }
        return null;
    }

    public boolean onBackPressed() {
        // Returns true when back was consumed by collapsing the expanded menu.
        if (mFabMenu.isExpanded()) {
            mFabMenu.collapse();
            return true;
        }
        return false;
    }

    /**
     * Circle-page behaviour: only child tab 0 shows the button, with the circle icon and a click
     * that is forwarded to the current fragment.
     */
    private class CircleMainFabStub extends MainFabStubImpl
            implements View.OnClickListener {
        private boolean mFabEnabled = true;
        private XLBaseFragment mXLBaseFragment;

        CircleMainFabStub() {
            setCurChildTabPosition(0);
        }

        @Override
        public void changeFab(XLBaseFragment baseFragment) {
            mXLBaseFragment = baseFragment;
            super.changeFab(baseFragment);
        }

        @Override
        protected boolean isRefreshEnabled() {
            return !isFabHiding();
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object curItem, boolean isDestMainFragment) {
            // On tab 0 visibility is decided by the fragment's answer to ACTION_IS_SHOW_FAB, and
            // the stored clickable state is reapplied so the tint matches it.
            if (getCurChildTabPosition() == 0) {
                fab.setImageResource(R.mipmap.ic_fab_circle);
                setFabClickable(mFabEnabled);
                if (XLBaseFragment.doAction(mXLBaseFragment, "ACTION_IS_SHOW_FAB", null)) {
                    fab.show();
                } else {
                    fab.hide();
                }
            } else {
                fab.hide();
            }
        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object curItem, boolean isDestMainFragment) {
            if (getCurChildTabPosition() == 0) {
                fab.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            FabUtil.dispatchFabClick(mXLBaseFragment);
        }

        /**
         * Remembers the flag even when no button is returned and uses the darker tint when
         * disabled; the base class is told only when a button is present.
         */
        @Override
        public void setFabClickable(boolean enabled) {
            mFabEnabled = enabled;
            FloatingActionButton fab = getFab();
            if (fab != null) {
                fab.setBackgroundTintList(ColorStateList.valueOf(mSpaceInterface.getFabColor(enabled ? R.color.fab_red_bg : R.color.fab_red_bg_dark)));
                super.setFabClickable(enabled);
            }
        }
    }

    /**
     * Host callbacks: the current fragment and page id drive stub selection, and getFabColor turns
     * a color resource into the color value used for tints.
     */
    public interface SpaceFabInterface {
        XLBaseFragment getCurrentFragment();

        String getCurrentPageId();

        int getFabColor(@ColorRes int colorRefs);
    }

}
