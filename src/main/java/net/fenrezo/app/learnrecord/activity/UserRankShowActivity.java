/*
 * Shows the four race rank levels as a swipeable carousel opened at the user's level, with levels
 * above it drawn using a different icon variant from RaceRankResultHelper. The pager is half the
 * screen wide, and touches anywhere on the root are forwarded to it. A tap that stays within the
 * touch slop closes the page. finish is overridden so that every close path, the tap included,
 * also runs alphaTransOut.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.ViewPagerScaleAlphaTransform;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.util.RaceRankResultHelper;
import net.fenrezo.app.learnrecord.view.SingleRankInfoLayout;

public class UserRankShowActivity extends XLBaseActivity {
    private static final String PARAM_USER_LEVEL = "PARAM_USER_LEVEL";
    private int mUserLevel;

    /**
     * Page views are cached by position and kept after destroyItem, so swiping back reuses and
     * rebinds the same layout.
     */
    private final SparseArray<SingleRankInfoLayout> mRankItemList = new SparseArray<>();

    public static void start(Context context, int userLevel) {
        Intent intent = new Intent(context, UserRankShowActivity.class);
        intent.putExtra(PARAM_USER_LEVEL, userLevel);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        // A missing extra defaults to level 1, the first page.
        mUserLevel = getIntent().getIntExtra(PARAM_USER_LEVEL, 1);
    }

    @Override
    protected void initViews() {

        final ViewPager viewPager = bindView(R.id.vp_rankShow_content);

        // Runs after the current layout pass and sets the width to half the screen width; the cast
        // requires the pager's parent to be a FrameLayout.
        viewPager.post(() -> {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth() / 2;
            viewPager.setLayoutParams(layoutParams);
        });

        // A limit of 2 keeps up to two pages on each side of the current one alive; from page 0
        // that means pages 1 and 2.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new ViewPagerScaleAlphaTransform());

        final List<Integer> totalRank = Arrays.asList(1, 2, 3, 4);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return totalRank.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SingleRankInfoLayout singleRankInfoLayout = mRankItemList.get(position);
                if (singleRankInfoLayout == null) {
                    singleRankInfoLayout = new SingleRankInfoLayout(UserRankShowActivity.this);
                    mRankItemList.put(position, singleRankInfoLayout);
                }

                Integer level = totalRank.get(position);
                // Levels strictly above the user's level get the above variant; for user level 2,
                // that is levels 3 and 4.
                boolean isAbove = level > mUserLevel;

                singleRankInfoLayout.bindData(RaceRankResultHelper.getRankIconRes(level, isAbove), RaceRankResultHelper.getRankIconNameRes(level, isAbove));
                container.addView(singleRankInfoLayout);

                return singleRankInfoLayout;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the cached view from the container but keeps it in mRankItemList for the
                // next instantiateItem.
                container.removeView(mRankItemList.get(position));
            }
        });

        // indexOf gives the page for levels 1 to 4; any other level gives -1, which ViewPager
        // clamps to the first page.
        viewPager.setCurrentItem(totalRank.indexOf(mUserLevel));
        // Touches on the root outside the half-width pager are forwarded to it, so swipes and taps
        // there act on the pager too.
        bindView(R.id.fl_rankShow_root).setOnTouchListener((v, event) -> viewPager.dispatchTouchEvent(event));
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        // A tap without movement closes the page
        viewPager.setOnTouchListener((v, event) -> {
            // Returning false in every case leaves the events to the pager's own scrolling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mLastMotionX = event.getX();
                    mLastMotionY = event.getY();
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The X and Y offsets from the ACTION_DOWN point are checked against the
                    // system touch slop, and a false result counts as no movement. A cancelled
                    // gesture is checked the same way as a lifted one.
                    boolean isMove = MathUtils.isLineExceed(event.getX() - mLastMotionX, event.getY() - mLastMotionY, mTouchSlop);
                    if (!isMove) {
                        finish();
                        return false;
                    }
            }
            return false;
        });
    }

    /**
     * Set in initViews; the two last-motion values hold the ACTION_DOWN position of the current
     * gesture.
     */
    private float mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_user_rank_show_activity);
        StatusBarUtil.setTransparent(this);
    }
}
