/*
 * Static helpers that build ThumbViewInfo objects from on-screen views, so a preview can animate
 * from the tapped thumbnail, plus a one-shot flag passed through XLGlobalManager.
 * markDisablePreviewPop stores the flag and consumePreviewDisablePop reads it back with
 * takeTempVariable. getView finds a list item's view only while that item is visible. getThumbInfo
 * combines a resource's URLs with that view's screen bounds and visible bounds.
 */
package net.fenrezo.android.media.image;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;

public class XLImagePreviewUtil {

    public static final String PARAM_DISABLE_POP = "PARAM_DISABLE_POP";

    private XLImagePreviewUtil() {

    }

    public static boolean consumePreviewDisablePop() {
        // A flag that was never marked comes back null and counts as false.
        Boolean value = ((Boolean) XLGlobalManager.getInstance().takeTempVariable(PARAM_DISABLE_POP));
        if (value == null) {
            return false;
        }

        return value;
    }

    @NonNull
    public static ThumbViewInfo createViewInfo(String originUrl, String thumbUrl, @Nullable View imgView) {
        // Screen bounds and local visible bounds are both taken from the same view; a null view
        // gives null visible bounds.
        return new ThumbViewInfo(originUrl, thumbUrl, getViewBounds(imgView))
                .setVisibleBounds(getVisibleRect(imgView));
    }

    @NonNull
    public static ThumbViewInfo getThumbInfo(@Nullable M_Resource resource, @Nullable View view) {
        if (resource == null) {
            // A missing resource yields an empty info rather than null.
            return new ThumbViewInfo();
        }

        // The available path or URL becomes the origin image and the small URL becomes the
        // thumbnail.
        return createViewInfo(resource.getAvailablePathOrUrl(), resource.getSmallUrl(), view);
    }

    @Nullable
    public static View getView(@Nullable LinearLayoutManager layoutManager, int index) {
        if (layoutManager == null) {
            return null;
        }

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Positions outside the visible range give null. For example, with items 4 to 9 visible,
        // index 10 has no view to animate from.
        if (index < firstVisible || index > lastVisible) {
            return null;
        }

        return layoutManager.findViewByPosition(index);
    }

    @Nullable
    public static Rect getViewBounds(@Nullable View view) {
        return UIUtils.getViewBoundsOnScreen(view, false);
    }

    @Nullable
    public static Rect getVisibleRect(@Nullable View view) {
        if (view != null) {
            Rect rect = new Rect();
            // The rect is in the view's own coordinates and marks the part of it that is not
            // clipped.
            view.getLocalVisibleRect(rect);

            return rect;
        }
        return null;
    }

    /**
     * 需要调用方，实现IFindMResource接口
     */
    @NonNull
    public static Map<M_Resource, View> gneResViewMap(@Nullable ViewGroup parentLayout) {
        if (parentLayout == null || parentLayout.getChildCount() <= 0) {
            return Collections.emptyMap();
        }

        Map<M_Resource, View> resViewMap = new HashMap<>(parentLayout.getChildCount());
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            View tmpChildView = parentLayout.getChildAt(i);
            if (tmpChildView instanceof IFindMResource) {
                // Only direct children implementing IFindMResource are mapped; a child whose
                // resource equals an earlier one replaces that entry.
                resViewMap.put(((IFindMResource) tmpChildView).findMResource(), tmpChildView);
            }
        }

        return resViewMap;
    }

    public interface IFindMResource {
        M_Resource findMResource();
    }

    public static void markDisablePreviewPop(boolean disablePop) {
        XLGlobalManager.getInstance().putTempVariable(PARAM_DISABLE_POP, disablePop);
    }

    /**
     * 当图片在指定的{@link LinearLayoutManager}中可见时，
     * 返回 用于带动画预览的 缩略视图信息
     */
    @NonNull
    public static ThumbViewInfo getThumbInfo(@Nullable M_Resource resource, @Nullable LinearLayoutManager layoutManager, int viewHolderPosition) {
        // An off-screen position passes a null view, so the info carries no visible bounds.
        return getThumbInfo(resource, getView(layoutManager, viewHolderPosition));
    }

}
