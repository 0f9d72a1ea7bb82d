/*
 * Connects the contact-info view to UserInfoModel for editing the signature, QQ number, address
 * and name. Each edit shows a loading dialog, sends the update and dismisses the dialog on either
 * outcome. On success the view gets the value it submitted; on failure it gets a fixed error text
 * and the server message is dropped.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import androidx.annotation.NonNull;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;

public class ContactInfoPresenter implements PersonInfoContract.ContactInfoPresenter {


    private final PersonInfoContract.ContactInfoView mContactInfoView;
    private final UserInfoModel mUserInfoModel = new UserInfoModel();

    /**
     * The presenter registers itself with the view here, so the view holds its presenter from
     * construction on.
     */
    public ContactInfoPresenter(@NonNull PersonInfoContract.ContactInfoView view) {
        mContactInfoView = view;
        mContactInfoView.setPresenter(this);
    }

    @Override
    public void start() {
    }


    @Override
    public void modifySign(@NonNull final String sign) {
        mContactInfoView.displayLoadDialog();
        mUserInfoModel.modifySign(sign, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mContactInfoView.dismissLoadDialog();
                // Reports the submitted sign rather than anything from the response.
                mContactInfoView.onModifySignSuccess(sign);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyQQ(@NonNull final String qq) {
        mContactInfoView.displayLoadDialog();
        mUserInfoModel.modifyQQ(qq, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyQQSuccess(qq);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyAddr(@NonNull final String addr) {
        mContactInfoView.displayLoadDialog();
        mUserInfoModel.modifyAddr(addr, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyAddrSuccess(addr);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyName(@NonNull final String name) {
        mContactInfoView.displayLoadDialog();
        // Goes through the model's name path, which also updates LoginManager and posts
        // UserNameChangeEvent before this callback runs.
        mUserInfoModel.modifyName(name, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.onModifyNameSuccess(name);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mContactInfoView.dismissLoadDialog();
                mContactInfoView.displayReqError("修改失败");
            }
        });

    }



}
