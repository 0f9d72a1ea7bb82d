package net.fenrezo.xuelets.ui.activity.family;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.ArrayList;

import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageContent;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

@Route("family/invite")
public class InviteDetailActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {


    /**
     * Answer codes sent to the server: "1" accepts the invite and "0" declines it.
     */
    private static final String TYPE_AGREE = "1";
    private static final String TYPE_DENY = "0";
    private static final String TYPE_SPACE_ID = "spaceId";
    private static final String TYPE_INBOXID = "inboxId";
    private static final String TYPE_FUNTYPE = "functionType";
    private XLActionbarLayout mXLActionbarLayout;
    private LoadingIndicatorView mLoadingIndicator;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvInfo;
    private ImageView mIvResult;

    private MessageList mMessage;
    private String inboxId;
    private String funType;
    private String spaceId;
    private View mSlAgree;
    private View mSlDeny;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_detail);
        setStatusBarColor(getResources().getColor(R.color.color757575));
    }

    @Override
    protected void initParams() {
        super.initParams();
        mMessage = getJsonNotifyParam("invitationBean", MessageList.class);
        inboxId = getNotifyParam(TYPE_INBOXID);
        funType = getNotifyParam(TYPE_FUNTYPE);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xlab_notify);
        mLoadingIndicator = bindView(R.id.liv_invite);
        mIvHead = bindView(R.id.iv_head_invite);
        mTvName = bindView(R.id.tv_name_invite);
        mTvTime = bindView(R.id.tv_time_invite);
        mTvInfo = bindView(R.id.tv_info_invite);
        mIvResult = bindView(R.id.iv_result_invite);
        bindViewWithClick(R.id.btn_agree_invite);
        bindViewWithClick(R.id.btn_deny_invite);
        mSlAgree = bindViewWithClick(R.id.sl_agree_invite);
        mSlDeny = bindViewWithClick(R.id.sl_deny_invite);
        // The loading indicator covers the rl_invite layout and reports retries to this activity.
        mLoadingIndicator.readyForWork(this, bindView(R.id.rl_invite));
        // Without an inbox id the message arrives as JSON in the notify params and is bound at
        // once; with one it is fetched from the server, and the title is set from the passed
        // function type before that fetch returns.
        if (TextUtils.isEmpty(inboxId)) {
            bindData();

            if (mMessage != null) {
                setActionBarTitle(mMessage.getFunctionType());
            }
        } else {
            getMessageDetail(funType, inboxId);

            setActionBarTitle(funType);
        }
    }

    private void bindData() {
        // With no message there is nothing to show, so the indicator switches to its error state,
        // whose retry comes back here.
        if (mMessage == null) {
            mLoadingIndicator.error();
            return;
        }
        ImageManager.bindImage(mIvHead, mMessage.getIcon());
        // The name comes from the first title entry; an empty title list leaves the name as it
        // was.
        if (!CommonUtil.isEmpty(mMessage.getTitle())) {
            mTvName.setText(mMessage.getTitle().get(0).getContext());
        }
        mTvTime.setText(DateTimeUtil.friendlyTime2(mMessage.getMessageTime()));
        mTvInfo.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessage.getContent())));
    }

    //邀请成功后的对话框
    private void showSuccessDialog() {
        View dialogView = View.inflate(this, R.layout.dailog_join_success, null);
        final XLDialog dialog = new XLDialog(getMyContext());
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.bt_close_dailog_join_success)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.safeClose(dialog);
                    }
                });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams mParams = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The dialog sits at the top, centred horizontally and pushed 150dp down, rather than in
        // the middle of the screen.
        mParams.y = DisplayUtil.dip2px(150);
        window.setAttributes(mParams);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_agree_invite) {
            // Either the passed function type or the message's own type selects the action: "251"
            // answers a chief invite and "301" a family invite. Any other type makes the button do
            // nothing.
            if (TextUtils.equals(funType, "251") || TextUtils.equals(mMessage.getFunctionType(), "251")) {
                doChiefInvite(spaceId, TYPE_AGREE, getNotifyId());
            } else if (TextUtils.equals(funType, "301") || TextUtils.equals(mMessage.getFunctionType(), "301")) {
                doFamilyInvite(getNotifyId(), TYPE_AGREE);
            }

        } else if (i == R.id.btn_deny_invite) {
            if (TextUtils.equals(funType, "251") || TextUtils.equals(mMessage.getFunctionType(), "251")) {
                doChiefInvite(spaceId, TYPE_DENY, getNotifyId());
            } else if (TextUtils.equals(funType, "301") || TextUtils.equals(mMessage.getFunctionType(), "301")) {
                doFamilyInvite(getNotifyId(), TYPE_DENY);
            }

        } else if (i == R.id.title_left_image) {
            finish();
        }
    }

    public void doChiefInvite(String spaceId, final String type, String notifyId) {
        displayLoadingDlg(R.string.notify_sending);

        Api.ready.addChief(spaceId, type, notifyId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();

                // Hiding both choice areas and showing the result icon stops the same invite being
                // answered twice from this screen.
                mSlAgree.setVisibility(View.INVISIBLE);
                mSlDeny.setVisibility(View.INVISIBLE);
                mIvResult.setVisibility(View.VISIBLE);
                if (TYPE_AGREE.equals(type)) {
                    ToastUtil.shortShow(InviteDetailActivity.this, "已加入");
                    mIvResult.setImageResource(R.mipmap.ic_invite_joined);
                } else {
                    mIvResult.setImageResource(R.mipmap.ic_invite_denied);
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {

                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    private void setActionBarTitle(String funType) {
        String title = null;
        if (funType.equals("251")) {

            title = "邀请主创成员";
            // A "251" chief invite must carry a spaceId in the message parameters, because the
            // agree and deny calls send it. Other types leave spaceId unset.
            // Without a message yet, the detail fetch sets spaceId when it returns.
            if (mMessage != null) {
                spaceId = mMessage.getParameters().get(TYPE_SPACE_ID);
            }

        } else if (funType.equals("301")) {

            title = "邀请家长";
        }

        // Types other than "251" and "301" leave the title null.
        mXLActionbarLayout.setTitle(title);
    }

    private void doFamilyInvite(String notifyId, final String type) {
        displayLoadingDlg(R.string.notify_sending);
        Api.ready.doFamilyInvite(notifyId, type)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        // Joining a family changes a parent's children, so their child list is
                        // loaded again.
                        if (LoginManager.getInstance().isParent()) {//如果是家长，重新获取孩子列表
                            LoginManager.getInstance().getChildListByOpenApi(InviteDetailActivity.this);
                        }
                        mSlAgree.setVisibility(View.INVISIBLE);
                        mSlDeny.setVisibility(View.INVISIBLE);
                        mIvResult.setVisibility(View.VISIBLE);
                        // Limits tied to the user's family may change after answering, so the
                        // limit time is reset.
                        UserLimitManager.getInstance().resetLimitTime();//重置用户限制时间
                        if (TYPE_AGREE.equals(type)) {
                            ToastUtil.shortShow(InviteDetailActivity.this, "已加入");
                            mIvResult.setImageResource(R.mipmap.ic_invite_joined);
                            // Only an accepted family invite shows the success dialog; an accepted
                            // chief invite shows just the toast and icon.
                            showSuccessDialog();
                        } else {
                            mIvResult.setImageResource(R.mipmap.ic_invite_denied);
                        }

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    public void getMessageDetail(String funtionType, String inboxId) {
        Api.ready.inviteDetail(funtionType, inboxId).requestV2(this, new ReqCallBackV2<GetMessageList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mLoadingIndicator.error(errorCode, errorMsg);
            }

            @Override
            public void onReqSuccess(GetMessageList result) {
                ArrayList<MessageList> messageList = result.getMessageList();
                // An empty or missing list shows the error state; otherwise only the first message
                // is shown.
                if (CommonUtil.isEmpty(messageList)) {
                    mLoadingIndicator.error();
                    return;
                }
                mMessage = messageList.get(0);
                ImageManager.bindImage(mIvHead, mMessage.getIcon());
                if (!CommonUtil.isEmpty(mMessage.getTitle())) {
                    mTvName.setText(mMessage.getTitle().get(0).getContext());
                }
                // The fetched message replaces any passed one, so spaceId is read again here for
                // "251"; the title set earlier is not changed.
                if (TextUtils.equals("251", mMessage.getFunctionType())) {
                    spaceId = mMessage.getParameters().get(TYPE_SPACE_ID);

                }

                mTvTime.setText(DateTimeUtil.friendlyTime2(mMessage.getMessageTime()));
                mTvInfo.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessage.getContent())));

            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // A retry fetches the message again when it comes from the inbox; otherwise it binds the
        // message held now.
        if (TextUtils.isEmpty(inboxId)) {
            bindData();
        } else {
            getMessageDetail(funType, inboxId);
        }
    }

}
