/*
 * Shows a dialog anchored to the bottom of the screen that lists menu options as a column of text
 * rows, built through the nested Builder. The Builder collects options and styling, and build()
 * passes them to the constructor. onCreate inflates the layout and runs initView, which may append
 * a cancel row, creates one TextView per option and sizes the window from the number of visible
 * rows. show() and dismiss() slide the list up and down by that same height, so both depend on
 * initView having run. Tapping any row dismisses the dialog and then calls that option's listener.
 */
package net.fenrezo.third.woshizaixian.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;

/**
 * 底部菜单弹窗
 */
public class BottomMenuDialog extends XLDialog {

    /**
     * Used to build each row view and to find the host activity in show().
     */
    private Context mContext;

    private LinearLayout mLlMain;
    private ScrollView mSvMain;

    private List<BottomMenuOption> mMenuOptions;

    /**
     * Values above zero cap how many rows the window is sized for; zero or less sizes it for all
     * rows.
     */
    private int mMaxShowItemCount;
    /**
     * Rows actually counted for window height and animation duration, set in initView.
     */
    private int mShowItemCount;

    /**
     * Window height in pixels, and also the distance the list slides when shown or dismissed.
     */
    private int mViewShowHeight;

    private int mItemHeightPx;

    private int mTextSize;
    private int mTextGravity;
    private int mTextColorNormal;
    private int mItemBgResNormal;
    private boolean mShowCancel;
    private String mCancelText;
    /**
     * Optional per-row text colours indexed by option position; rows past its size use
     * mTextColorNormal.
     */
    private ArrayList<Integer> mTextColorNormalList;

    public BottomMenuDialog(@NonNull Context context, List<BottomMenuOption> menuOptions,
                     int maxShowItemCount, int textSize, int textGravity, int textColorNormal,
                     int itemBgResNormal, int itemHeightPx, String cancelText, boolean showCancel,
                     ArrayList<Integer> textColorNormalList) {
        // The style resource is applied to the dialog; the rest of the constructor only stores
        // values, and no views exist until onCreate.
        super(context, R.style.bottomMenuDialog);
        mContext = context;

        mMenuOptions = menuOptions;
        mMaxShowItemCount = maxShowItemCount;
        mTextSize = textSize;
        mTextGravity = textGravity;
        mTextColorNormal = textColorNormal;
        mItemBgResNormal = itemBgResNormal;
        mItemHeightPx = itemHeightPx;
        mCancelText = cancelText;
        mShowCancel = showCancel;
        mTextColorNormalList = textColorNormalList;
    }

    public static Builder from(Context context) {
        return new Builder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        initView();
    }

    @Override
    public void show() {
        // Returns without showing if the context resolves to a finishing activity; a null activity
        // does not stop the dialog from showing.
        Activity activity = ContextUtil.getActivity(mContext);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        super.show();

        // Starts the list mViewShowHeight pixels below its resting place and moves it up, taking
        // 60 ms per visible row, so 5 rows take 300 ms.
        TranslateAnimation translationUp = new TranslateAnimation(0f, 0f, mViewShowHeight, 0f);
        translationUp.setDuration(mShowItemCount * 60);
        mSvMain.startAnimation(translationUp);
    }

    @Override
    public void dismiss() {
        // Before onCreate there is no list view to animate, so the dialog closes at once.
        if (mSvMain == null) {
            super.dismiss();
            return;
        }
        // Cancels a show animation that may still be running before the slide-down starts.
        mSvMain.clearAnimation();

        // Slides down by the window height at 40 ms per visible row, so 5 rows take 200 ms; the
        // real dismiss waits for onAnimationEnd so that the slide stays visible.
        TranslateAnimation translationUp = new TranslateAnimation(0f, 0f, 0, mViewShowHeight);
        translationUp.setDuration(mShowItemCount * 40);
        translationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the superclass dismiss directly, because calling this class's dismiss here
                // would start another slide-down.
                BottomMenuDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSvMain.startAnimation(translationUp);
    }

    private void initView() {
        mLlMain = (LinearLayout) findViewById(R.id.ll_dialog_bottom_menu);
        mSvMain = (ScrollView) findViewById(R.id.sv_dialog_bottom_menu);

        // A null list becomes an empty one so that a cancel row can still be added.
        if (mMenuOptions == null) {
            mMenuOptions = new ArrayList<>(1);
        }
        // Appends a cancel row when enabled, unless the last option is already a cancel option;
        // the default text is used when mCancelText is null or empty. The list given to the
        // constructor is changed in place.
        if (mShowCancel && (mMenuOptions.isEmpty() || !mMenuOptions.get(mMenuOptions.size() - 1).isCancel)) {
            mMenuOptions.add(new BottomMenuOption(TextUtils.isEmpty(mCancelText) ? "取消" : mCancelText, true, null));
        }

        for (BottomMenuOption option : mMenuOptions) {
            mLlMain.addView(getMenuTv(option));
        }

        // For example, 8 options with mMaxShowItemCount 5 give 5 visible rows, and the rest are
        // reached by scrolling.
        mShowItemCount = mMenuOptions.size();
        if (mMaxShowItemCount > 0 && mMenuOptions.size() > mMaxShowItemCount) {
            mShowItemCount = mMaxShowItemCount;
        }
        // Height is rows times item height, plus 0.5 dp for every row but one and 6 dp for the
        // last row, matching the top margins from getMenuTv when the cancel row is last. With 3
        // rows of 150 px, and with 0.5 dp and 6 dp converting to 1 px and 18 px, this gives 450 +
        // 2 + 18 = 470 px.
        mViewShowHeight = mItemHeightPx * mShowItemCount + DisplayUtil.dip2px(0.5) * (mShowItemCount - 1) + DisplayUtil.dip2px(6);

        // The window is pinned to the bottom at full width with exactly that height.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = mViewShowHeight;
        getWindow().setAttributes(attributes);
    }

