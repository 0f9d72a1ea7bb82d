/*
 * Builds a title bar that inflates a fixed layout with a centre title, a left image and text, and
 * a right image and text, and sets them up from XML attributes on construction. Construction
 * inflates the layout, binds the child views, then applies colours, texts, images, click listeners
 * and backgrounds from the attributes, and finally positions the title. Views on each side are
 * kept in two sets. refreshTitleLayout sums the visible widths in each set to set the title's left
 * and right margins, so views registered later take part. A double click anywhere on the bar asks
 * an IScrollable to scroll to the top.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;

import java.util.HashMap;
import java.util.Set;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.IScrollable;
import net.fenrezo.android.common.component.XLDoubleClickListener;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.common.LogManager;

public class XLActionbarLayout extends RelativeLayout {
    /**
     * 标题居中对齐
     */
    public static final int TITLE_CENTER_HORIZONTAL = 1;
    /**
     * 标题左对齐，默认左对齐
     */
    public static final int TITLE_LEFT = 2;
    /**
     * 标题控件
     */
    private TextView mTitleTextView;
    /**
     * 左侧标题小图标
     */
    private ImageView mTitleLeftImageView;
    /**
     * 左侧标题文字
     */
    private TextView mTitleLeftTextView;
    /**
     * 右侧标题小图标
     */
    private ImageView mTitleRightImageView;
    /**
     * 右侧标题文字
     */
    private TextView mTitleRightTextView;
    /**
     * 左侧控件区块
     */
    public Set<View> mLeftViewList = new ArraySet<>(3);
    /**
     * 右侧控件区块
     */
    public Set<View> mRightViewList = new ArraySet<>(3);
    /**
     * 自定义宽度缓存
     */
    private final HashMap<View, Integer> mCustomViewSizeMap = new HashMap<>(2);
    /**
     * 标题初始图标宽度
     */
    private int mTitleIconWidth;
    /**
     * 设置标题对齐方式，默认左对齐
     * TITLE_CENTER_HORIZONTAL 居中对齐
     * TITLE_LEFT 居左对齐
     */
    private int mTitleGravity = TITLE_LEFT;
    /**
     * 双击滚动
     */
    private IScrollable mIScrollable;

    /**
     * Set the first time the side text is shifted clear of its icon, so repeated setLeftText or
     * setRightText calls don't reapply the margin.
     */
    private boolean mIsLeftTextAdjusted;
    private boolean mIsRightTextAdjusted;

    /**
     * A click on the whole bar is routed here through triggerClick. Only the double-click case
     * acts, and only when an IScrollable has been supplied by the context or by
     * setBlankScrollListener.
     */
    private final XLDoubleClickListener mDoubleClickListener = new XLDoubleClickListener(300) {
        @Override
        protected void onDoubleClick() {
            if (mIScrollable != null) {
                mIScrollable.scrollToTop();
            }
        }

        @Override
        protected void onSingleClick() {

        }
    };

    public XLActionbarLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public XLActionbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public XLActionbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The order matters. The layout must be inflated before bindControl can find the children, and
     * the children must exist before any attribute is applied to them. Title alignment is read
     * only after the side views are bound, so refreshTitleLayout can measure them.
     */
    void initView(Context context, AttributeSet attrs) {
        // Side texts are shifted by this width when an icon shares their side. It comes from the
        // title bar height dimension.
        mTitleIconWidth = (int) getResources().getDimension(R.dimen.md_title_bar_height);

        LayoutInflater.from(context).inflate(R.layout.view_actionbar_left_right_btn, this, true);

        bindDoubleClick(context);

        //初始化控件
        bindControl();

        //读取配置
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.XLActionbarLayout);

        // Both side texts and the title read the same colour attribute, so they always share one
        // colour.
        bindTextColor(mTitleLeftTextView, a);
        bindTextColor(mTitleRightTextView, a);

        Drawable prefixImg = a.getDrawable(R.styleable.XLActionbarLayout_xabl_rightTextPrefixImg);
        if (prefixImg != null) {
            mTitleRightTextView.setCompoundDrawablesWithIntrinsicBounds(prefixImg, null, null, null);
        }
        int prefixImgPadding = a.getDimensionPixelSize(R.styleable.XLActionbarLayout_xabl_rightTextPrefixImgPadding, 0);
        if (prefixImgPadding > 0) {
            mTitleRightTextView.setCompoundDrawablePadding(prefixImgPadding);
        }

        // A click listener is wired only when the hosting context implements OnClickListener.
        // Otherwise both stay null and the side views get no listener from XML.
        View.OnClickListener clickListener = null;
        View.OnClickListener antiClickListener = null;
        if (context instanceof View.OnClickListener) {
            clickListener = (OnClickListener) context;
            antiClickListener = new ViewUtil.AntiDoubleClickListener(clickListener, 400);
        }

        // The left side gets the plain listener. The right side gets it wrapped in
        // ViewUtil.AntiDoubleClickListener with 400.
        bindNavigateAction(true, a, clickListener);
        bindNavigateAction(false, a, antiClickListener);
        String title = a.getString(R.styleable.XLActionbarLayout_titleText);
        if (!TextUtils.isEmpty(title)) {
            setTextView(mTitleTextView, title, clickListener);
        }
        bindTextColor(mTitleTextView, a);
        //icon点击效果
        setIconBackground(context, a);

        mTitleGravity = a.getInteger(R.styleable.XLActionbarLayout_titleGravity, TITLE_LEFT);
        // During construction the side views are usually not measured yet, so each visible view
        // falls back to a custom size or the bar height.
        refreshTitleLayout();
        boolean extendToStatusBar = a.getBoolean(R.styleable.XLActionbarLayout_extendToStatusBar, false);
        // The array is recycled before the post, so the posted task must not touch it. It only
        // needs the flag read above.
        a.recycle();
        if (extendToStatusBar) {
            // Extending under the status bar is deferred to a later pass of the UI thread's
            // message queue rather than run inside the constructor.
            this.post(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtil.extendToStatusBar(XLActionbarLayout.this);
                }
            });
        }
    }


    /**
     * 绑定控件
     */
    private void bindControl() {
        // The texts and images are added to the side sets here. getViewWidth then counts them
        // whenever they are visible.
        mTitleTextView = getView(R.id.title_text);
        mTitleLeftImageView = getView(R.id.title_left_image);
        mTitleLeftTextView = getView(R.id.title_left_text);
        mLeftViewList.add(mTitleLeftTextView);
        mLeftViewList.add(mTitleLeftImageView);
        mTitleRightTextView = getView(R.id.title_right_text);
        mTitleRightImageView = getView(R.id.title_right_image);
        mRightViewList.add(mTitleRightTextView);
        mRightViewList.add(mTitleRightImageView);
    }

    /**
     * 实例双击事件
     *
     * @param context
     */
    private void bindDoubleClick(Context context) {
        if (context instanceof IScrollable) {
            mIScrollable = (IScrollable) context;
        }

        // The listener is set on the layout itself, so only clicks not consumed by a child view
        // reach the double-click detector. Any exception from it is logged, not thrown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mDoubleClickListener.triggerClick();
                } catch (Exception e) {
                    LogManager.e(e);
                }
            }
        });
    }

    private <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 绑定文字颜色
     *
     * @param view
     * @param a
     */
    private void bindTextColor(TextView view, TypedArray a) {
        // When the attribute is absent, getColorStateList returns null and the else branch applies
        // white.
        if (view == null) {
            return;
        }
        //文字颜色
        ColorStateList titleColorState = a.getColorStateList(R.styleable.XLActionbarLayout_titleTextColorSelector);
        if (titleColorState != null) {
            view.setTextColor(titleColorState);
        } else {
            int color = a.getColor(R.styleable.XLActionbarLayout_titleTextColorSelector, Color.WHITE);
            view.setTextColor(color);
        }
    }

    /**
     * 绑定图片
     *
     * @param drawable
     * @param isLeft   区分左右的标记
     */
    private void bindImageView(Drawable drawable, boolean isLeft, View.OnClickListener listener) {
        //标题图标
        ImageView imageView = isLeft ? mTitleLeftImageView : mTitleRightImageView;

        // The listener is attached even with no drawable. The image is made visible only when a
        // drawable is given, so an image hidden in the layout stays hidden.
        if (imageView == null) {
            return;
        }

        if (listener != null) {
            imageView.setOnClickListener(listener);
        }
        if (drawable == null) {
            return;
        }

        imageView.setVisibility(VISIBLE);
        imageView.setImageDrawable(drawable);
    }

    /**
     * 绑定文字
     *
     * @param contentId
     * @param isLeft
     * @param listener
     */
    private void bindTextView(String contentId, boolean isLeft, View.OnClickListener listener) {
        if (isLeft) {
            setLeftText(contentId, listener);
        } else {
            setRightText(contentId, listener);
        }
    }

    /**
     * 绑定导航
     *
     * @param a
     * @param listener
     */
    private void bindNavigateAction(boolean isLeft, TypedArray a, View.OnClickListener listener) {
        // Text and image for a side are read from separate attributes and can both be set. The
        // image is bound first, so a visible image makes setLeftText or setRightText add the icon
        // margin to the text.
        String navigate = a.getString(isLeft ? R.styleable.XLActionbarLayout_titleLeftText : R.styleable.XLActionbarLayout_titleRightText);
        Drawable drawable = a.getDrawable(isLeft ? R.styleable.XLActionbarLayout_titleLeftImage : R.styleable.XLActionbarLayout_titleRightImage);

        bindImageView(drawable, isLeft, listener);
        if (!TextUtils.isEmpty(navigate)) {
            bindTextView(navigate, isLeft, listener);
        }
    }


    /**
     * 绑定导航背景
     *
     * @param view
     * @param a
     */
    private void bindBackground(View view, TypedArray a) {
        //标题图标
        //如果有自定义点击动画，就优先
        Drawable titleIconBg = a.getDrawable(R.styleable.XLActionbarLayout_titleButtonBackground);
        if (titleIconBg != null) {
            view.setBackgroundDrawable(titleIconBg);
        }
    }

    /**
     * 设置点击样式
     *
     * @param context
     * @param a
     */
    private void setIconBackground(Context context, TypedArray a) {
        // Ripple is the default on API 21 and later unless the attribute turns it off. Below that
        // level, or when turned off, a custom background is applied only if one is given.
        boolean useRipple = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && a.getBoolean(R.styleable.XLActionbarLayout_titleBackgroundUseRipple, true);

        if (useRipple) {
            TypedArray array = UIUtils.generateRippleTypedArray(context);
            UIUtils.setRippleBg(mTitleLeftImageView, array);
            UIUtils.setRippleBg(mTitleLeftTextView, array);
            UIUtils.setRippleBg(mTitleRightImageView, array);
            UIUtils.setRippleBg(mTitleRightTextView, array);
            // The ripple array is used for all four views before being recycled.
            array.recycle();
        } else if (a.getDrawable(R.styleable.XLActionbarLayout_titleButtonBackground) != null) {
            bindBackground(mTitleLeftImageView, a);
            bindBackground(mTitleLeftTextView, a);
            bindBackground(mTitleRightImageView, a);
            bindBackground(mTitleRightTextView, a);
        }
    }

    /**
     * Setting text also forces the view visible, so a side text counts toward the title margins
     * from then on.
     */
    private void setTextView(TextView titleTextView, String title, OnClickListener listener) {
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);
        if (listener != null) {
            titleTextView.setOnClickListener(listener);
        }
    }

    /********************************************公有部分****************************************/

    /**
     * 设置标题位置
     *
     * @param titleGravity TITLE_CENTER_HORIZONTAL 居中对齐
     *                     TITLE_LEFT 居左对齐
     */
    public void setTitleGravity(int titleGravity) {
        // Only stores the value. The title moves after refreshTitleLayout or
        // safeRefreshTitleLayout is called.
        this.mTitleGravity = titleGravity;
    }

    /**
     * 布局刷新
     */
    public void refreshTitleLayout() {
        // Returns before the inflated title has layout params, because the margins below are
        // written into them.
        if (mTitleTextView == null || mTitleTextView.getLayoutParams() == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
        if (mTitleGravity == TITLE_CENTER_HORIZONTAL) {
            mTitleTextView.setGravity(Gravity.CENTER);
            params.addRule(CENTER_HORIZONTAL);
            // Passing 0 clears the left-align rule that a previous left alignment may have added.
            params.addRule(ALIGN_PARENT_LEFT, 0);
        } else {
            mTitleTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            params.addRule(ALIGN_PARENT_LEFT);
        }
        // Suppose only the left image is visible and measured at 120 px. Then leftMargin is 120.
        // If no right view is visible, rightWidth is 0 and falls back to 16 dp converted to
        // pixels.
        int leftWidth = getViewWidth(mLeftViewList);
        if (leftWidth == 0) {
            leftWidth = DisplayUtil.dip2px(16.0F);
        }
        int rightWidth = getViewWidth(mRightViewList);
        if (rightWidth == 0) {
            rightWidth = DisplayUtil.dip2px(16.0F);
        }
        params.leftMargin = leftWidth;
        params.rightMargin = rightWidth;
        mTitleTextView.setLayoutParams(params);
    }

    /**
     * 注册左侧的view
     */
    public void registerLeftView(View v) {
        // Uses the default custom width dimension as the fallback size for the view.
        registerLeftView(v, getResources().getDimensionPixelOffset(R.dimen.md_title_bar_custom_view_width));
    }

    public void registerRightView(View v) {
        registerRightView(v, getResources().getDimensionPixelOffset(R.dimen.md_title_bar_custom_view_width));
    }

    /**
     * The drawable goes at the start side, with the gap converted from dp.
     */
    public void addRightTextPrefixImg(int resId, float dpSpace) {
        mTitleRightTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        mTitleRightTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(dpSpace));
    }

    /**
     * Width and margins are given in dp and converted. The horizontal margin is applied to both
     * sides and the vertical margin to top and bottom, with height always wrap_content.
     */
    public void adjustVerticalMargin(View view, int dpWidth, int marginHorizontal, int marginVertical) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(DisplayUtil.dip2px(dpWidth), LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = DisplayUtil.dip2px(dpWidth);
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }
        // The pixel sizes are written back through setLayoutParams so the new values take effect.
        layoutParams.setMargins(DisplayUtil.dip2px(marginHorizontal), DisplayUtil.dip2px(marginVertical), DisplayUtil.dip2px(marginHorizontal), DisplayUtil.dip2px(marginVertical));
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获取左侧或右侧的控件所占宽度
     *
     * @param list
     * @return
     */
    private int getViewWidth(Set<View> list) {
        // Only visible views count. A view measured at 0 uses its registered size if it has one,
        // then falls back to the title bar height. For example, an unmeasured text with no
        // registered size adds the full bar height.
        int width = 0;
        for (View view : list) {
            if (view == null || view.getVisibility() != VISIBLE) {
                continue;
            }
            int currentWidth = view.getMeasuredWidth();
            if (currentWidth == 0 && mCustomViewSizeMap.containsKey(view)) {
                //如果布局宽度为0，就取自定义宽度
                currentWidth = mCustomViewSizeMap.get(view);
            }
            //如果依旧为0，则取标题栏高度
            if (currentWidth <= 0 && currentWidth == 0) {
                currentWidth = getResources().getDimensionPixelSize(R.dimen.md_title_bar_height);
            }
            width += currentWidth;
        }
        return width;
    }

    /**
     * 注册左侧的view,并记录自定义的尺寸
     *
     */
    public void registerLeftView(View v, int size) {
        // The set ignores a view already present. The map keeps the latest size, so registering
        // again only updates the fallback width.
        mLeftViewList.add(v);
        mCustomViewSizeMap.put(v, size);
    }

    public void registerRightView(View v, int size) {
        mRightViewList.add(v);
        mCustomViewSizeMap.put(v, size);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        setTitle(title, null);
    }

    @Deprecated
    public void setLeftText(String text) {
        setLeftText(text,null);
    }

    public void setRightText(String name) {
        setRightText(name,null);
    }

    public void setTitle(String content, View.OnClickListener listener) {
        setTextView(mTitleTextView, content, listener);
    }

    @Deprecated
    public void setLeftText(String title, View.OnClickListener listener) {
        // The margin is adjusted before the text is shown, and only if the left image is already
        // visible.
        adjustLeftText();
        setTextView(mTitleLeftTextView, title, listener);
    }

    @Deprecated
    private void adjustLeftText() {
        if (mTitleLeftImageView.getVisibility() != VISIBLE) {
            return;
        }
        if (mIsLeftTextAdjusted) {
            return;
        }
        mIsLeftTextAdjusted = true;

        // The text is pushed right by the icon width so it sits beside the visible left image. It
        // runs once per instance, since the flag is never cleared.
        MarginLayoutParams params = (LayoutParams) mTitleLeftTextView.getLayoutParams();
        params.leftMargin = mTitleIconWidth;
        mTitleLeftTextView.setLayoutParams(params);
    }

    public void setRightText(String content, View.OnClickListener listener) {
        adjustRightText();

        setTextView(mTitleRightTextView, content, listener);
    }

    private void adjustRightText() {
        if (mTitleRightImageView.getVisibility() != VISIBLE) {
            return;
        }
        if (mIsRightTextAdjusted) {
            return;
        }
        mIsRightTextAdjusted = true;

        // The mirror of the left case. The right margin makes room for the visible right image.
        MarginLayoutParams params = (LayoutParams) mTitleRightTextView.getLayoutParams();
        params.rightMargin = mTitleIconWidth;
        mTitleRightTextView.setLayoutParams(params);
    }

    public ImageView getTitleLeftImageView() {
        return mTitleLeftImageView;
    }

    public TextView getTitleRightTextView() {
        return mTitleRightTextView;
    }

    public TextView getTitleLeftTextView() {
        return mTitleLeftTextView;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getTitleRightImageView() {
        return mTitleRightImageView;
    }

    /**
     * Gives the screen width minus the title's margins and padding. For a 1080 px screen with
     * margins of 144 each and no padding, that is 792.
     */
    public int getTitleTextLimitedWidth() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mTitleTextView.getLayoutParams();
        int paddingWidth = layoutParams.leftMargin + layoutParams.rightMargin + (mTitleTextView.getPaddingLeft() + mTitleTextView.getPaddingRight());
        return DisplayUtil.getScreenWidth() - paddingWidth;
    }

    public void safeRefreshTitleLayout() {
        // Posting defers the refresh to a later pass of the title view's message queue, by when
        // the side views may have measured widths.
        mTitleTextView.post(new Runnable() {
            @Override
            public void run() {
                refreshTitleLayout();
            }
        });
    }

    public void setTitleAdjustText(String headContent, String contentEndIcon, String tailContent) {

        if (mTitleTextView == null) {
            return;
        }

        // A null icon becomes empty so the concatenations below don't produce the text "null".
        if (contentEndIcon == null) {
            contentEndIcon = "";
        }

        if (mTitleTextView.getLayoutParams() == null) {
            mTitleTextView.setText(headContent + contentEndIcon); //turn to default behavior
            return;
        }

        //剔除其他控件的宽度
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mTitleTextView.getLayoutParams();
        int paddingWidth = layoutParams.leftMargin + layoutParams.rightMargin + (mTitleTextView.getPaddingLeft() + mTitleTextView.getPaddingRight());

        int maxWidth = DisplayUtil.getScreenWidth() - paddingWidth;
        // Index 2 of the compound drawables is the right-side drawable. Its width is reserved
        // before the text is fitted.
        Drawable drawable = mTitleTextView.getCompoundDrawables()[2];
        int arrowWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
        // With a maximum of 792 and a 48 px arrow, the text must fit in 744. If the fitted text
        // measures 700, the width becomes 748, which is under 792 and kept.
        int allowableWidth = maxWidth - arrowWidth;
        //对齐剩余的控件刷新
        String refreshText = ViewUtil.refreshText(mTitleTextView.getPaint(), allowableWidth, headContent, contentEndIcon, tailContent);
        int refreshTextWidth = (int) (mTitleTextView.getPaint().measureText(refreshText) + arrowWidth);

        // The title's width is fixed to the fitted text plus arrow, capped at the maximum.
        layoutParams.width = refreshTextWidth <= maxWidth ? refreshTextWidth : maxWidth;
        mTitleTextView.setText(refreshText);
        mTitleTextView.setLayoutParams(layoutParams);
    }

    /**
     * 兼容之前写的页面
     */
    public void setBlankScrollListener(IScrollable scrollListener) {
        // Overrides any IScrollable taken from the context during construction. A double click
        // then scrolls this one instead.
        mIScrollable = scrollListener;
    }
}
