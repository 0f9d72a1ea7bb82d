/*
 * Manages a daily sign-in button and its reward popup. The constructor quietly loads the sign-in
 * list. `showPop` shows the bonus-card popup, first loading the list behind a loading dialog if it
 * is not cached yet. The popup's claim button sends the sign-in request. On success it turns the
 * button into its signed-in look, posts a refresh event and quietly reloads the list. The
 * `mIsSign` flag is shared by `setSign`, the popup and the sign-in callback.
 */
package net.fenrezo.app.learnrecord.util;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_UserSign;
import net.fenrezo.app.learnrecord.model.RE_UserSignList;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;
import net.fenrezo.app.learnrecord.view.BonusCardLayout;
import net.fenrezo.app.learnrecord.view.DrawableCenterTextView;

import fenrezo.android.ui.ProgressLoadingButton;

public class UserSignHelper {

    /**
     * Button this helper restyles; every text, color and icon change in this class goes through
     * it.
     */
    private DrawableCenterTextView mView;

    /**
     * Cached sign-in entries for the bonus card; `showPop` uses an empty or null value to decide
     * whether it must load first.
     */
    private List<UserSignDTO> mUserSignList;

    /**
     * Signed-in state for today; it starts false and becomes true only through `setSign(true)` or
     * a successful sign-in.
     */
    private boolean mIsSign;

    public UserSignHelper(final XLBaseActivity activity, DrawableCenterTextView view) {
        mView = view;
        // Silent load (`isClickTag` false), so no dialog or error toast appears while the screen
        // is being built.
        getUserSignList(activity, false);
    }

    /**
     * `isClickTag` marks a load started by the user: it adds the loading dialog, the error toast
     * and the popup on success, none of which happen on a silent load.
     */
    private void getUserSignList(final XLBaseActivity activity, final boolean isClickTag) {
        if (isClickTag) {
            activity.displayLoadingDlg(R.string.notify_Loading);
        }
        LearnRecordApi.ready.getUserSignList().requestV2(activity, new ReqCallBackV2<RE_UserSignList>() {
            @Override
            public void onReqSuccess(RE_UserSignList re_userSignList) {
                activity.dismissLoadingDlg();
                RE_UserSignList.UserSignListDTO wrapper = re_userSignList.wrapper;
                // A missing wrapper or an empty list goes through the failure path, so the user
                // sees the error toast only when the load came from a click.
                if (wrapper == null || CommonUtil.isEmpty(wrapper.signList)) {
                    onReqFailed("", "");
                    return;
                }
                // Reapplies the background and label for the current flag; this response does not
                // change `mIsSign` itself, so the first successful load is what first gives the
                // button its rounded background.
                setSign(mIsSign);
                // Cached so later `showPop` calls open the popup straight away without another
                // request.
                mUserSignList = re_userSignList.wrapper.signList;
                if (isClickTag) {
                    showSignAlert(activity);
                }
            }

            @Override
            public void onReqFailed(String errCode, String errDesc) {
                activity.dismissLoadingDlg();
                if (isClickTag) {
                    ToastUtil.xToast(errCode, "服务器错误");
                }
            }
        });
    }

    /**
     * `onLoad` runs when the popup's view is built and fills the card from the cached list, so
     * `mUserSignList` must already be set.
     */
    private void showSignAlert(final XLBaseActivity activity) {
        LearnHelper.alertBonus(activity, mView, View.inflate(activity, R.layout.lr_alert_bonus_card_big_land, null), "今日签到", "领取奖励",
                new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ((BonusCardLayout) view.findViewById(R.id.bl_viewDetail_container)).bindData(mUserSignList);
                        final ProgressLoadingButton tvGetBonus = view.findViewById(R.id.tv_getBonus);
                        // When already signed, the claim button is hidden, so its click listener
                        // below cannot be reached.
                        if (mIsSign) {
                            tvGetBonus.setVisibility(View.GONE);
                        } else {
                            tvGetBonus.setVisibility(View.VISIBLE);
                            tvGetBonus.setDefaultForegroundColor(0xFF77FFEA);
                        }
                        tvGetBonus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userSign(tvGetBonus, activity, popupWindow);
                            }
                        });
                    }
                });
    }

    /**
     * The popup is dismissed on any successful response, before the result flag is checked, so a
     * rejected sign-in shows its toast with the popup already closed.
     */
    private void userSign(final ProgressLoadingButton tvGetBonus, final XLBaseActivity activity, final PopupWindow popupWindow) {
        tvGetBonus.startLoading();
        LearnRecordApi.ready.userSign().requestV2(activity, new ReqCallBackV2<RE_UserSign>() {
            @Override
            public void onReqSuccess(RE_UserSign re_userSign) {
                tvGetBonus.stopLoading();
                popupWindow.dismiss();
                if (re_userSign.wrapper) {
                    ToastUtil.xToastGreen("签到成功");
                    // Same label, color and icon as `setSign(true)`, but the background is left as
                    // it was.
                    mIsSign = true;
                    mView.setText("已签到");
                    mView.setTextColor(mView.getResources().getColor(R.color.color757575));
                    mView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // Lets other screens refresh their counts after the reward is granted.
                    EventBusManager.post(new RefreshPropertyCountEvent());
                    // Silent reload so the next popup shows the list as the server now reports it.
                    getUserSignList(activity, false);
                } else {
                    onReqFailed("", "");
                }
            }

            @Override
            public void onReqFailed(String errCode, String errDesc) {
                tvGetBonus.stopLoading();
                ToastUtil.xToast(errCode, "签到失败,请重试");
            }
        });
    }

    /**
     * Rebuilds the background each time: rounded on the left corners only, with a 2dp frame. It
     * then picks the signed-in label, gray text and no icon, or the sign-in label, dark text and a
     * star icon on the left.
     */
    public void setSign(boolean isSign) {
        mIsSign = isSign;
        mView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(mView.getResources().getColor(R.color.colorfed52e))
                .setLeftBottomDp(14)
                .setLeftTopDp(14)
                .setFrameColor(mView.getResources().getColor(R.color.colore8c018))
                .setStrokeWidthDp(2)
                .build());
        if (mIsSign) {
            mView.setText("已签到");
            mView.setTextColor(mView.getResources().getColor(R.color.color757575));
            mView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mView.setText("签到");
            mView.setTextColor(mView.getResources().getColor(R.color.color212121));
            mView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lr_ic_star_sign, 0, 0, 0);
        }
    }

    /**
     * The first call after an empty or failed initial load goes through a visible load; once the
     * list is cached, the popup opens directly.
     */
    public void showPop(final XLBaseActivity activity) {
        if (CommonUtil.isEmpty(mUserSignList)) {
            getUserSignList(activity, true);
        } else {
            showSignAlert(activity);
        }
    }
}
