/*
 * Builds and shows a menu dialog that sits at the bottom of the screen. The Builder collects
 * options and styling, and build() passes them to the constructor. onCreate inflates the layout
 * and runs initView. initView adds a cancel entry when wanted, adds one TextView per option to the
 * inner LinearLayout, and sizes the window to the visible item count. show() slides the ScrollView
 * up from below and dismiss() slides it down before closing; both read mViewShowHeight and
 * mShowItemCount, so initView must have run before either one animates.
 */
package net.fenrezo.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;

/**
 * 对话框样式为首先从底部升起，并且宽度占满，高度自适应
 * 需要手动调用show dismiss
 * <p>
 * 使用范例
 * <br/>
 * <p>
 * new BottomMenuDialog.Builder(this)
 * .addOption("发照片", new BottomMenuOption.BottomMenuClickListener() {
 * }).addOption("拍照", new BottomMenuOption.BottomMenuClickListener() {
 * }).setMaxShowItemCount(2)
 * .build().show();
 * </p>
 * <ul>
 * <li>{@link Builder#addOption(BottomMenuOption)}:添加menuitem</li>
 * <li>{@link Builder#setItemHeightPx(int)}:设置menuitem高度</li>
 * <li>{@link Builder#setMaxShowItemCount(int)}:设置最大显示数目</li>
 * <li>{@link Builder#setShowCancel(boolean)}:自动添加取消,默认添加</li>
 * <li>{@link Builder#setCancelText(String)}:设置取消menuitem文案</li>
 * </ul>
 */
public class BottomMenuDialog extends XLDialog {

    /**
     * Found in initView; mSvMain stays null until then, and dismiss() checks for that.
     */
    private LinearLayout mLlMain;
    private ScrollView mSvMain;

    private Context mContext;
    /**
     * Window height in pixels, set in initView; it is also the slide distance of both animations.
     */
    private int mViewShowHeight;

    //总数
    private List<BottomMenuOption> mMenuOptions;
    /**
     * show item count
     */
    private int mShowItemCount;
    /**
     * A value of zero or below puts no cap on the visible row count.
     */
    private int mMaxShowItemCount;
    private int mItemHeightPx;
    private int mTextColorNormal;
    private int mItemBgResNormal;
    /**
     * Horizontal alignment, combined with CENTER in getMenuTv.
     */
    private int mTextGravity;
    /**
     * Passed to TextView.setTextSize(float), so it is read in sp.
     */
    private int mTextSize;
    private String mCancelText;
    private boolean mShowCancel;

    /**
     * Keeps the list reference as given, so the cancel entry that initView appends also lands in
     * the caller's list.
     */
    public BottomMenuDialog(@NonNull Context context, List<BottomMenuOption> menuOptions, int maxShowItemCount, int textSize, int textGravity, int textColorNormal, int itemBgResNormal, int itemHeightPx, String cancelText, boolean showCancel) {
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

    }

    /**
     * Same as calling new Builder(context).
     */
    public static Builder from(Context context) {
        return new Builder(context);
    }


