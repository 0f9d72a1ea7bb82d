/*
 * Shows a list of M_Resource items in a grid of up to three rows of three ResourceView cells that
 * already exist as children of this view. setResources counts file types to choose a display type,
 * and setResourcesWithType takes the type directly. setResourcesWithType always calls UpdateView,
 * and setResources calls it when the list has items. UpdateView runs init once to collect the rows
 * and cells, lets showHide size the view and set which rows and cells are visible for the item
 * count, then gives each item its cell together with the type and cell size. Cell events come back
 * through this class's listener methods: filetype "6" clicks open a preview of all such items, and
 * the other events pass to the outer listener.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.activity.common.ImagePreviewActivity;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;

public class MultiResourceView extends LinearLayout implements
        ResourceView.ResourceViewListener {

    /**
     * Set once init has scanned the children; setListener clears it so the next init scans again.
     */
    protected boolean isInited = false;
    /**
     * Size of one cell in pixels, passed to every ResourceView.setData. showHide overwrites both
     * values unless type is 6, so values from setSize last only for that type.
     */
    protected int width;
    protected int height;

    protected ResourceView.ResourceViewListener listener;
    /**
     * Rows in child order, filled by init. showHide indexes rows 0 to 2 and cells 0 to 8, so the
     * layout needs at least that many for item counts up to 9.
     */
    protected List<LinearLayout> lines = new LinkedList<LinearLayout>();
    /**
     * Cells flattened row by row, so index 3 is the first cell of the second row when each row
     * holds three.
     */
    protected List<ResourceView> resourceViews = new LinkedList<ResourceView>();

    protected List<M_Resource> resources = new LinkedList<M_Resource>();
    /**
     * Display type handed to each cell; setResources derives it, and setResourcesWithType sets it
     * directly.
     */
    protected int type = 0;

    public MultiResourceView(Context context) {
        super(context);
    }

    public MultiResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MultiResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiResourceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Collects rows and cells from the current children, but only on the first call after
     * construction or after setListener. Every direct child must be a LinearLayout and every
     * grandchild a ResourceView, or the casts throw ClassCastException. Each cell is switched to
     * resource display and multi mode and reports back to this view, not to the outer listener.
     */
    protected void init() {
        if (!isInited) {
            // Clearing first keeps a rescan after setListener from adding the same rows and cells
            // twice.
            lines.clear();
            resourceViews.clear();
            for (int i = 0; i < getChildCount(); i++) {
                LinearLayout linearLayout = (LinearLayout) getChildAt(i);
                lines.add(linearLayout);
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    ResourceView resourceView = (ResourceView) linearLayout.getChildAt(j);
                    resourceView.setResourceShow(true).setMulti(true).setListener(this);
                    resourceViews.add(resourceView);
                }
            }
            isInited = true;
        }
    }

    /**
     * Runs init first so the cell lists exist; the stored size is replaced by showHide on the next
     * update unless type is 6.
     */
    public void setSize(int width, int height) {
        init();
        this.width = width;
        this.height = height;
    }

    /**
     * Skips the file-type counting of setResources; a null list hides the view through UpdateView.
     */
    public void setResourcesWithType(List<M_Resource> resources, int type) {
        this.resources = resources;
        this.type = type;
        UpdateView();
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
        // A null or empty list only hides the view: init is not run and the cells are not touched,
        // so they keep their earlier data.
        if (resources == null || resources.size() == 0) {
            this.setVisibility(View.GONE);
        } else {
            // Type starts at 0 and stays 0 when no branch below matches, e.g. one filetype "6"
            // item together with one item of another non-empty filetype.
            this.type = 0;
            int image = 0;
            int video = 0;
            int audio = 0;
            int other = 0;
            // Filetypes "6", "4" and "5" are counted in image, video and audio. Any other
            // non-empty value counts as other, and a null or empty filetype is counted nowhere,
            // though that item still takes a cell.
            for (M_Resource resource : resources) {
                if ("6".equals(resource.getFiletype())) {
                    image++;
                } else if ("4".equals(resource.getFiletype())) {
                    video++;
                } else if ("5".equals(resource.getFiletype())) {
                    audio++;
                } else if (!TextUtils.isEmpty(resource.getFiletype())) {
                    other++;
                }
            }

            // The checks run in order, so a single "6" item matches 7 before the wider test below.
            // For example, three "6" items give type 1, two "6" and one "4" give 2, and two items
            // of other filetypes give 3.
            if (other == 0 && audio == 0 && video == 0 && image == 1) { // 只有一张图片
                this.type = 7;
            } else if (other == 0 && audio == 0 && video == 0 && image > 0) { // 只有图片
                this.type = 1;
            } else if (other == 0 && audio + video + image > 0) { // 只有多媒体文件
                this.type = 2;
            } else if (other > 0 && audio + video + image == 0) { // 只有文档
                this.type = 3;
            }
            UpdateView();
        }
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 so the int cast rounds to the
     * nearest value for positive input; e.g. 290 dp at density 1.5 gives 435.5, which becomes 435.
     */
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sizes the view for num items and sets row and cell visibility. Unused cells in a shown row
     * mostly use INVISIBLE, which keeps their space, while unused rows use GONE. num 0 hides the
     * whole view, and values above 9 fall to default, leaving visibility as the previous call set
     * it.
     */
    protected void showHide(int num) {
        if (this.type != 6) {
            // The cell side is a third of the measured width. Before the first measure that width
            // is 0, so a 290 dp width is assumed instead; e.g. density 2 gives 580 px and cells of
            // 193 px.
            width = this.getMeasuredWidth() / 3;
            if (width == 0) { // 设置控件后第一次进入时，得到的宽度是0，因而手动设置
                width = dip2px(290);
                width = width / 3;
            }
            // Rows needed at three per row, rounded up: 1 to 3 items give 1, 4 to 6 give 2, and 7
            // to 9 give 3. num 0 also gives 1, because -1 / 3 is 0 in Java.
            int l = (num - 1) / 3 + 1;
            height = width;

            // With type 1, one or four items reserve three rows of height even though fewer rows
            // are made visible below.
            if ((num == 4 || num == 1) && this.type == 1) {
                l = 3;
            }

            // Existing params keep their class and only get a new width and height; when there are
            // none, a plain ViewGroup.LayoutParams is created.
            ViewGroup.LayoutParams params = this.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width * 3, height * l);
            } else {
                params.width = width * 3;
                params.height = height * l;
            }
            this.setLayoutParams(params);
        }

        this.setVisibility(View.VISIBLE);
        switch (num) {
            case 0:
                this.setVisibility(View.GONE);
                break;
            case 1:
                // With type 1, a single item removes the unused cells with GONE. Other types keep
                // them INVISIBLE, so they still take space in the row.
                if (this.type == 1) { // 只有图片
                    this.lines.get(1).setVisibility(View.GONE);
                    this.lines.get(2).setVisibility(View.GONE);
                    this.lines.get(0).setVisibility(View.VISIBLE);
                    this.resourceViews.get(0).setVisibility(View.VISIBLE);
                    this.resourceViews.get(1).setVisibility(View.GONE);
                    this.resourceViews.get(2).setVisibility(View.GONE);
                } else {
                    this.lines.get(1).setVisibility(View.GONE);
                    this.lines.get(2).setVisibility(View.GONE);
                    this.lines.get(0).setVisibility(View.VISIBLE);
                    this.resourceViews.get(0).setVisibility(View.VISIBLE);
                    this.resourceViews.get(1).setVisibility(View.INVISIBLE);
                    this.resourceViews.get(2).setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                this.lines.get(1).setVisibility(View.GONE);
                this.lines.get(2).setVisibility(View.GONE);
                this.lines.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(1).setVisibility(View.VISIBLE);
                this.resourceViews.get(2).setVisibility(View.INVISIBLE);
                break;
            case 3:
                this.lines.get(1).setVisibility(View.GONE);
                this.lines.get(2).setVisibility(View.GONE);
                this.lines.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(1).setVisibility(View.VISIBLE);
                this.resourceViews.get(2).setVisibility(View.VISIBLE);
                break;
            case 4:
                // Four type 1 items form a 2 by 2 block in cells 0, 1, 3 and 4, which are the
                // slots UpdateView fills. Other types fill cells 0 to 3 in reading order.
                if (this.type == 1) { // 只有图片
                    this.lines.get(0).setVisibility(View.VISIBLE);
                    this.lines.get(1).setVisibility(View.VISIBLE);
                    this.lines.get(2).setVisibility(View.GONE);
                    this.resourceViews.get(0).setVisibility(View.VISIBLE);
                    this.resourceViews.get(1).setVisibility(View.VISIBLE);
                    this.resourceViews.get(2).setVisibility(View.GONE);
                    this.resourceViews.get(3).setVisibility(View.VISIBLE);
                    this.resourceViews.get(4).setVisibility(View.VISIBLE);
                    this.resourceViews.get(5).setVisibility(View.GONE);
                } else {
                    this.lines.get(0).setVisibility(View.VISIBLE);
                    this.lines.get(1).setVisibility(View.VISIBLE);
                    this.lines.get(2).setVisibility(View.GONE);
                    this.resourceViews.get(0).setVisibility(View.VISIBLE);
                    this.resourceViews.get(1).setVisibility(View.VISIBLE);
                    this.resourceViews.get(2).setVisibility(View.VISIBLE);
                    this.resourceViews.get(3).setVisibility(View.VISIBLE);
                    this.resourceViews.get(4).setVisibility(View.INVISIBLE);
                    this.resourceViews.get(5).setVisibility(View.INVISIBLE);
                }
                break;
            case 5:
                this.lines.get(0).setVisibility(View.VISIBLE);
                this.lines.get(1).setVisibility(View.VISIBLE);
                this.lines.get(2).setVisibility(View.GONE);
                this.resourceViews.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(1).setVisibility(View.VISIBLE);
                this.resourceViews.get(2).setVisibility(View.VISIBLE);
                this.resourceViews.get(3).setVisibility(View.VISIBLE);
                this.resourceViews.get(4).setVisibility(View.VISIBLE);
                this.resourceViews.get(5).setVisibility(View.INVISIBLE);
                break;
            case 6:
                this.lines.get(0).setVisibility(View.VISIBLE);
                this.lines.get(1).setVisibility(View.VISIBLE);
                this.lines.get(2).setVisibility(View.GONE);
                this.resourceViews.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(1).setVisibility(View.VISIBLE);
                this.resourceViews.get(2).setVisibility(View.VISIBLE);
                this.resourceViews.get(3).setVisibility(View.VISIBLE);
                this.resourceViews.get(4).setVisibility(View.VISIBLE);
                this.resourceViews.get(5).setVisibility(View.VISIBLE);
                break;
            case 7:
                this.lines.get(0).setVisibility(View.VISIBLE);
                this.lines.get(1).setVisibility(View.VISIBLE);
                this.lines.get(2).setVisibility(View.VISIBLE);
                this.resourceViews.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(1).setVisibility(View.VISIBLE);
                this.resourceViews.get(2).setVisibility(View.VISIBLE);
                this.resourceViews.get(3).setVisibility(View.VISIBLE);
                this.resourceViews.get(4).setVisibility(View.VISIBLE);
                this.resourceViews.get(5).setVisibility(View.VISIBLE);
                this.resourceViews.get(6).setVisibility(View.VISIBLE);
                this.resourceViews.get(7).setVisibility(View.INVISIBLE);
                this.resourceViews.get(8).setVisibility(View.INVISIBLE);
                break;
            case 8:
                this.lines.get(0).setVisibility(View.VISIBLE);
                this.lines.get(1).setVisibility(View.VISIBLE);
                this.lines.get(2).setVisibility(View.VISIBLE);
                this.resourceViews.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(1).setVisibility(View.VISIBLE);
                this.resourceViews.get(2).setVisibility(View.VISIBLE);
                this.resourceViews.get(3).setVisibility(View.VISIBLE);
                this.resourceViews.get(4).setVisibility(View.VISIBLE);
                this.resourceViews.get(5).setVisibility(View.VISIBLE);
                this.resourceViews.get(6).setVisibility(View.VISIBLE);
                this.resourceViews.get(7).setVisibility(View.VISIBLE);
                this.resourceViews.get(8).setVisibility(View.INVISIBLE);
                break;
            case 9:
                this.lines.get(0).setVisibility(View.VISIBLE);
                this.lines.get(1).setVisibility(View.VISIBLE);
                this.lines.get(2).setVisibility(View.VISIBLE);
                this.resourceViews.get(0).setVisibility(View.VISIBLE);
                this.resourceViews.get(1).setVisibility(View.VISIBLE);
                this.resourceViews.get(2).setVisibility(View.VISIBLE);
                this.resourceViews.get(3).setVisibility(View.VISIBLE);
                this.resourceViews.get(4).setVisibility(View.VISIBLE);
                this.resourceViews.get(5).setVisibility(View.VISIBLE);
                this.resourceViews.get(6).setVisibility(View.VISIBLE);
                this.resourceViews.get(7).setVisibility(View.VISIBLE);
                this.resourceViews.get(8).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs init, then showHide, then fills the cells. The order matters: showHide reads lines and
     * resourceViews, which init builds, and setData needs the width and height that showHide
     * computes.
     */
    protected void UpdateView() { // 每次数据变化后刷新视图
        init();
        if (this.resources == null) {
            this.setVisibility(View.GONE);
        } else { // 设置资源
            this.showHide(resources.size());
            // Four type 1 items skip cells 2 and 5, so they land in the 2 by 2 block that showHide
            // made visible.
            if (resources.size() == 4 && type == 1) { // 只有图片且有4张
                resourceViews.get(0).setData(resources.get(0), type, width, height);
                resourceViews.get(1).setData(resources.get(1), type, width, height);
                resourceViews.get(3).setData(resources.get(2), type, width, height);
                resourceViews.get(4).setData(resources.get(3), type, width, height);
            } else {
                // Bounded by both sizes, so items past the last cell are not shown, and cells past
                // the item count keep whatever data they had.
                for (int i = 0; i < resources.size() && i < resourceViews.size(); i++) {
                    resourceViews.get(i).setData(resources.get(i), type, width, height);
                }
            }
        }
    }

    /**
     * Only the outer listener changes; the cells keep reporting to this view, which forwards their
     * events to it.
     */
    public void setListener(ResourceView.ResourceViewListener listener) {
        this.listener = listener;
        isInited = false; // 为所有子控件更新监听
    }

    /**
     * Forwarded unchanged; without an outer listener the event is dropped.
     */
    @Override
    public void onDelete(ResourceView resourceView) {
        if (listener != null) {
            listener.onDelete(resourceView);
        }
    }

    /**
     * A filetype "6" cell opens ImagePreviewActivity with every filetype "6" item of resources in
     * list order, starting at the clicked one. Other cells go to the outer listener, if one is
     * set.
     */
    @Override
    public void onClick(ResourceView resourceView) {
        if ("6".equals(resourceView.getResource().getFiletype())) {
            ArrayList<ResourceHelper> resourceHelpers = new ArrayList<ResourceHelper>();
            int position = 0;
            for (M_Resource resource2 : resources) {
                if ("6".equals(resource2.getFiletype())) {
                    // Items are matched by identity, so position is the clicked item's index among
                    // filetype "6" items only. For example, resources a("4"), b("6"), c("6") and a
                    // click on c give helpers b, c and position 1. If nothing matches, position
                    // stays 0.
                    if (resource2 == resourceView.getResource()) {
                        position = resourceHelpers.size();
                    }
                    ResourceHelper resourceHelper = new ResourceHelper();
                    resourceHelper.setResource(resource2);
                    resourceHelpers.add(resourceHelper);
                }
            }
            ImagePreviewActivity.show(getContext(), resourceHelpers, position, false);
        } else if (listener != null) {
            listener.onClick(resourceView);
        }
    }

    /**
     * Forwarded unchanged when an outer listener is set.
     */
    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {
        if (listener != null) {
            listener.onCheckedChanged(resourceView, isChecked);
        }
    }
}
