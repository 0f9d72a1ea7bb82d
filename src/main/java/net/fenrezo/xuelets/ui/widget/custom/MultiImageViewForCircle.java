/*
 * Lays out a list of image resources as thumbnails: a single image gets one 180 dp square, while
 * two or more go into rows of up to three squares sized from the screen width. setList clears the
 * children, stores the list and rebuilds everything. Each image carries its list index as a tag,
 * and a tap opens the preview screen at that index, with full and small URL lists taken from the
 * same list.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.R;

/**
 * 图片显示控件
 */

public class MultiImageViewForCircle extends LinearLayout {
    /**
     * Images per row, and also the stride that turns a row number into a list offset.
     */
    private static final int MAX_PER_ROW_COUNT = 3;// 每行显示图片的个数
    /**
     * List read by both the thumbnails and the preview; the click listener uses it as it stands at
     * tap time.
     */
    private List<M_Resource> m_resources;

    private LayoutParams onePicPara;

    private LayoutParams rowPara;
    private LayoutParams morePara;
    private int pxOneWidth = 0;
    private int pxOneHeight = 0;
    /**
     * Side of each multi-image square, set in setList from the screen width.
     */
    private int pxMoreWandH = 0; // 多张图的宽和高
    private int pxImagePadding = 0;

    public MultiImageViewForCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiImageViewForCircle(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public MultiImageViewForCircle(Context context) {
        this(context, null);
    }

    public MultiImageViewForCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setList(List<M_Resource> m_resources, int canEditCount) {
        removeAllViews();
        initVariable();
        this.m_resources = m_resources;

        // Must be set before initView, which sizes every multi-image square from it; a screen 1080
        // px wide gives 1080 / 3.5, truncated to 308.
        pxMoreWandH = (int) (DisplayUtil.getScreenWidth() / 3.5);
        initView();
    }

    /**
     * Fixed dp sizes converted to pixels; morePara takes pxMoreWandH as it stands at the time of
     * the call.
     */
    private void initVariable() {
        pxOneWidth = DisplayUtil.dip2px(180);
        pxOneHeight = DisplayUtil.dip2px(180);
        pxImagePadding = DisplayUtil.dip2px(12);

        onePicPara = new LayoutParams(pxOneWidth, pxOneHeight);
        morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara.setMargins(0, 0, pxImagePadding, 0);
        rowPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowPara.setMargins(0, 0, 0, 0);
    }

    private void initView() {// 初始化布局
        setOrientation(LinearLayout.VERTICAL);
        // Children are cleared again so a rebuild never stacks old rows under new ones.
        this.removeAllViews();
        initVariable();
        invalidate();
        // A null or empty list leaves the view with no children and only logs.
        if (m_resources == null || m_resources.size() == 0) {
            Log.e("", "resource.getSmallUrl()---->return");
        } else if (m_resources.size() == 1) {// 一张图片的时候的布局
            for (M_Resource resource : m_resources) {
                ImageView imageView = new ImageView(getContext());
                imageView.setId(resource.hashCode());
                Log.e("", "resource.getSmallUrl()---->" + resource.getSmallUrl());
                imageView.setLayoutParams(onePicPara);
                imageView.setMaxWidth(pxMoreWandH);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A single image is always index 0 for the preview.
                imageView.setTag(R.id.xl_normal_id, 0);
                imageView.setOnClickListener(ImageViewOnClickListener);
                addView(imageView);
                ImageManager.bindImage(imageView, resource.getSmallUrl());
            }
        } else {
            // 多张图的时候
            int allCount = m_resources.size();// 图片总数
            int perRowCount = MAX_PER_ROW_COUNT;// 每行个数
            // Ceiling division: 7 images give 7 / 3 = 2 plus 1 for the remainder, so 3 rows; 6
            // images give exactly 2.
            int rowCount = allCount / perRowCount + (allCount % perRowCount > 0 ? 1 : 0);// 行数

            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {// 行循环
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                // Rows 0 and 1 get top padding; from the third row on, each row sits directly
                // under the one before.
                if (rowCursor < 2) {// 前两行设置间隔
                    rowLayout.setPadding(0, pxImagePadding, 0, 0);
                }
                // The last row holds the remainder, or a full three when the count divides evenly,
                // and earlier rows are full; 7 images give rows of 3, 3 and 1.
                int columnCount = allCount % perRowCount == 0 ? perRowCount : allCount % perRowCount;// 每行列数
                if (rowCursor != rowCount - 1) {// 不是最后一行
                    columnCount = perRowCount;
                }
                addView(rowLayout);
                // Row offset plus column gives the list index: row 2, column 0 of a 7-image list
                // is index 6.
                int rowOffset = rowCursor * MAX_PER_ROW_COUNT;// 行偏移
                for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {// 列循环
                    int cursor = (columnCursor + rowOffset);

                    Log.e("", "position---->+" + cursor);
                    ImageView imageView = new ImageView(getContext());
                    // Each square gets fresh params of pxMoreWandH by pxMoreWandH and a fixed 5 px
                    // inner padding.
                    imageView.setLayoutParams(new LayoutParams(pxMoreWandH, pxMoreWandH));
                    imageView.setPadding(5, 5, 5, 5);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight(pxMoreWandH);
                    imageView.setMaxWidth(pxMoreWandH);
                    // The tag holds the list index that the click listener passes to the preview.
                    imageView.setTag(R.id.xl_normal_id, cursor);
                    imageView.setOnClickListener(ImageViewOnClickListener);
                    rowLayout.addView(imageView);

                    String smallurl = m_resources.get(cursor).getSmallUrl();
                    Log.d("", "resource.getSmallUrl()---->" + smallurl);
                    ImageManager.bindImage(imageView, smallurl);
                }
            }
        }
    }

    private OnClickListener ImageViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Index comes from the tag set at build time; both layout paths set it, so the cast
            // always finds an Integer.
            int index = (int) v.getTag(R.id.xl_normal_id);
            List<String> list = ResourceSelectUtils.getResUrlList(m_resources);
            List<String> listSmall = ResourceSelectUtils.getResSmallUrlList(m_resources);
            // The context must be an Activity, as the cast requires; the tapped view is passed
            // along with both URL lists and the index.
            XLImagePreviewActivity.start((Activity) getContext(), v, list, listSmall, index);
        }
    };
}