    /**
     * Makes one full-width row of height mItemHeightPx. The cancel row gets a 6dp top margin and
     * every other row gets 0.5dp, which leaves a thin gap between rows and a wider one above
     * cancel. A click dismisses the dialog first and then calls the option's listener if there is
     * one; the default cancel entry has no listener, so it only dismisses.
     */
    private TextView getMenuTv(@Nullable final BottomMenuOption option) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeightPx);
        params.topMargin = option.isCancel ? DisplayUtil.dip2px(6) : DisplayUtil.dip2px(0.5);
        textView.setLayoutParams(params);

        textView.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
        // OR-ing with CENTER keeps the text vertically centred, and a horizontal value such as
        // Gravity.LEFT overrides the horizontal centring bits.
        textView.setGravity(Gravity.CENTER | mTextGravity);
        textView.setTextSize(mTextSize);
        textView.setTextColor(mTextColorNormal);
        textView.setBackgroundResource(mItemBgResNormal);

        textView.setText(option.menuText);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (option.menuClickListener != null) {
                    option.menuClickListener.onClick();
                }
            }
        });
        return textView;
    }

    private void initView() {
        mLlMain = (LinearLayout) findViewById(R.id.ll_dialog_bottom_menu);
        mSvMain = (ScrollView) findViewById(R.id.sv_dialog_bottom_menu);

        //默认添加取消，因为取消需要留出间隔，普通的按钮并不需要
        if (mMenuOptions == null) {
            // A null list becomes an empty one, so a cancel entry can still be appended.
            mMenuOptions = new ArrayList<>(1);
        }

        // Cancel is skipped when showCancel is false or when the last option already is a cancel
        // entry. The second check also stops a second cancel from being added when the same list
        // goes into another dialog.
        if ((!mMenuOptions.isEmpty() && mMenuOptions.get(mMenuOptions.size() - 1).isCancel) || !mShowCancel) {

        } else {
            // A blank cancel text falls back to the built-in label.
            mMenuOptions.add(new BottomMenuOption(TextUtils.isEmpty(mCancelText) ? "取消" : mCancelText, true, null));
        }
        for (BottomMenuOption option : mMenuOptions) {
            mLlMain.addView(getMenuTv(option));
        }

        // Example: three options plus cancel give 4 rows; with setMaxShowItemCount(2) the count
        // becomes 2, and rows past the cap are left out of the height.
        mShowItemCount = mMenuOptions.size();
        if (mMaxShowItemCount > 0 && mMenuOptions.size() > mMaxShowItemCount) {
            mShowItemCount = mMaxShowItemCount;
        }



        // Rows plus the 0.5dp gaps between them plus 6dp for the cancel gap. With the default 52dp
        // rows and 4 visible items this is 4×52 + 3×0.5 + 6 = 215.5dp, each part rounded by
        // dip2px.
        mViewShowHeight = mItemHeightPx * mShowItemCount + (mShowItemCount - 1) * DisplayUtil.dip2px(0.5) + DisplayUtil.dip2px(6);


        // Pins the window to the bottom edge at full width, with the computed height in place of
        // wrapping its content.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = mViewShowHeight;

        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Before onCreate has run there is no view to animate, so the dialog closes at once.
        if (mSvMain == null) {
            super.dismiss();
            return;
        }
        // Stops any slide still running before the exit slide starts.
        mSvMain.clearAnimation();

        // Slides down by the full window height, taking 40 ms per visible row; 4 rows give 160 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, mViewShowHeight);
        animation.setDuration(mShowItemCount * 40);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismissal waits for the slide to end; closing earlier would take the
                // window away before the animation could be seen.
                BottomMenuDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSvMain.startAnimation(animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        initView();

    }

    @Override
    public void show() {
        // Nothing is shown when the context resolves to an Activity that is finishing; a context
        // with no Activity still shows.
        Activity activity = ContextUtil.getActivity(mContext);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        super.show();

        // Starts mViewShowHeight below its place and slides up, taking 60 ms per visible row, so 4
        // rows take 240 ms; both values come from initView, which must have run by now.
        TranslateAnimation animation = new TranslateAnimation(0, 0, mViewShowHeight, 0);
        animation.setDuration(mShowItemCount * 60);
        mSvMain.startAnimation(animation);
    }

    /**
     * Gathers options and styling; each setter returns this for chaining. Every build() call
     * passes the same option list, not a copy.
     */
    public static class Builder {

        private Context mContext;
        private List<BottomMenuOption> mMenuOptions;

        /**
         * Worked out once when the class loads, from 52dp.
         */
        private static int DEFAULT_MENU_OPTION_HEIGHT = DisplayUtil.dip2px(52);

        private static int DEFAULT_MENU_OPTION_SIZE = 16;
        private static int DEFAULT_MENU_OPTION_NORMAL_COLOR = Color.parseColor("#000000");
        private static int DEFAULT_MENU_OPTION_NORMAL_BG = R.drawable.selector_square_fcfcfc;

        private int mMaxShowItemCount = -1;
        private int mItemHeightPx = DEFAULT_MENU_OPTION_HEIGHT;
        private int mTextSize = DEFAULT_MENU_OPTION_SIZE;
        private int mTextGravity = Gravity.CENTER;
        private int mTextColorNormal = DEFAULT_MENU_OPTION_NORMAL_COLOR;
        private int mItemBgResNormal = DEFAULT_MENU_OPTION_NORMAL_BG;
        private boolean mShowCancel = true;


        private String mCancelText;


        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 添加菜单按钮
         *
         * @param option 按钮
         */
        public Builder addOption(@NonNull BottomMenuOption option) {
            // The list is created on the first add, so build() with no options passes null, which
            // initView turns into an empty list.
            if (mMenuOptions == null) {
                mMenuOptions = new ArrayList<>(5);
            }

            mMenuOptions.add(option);
            return this;
        }

        /**
         * bottom menu dialog
         *
         * @see Builder#addOption(BottomMenuOption)
         */
        public Builder addOption(String menuText, boolean isCancel, BottomMenuOption.BottomMenuClickListener menuClickListener) {
            BottomMenuOption option = new BottomMenuOption(menuText, isCancel, menuClickListener);
            addOption(option);
            return this;
        }


        /**
         * Shorthand for a normal, non-cancel option.
         */
        public Builder addOption(String menuText, BottomMenuOption.BottomMenuClickListener menuClickListener) {
            addOption(menuText, false, menuClickListener);
            return this;
        }


        public BottomMenuDialog build() {
            return new BottomMenuDialog(mContext, mMenuOptions, mMaxShowItemCount, mTextSize, mTextGravity, mTextColorNormal, mItemBgResNormal, mItemHeightPx, mCancelText, mShowCancel);
        }

        /**
         * 设置菜单选项
         */
        public Builder setMenuOptions(List<BottomMenuOption> menuOptions) {
            // Replaces any options added so far; later addOption calls append to the list given
            // here.
            mMenuOptions = menuOptions;
            return this;
        }

        /**
         * 设置最大显示数目
         */
        public Builder setMaxShowItemCount(int maxShowItemCount) {
            mMaxShowItemCount = maxShowItemCount;
            return this;
        }


        /**
         * 设置itemheight
         */
        public Builder setItemHeightPx(int itemHeightPx) {
            mItemHeightPx = itemHeightPx;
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

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            mShowCancel = showCancel;
            return this;
        }
    }


}
