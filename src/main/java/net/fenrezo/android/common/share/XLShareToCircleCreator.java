/*
 * Collects the fields of a post to the in-app space circle through chained setters, then opens the
 * "space/toShareCircle" route with them. want(activity) creates a builder already bound to an
 * activity. Each setter only stores a value and returns the same instance, so setters may be
 * called in any order, but go() must come last because it reads every field at that moment. go()
 * flattens the state into a string map: the boolean becomes "1" or "0", and the class-id and
 * resource lists are serialized to JSON. Unset string fields go in as null values.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.core.common.JsonUtil;

public class XLShareToCircleCreator {

    /**
     * Default request code, kept when requestCode() is never called.
     */
    private static final int NO_REQUEST_CODE = -1;
    private Activity mActivity;
    private String mRedirectType;
    private boolean mJumpToCircleAfterShare;
    private List<String> mSelectedClassIds;
    private List<M_Resource> mResList;
    private String mSourceLoad;
    private String mTitle;
    private String mContent;
    private String mUserText;
    private String mIcon;
    private String mSpacePostShareType;
    private int mRequestCode = NO_REQUEST_CODE;
    private String mPid;

    /**
     * Shortcut for a new builder followed by from(activity).
     */
    public static XLShareToCircleCreator want(Activity activity) {
        return new XLShareToCircleCreator().from(activity);
    }

    public XLShareToCircleCreator content(String content) {
        mContent = content;
        return this;
    }

    /**
     * Replaces any activity set earlier; go() launches from whichever activity was stored last.
     */
    public XLShareToCircleCreator from(Activity activity) {
        mActivity = activity;
        return this;
    }

    public void go() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("title", mTitle);
        paramMap.put("content", mContent);
        paramMap.put("userText", mUserText);
        paramMap.put("imageUrl", mIcon);
        paramMap.put("sourceLoad", mSourceLoad);
        paramMap.put("postShareType", mSpacePostShareType);
        paramMap.put("pid", mPid);
        // Encoded as "1" or "0" because every route parameter is a string; it is "0" when the
        // setter was never called.
        paramMap.put("isNeedTurnToShareCircle", mJumpToCircleAfterShare ? "1" : "0");
        // Both lists are passed as JSON text; what a null list becomes is decided by JsonUtil.
        paramMap.put("classIdsJSON", JsonUtil.objectToJson(mSelectedClassIds));
        paramMap.put("resListJSON", JsonUtil.objectToJson(mResList));
        paramMap.put("redirectType", mRedirectType);
        // Hands the map to the router together with the stored activity and request code, so any
        // result is matched against that code in the caller.
        XLRouteHelper.want("space/toShareCircle", paramMap)
                .by(mActivity)
                .requestCode(mRequestCode)
                .go();
    }

    public XLShareToCircleCreator icon(String icon) {
        mIcon = icon;
        return this;
    }

    public XLShareToCircleCreator jumpToCircleAfterShare(boolean jumpToCircleAfterShare) {
        mJumpToCircleAfterShare = jumpToCircleAfterShare;
        return this;
    }

    public XLShareToCircleCreator pid(String pid) {
        mPid = pid;
        return this;
    }

    public XLShareToCircleCreator redirectType(String redirectType) {
        mRedirectType = redirectType;
        return this;
    }

    public XLShareToCircleCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public XLShareToCircleCreator resList(List<M_Resource> resList) {
        mResList = resList;
        return this;
    }

    public XLShareToCircleCreator selectedClassIds(List<String> selectedClassIds) {
        mSelectedClassIds = selectedClassIds;
        return this;
    }

    public XLShareToCircleCreator sourceLoad(String sourceLoad) {
        mSourceLoad = sourceLoad;
        return this;
    }

    public XLShareToCircleCreator spacePostShareType(String spacePostShareType) {
        mSpacePostShareType = spacePostShareType;
        return this;
    }

    public XLShareToCircleCreator title(String title) {
        mTitle = title;
        return this;
    }

    public XLShareToCircleCreator userText(String userText) {
        mUserText = userText;
        return this;
    }
}
