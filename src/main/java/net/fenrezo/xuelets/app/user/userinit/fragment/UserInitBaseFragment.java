/*
 * Shared base for the user-initialisation list pages. It binds one layout holding a background
 * image, an add button with its title, a filter label, a loading indicator and a recycler list
 * inside a StickyNavLayout. As that layout scrolls or stretches, the code moves the add button
 * between a fixed floor and its original top margin and fades in the action bar's blue background.
 * Once the add title scrolls under the action bar, the title moves into the bar. Subclasses supply
 * the add and filter actions and may return a change result, which the back button hands to the
 * caller when the PARAM_FROM argument equals FROM_SET; otherwise it asks whether to log out.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

public abstract class UserInitBaseFragment extends XLBaseFragment implements LoadingIndicatorView.IListener
        , StickyRefreshViewHelper.OnStickyStretchHeightListener, StickyNavLayout.StickyNavLayoutListener {

    /**
     * Lowest top margin the add button may take. At or below this value the button is pinned there
     * and the action bar becomes fully opaque.
     */
    private static final int HALF_BAR_HEIGHT = DisplayUtil.dip2px(22);
    /**
     * Height of the action bar, used to detect when the add title has scrolled completely behind
     * it.
     */
    private static final int ACTION_BAR_HEIGHT = DisplayUtil.dip2px(50);

    ImageView mImageViewBg;
    ImageView mIvUserInitAdd;
    protected TextView mTvUserInitAddTitle;
    TextView mTvUserInitFilter;
    XLActionbarLayout mActionBarUserInitClass;
    LoadingIndicatorView mLoadingIndicator;
    StickyNavLayout mStickyNavLayout;
    XLRecyclerView mRecyclerViewUserInit;

    public static final String PARAM_FROM = "PARAM_FROM";

    /**
     * Stays 0 unless the arguments supply PARAM_FROM. Only FROM_SET changes what the back button
     * does.
     */
    private int mFromType = 0;
    public static final int FROM_SET = 11;

    /**
     * Reused buffers for getLocationInWindow. Index 1 holds the window y coordinate.
     */
    private int[] mHeightLocation;
    private int[] mTvTitleLocation;
    private int mStatusBarHeight;

    /**
     * Captured once from the add button's layout params on the first initLayoutParams call. It is
     * the margin the button returns to, and the point at which the bar alpha reaches 0.
     */
    private int mOriginalMarginTop;

    private RelativeLayout.LayoutParams mLayoutParams;

    private LinearLayoutManager layoutManager;

    /**
     * True while the sticky layout is stretched by a non-zero height. While it is set,
     * onHeadScroll skips recalculation so it does not overwrite the stretch-based position.
     */
    private boolean mHasLocated;

    @Override
    protected int getLayoutId() {
        return R.layout.fr_user_init_class;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.iv_user_init_add) {
            turnAddActivity();
        } else if (v.getId() == R.id.tv_user_init_filter) {
            filter();
        } else if (v.getId() == R.id.title_left_image) {
            // Hides the keyboard before showing the quit popup or finishing, so it does not stay
            // over the dialog or the next screen.
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            showQuitPopWindow();
        }
    }

    protected abstract void turnAddActivity();

    protected abstract void filter();

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // The bundle can be null. In that case mFromType keeps 0 and the quit confirmation path is
        // used.
        if (bundle != null) {
            mFromType = bundle.getInt(PARAM_FROM, 0);
        }
        mHeightLocation = new int[2];
        mTvTitleLocation = new int[2];

        // Window coordinates include the status bar, so calculateLocation subtracts this height to
        // measure from the area below it.
        mStatusBarHeight = StatusBarUtil.getStatusBarHeight();

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void initViews() {
        mActionBarUserInitClass = bindView(R.id.action_bar_user_init_class);
        mActionBarUserInitClass.getTitleTextView().setVisibility(View.GONE);
        mImageViewBg = bindView(R.id.iv_user_init_bg);
        mIvUserInitAdd = bindViewWithClick(R.id.iv_user_init_add);
        mTvUserInitAddTitle = bindView(R.id.tv_user_init_add_title);
        mLoadingIndicator = bindView(R.id.loading_indicator);
        mRecyclerViewUserInit = bindView(R.id.recycler_view_user_init);
        mTvUserInitFilter = bindView(R.id.tv_user_init_filter);
        mStickyNavLayout = bindView(R.id.user_init_sticky);
        mStickyNavLayout.bindKeyViewId(R.id.user_init_sticky_top_view, -1, R.id.recycler_view_user_init, R.id.iv_user_init_bg);
        mIvUserInitAdd.setOnClickListener(this);
        mTvUserInitFilter.setOnClickListener(this);
        mActionBarUserInitClass.getTitleLeftImageView().setOnClickListener(this);
        mLoadingIndicator.readyForWork(this, mTvUserInitFilter, mRecyclerViewUserInit);

        mLoadingIndicator.setLoadingText("加载中...");
        mStickyNavLayout.setStickyNavLayoutListener(this);
        mStickyNavLayout.setOnStickyStretchHeight(this);
        UIUtils.trySetRippleBg(mTvUserInitFilter, R.drawable.selector_transparent_gray);

    }

    @Override
    public void onErrorReLoadData() {

    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onHeadScroll(StickyNavLayout layout, int scrollY) {
        // While stretched, this returns early so the position computed in onStretchHeight is kept.
        if (mHasLocated) {
            return;
        }
        // initLayoutParams must run first, because updateAddViewLocation writes into
        // mLayoutParams, which stays null until it is captured.
        initLayoutParams();
        calculateLocation(0);
    }

    @Override
    public void onTotalScrollStop(StickyNavLayout layout, int scrollY) {
        // Unlike onHeadScroll, this recalculates with zero stretch whenever scrolling stops, even
        // if mHasLocated is set.
        initLayoutParams();
        calculateLocation(0);
    }

    @Override
    public void onTotalScrollDy(StickyNavLayout layout, int dy) {

    }

    @Override
    public void onStretchHeight(int height) {
        initLayoutParams();
        calculateLocation(height);
        // A height of 0 means the stretch has been released, which lets onHeadScroll resume
        // repositioning.
        mHasLocated = height != 0;
    }

    private void calculateLocation(int stretchHeight) {
        mImageViewBg.getLocationInWindow(mHeightLocation);
        mTvUserInitAddTitle.getLocationInWindow(mTvTitleLocation);

        // This is the background's offset below the status bar, plus the original margin, plus any
        // stretch. Unscrolled, the offset is 0, so the result is the original margin plus the
        // stretch. After scrolling up by 100 px it is the original margin minus 100.
        int topMargin = mHeightLocation[1] - mStatusBarHeight + mOriginalMarginTop + stretchHeight;
        updateAddViewLocation(topMargin);

        // This is the title's bottom edge measured from the bottom of the action bar. A value of
        // zero or less means the title is fully hidden behind the bar, so the bar shows the same
        // text instead.
        int actionDistance = (mTvTitleLocation[1] - mStatusBarHeight - ACTION_BAR_HEIGHT) + mTvUserInitAddTitle.getHeight();
        if (actionDistance <= 0) {
            mActionBarUserInitClass.getTitleTextView().setVisibility(View.VISIBLE);
            mActionBarUserInitClass.setTitle(mTvUserInitAddTitle.getText().toString());
            // INVISIBLE rather than GONE keeps the title's space, so the header layout does not
            // shift when the title switches to the bar.
            mTvUserInitAddTitle.setVisibility(View.INVISIBLE);
        } else {
            mActionBarUserInitClass.getTitleTextView().setVisibility(View.GONE);
            mTvUserInitAddTitle.setVisibility(View.VISIBLE);
        }
    }

    private void initLayoutParams() {
        if (mLayoutParams == null) {
            // This cast requires the add button to sit in a RelativeLayout. The null check makes
            // the capture happen once, so later margin changes never overwrite mOriginalMarginTop.
            mLayoutParams = (RelativeLayout.LayoutParams) mIvUserInitAdd.getLayoutParams();
            mOriginalMarginTop = mLayoutParams.topMargin;
        }
    }

    private void updateAddViewLocation(int topMargin) {
        int alpha;
        // The alpha rises as the button climbs. Take an original margin of 200 px: a topMargin of
        // 200 or more gives 0, a topMargin of 100 gives 255 - 100*255/200 = 127, and anything at
        // or below the floor pins the margin and gives 255.
        if (topMargin <= HALF_BAR_HEIGHT) {
            mLayoutParams.topMargin = HALF_BAR_HEIGHT;
            alpha = 255;
        } else {
            mLayoutParams.topMargin = topMargin;
            if (topMargin >= mOriginalMarginTop) {
                alpha = 0;
            } else {
                alpha = (int) (255 - topMargin * 255F / mOriginalMarginTop);
            }
        }
        mIvUserInitAdd.setLayoutParams(mLayoutParams);
        mActionBarUserInitClass.setBackgroundColor(getActionBarColor(alpha));
    }

    private int getActionBarColor(int alpha) {
        // The RGB channels are fixed. Only the alpha computed in updateAddViewLocation varies.
        return Color.argb(alpha, 66, 133, 244);
    }

    /**
     * By default there is no result, so the FROM_SET path just finishes. Subclasses override this
     * to report a changed book or subject.
     */
    protected InitSubjectModel getChangeResult() {
        return null;
    }

    protected void showQuitPopWindow() {
        // On the FROM_SET path the activity finishes without asking for confirmation.
        if (mFromType == FROM_SET) {
            InitSubjectModel changeResult = getChangeResult();
            // Only a non-null result is reported. It goes both to event-bus listeners, as a
            // ChangeBookEvent, and to the calling activity as a RESULT_OK intent. The activity
            // finishes either way.
            if (changeResult != null) {
                Intent intent = new Intent();
                intent.putExtra("bookId", changeResult.getBookId());
                intent.putExtra("bookName", changeResult.getBookName());
                intent.putExtra("subjectName", changeResult.getSubjectName());
                intent.putExtra("subjectId", changeResult.getSubjectId());

                ChangeBookEvent changeBookEvent = new ChangeBookEvent(changeResult.getGradeNum(),
                        changeResult.getBookId(), changeResult.getBookName(), changeResult.getSubjectName(), changeResult.getSubjectId());
                EventBusManager.post(changeBookEvent);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();

        } else {
            // Otherwise a confirmation popup is shown. Confirming logs out, routes to path "12"
            // and finishes the activity. Cancelling leaves everything unchanged.
            new XLAlertPopup.Builder(getActivity(), rootView)
                    .setTitle("退出")
                    .setContent("是否确认退出初始化？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean confirm) {
                            if (confirm) {
                                LoginManager.getInstance().logout();
                                XLRouteHelper.want(XLRouteConfig.getPath("12"))
                                        .by(getActivity())
                                        .go();
                                getActivity().finish();
                            }
                        }
                    })
                    .build()
                    .show();
        }

    }
}
