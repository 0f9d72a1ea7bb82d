/*
 * Turns the shortcut list cached by XLInfoSyncManager into an ordered list for the shortcut grid.
 * Big items come first, then a split marker, then small items, and the guard shortcut is dropped
 * for users who are not guards. The static getMenuItem and hasMenuItem keep no state. The lazily
 * created singleton only holds a map from shortcut id to red-point key.
 */
package net.fenrezo.android.extension.shortcut;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.tools.CommonUtil;

public class XLShortMenuManager {

    /**
     * These ids are compared against each ShortcutDTO's shortcutId.
     */
    private static final String SHORT_CUT_ID_GUARD = "CHU1XIAO4PI1TIAO2";
    private static final String SHORT_CUT_ID_LOG = "RI4ZHI4";

    static final int ITEM_TYPE_BIG = 0;
    static final int ITEM_TYPE_SMALL = 1;
    static final int ITEM_TYPE_SPLIT = 2;

    /**
     * Maps a shortcut id to its red-point key. Only app type "2" fills it, with the log shortcut;
     * elsewhere getRedPointKey returns null.
     */
    private final Map<String, String> mMenuRedMap = new HashMap<>();

    public static XLShortMenuManager getInstance() {
        return Holder.instance;
    }

    private XLShortMenuManager() {
        if (CommonUtil.equals(ConfigManager.getAppType(), "2")) {
            mMenuRedMap.put(SHORT_CUT_ID_LOG, "R_LOG");
        }
    }

    @NonNull
    public static List<MenuItem> getMenuItem() {
        List<RE_SyncInfo.ShortcutDTO> shortcutDTOList = XLInfoSyncManager.getInstance().getShortcut();
        if (CommonUtil.isEmpty(shortcutDTOList)) {
            return Collections.emptyList();
        }
        List<MenuItem> bigMenuList = new ArrayList<>();
        List<MenuItem> smallMenuList = new ArrayList<>();
        for (RE_SyncInfo.ShortcutDTO dto : shortcutDTOList) {
            // The guard shortcut is only shown to users for whom isGuard is true.
            if (CommonUtil.equals(dto.shortcutId, SHORT_CUT_ID_GUARD)) {
                if (!XLInfoSyncManager.getInstance().isGuard()) {
                    continue;
                }
            }
            if (CommonUtil.isOne(dto.big)) {
                bigMenuList.add(new MenuItem(dto));
            } else {
                smallMenuList.add(new MenuItem(dto));
            }
        }
        // Sized one above the source list to leave room for the split marker.
        List<MenuItem> result = new ArrayList<>(shortcutDTOList.size() + 1);
        boolean containsBig = !bigMenuList.isEmpty();
        if (containsBig) {
            result.addAll(bigMenuList);
        }
        if (!smallMenuList.isEmpty()) {
            // The split appears only when both groups are non-empty. For example, 2 big and 3
            // small give [B, B, split, S, S, S], while 0 big and 3 small give [S, S, S].
            if (containsBig) {
                result.add(MenuItem.splitItem());
            }
            result.addAll(smallMenuList);
        }
        return result;
    }

    /**
     * Checks the raw cached list, so it can be true while getMenuItem returns an empty list after
     * filtering.
     */
    public static boolean hasMenuItem() {
        return !CommonUtil.isEmpty(XLInfoSyncManager.getInstance().getShortcut());
    }

    @Nullable
    public String getRedPointKey(String shortCutId) {
        return mMenuRedMap.get(shortCutId);
    }

    /**
     * Split markers carry no DTO, so their getters return empty strings.
     */
    public static class MenuItem {

        public final int type;
        private final RE_SyncInfo.ShortcutDTO mShortcutDTO;

        static MenuItem splitItem() {
            return new MenuItem(ITEM_TYPE_SPLIT);
        }

        public String getIcon() {
            return mShortcutDTO != null ? mShortcutDTO.icon : "";
        }

        public String getName() {
            return mShortcutDTO != null ? mShortcutDTO.shortcutName : "";
        }

        public String getShortCutId() {
            return mShortcutDTO != null ? mShortcutDTO.shortcutId : "";
        }

        public String getUrl() {
            return mShortcutDTO != null ? mShortcutDTO.url : "";
        }

        private MenuItem(int type) {
            this.type = type;
            this.mShortcutDTO = null;
        }

        private MenuItem(@NonNull RE_SyncInfo.ShortcutDTO shortcutDTO) {
            this.mShortcutDTO = shortcutDTO;
            // Uses the same isOne test on big as the grouping in getMenuItem, so an item's type
            // always matches its group.
            if (CommonUtil.isOne(shortcutDTO.big)) {
                this.type = ITEM_TYPE_BIG;
            } else {
                this.type = ITEM_TYPE_SMALL;
            }
        }
    }

    /**
     * Holder idiom: the instance is built on first getInstance call, and JVM class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {

        private static final XLShortMenuManager instance = new XLShortMenuManager();
    }

}
