// Stand-in for RongCloud's io.rong.imkit.fragment.ConversationFragment: one conversation's messages (drawn by the
// registered item templates), a text input with a send button, and the plugin bar.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements RongIMClient.StoreListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<UIMessage> items = new ArrayList<>();
    private BaseAdapter adapter;
    private RongExtension extension;

    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(context);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onItemClick(view, position, false));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            onItemClick(view, position, true);
            return true;
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(context);
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText(android.R.string.ok);
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim())) return;
            input.setText("");
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
        });
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        root.addView(inputBar);
        extension = new RongExtension(context, this, conversationType, targetId);
        root.addView(extension);
        RongIMClient.getInstance().addStoreListener(this);
        reload();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onStoreChanged(Conversation.ConversationType type, String id) {
        if (type == conversationType && TextUtils.equals(id, targetId)) reload();
    }

    private void reload() {
        items.clear();
        // The whole history is read again on every store change, while the SDK's fragment loads
        // messages in pages.
        for (Message m : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            UIMessage ui = UIMessage.obtain(m);
            // Progress here is only 0 while sending or 100 otherwise; the SDK reports real upload
            // progress.
            ui.setProgress(m.getSentStatus() == Message.SentStatus.SENDING ? 0 : 100);
            items.add(ui);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private IContainerItemProvider.MessageProvider template(MessageContent content) {
        return content == null || RongContext.getInstance() == null ? null
                : RongContext.getInstance().getMessageTemplate(content.getClass());
    }

    @SuppressWarnings("unchecked")
    private void onItemClick(View view, int position, boolean longClick) {
        UIMessage ui = items.get(position);
        RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
        if (l != null && (longClick ? l.onMessageLongClick(getContext(), view, ui.getMessage())
                : l.onMessageClick(getContext(), view, ui.getMessage()))) {
            return;
        }
        IContainerItemProvider.MessageProvider p = template(ui.getContent());
        if (p == null) return;
        View itemView = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 ? ((ViewGroup) view).getChildAt(0) : view;
        if (longClick) p.onItemLongClick(itemView, position, ui.getContent(), ui);
        else p.onItemClick(itemView, position, ui.getContent(), ui);
    }

    private static String summary(MessageContent c) {
        if (c instanceof TextMessage) return ((TextMessage) c).getContent();
        if (c instanceof ImageMessage) return "[image]";
        if (c instanceof FileMessage) return "[file] " + ((FileMessage) c).getName();
        return c == null ? "" : "[" + c.getClass().getSimpleName() + "]";
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() { return items.size(); }

        @Override
        public Object getItem(int position) { return items.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIMessage ui = items.get(position);
            LinearLayout row = new LinearLayout(parent.getContext());
            IContainerItemProvider.MessageProvider p = template(ui.getContent());
            if (p != null) {
                // Each row holds only the template's view, built anew every time, while the SDK
                // wraps it with portrait, name and send status.
                View v = p.newView(parent.getContext(), row);
                p.bindView(v, position, ui);
                row.addView(v);
            } else {
                TextView tv = new TextView(parent.getContext());
                tv.setText(summary(ui.getContent()));
                row.addView(tv);
            }
            return row;
        }
    }
}
