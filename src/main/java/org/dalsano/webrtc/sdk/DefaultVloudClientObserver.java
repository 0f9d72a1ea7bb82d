/*
 * Forwards each VloudClientObserver callback it overrides to a delegate observer that can be
 * replaced. Each forwarded call is made while holding one private lock, so setObserver cannot swap
 * the delegate in the middle of a callback. Some callbacks first write a log line under TAG: the
 * connect failure logs at warning level, the others at debug, and the rest forward without
 * logging. Because the delegate runs while the lock is held, a slow delegate delays other
 * callbacks and any pending setObserver.
 */
package org.dalsano.webrtc.sdk;

import androidx.annotation.NonNull;

import com.baijiayun.utils.LogUtil;

import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;
import org.dalsano.webrtc.sdk.bean.VloudPresence;
import org.dalsano.webrtc.sdk.bean.VloudRoomInfo;

/**
 * VloudClientObserver的默认实现
 * <p>
 * 用于内部实现, 用户无需关注
 */
public class DefaultVloudClientObserver extends VloudClientObserver {

    /**
     * Log tag used by every log line in this class.
     */
    private final static String TAG = "DefaultClientObserver";
    /**
     * Not final so setObserver can replace it; it is read and written only inside observerLock.
     */
    private VloudClientObserver observer;
    /**
     * A dedicated lock that is not exposed outside this class, so only this class's code contends
     * on it.
     */
    private final Object observerLock;

    /**
     * Package-private. The delegate is not checked here, so a null one would throw a
     * NullPointerException at the first callback.
     */
    DefaultVloudClientObserver(@NonNull VloudClientObserver observer) {
        this.observer = observer;
        this.observerLock = new Object();
    }

    @Override
    public void onConnect() {
        LogUtil.d(TAG, "onConnect(): [] ");
        // Logging happens before the lock is taken, so across threads the log order can differ
        // from the delivery order.
        synchronized (observerLock) {
            observer.onConnect();
        }
    }

    @Override
    public void onConnectFailed(int code, String msg) {
        // Logged at warning level with both the error code and the message.
        LogUtil.w(TAG, "onConnectFailed(): [code, msg] " + code + " msg: " + msg);
        synchronized (observerLock) {
            observer.onConnectFailed(code, msg);
        }
    }

    @Override
    public void onReConnect() {
        LogUtil.d(TAG, "onReConnect(): [] ");
        synchronized (observerLock) {
            observer.onReConnect();
        }
    }

    @Override
    public void onReConnectFailed() {
        LogUtil.d(TAG, "onReConnectFailed(): [] ");
        synchronized (observerLock) {
            observer.onReConnectFailed();
        }
    }

    @Override
    public void onTokenWillExpire(String roomId, int seconds) {
        // Only the remaining seconds are logged; roomId is passed through but not written.
        LogUtil.d(TAG, "onTokenWillExpire(): [roomId, seconds] " + seconds);
        synchronized (observerLock) {
            observer.onTokenWillExpire(roomId, seconds);
        }
    }

    @Override
    public void onTokenExpire(String roomId) {
        LogUtil.d(TAG, "onTokenWillExpire(): [roomId] ");
        synchronized (observerLock) {
            observer.onTokenExpire(roomId);
        }
    }

    @Override
    public void onDisConnect() {
        LogUtil.d(TAG, "onDisConnect(): [] ");
        synchronized (observerLock) {
            observer.onDisConnect();
        }
    }

    @Override
    public void OnRoomError(String roomId) {
        // The room id is not included in the log line, only forwarded.
        LogUtil.d(TAG, "OnRoomError(): [error] ");
        synchronized (observerLock) {
            observer.OnRoomError(roomId);
        }
    }

    @Override
    public void OnStreamError(String streamId) {
        LogUtil.d(TAG, "OnStreamError(): [error] ");
        synchronized (observerLock) {
            observer.OnStreamError(streamId);
        }
    }

    @Override
    public void onRoomJoined(String msg, VloudRoomInfo info) {
        synchronized (observerLock) {
            observer.onRoomJoined(msg, info);
        }
    }

    @Override
    public void onRoomSynced(String msg, VloudRoomInfo info) {
        synchronized (observerLock) {
            observer.onRoomSynced(msg, info);
        }
    }

    @Override
    public void onChangeMaster(String roomId, String newMaster) {
        synchronized (observerLock) {
            observer.onChangeMaster(roomId, newMaster);
        }
    }

    @Override
    public void onUserRejoined(String roomId, VloudClientImp.UserRejoinedInfo info) {
        LogUtil.d(TAG, "onUserRejoined(): [roomId, info] ");
        synchronized (observerLock) {
            observer.onUserRejoined(roomId, info);
        }
    }

    /**
     * Participant join, leave and eviction events are forwarded without logging.
     */
    @Override
    public void onParticipantJoin(String roomId, VloudUser user) {
        synchronized (observerLock) {
            observer.onParticipantJoin(roomId, user);
        }
    }

    @Override
    public void onParticipantLeft(String roomId, VloudUser user) {
        synchronized (observerLock) {
            observer.onParticipantLeft(roomId, user);
        }
    }

    @Override
    public void onEvicted(String roomId, VloudUser user) {
        synchronized (observerLock) {
            observer.onEvicted(roomId, user);
        }
    }

