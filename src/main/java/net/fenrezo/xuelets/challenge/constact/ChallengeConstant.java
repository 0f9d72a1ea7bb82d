/*
 * Holds shared constants for the challenge feature: rank types and ranges, string flags, record
 * and question-status codes, question type numbers, paging size and award types. Rank, flag and
 * status values are Strings, so callers compare them as text. The three achievement image options
 * are configured in the static block on class load, before any caller can read them.
 */
package net.fenrezo.xuelets.challenge.constact;

import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeConstant {

    /**
     * Rank type selectors, students or classes, as ints.
     */
    public static final int CHALLENGE_RANK_TYPE_STUDENT = 0;
    public static final int CHALLENGE_RANK_TYPE_CLASS = 1;


    /**
     * Rank range keys as text values.
     */
    public static final String CHALLENGE_RANK_RANGE_SCHOOL = "school";
    public static final String CHALLENGE_RANK_RANGE_AREA = "area";
    public static final String CHALLENGE_RANK_RANGE_GLOBAL = "global";
    public static final String CHALLENGE_RANK_RANGE_CLASS = "class";

    public static final String CHALLENGE_VOICE = "CHALLENGE_VOICE";

    /**
     * Compared as text against RE_ClassRank's class rank in ChallengeTeacherRankAdapter to choose
     * medal images.
     */
    public static final String CHALLENGE_RANK_1 = "1";
    public static final String CHALLENGE_RANK_2 = "2";
    public static final String CHALLENGE_RANK_3 = "3";

    /**
     * String forms of yes and no flags.
     */
    public static final String YES_STR = "1";
    public static final String NO_STR = "0";

    /**
     * Distinguish attack records from defense records.
     */
    public static final String TYPE_ATTACK_RECORD = "1";
    public static final String TYPE_DEFENSE_RECORD = "2";


    /**
     * 挑战题分页size
     */
    public static final int PAGE_SIZE = 20;


    /**
     * Question result codes: complete, fail and give up.
     */
    public static final String CHALLENGE_QUESTION_STATUS_COMPLETE = "1";
    public static final String CHALLENGE_QUESTION_STATUS_FAIL = "2";
    public static final String CHALLENGE_QUESTION_STATUS_GIVEUP = "3";

    /**
     * 题目类型
     */
    public static final int QUESTION_TYPE_SINGLE_SELECT = 11;
    /**
     * Single and multiple select use 11 and 12; judge and fill-in use 2 and 3.
     */
    public static final int QUESTION_TYPE_MULTI_SELECT = 12;
    public static final int QUESTION_TYPE_JUDGE = 2;
    public static final int QUESTION_TYPE_FILL_TEXT = 3;


    /**
     * Not final, so these references can be reassigned; each gets matching loading and error
     * images in the static block.
     */
    public static ImageOption IMAGE_OPTION_ACHIEVE_BIG_ICON = new ImageOption();
    public static ImageOption IMAGE_OPTION_ACHIEVE_MIDDLE_ICON = new ImageOption();
    public static ImageOption IMAGE_OPTION_ACHIEVE_SMALL_ICON = new ImageOption();

    static {
        IMAGE_OPTION_ACHIEVE_BIG_ICON.setLoadingDrawableId(R.mipmap.icon_defualt_achieve);
        IMAGE_OPTION_ACHIEVE_BIG_ICON.setErrorDrawableId(R.mipmap.icon_defualt_achieve);

        IMAGE_OPTION_ACHIEVE_MIDDLE_ICON.setLoadingDrawableId(R.mipmap.icon_defualt_achieve_middle);
        IMAGE_OPTION_ACHIEVE_MIDDLE_ICON.setErrorDrawableId(R.mipmap.icon_defualt_achieve_middle);

        IMAGE_OPTION_ACHIEVE_SMALL_ICON.setLoadingDrawableId(R.mipmap.icon_default_achieve_small);
        IMAGE_OPTION_ACHIEVE_SMALL_ICON.setErrorDrawableId(R.mipmap.icon_default_achieve_small);
    }

    /**
     * Award type codes and the key used to pass award info.
     */
    public static final int AWARD_TYPE_ACHIEVE = 1;
    public static final int AWARD_TYPE_COULD = 2;
    public static final String PARAM_AWARD_INFO = "PARAM_AWARD_INFO";
    public static final int MONTH_AWARD = 3;
}
