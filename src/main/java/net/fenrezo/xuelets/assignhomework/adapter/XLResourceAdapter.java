/*
 * Shows M_Resource items as square grid cells, each with a thumbnail and a small select toggle,
 * and tracks which items are picked in a shared selected list. newView builds each cell and tags
 * it with a ResourceHolder, which also handles the toggle's clicks. bindView loads the thumbnail
 * and sets the toggle from the selected list. On a toggle click the holder asks the
 * ResourceListener for a mode and calls onlyCancel, select or selectSingle, which all change the
 * same list. With no listener set, toggle clicks change nothing.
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
import android.widget.Toast;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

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

public class XLResourceAdapter extends BaseAdapter<M_Resource> {

    /**
     * Holder whose toggle selectSingle turns off before it marks a new cell. bindView sets it when
     * it binds a selected item, and selectSingle sets it on each click.
     */
    private ResourceHolder lastSelected;
    /**
     * The live selection that bindView, isSelected and all select modes read and change.
     * Membership goes by contains and remove, so M_Resource equality decides whether an item
     * counts as selected.
     */
    List<M_Resource> selected = new LinkedList<>();

    ResourceListener resourceListener;
    /**
     * Shown by onlyCancel when a click tries to add an item in cancel-only mode.
     */
    private String maxToast = "已达到上限";//默认提示语

    public XLResourceAdapter(Context context) {
        super(context);
    }

    /**
     * Hides the toggle for items whose isResource() is false. The toggle state is read from the
     * selected list on every bind, so a recycled cell never keeps the previous item's check mark.
     */
    @Override
    protected void bindView(View view, int position, M_Resource item) {
        ((ResourceHolder) view.getTag()).select.setVisibility(item.isResource() ? View.VISIBLE : View.GONE);

        ((ResourceHolder) view.getTag()).loadImage(item);
        ((ResourceHolder) view.getTag()).select.setSelected(selected.contains(item));

        // Keeps lastSelected pointing at a visible selected cell, so a later single-mode click can
        // turn its toggle off.
        if (selected.contains(item)) lastSelected = (ResourceHolder) view.getTag();
    }

    /**
     * Returns the list itself, not a copy, so a caller that changes it changes what the next bind
     * shows.
     */
    public List<M_Resource> getSelected() {
        return selected;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        // The cast needs the parent to be a CustomGridView, or it throws ClassCastException. The
        // cell is a square as wide as one column.
        int width = ((CustomGridView) parent).getColumnWidth();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(0xFFB5B5B5);
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(width, width));

        ResourceHolder holder = new ResourceHolder(this);
        holder.view = relativeLayout;
        holder.imageView = new ImageView(context);
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.imageView.setLayoutParams(lp);

        holder.select = new ImageButton(context);
        // setBackground exists only from API 16 (Jelly Bean). Older devices use the deprecated
        // call, and either way the null drops the default button frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) holder.select.setBackground(null);
        else holder.select.setBackgroundDrawable(null);
        // dip2px(28) square with no alignment rule, so the toggle sits in the cell's top-left
        // corner over the image.
        lp = new RelativeLayout.LayoutParams((int) dip2px(28), (int) dip2px(28));
        holder.select.setLayoutParams(lp);
        holder.select.setImageResource(R.drawable.selector_homework_resource);
        // A focusable child in an AbsListView row would take focus and block item clicks on the
        // grid.
        holder.select.setFocusable(false);

        relativeLayout.addView(holder.imageView);
        relativeLayout.addView(holder.select);

        // The tag is how bindView and select(View, M_Resource) find the holder again.
        relativeLayout.setTag(holder);

        holder.select.setOnClickListener(holder);

        return relativeLayout;
    }

    /**
     * Cancel-only mode (listener returned 0): a click on a selected item removes it through
     * select. A click on an unselected item only shows maxToast.
     */
    public void onlyCancel(ResourceHolder holder) {
        if (!selected.contains(holder.resource))
            Toast.makeText(getContext(), maxToast, Toast.LENGTH_SHORT).show();
        else
            select(holder);
    }

    /**
     * Flips membership: adds the item when absent, removes it when present, so this path never
     * stores the same item twice. Example: selected is [A] and A is clicked, so add is false, A is
     * removed and the toggle turns off. The view's tag must be a ResourceHolder.
     */
    public void select(View view, M_Resource resource) {

        boolean add = !selected.contains(resource);
        if (add)
            selected.add(resource);
        else selected.remove(resource);
        ((ResourceHolder) view.getTag()).select.setSelected(add);
    }


    /**
     * Multi-select mode: acts on the resource the holder last bound.
     */
    public void select(ResourceHolder holder) {
        select(holder.view, holder.resource);
    }

    /**
     * Single mode. Example: with [A] selected, tapping B turns A's toggle off and leaves the list
     * as [B] with B checked. Tapping B again removes it, leaving [] with B unchecked.
     */
    public void selectSingle(ResourceHolder holder) {
        if (lastSelected != null) lastSelected.select.setSelected(false);
        boolean add = !selected.contains(holder.resource);
        lastSelected = holder;
        if (add) {
            // Clearing before adding makes sure at most one item is left in single mode.
            selected.clear();
            selected.add(holder.resource);
        } else {
            selected.remove(holder.resource);
        }
        if (lastSelected != null) lastSelected.select.setSelected(add);
    }

    public void setResourceListener(ResourceListener resourceListener) {
        this.resourceListener = resourceListener;
    }

    /**
     * Keeps the caller's list reference, and later clicks change that list in place. A null list
     * makes the contains call in bindView throw.
     */
    public void setSelected(List<M_Resource> selected) {
        this.selected = selected;
    }

    /**
     * One per cell. It holds the cell's views, the item bound last, and display configs built
     * lazily and cached for this holder only.
     */
    public class ResourceHolder implements View.OnClickListener {

        View view;
        ImageView imageView;
        public ImageButton select;
        M_Resource resource;
        final XLResourceAdapter adapter;

        public ResourceHolder(XLResourceAdapter adapter) {
            this.adapter = adapter;
        }

        private BitmapDisplayConfig displayConfig;
        private BitmapDisplayConfig waterMarkdisplayConfig;
        private BitmapDisplayConfig ThumbnailImagedisplayConfig;
        private BitmapDisplayConfig ThumbnailVideodisplayConfig;

        /**
         * Rebuilt whenever imgId changes, so the loading and failure image is the icon of the
         * current call. Size is a fifth of the screen width, e.g. 216 px on
         * a 1080 px screen.
         */
        private int displayConfigImgId;

        /**
         * Decodes the icon bitmap again each time the config is rebuilt. Cells whose network
         * thumbnails share an icon reuse one config.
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
         * Config used for video frames loaded from the network. It overlays the water_mark_spec
         * bitmap, uses icon_default as placeholder and sizes the bitmap to half the screen width.
         * It is built once per holder.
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
         * Thumbnail config for local files of filetype "6": ThumbnailEnum.IMAGE, icon_pic_default
         * as placeholder, a fifth of the screen width.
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
         * Thumbnail config for local files of filetype "4": ThumbnailEnum.VIDEO with icon_default
         * as placeholder.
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
         * Picks a source in order: existing local file, then network URL, then a fixed icon by
         * filetype. Only filetype "4" and "6" load from a local file; other types there show the
         * default icon for their filetype.
         */
        final void loadImage(M_Resource resource) {
            // Stored here so onClick and isSelected act on the item this cell shows now.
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
                // The icon is set at once so a recycled cell never shows the previous item's image
                // while the load runs. It also stays as the final image when no thumbnail URL
                // applies.
                imageView.setImageResource(defaultIconId);

                //视频抓取网络截图需特殊处理
                if ("4".equals(filetype)) {
                    // For filetype "4" the image URL comes from the video URL through CommonUtil
                    // and is loaded with the watermark config.
                    String imgUrl = CommonUtil.getJpgUrlFormVideoUrl(this.resource.getUrl());
                    ImageLoadManager.getInstance(adapter.getContext()).loadImage(imageView, imgUrl, getDisplayConfig());
                }
                //加载网络中缩略图
                else if (!TextUtils.isEmpty(networkSmallUrl)) {
                    // The loading and failure image here is the same icon just set, so a slow or
                    // failed load leaves the cell looking unchanged.
                    ImageLoadManager.getInstance(adapter.getContext()).loadImage(imageView, this.resource.getSmallurl(), getBitmapDisplayConfig(defaultIconId));
                }
            }
            //优先级最低，只要不存在图片就显示默认图
            else if ("image".equals(filetype)) {
                imageView.setImageResource(R.drawable.common_icon_picture);
            } else if ("video".equals(filetype)) {
                imageView.setImageResource(R.drawable.common_icon_video);
            } else if ("audio".equals(filetype)) {
                imageView.setImageResource(Icons.getIcons(this.adapter.getContext(), filetype, this.resource.getFileextension()));
            } else {
                // Clears any earlier image, since this ImageView may be reused from another item.
                imageView.setImageDrawable(null);
            }
        }

        public M_Resource getResource() {
            return resource;
        }

        /**
         * True when the bound item is in the adapter's shared selected list.
         */
        public boolean isSelected() {
            return this.adapter.selected.contains(this.resource);
        }

        @Override
        public void onClick(View v) {
            if (this.adapter.resourceListener != null) {
                // The listener's return value picks the mode: 0 cancel-only, 1 multi-select, 2
                // single-select. Any other value leaves the selection unchanged.
                int ret = this.adapter.resourceListener.onSelectClick(this);

                switch (ret) {
                    case 0: // 只允许取消选中
                        this.adapter.onlyCancel(this);
                        break;
                    case 1: // 多选
                        this.adapter.select(this);
                        break;
                    case 2: // 单选
                        this.adapter.selectSingle(this);
                        break;
                }
            }
        }
    }

    /**
     * Called on each toggle click. The returned int chooses how the selection changes.
     */
    public interface ResourceListener {
        int onSelectClick(ResourceHolder holder);
    }

    /**
     * 设置达到上限后的toast提示内容
     *
     * @param maxToast
     */
    public void setMaxToast(String maxToast) {
        this.maxToast = maxToast;
    }
}
