// Stand-in for RongCloud's io.rong.imlib.RongIMClient: no server. The connection keeps every message in a local
// store (in memory, per process), hands sent ones back as SENT and reports changes to its listeners.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), RC_NET_UNAVAILABLE(30002, "not connected"), PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }

        public String getMessage() { return msg; }
    }

    public enum ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT, RC_CONNECTION_EXIST }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode code);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT,
            SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class OnReceiveMessageWrapperListener implements OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            return onReceived(message, left, false, false);
        }

        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    /** Told about every stored message change (sent, received, deleted), e.g. by the conversation screen. */
    public interface StoreListener {
        void onStoreChanged(Conversation.ConversationType type, String targetId);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    /**
     * Messages live only in this list, so they are gone when the process ends. RongCloud keeps
     * them in a local database.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notifyStatus = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final List<StoreListener> storeListeners = new CopyOnWriteArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private String currentUserId;
    private int nextId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The token names the user (the backend stand-in hands out the user id as the token). */
    public void connect(String token, ConnectCallback callback) {
        // Any non-empty token connects at once and fires its callbacks synchronously, with
        // DATABASE_OPEN_SUCCESS always reported. RongCloud instead checks the token with its
        // server and reports the result later.
        if (TextUtils.isEmpty(token)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        currentUserId = token;
        if (callback != null) callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(currentUserId);
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
        synchronized (messages) {
            messages.clear();
        }
        unread.clear();
        currentUserId = null;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        if (statusListener != null) statusListener.onChanged(s);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public void addStoreListener(StoreListener l) {
        storeListeners.add(l);
    }

    public void removeStoreListener(StoreListener l) {
        storeListeners.remove(l);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private void changed(Conversation.ConversationType type, String targetId) {
        for (StoreListener l : storeListeners) l.onStoreChanged(type, targetId);
    }

    /** Stores an outgoing message and marks it SENT; fails when not connected. */
    public Message send(Message message, ISendMessageCallbackBridge callback) {
        if (message == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())) {
            if (callback != null) callback.error(message, ErrorCode.PARAMETER_ERROR);
            return message;
        }
        synchronized (messages) {
            message.setMessageId(nextId++);
            messages.add(message);
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        if (callback != null) callback.attached(message);
        // With no server, the only failure after the parameter check is a status other than
        // CONNECTED. Otherwise the message turns SENT at once and synchronously, where RongCloud
        // sends over the network and reports the result asynchronously.
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            changed(message.getConversationType(), message.getTargetId());
            if (callback != null) callback.error(message, ErrorCode.RC_NET_UNAVAILABLE);
            return message;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        changed(message.getConversationType(), message.getTargetId());
        if (callback != null) callback.success(message);
        return message;
    }

    /** Hands a message that came in to the store and the receive listener. */
    public void receive(Message message) {
        synchronized (messages) {
            message.setMessageId(nextId++);
            messages.add(message);
        }
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setReceivedTime(System.currentTimeMillis());
        String k = key(message.getConversationType(), message.getTargetId());
        Integer n = unread.get(k);
        unread.put(k, n == null ? 1 : n + 1);
        if (receiveListener != null) receiveListener.onReceived(message, 0);
        changed(message.getConversationType(), message.getTargetId());
    }

    /** The bridge between the two callback styles of the send methods. */
    public interface ISendMessageCallbackBridge {
        void attached(Message m);

        void success(Message m);

        void error(Message m, ErrorCode e);
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)) result.add(m);
            }
        }
        return result;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        Map<String, Conversation> map = new LinkedHashMap<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (types != null && types.length > 0 && !contains(types, m.getConversationType())) continue;
                String k = key(m.getConversationType(), m.getTargetId());
                Conversation c = map.get(k);
                if (c == null) {
                    c = Conversation.obtain(m.getConversationType(), m.getTargetId(), null);
                    map.put(k, c);
                }
                c.setLatestMessage(m.getContent());
                c.setLatestMessageId(m.getMessageId());
                c.setSenderUserId(m.getSenderUserId());
                c.setSentTime(m.getSentTime() != 0 ? m.getSentTime() : m.getReceivedTime());
                c.setReceivedTime(m.getReceivedTime());
                Integer n = unread.get(k);
                c.setUnreadMessageCount(n == null ? 0 : n);
                c.setNotificationStatus(getStatus(m.getConversationType(), m.getTargetId()));
            }
        }
        List<Conversation> list = new ArrayList<>(map.values());
        Collections.reverse(list);
        if (callback != null) callback.onSuccess(list);
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType t) {
        for (Conversation.ConversationType x : types) if (x == t) return true;
        return false;
    }

    private Conversation.ConversationNotificationStatus getStatus(Conversation.ConversationType type, String targetId) {
        Conversation.ConversationNotificationStatus s = notifyStatus.get(key(type, targetId));
        return s == null ? Conversation.ConversationNotificationStatus.NOTIFY : s;
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (callback != null) callback.onSuccess(getStatus(type, targetId));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        notifyStatus.put(key(type, targetId), status);
        if (callback != null) callback.onSuccess(status);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        clearMessages(type, targetId);
        if (callback != null) callback.onSuccess(true);
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        synchronized (messages) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)) it.remove();
            }
        }
        unread.remove(key(type, targetId));
        changed(type, targetId);
        return true;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        unread.remove(key(type, targetId));
        if (callback != null) callback.onSuccess(true);
    }

    public void deleteMessages(int[] ids, ResultCallback<Boolean> callback) {
        List<Message> removed = new ArrayList<>();
        synchronized (messages) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                for (int id : ids) if (m.getMessageId() == id) {
                    removed.add(m);
                    it.remove();
                }
            }
        }
        for (Message m : removed) changed(m.getConversationType(), m.getTargetId());
        if (callback != null) callback.onSuccess(!removed.isEmpty());
    }

    /** Replaces the message's content with a notice (what the SDK shows for a recalled message). */
    public void recallMessage(Message message, MessageContent notice) {
        message.setContent(notice);
        changed(message.getConversationType(), message.getTargetId());
    }

    public long getDeltaTime() {
        // This is always 0 in this stub. In RongCloud it is the offset between the server clock
        // and the local clock.
        return 0;
    }
}
