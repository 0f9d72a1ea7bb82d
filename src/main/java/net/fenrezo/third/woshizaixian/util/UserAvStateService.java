/*
 * Keeps one shared registry of per-user audio and video state, keyed by user id, and passes each
 * change to registered listeners. avStateModels holds users named by updateUserList plus those
 * created by the enable and auth updates. Stream availability for a user not yet in that map is
 * parked in avStateModelTemp until updateUserList moves it over and re-runs the sync checks. Every
 * mutating method runs under the static LOCK, which also guards getInstance and destroy, so
 * listener callbacks fire while that lock is held. After destroy, the next getInstance call builds
 * a fresh, empty instance.
 */
package net.fenrezo.third.woshizaixian.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baijiayun.brtm.models.imodels.IUserModel;
import com.baijiayun.brtm.viewmodels.interfaces.IBRTMOnlineUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserAvStateService {

    /**
     * Slot indexes passed to getUserAuthAtIndex to read a user's audio and video permission.
     */
    public static final int INDEX_AUDIO_AUTH = 1;
    public static final int INDEX_VIDEO_AUTH = 2;

    /**
     * Created lazily by getInstance and set back to null by destroy.
     */
    private static UserAvStateService service;
    private static final Object LOCK = new Object();
    /**
     * Map key that getTeacher looks up; callers assign it directly.
     */
    public String teacherId = "";

    private UserAvStateService() {
    }

    /**
     * Insertion order is kept, so snapshots and onUserListChanged list users in the order
     * updateUserList last inserted them.
     */
    private Map<String, UserAVStateModel> avStateModels = new LinkedHashMap<>();
    // 用户尚未出现在用户列表中时，用临时列表来存放其音视频状态
    private Map<String, UserAVStateModel> avStateModelTemp = new LinkedHashMap<>();

    /**
     * Copy-on-write lets a listener register or unregister during a notification loop without a
     * ConcurrentModificationException.
     */
    private List<IUserStateChangeListener> stateChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Sends onAudioCanPlayChanged only when the model's needSyncAudio returns true. Called after
     * audio availability changes and when a parked model joins the user list.
     */
    private void checkSyncAudio(UserAVStateModel userAVStateModel) {
        if (userAVStateModel.needSyncAudio()) {
            // 整合用户音频流，播放
            for (IUserStateChangeListener listener : stateChangeListeners) {
                listener.onAudioCanPlayChanged(userAVStateModel);
            }
        }
    }

    /**
     * Video counterpart of checkSyncAudio, gated by needSyncVideo.
     */
    private void checkSyncVideo(UserAVStateModel userAVStateModel) {
        if (userAVStateModel.needSyncVideo()) {
            // 整合用户视频流，播放
            for (IUserStateChangeListener listener : stateChangeListeners) {
                listener.onVideoCanPlayChanged(userAVStateModel);
            }
        }
    }

    /**
     * Checks again under LOCK so that of two concurrent calls only one clears the state; the other
     * sees null and returns.
     */
    public static void destroy() {
        if (service != null) {
            synchronized (LOCK) {
                if (service != null) {
                    service.avStateModels.clear();
                    service.avStateModels = null;

                    service.avStateModelTemp.clear();
                    service.avStateModelTemp = null;

                    service.stateChangeListeners.clear();
                    service.stateChangeListeners = null;
                    service = null;
                }
            }
        }
    }

    /**
     * Double-checked creation under the same LOCK that destroy uses.
     */
    public static UserAvStateService getInstance() {
        if (service == null) {
            synchronized (LOCK) {
                if (service == null) {
                    service = new UserAvStateService();
                }
            }
        }
        return service;
    }


    /**
     * Returns a copy, so callers can change it freely; parked temporary entries are not included.
     */
    public List<UserAVStateModel> getAllUserAvStateModel() {
        return new ArrayList<>(avStateModels.values());
    }

    @Nullable
    public UserAVStateModel getTeacher() {
        // Only listed users are searched; returns null when no entry has this key.
        return avStateModels.get(teacherId);
    }

    @Nullable
    public UserAVStateModel getUserAvStateModelByUserId(String userId) {
        return avStateModels.get(userId);
    }

    /**
     * Linear scan that compares each entry's user number with teacherNo; teacherNo must be
     * non-null because equals is called on it.
     */
    public boolean hasTeacher(String teacherNo) {
        synchronized (LOCK) {
            for (Map.Entry<String, UserAVStateModel> entry : avStateModels.entrySet()) {
                if (teacherNo.equals(entry.getValue().userModel.getNumber())) {
                    return true;
                }
            }
            return false;
        }
    }

    public void registerStateChangeListener(IUserStateChangeListener listener) {
        stateChangeListeners.add(listener);
    }

    /**
     * Clears handsUp on every listed user, then sends one onAuthChanged(null) for the bulk change
     * rather than one call per user. Parked entries are left untouched.
     */
    public void resetUserHandsUp() {
        synchronized (LOCK) {
            Iterator<Map.Entry<String, UserAVStateModel>> iterator = avStateModels.entrySet().iterator();
            while (iterator.hasNext()) {
                UserAVStateModel userAVStateModel = iterator.next().getValue();
                userAVStateModel.handsUp = false;
            }
            for (IUserStateChangeListener listener : stateChangeListeners) {
                listener.onAuthChanged(null);
            }
        }
    }

    public void unregisterStateChangeListener(IUserStateChangeListener listener) {
        stateChangeListeners.remove(listener);
    }

    /**
     * For an unlisted user the model is removed and re-put in avStateModelTemp, so there is still
     * one entry, now last in order. The sync check runs in both branches. Example: unknown "u1"
     * reports true; a new model with audioAvailable true is parked and checked, and it moves into
     * avStateModels once updateUserList names "u1".
     */
    public void updateAudioAvailable(String userId, boolean isAudioAvailable) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (LOCK) {
            UserAVStateModel userAVStateModel = avStateModels.get(userId);
            if (userAVStateModel == null) {
                userAVStateModel = avStateModelTemp.remove(userId); // 如果存于临时列表中，则删除
                if (userAVStateModel == null) {
                    userAVStateModel = new UserAVStateModel(userId);
                }
                userAVStateModel.audioAvailable = isAudioAvailable;
                avStateModelTemp.put(userId, userAVStateModel); //放入临时列表中
            } else {
                userAVStateModel.audioAvailable = isAudioAvailable;
            }
            checkSyncAudio(userAVStateModel);
        }
    }

    /**
     * Unlike availability, an unknown user gets an entry directly in avStateModels. Listeners hear
     * only about real changes, so repeating the current value does nothing.
     */
    public void updateAudioEnable(String userId, boolean enable) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (LOCK) {
            UserAVStateModel userAVStateModel = avStateModels.get(userId);
            if (userAVStateModel == null) {
                userAVStateModel = new UserAVStateModel(userId);
                avStateModels.put(userId, userAVStateModel);
            }
            if (userAVStateModel.enableAudio != enable) {
                userAVStateModel.enableAudio = enable;
                for (IUserStateChangeListener listener : stateChangeListeners) {
                    listener.onAudioCanPlayChanged(userAVStateModel);
                }
            }
        }
    }

    /**
     * Never creates an entry, so play state for an unknown user is dropped. Parked models are
     * updated in place, and listeners are notified on every call even when the value is unchanged.
     */
    public void updateAudioPlayState(String userId, boolean playing) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (LOCK) {
            UserAVStateModel userAVStateModel = avStateModels.get(userId);
            if (userAVStateModel == null) {
                userAVStateModel = avStateModelTemp.get(userId);
            }
            if (userAVStateModel != null) {
                userAVStateModel.audioPlayState = playing;
                for (IUserStateChangeListener listener : stateChangeListeners) {
                    listener.onAudioPlayStateChanged(userAVStateModel);
                }
            }
        }
    }

    /**
     * Creates the entry if needed, re-reads both auth flags from the online user manager, and
     * always notifies onAuthChanged.
     */
    public void updateUserAuthAtIndex(String userId, IBRTMOnlineUserManager onlineUserManager) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (LOCK) {
            UserAVStateModel userAVStateModel = avStateModels.get(userId);
            if (userAVStateModel == null) {
                userAVStateModel = new UserAVStateModel(userId);
                avStateModels.put(userId, userAVStateModel);
            }
            userAVStateModel.audioAuth = onlineUserManager.getUserAuthAtIndex(userAVStateModel.userId, INDEX_AUDIO_AUTH);
            userAVStateModel.videoAuth = onlineUserManager.getUserAuthAtIndex(userAVStateModel.userId, INDEX_VIDEO_AUTH);
            for (IUserStateChangeListener changeListener : stateChangeListeners) {
                changeListener.onAuthChanged(userAVStateModel);
            }
        }
    }

    /**
     * Only listed users can raise a hand; ids found only in the temporary map are ignored.
     */
    public void updateUserHandsUp(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (LOCK) {
            UserAVStateModel userAVStateModel = avStateModels.get(userId);
            if (userAVStateModel == null) {
                return;
            }
            userAVStateModel.handsUp = true;
            for (IUserStateChangeListener changeListener : stateChangeListeners) {
                changeListener.onAuthChanged(userAVStateModel);
            }
        }
    }

    /**
     * Rebuilds avStateModels in list order; a null or empty list leaves all state untouched.
     * Example: the map holds [A, B], C is parked, and the new list is [B, C]. B keeps its model, C
     * moves from temp with sync checks and fresh auth, A is dropped, and the order becomes B, C.
     */
    public void updateUserList(List<IUserModel> userModelList, IBRTMOnlineUserManager onlineUserManager) {
        if (userModelList == null || userModelList.isEmpty()) {
            return;
        }
        synchronized (LOCK) {
            // The copy lets existing models be reused after the map is cleared. Whatever remains
            // in it after the loop belongs to users who left and is discarded.
            Map<String, UserAVStateModel> tempAVMap = new HashMap<>(avStateModels);
            avStateModels.clear();
            for (IUserModel userModel : userModelList) {
                // Existing users keep their model as it is; their auth flags are not re-read on
                // this path.
                UserAVStateModel userAVStateModel = tempAVMap.remove(userModel.getNumber());
                if (userAVStateModel != null) { // 已在用户列表中的用户
                    avStateModels.put(userModel.getNumber(), userAVStateModel);
                } else {
                    userAVStateModel = avStateModelTemp.remove(userModel.getNumber()); // 可能存在于临时列表中
                    if (userAVStateModel == null) {
                        // A brand-new user has no stream state recorded yet, so no sync check is
                        // needed.
                        userAVStateModel = new UserAVStateModel(userModel);
                        avStateModels.put(userModel.getNumber(), userAVStateModel);
                    } else {
                        userAVStateModel.userModel = userModel;
                        avStateModels.put(userModel.getNumber(), userAVStateModel);
                        // The parked model now has its user attached; re-checking lets stream
                        // availability reported earlier take effect.
                        checkSyncVideo(userAVStateModel);
                        checkSyncAudio(userAVStateModel);
                    }
                    // Auth is read only for users new to the list, whether freshly created or
                    // moved from temp.
                    userAVStateModel.audioAuth = onlineUserManager.getUserAuthAtIndex(userAVStateModel.userId, INDEX_AUDIO_AUTH);
                    userAVStateModel.videoAuth = onlineUserManager.getUserAuthAtIndex(userAVStateModel.userId, INDEX_VIDEO_AUTH);
                }
            }
            for (IUserStateChangeListener listener : stateChangeListeners) {
                // Each listener gets its own copy of the rebuilt list.
                listener.onUserListChanged(new ArrayList<>(avStateModels.values()));
            }
        }
    }

    /**
     * Mirrors updateAudioAvailable for video: unlisted users are parked in temp, listed ones are
     * updated in place.
     */
    public void updateVideoAvailable(String userId, boolean isVideoAvailable) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (LOCK) {
            UserAVStateModel userAVStateModel = avStateModels.get(userId);
            if (userAVStateModel == null) {  // 表明该用户不在在线列表中
                userAVStateModel = avStateModelTemp.remove(userId);
                if (userAVStateModel == null) { //不在临时列表中，就新建一个并加入临时列表
                    userAVStateModel = new UserAVStateModel(userId);
                }
                userAVStateModel.videoAvailable = isVideoAvailable;
                avStateModelTemp.put(userId, userAVStateModel);
            } else { //用户在列表中，直接更新
                userAVStateModel.videoAvailable = isVideoAvailable;
            }
            // Runs for both parked and listed users.
            checkSyncVideo(userAVStateModel);
        }
    }

    /**
     * Mirrors updateAudioEnable: creates a listed entry if needed and notifies only on an actual
     * change.
     */
    public void updateVideoEnable(String userId, boolean enable) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (LOCK) {
            UserAVStateModel userAVStateModel = avStateModels.get(userId);
            if (userAVStateModel == null) {
                userAVStateModel = new UserAVStateModel(userId);
                avStateModels.put(userId, userAVStateModel);
            }
            if (userAVStateModel.enableVideo != enable) {
                userAVStateModel.enableVideo = enable;
                for (IUserStateChangeListener listener : stateChangeListeners) {
                    listener.onVideoCanPlayChanged(userAVStateModel);
                }
            }
        }
    }

    /**
     * Mirrors updateAudioPlayState: never creates an entry and notifies on every call for a known
     * user.
     */
    public void updateVideoPlayState(String userId, boolean playing) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (LOCK) {
            UserAVStateModel userAVStateModel = avStateModels.get(userId);
            if (userAVStateModel == null) {
                userAVStateModel = avStateModelTemp.get(userId);
            }
            if (userAVStateModel != null) {
                userAVStateModel.videoPlayState = playing;
                for (IUserStateChangeListener listener : stateChangeListeners) {
                    listener.onVideoPlayStateChanged(userAVStateModel);
                }
            }
        }
    }

}
