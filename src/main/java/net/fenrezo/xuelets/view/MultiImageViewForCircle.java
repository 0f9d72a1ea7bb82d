/*
 * Shows a list of image resources either as one large square or as a grid of up to three
 * thumbnails per row, built as nested LinearLayouts. setList stores the list, sizes thumbnails
 * from the screen width and rebuilds every child, so nothing appears until it is called. Each
 * image carries its list position as a tag, and a tap opens the preview activity over the whole
 * list starting at that position. The click handler reads the current list, so a later setList
 * also changes what earlier taps would open.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.activity.common.ImagePreviewActivity;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;

public class MultiImageViewForCircle extends LinearLayout {

    private LayoutParams onePicPara;

    private LayoutParams morePara;

    private LayoutParams rowPara;

    /**
     * All pixel sizes start at 0 and are only filled by initVariable and setList.
     */
    private int pxOneWidth = 0;

    private int pxOneHeight = 0;

    private int pxMoreWandH = 0; // 多张图片的宽高


    private int pxImagePadding = 0;

    private static final int MAX_PER_ROW_COUNT = 3;// 每行显示最大数


    // Opens the image preview at the tapped position
    private View.OnClickListener ImageViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every image built by initView has an Integer tag, its index in m_resources, so this
            // cast matches both layouts.
            int index = (Integer) v.getTag();

            ArrayList<ResourceHelper> list = new ArrayList<>();
            // The whole list is wrapped, not just the tapped image, so the preview can page
            // through all images from index.
            for (int i = 0; i < m_resources.size(); i++) {
                ResourceHelper temp = new ResourceHelper();
                temp.setResource(m_resources.get(i));
                list.add(temp);
            }

            ImagePreviewActivity.show(getContext(),list,index,false);

        }
    };
    List<M_Resource> m_resources;

    public MultiImageViewForCircle(Context context) {
        this(context, null);
    }

    public MultiImageViewForCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MultiImageViewForCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiImageViewForCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initVariable() {

        this.pxOneWidth = DisplayUtil.dip2px(180);
        this.pxOneHeight = DisplayUtil.dip2px(180);
        this.pxImagePadding = DisplayUtil.dip2px(12);
        this.onePicPara = new LayoutParams(pxOneWidth, pxOneHeight);
        this.morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara.setMargins(0, 0, pxImagePadding, 0);// 设置右间距
        this.rowPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowPara.setMargins(0, 0, 0, 0);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        LinearLayout rowLayout;
        initVariable();
        invalidate();
        // With a null or empty list the view is left without children, since removeAllViews
        // already ran above.
        if (m_resources == null || m_resources.size() == 0) {
            Log.e("", "resource.getSmallurl()---->return");
            return;
        }

        // A single image gets a fixed 180 dp square instead of a grid cell.
        if (m_resources.size() == 1) {

            for (M_Resource s : m_resources) {
                ImageView imageView = new ImageView(getContext());
                imageView.setId(s.hashCode());
                Log.e("", "resource.getSmallurl()---->" + s.getSmallurl());
                imageView.setLayoutParams(onePicPara);
                imageView.setMaxWidth(pxMoreWandH);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setTag(0);
                imageView.setOnClickListener(ImageViewOnClickListener);
                addView(imageView);
                ImageLoadManager.getInstance(getContext()).loadImage(imageView, s.getSmallurl());
            }

            return;
        }
        int allCount = m_resources.size();

        // Rounds up to whole rows; 7 images give 7 / 3 = 2 plus 1 for the remainder, so 3 rows.
        int row = allCount / MAX_PER_ROW_COUNT + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
        for (int rowCursor = 0; rowCursor < row; rowCursor++) {
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowPara);
            // Only the first two rows get a top gap; the third and later rows sit directly under
            // the row above.
            if (rowCursor < 2) {
                rowLayout.setPadding(0, pxImagePadding, 0, 0);
            }
            // The last row holds the remainder, or a full row when the count divides evenly; 7
            // images leave 1 in the last row, 6 leave 3.
            int columnCount = allCount % MAX_PER_ROW_COUNT == 0 ? MAX_PER_ROW_COUNT
                    : allCount % MAX_PER_ROW_COUNT;
            columnCount = rowCursor != row - 1 ? MAX_PER_ROW_COUNT : columnCount;
            int rowOffset = rowCursor * MAX_PER_ROW_COUNT;
            addView(rowLayout);
            int columnCursor = 0;
            while (columnCursor < columnCount) {
                final int position = columnCursor + rowOffset;
                Log.e("", "position---->+" + position);
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LayoutParams(pxMoreWandH, pxMoreWandH));
                // These are raw pixels, not dp, so the inner spacing varies with screen density.
                imageView.setPadding(5, 5, 5, 5);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setAdjustViewBounds(true);
                imageView.setMaxHeight(pxMoreWandH);
                imageView.setMaxWidth(pxMoreWandH);
                // The position tag is what the click handler uses as the starting index of the
                // preview.
                imageView.setTag(position);
                imageView.setOnClickListener(ImageViewOnClickListener);
                rowLayout.addView(imageView);
                String resource = m_resources.get(columnCursor + rowOffset).getSmallurl();

                Log.e("", "resource.getSmallurl()---->" + resource);
                ImageLoadManager.getInstance(getContext()).loadImage(imageView, resource);
                columnCursor++;
            }

        }

    }

    /**
     * Must be called to show anything, since the constructors build no children.
     */
    public void setList(List<M_Resource> lists, int itemWidth) {
        removeAllViews();
        initVariable();
        this.m_resources = lists;
        // For example, a 1080 px wide screen gives 1080 / 3.5 = 308.57, cut to 308 px. initView
        // runs initVariable again after this, so layout params built from the size use the new
        // value.
        this.pxMoreWandH = (int) (DisplayUtil.getScreenWidth() / 3.5);// 计算每个条目的宽高
        initView();
    }


}
