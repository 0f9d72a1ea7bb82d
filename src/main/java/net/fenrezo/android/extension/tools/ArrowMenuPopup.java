/*
 * Shows a menu of adapter items in a popup window, with a small triangle arrow that points at an
 * anchor view. The Builder collects the settings, and the private constructor builds the window
 * right away and attaches itself to the adapter. After that, a tapped item dismisses the popup and
 * passes its data and position to the listener. On each show() the adapter is bound again, and the
 * anchor's screen quadrant picks one of four gravities. That gravity chooses the arrow, the
 * arrow's margin, the animation and the vertical offset. Dismissing unbinds the adapter.
 */
package net.fenrezo.android.extension.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.adapter.IconTextPopAdapter;
import net.fenrezo.android.extension.model.MenuPopDTO;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;

/**
 * Popup menu with easy config
 */

public class ArrowMenuPopup<D> {
    private final Context mContext;
    private final View mAnchorView;
    private final Adapter<D> mAdapter;
    private final int mWidth;
    /**
     * Horizontal offset handed to showAsDropDown; calculateMargin also adds it, so the arrow moves
     * with the shifted window.
     */
    private final int mShiftX;
    /**
     * Gap between anchor and popup; calculateY adds it below the anchor and subtracts it above, so
     * a positive value widens the gap in both cases.
     */
    private final int mShiftY;
    /**
     * When true, the anchor's bottom or top padding is cancelled out, so the popup hugs the
     * anchor's content instead of its padded bounds.
     */
    private boolean mIsIncludePadding;
    private final IMenuOptionListener<D> mMenuOptionListener;
    /**
     * Built in the constructor and reused on every show; dismissing it does not discard it.
     */
    private XLPopupWindowWithMask mPopupWindow;
    private RecyclerView mRecyclerView;
    /**
     * Only one of the two arrows is visible at a time; updateTriangle switches them per gravity.
     */
    private View mIvTriAngleUp;
    private View mIvTriangleDown;

