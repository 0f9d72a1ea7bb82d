/*
 * Binds each cloud-detail record into one list row. The record's detail and time string fill two
 * labels, and a result label shows the amount as a signed count followed by " 云朵": green with "+"
 * when the type is "1", orange with "-" otherwise. Only the last row shows the bottom split line.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_CloudDetailList;

public class CloudDetailAdapter extends XLBaseAdapter<RE_CloudDetailList.CloudDetailList.CloudDetailDTO, XLBaseViewHolder> {

    /**
     * Pixel text size for the signed amount, converted from 18sp once when the class loads and
     * reused for every row.
     */
    public static final int SP_18 = DisplayUtil.sp2px(18);


    public CloudDetailAdapter() {
        super(R.layout.us_item_cloud_detail);
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, RE_CloudDetailList.CloudDetailList.CloudDetailDTO item) {
        // The position comes from indexOf, so equal items resolve to the first match; the bottom
        // divider is visible only when that index is the last one.
        int position = getData().indexOf(item);
        viewHolder.setVisibility(R.id.split_cloudDetail_bottom, position == getData().size() - 1 ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_cloudName, item.detail)
                .setText(R.id.tv_cloudTime, item.timeString);
        TextView tvCloudResult = viewHolder.getView(R.id.tv_cloudResult);
        // Only type "1" counts as a gain; any other value, null included, takes the minus branch.
        if (CommonUtil.equals("1", item.type)) {
            tvCloudResult.setText(HtmlUtil.wrapColorSizeEnd(" 云朵", "+" + item.num, Color.parseColor("#40d026"), SP_18));
        } else {
            tvCloudResult.setText(HtmlUtil.wrapColorSizeEnd(" 云朵", "-" + item.num, Color.parseColor("#ff5722"), SP_18));
        }
    }


}
