/*
 * Shows a popup for banning a user for a chosen duration. The duration list comes from
 * getBannedHour and is cached in mArgument, so it is fetched again only until one reply succeeds.
 * showBanPopup stores the target user and relation ids in fields, then builds and shows the popup
 * or reshows the existing one; the ban button reads the selected hour from BanAdapter and calls
 * banUser with those fields. prepare runs the fetch and builds the popup ahead of time without
 * showing it.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.BanAdapter;
import net.fenrezo.space.model.re.RE_GetBannedHour;

public class BanHelper {

    /**
     * Ban durations from the server; null until a fetch succeeds, and null is what makes
     * getArgument fetch again.
     */
    private String[] mArgument;
    /**
     * Target of the next ban, set with the fields below by showBanPopup and read when the ban
     * button is tapped, so a reused popup uses the latest call's values.
     */
    private String banUserId;
    private int relationType;
    private String relationId;
    private String evaluationId;

    private Context mContext;
    private View rootView;

    private PopupWindow mPopupWindow;

    public BanHelper(View rootView, Context context) {
        this.rootView = rootView;
        mContext = context;
    }

    /**
     * Sends the ban request and reports the outcome only as a toast; nothing in the popup changes.
     */
    private void banUser(String userId, String hour, int type, String relationId, String evaluationId) {
        Api.ready.banUser(userId, hour, type, relationId, evaluationId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg) {
                ToastUtil.shortShow(mContext, TextUtils.isEmpty(errMsg) ? "禁言失败" : errMsg);
            }

            @Override
            public void onReqSuccess(RE_Result reGetArgument) {
                ToastUtil.shortShow(mContext, "禁言成功");
            }
        });
    }

    /**
     * showPopup false marks a silent prefetch: a failure shows no toast and the popup is built but
     * not shown.
     */
    private void getArgument(final boolean showPopup) {
        if (mArgument == null) {
            Api.ready.getBannedHour().request(new ReqCallBack<RE_GetBannedHour>() {
                @Override
                public void onReqFailed(String errMsg) {
                    if (showPopup) {
                        ToastUtil.shortShow(mContext, TextUtils.isEmpty(errMsg) ? "获取禁言时长失败" : errMsg);
                    }
                }

                @Override
                public void onReqSuccess(RE_GetBannedHour re_getBannedHour) {
                    mArgument = re_getBannedHour.wrapper;
                    // A reply with no durations counts as a failure and leaves mArgument null, so
                    // the next call retries the fetch.
                    if (mArgument == null) {
                        onReqFailed("获取禁言时长失败");
                        return;
                    }

                    initPopWindow(showPopup);
                }


            });
        } else {
            initPopWindow(showPopup);
        }
    }

    /**
     * async is the show-now flag, true from showBanPopup and false from prepare; each call builds
     * a new PopupWindow that replaces mPopupWindow.
     */
    private void initPopWindow(boolean async) {
        final BanAdapter adapter = new BanAdapter(mContext, mArgument);

        View view = View.inflate(mContext, R.layout.pop_window_ban, null);
        // The final true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow = popupWindow;
        TextView tvBan = (TextView) view.findViewById(R.id.tv_ban);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        GridView gvBan = (GridView) view.findViewById(R.id.gv_ban);

        UIUtils.trySetRippleBg(tvBan);
        UIUtils.trySetRippleBg(tvCancel);

        gvBan.setAdapter(adapter);
        gvBan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps the chosen position and redraws; getBanHourString reads that
                // choice when the ban button is tapped.
                adapter.setPosition(position);
                adapter.notifyDataSetChanged();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvBan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, then the hour is taken from the adapter's last chosen
                // position.
                popupWindow.dismiss();
                String hour = adapter.getBanHourString();
                banUser(banUserId, hour, relationType, relationId, evaluationId);

            }
        });

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);


        UIUtils.setPopupWindowOverStatusBar(mPopupWindow, true);

        if (async) {
            showPop();
        }
    }

    /**
     * Shows the popup centred over rootView by handing the show step to
     * PopWindowUtils.safePopWindow as a callback.
     */
    private void showPop() {
        PopWindowUtils.safePopWindow(mContext, rootView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Fetches the durations and builds the popup hidden, so a later showBanPopup only has to show
     * it.
     */
    public void prepare() {
        getArgument(false);
    }

    public void showBanPopup(String banUserId, int relationType, String relationId, String evaluationId) {
        this.banUserId = banUserId;
        this.relationType = relationType;
        this.relationId = relationId;
        this.evaluationId = evaluationId;
        // With no popup yet the durations may be missing too, so the fetch path runs; an existing
        // hidden popup is shown again without being rebuilt.
        if (mPopupWindow == null) {
            getArgument(true);
        } else if (!mPopupWindow.isShowing()) {
            showPop();
        }
    }
}
