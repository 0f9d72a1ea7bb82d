/*
 * Shows M_Resource items in a RecyclerView, each in a ResourceView sized by how many items the
 * adapter currently holds. Tapping an item of file type "6" opens XLImagePreviewActivity over the
 * URLs of all items, starting at the tapped one.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

public class ResourceViewAdapter extends EfficientRecyclerAdapter<M_Resource> {

    public ResourceViewAdapter(List<M_Resource> mObjects) {
        super(mObjects);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_answer_resourse_view;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return ResourceViewHolder.class;
    }

    public class ResourceViewHolder extends EfficientViewHolder<M_Resource> implements ResourceView.ResourceViewListener {

        private ResourceView resourceView;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            resourceView = (ResourceView) findViewByIdEfficient(R.id.resourse_content);
        }

        @Override
        protected void updateView(Context context, M_Resource data) {
            resourceView.setData(data, 2);
            int width = 0;
            int height = 0;

            // With one item, the width is the screen width less 16 dp and the height is 16:9 of
            // that; for example, a width of 1032 px gives 1032*9/16 = 580 px after integer
            // division. With two items, each side is half of the screen width less 64 dp.
            // Otherwise, each side is a third of the screen width less 32 dp.
            int realSize = getObjects().size();
            if (realSize > 0 && realSize == 1) {
                width = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(16);
                height = width * 9 / 16;
            } else if (realSize > 0 && realSize == 2) {
                width = height = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(64)) / realSize;
            } else {
                width = height = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32)) / 3;
            }
            resourceView.setImageSize(width, height);
            // The holder registers itself as listener on every bind, so taps always reach this
            // holder.
            resourceView.setResourceShow(true).setMulti(true).setListener(this);
            resourceView.setListener(this);
        }

        @Override
        public void onClick(ResourceView view) {
            if ("6".equals(view.getResource().getFileType())) {
                if (getObjects().size() > 0) {
                    // The tapped item is matched through getAvailablePath against the list built
                    // by getResUrlList. If there is no match, the preview opens at index 0. The
                    // view's context is cast to Activity, so the list must be hosted in one.
                    String currentUrl = ResourceSelectUtils.getAvailablePath(view.getResource());
                    List<String> urList = ResourceSelectUtils.getResUrlList(getObjects());
                    int index = urList.indexOf(currentUrl);
                    if (index < 0) {
                        index = 0;
                    }
                    XLImagePreviewActivity.start((Activity) view.getContext(), view, urList, ResourceSelectUtils.getResSmallUrlList(getObjects()), index);
                }
            }
        }

        @Override
        public void onCheckedChanged(ResourceView view, boolean isSelected) {

        }

        @Override
        public void onDelete(ResourceView view) {

        }

    }
}
