/*
 * Builds a full-screen intro activity in code: a ViewPager of slide fragments, a row of indicator
 * dots near the bottom, and a done button in the bottom corner. A subclass supplies slides through
 * addSlide while init runs. Only after init returns does onCreate attach the adapter and create
 * one dot per slide. updateControls is the one place that colours the dots and decides whether the
 * done button shows. It runs after setup, on every page change, and whenever the button flag or
 * the colours change.
 */
package net.fenrezo.android.common.widget.intro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * Intro slides (AppIntro2's form): the slides a subclass adds in init, swiped in a pager, a dot per slide
 * and, when enabled, a "done" button on the last slide.
 */
public abstract class AppIntro2 extends AppCompatActivity {
    /**
     * Fragments handed straight to the pager adapter. Adding to this list after onCreate neither
     * notifies the adapter nor adds a dot.
     */
    private final List<Fragment> mSlides = new ArrayList<>();
    private ViewPager mPager;
    private LinearLayout mIndicator;
    private TextView mDoneButton;
    private boolean mProgressButtonEnabled = true;
    private int mSelectedColor = 0xFF000000;
    private int mUnselectedColor = 0x4B000000;

    public abstract void init(@Nullable Bundle savedInstanceState);

    public abstract void onDonePressed();

    public abstract void onNextPressed();

    public abstract void onSlideChanged();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mPager = new ViewPager(this);
        // A generated id is required because FragmentPagerAdapter tags its fragments with the
        // pager's id.
        mPager.setId(View.generateViewId());
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(this);
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = DisplayUtil.dip2px(24);
        root.addView(mIndicator, bottom);
        mDoneButton = new TextView(this);
        mDoneButton.setText("完成");
        mDoneButton.setPadding(DisplayUtil.dip2px(16), DisplayUtil.dip2px(12), DisplayUtil.dip2px(16), DisplayUtil.dip2px(12));
        mDoneButton.setOnClickListener(v -> onDonePressed());
        root.addView(mDoneButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);

        // init must run before the adapter is set and before the dots are counted, so the slides
        // it adds are the ones shown.
        init(savedInstanceState);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mSlides.get(position);
            }

            @Override
            public int getCount() {
                return mSlides.size();
            }
        });
        // updateControls runs before onSlideChanged, so the subclass callback already sees the new
        // dot colours and done-button state.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateControls();
                onSlideChanged();
            }
        });
        // Creates one dot per slide, once. Their colours are left to updateControls.
        for (int i = 0; i < mSlides.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(8), DisplayUtil.dip2px(8));
            params.setMargins(DisplayUtil.dip2px(4), 0, DisplayUtil.dip2px(4), 0);
            mIndicator.addView(dot, params);
        }
        updateControls();
    }

    public void addSlide(Fragment fragment) {
        mSlides.add(fragment);
    }

    public void setProgressButtonEnabled(boolean enabled) {
        mProgressButtonEnabled = enabled;
        updateControls();
    }

    public void setIndicatorColor(int selectedColor, int unselectedColor) {
        mSelectedColor = selectedColor;
        mUnselectedColor = unselectedColor;
        updateControls();
    }

    /**
     * Reads the pager's current page and recolours every dot, then shows the done button only on
     * the last slide.
     */
    private void updateControls() {
        // A setter called before onCreate finds no views yet. It only stores its value, and
        // onCreate's own call applies it later.
        if (mPager == null) {
            return;
        }
        int current = mPager.getCurrentItem();
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            mIndicator.getChildAt(i).setBackgroundColor(i == current ? mSelectedColor : mUnselectedColor);
        }
        // With no slides, size - 1 is -1 and never matches current 0, so the button stays hidden.
        mDoneButton.setVisibility(mProgressButtonEnabled && current == mSlides.size() - 1 ? View.VISIBLE : View.GONE);
    }
}
