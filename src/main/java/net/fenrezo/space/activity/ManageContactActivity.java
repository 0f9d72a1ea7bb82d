/*
 * Lets the user pick members from a searchable contact list and submit them to the server, either
 * through the save-admin call or the invite call, then return the picked users to the caller.
 * start() packs the space id, role type, member count and space kind into the intent, and
 * initParams() reads them back. initViews() then builds the MemberContactAdapter from those values
 * before the base class sets up its views. The title's right button posts the adapter's checked
 * ids, and on success the checked UserInfo models go back under PARAM_ADDED_USER_LIST with
 * RESULT_OK. Each new search result is re-marked against the current selection so that earlier
 * ticks still show.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.adapter.MemberContactAdapter;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.util.Api;

public class ManageContactActivity extends SearchBaseActivity<UserInfo> {

    /**
     * Intent extra keys; PARAM_ADDED_USER_LIST is only written into the result intent sent back to
     * the caller.
     */
    public static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";
    public static final String PARAM_ADDED_USER_LIST = "PARAM_ADDED_USER_LIST";
    public static final String PARAM_SPACE_TYPE = "PARAM_SPACE_TYPE";
    public static final String PARAM_MEMBER_COUNT = "PARAM_MEMBER_COUNT";
    public static final String PARAM_TYPE_SPACE = "PARAM_TYPE_SPACE";

    /**
     * Role type read from PARAM_SPACE_TYPE; when it is non-empty the save goes through
     * saveManageOrChief, when empty or null through inviteChief.
     */
    private String mType;

    protected String mSpaceId;
    protected int mCount;
    private String mSpaceType;

    /**
     * Uses the fields parsed in initParams, and initViews calls it before the superclass initViews
     * so the adapter exists when the base views are set up.
     */
    protected void initAdapter() {
        mSearchViewBaseAdapter = new MemberContactAdapter(this, this, mSpaceId, mType, mCount, mSpaceType);
    }

    /**
     * Mind the argument order: spaceType is stored under PARAM_SPACE_TYPE and ends up in mType,
     * while typeSpace is stored under PARAM_TYPE_SPACE and ends up in mSpaceType.
     */
    public static void start(Activity activity, String spaceId, String spaceType, String typeSpace, int requestCode, int mMemberCount) {
        Intent intent = new Intent(activity, ManageContactActivity.class);
        intent.putExtra(PARAM_SPACE_ID, spaceId);
        intent.putExtra(PARAM_SPACE_TYPE, spaceType);
        intent.putExtra(PARAM_MEMBER_COUNT, mMemberCount);
        intent.putExtra(PARAM_TYPE_SPACE, typeSpace);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();

        Intent intent = getIntent();
        if (intent != null) {
            mSpaceId = intent.getStringExtra(PARAM_SPACE_ID);
            mType = intent.getStringExtra(PARAM_SPACE_TYPE);
            // Falls back to 0 when the caller passed no count.
            mCount = intent.getIntExtra(PARAM_MEMBER_COUNT, 0);
            mSpaceType = intent.getStringExtra(PARAM_TYPE_SPACE);
        }
    }

    @Override
    protected void initViews() {
        initAdapter();
        super.initViews();
    }

    @Override
    protected void onTitleRightClicked() {
        // A null or empty mType, for example when start() was given a null spaceType, routes to
        // the invite call instead.
        if (!TextUtils.isEmpty(mType)) {
            //管理员
            saveManageOrChief();
        } else {
            //群主
            inviteChief();
        }
    }

    private void inviteChief() {
        Api.ready.inviteChief(mSpaceId, mSearchViewBaseAdapter.getCheckedIds())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        Intent intent = getIntent();
                        // Reuses the launching intent as the result, so its original extras go
                        // back along with the selected models; the cast to ArrayList throws at
                        // runtime if getCheckModel returns another List type.
                        intent.putParcelableArrayListExtra(PARAM_ADDED_USER_LIST, (ArrayList<? extends Parcelable>) mSearchViewBaseAdapter.getCheckModel());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        ToastUtil.xToastGreen("邀请成功");
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The activity stays open on failure, so the user can retry with the same
                        // selection.
                        ToastUtil.xToast(errorMsg, "邀请失败，请重试");
                    }
                });
    }

    private void saveManageOrChief() {
        // Same flow as inviteChief, but it also sends mType and shows the toast before finish()
        // rather than after.
        Api.ready.saveManageOrChief(mSpaceId, mSearchViewBaseAdapter.getCheckedIds(), mType)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        Intent intent = getIntent();
                        intent.putParcelableArrayListExtra(PARAM_ADDED_USER_LIST, (ArrayList<? extends Parcelable>) mSearchViewBaseAdapter.getCheckModel());
                        setResult(Activity.RESULT_OK, intent);
                        ToastUtil.xToastGreen("邀请成功");
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        ToastUtil.xToast(errorMsg, "邀请失败，请重试");
                    }
                });
    }

    @Override
    public void onSearchResult(List<UserInfo> data, boolean hasMoreData) {
        // Results arrive as new objects, so each one that the current selection contains (by
        // UserInfo equals) is flagged checked before the search view gets it; a user ticked in an
        // earlier search therefore shows as ticked again.
        List<UserInfo> checkModel = mSearchViewBaseAdapter.getCheckModel();
        for (UserInfo userInfo : data) {
            if (checkModel.contains(userInfo)) {
                userInfo.setCheck(true);
            }
        }
        mSearchView.onSearchFromServerResult(data, hasMoreData);
    }

    @Override
    public void onSearchViewCancel() {
        super.onSearchViewCancel();
        // Redraws the main list after leaving search so that checks made while searching are shown
        // there.
        mSearchViewBaseAdapter.notifyDataSetChanged();
    }
}
