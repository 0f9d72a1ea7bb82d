/*
 * A vertical panel that pages grids of emoji through a ViewPager with a page indicator, and types
 * tapped emoji into a bound EditText. setEmojiList cuts a flat list into pages of rows×columns
 * cells, pads the last page with empty cells and ends every page with a backspace cell.
 * setEmojiPages takes pages that are already built. The inner adapter creates each page as an
 * EmojiconGridView on demand and keeps each grid's saved state while it is off screen. Taps are
 * ignored until bindEditText has been called.
 */
package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.emojicon.emoji.Emojicon;
import net.fenrezo.android.ui.emojicon.util.Utils;
import net.fenrezo.android.ui.widget.imageSwitch.PageIndicator;

public class EmojiPageView extends LinearLayout {

    /**
     * Emoji value of the delete cell. Tapping a cell with this value sends a delete key to the
     * EditText instead of inserting text.
     */
    public static final String BACKSPACE = "BACKSPACE";
    private static final int DEFAULT_ROWS = 3;
    private static final int DEFAULT_COLUMNS = 8;

    private EditText mEditText;
    private ViewPager mViewPager;
    private PageIndicator mPageIndicator;

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public EmojiPageView(Context context) {
        super(context);
        init(context);
    }

    public EmojiPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#f7f7f9"));
        LayoutInflater.from(context).inflate(R.layout.view_emoji_page, this);
        mViewPager = (ViewPager) findViewById(R.id.vp_emoji_page);
        if (getContext() instanceof XLBaseSwipeBackActivity) { // dirty
            ((XLBaseSwipeBackActivity) getContext()).registerCanHorizontalView(mViewPager); // dirty
        }
        mPageIndicator = (PageIndicator) findViewById(R.id.view_indicator);
    }

    public void bindEditText(EditText editText) {
        mEditText = editText;
        // support adds a new TextWatcher on each call, so binding the same EditText twice attaches
        // two watchers.
        EmojiHelper.support(mEditText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding on attach and removing on detach keeps repeated attach cycles from stacking
        // duplicate listeners on the pager.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    public void setEmojiList(@NonNull List<Emojicon> emojiPageList) {
        // The default 3×8 grid holds 23 emoji plus the backspace cell per page.
        setEmojiList(emojiPageList, DEFAULT_ROWS, DEFAULT_COLUMNS);
    }

    /**
     * This adapter leaves its column count at 0, so each grid keeps its own column setting. No
     * backspace cell is added to the given pages.
     */
    public void setEmojiPages(@NonNull List<EmojiconPage> emojiconPages) {
        EmojiconGridViewPagerAdapter adapter = new EmojiconGridViewPagerAdapter(getContext(), emojiconPages);
        mViewPager.setAdapter(adapter);

        mPageIndicator.setViewPager(mViewPager);
    }

    public void setEmojiList(@NonNull List<Emojicon> emojiPageList, int rows, int columns) {

        int allCount = emojiPageList.size();

        int pageCount;
        //默认多1个退格
        rows = rows * columns - 1;
        // Ceiling division: 50 emoji give 50/23 = 2 with remainder 4, so 3 pages. An empty list
        // gives 0 pages.
        if (allCount % rows == 0) {
            pageCount = allCount / rows;
        } else {
            pageCount = allCount / rows + 1;
        }

        List<EmojiconPage> emojiconPages = new ArrayList<>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            List<Emojicon> pageList = new ArrayList<>();
            int start = i * rows;
            int end = start + rows;
            // The last page is clipped to the list size. In the example it runs from 46 to 50 and
            // holds 4 emoji.
            if (end > allCount) {
                end = allCount;
            }

            pageList.addAll(emojiPageList.subList(start, end));

            // Padding with null up to the per-page count keeps the backspace cell in the last grid
            // position. In the example that is 4 emoji, 19 nulls and the backspace, 24 cells in
            // all.
            if (pageList.size() < rows) {
                for (int j = pageList.size(); j < rows; j++) {
                    pageList.add(null);
                }
            }

            //默认多1个退格
            pageList.add(new Emojicon(BACKSPACE));

            emojiconPages.add(new EmojiconPage(pageList.toArray(new Emojicon[pageList.size()])));
        }

        // Passing columns makes each grid use the same column count that the page arithmetic
        // assumed.
        EmojiconGridViewPagerAdapter adapter = new EmojiconGridViewPagerAdapter(getContext(), emojiconPages, columns);
        mViewPager.setAdapter(adapter);

        // The indicator is rebound so it follows the new adapter's page count.
        mPageIndicator.setViewPager(mViewPager);
    }

    /**
     * Builds one grid per page when the pager asks for it. mSavedStates is indexed by page
     * position and sized once from the page list.
     */
    class EmojiconGridViewPagerAdapter extends PagerAdapter {

        private final Context mContext;
        @NonNull
        private final EmojiconGridView.SavedState[] mSavedStates;
        @NonNull
        private final List<EmojiconPage> mPages;
        private int mColumns;

        public EmojiconGridViewPagerAdapter(final Context context, @NonNull List<EmojiconPage> pages) {
            this.mContext = context;
            mPages = pages;


            // One slot per page, which stays null until that page has been destroyed once.
            mSavedStates = new EmojiconGridView.SavedState[pages.size()];
        }

        public EmojiconGridViewPagerAdapter(final Context context, @NonNull List<EmojiconPage> pages, int columns) {
            this.mContext = context;
            mPages = pages;


            mSavedStates = new EmojiconGridView.SavedState[pages.size()];

            mColumns = columns;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the grid view itself as the page key.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            EmojiconGridView view = (EmojiconGridView) object;

            // The grid's state is captured before its view is removed, so the page can be restored
            // when it is rebuilt.
            mSavedStates[position] = (EmojiconGridView.SavedState) view.onSaveInstanceState();
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final EmojiconPage page = mPages.get(position);
            EmojiconGridView emojiconGridView = new EmojiconGridView(mContext);
            // restoreHierarchyState matches state by view id, so each grid needs an id.
            // View.generateViewId exists only from API 17, and older versions use the Utils
            // version.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
                emojiconGridView.setId(View.generateViewId());
            else
                emojiconGridView.setId(Utils.generateViewId());

            // 去掉默认背景色
            emojiconGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

            container.addView(emojiconGridView);

            // 0 means no column count was given, so the grid's own setting stays.
            if (mColumns != 0) {
                emojiconGridView.setNumColumns(mColumns);
            }

            emojiconGridView.setPadding(0, DisplayUtil.dip2px(12), 0, 0);
            emojiconGridView.setEmojiData(page.getData(), false);

            // The state is keyed by the new grid's id, so restoreHierarchyState finds it even
            // though the id differs from the destroyed view's id.
            if (mSavedStates[position] != null) {
                SparseArray<Parcelable> array = new SparseArray<>(1);
                array.put(emojiconGridView.getId(), mSavedStates[position]);
                emojiconGridView.restoreHierarchyState(array);
            }

            emojiconGridView.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                    // Taps do nothing when no EditText is bound or the clicked item is null.
                    if (mEditText == null || emojicon == null)
                        return;
                    if (emojicon.getEmoji().equals(BACKSPACE)) {
                        // A DEL key down and up are sent straight to the EditText, so it deletes
                        // as the keyboard's delete key would.
                        KeyEvent key_down_del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        KeyEvent key_up_del = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                        mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, key_down_del);
                        mEditText.onKeyUp(KeyEvent.KEYCODE_DEL, key_up_del);
                    } else {
                        EmojiHelper.input(mEditText, emojicon);
                    }
                }
            });
            return emojiconGridView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // Keeps the indicator in step with a change in page count.
            if (mPageIndicator != null) {
                mPageIndicator.notifyDataSetChanged();
            }
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            if (state != null) {
                Bundle bundle = (Bundle) state;
                bundle.setClassLoader(loader);
                Parcelable[] states = bundle.getParcelableArray("states");
                // Saved states are copied only when their count matches the current page count, so
                // states from a different page list are dropped. The base class restore runs
                // either way.
                if (states != null && states.length == mSavedStates.length) {
                    for (int i = 0; i < states.length; i++)
                        mSavedStates[i] = (EmojiconGridView.SavedState) states[i];
                }
            }
            super.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            Bundle bundle = new Bundle();
            // restoreState reads this array back under the same "states" key. Pages never
            // destroyed have null entries.
            bundle.putParcelableArray("states", mSavedStates);
            return bundle;
        }
    }
}