    @Override
    public void onRoomClosed(String roomId) {
        LogUtil.d(TAG, "onRoomClosed(): [roomId] ");
        synchronized (observerLock) {
            observer.onRoomClosed(roomId);
        }
    }

    @Override
    @Deprecated
    public void onUserList(String roomId, VloudUser[] users, int total, int page, int pageSize) {
        synchronized (observerLock) {
            observer.onUserList(roomId, users, total, page, pageSize);
        }
    }

    @Override
    public void onStreamPublished(VloudStream stream) {
        LogUtil.d(TAG, "onStreamPublished(): [stream] ");
        synchronized (observerLock) {
            observer.onStreamPublished(stream);
        }
    }

    @Override
    public void onStreamUnpublished(VloudStream stream) {
        LogUtil.d(TAG, "onStreamUnpublished(): [stream] ");
        synchronized (observerLock) {
            observer.onStreamUnpublished(stream);
        }
    }

    @Override
    public void onStreamDisconnect(VloudStream stream) {
        LogUtil.d(TAG, "onStreamDisconnect(): [stream] ");
        synchronized (observerLock) {
            observer.onStreamDisconnect(stream);
        }
    }

    @Override
    @Deprecated
    public void onUpdateStats(String roomId, String userId, String requestId, boolean isSpeaking, boolean hasAudio, boolean isMute) {
        synchronized (observerLock) {
            observer.onUpdateStats(roomId, userId, requestId, isSpeaking, hasAudio, isMute);
        }
    }

    @Override
    public void onUpdateStats(String roomId, RoomState state) {
        synchronized (observerLock) {
            observer.onUpdateStats(roomId, state);
        }
    }

    @Override
    public void onUpdateUser(String roomId, VloudUser user, UpdateUserInfo info) {
        synchronized (observerLock) {
            observer.onUpdateUser(roomId, user, info);
        }
    }

    @Override
    public void onClientStateChanged(int state, String reason) {
        synchronized (observerLock) {
            observer.onClientStateChanged(state, reason);
        }
    }

    /**
     * Generic failure callback; type, id, error code and reason are passed through unchanged.
     */
    @Override
    public void onFailed(int type, String id, int errcode, String reason) {
        synchronized (observerLock) {
            observer.onFailed(type, id, errcode, reason);
        }
    }

    @Override
    @Deprecated
    public void onMessage(String roomId, VloudUser user, String message) {
        synchronized (observerLock) {
            observer.onMessage(roomId, user, message);
        }
    }

    @Override
    public void onMessage(String roomId, VloudClientImp.MessageInfo info) {
        synchronized (observerLock) {
            observer.onMessage(roomId, info);
        }
    }

    @Override
    public void onMessageList(String roomId, VloudClientImp.MessageListInfo info) {
        synchronized (observerLock) {
            observer.onMessageList(roomId, info);
        }
    }

    @Override
    public void onUserList(String roomId, VloudClientImp.UsersPageInfo info) {
        synchronized (observerLock) {
            observer.onUserList(roomId, info);
        }
    }

    /**
     * The presence callbacks from here on forward without logging. The failure variants carry only
     * an error string.
     */
    @Override
    public void OnCreatePresence(VloudPresence presence, String msg) {
        synchronized (observerLock) {
            observer.OnCreatePresence(presence, msg);
        }
    }

    @Override
    public void OnCreatePresenceFaild(String error) {
        synchronized (observerLock) {
            observer.OnCreatePresenceFaild(error);
        }
    }

    @Override
    public void OnUpdatePresence(VloudPresence presence, String msg) {
        synchronized (observerLock) {
            observer.OnUpdatePresence(presence, msg);
        }
    }

    @Override
    public void OnUpdatePresenceFaild(String error) {
        synchronized (observerLock) {
            observer.OnUpdatePresenceFaild(error);
        }
    }

    @Override
    public void OnGetPresenceInfo(VloudPresence presence, String msg) {
        synchronized (observerLock) {
            observer.OnGetPresenceInfo(presence, msg);
        }
    }

    @Override
    public void OnGetPresences(VloudPresence[] presences, String msg) {
        synchronized (observerLock) {
            observer.OnGetPresences(presences, msg);
        }
    }

    @Override
    public void OnRequestPresence(VloudPresence presence, String msg) {
        synchronized (observerLock) {
            observer.OnRequestPresence(presence, msg);
        }
    }

    @Override
    public void OnReleasePresence(VloudPresence presence, String msg) {
        synchronized (observerLock) {
            observer.OnReleasePresence(presence, msg);
        }
    }

    @Override
    public void OnPubPresence(VloudPresence presence, String msg) {
        synchronized (observerLock) {
            observer.OnPubPresence(presence, msg);
        }
    }

    @Override
    public void OnGetPresencePubs(VloudPresence presence, String msg) {
        synchronized (observerLock) {
            observer.OnGetPresencePubs(presence, msg);
        }
    }

    /**
     * Custom messages have their own callback but use the same MessageInfo type as onMessage.
     */
    @Override
    public void onCustomMessage(String roomId, VloudClientImp.MessageInfo info) {
        synchronized (observerLock) {
            observer.onCustomMessage(roomId, info);
        }
    }

    /**
     * Waits for any callback in progress to return before swapping. Callbacks after that go to the
     * new delegate.
     */
    void setObserver(@NonNull VloudClientObserver observer) {
        synchronized (observerLock) {
            this.observer = observer;
        }
    }
}
