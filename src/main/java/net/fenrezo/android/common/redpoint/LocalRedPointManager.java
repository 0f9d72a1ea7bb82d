package net.fenrezo.android.common.redpoint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;

/**
 * description 本地红点管理器
 */
public class LocalRedPointManager {

    public static LocalRedPointManager getInstance() {
        return Holder.instance;
    }

    private LocalRedPointManager() {
    }

    private final Map<String, RE_FindRedNodes.RedPointInfo> mLocalRedMaps = new HashMap<>();


    /**
     * Stamps the entry with the current login's role id. Use the three-argument form to set a
     * different id.
     */
    public void put(String key, int count) {
        String idByRole = LoginManager.getInstance().getIdByRole();
        put(key, count, idByRole);
    }

    /**
     * Reuses an existing entry for the key, so only count and kidUserId change. Every put triggers
     * a full merge and notifies observers.
     */
    public void put(String key, int count, String idByRole) {
        RE_FindRedNodes.RedPointInfo redPointInfo = mLocalRedMaps.get(key);
        if (redPointInfo == null) {
            redPointInfo = new RE_FindRedNodes.RedPointInfo();
        }
        redPointInfo.count = count;
        redPointInfo.kidUserId = idByRole;
        put(key, redPointInfo);
    }

    /**
     * Overwrites businessKey with the map key so observers can match on it. RedPointManager is
     * notified after every change.
     */
    public void put(String key, @NonNull RE_FindRedNodes.RedPointInfo info) {
        info.businessKey = key;
        mLocalRedMaps.put(key, info);
        RedPointManager.getInstance().onRedDataChanged();
    }

    public void remove(String key) {
        mLocalRedMaps.remove(key);
        RedPointManager.getInstance().onRedDataChanged();
    }

    /**
     * Returns only entries with a positive count and drops null or non-positive ones from the map,
     * so putting count 0 acts like remove. Keys are removed after the loop so the map is not
     * changed while it is being iterated.
     */
    @NonNull
    List<RE_FindRedNodes.RedPointInfo> getLocalRedPointInfo() {
        if (mLocalRedMaps.isEmpty()) {
            return Collections.emptyList();
        }

        List<RE_FindRedNodes.RedPointInfo> localRedInfoList = new ArrayList<>();
        List<String> toBeRemove = new ArrayList<>();
        for (Map.Entry<String, RE_FindRedNodes.RedPointInfo> entry : mLocalRedMaps.entrySet()) {
            RE_FindRedNodes.RedPointInfo info = entry.getValue();
            if (info == null || info.count <= 0) {
                toBeRemove.add(entry.getKey());
                continue;
            }
            localRedInfoList.add(info);
        }
        for (String keyToBeRemove : toBeRemove) {
            mLocalRedMaps.remove(keyToBeRemove);
        }
        return localRedInfoList;
    }

    private static class Holder {
        private static final LocalRedPointManager instance = new LocalRedPointManager();
    }
}
