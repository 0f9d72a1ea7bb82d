/*
 * Runs the screen that activates a parent group chat. It loads the candidate members for the
 * group's class and school, checks all of them, and on confirmation sends the checked ids to the
 * server together with the group's name and icon. The list and the selection logic come from the
 * single-group parent, and this class only replaces data loading, the title texts and the result
 * code. The ContactParentGroupChat is stored both as the parent's group and in its own field, so
 * the list and the request read the same object.
 */
package net.fenrezo.im.util.helper.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.model.RE_CreateParentGroup;
import net.fenrezo.im.model.ReGetParentGroupCandidate;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.XLRongYunHelper;

public class SelectContactCreateParentPresenter extends SelectContactSingleGroupPresenter {
    /**
     * Holds the pending create request. While it is non-null, create() starts nothing new. Both
     * callbacks clear it, so the user can try again after the request ends.
     */
    private XLCall<RE_CreateParentGroup> mCall;
    private ContactParentGroupChat contactGroup;

    public SelectContactCreateParentPresenter(ContactParentGroupChat parentGroupChat, Context context) {
        super(parentGroupChat, context);
        this.contactGroup = parentGroupChat;
    }

    @Override
    public void initData() {
        Api.ready.getParentGroupCandidate(contactGroup.getClassId(), contactGroup.getSchoolId()).request(new ReqCallBack<ReGetParentGroupCandidate>() {
            @Override
            public void onReqSuccess(ReGetParentGroupCandidate result) {
                // Replaces the group's users with the server candidates and checks every one of
                // them. Confirming without changes therefore submits all candidates.
                contactGroup.setUsers(result.getContacts(), "");
                contactGroup.checkAll();

                if (null != mOnDataStatusListener) {
                    mOnDataStatusListener.onPrepared();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mOnDataStatusListener.onError();
            }
        });
    }


    public void create(Activity activity) {
        final XLBaseActivity xlBaseActivity = (XLBaseActivity) activity;
        // When the helper returns true, the method stops before any dialog is shown or any request
        // is sent.
        if (RealNameUtils.goBindPhone(xlBaseActivity)) return;
        xlBaseActivity.displayLoadingDlg("正在创建...");
        if (mCall == null) {
            // getCheckedIds from the parent puts the current user's id first, so the request
            // always includes that user.
            mCall = Api.ready.createParentGroup(contactGroup.getClassId()
                    , contactGroup.getSchoolId()
                    , contactGroup.getName()
                    , contactGroup.getIcon()
                    , getCheckedIds())
                    .request(new ReqCallBack<RE_CreateParentGroup>() {
                        @Override
                        public void onReqSuccess(RE_CreateParentGroup result) {
                            xlBaseActivity.dismissLoadingDlg();
                            // Refreshes the cached parent groups before opening the new chat and
                            // closing this screen, so the contact lists pick up the new group.
                            ContactManger.getInstance().changeParenGroup();
                            XLRongYunHelper.startGroupChat(activity, result.groupId, contactGroup.getName());
                            activity.finish();
                            mCall = null;
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            xlBaseActivity.dismissLoadingDlg();
                            // Shows the server's message, or a fixed fallback text when the server
                            // sent none.
                            ToastUtil.toastBottom(mContext, TextUtils.isEmpty(errorMessage) ? "加入群失败" : errorMessage);
                            mCall = null;
                        }
                    });
        }
    }

    @Override
    public String getTitle() {
        return "激活群聊";
    }

    @Override
    public int getResultCode() {
        return Activity.RESULT_OK;
    }

    @Override
    public String getTitleRightText() {
        return "确定";
    }
}