    /**
     * Builds one row with a fixed height from mItemHeightPx, a 6 dp top margin for cancel rows and
     * 0.5 dp for the others, and 10 dp of side padding.
     */
    private TextView getMenuTv(@Nullable BottomMenuOption option) {
        TextView menuTv = new TextView(mContext);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeightPx);
        layoutParams.topMargin = option.isCancel ? DisplayUtil.dip2px(6) : DisplayUtil.dip2px(0.5);
        menuTv.setLayoutParams(layoutParams);
        menuTv.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
        // CENTER is OR'd with the chosen gravity, so Gravity.LEFT gives text that is left-aligned
        // and vertically centred.
        menuTv.setGravity(Gravity.CENTER | mTextGravity);
        // TextView.setTextSize(float) reads the value in sp.
        menuTv.setTextSize(mTextSize);

        // The colour lookup uses the option's index in the list; indexOf returns the first match,
        // so an option that appears twice gets the colour of its first position.
        int position = mMenuOptions.indexOf(option);
        if (mTextColorNormalList != null && mTextColorNormalList.size() > position) {
            menuTv.setTextColor(mTextColorNormalList.get(position));
        } else {
            menuTv.setTextColor(mTextColorNormal);
        }
        menuTv.setBackgroundResource(mItemBgResNormal);
        menuTv.setText(option.menuText);
        menuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-down starts before the option's listener runs, so the listener is
                // called while the dialog is still on screen.
                dismiss();

                if (option.menuClickListener != null) {
                    option.menuClickListener.onClick();
                }
            }
        });
        return menuTv;
    }

    /**
     * 底部Dialog构造器
     */
    public static class Builder {
        private Context mContext;
        /**
         * These defaults are computed once, when the Builder class loads; the height is 52 dp
         * converted to pixels.
         */
        private static int DEFAULT_MENU_OPTION_HEIGHT = DisplayUtil.dip2px(52);
        private static int DEFAULT_MENU_OPTION_SIZE = 16;
        private static int DEFAULT_MENU_OPTION_NORMAL_COLOR = Color.parseColor("#000000");
        private static int DEFAULT_MENU_OPTION_NORMAL_BG = R.drawable.selector_square_fcfcfc;

        private List<BottomMenuOption> mMenuOptions;

        private int mMaxShowItemCount = -1;// 列表最多显示条目数,大于0生效
        private int mItemHeightPx = DEFAULT_MENU_OPTION_HEIGHT;

        private int mTextSize = DEFAULT_MENU_OPTION_SIZE;
        private int mTextGravity = Gravity.CENTER;
        private int mTextColorNormal = DEFAULT_MENU_OPTION_NORMAL_COLOR;
        private int mItemBgResNormal = DEFAULT_MENU_OPTION_NORMAL_BG;
        private boolean mShowCancel = true;
        private String mCancelText;
        private ArrayList<Integer> mTextColorNormalList;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Replaces any options added earlier; later addOption calls append to this same list
         * object.
         */
        public Builder setMenuOptions(List<BottomMenuOption> menuOptions) {
            mMenuOptions = menuOptions;
            return this;
        }

        public Builder addOption(String menuText, boolean isCancel, BottomMenuOption.BottomMenuClickListener menuClickListener) {
            addOption(new BottomMenuOption(menuText, isCancel, menuClickListener));
            return this;
        }

        public Builder addOption(String menuText, BottomMenuOption.BottomMenuClickListener menuClickListener) {
           return addOption(menuText,false,menuClickListener);
        }

        /**
         * Creates the list on the first add.
         */
        public Builder addOption(@NonNull BottomMenuOption option) {
            if (mMenuOptions == null) {
                mMenuOptions = new ArrayList<>(5);
            }
            mMenuOptions.add(option);
            return this;
        }


        public Builder setMaxShowItemCount(int maxShowItemCount) {
            mMaxShowItemCount = maxShowItemCount;
            return this;
        }

        public Builder setTextSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public Builder setTextGravity(int textGravity) {
            mTextGravity = textGravity;
            return this;
        }

        public Builder setTextColorNormal(@ColorInt int textColorNormal) {
            mTextColorNormal = textColorNormal;
            return this;
        }

        public Builder setItemBgResNormal(@DrawableRes int itemBgResNormal) {
            mItemBgResNormal = itemBgResNormal;
            return this;
        }

        public Builder setItemHeightPx(int itemHeightPx) {
            mItemHeightPx = itemHeightPx;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            mShowCancel = showCancel;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public Builder setTextColorNormalList(@DrawableRes ArrayList<Integer> colorNormals) {
            mTextColorNormalList = colorNormals;
            return this;
        }

        /**
         * Every build passes the same options list, so dialogs built from one Builder share and
         * change it, and a cancel row added by one dialog is already there for the next.
         */
        public BottomMenuDialog build() {
            return new BottomMenuDialog(mContext, mMenuOptions,
                    mMaxShowItemCount, mTextSize, mTextGravity, mTextColorNormal,
                    mItemBgResNormal, mItemHeightPx, mCancelText, mShowCancel, mTextColorNormalList);
        }
    }
}
