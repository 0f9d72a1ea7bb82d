/*
 * Displays one family member entry built from an M_FamilyTies record and turns taps into
 * FamilyTiesViewListener callbacks. setData first calls resetView to restore default texts,
 * colours and visibility and to cancel any running timer. It then fills in the name, avatar and
 * the controls for the record's status; for statuses "3" and "4" it starts a one-second
 * CountDownTimer that shows a seconds count on the resend label until 60 seconds after the
 * record's countdown time. onClick dispatches by which view was tapped, and showOperation builds a
 * two-option popup whose choices call back with the current record. setData must run before the
 * inviting or reinvite labels are tapped, because their handling reads familyTies.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.magicwork.view.BaseLinearLayout;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

public class FamilyTiesView extends BaseLinearLayout {
    /**
     * Command keys carried through the popup menu; onMenuClick compares the returned cmd against
     * them to choose between rename and delete.
     */
    private static final String CMD_RENAME = "rename";
    private static final String CMD_EXIT = "exit";
    private ImageView head;
    private TextView user_name;
    private TextView reinvite;
    private TextView inviting;
    private TextView relative_name;
    /**
     * Record currently shown; it is replaced on each non-null setData and handed to every listener
     * callback except onClick.
     */
    private M_FamilyTies familyTies;
    private View operation;
    /**
     * Latest popup, kept so setData can dismiss it when the view is rebound to other data.
     */
    private XLMenuPopup mPopupWindow;
    /**
     * Timer from the most recent status "3" or "4" bind; resetView cancels it but keeps the
     * reference, so it can still point to a finished or cancelled timer.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Resource colour read once in init; it is the default text colour for both labels and is put
     * back on the resend text when a countdown ends.
     */
    private int color4285f4;
    private FamilyTiesViewListener listener;

    public FamilyTiesView(Context context) {
        this(context, null);
    }

    public FamilyTiesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three- and four-argument constructors both run init after super, so the children exist
     * before setData or onClick can touch them.
     */
    public FamilyTiesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FamilyTiesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds a view with no data bound; the labels keep their layout defaults until setData is
     * called.
     */
    public static FamilyTiesView create(Context context) {
        FamilyTiesView view = new FamilyTiesView(context);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A tap on the root reports the whole row, and a tap on the operation icon opens the menu.
        if (v == this) {
            if (listener != null) {
                listener.onClick(this);
            }
        } else if (v == operation) {
            showOperation();
        } else if (v == inviting) {
            //开始聊天
            if ("1".equals(familyTies.getStatus())) {
                if (listener != null) {
                    listener.onStartConversation(familyTies);
                }
            } else {
                if (listener != null) {
                    listener.onClick(this);
                }
            }
        } else if (v == reinvite) {

            // Resend is allowed only once 60 seconds have passed since the countdown time. With a
            // countdown time 61,000 ms ago the sum is -1,000, so onReInvite fires; 30,000 ms ago
            // gives 30,000 and the tap is ignored without feedback.
            if (familyTies.getCountDownTime() - System.currentTimeMillis() + 60 * 1000 <= 0) {
                listener.onReInvite(familyTies);
            }
        }
    }

    private void showOperation() {
        List<KeyValuePair> optionList = new ArrayList<>();
        // Both roles get the same two command keys; only the text of the second option differs
        // between parents and other users, so the callback chosen depends on the key, not the
        // text.
        if (LoginManager.getInstance().isParent()) {
            optionList.add(new KeyValuePair(CMD_RENAME, "更改称谓"));
            optionList.add(new KeyValuePair(CMD_EXIT, "退出家庭"));
        } else {
            optionList.add(new KeyValuePair(CMD_RENAME, "更改称谓"));
            optionList.add(new KeyValuePair(CMD_EXIT, "删除家长"));
        }
        // A new popup anchored to the operation icon is built on every tap and stored so that
        // setData can dismiss it.
        mPopupWindow = new XLMenuPopup.Builder(getContext(), operation)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String cmd, String optionText) {
                        // familyTies is read when an option is chosen, not when the menu opened;
                        // setData dismisses any open menu before it replaces the record.
                        if (cmd.equals(CMD_EXIT)) {
                            if (listener != null) {
                                listener.onDelete(familyTies);
                            }
                        } else if (cmd.equals(CMD_RENAME)) {
                            if (listener != null) {
                                listener.onReName(familyTies);
                            }
                        }
                    }
                })
                .build();
        mPopupWindow.show();
    }

    private void init() {
        // Children are looked up once here and reused by every later setData.
        inflate(getContext(), R.layout.item_family_relative, this);
        head = (ImageView) bindView(R.id.head);
        relative_name = (TextView) bindView(R.id.relative_name);
        user_name = (TextView) bindView(R.id.user_name);
        reinvite = (TextView) bindViewWithClick(R.id.reinvite);
        inviting = (TextView) bindViewWithClick(R.id.status_invite);
        operation = (View) bindViewWithClick(R.id.iv_3_dot);
        color4285f4 = getResources().getColor(R.color.color4285f4);
        // Root clicks go to onClick, where the check v == this reports a row tap.
        setOnClickListener(this);
    }

    public M_FamilyTies getFamilyTies() {
        return familyTies;
    }

    /**
     * Returns the last timer started, which may already be cancelled or finished, or null if no
     * countdown status has been bound.
     */
    public CountDownTimer getCountDownTimer() {
        return mCountDownTimer;
    }

    public FamilyTiesView setData(M_FamilyTies data) {
        // An open menu is closed first so that no menu outlives the record it was built for.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Null data leaves every label and familyTies as they were; only the popup is dismissed.
        if (data != null) {
            // Defaults are restored before the status branches because each branch changes only
            // what its status needs; without this, a reused view would keep the previous record's
            // labels, colours and timer.
            resetView();
            this.familyTies = data;
            // Rules for the operation icon: hidden for an empty or "-1" status; for a parent,
            // shown only on their own entry; for any other user, always shown.
            if (TextUtils.isEmpty(familyTies.getStatus()) || familyTies.getStatus().equals("-1")) {
                operation.setVisibility(GONE);
            } else {
                if (LoginManager.getInstance().isParent()) {
                    if (LoginManager.getInstance().getUserId().equals(familyTies.getUserId())) {
                        operation.setVisibility(VISIBLE);
                    } else {
                        operation.setVisibility(GONE);
                    }
                } else {
                    operation.setVisibility(VISIBLE);
                }
            }
            ImageManager.bindImage(head, data.getUserHead());
            // The signed-in user's own entry gets the （我） suffix after the relative name.
            if (LoginManager.getInstance().getUserId().equals(data.getUserId())) {
                relative_name.setText(familyTies.getRelativeName() + "（我）");
            } else {
                relative_name.setText(familyTies.getRelativeName());
            }
            user_name.setText(data.getUserName());
            // Status "1" shows the start-chat label only on other members' entries and hides it on
            // one's own.
            if ("1".equals(data.getStatus())) {
                if (!LoginManager.getInstance().getUserId().equals(data.getUserId())) {
                    inviting.setText(R.string.start_chat);
                    inviting.setVisibility(View.VISIBLE);
                } else {
                    inviting.setVisibility(GONE);
                }
            } else if ("3".equals(data.getStatus())) {
                reinvite.setVisibility(View.VISIBLE);
                inviting.setText(R.string.invite_userid_verify_send_title);
                inviting.setVisibility(View.VISIBLE);
                inviting.setTextColor(getResources().getColor(R.color.color757575));
                if (data.getCountDownTime() > 0) {
                    // The duration runs to 60 s after the countdown time: 15,000 ms ago gives
                    // 45,000 ms. A sum of zero or less makes the timer finish as soon as it
                    // starts, which shows the resend text.
                    mCountDownTimer = new CountDownTimer(data.getCountDownTime() - System.currentTimeMillis() + 60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Seconds left are recomputed from the clock instead of from
                            // millisUntilFinished, using integer division: 45,600 ms left shows
                            // 45.
                            reinvite.setText((data.getCountDownTime() - System.currentTimeMillis() + 60 * 1000) / 1000 + "s后可再次发送");
                            reinvite.setTextColor(getResources().getColor(R.color.color757575));
                        }

                        @Override
                        public void onFinish() {
                            reinvite.setText("再次发送");
                            reinvite.setTextColor(color4285f4);
                        }
                    };
                    mCountDownTimer.start();
                } else {
                    reinvite.setText("再次发送");
                }
            } else if ("4".equals(data.getStatus())) {
                reinvite.setVisibility(View.VISIBLE);
                inviting.setText(R.string.invite_mobile_verify_send_title);
                inviting.setTextColor(getResources().getColor(R.color.color757575));
                if (data.getCountDownTime() > 0) {
                    mCountDownTimer = new CountDownTimer(data.getCountDownTime() - System.currentTimeMillis() + 60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            reinvite.setText((data.getCountDownTime() - System.currentTimeMillis() + 1000 * 60) / 1000 + "s后可再次发送");
                            reinvite.setTextColor(getResources().getColor(R.color.color757575));
                        }

                        @Override
                        public void onFinish() {
                            reinvite.setText("再次发送");
                            reinvite.setTextColor(color4285f4);
                        }
                    };
                    mCountDownTimer.start();
                } else {
                    reinvite.setText("再次发送");
                }
            } else if ("5".equals(data.getStatus())) {
                inviting.setText(R.string.invite_mobile_verify_send_title);
            } else if ("-1".equals(data.getStatus())) {
                inviting.setText(R.string.start_invite);
                head.setImageResource(R.mipmap.ic_invite_add_empty_avatar);
            } else if ("2".equals(data.getStatus())) {
                inviting.setText(R.string.invite_had_refused);
                user_name.setText(R.string.invite_had_refused_tip);
            }
        }
        return this;
    }

    public FamilyTiesView setListener(FamilyTiesViewListener listener) {
        this.listener = listener;
        return this;
    }

    //重置
    private void resetView() {
        // Defaults that every setData starts from; the status branches override only parts of
        // them.
        inviting.setVisibility(View.VISIBLE);
        inviting.setText("邀请中");
        inviting.setTextColor(color4285f4);
        reinvite.setTextColor(color4285f4);
        reinvite.setVisibility(View.GONE);
        operation.setVisibility(View.VISIBLE);
        // Stops the previous record's ticker so it cannot keep writing to reinvite after the view
        // is rebound.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Callbacks for row taps and the row's actions; every method except onClick receives the bound
     * record.
     */
    public interface FamilyTiesViewListener {
        public void onClick(FamilyTiesView v);

        public void onReInvite(M_FamilyTies familyTies);

        public void onReName(M_FamilyTies familyTies);

        public void onDelete(M_FamilyTies familyTies);

        public void onStartConversation(M_FamilyTies familyTies);
    }
}
