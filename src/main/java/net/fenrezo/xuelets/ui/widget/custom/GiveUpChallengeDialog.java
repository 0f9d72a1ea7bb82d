/*
 * Shows a confirmation dialog with a title, a tip and two buttons, and reports which button was
 * pressed. The constructor inflates the layout and wires both buttons to the dialog's own click
 * handler. The setters return the dialog so calls can be chained. A click always closes the dialog
 * first, then passes true (right button) or false (left button) to the listener if one is set.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class GiveUpChallengeDialog extends Dialog implements View.OnClickListener {
    private TextView mTvGiveUpChallengeTitle;
    private TextView mTvGiveUpChallengeTip;
    private TextView mTvLeftBtn;
    private TextView mTvRightBtn;
    private IResultListener mResultListener;

    /**
     * Uses the GiveUpChallengeDialog style, and must set the content view before the findViewById
     * lookups, which search that layout.
     */
    public GiveUpChallengeDialog(Context context) {
        super(context, R.style.GiveUpChallengeDialog);
        setContentView(R.layout.dialog_give_up_challenge);

        mTvGiveUpChallengeTitle = (TextView) this.findViewById(R.id.tv_give_up_challenge_title);
        mTvGiveUpChallengeTip = (TextView) this.findViewById(R.id.tv_give_up_challenge_tip);
        mTvLeftBtn = (TextView) this.findViewById(R.id.tv_giveUp_leftBtn);
        mTvRightBtn = (TextView) this.findViewById(R.id.tv_giveUp_rightBtn);

        mTvRightBtn.setOnClickListener(this);
        mTvLeftBtn.setOnClickListener(this);
    }

    public GiveUpChallengeDialog setTitle(String title) {
        mTvGiveUpChallengeTitle.setText(title);
        return this;
    }

    public GiveUpChallengeDialog setTip(String tip) {
        mTvGiveUpChallengeTip.setText(tip);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the listener runs with the dialog already closed,
        // so it can open another dialog or leave the screen. Without a listener the click only
        // closes the dialog.
        switch (v.getId()) {
            case R.id.tv_giveUp_rightBtn:
                dismiss();
                if (mResultListener != null) {
                    mResultListener.onResult(true);
                }
                break;
            case R.id.tv_giveUp_leftBtn:
                dismiss();
                if (mResultListener != null) {
                    mResultListener.onResult(false);
                }
                break;
        }
    }

    /**
     * Receives true when the right button was pressed and false for the left one.
     */
    public interface IResultListener {
        public void onResult(boolean isGiveUp);
    }

    public void setResultListener(IResultListener listener) {
        this.mResultListener = listener;
    }
}
