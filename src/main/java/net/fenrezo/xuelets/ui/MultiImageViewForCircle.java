/*
 * Lays out the images of a list of resources as thumbnails and opens a full preview when one is
 * tapped. setList clears the view, sets the square thumbnail size from the screen width and
 * rebuilds the children in initView. A single resource gets one larger fixed-size image, while
 * several are placed in horizontal rows of up to three inside this vertical layout. Each image
 * carries its list position as a tag, which the shared click listener uses to open
 * ImagePreviewActivity on the whole list at that position.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.activity.common.ImagePreviewActivity;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.utils.UIUtils;

public class MultiImageViewForCircle extends LinearLayout {
    private static final int MAX_PER_ROW_COUNT = 3;
    private Context context;
    private LinearLayout.LayoutParams onePicPara;
    private LinearLayout.LayoutParams morePara;
    private LinearLayout.LayoutParams rowPara;

    private List<M_Resource> m_resources;
    private int pxOneWidth = UIUtils.dip2px(180);
    private int pxOneHeight = UIUtils.dip2px(180);
    /**
     * Side of each multi-image thumbnail; stays 0 until setList computes it.
     */
    private int pxMoreWandH = 0;
    private int pxImagePadding = UIUtils.dip2px(15);

    public MultiImageViewForCircle(Context context) {
        super(context);
        this.context = context;
    }

    public MultiImageViewForCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setList(List<M_Resource> m_resources, int width) {
        this.removeAllViews();
        initVariable();
        this.m_resources = m_resources;
        // Each side is the screen width divided by 3.5, truncated: a 1080-pixel screen gives 308.
        this.pxMoreWandH = (int) (DisplayUtil.getScreenWidth() / 3.5);//计算每张图片的宽高
        initView();
    }

    private void initVariable() {
        onePicPara = new LinearLayout.LayoutParams(pxOneWidth, pxOneHeight);
        morePara = new LinearLayout.LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara.setMargins(0, 0, pxImagePadding, 0);
        rowPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowPara.setMargins(0, 0, 0, 0);
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        this.removeAllViews();
        // Called again because setList ran initVariable before pxMoreWandH was set; this call
        // builds the size parameters with the current value.
        initVariable();
        this.invalidate();
        // A null or empty list leaves the view with no children.
        if (m_resources == null || m_resources.size() == 0) {
            Log.e("", "resource.getSmallurl()---->return");
            return;
        }
        if (m_resources.size() == 1) {
            for (final M_Resource m_resource : m_resources) {
                ImageView imageView = new ImageView(getContext());
                imageView.setId(m_resource.hashCode());
                Log.e("", "resource.getSmallurl()---->" + m_resource.getSmallurl());

                // The single image takes the fixed 180dp square and is capped at the
                // multi-thumbnail width.
                imageView.setLayoutParams(onePicPara);
                imageView.setMaxWidth(pxMoreWandH);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final int position = 0;
                imageView.setTag(position);
                imageView.setOnClickListener(ImageViewOnClickListener);
                addView(imageView);
                ImageLoadManager.getInstance(context).loadImage(imageView, m_resource.getSmallurl());
            }
        } else {
            int allCount = m_resources.size();
            // Rounds up to whole rows: 7 resources give 7/3 = 2 plus 1 for the remainder, so 3
            // rows.
            int rowCount = allCount / MAX_PER_ROW_COUNT + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);//计算行数
            int columnCount;//每一行的列数
            int rowOffset;//位置偏移
            int position;//位置
            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                // Only the first two rows get top padding; a third row sits directly under the
                // second.
                if (rowCursor < 2) {
                    rowLayout.setPadding(0, pxImagePadding, 0, 0);//前两行顶部留出间距
                }
                // Only the last row keeps the remainder, because earlier rows are reset to three
                // just below: 7 resources fill rows of 3, 3 and 1, and 6 fill rows of 3 and 3.
                if (allCount % MAX_PER_ROW_COUNT == 0) {
                    columnCount = MAX_PER_ROW_COUNT;
                }else {
                    columnCount = allCount % MAX_PER_ROW_COUNT;
                }
                if (rowCursor != rowCount - 1){
                    columnCount = MAX_PER_ROW_COUNT;
                }
                addView(rowLayout);
                rowOffset = rowCursor * MAX_PER_ROW_COUNT;
                for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                    // Positions run row by row, so with 7 resources the third row starts at offset
                    // 6 and holds only resource 6.
                    position = columnCursor + rowOffset;
                    Log.e("", "position---->+" + position);

                    ImageView imageView = new ImageView(getContext());

                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(pxMoreWandH, pxMoreWandH);//必须是LinearLayout.LayoutParams
                    imageView.setLayoutParams(linearParams);

                    // This padding is in raw pixels, not dp.
                    imageView.setPadding(5, 5, 5, 5);//设置内边距
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//保持图片的纵横比
                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight(pxMoreWandH);
                    imageView.setMaxWidth(pxMoreWandH);

                    imageView.setTag(position);
                    imageView.setOnClickListener(ImageViewOnClickListener);

                    rowLayout.addView(imageView);

                    String url = m_resources.get(position).getSmallurl();
                    Log.e("", "resource.getSmallurl()---->"+ url);
                    ImageLoadManager.getInstance(context).loadImage(imageView, url);
                }
            }
        }
    }

    private OnClickListener ImageViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {


            // The tag is the Integer set when the image was built, so every view using this
            // listener must carry one.
            int position = (Integer) view.getTag();
            // Every resource is wrapped, not only the tapped one, so the preview can page through
            // the whole list starting at the tapped position.
            ArrayList<ResourceHelper> resourceHelpers = new ArrayList<>();
            for (int i = 0; i < m_resources.size(); i++) {
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(m_resources.get(i));
                resourceHelpers.add(helper);
            }
            ImagePreviewActivity.show(UIUtils.getContext(),resourceHelpers,position,false);

        }
    };


}
