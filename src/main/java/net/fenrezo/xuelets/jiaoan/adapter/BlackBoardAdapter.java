/*
 * Binds blackboard rows to image items. Each row's image loads through one shared option that
 * shows the default picture while loading and on error. The URL comes from the row's small-file
 * field and its full-file field. Divider views are set by the row's position, so even and odd
 * positions show the divider on opposite sides.
 */
package net.fenrezo.xuelets.jiaoan.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.model.RE_BlackBoardList;

public class BlackBoardAdapter extends XLBaseAdapter<RE_BlackBoardList.WrapperDto.RowsDto,XLBaseViewHolder> {


    /**
     * Created once and set up in the constructor, then reused for every bind.
     */
    private ImageOption mImageOption = new ImageOption();

    public BlackBoardAdapter() {
        super(R.layout.app_item_teachmanage_black_board);

        mImageOption.setLoadingDrawableId(R.mipmap.ic_default_image);
        mImageOption.setErrorDrawableId(R.mipmap.ic_default_image);
    }

    /**
     * Passes the small-file URL first and the full-file URL second to CommonUtil.getAvailableStr,
     * whose result is the URL handed to ImageManager.
     */
    private String getAvailableUrl(RE_BlackBoardList.WrapperDto.RowsDto item) {
        return CommonUtil.getAvailableStr(item.fileSmallUrl, item.fileUrl);
    }
    @Override
    protected void convert(final XLBaseViewHolder holder, final RE_BlackBoardList.WrapperDto.RowsDto item) {
        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_teachManage_blackBoard), getAvailableUrl(item), mImageOption);
        // Positions 0, 2, 4 hide the left divider and show the right one, and positions 1, 3 do
        // the opposite. Both branches set both views because holders are recycled.
        if (holder.getLayoutPosition() % 2 == 0) {
            holder.setVisibility(R.id.view_blackBoard_divideLeft, View.GONE);
            holder.setVisibility(R.id.view_blackBoard_divideRight, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.view_blackBoard_divideLeft, View.VISIBLE);
            holder.setVisibility(R.id.view_blackBoard_divideRight, View.GONE);
        }
    }
}
