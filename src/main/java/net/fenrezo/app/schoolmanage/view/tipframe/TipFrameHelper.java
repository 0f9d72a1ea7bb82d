/*
 * Decides whether a one-time guide tip should appear in a TipFrameView and fills it in. A key
 * selects a string-array resource whose first item is the title and whose second is the body, or
 * an explicit content string replaces the body. Acknowledgement is cached per key and per
 * logged-in user, so each user sees a tip until pressing its button. A frame that has nothing to
 * show is detached from its parent.
 */
package net.fenrezo.app.schoolmanage.view.tipframe;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.app.schoolmanage.R;

public class TipFrameHelper {

    public static final String KEY_CLASS_GRADUATE = "KEY_CLASS_GRADUATE";

    public static final String KEY_SCHOOL_CLASS = "KEY_SCHOOL_CLASS";

    public static final String KEY_STUDY_PHASE = "KEY_STUDY_PHASE";

    public static final String KEY_IN_SCHOOL = "KEY_IN_SCHOOL";

    public static final String KEY_TEXT_BOOK = "text_book";

    public static final String KEY_MEMBER_DUTY = "KEY_MEMBER_DUTY";

    public static final String KEY_SCHOOL_DUTY = "KEY_SCHOOL_DUTY";

    public static final String KEY_GROUP_LEAVE = "KEY_GROUP_LEAVE";

    public static final String KEY_GROUP_MEMBER = "KEY_GROUP_MEMBER";

    public static final String KEY_NEW_BLACKBOARD = "KEY_NEW_BLACKBOARD";

    public static final String KEY_NEW_THINKS = "KEY_NEW_THINKS";

    public static final String KEY_NEW_TEACHING = "KEY_NEW_TEACHING";

    public static final String KEY_ORG_RESOURCE = "KEY_ORG_RESOURCE";

    public static final String KEY_TEACH_RESEARCH_MEMBER = "KEY_TEACH_RESEARCH_MEMBER";

    public static final String KEY_MY_SCHOOL_RESOURCE = "KEY_MY_SCHOOL_RESOURCE";

    public static final String KEY_NEW_TEACHING_PLAN = "NEW_TEACHING_PLAN";



    /**
     * Maps a tip key to its string-array resource id. Null, and any key without a case here such
     * as KEY_GROUP_MEMBER, gives 0, which callers treat as no configured text.
     */
    private static int getConfigByKey(String key) {
        if (key == null) {
            return 0;
        }
        switch (key) {
            case KEY_SCHOOL_CLASS:
                return R.array.school_tip_school_class;
            case KEY_STUDY_PHASE:
                return R.array.school_tip_study_phase;
            case KEY_CLASS_GRADUATE:
                return R.array.school_tip_graduate_class;
            case KEY_IN_SCHOOL:
                return R.array.school_tip_in_school;
            case KEY_TEXT_BOOK:
                return R.array.schoolm_tip_text_book;
            case KEY_MEMBER_DUTY:
                return R.array.education_duty_manage;
            case KEY_SCHOOL_DUTY:
                return R.array.school_duty_manage;
            case KEY_GROUP_LEAVE:
                return R.array.education_member_leave;
            case KEY_MY_SCHOOL_RESOURCE:
                return R.array.education_my_school_resource;
            case KEY_ORG_RESOURCE:
                return R.array.education_org_resource;
            case KEY_NEW_BLACKBOARD:
                return R.array.new_black_board;
            case KEY_NEW_THINKS:
                return R.array.new_thinks;
            case KEY_NEW_TEACHING:
                return R.array.new_teaching;
            case KEY_NEW_TEACHING_PLAN:
                return R.array.new_teaching_plan;
            case KEY_TEACH_RESEARCH_MEMBER:
                return R.array.teach_research_member;
            default:
                return 0;
        }
    }

    /**
     * Cache keys are this prefix, the tip key, an underscore and the user id, e.g.
     * tipframe_pre_KEY_IN_SCHOOL_42 for user 42.
     */
    private static final String SP_PREFIX = "tipframe_pre_";

    public static boolean handleTip(final View inflatedTipFrame, final String key) {
        return handleTip(inflatedTipFrame, key, null);
    }

    /**
     * True unless the value cached for this key and the current user converts to 1, which
     * markTiped writes, so a missing entry means the tip is still due.
     */
    private static boolean isNeedTip(String key) {
        return ConvertUtil.toInt(XLDataManager.getAsString(XLDataType.Cache,
                String.format("%s%s_%s", SP_PREFIX, key, LoginManager.getInstance().getUserId())), 0)
                != 1;
    }

    private static void markTiped(String key) {
        XLDataManager.put(XLDataType.Cache,
                String.format("%s%s_%s", SP_PREFIX, key, LoginManager.getInstance().getUserId()), "1");
    }

    private static void removeView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Returns false on every path, including after showing the tip; a view that is not a
     * TipFrameView is left untouched.
     */
    public static boolean handleTip(final View inflatedTipFrame, final String tipKey, String content) {
        if (!(inflatedTipFrame instanceof TipFrameView)) {
            return false;
        }
        int config = getConfigByKey(tipKey);
        // With no array and no explicit content there is nothing to show, so the placeholder frame
        // is removed from the layout.
        if (config == 0 && TextUtils.isEmpty(content)) {
            removeView(inflatedTipFrame);
            return false;
        }
        // The seen check runs before any resource is read; an already acknowledged tip just
        // detaches the frame.
        if (!isNeedTip(tipKey)) {
            removeView(inflatedTipFrame);
            return false;
        }
        // Without an array, a single empty title is used, so the view hides the title and shows
        // only the explicit content.
        String[] configs = config != 0
                ? inflatedTipFrame.getResources().getStringArray(config) : new String[]{""};
        if (configs.length == 0) {
            removeView(inflatedTipFrame);
            return false;
        }
        String title = configs[0];


        // Explicit content wins over the array's second item; a one-item array such as {"Title"}
        // shows a title with no body.
        if (TextUtils.isEmpty(content)) {
            if (configs.length > 1) {
                content = configs[1];
            } else {
                content = null; // has only 1 item
            }
        }
        final TipFrameView tipFrameView = (TipFrameView) inflatedTipFrame;
        tipFrameView
                .setTitle(title)
                .setContent(content)
                .setCallback(new TipFrameView.ICallback() {
                    // Dismiss first, then record the tip as seen; the dismiss ends by calling
                    // onDismiss, which detaches the frame.
                    @Override
                    public void iknowEvent() {
                        tipFrameView.dismiss();
                        markTiped(tipKey);
                    }

                    @Override
                    public void onDismiss(TipFrameView tipFrame) {
                        removeView(tipFrame);
                    }
                })
                .show();
        return false;
    }
}
