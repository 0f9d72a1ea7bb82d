/*
 * Static helpers for the home page UI: the birthday-reward and sign-in dialogs, text and colour
 * formatting for scores and notices, and the whitelist filter for trace items. Each dialog is
 * driven by an Api request whose callback updates the dialog's views. In the sign-in flow,
 * readyForSignInDialog builds the dialog and calls queryAndShowSignInDetail. Both that query and
 * doTodaySignIn pass their response to updateSignInDialogUi, which sets the button state and the
 * list rows. In the birthday flow, getBirthdayRewardInfo fetches the reward and opens
 * showBirthdayReward, whose claim button posts GetBirthdayRewardSuccessEvent when the claim
 * succeeds.
 */
package net.fenrezo.xuelets.app.user.homepage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.adapter.SignInAdapter;
import net.fenrezo.xuelets.app.user.homepage.model.GetBirthdayRewardSuccessEvent;
import net.fenrezo.xuelets.app.user.homepage.model.RE_BirthdayRewardInfo;
import net.fenrezo.xuelets.app.user.homepage.model.RE_SignInDetail;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.app.user.util.Api;

import fenrezo.android.ui.ProgressLoadingButton;

/**
 * desc: 首页的工具类
 */
public class HomePageUtil {

    public static void getBirthdayRewardInfo(final XLBaseFragment baseFragment) {
        // The loading dialog shown here is dismissed first in both the success and the failure
        // callback, so it does not outlive the reply.
        baseFragment.displayLoadingDlg();
        Api.ready.getBirthdayRewardInfo()
                .requestV2(baseFragment, new ReqCallBackV2<RE_BirthdayRewardInfo>() {
                    @Override
                    public void onReqSuccess(RE_BirthdayRewardInfo response) {
                        baseFragment.dismissLoadingDlg();
                        showBirthdayReward(baseFragment, response.wrapper.integral, response.wrapper.isHas());
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        baseFragment.dismissLoadingDlg();
                        ToastUtil.xToast(errCode);
                    }
                });

    }

    /**
     * Converts the score string with ConvertUtil.toInt and maps only the values 6 to 10 to a named
     * tier. For example, "9" gives 重点大学, while "5" or "11" falls to the default 榜上无名.
     */
    public static String getScoreDesc(String score) {
        String desc;
        switch (ConvertUtil.toInt(score)) {
            case 10:
                desc = "清华北大";
                break;
            case 9:
                desc = "重点大学";
                break;
            case 8:
                desc = "一本大学";
                break;
            case 7:
                desc = "二本大学";
                break;
            case 6:
                desc = "三本大学";
                break;
            default:
                desc = "榜上无名";
                break;
        }
        return desc;
    }

