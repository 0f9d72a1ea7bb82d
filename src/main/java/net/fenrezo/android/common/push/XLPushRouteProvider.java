/*
 * Process-wide singleton that stores string values under keys, such as push data, for later
 * screens to pick up, and holds one registered handler for opening a notification's detail view.
 * take removes the value it returns, so each stored value is read at most once.
 */
package net.fenrezo.android.common.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import net.fenrezo.android.common.tools.CommonUtil;

public class XLPushRouteProvider {

    public static final String PUSH_ENTITY_JSON_STR = "PUSH_ENTITY_JSON_STR";
    public static final String RY_CONVERSATION_LIST = "RYConversationList";

    /**
     * Values are typed as Object, but put only accepts strings, so take's toString returns the
     * stored text unchanged.
     */
    @NonNull
    private final HashMap<String, Object> mCache = new HashMap<>();

    private static final XLPushRouteProvider instance = new XLPushRouteProvider();

    private XLPushRouteProvider() {
    }

    public static XLPushRouteProvider get() {
        return instance;
    }

    public boolean isEmpty() {
        return CommonUtil.isEmpty(mCache);
    }

    public boolean contains(@NonNull String key) {
        return mCache.containsKey(key);
    }

    public void put(@NonNull String key, @NonNull String value) {
        mCache.put(key, value);
    }

    @Nullable
    public String take(@NonNull String key) {
        // Removing on read means a second take of the same key returns null.
        Object obj = mCache.remove(key);
        return obj == null ? null : obj.toString();
    }

    public void clear() {
        mCache.clear();
    }

    /** notifyEntity跳转 begin **/
    private INotifyExtraJump mNotifyExtraJump;

    /**
     * Only one handler is kept; a new one replaces the old, and null clears it.
     */
    public void setNotifyExtraJump(INotifyExtraJump onNotifyExtraJump) {
        mNotifyExtraJump = onNotifyExtraJump;
    }

    public INotifyExtraJump getNotifyExtraJump() {
        return mNotifyExtraJump;
    }

    /**
     * 通知跳转
     */
    public interface INotifyExtraJump {
        /**
         * Receives a parsed PushEntity and a Context to open the matching detail screen.
         */
        void jumpDetail(Context context, PushEntity entity);
    }
    /** notifyEntity end **/
}
