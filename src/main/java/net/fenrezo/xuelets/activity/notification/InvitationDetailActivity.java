/*
 * Shows one received invitation notification and lets the user accept it, refuse it or delete it
 * from the inbox. On load, getNotificationDetail fetches the sender, text, eventId, eventStatus
 * and inBoxId, marks the inbox entry read, and picks which panels to show from eventStatus. Accept
 * and refuse both call doFamilyInvite, whose callback gets no flag, so the button pressed is kept
 * in click_type and read back there. Delete uses inBoxId from the detail and returns to
 * NotificationListActivity. A clickable span appended to mTv_click opens the service agreement
 * page.
 */
package net.fenrezo.xuelets.activity.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.information.PersonInformationAboutWebViewServiceActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.ui.PopupMenuWindow;

/**
 * 我收到的邀请
 * 根据邀请的状态显示已同意/已删除或操作按钮
 */
public class InvitationDetailActivity extends BaseActivity {

    ImageView mIv_head;
    TextView mTv_name;
    TextView mTv_title;
    TextView mTv_click;
    RelativeLayout mRl_action;
    RelativeLayout mRl_reject;
    TextView mTv_state;
    ImageView mIv_state;

    private static final int JOIN_TYPE = 1; // 同意
    private static final int REJECT_TYPE = 0; // 拒绝
    private String contentType;
    private String notificationId;
    /**
     * Both come from the detail response and stay null until it arrives, so accepting before
     * loading sends a null eventId.
     */
    String eventId,eventStatus;
    private AlertDialog mDialog;
    String inBoxId;
    /**
     * Set to "1" or "0" just before each doFamilyInvite call; the success callback reads it to
     * choose which UI update to apply.
     */
    String click_type=null;
    @Override
    protected void initParams() {
        Bundle bundles = getIntent().getExtras();
        if (bundles != null) {
            notificationId = (String) bundles.get("notificationId");
            contentType = (String) bundles.get("contentType");
        }
    }

