/*
 * Shows M_Resource items as read-only cells with a thumbnail and an optional delete button in the
 * top-right corner. newView builds each cell and tags it with a ResourceHolder. bindView only
 * reloads the thumbnail through that holder. Tapping the image opens the resource through
 * FileUtils.showFile, and tapping delete is passed to the ResourceListener. isCanDelete and
 * isTransparent are read only in newView, so set them before the cells are first created, because
 * recycled cells keep the settings they were built with.
 */
package net.fenrezo.xuelets.assignhomework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.BitmapUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.common.Icons;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.utils.FileUtils;

public class XLResourceForViewAdapter extends BaseAdapter<M_Resource> {

    ResourceListener resourceListener;
    /**
     * Sets whether the delete button is visible on new cells. Default true.
     */
    private boolean isCanDelete = true;
    /**
     * When true, new cells get no grey background.
     */
    private boolean isTransparent = false; //背景是否透明

    public XLResourceForViewAdapter(Context context) {
        super(context);
    }

    /**
     * Delete visibility and background are not touched here, only the image.
     */
    @Override
    protected void bindView(View view, int position, M_Resource item) {

        ((ResourceHolder) view.getTag()).loadImage(item);

    }

    @Override
    protected View newView(Context context, int position, ViewGroup root) {
        RelativeLayout view;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // In a CustomGridView each cell is a square one column wide. Under any other parent it
        // fills the width and takes the height of its content.
        if (root instanceof CustomGridView) {
            width = ((CustomGridView) root).getColumnWidth();
            height = width;
        }
        view = new RelativeLayout(context);
        if (!isTransparent) {
            view.setBackgroundColor(0xFFB5B5B5);
        }
        view.setLayoutParams(new AbsListView.LayoutParams(width, height));

        ResourceHolder holder = new ResourceHolder(this);
        holder.view = view;
        holder.imageView = new ImageView(context);
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.imageView.setLayoutParams(lp);

        holder.delete = new ImageButton(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) holder.delete.setBackground(null);
        else holder.delete.setBackgroundDrawable(null);
        // dip2px(18) square pinned to the right edge with dip2px(4) margins at top and right, so
        // it sits over the image corner.
        lp = new RelativeLayout.LayoutParams((int) dip2px(18), (int) dip2px(18));
        lp.setMargins(0, (int) dip2px(4), (int) dip2px(4), 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.delete.setLayoutParams(lp);
        holder.delete.setImageResource(R.drawable.homework_resource_delete);
        // Kept unfocusable so it does not take focus from the list or grid row.
        holder.delete.setFocusable(false);

        view.addView(holder.imageView);
        view.addView(holder.delete);

        view.setTag(holder);

        holder.delete.setOnClickListener(holder);
        // Visibility is fixed when the cell is made. Changing isCanDelete later affects only cells
        // built after that.
        holder.delete.setVisibility(isCanDelete ? View.VISIBLE : View.GONE);
        // The same holder handles both image and delete clicks. onClick tells them apart by the
        // view it gets.
        holder.imageView.setOnClickListener(holder);
        return view;
    }

    /**
     * Takes effect only for cells newView creates after the call.
     */
    public void setIsCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;
    }

