/*
 * A FrameLayout that stacks a ViewPager filling it and a CircleIndicator along its bottom edge.
 * setAdapter links the indicator to the pager. The pages come through SimpleViewBuilder, which
 * adds views to a SimpleViewIndicatorAdapter and installs it on go(). ParamCreator is a layer
 * above that: it turns image URLs into ImageViews and passes them through a SimpleViewBuilder.
 * start and stop control a self-reposting runnable that turns the pages.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;

/**
 * A pager with a dot indicator at its bottom. Pages are handed over by a builder: viewBuilder(...).addView(...).go().
 */
public class InfiniteIndicator extends FrameLayout {

    private final ViewPager mViewPager;
    private final PageIndicator mPageIndicator;
    /**
     * 1 means forward; 0 means backward for scrollOnce.
     */
    private int mDirection = 1;
    private static final long AUTO_SCROLL_INTERVAL = 3000;
    /**
     * Reposts itself after every run, so turning continues until stop removes it.
     */
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // For example, with 4 pages, page 3 goes to (3 + 1) % 4 = 0, so the pager wraps
                // back to the first page.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // The next run is posted even with one page or no adapter, so turning begins by itself
            // once pages arrive.
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The pager gets a generated id, since a ViewPager without an id does not save or restore
        // its state.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPageIndicator = new CircleIndicator(context);
        // The indicator is added after the pager, so it is drawn over the bottom of the pages.
        addView(mPageIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public SimpleViewBuilder viewBuilder(Context context) {
        return new SimpleViewBuilder(context);
    }

    public void setAdapter(InfiniteIndicatorBaseAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // The indicator reads its page count and current page from the pager, so it must be linked
        // after the adapter is set.
        mPageIndicator.setViewPager(mViewPager);
    }

    public void resetToFirstPage() {
        mViewPager.setCurrentItem(0, false);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public PageIndicator getPagerIndicator() {
        return mPageIndicator;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void setCurrentPage(int page) {
        mViewPager.setCurrentItem(page, false);
    }

    /** The way scrollOnce turns: 0 to the previous page, 1 to the next. */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void scrollOnce() {
        // Moves one page, animated; it does not wrap like the auto-scroll runnable.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (mDirection == 0 ? -1 : 1), true);
    }

    /** Images by URL as pages: paramCreator().image(urls).bindView(option).go(). */
    public ParamCreator paramCreator() {
        return new ParamCreator();
    }

    /** Turns to the next page every few seconds, back to the first after the last. */
    public void start() {
        // Removing first ensures that repeated calls to start keep a single pending run.
        removeCallbacks(mAutoScroll);
        postDelayed(mAutoScroll, AUTO_SCROLL_INTERVAL);
    }

    public void stop() {
        removeCallbacks(mAutoScroll);
    }

    public class ParamCreator {
        /**
         * mUrls and mLinks are parallel lists: each URL has the link at the same index, or null
         * when it has none.
         */
        private final List<String> mUrls = new ArrayList<>();
        private final List<M_LinkImage> mLinks = new ArrayList<>();
        private ImageOption mOption;

        public ParamCreator image(List<String> urls) {
            mUrls.addAll(urls);
            // Plain images get a null link each, so that the indexes of later hrefImage entries
            // stay aligned.
            for (int i = 0; i < urls.size(); i++) {
                mLinks.add(null);
            }
            return this;
        }

        /** Images whose tap opens their page in the app's web view (none when the page url is empty). */
        public ParamCreator hrefImage(List<M_LinkImage> images) {
            for (M_LinkImage image : images) {
                mUrls.add(image.getImgUrl());
                mLinks.add(image);
            }
            return this;
        }

        public ParamCreator bindView(ImageOption option) {
            mOption = option;
            return this;
        }

        public void go() {
            SimpleViewBuilder builder = viewBuilder(getContext());
            for (int i = 0; i < mUrls.size(); i++) {
                String url = mUrls.get(i);
                ImageView imageView = new ImageView(getContext());
                // The size check guards the lookup, although both lists grow together.
                final M_LinkImage link = i < mLinks.size() ? mLinks.get(i) : null;
                // Only an image with a non-empty page URL gets a click handler, which opens that
                // page with its title in the app's web view.
                if (link != null && !TextUtils.isEmpty(link.getPageUrl())) {
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonWebViewActivity.start(getContext(), link.getTitle(), link.getPageUrl());
                        }
                    });
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image is loaded through ImageManager, with the option set by bindView when
                // there is one.
                if (mOption != null) {
                    ImageManager.bindImage(imageView, url, mOption);
                } else {
                    ImageManager.bindImage(imageView, url);
                }
                builder.addView(imageView);
            }
            builder.go();
        }
    }

    public class SimpleViewBuilder {
        private final SimpleViewIndicatorAdapter mAdapter;

        SimpleViewBuilder(Context context) {
            mAdapter = new SimpleViewIndicatorAdapter(context);
        }

        public SimpleViewBuilder addView(View view) {
            mAdapter.addView(view);
            return this;
        }

        public void go() {
            // Installs the collected views as the pager's adapter, which also links the indicator.
            setAdapter(mAdapter);
        }
    }
}
