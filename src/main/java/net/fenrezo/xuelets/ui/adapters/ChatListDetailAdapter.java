/*
 * Grouped list adapter that draws header positions as a homework title and other positions as a
 * question's text. Views are recycled per layout through getReusableView. getCount always returns
 * 10, so ten rows are requested however much data the base adapter holds.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Question_work;

public class ChatListDetailAdapter extends AbstractGroupedAdapter<String, M_Question_work> {
    private Context mContext;

    @Override
    public int getCount() {
        return 10;
    }

    public ChatListDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // isItemHeader decides the row kind. Headers take their text from getHeader, and other
        // rows from getItem's question content.
        if (isItemHeader(position)) {
            String in = getHeader(position);//获取类别
            convertView = getReusableView(convertView, R.layout.item_title_homework);//拿出布局
            ((TextView) convertView.findViewById(R.id.tv_title_homework)).setText(in);
        } else {
            M_Question_work item = getItem(position);
            convertView = getReusableView(convertView, R.layout.item_content_chat_detail);
            ((TextView) convertView.findViewById(R.id.tv_choice_homework)).setText(item.getQueContent());
        }
        return convertView;
    }
}
