package net.fenrezo.third.woshizaixian.util;

import java.util.List;

/**
 * Changes of the users' audio/video state, sent by UserAvStateService.
 */
public interface IUserStateChangeListener {
    void onAudioCanPlayChanged(UserAVStateModel userAVStateModel);

    void onVideoCanPlayChanged(UserAVStateModel userAVStateModel);

    void onAudioPlayStateChanged(UserAVStateModel userAVStateModel);

    void onVideoPlayStateChanged(UserAVStateModel userAVStateModel);

    /** null: every user's auth or hands-up changed. */
    void onAuthChanged(UserAVStateModel userAVStateModel);

    void onUserListChanged(List<UserAVStateModel> userAVStateModels);
}