    /**
     * Inflates the arrow layout into a full-width, wrap-height masked window that takes focus. It
     * wires the list and arrow views into the fields and unbinds the list when the window closes.
     */
    private XLPopupWindowWithMask buildDropDownPopupWindow() {
        View popupLayout = LayoutInflater.from(mContext).inflate(R.layout.arrow_menu_popup, null);

        XLPopupWindowWithMask popupWindow = new XLPopupWindowWithMask(mContext, popupLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.RightTopPopAnim);
        popupWindow.setOutsideTouchable(true);
        // 只是为了满足 setOutsideTouchable(true)这个的自动dismiss,直接写无效
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        initDropDownOptionList(popupLayout, popupWindow);

        // Unbinding on dismiss lets show() bind the same adapter again without leaving it attached
        // to a hidden list.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // mRecyclerView 解除绑定可能存在的adapter
                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(null);
                }
            }
        });

        return popupWindow;
    }

    private XLPopupWindowWithMask buildPopupWindow() {
        return buildDropDownPopupWindow();
    }

    /**
     * Left margin that puts the arrow's centre under the anchor's centre, clamped so the arrow
     * stays clear of the screen edges. For example, with a triangle width of 20, anchor x 100,
     * shiftX 0, dip2px(1) of 3 and anchor width 60: 100 + 0 - 3 + 30 - 10 = 117.
     */
    private int calculateMargin() {
        int triangleWidth = mContext.getResources().getDimensionPixelSize(R.dimen.popup_triangle_width);

        int triangleFatherOffset = triangleWidth / 2;
        int[] loc = new int[2];
        mAnchorView.getLocationInWindow(loc);
        int x = loc[0];

        int rightOffset = x + mShiftX - DisplayUtil.dip2px(1)
                + mAnchorView.getWidth() / 2 - triangleFatherOffset;
        int kHorizontalMinMargin = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.popup_v2_horizontal_margin);

        int kTriLeftMinMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.popup_v2_triangle_min_margin);
        int rightMaxMargin = DisplayUtil.getScreenWidth() - kHorizontalMinMargin * 2 - kTriLeftMinMargin;
        int leftMinMargin = kHorizontalMinMargin + kTriLeftMinMargin;

        // With a 1080 screen, a horizontal margin of 36 and a triangle minimum of 24, the result
        // is held within 60..984. An anchor near the right edge gives 984 and one at x 0 gives 60.
        rightOffset = rightOffset > rightMaxMargin ? rightMaxMargin : rightOffset;
        rightOffset = rightOffset < leftMinMargin ? leftMinMargin : rightOffset;
        return rightOffset;
    }

    /**
     * Vertical offset for showAsDropDown, which measures from the anchor's bottom edge. A BOTTOM
     * gravity only needs the shift. A TOP gravity must lift the popup by the anchor height plus
     * its own height.
     */
    private int calculateY(PopGravity angleDirection) {
        int yOff;
        if (angleDirection == PopGravity.BOTTOM_LEFT || angleDirection == PopGravity.BOTTOM_RIGHT) {
            yOff = mShiftY;
            if (mIsIncludePadding) {
                yOff -= mAnchorView.getPaddingBottom();
            }
        } else {
            // The popup has not been laid out yet, so the list is measured here to know how tall
            // it will be; the adapter is already bound at this point, so its items count.
            UIUtils.measureView(mRecyclerView);
            int triHeight = mContext.getResources().getDimensionPixelSize(R.dimen.popup_triangle_height);
            int linearHeight = mRecyclerView.getMeasuredHeight() + triHeight;
            // For example, with shiftY 10, anchor height 100, list 300 and triangle 20: -10 - 100
            // - 320 = -430, so the popup's bottom sits 10 above the anchor's top.
            yOff = -mShiftY - mAnchorView.getHeight() - linearHeight;
            if (mIsIncludePadding) {
                yOff += mAnchorView.getPaddingTop();
            }
        }
        return yOff;
    }

    /**
     * Picks an animation style per gravity. BOTTOM_RIGHT falls through to the default, which is
     * the same style set when the window is built.
     */
    private int getPopAnim(PopGravity angleDirection) {
        int resId;
        switch (angleDirection) {
            case TOP_RIGHT:
                resId = R.style.RightBottomPopAnim;
                break;
            case TOP_LEFT:
                resId = R.style.LeftBottomPopAnim;
                break;
            case BOTTOM_LEFT:
                resId = R.style.LeftTopPopAnim;
                break;
            default:
                resId = R.style.RightTopPopAnim;
                break;
        }
        return resId;
    }

    private void initDropDownOptionList(View popupLayout, PopupWindow popupWindow) {
        mRecyclerView = popupLayout.findViewById(R.id.rv_pop_menu_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // A width of 0 or less leaves the list to wrap its content.
        if (mWidth > 0) {
            mRecyclerView.setMinimumWidth(mWidth);
        }

        // Half-dip light grey dividers between rows, with none after the last row.
        mRecyclerView.addItemDecoration(new DividerDecoration.Builder(mContext)
                .setColor(mContext.getResources().getColor(R.color.gray_light))
                .setHeight(DisplayUtil.dip2px(0.5))
                .setLastHide(true).build());

        // 上下三角箭头
        mIvTriAngleUp = popupLayout.findViewById(R.id.iv_pop_menu_angleUp);
        mIvTriangleDown = popupLayout.findViewById(R.id.iv_pop_menu_angleDown);
    }

    /**
     * popupWindow 相对锚点的方位
     * TOP_*: 显示在锚点上方
     * BOTTOM_*: 显示在锚点下方
     */
    public enum PopGravity {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Finds the index of the given item by list equality, or -1 when there is no adapter or the
     * item is absent.
     */
    private int setSelectPositionByKey(D key) {
        if (mAdapter == null) {
            return -1;
        }

        return mAdapter.getData().indexOf(key);
    }

    /**
     * Shows the up arrow when the popup opens below the anchor and the down arrow when it opens
     * above. It then gives the visible arrow the margin from calculateMargin.
     */
    private void updateTriangle(PopGravity popGravity) {
        if (popGravity == PopGravity.BOTTOM_LEFT || popGravity == PopGravity.BOTTOM_RIGHT) {
            mIvTriAngleUp.setVisibility(View.VISIBLE);
            mIvTriangleDown.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mIvTriAngleUp.getLayoutParams();
            param.leftMargin = calculateMargin();
            mIvTriAngleUp.setLayoutParams(param);
        } else {
            mIvTriAngleUp.setVisibility(View.GONE);
            mIvTriangleDown.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mIvTriangleDown.getLayoutParams();
            param.leftMargin = calculateMargin();
            mIvTriangleDown.setLayoutParams(param);
        }
    }

    /**
     * Closing the window also fires its dismiss listener, which unbinds the adapter.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * The placement work runs in a callback passed to PopWindowUtils.safePopWindow. Inside it, the
     * adapter is bound, the gravity is chosen, the arrow and animation are set, and the window is
     * shown.
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(mAdapter);
                }

                PopGravity popGravity;
                final int[] location = new int[2];
                // Screen quadrant of the anchor's top-left corner. On a 1080x2000 screen, an
                // anchor at (700, 1200) is past both halves and gives TOP_RIGHT. A value exactly
                // at a half counts as the upper or left side.
                mAnchorView.getLocationOnScreen(location);

                //箭头朝下(anchor在屏幕下方)
                if (location[1] > DisplayUtil.getScreenHeight() / 2) {
                    if (location[0] > DisplayUtil.getScreenWidth() / 2) {
                        popGravity = PopGravity.TOP_RIGHT;
                    } else {
                        popGravity = PopGravity.TOP_LEFT;
                    }
                } else { //箭头朝上(anchor在屏幕上方)
                    if (location[0] > DisplayUtil.getScreenWidth() / 2) {
                        popGravity = PopGravity.BOTTOM_RIGHT;
                    } else {
                        popGravity = PopGravity.BOTTOM_LEFT;
                    }
                }
                // Arrow and animation must be set before showAsDropDown so the window opens with
                // them already in place.
                updateTriangle(popGravity);
                mPopupWindow.setAnimationStyle(getPopAnim(popGravity));
                mPopupWindow.showAsDropDown(mAnchorView, mShiftX, calculateY(popGravity));
            }
        });
    }

    public interface IMenuOptionListener<D> {
        void onMenuClick(D data, int position);
    }

    /**
     * Base adapter for menu rows; once attached, it closes its popup on a tap and forwards the
     * item.
     */
    public static abstract class Adapter<D> extends XLBaseAdapter<D, XLBaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener {
        protected ArrowMenuPopup<D> mMenuAwarePopup;
        protected int mSelectPos = -1;

        public Adapter() {
            this(0, null);
        }

        public Adapter(@Nullable List<D> data) {
            this(0, data);
        }

        public Adapter(@LayoutRes int layoutResId) {
            this(layoutResId, null);
        }

        public Adapter(@LayoutRes int layoutResId, @Nullable List<D> data) {
            super(layoutResId, data);
        }

        /**
         * Stores the owning popup and the selected index. It registers itself as click handler
         * only if none is set, so a caller's own listener takes precedence and onItemClick then
         * never runs.
         */
        private void attachPopup(ArrowMenuPopup<D> menuAwarePopup, int selectPos) {
            this.mMenuAwarePopup = menuAwarePopup;
            this.mSelectPos = selectPos;
            if (getOnItemClickListener() == null) {
                setOnItemClickListener(this);
            }
        }

        /**
         * Dismisses before notifying, so the listener sees a closed menu. A null item or missing
         * listener still dismisses but reports nothing.
         */
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            D data = getItem(position);
            if (mMenuAwarePopup != null) {
                mMenuAwarePopup.dismiss();
                if (data != null && mMenuAwarePopup.mMenuOptionListener != null) {
                    mMenuAwarePopup.mMenuOptionListener.onMenuClick(data, position);
                }
            }
        }
    }

    /**
     * Unset values default to null, 0 or false; width 0 means no minimum width.
     */
    public static class Builder<D> {
        private Context mContext;
        private View mAnchorView;
        private Adapter<D> mAdapter;
        private int mWidth;
        private int mShiftX;
        private int mShiftY;
        private boolean mIsIncludePadding;
        private IMenuOptionListener<D> mMenuOptionListener;
        private D mSelectOption;

        public Builder(Context context, View anchorView) {
            this.mContext = context;
            this.mAnchorView = anchorView;
        }

        public ArrowMenuPopup<D> build() {
            return new ArrowMenuPopup<>(mContext, mAnchorView, mAdapter, mWidth, mShiftX, mShiftY, mIsIncludePadding,
                    mMenuOptionListener, mSelectOption);
        }

        public Builder<D> setAdapter(Adapter<D> adapter) {
            this.mAdapter = adapter;
            return this;
        }

        /**
         * 设置弹框默认的图标+文字adapter
         *
         * @param popViewModels 数据列表
         * @return Builder
         */
        public Builder<D> setIconTextAdapter(List<MenuPopDTO> popViewModels) {
            // Replaces any adapter set earlier with the stock icon-and-text adapter filled with
            // the given entries.
            Adapter<D> iconTextPopAdapter = (Adapter<D>)new IconTextPopAdapter();
            iconTextPopAdapter.clearAndAddAll((List<D>) (List<?>) popViewModels);
            this.mAdapter = iconTextPopAdapter;

            return this;
        }

        public Builder<D> setMenuOptionListener(IMenuOptionListener<D> menuOptionListener) {
            mMenuOptionListener = menuOptionListener;
            return this;
        }

        public Builder<D> setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder<D> setShiftX(int shiftX) {
            mShiftX = shiftX;
            return this;
        }

        public Builder<D> setShiftY(int shiftY) {
            mShiftY = shiftY;
            return this;
        }

        public Builder<D> includePadding(boolean isIncludePadding) {
            mIsIncludePadding = isIncludePadding;
            return this;
        }

        /**
         * The option is matched against the adapter's list when the popup is built, so set the
         * adapter first.
         */
        public Builder<D> setSelectOption(@Nullable
                                                  D selectOption) {
            mSelectOption = selectOption;
            return this;
        }

    }

    /**
     * Builds the window immediately and then attaches to the adapter, so an adapter must be set on
     * the Builder before build().
     */
    private ArrowMenuPopup(Context context, View anchorView, Adapter<D> adapter, int width,
                           int shiftX, int shiftY, boolean isIncludePadding,
                           IMenuOptionListener<D> menuOptionListener,
                           D selectPosition) {
        this.mContext = context;
        this.mAnchorView = anchorView;
        this.mAdapter = adapter;
        this.mWidth = width;
        this.mShiftX = shiftX;
        this.mShiftY = shiftY;
        this.mIsIncludePadding = isIncludePadding;
        this.mMenuOptionListener = menuOptionListener;

        mPopupWindow = buildPopupWindow();
        mAdapter.attachPopup(this, setSelectPositionByKey(selectPosition));
    }
}
