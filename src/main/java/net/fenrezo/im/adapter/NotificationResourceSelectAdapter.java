/*
 * Shows selected notification attachments, opening a file when its row is tapped and, in delete
 * mode, removing it when the delete button is tapped. The constructor registers the adapter as
 * both its own item-click and child-click listener, so callers do not wire them. Each item's
 * available path decides its display: images and videos get a thumbnail, videos with a play
 * overlay. Any other type gets a type icon, its decoded name and its formatted size.
 */
package net.fenrezo.im.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;

public class NotificationResourceSelectAdapter extends XLBaseAdapter<M_Resource, XLBaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Set once at construction; it decides whether the delete button is shown and registered for
     * clicks.
     */
    private boolean mIsDelete;

    public NotificationResourceSelectAdapter(boolean isDelete) {
        super(R.layout.im_item_notification_resource);
        mIsDelete = isDelete;
        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
    }

    /**
     * The delete button is the only child view registered for clicks, so any child click removes
     * the item at that position.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        remove(position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_Resource m_resource = getItem(position);
        // Opens the tapped resource through FileOpenHelper, built from the clicked view.
        FileOpenHelper.from(view).parseResource(m_resource).go();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Resource item) {
        if (mIsDelete) {
            helper.setVisibility(R.id.bt_delete_select, View.VISIBLE);
            // Without this registration, onItemChildClick is not called for the button.
            helper.addOnClickListener(R.id.bt_delete_select);
        } else {
            helper.setVisibility(R.id.bt_delete_select, View.GONE);
        }
        // The type is detected from the available path, while the video branch binds its thumbnail
        // from getAvailablePathOrUrl instead.
        String path = ResourceSelectUtils.getAvailablePath(item);
        String itemViewType = XLFileExtension.getFileType(path);
        // "6": picture, "4": video
        if (itemViewType.equals("6")) {
            helper.setVisibility(R.id.fl_resource_thumbnail, View.VISIBLE);
            helper.setVisibility(R.id.rl_content, View.GONE);
            helper.setVisibility(R.id.iv_video_play, View.GONE);
            helper.bindImage(R.id.iv_resource_thumbnail, path);
        } else if (itemViewType.equals("4")) {
            helper.setVisibility(R.id.fl_resource_thumbnail, View.VISIBLE);
            helper.setVisibility(R.id.rl_content, View.GONE);
            helper.setVisibility(R.id.iv_video_play, View.VISIBLE);
            String urlPath = item.getAvailablePathOrUrl();
            ImageView iv_view = (ImageView) helper.getView(R.id.iv_resource_thumbnail);
            ImageManager.bindImage(iv_view, urlPath);
        } else {
            // Other types hide the thumbnail frame and show the info row; the file size string is
            // parsed to a long before it is formatted.
            helper.setVisibility(R.id.fl_resource_thumbnail, View.GONE);
            helper.setVisibility(R.id.rl_content, View.VISIBLE);
            helper.setImageResource(R.id.iv_resource_type, XLFileIcon.getSmallIcons(itemViewType));
            helper.setText(R.id.tv_resource_name, item.getDecodedFileName());
            helper.setText(R.id.tv_resource_size, FileUtil.formatFileSize(ConvertUtil.toLong(item.getFileSize())));
        }
    }
}
