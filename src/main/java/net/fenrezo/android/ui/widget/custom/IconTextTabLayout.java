/*
 * A row of equal-width tabs, each inflated from an item layout that holds an icon and a title,
 * placed side by side in a FrameLayout. bindData settles the width, inflates one item per entry
 * and records each item's icon and text views in mControlList under its index. Taps go through
 * onClick to select. select grays the previous tab, highlights the new one and reports it to
 * ITabCallback, or reports a repeat when the current tab is tapped twice within
 * DOUBLE_CLICK_DURATION. Icons that are BitmapDrawables are drawn in grayscale until selected;
 * other icons rely on the ImageView's selected state.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.util.Pair;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.android.ui.R;

public class IconTextTabLayout extends FrameLayout implements View.OnClickListener {


    /**
     * Keyed by tab index; the same index is also stored as each item view's tag.
     */
    private SparseArray<Pair<ImageView, TextView>> mControlList;//占用的控件

    /**
     * Original-color bitmaps of the icons that are BitmapDrawables, appended in bind order and
     * read by tab position in grayIcon and highLightIcon; it stays empty when no icon is a bitmap.
     */
    private List<Bitmap> mIconBitmapList;

    private int mNormalColor;
    private int mSelectedColor;

    private int mImageWidth;
    private int mImageHeight;


    private ITabCallback mITabCallback;

    /**
     * -1 means nothing is selected yet; select uses it to tell a first selection from a repeat tap
     * or a switch.
     */
    private int mPreviousPos = -1;

    /**
     * Width shared among the tabs, fixed by the first bindData and reused by every later bind.
     */
    private int mWidth = 0;

    private static final int DOUBLE_CLICK_DURATION = 1000;//双击之间的间隔不能大于 1s
    private long mLastClickTime = 0;
    /**
     * Set by the first tap on the tab that is already selected; a second tap inside the window
     * fires onRepeatClick and clears it.
     */
    private boolean mIsClickedBefore;

    public IconTextTabLayout(Context context) {
        this(context, null);
    }

    public IconTextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Any attribute missing from attrs, or a null attrs, falls back to Grey_800 text, a selected
     * color of 0xFFFF5722 and a 32dp square icon.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconTextTabLayout);
            mNormalColor = ta.getColor(R.styleable.IconTextTabLayout_itNormalColor,
                    getResources().getColor(R.color.Grey_800));
            mSelectedColor = ta.getColor(R.styleable.IconTextTabLayout_itSelectedColor,
                    0xFFFF5722);

            mImageWidth = (int) ta.getDimension(R.styleable.IconTextTabLayout_imageWidth, DisplayUtil.dip2px(32));
            mImageHeight = (int) ta.getDimension(R.styleable.IconTextTabLayout_imageHeight, DisplayUtil.dip2px(32));
            ta.recycle();
        } else {
            mNormalColor = getResources().getColor(R.color.Grey_800);
            mSelectedColor = 0xFFFF5722;
            mImageWidth = mImageHeight = DisplayUtil.dip2px(32);
        }
    }

    /**
     * @param iconAndTitleList 图标和标题
     */
    public void bindData(List<Pair<Integer, String>> iconAndTitleList) {
        // getWidth() is 0 before the first layout pass, so the screen width minus horizontal
        // padding is used instead; once set, mWidth is never recomputed.
        if (mWidth == 0) {
            mWidth = getWidth();
            if (mWidth == 0) {
                mWidth = DisplayUtil.getScreenWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        int size = iconAndTitleList.size();
        //设置列表
        //noinspection Duplicates
        if (mIconBitmapList != null) {
            mIconBitmapList.clear();
        } else {
            mIconBitmapList = new ArrayList<>(size);
        }

        // Rebinding removes the old item views and resets the selection, so the next select is
        // handled as a first selection.
        if (mControlList != null) {
            mControlList.clear();
            removeAllViews();
            mPreviousPos = -1;
        } else {
            mControlList = new SparseArray<>(size);
        }


        //计算宽度
        int width = mWidth / size;

        //填充视图
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Each item gets mWidth / size pixels by integer division; for example, 1080 / 4 = 270, so
        // item i sits at a left margin of 270 * i.
        for (int i = 0; i < iconAndTitleList.size(); i++) {
            // Inflated without a parent; attach supplies the FrameLayout parameters.
            View rootView = layoutInflater.inflate(R.layout.item_icon_text_tab_view, null);
            attach(rootView, i, width, iconAndTitleList.get(i).first, iconAndTitleList.get(i).second);
        }


    }


    public int size() {
        return mControlList == null ? 0 : mControlList.size();
    }

    public void setTabCallback(ITabCallback iTabCallback) {
        mITabCallback = iTabCallback;
    }


    //将图标和文字文字拼装起来
    private void attach(View rootView, int index, int width, int resId, String title) {

        FrameLayout.LayoutParams lp = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        // Items are placed by left margin inside the FrameLayout, not by a row layout, so the
        // width of each item decides where the next one starts.
        lp.leftMargin = index * width;


        addView(rootView, lp);
        // The tag carries the index back to onClick.
        rootView.setTag(index);

        Drawable iconDrawable = getResources().getDrawable(resId);

        //文字颜色
        TextView txtView = (TextView) rootView.findViewById(R.id.tv_iconTextTab_text);
        txtView.setText(title);
        txtView.setTextColor(mNormalColor);


        ImageView iconView = (ImageView) rootView.findViewById(R.id.iv_iconTextTab_icon);
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(mImageWidth,
                mImageHeight);
        iconView.setLayoutParams(iconLP);
        // Only bitmap icons are cached and shown grayed at first; other drawables are set from the
        // resource, and their selected state is what changes later.
        if (iconDrawable instanceof BitmapDrawable) {
            //图标数据
            Drawable drawable = getResources().getDrawable(resId);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            mIconBitmapList.add(bitmap);//缓存数据
            Bitmap bitmapGray = ImageTools.grayBitmap(bitmap);
            iconView.setImageBitmap(bitmapGray);
        } else {
            iconView.setImageResource(resId);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        //点击背景变化
        UIUtils.trySetRippleBg(rootView, R.drawable.selector_transparent_gray);
        rootView.setOnClickListener(this);
        mControlList.put(index, new Pair<>(iconView, txtView));

    }

    /**
     * Example: with tab 2 selected, a tap on tab 2 at t = 0 sets mIsClickedBefore; another at t =
     * 600 ms (under 1000) fires onRepeatClick(2) and clears the flag; a third at t = 1800 starts a
     * new pair.
     */
    public void select(int position) {
        if (CommonUtil.isEmpty(mControlList)) {
            return;
        }

        if (mPreviousPos >= 0) {
            if (mPreviousPos == position) {
                long currentTime = System.currentTimeMillis();
                if (mIsClickedBefore && currentTime - mLastClickTime < DOUBLE_CLICK_DURATION) {
                    mITabCallback.onRepeatClick(position);
                    mIsClickedBefore = false;
                } else {
                    mIsClickedBefore = true;
                }
                // Updated on every tap of the current tab, so the window runs from the latest tap.
                mLastClickTime = currentTime;
            } else {
                // Moving to another tab also resets the double-tap pairing below.
                grayIcon(mPreviousPos);

                highLightIcon(position);
                mITabCallback.onClick(position);
                mIsClickedBefore = false;
            }
            mPreviousPos = position;
        } else {
            highLightIcon(position);
            mITabCallback.onClick(position);
            mPreviousPos = position;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until a callback is set, because select calls the callback without
        // checking it.
        if (mITabCallback == null) {
            return;
        }

        Object objTag = v.getTag();

        if (objTag != null) {
            select((Integer) objTag);
        }
    }

    void grayIcon(int position) {
        Pair<ImageView, TextView> itemControl = mControlList.get(position);
        // An empty cache means no icon was a bitmap, so only the selected state changes; otherwise
        // a fresh grayscale copy is made from the cached original on each call.
        if (mIconBitmapList.isEmpty()) {
            itemControl.first.setSelected(false);
        } else {
            Bitmap bitmapGray = mIconBitmapList.get(position);
            bitmapGray = ImageTools.grayBitmap(bitmapGray);
            itemControl.first.setImageBitmap(bitmapGray);
        }
        //颜色
        itemControl.second.setTextColor(mNormalColor);

    }


    void highLightIcon(int position) {
        Pair<ImageView, TextView> itemControl = mControlList.get(position);
        //图标
        if (mIconBitmapList.isEmpty()) {
            itemControl.first.setSelected(true);
        } else {
            itemControl.first.setImageBitmap(mIconBitmapList.get(position));
        }
        //颜色
        itemControl.second.setTextColor(mSelectedColor);
    }


    /**
     * onClick reports the first selection and any move to another tab; onRepeatClick reports a
     * double tap on the tab that is already selected.
     */
    public interface ITabCallback {

        void onClick(int index);

        void onRepeatClick(int index);

    }
}
