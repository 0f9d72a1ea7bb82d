/*
 * Draws a slope background scaled to the view width and pinned to its bottom, and places five
 * SlopeDetailView markers along it, with level 5 at the lower left and level 1 at the upper right.
 * onMeasure scales the drawable and grows the view's height so the level-1 marker fits above the
 * slope. dispatchDraw paints the background, then moves each marker by translation before the
 * children are drawn. bindData matches rank records to markers by level and gives the student's
 * own level the avatar header.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankDTO;

public class SlopeView extends FrameLayout {
    private int viewWidth;
    private int viewHeight;
    private Drawable mBgSlopeDrawable;
    /**
     * Both arrays are indexed like mViewList, where index 0 is level 5. The first gives the
     * fraction of the slope width where a marker's center sits; the second gives the fraction of
     * the slope height it rises from the bottom.
     */
    private float[] levelWidthRate = {0.1f, 0.3f, 0.5f, 0.7f, 1.0f};
    private float[] levelHeightRate = {0.2f, 0.3f, 0.5f, 0.7f, 1.0f};
    private List<SlopeDetailView> mViewList = new ArrayList<>();

    public SlopeView(Context context) {
        this(context, null, 0);
    }

    public SlopeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlopeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Nullable
    private ClassDayRankDTO getRankByLevel(List<ClassDayRankDTO> dataList, int level) {
        if (CommonUtil.isEmpty(dataList)) {
            return null;
        }

        for (ClassDayRankDTO rankDTO : dataList) {
            if (rankDTO.getPerformanceLevel() == level) {
                return rankDTO;
            }
        }

        return null;
    }

    private SlopeDetailView getSlopeDetailViewByLevel(int level) {
        for (SlopeDetailView slopeDetailView : mViewList) {
            if (slopeDetailView.getLevel() == level) {
                return slopeDetailView;
            }
        }

        return null;
    }

    private void init() {
        mBgSlopeDrawable = getResources().getDrawable(R.mipmap.bg_slope_gray);

        // i runs 0..4, so the levels are 5, 4, 3, 2, 1. mViewList order has to stay matched to the
        // rate arrays.
        for (int i = 0; i < 5; i++) {
            SlopeDetailView detailView = new SlopeDetailView(getContext());
            detailView.setLevel(5 - i);
            mViewList.add(detailView);
            addView(detailView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Example with a 1000 px wide slope and a 200 px wide marker: level 5 (rate 0.1) gets left 100
     * − 100 = 0. Level 1 (rate 1.0) gets 900, which the clamp moves to 800 so the marker stays
     * inside. top converts drawable coordinates into view coordinates, because the drawable is
     * drawn at the bottom.
     */
    private void initDetailPosition() {
        Rect bounds = mBgSlopeDrawable.getBounds();
        int top = viewHeight - bounds.height();

        for (int i = 0; i < mViewList.size(); i++) {
            SlopeDetailView detailView = mViewList.get(i);

            int width = detailView.getWidth();
            int height = detailView.getHeight();
            int detailLeft = (int) (bounds.width() * levelWidthRate[i] - width / 2);
            int detailTop = (int) (bounds.height() * (1 - levelHeightRate[i]));

            if (detailLeft + width > bounds.right) detailLeft = bounds.right - width;
            if (detailTop > bounds.bottom) detailTop = bounds.bottom;

            detailView.setTranslationX(detailLeft);
            // Subtracting the marker height makes the marker end at the computed point, and 30dp
            // more shifts it down.
            detailView.setTranslationY(detailTop + top - height + DisplayUtil.dip2px(30));
        }
    }

    public void bindData(ClassDayRankArrayModel dto) {
        // With no ranks, the markers keep what they showed before.
        List<ClassDayRankDTO> dataList = dto.getClassDayRanks();
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }
        for (SlopeDetailView view : mViewList) {
            ClassDayRankDTO currentDTO = getRankByLevel(dataList, view.getLevel());
            // A level missing from the data gets a default ClassDayRankDTO instead of being
            // skipped, so every marker is refreshed.
            currentDTO = currentDTO == null ? new ClassDayRankDTO() : currentDTO;

            view.setPeopleCount(currentDTO.getStudentCount());
            view.setLevelName(currentDTO.getPerformanceName());
            // Only the marker whose level equals the student's level shows the avatar header.
            view.setShowHeader(dto.getStudentLevel() == currentDTO.getPerformanceLevel());
            view.updateUI();
        }

        // Header visibility changes the level-1 marker's height, which onMeasure adds into this
        // view's height.
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background goes first so the markers paint over it. It is shifted down so its bottom
        // meets the view's bottom.
        canvas.save();
        canvas.translate(0, getHeight() - mBgSlopeDrawable.getBounds().height());
        mBgSlopeDrawable.draw(canvas);
        canvas.restore();
        // Markers are positioned on each draw because their sizes are known only after layout, and
        // setting a translation does not trigger another layout.
        initDetailPosition();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // sourceWidth is a float so the scale ratio is not cut by integer division. For example, a
        // 750×400 drawable at 1080 px wide scales to 400 / (750/1080) = 576 px tall.
        int sourceHeight = mBgSlopeDrawable.getIntrinsicHeight();
        float sourceWidth = mBgSlopeDrawable.getIntrinsicWidth();

        // This local viewHeight shadows the field; this.viewHeight still holds the measured
        // height.
        int viewHeight = (int) (sourceHeight / (sourceWidth / viewWidth));
        mBgSlopeDrawable.setBounds(0, 0, viewWidth, viewHeight);

        // Only level 1, the highest marker, adds its header and people heights on top of the slope
        // height.
        for (SlopeDetailView view : mViewList) {
            if (view.getLevel() == 1) {
                viewHeight += (view.getHeaderHeight() + view.getPeopleCountHeight() + 0);
            }
        }

        // The height can only grow; a measured height already taller than slope plus marker is
        // kept.
        if (this.viewHeight < viewHeight) {
            this.viewHeight = viewHeight;
            setMeasuredDimension(getMeasuredWidth(), this.viewHeight);
        }
    }
}
