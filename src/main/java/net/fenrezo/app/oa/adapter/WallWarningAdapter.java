/*
 * Binds alarm records to a list with two row layouts picked by each item's own itemType, 1 for a
 * title row and 2 for a normal row. One convert fills both, so the title layout must hold every
 * view id a normal row uses plus the calendar label. Face images load asynchronously, and each
 * callback checks a tag against the item it was started for, so a recycled row never shows another
 * alarm's picture.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.WallWarningDTO;

public class WallWarningAdapter extends XLBaseAdapter<WallWarningDTO, XLBaseViewHolder> {

    public WallWarningAdapter() {
        registerMultiItem(TYPE_TITLE, R.layout.oa_item_wall_warning_title_layout);
        registerMultiItem(TYPE_NORMAL, R.layout.oa_item_wall_warning);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, WallWarningDTO item) {
        final ImageView img = holder.getView(R.id.iv_wallWarning_img);
        final ImageView emptyImg = holder.getView(R.id.iv_wallWarning_empty);
        // Reset both image views first, since a recycled holder still shows the previous item's
        // picture or placeholder until the new load answers.
        emptyImg.setVisibility(View.GONE);
        img.setImageDrawable(null);
        final WallWarningDTO boundItem = item;
        // The tag holds the bound item. A later bind replaces it, which lets the callbacks below
        // see by identity that the row has moved on and drop their result.
        img.setTag(R.id.iv_wallWarning_img, boundItem);
        ImageManager.loadDrawable(mContext, item.facePath, new ILoadingCallback() {
            @Override
            public void onFail() {
                if (img.getTag(R.id.iv_wallWarning_img) != boundItem) return;
                emptyImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (img.getTag(R.id.iv_wallWarning_img) != boundItem) return;
                emptyImg.setVisibility(View.GONE);
                img.setImageBitmap(bitmap);
            }
        });
        holder.setText(R.id.tv_wallWarning_name, item.deviceName);
        holder.setText(R.id.tv_wallWarning_detail, item.alarmDesc);
        holder.setText(R.id.tv_wallWarning_time, DateTimeUtil.dateToString(new Date(item.alarmTime), "MM-dd HH:mm:ss"));
        if (getItemType(item) == TYPE_TITLE) {
            holder.setText(R.id.tv_wallWarning_calendar, DateTimeUtil.dateToString(new Date(item.alarmTime), "yyyy—MM"));
        }
    }

    @Override
    protected int getItemType(WallWarningDTO wallWarningDTO) {
        // Returned unchanged, so itemType must be 1 or 2 to match a layout registered in the
        // constructor.
        return wallWarningDTO.itemType;
    }

    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_TITLE = 1;
}
