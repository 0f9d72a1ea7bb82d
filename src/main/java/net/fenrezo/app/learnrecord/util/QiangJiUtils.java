/*
 * Maps a level number to big and small icons, a display name and a progress sentence. Levels 1, 2
 * and 3 have their own resources and text, and any other value falls back to the base tier.
 */
package net.fenrezo.app.learnrecord.util;

import net.fenrezo.app.learnrecord.R;

public class QiangJiUtils {

    public static int getLevelIconNormal(int level) {
        switch (level) {
            case 1:
                return R.mipmap.lr_level_big_silver;
            case 2:
                return R.mipmap.lr_level_big_gold;
            case 3:
                return R.mipmap.lr_level_big_build;
            default:
                return R.mipmap.lr_level_big_bronze;
        }
    }

    /**
     * The mask variant exists only for levels 1 to 3; the default tier returns the unmasked small
     * icon whatever bNeedMask is.
     */
    public static int getLevelIconSmall(int level, boolean bNeedMask) {
        switch (level) {
            case 1:
                return bNeedMask ? R.mipmap.lr_level_small_silver_mask : R.mipmap.lr_level_small_silver;
            case 2:
                return bNeedMask ? R.mipmap.lr_level_small_gold_mask : R.mipmap.lr_level_small_gold;
            case 3:
                return bNeedMask ? R.mipmap.lr_level_small_build_mask : R.mipmap.lr_level_small_build;
            default:
                return R.mipmap.lr_level_small_bronze;
        }
    }

    /**
     * 白银 1
     * 黄金 2
     * 最强王者 3
     * 其他 青铜
     */
    public static String getLevelName(int level) {
        switch (level) {
            case 1:
                return "白银";
            case 2:
                return "黄金";
            case 3:
                return "最强王者";
            default:
                return "青铜";
        }
    }

    /**
     * Level 3 is the top and gets a fixed sentence. Otherwise the sentence names the next level
     * up: 1 gives the level-2 name, 2 the level-3 name, and anything else the level-1 name. The
     * passed count is left out when it is 0, so passCount 0 and remainCount 3 mention only the 3.
     */
    public static String getLevelDescribe(int level, int passCount, int remainCount) {
        if (level == 3) {
            return "本专题你已成为最强王者";
        }
        String levelName;
        if (level == 1) {
            levelName = "黄金";
        } else if (level == 2) {
            levelName = "最强王者";
        } else {
            levelName = "白银";
        }
        if (passCount == 0) {
            return String.format("通过%d关升级为%s", remainCount, levelName);
        } else {
            return String.format("已过%d关，再过%d关升级为%s", passCount, remainCount, levelName);
        }
    }
}
