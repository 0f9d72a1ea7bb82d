/*
 * Feeds a conversation list whose first two rows are fixed entries, the notification center at
 * position 0 and circle messages at position 1, followed by chat conversations from position 2 on.
 * addRYConversations rebuilds those chats from RongIM Conversation objects, sorted pinned first
 * and then newest first. Long-pressing a chat row opens a bottom popup whose delete choice removes
 * the conversation through RongIMClient, and on success the OnUpdateConversationsListener is
 * called.
 */
package net.fenrezo.xuelets.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.tools.LogManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.xuelets.model.M_Conversation;
import net.fenrezo.xuelets.ui.PopupMenuWindow;
import net.fenrezo.xuelets.view.ConversationView;

public class ConversationsAdapter extends BaseAdapter {

    /**
     * The two fixed entries are created in the constructor and may be swapped through setNotify
     * and setCircleNotify; they are never part of conversations.
     */
    private M_Conversation notify = null;
    private M_Conversation circleNotify = null;
    private List<M_Conversation> conversations = new LinkedList<>();
    Context context;
    private ConversationView.ConversationViewListener listener;
    OnUpdateConversationsListener onUpdateConversationsListener;

    public ConversationsAdapter(Context con) {
        context = con;

        // The notification center gets isNotify "1" and the circle entry "2", along with the names
        // shown in their rows.
        notify = new M_Conversation();
        circleNotify = new M_Conversation();

        circleNotify.setUserName("圈子消息");
        circleNotify.setIsNotify("2");

        notify.setUserName("通知中心");
        notify.setIsNotify("1");
    }


