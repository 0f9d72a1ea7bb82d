/*
 * Shows one invitation notification and lets the user join, reject or delete it. On create it
 * loads the detail by the notify id and type from the base activity. The load result fills the
 * sender header, marks the inbox item read, and stores eventId, inBoxId and eventStatus, which the
 * button handlers use later. eventStatus also decides which controls are visible. Join and reject
 * both go through doFamilyInvite. click_type, set just before that request, tells the shared
 * callback which result to show. Delete goes through a bottom popup menu. A clickable span in the
 * prompt opens the service agreement page.
 */
package net.fenrezo.xuelets.ui.activity.notification;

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

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationAboutWebViewServiceActivity;
import net.fenrezo.xuelets.ui.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.ui.widget.custom.PopupMenuWindow;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class InvitationDetailActivity extends XLBaseNotifyActivity {

    private ImageView mIv_head, mIv_state;
    private TextView mTv_name, mTv_title, mTv_click, mTv_state;
    private RelativeLayout mRl_action, mRl_reject;
    /**
     * Server status: "1" agreed, "2" handled, "0" deleted; any other value, null included, counts
     * as pending.
     */
    private String eventStatus;//邀请状态
    private String eventId;//邀请id
    /**
     * click_type records which button started the pending invite request ("1" join, "0" reject).
     * inBoxId comes from the loaded detail and feeds the mark-read and delete calls.
     */
    private String click_type = null, inBoxId;
    private static final int REJECT_TYPE = 0;
    private static final int JOIN_TYPE = 1;
    /**
     * Created by showDailog and closed by its close button through onClick.
     */
    private AlertDialog mDialog;

    @Override
    protected void initViews() {
        mIv_head = bindView(R.id.iv_head_icon_invitation);
        mTv_name = bindView(R.id.tv_name);
        mTv_title = bindView(R.id.tv_invitation_title);
        mTv_click = bindView(R.id.tv_click);
        mRl_action = bindView(R.id.rl_action_button);
        mRl_reject = bindView(R.id.rl_reject);
        mTv_state = bindView(R.id.tv_state_invitation);
        mIv_state = bindView(R.id.iv_state_icon);

        bindViewWithClick(R.id.bt_join);
        bindViewWithClick(R.id.bt_reject);
        bindViewWithClick(R.id.bt_delete_invitation_detail);
        bindViewWithClick(R.id.bt_back_invitation_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete_invitation_detail:
                showPopupMenu();
                break;

            case R.id.bt_back_invitation_detail:
                finish();
                break;

            case R.id.bt_join:
                click_type = "1";
                // eventId is null until the detail load succeeds, so this request depends on that
                // load having completed.
                doFamilyInvite(eventId, "1");
                break;

            case R.id.bt_reject:
                // Reject is ignored when the invitation is already deleted (status "0").
                if (!"0".equals(eventStatus)) {
                    click_type = "0";
                    doFamilyInvite(eventId, "0");
                }
                break;
            // The close button of the join-success dialog arrives here because showDailog
            // registers this activity as its listener.
            case R.id.bt_close_dailog_join_success:
                mDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_invitation_detail);
        setStatusBarColor(getResources().getColor(R.color.orange_dark));
        initData();
    }

    private void initData() {

        // getNotifyId and getNotifyType are supplied by the base notify activity.
        getNotificationDetail(getNotifyId(), getNotifyType());

        mTv_click.setText("阅读并接受");
        // The whole agreement label becomes one clickable span and is appended after the prompt
        // text.
        SpannableString ss = new SpannableString("<<示例服务协议>>");
        TvClickSpan tvClickSpan = new TvClickSpan("<<示例服务协议>>", this);
        ss.setSpan(tvClickSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_click.append(ss);
        // Without LinkMovementMethod the span would not receive taps.
        mTv_click
                .setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void getNotificationDetail(String notifyId, String notifyType) {
        displayLoadingDlg("加载中...");

        Api.ready().getNotificationDetail(notifyId, notifyType, new ReqCallBack<RE_GetNotificationDetail>() {
            @Override
            public void onReqSuccess(RE_GetNotificationDetail result) {
                dismissLoadingDlg();

                mTv_title.setText(result.getContent());
                mTv_name.setText(result.getUserName());
                ImageManager.bindImage(mIv_head, result.getUserIcon());

                // These fields are filled only by this callback; every later join, reject, delete
                // or mark-read call reads them. Mark-read runs on each successful load.
                eventId = result.getEventId();
                inBoxId = result.getInBoxId();
                markHaveReadMessage(inBoxId);
                eventStatus = result.getEventStatus();
                // With an empty eventId none of the controls are changed, so the layout's own
                // visibility stays.
                if (!TextUtils.isEmpty(eventId)) {
                    if ("1".equals(eventStatus)) {
                        mRl_action.setVisibility(View.GONE);
                        mRl_reject.setVisibility(View.VISIBLE);
                        mTv_click.setVisibility(View.GONE);
                        mTv_state.setText("邀请已同意");
                        mIv_state.setVisibility(View.GONE);
                    } else if ("2".equals(eventStatus)) {
                        mRl_action.setVisibility(View.GONE);
                        mRl_reject.setVisibility(View.VISIBLE);
                        mTv_click.setVisibility(View.GONE);
                    } else if ("0".equals(eventStatus)) {//已删除
                        mRl_action.setVisibility(View.GONE);
                        mRl_reject.setVisibility(View.VISIBLE);
                        mTv_state.setText("邀请已删除");
                        mTv_click.setVisibility(View.GONE);
                    } else {//未处理
                        mRl_action.setVisibility(View.VISIBLE);
                        mTv_click.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
                dismissLoadingDlg();
            }
        });
    }


    private void showPopupMenu() {
        PopupMenuWindow popupMenuWindow = new PopupMenuWindow(InvitationDetailActivity.this, new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
            @Override
            public void onSelected(int position) {
                // Only position 2 triggers deletion; every other selection does nothing here.
                if (position == 2) {
                    deleteReceiveNotification(inBoxId);
                }
            }
        }, "", "",
                "", 0,
                "删除", -1,
                "", 0,
                "取消", -1
        );

        // rootView comes from the base activity and anchors the menu at the bottom.
        popupMenuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * On success it shows a toast and finishes; on failure it shows a fixed message and ignores
     * the server text.
     */
    private void deleteReceiveNotification(String inBoxId) {
        Api.ready().deleteReceiveNotification(inBoxId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                showToast("删除成功");
                Bundle bundle = new Bundle();
                bundle.putInt("toList", 0);
                bundle.putInt("sendstate", 0);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("删除失败");
            }
        });
    }

    /**
     * The result is read by click_type rather than by eventFlag; onClick sets both together, so
     * they match.
     */
    private void doFamilyInvite(String eventId, String eventFlag) {
        Api.ready().doFamilyInvite(eventId, eventFlag, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {

                if ("1".equals(click_type)) {
                    showToast("加入成功");

                    // Parents also call getChildByParentId after a successful join.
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
                // A successful reject hides the actions and prompt but does not change the state
                // text.
                if ("0".equals(click_type)) {
                    showToast("拒绝成功");
                    mRl_action.setVisibility(View.GONE);
                    mRl_reject.setVisibility(View.VISIBLE);
                    mTv_click.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }

    private void markHaveReadMessage(String inBoxId) {
        // A null callback means the outcome of marking the item read is not observed.
        Api.ready().markHaveReadMessage(inBoxId, null);
    }

    private void showDailog() {
        // The close button in this layout is the only way this code closes the dialog.
        View view = View.inflate(this, R.layout.dailog_join_success, null);
        ((ImageButton) view.findViewById(R.id.bt_close_dailog_join_success)).setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        mDialog = builder.create();
        mDialog.show();
    }

    private class TvClickSpan extends ClickableSpan {
        private String str;
        private Context context;

        private TvClickSpan(String str, Context context) {
            this.str = str;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // The tap opens the service agreement page through
            // PersonInformationAboutWebViewServiceActivity.show with the given title.
            PersonInformationAboutWebViewServiceActivity.show(InvitationDetailActivity.this, 0, "http://help.example/protocol/service_protocol.html", "服务协议");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super keeps ClickableSpan's default link styling, such as the underline; the colour
            // set next overrides the default link colour.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.tv_click_color));
        }
    }


}
