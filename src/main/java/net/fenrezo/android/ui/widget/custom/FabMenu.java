/*
 * Turns a FloatingActionButton into an expandable menu. setup stores the button, items and
 * listener, makes a tap on the button toggle between expand and collapse, and builds a full-size
 * overlay LinearLayout in the button's parent with one row per MenuItem. expand shows the overlay,
 * fades in every row but the last and hides the main button; collapse fades the rows out, then
 * hides the overlay and shows the button again. The last row is never faded and sits where the
 * button is, standing in for it. expand and collapse need setup to have run first.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class FabMenu {
    private static final String TAG = FabMenu.class.getSimpleName();
    /**
     * Rows are staggered by this many milliseconds; with four items, three rows fade, and collapse
     * starts them at 0, 20 and 40 ms, ending after 40 + 80 = 120 ms.
     */
    private static final int ITEM_DELAY = 20;
    private static final int ITEM_ANIM_DURATION = 80;
    private static final int MENU_ITEM_PARENT_BG = Color.parseColor("#e6f5f5f5");//默认半透明背景
    private boolean mExpanded = false;
    /**
     * Stays true from the start to the end of an expand or collapse animation; the main button's
     * click handler ignores taps while it is set.
     */
    private boolean mIsAnimRunning = false;
    private Context mContext;
    private FloatingActionButton mFloatingActionButton;
    private LinearLayout mMenuItemParent;
    private List<MenuItem> mMenu;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private void addMenuItem() {
        // mContext is only set by initFabButton when a button was passed, so without one no rows
        // are built.
        if (CommonUtil.isEmpty(mMenu) || mContext == null) {
            return;
        }
        // The mini margin centres a mini row button above a normal-size main button: if normal
        // were 56 and mini 40 pixels, the margin is (56 - 40) / 2 = 8.
        Resources resources = mContext.getResources();
        //mini尺寸FAB的右边距：（normal - mini）/ 2
        int miniMargin = (resources.getDimensionPixelOffset(R.dimen.fab_size_normal) - resources.getDimensionPixelOffset(R.dimen.fab_size_mini)) / 2;
        //使用兼容内边距（阴影部分）时，间距取负数
        int offsetPadding = DisplayUtil.dip2px(mFloatingActionButton.getUseCompatPadding() ? -12.0f : 24.0f);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView;
        FloatingActionButton itemFab;
        TextView itemTitle;
        List<MenuItem> menuItems = mMenu;
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            itemView = inflater.inflate(R.layout.fab_menu_item, mMenuItemParent, false);
            itemTitle = (TextView) itemView.findViewById(R.id.tv_fab_title);
            itemFab = (FloatingActionButton) itemView.findViewById(R.id.fab_menu_item);
            final MenuItem menuItem = menuItems.get(i);
            itemTitle.setText(menuItem.title);
            itemFab.setImageResource(menuItem.drawableRes);
            int backgroundColor = menuItem.backgroundColor;
            // A backgroundColor of 0 counts as unset and takes the main button's tint, so a fully
            // transparent color cannot be chosen this way.
            itemFab.setBackgroundTintList(backgroundColor != 0 ? ColorStateList.valueOf(backgroundColor) : mFloatingActionButton.getBackgroundTintList());
            itemFab.setUseCompatPadding(mFloatingActionButton.getUseCompatPadding());
            // Size 0 is FloatingActionButton.SIZE_NORMAL. With no extra margins, this row sits in
            // the overlay's bottom-right corner, which the padding set in initMenuParent lines up
            // with the main button.
            if (i == size - 1) {//最后一个按钮占位使用，始终为默认尺寸且不做透明动画
                itemFab.setSize(0);
            } else {
                // Rows start transparent so that expand can fade them in; each is spaced from the
                // next by offsetPadding as a bottom margin.
                itemView.setAlpha(0.0f);
                itemFab.setSize(menuItem.size);
                ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin = offsetPadding;
                if (menuItem.size == FloatingActionButton.SIZE_MINI) {
                    ((ViewGroup.MarginLayoutParams) itemFab.getLayoutParams()).rightMargin = miniMargin;
                }
            }
            mMenuItemParent.addView(itemView);
            // The listener is read when rows are built, so one set later through
            // setOnMenuItemClickListener reaches only rows built by a later setup. Every row, the
            // last included, reports its own id and then collapses the menu.
            if (mOnMenuItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnMenuItemClickListener.onFabMenuItemClick(menuItem.id);
                        collapse();
                    }
                });
            }
        }
    }

    /**
     * For a CustomVisibilityFab only the menu flag is cleared, so visibility set by other callers
     * is kept for when showFab runs. Any other button is set to INVISIBLE directly.
     */
    private void hideFab() {
        if (mFloatingActionButton instanceof CustomVisibilityFab) {
            ((CustomVisibilityFab) mFloatingActionButton).setFromFabMenuVisible(false);
        } else {
            mFloatingActionButton.setVisibility(View.INVISIBLE);
        }

    }

    private void initFabButton() {
        if (mFloatingActionButton == null) {
            return;
        }
        mContext = mFloatingActionButton.getContext();
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mExpanded && !mIsAnimRunning) {
                    collapse();
                } else if (!mExpanded && !mIsAnimRunning) {
                    expand();
                }
            }
        });
    }

    private void initMenuItems() {
        initMenuParent();
        addMenuItem();
    }

    private void initMenuParent() {
        // Built once; on a repeated setup the existing overlay is reused and only its rows are
        // removed.
        if (mMenuItemParent == null) {
            mMenuItemParent = new LinearLayout(mContext);
            // Filling the parent lets the background cover the area behind the rows, and a tap on
            // it outside a row collapses the menu.
            mMenuItemParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mMenuItemParent.setOrientation(LinearLayout.VERTICAL);
            mMenuItemParent.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            mMenuItemParent.setBackgroundColor(MENU_ITEM_PARENT_BG);
            mMenuItemParent.setClipToPadding(false);
            mMenuItemParent.setClipChildren(false);
            mMenuItemParent.setWillNotDraw(true);
            mMenuItemParent.setVisibility(View.GONE);
            mMenuItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                }
            });
            ViewParent parent = mFloatingActionButton.getParent();
            // Only these parent types are handled; for any other, a message is logged and the
            // overlay is not added to a parent.
            if (parent instanceof FrameLayout
                    || parent instanceof RelativeLayout
                    || parent instanceof CoordinatorLayout) {
                ((ViewGroup) parent).addView(mMenuItemParent);
                ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) mFloatingActionButton.getLayoutParams();
                // Padding by the main button's right and bottom margins puts the bottom-right row
                // exactly where the button is, and bringToFront draws the overlay over its
                // siblings.
                mMenuItemParent.setPadding(0, 0, fabParams.rightMargin, fabParams.bottomMargin);
                mMenuItemParent.bringToFront();
            } else {
                Log.i(TAG, "MenuItemParent requires that the parent must be a FrameLayout or RelativeLayout or CoordinatorLayout");
            }
        } else {
            mMenuItemParent.removeAllViews();
        }
    }

    private void showFab() {
        if (mFloatingActionButton instanceof CustomVisibilityFab) {
            ((CustomVisibilityFab) mFloatingActionButton).setFromFabMenuVisible(true);
        } else {
            mFloatingActionButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fades the rows from top to bottom: index 0, the top row, starts at once, and each row below
     * it waits another 20 ms. This method does not check mIsAnimRunning; only the main button's
     * click handler does.
     */
    public void collapse() {
        mExpanded = false;
        List<Animator> animList = new ArrayList<>();
        ObjectAnimator anim;
        AnimatorSet animatorSet = new AnimatorSet();
        // The bound stops before the last child, so the placeholder row keeps full alpha.
        for (int i = 0; i < mMenuItemParent.getChildCount() - 1; i++) {
            anim = ObjectAnimator.ofFloat(mMenuItemParent.getChildAt(i), "Alpha", 1, 0);
            anim.setDuration(ITEM_ANIM_DURATION);
            anim.setStartDelay(i * ITEM_DELAY);
            animList.add(anim);
        }
        animatorSet.playTogether(animList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The overlay goes away and the main button comes back only after the fade, so the
                // placeholder covers the button's spot until then.
                mMenuItemParent.setVisibility(View.GONE);
                showFab();
                mIsAnimRunning = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsAnimRunning = true;
            }
        });
        animatorSet.start();

    }

    public void expand() {
        mExpanded = true;
        // The overlay is made visible before animating, so the placeholder row shows at once at
        // full alpha while the other rows are still transparent.
        mMenuItemParent.setVisibility(View.VISIBLE);
        List<Animator> animList = new ArrayList<>();
        ObjectAnimator anim;
        AnimatorSet animatorSet = new AnimatorSet();
        // Walks upwards from the row just above the placeholder; with four children, indices 2, 1
        // and 0 get delays of 20, 40 and 60 ms, so rows appear from bottom to top.
        for (int i = mMenuItemParent.getChildCount() - 2; i >= 0; i--) {
            anim = ObjectAnimator.ofFloat(mMenuItemParent.getChildAt(i), "Alpha", 0, 1);
            anim.setDuration(ITEM_ANIM_DURATION);
            // The lower index, the longer the delay.
            anim.setStartDelay((mMenuItemParent.getChildCount() - 1 - i) * ITEM_DELAY);
            anim.setInterpolator(new LinearInterpolator());
            animList.add(anim);
        }
        animatorSet.playTogether(animList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnimRunning = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsAnimRunning = true;
                // The main button is hidden as the animation starts, when the placeholder already
                // covers its position.
                hideFab();
            }
        });
        animatorSet.start();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * 设置FabMenuItem的点击事件
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setup(FloatingActionButton fab, List<MenuItem> menuItems, OnMenuItemClickListener onMenuItemClickListener) {
        mFloatingActionButton = fab;
        mMenu = menuItems;
        mOnMenuItemClickListener = onMenuItemClickListener;
        // initFabButton must run first because it sets the mContext that initMenuItems needs.
        initFabButton();
        initMenuItems();
    }

    public static class MenuItem {
        /**
         * Defaults to the mini size, and only the five-argument constructor changes it;
         * addMenuItem replaces the last item's size with the normal size.
         */
        public int size = FloatingActionButton.SIZE_MINI;

        public int backgroundColor;//有的按钮颜色和默认的fab颜色不一致，单独设置颜色

        public int drawableRes;

        public int id;

        public String title;

        public MenuItem(int id, String title, int drawableRes) {
            this(id, title, drawableRes, 0);
        }

        public MenuItem(int id, String title, int drawableRes, int backgroundColor) {
            this.id = id;
            this.title = title;
            this.drawableRes = drawableRes;
            this.backgroundColor = backgroundColor;
        }

        public MenuItem(int id, String title, int drawableRes, int backgroundColor, int size) {
            this.id = id;
            this.title = title;
            this.drawableRes = drawableRes;
            this.backgroundColor = backgroundColor;
            this.size = size;
        }

        /**
         * toddays is unboxed as the id, and the title is left empty.
         */
        public MenuItem(Integer toddays, int drawableRes) {
            this(toddays, "", drawableRes);
        }
    }

    public interface OnMenuItemClickListener {
        void onFabMenuItemClick(int id);
    }
}
