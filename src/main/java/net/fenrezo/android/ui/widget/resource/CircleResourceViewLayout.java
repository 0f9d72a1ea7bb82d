/*
 * Lays out a post's resources as CircleResourceView children inside a FrameLayout, placing each
 * one in a grid cell through its left and top margins. bindData stores the list and, once the
 * container width is known (either set directly or read from getWidth in a posted task), refreshUI
 * runs calcGridItemWidth, refreshHeight, alignViewCountWithData and resetItemData in that order.
 * Cell size and column count have to exist before this view's height and the children's params are
 * computed. A single non-fixed resource fills the width with a shorter height; two or four use two
 * columns; any other count uses three. Clicking an item previews images or opens other files.
 */
package net.fenrezo.android.ui.widget.resource;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

/**
 * description 圈子 图片、视频、文件资源
 * <p>
 * 这个列表只能bindData方式绑定数据
 */
public class CircleResourceViewLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    private static final int MAX_COLUMN_PER_ROW = 3;

    /**
     * Padding applied on every side of each newly created child; children that already exist keep
     * the padding they were created with.
     */
    public int ITEM_SPACE = DisplayUtil.dip2px(1);//item 的间隔  dp代码转换用

    private boolean mCanShowPreview = true;
    private boolean mFixedSize;//true 固定尺寸 其它动态大小
    /**
     * True only in non-fixed mode with exactly one resource; it switches the child to big-icon
     * mode and the shorter height.
     */
    private boolean mIsSingleFile;

    /**
     * Columns used by the current layout: 2 for two or four items in non-fixed mode, otherwise 3.
     */
    private int mMaxColumnPerRow = MAX_COLUMN_PER_ROW;

    private int mContainerWidth;  //自身宽度

    private int mItemSquareLength;//item长度 3宫格或 2排
    private int mItemSquareGoldRateLength; //item长方形高 单独显示

    private boolean mDisablePopMenu;

    protected String mPostId;

    protected List<M_Resource> mDataList;

    public CircleResourceViewLayout(@NonNull Context context) {
        super(context);
    }

    public CircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 两个或四个资源每行放两列
     *
     * @param count 图片的数量
     * @return 是否每行放两列
     */
    public boolean is2ColumnPerRow(int count) {
        return count == 2 || count == 4;
    }

    /**
     * 三个或多于四个资源每行放三列
     *
     * @param count 图片的数量
     * @return 是否每行放三列
     */
    public boolean is3ColumnPerRow(int count) {
        return count == 3 || count > 4;
    }

    /**
     * Makes the child count match the data. When the column grouping has changed, every child is
     * dropped and rebuilt. Missing children are appended with params for their index, and surplus
     * children are removed from the end. Reused children keep their old params, which
     * isItemViewSizeSame has judged still valid.
     */
    private void alignViewCountWithData() {
        if (!isItemViewSizeSame()) {
            //只要item数量不对 , 那么两个方向的布局都不对
            removeAllViews();
        }
        int dataListNum = mDataList.size();
        int viewCount = getChildCount();
        int diffCount = dataListNum - viewCount;
        // Equal counts need at most the single-item height updated, and refreshSingleFileHeight
        // acts only when there is exactly one child.
        if (diffCount == 0) {
            refreshSingleFileHeight(viewCount);
            return;
        }
        if (diffCount > 0) {
            for (int i = 0; i < diffCount; i++) {
                View child = createItemView();
                child.setPadding(ITEM_SPACE, ITEM_SPACE, ITEM_SPACE, ITEM_SPACE);
                addView(child, generateResourceParam(viewCount + i));
            }
        } else {
            // Removes from the tail; for example, 5 children and 3 items removes 2 views starting
            // at index 3.
            removeViews(dataListNum, Math.abs(diffCount));
        }
    }

    /**
     * Resets the single-file flag and the column count on every call, so values from a previous
     * list do not carry over; empty data returns right after that reset.
     */
    private void calcGridItemWidth() {
        mIsSingleFile = false;
        mMaxColumnPerRow = MAX_COLUMN_PER_ROW;
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        int dataNum = mDataList.size();
        if (mFixedSize) {
            //不用图片显示1的显示方式
            mItemSquareLength = mContainerWidth / mMaxColumnPerRow;
            mIsSingleFile = false;
        } else {
            boolean isVideoPic = false;//是否是视频图片 或者显示
            if (dataNum == 1) {
                mIsSingleFile = true;
                mItemSquareLength = mContainerWidth;
                M_Resource resource = mDataList.get(0);
                if (ResourceUtils.isImage(resource) || ResourceUtils.isVideo(resource)) {
                    isVideoPic = true;
                }
            } else {
                if (is2ColumnPerRow(dataNum)) {
                    mMaxColumnPerRow = 2;
                    mItemSquareLength = mContainerWidth / 2;
                } else {
                    mItemSquareLength = mContainerWidth / mMaxColumnPerRow;
                }
            }
            // Example with width 900: one image or video gives a cell of 900 by 556 (0.618), while
            // one document gives 900 by 270 (0.3). With several items the value is still computed,
            // but only single-file mode reads it.
            mItemSquareGoldRateLength = (int) (mItemSquareLength * (isVideoPic ? 0.618f : 0.3f));
        }
    }

    /**
     * The argument is the item index, not a row: row = index / columns and column = index %
     * columns. With 3 columns and a 300 cell, index 4 is row 1, column 1, giving left and top
     * margins of 300.
     */
    private LayoutParams generateResourceParam(int rowIndex) {
        //摆放第几行
        int row = rowIndex / mMaxColumnPerRow;
        int column = rowIndex % mMaxColumnPerRow;

        int height = mIsSingleFile ? mItemSquareGoldRateLength : mItemSquareLength;
        LayoutParams param = new LayoutParams(mItemSquareLength, height);
        param.leftMargin = column * mItemSquareLength;
        param.topMargin = row * mItemSquareLength;
        return param;
    }

    /**
     * Children can be reused in fixed mode, when there are none, when the counts match, or when
     * old and new counts fall in the same two-column or three-column group. For example, 5
     * children and 7 items keep their views, but 2 children and 3 items rebuild.
     */
    private boolean isItemViewSizeSame() {
        if (mFixedSize) {
            return true;
        }
        int viewCount = getChildCount();
        if (viewCount == 0) {
            //没有viewCount 尺寸一样
            return true;
        }
        int dataListNum = mDataList.size();
        if (viewCount == dataListNum) {
            return true;
        }
        if (is2ColumnPerRow(viewCount) && is2ColumnPerRow(dataListNum)) {
            return true;
        }

        if (is3ColumnPerRow(viewCount) && is3ColumnPerRow(dataListNum)) {
            return true;
        }

        return false;

    }

    /**
     * Height is the number of rows rounded up, times the cell size. For example, 5 items in 3
     * columns with a 300 cell gives 5/3*300 = 300, plus 300 for the partial row, so 600.
     * Single-file mode uses the shorter height instead. Existing params must be MarginLayoutParams
     * for the cast to hold.
     */
    private void refreshHeight() {
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        int realHeight;
        if (mIsSingleFile) {
            realHeight = mItemSquareGoldRateLength;
        } else {
            realHeight = mDataList.size() / mMaxColumnPerRow * mItemSquareLength;
            if (mDataList.size() % mMaxColumnPerRow > 0) {
                realHeight += mItemSquareLength;
            }
        }
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    realHeight);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = realHeight;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Applies only to one non-fixed child that already has params; when its measured height
     * differs, the shorter height is written into the existing params object.
     */
    private void refreshSingleFileHeight(int viewCount) {
        if (viewCount != 1) {
            return;
        }

        if (mFixedSize) {
            return;
        }

        if (getChildAt(0).getLayoutParams() == null) {
            return;
        }

        if (getChildAt(0).getMeasuredHeight() == mItemSquareGoldRateLength) {
            return;
        }

        getChildAt(0).getLayoutParams().height = mItemSquareGoldRateLength;
    }

    private void refreshUI() {
        calcGridItemWidth();
        refreshHeight();
        alignViewCountWithData();
        resetItemData();
    }

    /**
     * Relies on the child count already matching the list, which alignViewCountWithData sets up
     * just before.
     */
    private void resetItemData() {
        int dataSize = mDataList.size();
        for (int i = 0; i < dataSize; i++) {
            bindItemView(getChildAt(i), mDataList.get(i), i);
        }
    }

    /**
     * A null or empty list hides this view and skips layout. Without a width, the refresh is
     * posted so getWidth is read after layout. The posted task checks mDataList again because a
     * later bindData call may have replaced it.
     */
    public void bindData(List<M_Resource> DataList) {
        mDataList = DataList;
        if (CommonUtil.isEmpty(DataList)) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        if (mContainerWidth <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    mContainerWidth = getWidth();
                    if (CommonUtil.isEmpty(mDataList)) {
                        return;
                    }
                    refreshUI();
                }
            });
        } else {
            refreshUI();
        }
    }

    /**
     * Sets big-icon mode before bindData because the item reads that flag while redrawing; the
     * list size lets a lone image load its full URL.
     */
    protected View bindItemView(View view, M_Resource resource, int index) {
        CircleResourceView crView = (CircleResourceView) view;
        crView.setShowBigIcon(mIsSingleFile);
        crView.bindData(resource, mDataList.size());
        return crView;
    }

    /**
     * Each new item sends its click and long-click events to this layout.
     */
    protected View createItemView() {
        CircleResourceView view = new CircleResourceView(getContext());
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CircleResourceView) {
            if (!mCanShowPreview) {
                return;
            }
            CircleResourceView crView = (CircleResourceView) v;
            M_Resource resource = crView.getResource();
            showPreview(crView, resource);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Applies the pop-menu flag, then previews in one of two ways. Without a resource-to-view map,
     * it starts the preview activity with URL lists and the index of the current URL, falling back
     * to 0 when that URL is not found. With a map, it builds thumbnail info pairing each resource
     * with its view and selects the last index whose URL matches.
     */
    void previewImageList(List<M_Resource> list, M_Resource currentResource, View layout,
                          Map<M_Resource, View> imageViewMap) {

        XLImagePreviewUtil.markDisablePreviewPop(mDisablePopMenu);
        int index = 0;

        if (CommonUtil.isEmpty(imageViewMap)) {
            //没有对应的View时按地址列表预览
            List<String> theList = ResourceSelectUtils.getResUrlList(list);
            List<String> theSmallList = ResourceSelectUtils.getResSmallUrlList(list);

            int idx = theList.indexOf(currentResource.getUrl());
            XLImagePreviewActivity.start(
                    (Activity) UIUtils.getActivityOrContext(layout),
                    layout,
                    theList,
                    theSmallList,
                    idx != -1 ? idx : 0
            );
        } else {
            List<ThumbViewInfo> thumbViewInfos = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                thumbViewInfos.add(XLImagePreviewUtil.getThumbInfo(list.get(i), imageViewMap.get(list.get(i))));
                if (CommonUtil.equals(currentResource.getUrl(), list.get(i).getUrl())) {
                    index = i;
                }
            }
            new XLImagePreviewStart(UIUtils.getActivityOrContext(layout))
                    .setThumbViewInfos(thumbViewInfos)
                    .setCurIndex(index)
                    .go();
        }
    }

    public void setCanShowPreview(boolean canShowPreview) {
        mCanShowPreview = canShowPreview;
    }

    /**
     * Setting a positive width before bindData makes the refresh run at once instead of waiting
     * for a posted measurement.
     */
    public void setContainerWidth(int containerWidth) {
        mContainerWidth = containerWidth;
    }

    public void setDisablePopMenu(boolean disablePopMenu) {
        mDisablePopMenu = disablePopMenu;
    }

    public void setFixedSize(boolean fixedSize) {
        mFixedSize = fixedSize;
    }

    public void setITEM_SPACE(int ITEM_SPACE) {
        this.ITEM_SPACE = ITEM_SPACE;
    }

    public void setPostId(String postId) {
        mPostId = postId;
    }

    /**
     * Previews the whole bound list, not just the clicked item, starting at the clicked resource.
     */
    protected void showImagePreview(View layout, M_Resource resource) {
        previewImageList(mDataList, resource, layout, XLImagePreviewUtil.gneResViewMap(this));
    }

    protected void showPreview(View layout, M_Resource resource) {
        //点击时获取文件类型
        String fileType = XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(resource));

        //"6" 图片
        if ("6".equals(fileType)) {
            showImagePreview(layout, resource);
            return;
        }

        //"4" 视频
        if ("4".equals(fileType)) {
            // Images return early above, but a video calls this hook and then still falls through
            // to the file opener below.
            onVideoPlayClicked();
        }

        //打开文档或视频
        FileOpenHelper.from(layout)
                .parseResource(resource)
                .go();
    }

    /**
     * Empty hook that subclasses can override to react to a video click before FileOpenHelper
     * runs.
     */
    protected void onVideoPlayClicked() {

    }
}
