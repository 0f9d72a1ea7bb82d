/*
 * Lays out up to nine attachment resources in a grid of three rows of ResourceView cells taken
 * from an inflated layout. setResources sorts the list by file type into a display type and calls
 * updateView, while setResourcesWithType lets the caller give that type directly. updateView sizes
 * this view and sets row and cell visibility through showHide, then hands each resource to its
 * cell. Cell events come back through the ResourceViewListener methods. A tap on file type "6"
 * opens a task screen or the image preview from here, and every other event goes to the listener
 * set by the host.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.classFeedback.ClassFeedBackActivity;
import net.fenrezo.xuelets.ui.activity.education.EducationMaterialActivity;

public class MultiResourceView extends LinearLayout implements ResourceView.ResourceViewListener {
    /**
     * Guards the walk over the inflated cells in init so the lists are filled once per
     * construction.
     */
    private boolean isInited = false;
    private int width, height;
    /**
     * showHide and updateView index these as if every row holds three cells, so index 3 is the
     * first cell of the second row and index 8 the last of the third. At least three rows and nine
     * cells are needed.
     */
    private List<LinearLayout> lines = new LinkedList<LinearLayout>();
    private List<ResourceView> resourceViews = new LinkedList<ResourceView>();

    /**
     * Holds the caller's list object itself, cast rather than copied, so later changes to that
     * list show up on the next updateView.
     */
    private List<M_Resource> resources = new LinkedList<M_Resource>();

    private ResourceView.ResourceViewListener listener;

    /**
     * Display type: setResources sets 0, 1, 2, 3 or 7, and setResourcesWithType may set any value.
     * Type 1 changes the grid for one or four items, and type 6 skips the sizing in showHide.
     */
    private int type = 0;
    /**
     * taskId and taskType are set by the host and read only when a file type "6" cell is tapped.
     */
    public String taskId;
    public String taskType;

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

    private void init(Context context, AttributeSet attrs) {
        // The sync attribute at index 0 picks between two grid layouts. A value of 0, or no
        // attribute, selects item_multiresource.
        int sync = 0;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiResourceView);
        if (typedArray != null) {
            sync = typedArray.getInt(0, 0);
        }
        if (typedArray != null) {
            typedArray.recycle();
        }
        inflate(getContext(), sync == 0 ? R.layout.item_multiresource : R.layout.item_multiresource_sync, this);
        // Walks the inflated tree: child 0 holds the rows, and each row holds ResourceView cells.
        // Every cell is put in resource-show and multi mode and reports its events to this view.
        if (!isInited) {
            lines.clear();
            resourceViews.clear();
            LinearLayout view = (LinearLayout) this.getChildAt(0);
            for (int i = 0; i < view.getChildCount(); i++) {
                LinearLayout line = (LinearLayout) view.getChildAt(i);
                lines.add(line);
                for (int j = 0; j < line.getChildCount(); j++) {
                    ResourceView rv = (ResourceView) line.getChildAt(j);
                    rv.setResourceShow(true).setMulti(true).setListener(this);
                    resourceViews.add(rv);
                }
            }
            isInited = true;
        }
    }

    private void showHide(int size) {

        // Type 6 keeps whatever layout params the host set and only updates visibility.
        if (type != 6) {

            // Cells are square, each a third of the measured width. Before the first measure the
            // width is 0, so it falls back to 290dp. Example at density 2: 580px / 3 gives 193px
            // per cell.
            width = this.getMeasuredWidth() / 3;
            if (0 == width) {
                width = dip2px(290);
                width = width / 3;
            }
            // Integer ceiling of size / 3: one to three items give 1 row, four to six give 2, and
            // seven to nine give 3.
            int line = (size - 1) / 3 + 1;
            height = width;
            // For type 1, one or four items reserve the full three-row height. Example: four items
            // with 100px cells give a 300 by 300 view.
            if ((size == 4 || size == 1) && type == 1) {
                line = 3;
            }

            ViewGroup.LayoutParams lp = this.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(width * 3, line * height);
            } else {
                lp.width = width * 3;
                lp.height = line * height;
            }
            this.setLayoutParams(lp);
        }
        // Made visible first so that an earlier GONE is undone, then hidden again for size 0.
        // Sizes above nine match no case and leave the rows as they were.
        setVisibility(VISIBLE);
        switch (size) {
            case 0:
                setVisibility(GONE);
                break;
            case 1:
                // For type 1 the unused cells are GONE and give up their space. Other types use
                // INVISIBLE, which keeps the empty cells' slots in the row.
                if (type == 1) {
                    lines.get(1).setVisibility(View.GONE);
                    lines.get(2).setVisibility(View.GONE);
                    lines.get(0).setVisibility(View.VISIBLE);
                    resourceViews.get(0).setVisibility(View.VISIBLE);
                    resourceViews.get(1).setVisibility(View.GONE);
                    resourceViews.get(2).setVisibility(View.GONE);
                } else {
                    lines.get(1).setVisibility(View.GONE);
                    lines.get(2).setVisibility(View.GONE);
                    lines.get(0).setVisibility(View.VISIBLE);
                    resourceViews.get(0).setVisibility(View.VISIBLE);
                    resourceViews.get(1).setVisibility(View.INVISIBLE);
                    resourceViews.get(2).setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                lines.get(1).setVisibility(View.GONE);
                lines.get(2).setVisibility(View.GONE);
                lines.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(1).setVisibility(View.VISIBLE);
                resourceViews.get(2).setVisibility(View.INVISIBLE);
                break;
            case 3:
                lines.get(1).setVisibility(View.GONE);
                lines.get(2).setVisibility(View.GONE);
                lines.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(1).setVisibility(View.VISIBLE);
                resourceViews.get(2).setVisibility(View.VISIBLE);
                break;
            case 4:
                // Type 1 shows four items two by two in cells 0, 1, 3 and 4, with the third column
                // GONE. updateView fills those same cells.
                if (type == 1) {
                    lines.get(0).setVisibility(View.VISIBLE);
                    lines.get(1).setVisibility(View.VISIBLE);
                    lines.get(2).setVisibility(View.GONE);
                    resourceViews.get(0).setVisibility(View.VISIBLE);
                    resourceViews.get(1).setVisibility(View.VISIBLE);
                    resourceViews.get(2).setVisibility(View.GONE);
                    resourceViews.get(3).setVisibility(View.VISIBLE);
                    resourceViews.get(4).setVisibility(View.VISIBLE);
                    resourceViews.get(5).setVisibility(View.GONE);
                } else {
                    // Other types fill four cells in reading order and leave the last two slots of
                    // the second row blank.
                    lines.get(0).setVisibility(View.VISIBLE);
                    lines.get(1).setVisibility(View.VISIBLE);
                    lines.get(2).setVisibility(View.GONE);
                    resourceViews.get(0).setVisibility(View.VISIBLE);
                    resourceViews.get(1).setVisibility(View.VISIBLE);
                    resourceViews.get(2).setVisibility(View.VISIBLE);
                    resourceViews.get(3).setVisibility(View.VISIBLE);
                    resourceViews.get(4).setVisibility(View.INVISIBLE);
                    resourceViews.get(5).setVisibility(View.INVISIBLE);
                }
                break;
            case 5:
                lines.get(0).setVisibility(View.VISIBLE);
                lines.get(1).setVisibility(View.VISIBLE);
                lines.get(2).setVisibility(View.GONE);
                resourceViews.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(1).setVisibility(View.VISIBLE);
                resourceViews.get(2).setVisibility(View.VISIBLE);
                resourceViews.get(3).setVisibility(View.VISIBLE);
                resourceViews.get(4).setVisibility(View.VISIBLE);
                resourceViews.get(5).setVisibility(View.INVISIBLE);
                break;
            case 6:
                lines.get(0).setVisibility(View.VISIBLE);
                lines.get(1).setVisibility(View.VISIBLE);
                lines.get(2).setVisibility(View.GONE);
                resourceViews.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(1).setVisibility(View.VISIBLE);
                resourceViews.get(2).setVisibility(View.VISIBLE);
                resourceViews.get(3).setVisibility(View.VISIBLE);
                resourceViews.get(4).setVisibility(View.VISIBLE);
                resourceViews.get(5).setVisibility(View.VISIBLE);
                break;
            case 7:
                lines.get(0).setVisibility(View.VISIBLE);
                lines.get(1).setVisibility(View.VISIBLE);
                lines.get(2).setVisibility(View.VISIBLE);
                resourceViews.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(1).setVisibility(View.VISIBLE);
                resourceViews.get(2).setVisibility(View.VISIBLE);
                resourceViews.get(3).setVisibility(View.VISIBLE);
                resourceViews.get(4).setVisibility(View.VISIBLE);
                resourceViews.get(5).setVisibility(View.VISIBLE);
                resourceViews.get(6).setVisibility(View.VISIBLE);
                resourceViews.get(7).setVisibility(View.INVISIBLE);
                resourceViews.get(8).setVisibility(View.INVISIBLE);
                break;
            case 8:
                lines.get(0).setVisibility(View.VISIBLE);
                lines.get(1).setVisibility(View.VISIBLE);
                lines.get(2).setVisibility(View.VISIBLE);
                resourceViews.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(1).setVisibility(View.VISIBLE);
                resourceViews.get(2).setVisibility(View.VISIBLE);
                resourceViews.get(3).setVisibility(View.VISIBLE);
                resourceViews.get(4).setVisibility(View.VISIBLE);
                resourceViews.get(5).setVisibility(View.VISIBLE);
                resourceViews.get(6).setVisibility(View.VISIBLE);
                resourceViews.get(7).setVisibility(View.VISIBLE);
                resourceViews.get(8).setVisibility(View.INVISIBLE);
                break;
            case 9:
                lines.get(0).setVisibility(View.VISIBLE);
                lines.get(1).setVisibility(View.VISIBLE);
                lines.get(2).setVisibility(View.VISIBLE);
                resourceViews.get(0).setVisibility(View.VISIBLE);
                resourceViews.get(1).setVisibility(View.VISIBLE);
                resourceViews.get(2).setVisibility(View.VISIBLE);
                resourceViews.get(3).setVisibility(View.VISIBLE);
                resourceViews.get(4).setVisibility(View.VISIBLE);
                resourceViews.get(5).setVisibility(View.VISIBLE);
                resourceViews.get(6).setVisibility(View.VISIBLE);
                resourceViews.get(7).setVisibility(View.VISIBLE);
                resourceViews.get(8).setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    private void updateView() {

        // Null can only come through setResourcesWithType, because setResources returns before
        // reaching here on null.
        if (resources == null) {
            setVisibility(View.GONE);
        } else {
            showHide(resources.size());
            // Skips cell 2 to match the two-by-two grid from showHide, so resources 2 and 3 go to
            // cells 3 and 4.
            if (resources.size() == 4 && type == 1) {
                resourceViews.get(0).setData(resources.get(0), type);
                resourceViews.get(1).setData(resources.get(1), type);
                resourceViews.get(3).setData(resources.get(2), type);
                resourceViews.get(4).setData(resources.get(3), type);
            } else {
                // Stops at the cell count, so items past the ninth get no cell.
                for (int i = 0; i < resources.size() && i < resourceViews.size(); i++) {
                    resourceViews.get(i).setData(resources.get(i), type);
                }
            }
        }
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 290dp at density 1.5 is
        // 435.0, plus 0.5 is 435.5, which becomes 435.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onCheckedChanged(ResourceView view, boolean checked) {
        if (listener != null) {
            listener.onCheckedChanged(view, checked);
        }
    }

    @Override
    public void onClick(ResourceView view) {
        // Only file type "6" is handled here. The viewer gets the urls and thumbnails of the whole
        // list, not just the tapped item.
        if ("6".equals(view.getResource().getFileType())) {
            if (resources.size() > 0) {
                List<String> urlList = ResourceSelectUtils.getResUrlList(resources);
                List<String> thumbList = ResourceSelectUtils.getResSmallUrlList(resources);

                int currentPos = 0;
                // Finds the tapped item's index by equals. With equal duplicates the last match
                // wins, and with no match the index stays 0.
                for (int j = 0; j < resources.size(); j++) {
                    if (view.getResource().equals(this.resources.get(j))) {
                        currentPos = j;
                    }
                }

                // Task types "9" and "10" open their own task screen with taskId instead of the
                // preview.
                if ("9".equals(taskType)) {
                    Intent intent = new Intent(getContext(), ClassFeedBackActivity.class);
                    intent.putExtra("taskId", taskId);
                    getContext().startActivity(intent);
                } else if ("10".equals(taskType)) {
                    Intent intent = new Intent(getContext(), EducationMaterialActivity.class);
                    intent.putExtra("taskId", taskId);
                    getContext().startActivity(intent);
                } else {
                    // The cast requires this view to sit in an Activity context.
                    XLImagePreviewActivity.start((Activity) getContext(), view, urlList, thumbList, currentPos);
                }
            }
        } else {
            // Events for all other file types go to the host's listener, if one is set.
            if (listener != null) {
                listener.onClick(view);
            }
        }

    }

    @Override
    public void onDelete(ResourceView view) {
        if (listener != null) {
            listener.onDelete(view);
        }
    }

    /**
     * Only cell events not handled by the file type "6" branch of onClick reach this listener.
     */
    public void setListener(ResourceView.ResourceViewListener listener) {
        this.listener = listener;
        isInited = false;
    }

    @SuppressWarnings("unchecked")
    public void setResources(List<? extends M_Resource> attaches) {
        // Stored even when null or empty, so updateView later sees the same list.
        this.resources = (List<M_Resource>) attaches;
        if (attaches == null || attaches.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        type = 0;
        int type3 = 0;
        int type4 = 0;
        int type5 = 0;
        int type6 = 0;
        // Counts items by file type. Null or empty file types are counted nowhere, and every other
        // non-empty value adds to type3.
        for (M_Resource resource : attaches) {
            if ("6".equals(resource.getFileType())) {
                type6++;
            } else if ("4".equals(resource.getFileType())) {
                type4++;
            } else if ("5".equals(resource.getFileType())) {
                type5++;
            } else if (!TextUtils.isEmpty(resource.getFileType())) {
                type3++;
            }
        }
        // Examples: file types 6, 6, 6 give type 1, a single 6 gives 7, 6 and 4 give 2, and only
        // other types give 3. A mix of other types with 4, 5 or 6, or a list with no file types at
        // all, keeps type 0.
        if (type3 == 0 && type5 == 0 && type4 == 0 && type6 == 1) {
            type = 7;//单图
        } else if (type3 == 0 && type5 == 0 && type4 == 0 && type6 > 0) {
            type = 1;//图集
        } else if (type3 == 0 && type5 + type4 + type6 > 0) {
            type = 2;
        } else if (type3 > 0 && type5 + type4 + type6 == 0) {
            type = 3;
        }

        updateView();

    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @SuppressWarnings("unchecked")
    public void setResourcesWithType(List<? extends M_Resource> attaches, int type) {
        this.resources = (List<M_Resource>) attaches;
        // The given type replaces the sorting done in setResources. A value of 6 leaves this
        // view's size to its existing layout params.
        this.type = type;
        updateView();
    }

}
