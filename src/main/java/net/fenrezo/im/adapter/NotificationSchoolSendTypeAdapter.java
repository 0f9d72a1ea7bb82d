/*
 * Renders the school send-type options as cards. The selected card gets a filled background and
 * white text, plus a description line with its chosen subject and grade info when that text is
 * non-empty. Taps on each container are reported through the adapter's child-click listener.
 */
package net.fenrezo.im.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTypeActivity;

public class NotificationSchoolSendTypeAdapter extends XLBaseAdapter<NotificationSendTypeActivity.SendType, XLBaseViewHolder> {

    public NotificationSchoolSendTypeAdapter() {
        super(R.layout.im_item_notification_school_send_type);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, NotificationSendTypeActivity.SendType item) {
        helper.addOnClickListener(R.id.layout_container);

        // The ripple background is applied to the container on every bind.
        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.layout_container)});

        CardView cardView = (CardView) helper.getView(R.id.cv_container);
        TextView textView = (TextView) helper.getView(R.id.tv_content);
        if (item.isSelected()) {
            cardView.setCardBackgroundColor(Color.parseColor("#4285F4"));
            textView.setTextColor(0xFFFFFFFF);
        } else {
            cardView.setCardBackgroundColor(0xFFffffff);
            textView.setTextColor(textView.getResources().getColor(R.color.color212121));
        }

        textView.setText(item.desc);

        // The description is hidden first, so unselected rows and rows with empty info stay hidden
        // even when the holder last showed a selected row.
        helper.setVisibility(R.id.tv_desc, View.GONE);
        if (item.isSelected()) {
            String info = item.getSelectedSubjectGradeInfo();
            if (!TextUtils.isEmpty(info)) {
                helper.setVisibility(R.id.tv_desc, View.VISIBLE);
                helper.setText(R.id.tv_desc, info);
            }
        }
    }
}