    /**
     * Needs mTv_click bound and notificationId and contentType set before it runs, since it starts
     * the request with them and writes into the view right away. The text becomes the accept
     * prompt followed by the agreement title as one clickable span, and LinkMovementMethod is what
     * lets that span receive taps.
     */
    private void initDtata() {
        getNotificationDetail(notificationId,contentType);

        mTv_click.setText("阅读并接受");
        SpannableString spannableString = new SpannableString("<<示例服务协议>>");
        spannableString.setSpan(
                new TvClickSpan(this, "<<示例服务协议>>", this), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mTv_click.append(spannableString);
        mTv_click.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void initViews() {
        mIv_head = bindView(R.id.iv_head);// 头像
        mTv_name = bindView(R.id.tv_name);// 姓名
        mTv_title = bindView(R.id.tv_title);// 内容
        mTv_click = bindView(R.id.tv_click);
        mRl_action = bindView(R.id.rl_agree_invite);
        // mRl_action holds the accept and refuse buttons, while mRl_reject, together with
        // mTv_state and mIv_state, is the panel that shows the settled status.
        mRl_reject = bindView(R.id.rl_same);
        mTv_state = bindView(R.id.tv_rl_same);
        mIv_state = bindView(R.id.iv_rl_same);
        bindViewWithClick(R.id.tv_receive);
        bindViewWithClick(R.id.tv_refuse);

        bindViewWithClick(R.id.iv_more);
        bindViewWithClick(R.id.iv_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                new PopupMenuWindow(this, new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                    @Override
                    public void onSelected(int itemType) {
                        // 选中“删除”
                        if (itemType == 2) {
                            // inBoxId is null until the detail has loaded, so deleting before then
                            // sends null.
                            deleteReceiveNotification(inBoxId);
                        }
                    }
                }, "", "", "", 0, "删除",
                        -1, "", 0, "取消", -1).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_receive:
                click_type="1";
                doFamilyInvite(eventId, "1");
                break;
            case R.id.tv_refuse:
                // Refusing is skipped once the status is "0", which the detail screen shows as
                // deleted; accepting has no such check.
                if(!"0".equals(eventStatus)) {
                    click_type="0";
                    doFamilyInvite(eventId, "0");
                }
                break;
            case R.id.ib_dialog:
                // The join dialog's button registers this activity as its listener, so its tap
                // arrives here.
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_activity_invatation_detail);
        initDtata();
    }


    /**
     * 获取通知详情
     */
    private void getNotificationDetail(String notifyId, String contentType) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getNotificationDetail(notifyId, contentType, new ReqCallBack<RE_GetNotificationDetail>() {
            @Override
            public void onReqSuccess(RE_GetNotificationDetail result) {
                dismissLoadingDlg();
                mTv_title.setText(result.getContent());
                mTv_name.setText(result.getUserName());
                ImageLoadManager.getInstance(InvitationDetailActivity.this).loadAvatarImage(mIv_head, result.getUserIcon());
                eventId=result.getEventId();
                inBoxId=result.getInBoxId();
                // Fires on every successful load and passes no callback, so its result is not
                // handled.
                markHaveReadMessage(inBoxId);
                eventStatus=result.getEventStatus();
                // With an empty eventId no panel visibility changes and the layout's defaults
                // stay. Status "1" shows the accepted text and "0" the deleted text. Status "2"
                // hides the actions but keeps the layout's state text. Any other value, including
                // null, shows the accept and refuse buttons with the agreement link.
                if (!TextUtils.isEmpty(eventId)) {
                    if ("1".equals(eventStatus)) {
                        mRl_action.setVisibility(View.GONE);
                        mRl_reject.setVisibility(View.VISIBLE);
                        mTv_click.setVisibility(View.GONE);
                        mTv_state.setText("邀请已同意");
                        mIv_state.setVisibility(View.GONE);
                    } else if("2".equals(eventStatus)){
                        mRl_action.setVisibility(View.GONE);
                        mRl_reject.setVisibility(View.VISIBLE);
                        mTv_click.setVisibility(View.GONE);
                    }else if("0".equals(eventStatus)) {
                        mRl_action.setVisibility(View.GONE);
                        mRl_reject.setVisibility(View.VISIBLE);
                        mTv_state.setText("邀请已删除");
                        mTv_click.setVisibility(View.GONE);
                    }else {
                        mRl_action.setVisibility(View.VISIBLE);
                        mTv_click.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
                dismissLoadingDlg();
            }
        });
    }

    /**
     * 执行接受或者拒绝邀请的操作
     *
     * @param eventId 事件ID
     * @param flag    接受或拒绝
     */
    private void doFamilyInvite(String eventId, final String flag) {
        XLApiHelper.getInstance(this).doFamilyInvite(eventId, flag, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Accepting hides the buttons, shows the joined state and opens the join dialog,
                // and parents also refresh their child list through getChildByParentId. Refusing
                // only hides the buttons and the link and shows the status panel without changing
                // its text.
                if("1".equals(click_type)) {
                    showToast("加入成功");
                    if (XLLoginHelper.getInstance().isParent()) {
                        XLLoginHelper.getInstance().getChildByParentId(InvitationDetailActivity.this);
                    }
                    mRl_action.setVisibility(View.GONE);
                    mRl_reject.setVisibility(View.VISIBLE);
                    mIv_state.setVisibility(View.GONE);
                    mTv_state.setText("已加入");
                    mTv_click.setVisibility(View.GONE);
                    showDailog();
                }
                if("0".equals(click_type)) {
                    showToast("拒绝成功");
                    mRl_action.setVisibility(View.GONE);
                    mRl_reject.setVisibility(View.VISIBLE);
                    mTv_click.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
            }
        });
    }

    /**
     * Replaces mDialog on each call; the ib_dialog click in onClick dismisses whichever dialog is
     * current.
     */
    final void showDailog() {
        View mDalogView = View.inflate(this, R.layout.item_dialog_join, null);
        ImageButton mDialog_below = (ImageButton) mDalogView.findViewById(R.id.ib_dialog);
        //set listener
        mDialog_below.setOnClickListener(this);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(mDalogView);
        mDialog = alertDialog.create();
        mDialog.show();
    }

    final void deleteReceiveNotification(String inBoxId) {
        XLApiHelper.getInstance(this).deleteReceiveNotification(inBoxId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                showToast("删除成功");
                // toList and sendstate are both set to 0 for the list screen, which this activity
                // opens before finishing itself.
                Bundle bundle = new Bundle();
                bundle.putInt("toList", 0);
                bundle.putInt("sendstate", 0);
                jumpTo(NotificationListActivity.class, bundle);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // A fixed text is shown whatever errorMessage says.
                showToast("删除失败");
            }
        });
    }
    /**
     * 标记该信件已读
     */
    final void markHaveReadMessage(String msgId) {
        XLApiHelper.getInstance(this).markHaveReadMessage(msgId, null);
    }
    /**
     * Colors the agreement title with XLE_2 on top of the default link style from super. On tap it
     * opens the agreement in the in-app web screen titled 服务协议.
     */
    static class TvClickSpan extends ClickableSpan {

        private String str;
        private Context context;
        private final InvitationDetailActivity activity;

        TvClickSpan(InvitationDetailActivity activity, String str, Context context) {
            this.activity = activity;
            this.str = str;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setColor(activity.getResources().getColor(R.color.XLE_2));
        }

        @Override
        public void onClick(View widget) {
            // show service agreement
            PersonInformationAboutWebViewServiceActivity.show(activity, 0, "http://help.service.example/protocol/service_protocol.html", "服务协议");
        }
    }
}