    /**
     * 设置是否透明
     *
     * @param isTransparent
     */
    public void setIsTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }

    /**
     * One per cell. It holds the views, the item bound last and lazily built display configs
     * cached per holder.
     */
    public class ResourceHolder implements View.OnClickListener {

        View view;
        ImageView imageView;
        public ImageButton delete;
        private M_Resource resource;
        final XLResourceForViewAdapter adapter;

        public ResourceHolder(XLResourceForViewAdapter adapter) {
            this.adapter = adapter;
        }

        private BitmapDisplayConfig displayConfig;
        private BitmapDisplayConfig waterMarkdisplayConfig;
        private BitmapDisplayConfig ThumbnailImagedisplayConfig;
        private BitmapDisplayConfig ThumbnailVideodisplayConfig;

        /**
         * Rebuilt whenever imgId changes, so the loading and failure image is the icon of the
         * current call. A fifth of the screen width, e.g. 216 px on a 1080 px screen.
         */
        private int displayConfigImgId;

        /**
         * Rebuilt and its icon decoded again only when the icon id changes from the last call on
         * this holder.
         */
        private BitmapDisplayConfig getBitmapDisplayConfig(int imgId) {
            if (displayConfig == null || displayConfigImgId != imgId) {
                displayConfig = new BitmapDisplayConfig();
                displayConfigImgId = imgId;
                Bitmap bmp = BitmapUtils.readBitMap(adapter.getContext(), imgId);
                displayConfig.setLoadingBitmap(bmp);
                displayConfig.setLoadfailBitmap(bmp);
                displayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 5);
                displayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 5);
                displayConfig.setAnimationType(1);
            }
            return displayConfig;
        }

        /**
         * Half-screen-width config with a water_mark_spec overlay, used only for frames from
         * network video URLs.
         */
        private BitmapDisplayConfig getDisplayConfig() {
            if (waterMarkdisplayConfig == null) {
                waterMarkdisplayConfig = new BitmapDisplayConfig();
                Bitmap bmp = BitmapUtils.readBitMap(adapter.getContext(), R.drawable.water_mark_spec);
                waterMarkdisplayConfig.setWaterMarkBitmap(bmp);
                bmp = BitmapUtils.readBitMap(adapter.getContext(), R.drawable.icon_default);
                waterMarkdisplayConfig.setLoadingBitmap(bmp);
                waterMarkdisplayConfig.setLoadfailBitmap(bmp);
                waterMarkdisplayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 2);
                waterMarkdisplayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 2);
                waterMarkdisplayConfig.setAnimationType(1);
            }
            return waterMarkdisplayConfig;
        }

        /**
         * Local filetype "6" thumbnails: ThumbnailEnum.IMAGE at a fifth of the screen width.
         */
        private BitmapDisplayConfig getThumbnailImagedisplayConfig() {
            if (ThumbnailImagedisplayConfig == null) {
                ThumbnailImagedisplayConfig = new BitmapDisplayConfig();
                Bitmap bmp = BitmapUtils.readBitMap(adapter.getContext(), R.drawable.icon_pic_default);
                ThumbnailImagedisplayConfig.setLoadingBitmap(bmp);
                ThumbnailImagedisplayConfig.setLoadfailBitmap(bmp);
                ThumbnailImagedisplayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 5);
                ThumbnailImagedisplayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 5);
                ThumbnailImagedisplayConfig.setThumbnailEnum(BitmapDisplayConfig.ThumbnailEnum.IMAGE);
                ThumbnailImagedisplayConfig.setAnimationType(1);
            }
            return ThumbnailImagedisplayConfig;
        }

        /**
         * Local filetype "4" thumbnails: ThumbnailEnum.VIDEO with icon_default as placeholder.
         */
        private BitmapDisplayConfig getThumbnailVideodisplayConfig() {
            if (ThumbnailVideodisplayConfig == null) {
                ThumbnailVideodisplayConfig = new BitmapDisplayConfig();
                Bitmap bmp = BitmapUtils.readBitMap(adapter.getContext(), R.drawable.icon_default);
                ThumbnailVideodisplayConfig.setLoadingBitmap(bmp);
                ThumbnailVideodisplayConfig.setLoadfailBitmap(bmp);
                ThumbnailVideodisplayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 5);
                ThumbnailVideodisplayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 5);
                ThumbnailVideodisplayConfig.setThumbnailEnum(BitmapDisplayConfig.ThumbnailEnum.VIDEO);
                ThumbnailVideodisplayConfig.setAnimationType(1);
            }
            return ThumbnailVideodisplayConfig;
        }

        /**
         * Same order as the selecting adapter: local file for filetype "4" or "6", then network
         * URL with a default icon shown first, then a fixed icon by filetype. Other types with a
         * local file show the default icon for their filetype.
         */
        final void loadImage(M_Resource resource) {
            // Stored so onClick opens or reports the item this cell shows now.
            this.resource = resource;
            String filePath = this.resource.getPath();
            String networkUrl = this.resource.getUrl();
            String networkSmallUrl = this.resource.getSmallurl();
            String filetype = this.resource.getFiletype();
            //本地图片优先级最高，只要存在就直接显示
            if (!TextUtils.isEmpty(filePath) && (new File(filePath).exists())) {
                if ("4".equals(filetype)) {
                    ImageLoadManager.getInstance(adapter.getContext()).loadImage(imageView, filePath, getThumbnailVideodisplayConfig());
                } else if ("6".equals(filetype)) {
                    ImageLoadManager.getInstance(adapter.getContext()).loadImage(imageView, filePath, getThumbnailImagedisplayConfig());
                } else {
                    imageView.setImageResource(Icons.getIcons(this.adapter.getContext(), filetype, this.resource.getFileextension()));
                }
            }
            //网络图片优先级第二高
            else if (!TextUtils.isEmpty(networkUrl)) {
                //先默认显示
                int defaultIconId = Icons.getIcons(this.adapter.getContext(), this.resource.getFiletype(), this.resource.getFileextension());
                // Shown at once and kept when no thumbnail URL applies, so a recycled cell never
                // shows the previous item's picture.
                imageView.setImageResource(defaultIconId);

                //视频抓取网络截图需特殊处理
                if ("4".equals(filetype)) {
                    // For filetype "4" the frame URL comes from the video URL through CommonUtil.
                    String imgUrl = CommonUtil.getJpgUrlFormVideoUrl(this.resource.getUrl());
                    ImageLoadManager.getInstance(adapter.getContext()).loadImage(imageView, imgUrl, getDisplayConfig());
                }
                //加载网络中缩略图
                else if (!TextUtils.isEmpty(networkSmallUrl)) {
                    // The icon already shown also serves as loading and failure image, so a failed
                    // load changes nothing on screen.
                    ImageLoadManager.getInstance(adapter.getContext()).loadImage(imageView, this.resource.getSmallurl(), getBitmapDisplayConfig(defaultIconId));
                }
            }
            //优先级最低，只要不存在图片就显示默认图
            else if ("image".equals(filetype)) {
                imageView.setImageResource(R.drawable.common_icon_picture);
            } else if ("video".equals(filetype)) {
                imageView.setImageResource(R.drawable.common_icon_video);
            } else if ("audio".equals(filetype)) {
                // Unlike the selecting adapter, "audio" without a file or URL shows no image here.
                imageView.setImageDrawable(null);
            } else {
                imageView.setImageDrawable(null);
            }
        }

        public M_Resource getResource() {
            return resource;
        }

        @Override
        public void onClick(View v) {
            // Image tap opens the bound resource through FileUtils.showFile.
            if (v == imageView) {
                FileUtils.showFile(this.adapter.getContext(), this.resource);
            } else {
                // Delete tap only notifies the listener. Removing the item from the data and
                // refreshing the view is left to it. With no listener nothing happens.
                if (this.adapter.resourceListener != null) this.adapter.resourceListener.onDeleteClick(this);
            }
        }


    }

    /**
     * Receives the holder of the cell whose delete button was tapped. getResource gives the item.
     */
    public interface ResourceListener {
        void onDeleteClick(ResourceHolder holder);
    }

    public void setResourceListener(ResourceListener resourceListener) {
        this.resourceListener = resourceListener;
    }
}
