/*
 * Shows one selectable anchor per distinct grade in a horizontally scrolling row and keeps it in
 * step with a ViewPager. The pager's pages map one to one onto the product list passed to
 * bindData. bindData removes duplicate grades, keeping them in first-seen order, and builds the
 * anchors; setupWithViewPager must follow before any anchor is clicked. A click looks up the first
 * product of that grade and moves the pager there. The pager's page-selected callback then marks
 * the matching anchor and scrolls it into view, so selection flows through the pager rather than
 * straight from the click.
 */
package net.fenrezo.xuelets.magicwork.view.anchor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;

public class AnchorViewContainer extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout mLinearLayout;
    private ViewPager mViewPager;
    /**
     * Index of the last page the pager reported, which is also an index into mProductListBeen.
     */
    private int mCurrentClassPosition;
    private String mCurrentGrade;
    private ClassAnchorView mCurrentView;
    /**
     * True when the last page change went to a higher page index; scroll uses it to choose which
     * edge to align.
     */
    private boolean isRight;
    /**
     * Anchor width, taken once from the selected anchor's measured width and reused for every
     * later check; it stays 0 until the first scroll with a selected anchor.
     */
    private int mItemWidth;
    private float locationX;
    /**
     * Reused buffer for getLocationOnScreen; index 0 holds the x coordinate.
     */
    private int[] locations = new int[2];
    List<RE_ProductList.ProductListBean> mProductListBeen;
    //去重后的年级列表
    private List<String> mDatas = new ArrayList<>();
    /**
     * Index in mDatas of the selected grade, and so of its anchor child; -1 when the product's
     * grade has no anchor.
     */
    private int mCurrentPosition;

    public AnchorViewContainer(Context context) {
        this(context, null);
    }

    public AnchorViewContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mLinearLayout, layoutParams);
    }

    /**
     * Aligns the selected anchor, then checks the following anchor before the preceding one. Each
     * check may call scrollTo, so the preceding anchor's check runs last and wins when both lie
     * outside the view. Indices past either end find no child and are ignored.
     */
    private void scroll() {
        if (mItemWidth == 0) {
            if (mCurrentView != null) {
                mItemWidth = mCurrentView.getMeasuredWidth();
            }
        }
        if (mCurrentView != null) {
            if (isRight) {
                // Moving forward scrolls so that the selected anchor's right edge minus the cached
                // width sits at the left of the viewport; moving back scrolls to its left edge.
                scrollTo(mCurrentView.getRight() - mItemWidth, 0);
            } else {
                scrollTo(mCurrentView.getLeft(), 0);
            }
        }
        //确保前后相邻的锚点可见
        scrollToPosition(mCurrentPosition + 1);
        scrollToPosition(mCurrentPosition - 1);
    }

    //让指定位置的锚点显示在可视区域内
    private void scrollToPosition(int position) {
        View targetView = mLinearLayout.getChildAt(position);
        if (targetView == null) {
            return;
        }
        //获取当前View的X轴的位置
        targetView.getLocationOnScreen(locations);
        locationX = locations[0];
        // * item所对应的EndX是否超过屏幕的可视区域右边界
        boolean overScreenRight = (locationX + mItemWidth) > (getRight() - getPaddingRight());
        if (overScreenRight) {
            scrollTo(targetView.getRight(), 0);
        }
        boolean overScreenLeft = locationX < (getLeft() + getPaddingLeft());
        if (overScreenLeft) {
            scrollTo(targetView.getLeft(), 0);
        }
    }

    public void bindData(List<RE_ProductList.ProductListBean> beans) {
        mProductListBeen = beans;
        bindGradeItems();
    }


    //年级只能有一个选项
    public void bindGradeItems() {
        // Clearing mCurrentView keeps setSelectPosition from deselecting an anchor that
        // removeAllViews has just dropped.
        mDatas.clear();
        mLinearLayout.removeAllViews();
        mCurrentView = null;
        // Example: grades 3, 3, 4, 5, 5 give mDatas 3, 4, 5 and three anchors; blank grades get no
        // anchor.
        for (RE_ProductList.ProductListBean data : mProductListBeen) {
            if (!mDatas.contains(data.getGrade())) {
                if (!TextUtils.isEmpty(data.getGrade())) {
                    mDatas.add(data.getGrade());
                }
            }
        }
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            ClassAnchorView classAnchorView = new ClassAnchorView(getContext());
            // The last anchor is flagged, which hides its trailing divider.
            classAnchorView.bindData(mDatas.get(i), i == size - 1);
            mLinearLayout.addView(classAnchorView);
            classAnchorView.setOnClickListener(this);
        }
        // Selects the anchor of the first product, so the product list needs at least one entry
        // here.
        setSelectPosition(0);
    }

    /**
     * Returns the index of the first product with the given grade, or 0 when none matches; with
     * the grades above, grade 5 gives 3.
     */
    public int getTargetPosition(String targetGrade) {
        int size = mProductListBeen.size();
        for (int i = 0; i < size; i++) {
            if (CommonUtil.equals(targetGrade, mProductListBeen.get(i).getGrade())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {

        // The tag holds the raw grade string set by ClassAnchorView.bindData.
        String targetGrade = v.getTag().toString();
        //跳转到指定年级任务的的第一个
        if (!CommonUtil.isEmpty(mProductListBeen)) {
            int targetPosition = getTargetPosition(targetGrade);
            //如果点击的年级已经是选中了，则只滚动锚点
            if (mCurrentClassPosition == targetPosition) {
                scroll();
            } else {
                //如果点击不是同一个年级，则切换viewPager ItemView
                mViewPager.setCurrentItem(targetPosition, true);
            }
        }
    }


    //设置选中的效果
    public void setSelectPosition(int position) {
        // Maps a page index to its product's grade and then to that grade's anchor; for example,
        // page 3 gives grade 5 and anchor 2.
        mCurrentGrade = mProductListBeen.get(position).getGrade();
        mCurrentPosition = mDatas.indexOf(mCurrentGrade);
        mCurrentPosition = mDatas.indexOf(mCurrentGrade);
        if (mCurrentView != null) {
            mCurrentView.setSelected(false);
        }
        // A product with an empty grade has no anchor, so indexOf gives -1 and no anchor stays
        // selected.
        if (mCurrentPosition >= 0 && mCurrentPosition <= mDatas.size() - 1) {
            mCurrentView = (ClassAnchorView) mLinearLayout.getChildAt(mCurrentPosition);
            mCurrentView.setSelected(true);
        }
    }


    public void setupWithViewPager(final ViewPager viewPager) {
        this.mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The direction is worked out before mCurrentClassPosition is overwritten with the
                // new page.
                isRight = position > mCurrentClassPosition;
                mCurrentClassPosition = position;
                setSelectPosition(position);
                scroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
