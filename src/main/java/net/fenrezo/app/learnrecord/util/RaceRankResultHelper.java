/*
 * Maps a rank id to its icon, name image and text label, and a knowledge id to an achievement
 * icon. Rank ids above RANK_CRYSTAL are capped to it. Because the switch's default shares the
 * RANK_COPPER branch, 0, negative ids and other unknown values resolve to copper.
 */
package net.fenrezo.app.learnrecord.util;

import net.fenrezo.app.learnrecord.R;

public class RaceRankResultHelper {
    public static final int RANK_COPPER = 1;
    public static final int RANK_SILVER = 2;
    public static final int RANK_GOLD = 3;
    public static final int RANK_CRYSTAL = 4;


    /**
     * The single-argument forms return the coloured, non-gray resource.
     */
    public static int getRankIconNameRes(int rankId) {
        return getRankIconNameRes(rankId, false);
    }

    public static int getRankIconRes(int rankId) {
        return getRankIconRes(rankId, false);
    }

    /**
     * gray picks the gray variant of the same rank: rankId 7 is capped to 4, and with gray set to
     * true it gives the gray crystal name image.
     */
    public static int getRankIconNameRes(int rankId, boolean gray) {
        if (rankId > RANK_CRYSTAL) {
            rankId = RANK_CRYSTAL;
        }
        switch (rankId) {
            case RANK_COPPER:
            default:
                return gray ? R.mipmap.lr_rank_level_copper_name_gray : R.mipmap.lr_rank_level_copper_name;
            case RANK_SILVER:
                return gray ? R.mipmap.lr_rank_level_silver_name_gray : R.mipmap.lr_rank_level_silver_name;
            case RANK_GOLD:
                return gray ? R.mipmap.lr_rank_level_gold_name_gray : R.mipmap.lr_rank_level_gold_name;
            case RANK_CRYSTAL:
                return gray ? R.mipmap.lr_rank_level_crystal_name_gray : R.mipmap.lr_rank_level_crystal_name;
        }
    }

    public static int getRankIconRes(int rankId, boolean gray) {
        if (rankId > RANK_CRYSTAL) {
            rankId = RANK_CRYSTAL;
        }
        switch (rankId) {
            case RANK_COPPER:
            default:
                return gray ? R.mipmap.lr_rank_level_copper_gray : R.mipmap.lr_rank_level_copper;
            case RANK_SILVER:
                return gray ? R.mipmap.lr_rank_level_silver_gray : R.mipmap.lr_rank_level_silver;
            case RANK_GOLD:
                return gray ? R.mipmap.lr_rank_level_gold_gray : R.mipmap.lr_rank_level_gold;
            case RANK_CRYSTAL:
                return gray ? R.mipmap.lr_rank_level_crystal_gray : R.mipmap.lr_rank_level_crystal;
        }
    }

    /**
     * Uses the same capping as the icon methods, so 9 gives the crystal label and 0 the copper
     * one.
     */
    public static String getRankText(int rankId) {
        if (rankId > RANK_CRYSTAL) {
            rankId = RANK_CRYSTAL;
        }
        switch (rankId) {
            case RANK_COPPER:
            default:
                return "青铜段位";
            case RANK_SILVER:
                return "白银段位";
            case RANK_GOLD:
                return "黄金段位";
            case RANK_CRYSTAL:
                return "水晶段位";
        }
    }

    /**
     * Ids 7 to 10 have their own symbols. Every other id, with no capping applied, gets the
     * default symbol.
     */
    public static int getAchieveIconRes(int knowledgeId) {
        switch (knowledgeId) {
            case 7:
                return R.mipmap.lr_symbol_ebdx;
            case 8:
                return R.mipmap.lr_symbol_ybdx;
            case 9:
                return R.mipmap.lr_symbol_zddx;
            case 10:
                return R.mipmap.lr_symbol_qhbd;
            default:
                return R.mipmap.lr_symbol_sbdx;
        }
    }
}
