/*
 * Binds each NoticeDetailDTO into a us_item_notice row: a title bar built from the level and the
 * category plus title, the content text, and a class row that appears only when the DTO allows it.
 * Only the class label is registered for child clicks, and the hosting list screen handles those
 * clicks.
 */
package net.fenrezo.xuelets.app.user.homepage.adapter;

import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.model.NoticeDetailDTO;
import net.fenrezo.xuelets.app.user.homepage.view.NoticeTitleLayout;

public class NoticeAdapter extends XLBaseAdapter<NoticeDetailDTO, XLBaseViewHolder> {

    public NoticeAdapter() {
        super(R.layout.us_item_notice);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, NoticeDetailDTO item) {
        ((NoticeTitleLayout) holder.getView(R.id.fl_notice_title)).bindData(item.noticeLevel, item.getCategoryAndTitle());
        holder.setText(R.id.tv_notice_content, item.noticeContent);
        if (item.canShowClassName()) {
            holder.setVisibility(R.id.ll_notice_class, View.VISIBLE);
            TextView tvClass = (TextView) holder.getView(R.id.tv_notice_class);
            tvClass.setText(item.getClassNameShortStr());
            HomePageUtil.setNoticeClassTextView(tvClass, item.classNameList);
            // Registered only for visible class rows, so hidden rows produce no child clicks.
            holder.addOnClickListener(R.id.tv_notice_class);
        } else {
            // Holders are reused, so the row must be hidden explicitly, or a previous item's class
            // row would stay visible.
            holder.setVisibility(R.id.ll_notice_class, View.GONE);
        }
    }


}