    /**
     * 删除聊天
     */
    final void delete(final int position) {
        // The index is into conversations; the long-click handler has already shifted it down by
        // two from the list position.
        M_Conversation datas = conversations.get(position);
        if (datas != null) {
            // Entries whose isNotify() is true, and wrappers holding no RongIM conversation, are
            // not removed.
            if (!datas.isNotify()) {
                if(datas.getConversation()!=null) {
                    RongIMClient.getInstance().removeConversation(datas.getConversation().getConversationType(), datas
                            .getConversation().getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onError(RongIMClient.ErrorCode arg0) {
                            ToastUtil.shortShow(context, "删除失败");
                        }

                        @Override
                        public void onSuccess(Boolean arg0) {
                            if (onUpdateConversationsListener != null) {
                                onUpdateConversationsListener.onUpdate();
                            }
                        }
                    });

                }
            }

        }

    }

    /**
     * 删除会话
     */

    final void initDeletePopupWindow(final int position) {

        LogManager.e("initDeletePopupWindow", "initDeletePopupWindow------>initDeletePopupWindow");
        // Only choice code 2 calls delete; every other code is ignored.
        PopupMenuWindow popupWindow = new PopupMenuWindow(
                context,
                new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                    @Override
                    public void onSelected(int itemClicked) {
                        switch (itemClicked) {
                            case 2:
                                delete(position);
                                break;
                        }
                    }
                }
                , "", "", "", 0, "删除", Color.WHITE, "", 0, "取消", Color.WHITE);

        // The popup is anchored to the activity's content view, so the context given to the
        // constructor must be an Activity or this cast fails.
        popupWindow.showAtLocation(
                ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM,
                0,
                0);
    }

    public void addConversation(M_Conversation data) {
        conversations.add(data);
        notifyDataSetChanged();
    }

    public void addConversations(List<M_Conversation> datas) {
        conversations.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 添加融云会话
     */
    public void addRYConversations(List<Conversation> list) {
        // The whole conversation list is replaced, not merged, and a null list leaves it empty.
        this.conversations.clear();
        if (list != null) {
            for (Conversation item : list) {
                M_Conversation conversation = new M_Conversation();
                conversation.setConversation(item);
                conversations.add(conversation);
            }
        }

        // Pinned conversations come before unpinned ones, and within each group larger times come
        // first; for example pinned at 100, unpinned at 300 and unpinned at 200 sort as 100, 300,
        // 200.
        Collections.sort(this.conversations, new Comparator<M_Conversation>() {
            @Override
            public int compare(M_Conversation lhs, M_Conversation rhs) {
                if (lhs.isTop()) {
                    if (!rhs.isTop()) {
                        return -1;
                    }
                } else {
                    if (rhs.isTop()) {
                        return 1;
                    }
                }

                return lhs.getTime() > rhs.getTime() ? -1 : (lhs.getTime() < rhs.getTime() ? 1 : 0);
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Two is added for the fixed notification and circle rows, so an empty conversation list
        // still shows both.
        return conversations.size() + 2;
    }

    public M_Conversation getCircleNotify() {
        return circleNotify;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 and 1 map to the fixed entries, and any position n from 2 on maps to
        // conversations index n minus 2.
        return position == 0 ? notify : position == 1 ? circleNotify : conversations.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 2 && conversations.size() == 0 ? 0 : 1;
    }

    public M_Conversation getNotify() {
        return notify;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConversationViewHolder vh = null;
        if (convertView != null) {
            vh = (ConversationViewHolder) convertView.getTag();
        } else {
            vh = new ConversationViewHolder();
            convertView = vh.bindView(context, this.listener);
            convertView.setTag(vh);
        }
        // The long-click listener is cleared first because a recycled view may still carry one
        // from a chat row, and the fixed rows must not open the delete popup.
        convertView.setOnLongClickListener(null);
        if (position == 0)//通知 在第一位
        {
            vh.setData(notify)
                    .setLineTopVisibility(View.VISIBLE).setLineBottomLastVisibility(View.GONE)
                    .setBlankBottomVisibility(View.GONE).setLineBottomVisibility(View.VISIBLE);
        } else if (position == 1)//圈子消息在第二位
        {
            // The circle row ends the fixed block with the last-row line and a blank gap before
            // the chats.
            vh.setData(circleNotify)
                    .setLineTopVisibility(View.GONE).setLineBottomLastVisibility(View
                    .VISIBLE).setBlankBottomVisibility(View.VISIBLE).setLineBottomVisibility(View.GONE);
        } else {
            // conversations start at position 2, so the last one is at size + 1
            vh.setData(conversations.get(position - 2))
                    .setLineTopVisibility(position == 2 ? View
                    .VISIBLE : View.GONE).setLineBottomLastVisibility(position == conversations.size() + 1 ? View.VISIBLE
                    : View.GONE).setLineBottomVisibility(position == conversations.size() + 1 ? View.GONE : View.VISIBLE)
                    .setBlankBottomVisibility(View.GONE);
            // The popup gets position minus 2, the index into conversations that delete expects;
            // returning false means the long click is not reported as consumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initDeletePopupWindow(position - 2);
                    return false;
                }
            });
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled for the list's own item clicks, consistent with areAllItemsEnabled
        // returning false.
        return false;
    }

    public void removeAll() {
        conversations.clear();
        notifyDataSetChanged();
    }

    public void setCircleNotify(M_Conversation circleNotify) {
        // Replaces the circle entry without refreshing; the new object is shown the next time rows
        // are bound.
        this.circleNotify = circleNotify;
    }

    public void setListener(ConversationView.ConversationViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter so calls can be chained; like setCircleNotify it does not refresh.
     */
    public ConversationsAdapter setNotify(M_Conversation conversation) {
        notify = conversation;
        return this;
    }

    public void setNotifyContent(String content) {
        // Changes the content of the current notification entry in place and redraws.
        notify.setContent(content);
        notifyDataSetChanged();
    }

    public void setOnUpdateConversationsListener(OnUpdateConversationsListener onUpdateConversationsListener) {
        this.onUpdateConversationsListener = onUpdateConversationsListener;
    }

    public interface OnUpdateConversationsListener {
        void onUpdate();
    }

    class ConversationViewHolder {

        private ConversationView mConversationView;

        /**
         * The ConversationView is the row's root view and gets the listener current at creation
         * time, so a later setListener call does not reach rows already created.
         */
        public View bindView(Context con, ConversationView.ConversationViewListener listener) {
            mConversationView = ConversationView.create(con);
            mConversationView.setListener(listener);

            return mConversationView;
        }

        public M_Conversation getConversation() {
            return mConversationView != null ? mConversationView.getConversation() : null;
        }

        public ConversationView setData(M_Conversation conversation) {
            return mConversationView != null ? mConversationView.setData(conversation) : null;
        }
    }
}