    /**
     * has means the reward was already claimed. In that case the claim button is disabled and
     * shows 已领取 in white; otherwise it is enabled and shows 领取 in orange 0xFFFF5D24.
     */
    public static void showBirthdayReward(final XLBaseFragment baseFragment, int integral, boolean has) {
        final XLDialog dialog = new XLDialog(baseFragment.getMyContext(), R.style.dialog);
        dialog.setContentView(R.layout.us_dialog_birthday_reward);
        TextView tvCloudCount = (TextView) dialog.findViewById(R.id.tv_birthday_reward_cloud_count);
        final TextView tvGetReward = (TextView) dialog.findViewById(R.id.tv_birthday_reward_get);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_birthday_reward_close);
        tvCloudCount.setText("x" + integral);
        tvGetReward.setText(has ? "已领取" : "领取");
        tvGetReward.setEnabled(!has);
        tvGetReward.setTextColor(has ? Color.WHITE : 0xFFFF5D24);
        tvGetReward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 领取奖励云朵
                Api.ready.getBirthdayReward().requestV2(baseFragment, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result response) {
                        // On success the button is put into the same claimed state that has = true
                        // produces when the dialog opens. GetBirthdayRewardSuccessEvent then lets
                        // subscribers react to the claim.
                        tvGetReward.setText("已领取");
                        tvGetReward.setEnabled(false);
                        tvGetReward.setTextColor(Color.WHITE);
                        EventBusManager.post(new GetBirthdayRewardSuccessEvent());
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        ToastUtil.xToast(errCode);
                    }
                });
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void readyForSignInDialog(final XLBaseActivity context) {
        // Builds the sign-in dialog and wires its close button, its submit button and the
        // error-reload handler. It shows the dialog before the first query, so the list loads
        // inside a dialog that is already visible.
        final XLDialog dialog = new XLDialog(context, R.style.dialog);
        dialog.setContentView(R.layout.us_dialog_sign_in);

        final SignInAdapter adapter = new SignInAdapter();

        final ProgressLoadingButton tvSubmit = (ProgressLoadingButton) dialog.findViewById(R.id.tv_sign_in_submit);
        XLRecyclerView recyclerView = (XLRecyclerView) dialog.findViewById(R.id.rv_sign_in_detail);
        // Fixes the list height at 236dp, converted to pixels, so the dialog's size does not
        // depend on how many rows are returned.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(236.0F)));

        final XLRecyclerViewHelper recyclerViewHelper = new XLRecyclerViewHelper(recyclerView, adapter,context);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the window to full width and content height. This is done after setContentView, on
        // the dialog's own window attributes.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doTodaySignIn(context, tvSubmit, recyclerViewHelper);
            }
        });
        dialog.findViewById(R.id.iv_sign_in_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                // A failed load is retried through the same query that runs on first show, so the
                // retry follows the same success and failure paths.
                queryAndShowSignInDetail(recyclerViewHelper, adapter, tvSubmit);
            }
        });
        dialog.show();
        queryAndShowSignInDetail(recyclerViewHelper, adapter, tvSubmit);
    }

    /**
     * Sets the signed days and the today flag on the adapter before updateSignInDialogUi hands the
     * detail list to the helper. This way the rows bound from the new list see the new flags.
     */
    public static void queryAndShowSignInDetail(final XLRecyclerViewHelper recyclerViewHelper, final SignInAdapter adapter, final ProgressLoadingButton button) {
        recyclerViewHelper.query(Api.ready.querySignInDetail(), new ReqCallBackV2<RE_SignInDetail>() {
            @Override
            public void onReqSuccess(RE_SignInDetail response) {
                adapter.setSignedDays(response.wrapper.day);
                adapter.setTodaySigned(response.wrapper.isTodaySigned());
                updateSignInDialogUi(button, recyclerViewHelper, response.wrapper);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // Failures go to the helper's error handling. The reload listener registered in
                // readyForSignInDialog can then run the query again.
                recyclerViewHelper.handleDataFail(errCode, errMessage);
            }
        });
    }

    /**
     * Shared by the initial query and the sign-in response. Once today is signed, the button turns
     * grey (color_999999), is disabled and reads 已签到，明天再来吧; otherwise it is orange (color_ff8b28),
     * enabled and reads 签到.
     */
    public static void updateSignInDialogUi(ProgressLoadingButton button,
                                            XLRecyclerViewHelper recyclerViewHelper,
                                            RE_SignInDetail.WrapperBean wrapper) {
        button.setDefaultBackgroundColor(button.getResources()
                .getColor(wrapper.isTodaySigned() ? R.color.color_999999 : R.color.color_ff8b28));
        button.setEnabled(!wrapper.isTodaySigned());
        button.setNormalText(wrapper.isTodaySigned() ? "已签到，明天再来吧" : "签到");
        recyclerViewHelper.handleDataSuccess(wrapper.detailList);
    }

    public static void doTodaySignIn(final XLBaseActivity activity, final ProgressLoadingButton button, final XLRecyclerViewHelper helper) {
        // While a request is in flight the button reports isLoading, so repeated taps are ignored
        // instead of sending duplicate sign-in requests.
        if (button.isLoading()) {
            return;
        }
        button.startLoading();
        Api.ready.doTodaySignIn().requestV2(activity, new ReqCallBackV2<RE_SignInDetail>() {
            @Override
            public void onReqSuccess(RE_SignInDetail response) {
                // Loading is stopped on both the success and the failure path, so the guard above
                // lets the user tap again afterwards.
                button.stopLoading();
                // The sign-in response uses the same RE_SignInDetail shape as the query, so the
                // button and list refresh without a second request.
                updateSignInDialogUi(button, helper, response.wrapper);
                // Clears the "R_SIGN" red point only after the server accepts the sign-in.
                RedPointManager.getInstance().disableAndUpdateRedNode("R_SIGN");
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                button.stopLoading();
                ToastUtil.toastOnError(errCode, errMessage);

            }
        });
    }

    /**
     * Removes, in place, every item whose type is not in HomePageConstant.TRACE_TYPE_ARR, and
     * returns the same list object, so the list must be mutable. Iterator.remove is used because
     * removing through the list while looping would throw ConcurrentModificationException. For
     * example, types [EXAM, FOO] become [EXAM]. A list that CommonUtil.isEmpty reports as empty is
     * returned untouched.
     */
    public static List<TraceDTO> filterAvailableType(List<TraceDTO> data) {
        if (!CommonUtil.isEmpty(data)) {
            String curTraceType;
            for (Iterator<TraceDTO> iterator = data.iterator(); iterator.hasNext(); ) {
                curTraceType = iterator.next().type;
                boolean isAvailable = false;
                for (String traceType : HomePageConstant.TRACE_TYPE_ARR) {
                    if (CommonUtil.equals(traceType, curTraceType)) {
                        isAvailable = true;
                        break;
                    }
                }
                if (!isAvailable) {
                    iterator.remove();
                }
            }
        }
        return data;
    }

    public static void showNoticeClassNameDialog(Context context, View view, List<String> data) {
        // The popup is shown only for two or more class names; with a single name there is nothing
        // more to show than the view already has.
        if (CommonUtil.isEmpty(data) || data.size() == 1) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : data) {
            // Each name is prefixed with 、 and the first one is deleted below. For example,
            // ["一班","二班"] becomes "、一班、二班", which then becomes "一班、二班".
            sb.append("、").append(s);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }
        new XLAlertPopup.Builder(context, view)
                .setContent(sb.toString())
                .setTitle("班级列表")
                .setPositiveText("知道了")
                .build()
                .show();
    }

    /**
     * Mirrors the popup rule in showNoticeClassNameDialog. With at most one name the text is grey
     * with no arrow, since no popup will open; with more names it is blue with a right arrow as a
     * tap hint.
     */
    public static void setNoticeClassTextView(TextView mTvClassNameDialog, @NonNull List<String> classNames) {
        if (classNames.size() <= 1) {
            mTvClassNameDialog.setTextColor(0xFF999999);
            mTvClassNameDialog.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mTvClassNameDialog.setTextColor(0xFF4285F4);
            mTvClassNameDialog.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_blue, 0);
        }
    }

    public static void setNoticeLevel(TextView view, int emergencyLevel) {
        String text;
        int color;
        // Level 1 maps to 紧急 in red and level 2 to 重要 in amber. Any other value, including 0 or
        // negative numbers, maps to 普通 in green.
        switch (emergencyLevel) {
            case 1:
                text = "紧急";
                color = 0xFFEC1E1E;
                break;
            case 2:
                text = "重要";
                color = 0xFFFFAC00;
                break;
            default:
                text = "普通";
                color = 0xFF12B067;
                break;
        }
        // The text is always white, and the level colour goes onto a background with 3dp rounded
        // corners instead.
        view.setTextColor(0xFFFFFFFF);
        view.setText(text);
        view.setBackgroundDrawable(XLRoundDrawable.backGroundColor(color)
                .setAllRoundDp(3)
                .build());
    }
}
