/*
 * Drives a RecyclerView of M_Resource items through EfficientRecyclerAdapter, with one
 * ResourceView per item. Each holder keeps a reference to the adapter's object list and sizes its
 * item from the number of resources in that list. Tapping an item of file type "6" opens an image
 * preview over the whole list.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

public class ResourceAdapter extends EfficientRecyclerAdapter<M_Resource> {

    /**
     * Pixel sizes computed once, when the class loads, through DisplayUtil.dip2px.
     */
    private static final int DP_260 = DisplayUtil.dip2px(260);
    private static final int DP_200 = DisplayUtil.dip2px(200);
    private static final int DP_24 = DisplayUtil.dip2px(24);

    public ResourceAdapter(List<M_Resource> mObjects) {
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
        /**
         * Replaced in the constructor by the adapter's own list from getObjects, so sizing and
         * previews follow the current adapter data.
         */
        private List<M_Resource> resources = new ArrayList<>();

        public ResourceViewHolder(View itemView) {
            super(itemView);
            resourceView = (ResourceView) findViewByIdEfficient(R.id.resourse_content);
            // Configured once per holder, because the holder itself is the listener for every item
            // it binds.
            resourceView.setResourceShow(true).setMulti(true).setListener(this);
            resources = getObjects();
        }

        @Override
        protected void updateView(Context context, M_Resource data) {
            resourceView.setData(data, 2);
            int width = 0;
            int height = 0;

            // Size depends on the total count, not on the position. With one resource, file type
            // "4" gets 260 by 200 dp and any other type gets 200 dp square. With two, each side is
            // half of the screen width minus 24 dp; for example, a 1080 px screen with DP_24 at 72
            // px gives (1080-72)/2 = 504 px. With three or more, each side is a third of that
            // width, 336 px in the same example.
            int realSize = resources.size();
            if (realSize > 0 && realSize == 1) {
                if (resources.get(0).getFileType().equals("4")) {
                    width = DP_260;
                    height = DP_200;
                } else {
                    width = height = DP_200;
                }
            } else if (realSize > 0 && realSize == 2) {
                width = height = (DisplayUtil.getScreenWidth() - DP_24) / 2;
            } else {
                width = height = (DisplayUtil.getScreenWidth() - DP_24) / 3;
            }
            resourceView.setImageSize(width, height);
        }

        @Override
        public void onClick(ResourceView view) {
            // With no resources there is nothing to preview.
            if (CommonUtil.isEmpty(resources)) {
                return;
            }
            if ("6".equals(view.getResource().getFileType())) {
                List<String> urList = ResourceSelectUtils.getResUrlList(resources);
                List<String> urSmallList = ResourceSelectUtils.getResSmallUrlList(resources);
                // The tapped item is found by its URL among all resources' URLs. If it is missing,
                // the preview opens at the first image. The holder's context is cast to Activity,
                // so it must be one.
                int index = urList.indexOf(view.getResource().getUrl());
                if (index == -1) {
                    index = 0;
                }
                XLImagePreviewActivity.start((Activity) getContext(), view, urList, urSmallList, index);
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
