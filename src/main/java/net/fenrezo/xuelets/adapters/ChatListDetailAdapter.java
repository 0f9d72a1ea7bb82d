/*
 * Binds a grouped list: positions the base class reports as headers show a String in the
 * tvWeekSelector text, and every other position shows an M_Question_work's question content in a
 * received-message row.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Question_work;

public class ChatListDetailAdapter extends AbstractGroupedAdapter<String, M_Question_work> {

    private Context mContext;

    public ChatListDetailAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isItemHeader(position)) {
            String entity = getHeader(position);
            // Each branch passes convertView through getReusableView with its own layout, and the
            // row is bound and returned through the view that call gives back.
            convertView = getReusableView(convertView, R.layout.item_header);

            TextView tvHead = ((TextView) convertView.findViewById(R.id.tvWeekSelector));
            tvHead.setText(entity);
            return convertView;
        } else {
            M_Question_work entity = getItem(position);
            convertView = getReusableView(convertView, R.layout.item_chat_receive_msg);

            TextView tvQueContent = ((TextView) convertView.findViewById(R.id.tv_content_send));
            tvQueContent.setText(entity.getQueContent());
        }
        return convertView;
    }
}
