/*
 * Lays out a row of equal-width tabs inside a FrameLayout, placing each inflated tab view by a
 * left margin of width times index. bindData builds the tabs from TabItem entries and keeps an
 * id-to-ItemHolder map, and every click or programmatic select runs through selectById and
 * selectItem. selectItem asks the callback whether the tab may be chosen, moves the selected state
 * from the previous position to the new one, and reports a second tap on the already selected tab
 * within one second as a repeat click. Child indices must match tab positions, which is why
 * placeholders still add an invisible child.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.redpoint.RedPointImageView;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageTools;

public class IconTextTableLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Window in milliseconds between two taps on the already selected tab for them to count as a
     * repeat click.
     */
    private static final int DOUBLE_CLICK_DURATION = 1000;

    /**
     * Keyed by TabItem id; created lazily in bindData and holds only real tabs, not placeholders.
     */
    private Map<String, ItemHolder> mItemHolders;
    private ITabCallback mITabCallback;

    /**
     * Position of the selected tab, or -1 before any selection; also used as a child index in
     * selectItemState.
     */
    private int mPreviousPos = -1;
    private int mWidth = 0;

    private boolean mHideImage;

    /**
     * Set by the first tap on an already selected tab; a second tap within DOUBLE_CLICK_DURATION
     * fires onRepeatClick and clears it.
     */
    private boolean mIsClickedBefore;
    private long mLastClickTime = 0;


    private int mImageWidth;
    private int mImageHeight;
    private int mTextSizePX;

    private int mRedPointTopPadding;


    public IconTextTableLayout(Context context) {
        this(context, null, 0);
    }

    public IconTextTableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private ColorStateList tvTextSelectorColor;

    private void initView(Context context, AttributeSet attrs) {
        // The selected color defaults to the value below both with and without attributes; without
        // attributes mHideImage stays false.
        int selectedColor = 0xffff5722, normalColor;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextTableLayout);
            mImageWidth = (int) a.getDimension(R.styleable.IconTextTableLayout_imageWidth, DisplayUtil.dip2px(32));
            mImageHeight = (int) a.getDimension(R.styleable.IconTextTableLayout_imageHeight, DisplayUtil.dip2px(32));
            mTextSizePX = (int) a.getDimension(R.styleable.IconTextTableLayout_textSize, DisplayUtil.sp2px(11));
            mHideImage = a.getBoolean(R.styleable.IconTextTableLayout_hideImage, false);

            normalColor = a.getColor(R.styleable.IconTextTableLayout_itNormalColor, getResources().getColor(R.color.Grey_800));
            selectedColor = a.getColor(R.styleable.IconTextTableLayout_itSelectedColor, selectedColor);

            a.recycle();
        } else {
            normalColor = getResources().getColor(R.color.Grey_800);
            mImageWidth = mImageHeight = DisplayUtil.dip2px(32);
            mTextSizePX = DisplayUtil.sp2px(11);
        }
        // Order matters: ColorStateList takes the first matching state set, so the empty set must
        // come last to act as the catch-all normal color.
        int[][] states = {{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = {selectedColor, normalColor};
        tvTextSelectorColor = new ColorStateList(states, colors);

        mRedPointTopPadding = DisplayUtil.dip2px(2);
    }

    /**
     * Does nothing on the first bind, when there are no holders yet; otherwise it removes the tab
     * views and forgets the selection and double-tap state.
     */
    private void resetSelf() {
        if (mItemHolders != null && mItemHolders.size() > 0) {
            removeAllViews();
            mItemHolders.clear();
            mPreviousPos = -1;
            mLastClickTime = 0;
            mIsClickedBefore = false;
        }
    }

    /**
     * params   @item 被选中的view
     */
    private boolean selectByView(View item) {
        // Tab views carry their TabItem id as a String tag; placeholder views have no tag, so
        // selecting them returns false.
        if (item != null
                && item.getTag() instanceof String) {
            return selectById((String) item.getTag());
        }
        return false;
    }

    /**
     * params   @item 被选中的tab
     */
    private boolean selectItem(ItemHolder holder) {
        if (holder == null) {
            return false;
        }
        // A veto returns false before any state changes, so neither the selection nor the
        // callbacks fire.
        if (mITabCallback != null && !mITabCallback.canClick(holder.mItemView, holder.mPosition, holder.mTabItem)) {
            return false;
        }

        int position = holder.mPosition;

        // First selection after a bind: no previous tab to clear, and mIsClickedBefore stays
        // false, so the next tap on this tab only arms the repeat detection.
        if (mPreviousPos < 0) {
            selectItemState(holder.mItemView, true);
            onItemClick(holder.mItemView, position, holder);
            mPreviousPos = position;
            return true;
        }
        if (mPreviousPos == position) {
            long now = System.currentTimeMillis();
            // Example: tap at 0 ms arms, tap at 600 ms fires onRepeatClick and disarms, tap at
            // 1500 ms arms again because the flag was cleared.
            if (mIsClickedBefore && now - mLastClickTime < DOUBLE_CLICK_DURATION) {
                onItemRepeatClick(holder.mItemView, position, holder);
                mIsClickedBefore = false;
            } else {
                mIsClickedBefore = true;
            }
            mLastClickTime = now;
        } else {
            // Clears by child index, which works because children are added in position order,
            // placeholders included.
            selectItemState(mPreviousPos, false);
            selectItemState(holder.mItemView, true);
            onItemClick(holder.mItemView, position, holder);
            mIsClickedBefore = false;
        }
        mPreviousPos = position;
        return true;
    }

    private void selectItemState(int position, boolean isSelected) {
        View view = getChildAt(position);
        if (view != null) {
            selectItemState(view, isSelected);
        }
    }

    private void selectItemState(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    /**
     * Placeholders still add a hidden child, so child indices keep matching positions for
     * getChildAt in selectItemState and selectByPos.
     */
    protected void attachItem(int position, int areaWidth, @NonNull TabItem item, LayoutInflater inflater) {
        //占位符
        if (item.isPlaceHolder()) {
            View view = new View(getContext());
            view.setVisibility(GONE);
            addView(view);
            return;
        }

        LayoutParams frameLp = new LayoutParams(areaWidth, LayoutParams.MATCH_PARENT);
        // Tabs are stacked in the FrameLayout and separated only by this margin; with 4 tabs of
        // 270 px, tab 2 starts at 540 px.
        frameLp.leftMargin = areaWidth * position;
        View itemView = inflater.inflate(R.layout.item_icon_text_tab_view, this, false);
        itemView.setTag(item.mId);
        addView(itemView, frameLp);

        TextView tvText = itemView.findViewById(R.id.tv_iconTextTab_text);

        RedPointImageView ivIcon = itemView.findViewById(R.id.iv_iconTextTab_icon);
        // The text and icon take their pressed and selected states from the item view, which is
        // what selectItemState toggles.
        tvText.setDuplicateParentStateEnabled(true);
        ivIcon.setDuplicateParentStateEnabled(true);

        tvText.setTextColor(tvTextSelectorColor);
        tvText.setText(item.mTextContent);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePX);

        if (mHideImage) {
            ivIcon.setVisibility(GONE);
            // With icons hidden, the text's parent LinearLayout is centered and takes this
            // layout's left and right padding.
            LinearLayout rootLl = (LinearLayout) tvText.getParent();
            rootLl.setGravity(Gravity.CENTER);
            rootLl.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
            ivIcon.setLayoutParams(llLp);
            ivIcon.setPointTopPadding(mRedPointTopPadding);
            ivIcon.bind(item.getBusinessKey());

            final Drawable d;
            if (item.mImageResId != null) {
                d = getResources().getDrawable(item.mImageResId);
            } else {
                d = null;
            }
            // A bitmap icon becomes a StateListDrawable: the original when selected, and otherwise
            // the bitmap returned by ImageTools.grayBitmap; the selected state is added first so
            // it is matched first.
            if (d instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) d;
                Bitmap bitmap = ImageTools.grayBitmap(bd.getBitmap());
                BitmapDrawable newBD = new BitmapDrawable(getResources(), bitmap);

                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_selected}, bd);
                sld.addState(new int[]{}, newBD);
                ivIcon.setImageDrawable(sld);
            } else {
                // Any other drawable is set directly and does not change with selection.
                ivIcon.setImageResource(item.mImageResId);
                ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

        }
        UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);
        // Clicks go to onClick, which resolves the tab by the view's id tag.
        itemView.setOnClickListener(this);

        ItemHolder holder = new ItemHolder(position, item, itemView);
        mItemHolders.put(item.mId, holder);
    }

    /**
     * Rebinding discards all current tabs and the selection; nothing is selected until selectById
     * or selectByPos is called or a tab is clicked.
     */
    public void bindData(List<TabItem> items) {
        resetSelf();
        if (items == null || items.isEmpty()) {
            return;
        }


        // The width is measured only once and reused by later binds, even if the view is resized.
        if (mWidth == 0) {
            mWidth = getWidth();
            if (mWidth == 0) {
                //尚未测量时使用屏幕宽度
                mWidth = DisplayUtil.getScreenWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        final int tabSize = items.size();
        if (mItemHolders == null) {
            // Capacity equal to the tab count with load factor 1 lets the map hold every tab
            // without resizing.
            mItemHolders = new HashMap<>(tabSize, 1f);
        }

        // Integer division leaves the remainder unused: 1080 px over 7 tabs gives 154 px each,
        // with 2 px left over at the right.
        int averageWidth = mWidth / tabSize;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabSize; i++) {
            TabItem item = items.get(i);
            attachItem(i, averageWidth, item, inflater);
        }
    }

    public TabItem getTabItem(String id) {
        if (!CommonUtil.isEmpty(mItemHolders)) {
            ItemHolder holder = mItemHolders.get(id);
            if (holder != null) {
                return holder.mTabItem;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        selectByView(v);
    }

    protected void onItemClick(View v, int position, ItemHolder holder) {
        if (mITabCallback != null) {
            mITabCallback.onClick(v, position, holder == null ? null : holder.mTabItem);
        }
    }

    protected void onItemRepeatClick(View v, int position, ItemHolder holder) {
        if (mITabCallback != null) {
            mITabCallback.onRepeatClick(v, position, holder == null ? null : holder.mTabItem);
        }
    }

    /**
     * Returns false for an unknown id, as selectItem returns false on a null holder.
     */
    public boolean selectById(String id) {
        if (CommonUtil.isEmpty(mItemHolders)) {
            return false;
        }
        return selectItem(mItemHolders.get(id));
    }

    /**
     * Looks up the child view, so positions of placeholders or indices past the end return false.
     */
    public boolean selectByPos(int position) {
        return selectByView(getChildAt(position));
    }

    /**
     * Forces the badge on the tab's RedPointImageView; tabs with hidden icons still hold that
     * view, only gone.
     */
    public void setShowRedPoint(String id, boolean isShow) {
        if (CommonUtil.isEmpty(mItemHolders)) {
            return;
        }
        ItemHolder holder = mItemHolders.get(id);
        if (holder != null && holder.mItemView != null) {
            RedPointImageView iv = (RedPointImageView) holder.mItemView.findViewById(R.id.iv_iconTextTab_icon);
            if (iv != null) {
                iv.setForceShowPoint(isShow);
            }
        }
    }

    public void setTabCallback(ITabCallback iTabCallback) {
        mITabCallback = iTabCallback;
    }

    public int size() {
        return mItemHolders == null ? 0 : mItemHolders.size();
    }

    /**
     * Tab description passed to bindData; a tab with neither text nor an icon is treated as a
     * placeholder.
     */
    public static class TabItem {
        private static final String ID_PLACE_HOLDER = "place_holder";

        public static TabItem placeHolder() {
            return new TabItem(ID_PLACE_HOLDER);
        }

        private final String mId;
        @DrawableRes
        private final Integer mImageResId;
        private final String mTextContent;
        private String[] mBusinessKey;

        private Object mTag;

        /**
         * With only an id the item has empty text and no image, so isPlaceHolder is true.
         */
        public TabItem(@NonNull String id) {
            mId = id;
            mImageResId = null;
            mTextContent = "";
        }

        /**
         * The id doubles as the visible text.
         */
        public TabItem(@NonNull String id, @DrawableRes int imageResId) {
            mId = id;
            mImageResId = imageResId;
            mTextContent = id;
        }

        public TabItem(@NonNull String id, @DrawableRes int imageResId, String textContent) {
            mId = id;
            mImageResId = imageResId;
            mTextContent = textContent;
        }

        //根据businessKey判断是否要显示红点
        public TabItem(@NonNull String id, @DrawableRes int imageResId, String textContent, String... businessKey) {
            mId = id;
            mImageResId = imageResId;
            mTextContent = textContent;
            mBusinessKey = businessKey;
        }

        public String[] getBusinessKey() {
            return mBusinessKey;
        }

        public String getId() {
            return mId;
        }

        public Object getTag() {
            return mTag;
        }

        public String getTextContent() {
            return mTextContent;
        }

        public boolean isPlaceHolder() {
            return TextUtils.isEmpty(mTextContent) && mImageResId == null;
        }

        public void setTag(Object tag) {
            mTag = tag;
        }
    }

    public interface ITabCallback {

        /**
         * 如果返回 false, 则 tab 不会被选中, 且没有任何回调通知
         *
         * @return true 表示可以点击, false 则不会被选中
         */
        boolean canClick(View v, int position, TabItem tabItem);

        void onClick(View v, int position, TabItem tabItem);

        void onRepeatClick(View v, int position, TabItem tabItem);
    }

    /**
     * Connects a tab's position, data and inflated view; the position drives both selection
     * bookkeeping and child lookup.
     */
    private static class ItemHolder {
        private final int mPosition;
        private final TabItem mTabItem;
        private final View mItemView;

        ItemHolder(int position, TabItem tabItem, View itemView) {
            mPosition = position;
            mTabItem = tabItem;
            mItemView = itemView;
        }
    }


}
