/*
 * Binds family-relation rows and runs a per-row countdown before an invitation can be resent.
 * convert first resets the widgets to a default "inviting" state, then changes text and visibility
 * by the item's status code and by whether the row is the logged-in user. For statuses "3" and "4"
 * with a positive countdown time it starts a one-second CountDownTimer. That timer is kept as a
 * tag on the resend view and, through a weak reference, in mTimerMap keyed by event id, so
 * rebinding the same view or the same event cancels the older timer. release cancels every timer
 * still reachable through the map.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.RoundCornerImageView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

public class FamilyTiesAdapter extends XLBaseAdapter<M_FamilyTies, XLBaseViewHolder> {
    /**
     * Weak references let timers be garbage collected; an entry whose timer is gone is skipped
     * both by release and by the replacement check at the end of convert.
     */
    private final HashMap<String, WeakReference<CountDownTimer>> mTimerMap = new HashMap<>(4);

    public FamilyTiesAdapter() {
        super(R.layout.us_item_family_relative);
    }

    /**
     * Walks each stored event id and cancels a timer only when its weak reference still resolves.
     */
    public void release() {
        for (String eventId : mTimerMap.keySet()) {
            WeakReference<CountDownTimer> timer = mTimerMap.get(eventId);
            if (CommonUtil.isRefNotNull(timer)) {
                timer.get().cancel();
            }
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, final M_FamilyTies item) {
        RoundCornerImageView ivHead = holder.getView(R.id.head);
        TextView tvRelativeName = holder.getView(R.id.relative_name);
        TextView tvUserName = holder.getView(R.id.user_name);
        final TextView tvReinvite = holder.getView(R.id.reinvite);
        // A recycled row view still carries the timer from its previous binding as a tag;
        // cancelling it first stops an old countdown from writing into this row's resend label.
        Object oldTimer = tvReinvite.getTag(R.id.reinvite);
        if (oldTimer instanceof CountDownTimer) {
            ((CountDownTimer) oldTimer).cancel();
        }
        TextView tvStatusInvite = holder.getView(R.id.status_invite);
        ImageView iv3Dot = holder.getView(R.id.iv_3_dot);
        // Clicks on the resend label, the status label and the three-dot icon are reported through
        // the adapter's child-click mechanism.
        holder.addOnClickListener(R.id.reinvite);
        holder.addOnClickListener(R.id.status_invite);
        holder.addOnClickListener(R.id.iv_3_dot);

        UIUtils.trySetRippleBg(iv3Dot);

        final int color4285f4 = mContext.getResources().getColor(R.color.color4285f4);
        final int color757575 = mContext.getResources().getColor(R.color.color757575);
        // Defaults are applied before the status branches because a recycled view may keep the
        // previous row's text, color or visibility.
        tvStatusInvite.setText("邀请中");
        tvStatusInvite.setTextColor(color4285f4);
        tvStatusInvite.setVisibility(View.VISIBLE);

        CountDownTimer countDownTimer = null;

        tvReinvite.setTextColor(color4285f4);
        tvReinvite.setVisibility(View.GONE);

        iv3Dot.setVisibility(View.VISIBLE);


        // The three-dot menu is hidden for an empty status or "-1"; otherwise a parent sees it
        // only on their own row.
        if (TextUtils.isEmpty(item.getStatus()) || item.getStatus().equals("-1")) {
            iv3Dot.setVisibility(View.GONE);
        } else {
            if (LoginManager.getInstance().isParent()
                    && !LoginManager.getInstance().getUserId().equals(item.getUserId())) {
                iv3Dot.setVisibility(View.GONE);
            } else {
                iv3Dot.setVisibility(View.VISIBLE);
            }
        }

        ImageManager.bindImage(ivHead, item.getUserHead());

        // The logged-in user's own row gets "（我）" appended to the relation name.
        if (LoginManager.getInstance().getUserId().equals(item.getUserId())) {
            tvRelativeName.setText(item.getRelativeName() + "（我）");
        } else {
            tvRelativeName.setText(item.getRelativeName());
        }
        tvUserName.setText(item.getUserName());

        if ("1".equals(item.getStatus())) {
            // Status "1": the chat entry is shown only on other members' rows, and only while the
            // IS_RONG_YUN_CLOSE flag is off.
            if (XLConstant.IS_RONG_YUN_CLOSE) {
                tvStatusInvite.setVisibility(View.GONE);
            } else {
                if (!LoginManager.getInstance().getUserId().equals(item.getUserId())) {
                    tvStatusInvite.setText(R.string.start_chat);
                    tvStatusInvite.setVisibility(View.VISIBLE);
                } else {
                    tvStatusInvite.setVisibility(View.GONE);
                }
            }
        } else if ("3".equals(item.getStatus())) {
            tvReinvite.setVisibility(View.VISIBLE);
            tvStatusInvite.setText(R.string.invite_userid_verify_send_title);
            tvStatusInvite.setVisibility(View.VISIBLE);
            tvStatusInvite.setTextColor(color757575);

            // The timer runs until 60 seconds after countDownTime, measured on the same clock as
            // System.currentTimeMillis. Example: countDownTime 20000 ms ago gives a 40000 ms
            // timer, the first tick shows "40s后可再次发送", and onFinish restores "再次发送" in blue. If
            // more than 60 seconds have passed, the duration is not positive and CountDownTimer
            // calls onFinish at once.
            if (item.getCountDownTime() > 0) {
                countDownTimer = new CountDownTimer(item.getCountDownTime() - System.currentTimeMillis()
                        + 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining seconds are recomputed from the wall clock, not from
                        // millisUntilFinished, and integer division drops the fractional second.
                        tvReinvite.setText((item.getCountDownTime() - System.currentTimeMillis()
                                + 60 * 1000) / 1000 + "s后可再次发送");
                        tvReinvite.setTextColor(color757575);
                    }

                    @Override
                    public void onFinish() {
                        tvReinvite.setText("再次发送");
                        tvReinvite.setTextColor(color4285f4);
                    }

                };
                countDownTimer.start();
            } else {
                tvReinvite.setText("再次发送");
            }

        } else if ("4".equals(item.getStatus())) {
            // Status "4" mirrors "3" with the mobile-verification title; the status label stays
            // visible from the defaults set above.
            tvReinvite.setVisibility(View.VISIBLE);
            tvStatusInvite.setText(R.string.invite_mobile_verify_send_title);
            tvStatusInvite.setTextColor(mContext.getResources().getColor(R.color.color757575));

            if (item.getCountDownTime() > 0) {
                countDownTimer = new CountDownTimer(item.getCountDownTime() - System.currentTimeMillis()
                        + 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvReinvite.setText((item.getCountDownTime() - System.currentTimeMillis()
                                + 60 * 1000) / 1000 + "s后可再次发送");
                        tvReinvite.setTextColor(color757575);
                    }

                    @Override
                    public void onFinish() {
                        tvReinvite.setText("再次发送");
                        tvReinvite.setTextColor(color4285f4);
                    }

                };
                countDownTimer.start();
            } else {
                tvReinvite.setText("再次发送");
            }

        } else if ("5".equals(item.getStatus())) {
            // Status "5" shows the mobile-verification title with no resend control.
            tvStatusInvite.setText(R.string.invite_mobile_verify_send_title);
        } else if ("-1".equals(item.getStatus())) {
            // Status "-1" shows the start-invite text and replaces the avatar with the add-member
            // placeholder.
            tvStatusInvite.setText(R.string.start_invite);
            holder.bindImage(R.id.head, R.mipmap.us_ic_invite_add_empty_avatar);
        } else if ("2".equals(item.getStatus())) {
            // Status "2" puts refusal text in both the status label and the user-name label.
            tvStatusInvite.setText(R.string.invite_had_refused);
            tvUserName.setText(R.string.invite_had_refused_tip);
        }
        // Binding the same event id again cancels the older timer and replaces its map entry.
        tvReinvite.setTag(R.id.reinvite, countDownTimer);
        // Only a started timer is recorded in the map; rows without one store a null tag, so the
        // next rebind of that view has nothing to cancel.
        if (countDownTimer != null) {
            WeakReference<CountDownTimer> previous =
                    mTimerMap.put(item.getEventId(), new WeakReference<>(countDownTimer));
            // put returns the reference previously stored for this event id, and that timer is
            // cancelled if it still exists.
            if (CommonUtil.isRefNotNull(previous)) {
                previous.get().cancel();
            }
        }
    }

}
