/*
 * Shows a list of M_Resource items in a grid of ResourceView cells. The cells are inflated from
 * one of two layouts and held both as rows in lines and as a flat row-major list in resourceViews.
 * setResources picks a display type from the resources' file types, while setResourcesWithType
 * takes the type directly. Both store the list and call updateView, which sizes the view and hides
 * spare cells in showHide, then hands each resource to a cell through setData. Each cell reports
 * back through this view: a click on a file type "6" resource opens ImagePreviewActivity over all
 * such resources, and other events go to the outer listener.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.ImagePreviewActivity;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;

public class MultiResourceView extends LinearLayout implements ResourceView.ResourceViewListener {

    /**
     * Set once init has collected the rows and cells, so the traversal in init runs only while it
     * is false.
     */
    private boolean isInited = false;
    /**
     * Row layouts in inflation order; showHide indexes rows 0 to 2, so the inflated layout needs
     * at least three rows.
     */
    private List<LinearLayout> lines = new LinkedList<>();
    /**
     * Cells of all rows in row-major order; showHide reaches index 8, so it relies on at least
     * nine cells.
     */
    private List<ResourceView> resourceViews = new LinkedList<>();
    /**
     * Cell width and height in pixels, recomputed by showHide unless type is 6, and passed to
     * every filled cell's setData.
     */
    private int width;
    private int height;
    /**
     * Current resources; may be null after setResources or setResourcesWithType, in which case
     * updateView hides the whole view.
     */
    private List<M_Resource> resources = new LinkedList<>();
    private ResourceView.ResourceViewListener listener;
    /**
     * Display type, chosen by setResources or passed to setResourcesWithType;
     * type 6 keeps the current size, type 1 uses a 2x2 layout for four resources.
     */
    private int type = 0;

    public MultiResourceView(Context context) {
        this(context, null);
    }

    public MultiResourceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MultiResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiResourceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reads the first attribute of the MultiResourceView styleable, defaulting to 0, and recycles
     * the TypedArray at once. A value of 0 inflates view_multi_resource_show and any other value
     * inflates view_multi_resource_show_cw. It then treats the first child as a column of rows and
     * each row's children as ResourceViews, so a child of another type throws ClassCastException.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiResourceView);
        int styleIndex = 0;
        if (typedArray != null) {
            styleIndex = typedArray.getInt(0, 0);
        }
        if (typedArray != null) {
            typedArray.recycle();
        }
        if (styleIndex == 0) {
            View.inflate(getContext(), R.layout.view_multi_resource_show, this);
        } else {
            View.inflate(getContext(), R.layout.view_multi_resource_show_cw, this);
        }
        if (! isInited) {
            lines.clear();
            resourceViews.clear();
            LinearLayout parent = (LinearLayout) getChildAt(0);
            for (int i = 0; i < parent.getChildCount(); i ++) {
                LinearLayout line = (LinearLayout) parent.getChildAt(i);
                lines.add(line);
                for (int j = 0; j < line.getChildCount(); j ++) {
                    ResourceView resourceView = (ResourceView) line.getChildAt(j);
                    // Registering this view as each cell's listener routes every cell event
                    // through onCheckedChanged, onClick and onDelete here.
                    resourceView.setResourceShow(true)
                            .setMulti(true)
                            .setListener(this);
                    resourceViews.add(resourceView);
                }
            }
            isInited = true;
        }
    }

    /**
     * Sizes the view for count resources and sets which rows and cells are visible. Unless type is
     * 6, the cell side is one third of the measured width, or one third of 290dp when the view is
     * not measured yet. The row count is the integer ceiling of count / 3, forced to 3 for one or
     * four resources with type 1. Example: unmeasured, density 2, four resources, type 1 gives
     * dip2px(290) = 580, width 193, lineCount 3 and a 579 x 579 pixel layout. Counts above 9 size
     * the view but leave cell visibility as it was.
     */
    private void showHide(int count) {
        if (type != 6) {
            width = getMeasuredWidth() / 3;
            if (width == 0) {
                width = dip2px(290);
                width = width / 3;
            }
            int lineCount = (count - 1) / 3 + 1;
            height = width;
            if ((count == 4 || count == 1) && type == 1) {
                lineCount = 3;
            }
            // The existing params object is changed in place, so only its width and height differ
            // afterwards.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width * 3, lineCount * height);
            } else {
                layoutParams.width = width * 3;
                layoutParams.height = lineCount * height;
            }
            setLayoutParams(layoutParams);
        }
        setVisibility(VISIBLE);
        // Below, INVISIBLE keeps an empty cell's place in its row while GONE removes it; only type
        // 1 uses GONE for spare cells, in the one-item and four-item cases.
        switch (count) {
            case 0: {
                setVisibility(GONE);
                break;
            }
            case 1: {
                if (type == 1) {
                    lines.get(1).setVisibility(GONE);
                    lines.get(2).setVisibility(GONE);
                    lines.get(0).setVisibility(VISIBLE);
                    resourceViews.get(0).setVisibility(VISIBLE);
                    resourceViews.get(1).setVisibility(GONE);
                    resourceViews.get(2).setVisibility(GONE);
                } else {
                    lines.get(1).setVisibility(GONE);
                    lines.get(2).setVisibility(GONE);
                    lines.get(0).setVisibility(VISIBLE);
                    resourceViews.get(0).setVisibility(VISIBLE);
                    resourceViews.get(1).setVisibility(INVISIBLE);
                    resourceViews.get(2).setVisibility(INVISIBLE);
                }
                break;
            }
            case 2: {
                lines.get(1).setVisibility(GONE);
                lines.get(2).setVisibility(GONE);
                lines.get(0).setVisibility(VISIBLE);
                resourceViews.get(0).setVisibility(VISIBLE);
                resourceViews.get(1).setVisibility(VISIBLE);
                resourceViews.get(2).setVisibility(INVISIBLE);
                break;
            }
            case 3: {
                lines.get(1).setVisibility(GONE);
                lines.get(2).setVisibility(GONE);
                lines.get(0).setVisibility(VISIBLE);
                resourceViews.get(0).setVisibility(VISIBLE);
                resourceViews.get(1).setVisibility(VISIBLE);
                resourceViews.get(2).setVisibility(VISIBLE);
                break;
            }
            // Type 1 lays out four resources as 2x2 by hiding the third cell of each of the first
            // two rows; updateView matches this by filling cells 0, 1, 3 and 4.
            case 4: {
                if (type == 1) {
                    lines.get(0).setVisibility(VISIBLE);
                    lines.get(1).setVisibility(VISIBLE);
                    lines.get(2).setVisibility(GONE);

                    resourceViews.get(0).setVisibility(VISIBLE);
                    resourceViews.get(1).setVisibility(VISIBLE);
                    resourceViews.get(2).setVisibility(GONE);
                    resourceViews.get(3).setVisibility(VISIBLE);
                    resourceViews.get(4).setVisibility(VISIBLE);
                    resourceViews.get(5).setVisibility(GONE);
                } else {
                    lines.get(0).setVisibility(VISIBLE);
                    lines.get(1).setVisibility(VISIBLE);
                    lines.get(2).setVisibility(GONE);
                    resourceViews.get(0).setVisibility(VISIBLE);
                    resourceViews.get(1).setVisibility(VISIBLE);
                    resourceViews.get(2).setVisibility(VISIBLE);
                    resourceViews.get(3).setVisibility(VISIBLE);
                    resourceViews.get(4).setVisibility(INVISIBLE);
                    resourceViews.get(5).setVisibility(INVISIBLE);
                }
                break;
            }
            case 5: {
                lines.get(0).setVisibility(VISIBLE);
                lines.get(1).setVisibility(VISIBLE);
                lines.get(2).setVisibility(GONE);
                resourceViews.get(0).setVisibility(VISIBLE);
                resourceViews.get(1).setVisibility(VISIBLE);
                resourceViews.get(2).setVisibility(VISIBLE);
                resourceViews.get(3).setVisibility(VISIBLE);
                resourceViews.get(4).setVisibility(VISIBLE);
                resourceViews.get(5).setVisibility(INVISIBLE);
                break;
            }
            case 6: {
                lines.get(0).setVisibility(VISIBLE);
                lines.get(1).setVisibility(VISIBLE);
                lines.get(2).setVisibility(GONE);
                resourceViews.get(0).setVisibility(VISIBLE);
                resourceViews.get(1).setVisibility(VISIBLE);
                resourceViews.get(2).setVisibility(VISIBLE);
                resourceViews.get(3).setVisibility(VISIBLE);
                resourceViews.get(4).setVisibility(VISIBLE);
                resourceViews.get(5).setVisibility(VISIBLE);
                break;
            }
            case 7: {
                lines.get(0).setVisibility(VISIBLE);
                lines.get(1).setVisibility(VISIBLE);
                lines.get(2).setVisibility(VISIBLE);
                resourceViews.get(0).setVisibility(VISIBLE);
                resourceViews.get(1).setVisibility(VISIBLE);
                resourceViews.get(2).setVisibility(VISIBLE);
                resourceViews.get(3).setVisibility(VISIBLE);
                resourceViews.get(4).setVisibility(VISIBLE);
                resourceViews.get(5).setVisibility(VISIBLE);
                resourceViews.get(6).setVisibility(VISIBLE);
                resourceViews.get(7).setVisibility(INVISIBLE);
                resourceViews.get(8).setVisibility(INVISIBLE);
                break;
            }
            case 8: {
                lines.get(0).setVisibility(VISIBLE);
                lines.get(1).setVisibility(VISIBLE);
                lines.get(2).setVisibility(VISIBLE);
                resourceViews.get(0).setVisibility(VISIBLE);
                resourceViews.get(1).setVisibility(VISIBLE);
                resourceViews.get(2).setVisibility(VISIBLE);
                resourceViews.get(3).setVisibility(VISIBLE);
                resourceViews.get(4).setVisibility(VISIBLE);
                resourceViews.get(5).setVisibility(VISIBLE);
                resourceViews.get(6).setVisibility(VISIBLE);
                resourceViews.get(7).setVisibility(VISIBLE);
                resourceViews.get(8).setVisibility(INVISIBLE);
                break;
            }
            case 9: {
                lines.get(0).setVisibility(VISIBLE);
                lines.get(1).setVisibility(VISIBLE);
                lines.get(2).setVisibility(VISIBLE);
                resourceViews.get(0).setVisibility(VISIBLE);
                resourceViews.get(1).setVisibility(VISIBLE);
                resourceViews.get(2).setVisibility(VISIBLE);
                resourceViews.get(3).setVisibility(VISIBLE);
                resourceViews.get(4).setVisibility(VISIBLE);
                resourceViews.get(5).setVisibility(VISIBLE);
                resourceViews.get(6).setVisibility(VISIBLE);
                resourceViews.get(7).setVisibility(VISIBLE);
                resourceViews.get(8).setVisibility(VISIBLE);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Hides the view for a null list; otherwise sizes it through showHide and passes each
     * resource, with the type and cell size, to a cell. The four-item type 1 case skips cells 2
     * and 5 to match the 2x2 layout. In every other case resource i goes to cell i, stopping when
     * either list ends, so resources beyond the last cell are not shown.
     */
    private void updateView() {
        if (resources == null) {
            setVisibility(GONE);
            return;
        }
        showHide(resources.size());
        if (resources.size() == 4 && type == 1) {
            resourceViews.get(0).setData(resources.get(0), type, width, height);
            resourceViews.get(1).setData(resources.get(1), type, width, height);
            resourceViews.get(3).setData(resources.get(2), type, width, height);
            resourceViews.get(4).setData(resources.get(3), type, width, height);
        } else {
            for (int i = 0; i < resources.size() && i < resourceViews.size(); i ++) {
                resourceViews.get(i).setData(resources.get(i), type, width, height);
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 290dp at density
     * 1.5 gives 435.5, which truncates to 435.
     */
    public int dip2px(float dpValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public void onCheckedChanged(ResourceView view, boolean isChecked) {
        if (listener != null) {
            listener.onCheckedChanged(view, isChecked);
        }
    }

    /**
     * For a cell whose resource has file type "6", collects every file type "6" resource in list
     * order and opens ImagePreviewActivity at the clicked one. Other clicks go to the outer
     * listener. Example: file types "6", "3", "6" with the third one clicked give a list of two
     * and curPosition 1.
     */
    public void onClick(final ResourceView view) {
        if ("6".equals(view.getResource().getFiletype())) {
            ArrayList<ResourceHelper> imageList = new ArrayList<>();
            int curPosition = 0;
            for (M_Resource resource : resources) {
                if ("6".equals(resource.getFiletype())) {
                    // Compared by reference, so the clicked cell's resource must be the same
                    // object as the list entry, not an equal copy.
                    if (resource == view.getResource()) {
                        curPosition = imageList.size();
                    }
                    ResourceHelper helper = new ResourceHelper();
                    helper.setResource(resource);
                    imageList.add(helper);
                }
            }
            ImagePreviewActivity.show(getContext(), imageList, curPosition, false);
        } else {
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }

    public void onDelete(ResourceView view) {
        if (listener != null) {
            listener.onDelete(view);
        }
    }

    public void setListener(ResourceView.ResourceViewListener listener) {
        this.listener = listener;
        isInited = false;
    }

    /**
     * Picks the display type from the file types of the resources, then shows them.
     */
    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
        if (resources == null || resources.size() == 0) {
            setVisibility(GONE);
            return;
        }
        // Counters per file type: "6", "4", "5", and type0 for any other non-empty type; resources
        // with a null or empty file type are not counted.
        type = 0;
        int type0 = 0;
        int type555 = 0;
        int type4 = 0;
        int type6 = 0;
        for (M_Resource resource : resources) {
            if ("6".equals(resource.getFiletype())) {
                type6 ++;
            } else if ("4".equals(resource.getFiletype())) {
                type4 ++;
            } else if ("5".equals(resource.getFiletype())) {
                type555 ++;
            } else if (! TextUtils.isEmpty(resource.getFiletype())) {
                type0 ++;
            }
        }
        // Only "6" resources gives 7 for exactly one of them and 1 for more. No other-typed
        // resource but some "4", "5" or "6" gives 2, and only other types gives 3. A mix of other
        // types with "4", "5" or "6" keeps 0. Example: "6", "6", "6", "6" gives type 1 and the 2x2
        // layout.
        if (type0 == 0 && type555 == 0 && type4 == 0 && type6 == 1) {
            type = 7;
        } else if (type0 == 0 && type555 == 0 && type4 == 0 && type6 > 0) {
            type = 1;
        } else if (type0 == 0 && type555 + type4 + type6 > 0) {
            type = 2;
        } else if (type0 > 0 && type555 + type4 + type6 == 0) {
            type = 3;
        }
        updateView();
    }

    /**
     * Shows the resources with the given display type.
     * @param type see field#type
     */
    public void setResourcesWithType(List<M_Resource> resources, int type) {
        // Unlike setResources, the list is not checked here: updateView hides the view for null,
        // and showHide does so for zero items.
        this.resources = resources;
        this.type = type;
        updateView();
    }

    /**
     * 特殊定义类似ResourceView的大小
     */
    public void setSize(int width, int height) {
        // Nothing is redrawn here; the values reach the cells at the next updateView and survive
        // only when type is 6, since showHide recomputes them for every other type.
        this.width = width;
        this.height = height;
    }

}
