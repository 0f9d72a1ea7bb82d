/*
 * Renders live-room chat messages and labels each sender against the two ids given at
 * construction. The current user's own messages get a "(我)" suffix and a blue name and time. The
 * teacher's messages get "(教师)". Each row shows the sender name, the message text and an
 * hour-minute timestamp.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import androidx.annotation.NonNull;

import com.baijiayun.brtm.models.chatresponse.IBRTMMessageModel;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.third.woshizaixian.R;

public class LiveChatAdapter extends XLBaseAdapter<IBRTMMessageModel, XLBaseViewHolder> {

    private String mTeacherId;
    private String mUserId;

    public LiveChatAdapter(String teacherId, String userId) {
        super(R.layout.item_live_chat);
        mUserId = userId;
        mTeacherId = teacherId;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, IBRTMMessageModel item) {
        // The own-user check runs first, so when the user id equals the teacher id the "(我)"
        // suffix wins. Both ids must be non-null, since equals is called on them.
        helper.setText(R.id.tv_chat_name, mUserId.equals(item.getFrom().getNumber()) ? item.getFrom().getName() + "(我)" :
                mTeacherId.equals(item.getFrom().getNumber()) ? item.getFrom().getName() + "(教师)" : item.getFrom().getName());
        helper.setTextColor(R.id.tv_chat_name, mUserId.equals(item.getFrom().getNumber()) ? 0xff2B7FF0 : 0xff212121);
        helper.setText(R.id.tv_chat_content, item.getContent());
        helper.setTextColor(R.id.tv_chat_time, mUserId.equals(item.getFrom().getNumber()) ? 0xff2B7FF0 : 0xff515B67);
        // The timestamp is formatted with the HH:mm pattern, for example 14:05.
        helper.setText(R.id.tv_chat_time, DateTimeUtil.dateToString(item.getTimestamp(), "HH:mm"));
    }
}
