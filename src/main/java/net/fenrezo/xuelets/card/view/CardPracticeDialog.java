/*
 * Full-screen dialog shown after a card practice session, which the back key cannot close.
 * bindData sets the counts and chooses texts and an icon by type. show starts the SpillFlowerView
 * particle timer and dismiss stops it, so the timer runs only while the dialog is showing. Both
 * buttons dismiss first and then report to the listener: true from the over button, false from the
 * again button.
 */
package net.fenrezo.xuelets.card.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.SpillFlowerView;
import net.fenrezo.xuelets.magicwork.R;

/**
 * 多种功能dialog,显示类型通过type来显示
 */
public class CardPracticeDialog extends XLDialog {
    /**
     * May be null; the buttons then only dismiss the dialog.
     */
    private OnButtonClickListener mOnButtonClickListener;
    // 完成
    public static final int TYPE_COMPLETE = 1;
    // 退出
    public static final int TYPE_QUIT = 2;
    // 错题退出
    public static final int TYPE_WRONG_QUIT = 3;

    private TextView mTvCardPracticeCardNumFinally;
    private TextView mTvCardPracticeLeft;
    private TextView mTvCardPracticeTotal;
    private TextView mTvCardPracticeAgain;
    private TextView mTvCardPracticeOver;
    private ImageView mIvCardPracticeIcon;
    private SpillFlowerView mViewCardPracticeParticle;

    public CardPracticeDialog(Context context) {
        // The content view must be set before initView, since every findViewById there reads it.
        super(context, R.style.AppTheme_Base_transparentDark_floating);
        setContentView(R.layout.dialog_card_prctice);
        initView();
    }

    private void initView() {
        Window mWindow = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT size below fill the whole window edge
        // to edge.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);

        mTvCardPracticeTotal = (TextView) findViewById(R.id.tv_cardPractice_total);
        mTvCardPracticeCardNumFinally = (TextView) findViewById(R.id.tv_cardPractice_cardNumFinally);
        mTvCardPracticeLeft = (TextView) findViewById(R.id.tv_cardPractice_left);
        mIvCardPracticeIcon = (ImageView) findViewById(R.id.iv_cardPractice_icon);
        mTvCardPracticeAgain = (TextView) findViewById(R.id.tv_cardPractice_again);
        mTvCardPracticeOver = (TextView) findViewById(R.id.tv_cardPractice_over);
        mViewCardPracticeParticle = (SpillFlowerView) findViewById(R.id.view_cardPractice_particle);

        findViewById(R.id.rl_cardPractice_layout)
                .setBackground(
                        XLRoundDrawable.backGroundColor(0xffffffff)
                                .setAllRoundDp(15)
                                .build()
                );
        mTvCardPracticeAgain.setBackground(
                XLRoundDrawable.backGroundColor(0xffffffff)
                        .setAllRoundDp(10)
                        .setFrameColor(0xff4f80fa)
                        .setStrokeWidthDp(1)
                        .build()
        );
        mTvCardPracticeOver.setBackground(
                XLRoundDrawable.backGroundColor(0xff4f80fa)
                        .setAllRoundDp(10)
                        .build()
        );
        // Back key and outside touches cannot close it; only the two buttons can.
        setCancelable(false);
        mTvCardPracticeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with the dialog closed
                // and the particle timer stopped.
                dismiss();
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onBtnClick(false);
                }
            }
        });
        mTvCardPracticeOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onBtnClick(true);
                }
            }
        });
    }

    private void startSpillFlower() {
        mViewCardPracticeParticle.startDrawTimer();
    }

    private void stopSpillFlower() {
        mViewCardPracticeParticle.stopDrawTimer();
    }

    /**
     * Returns this so it can be chained with setOnConfirmListener and show. Call it once per
     * dialog: TYPE_QUIT hides the particle view and swaps the icon, and no other type restores
     * them. An unknown type keeps the layout's default texts.
     */
    public CardPracticeDialog bindData(int type, String subjectName, int totalCardCount, int leftCard, int finallySpilledNum) {
        mTvCardPracticeCardNumFinally.setText(String.format("彻底消灭%s卡片%s张", subjectName, finallySpilledNum));
        // Appending "" turns the int into text; TextView.setText(int) would treat the number as a
        // string resource id.
        mTvCardPracticeTotal.setText(totalCardCount + "");
        switch (type) {
            case TYPE_COMPLETE:
                mTvCardPracticeLeft.setText("恭喜学习完成");
                mTvCardPracticeAgain.setText("再来一次");
                break;
            case TYPE_QUIT:
                //完成前退出
                mViewCardPracticeParticle.setVisibility(View.GONE);
                mIvCardPracticeIcon.setImageResource(R.mipmap.img_card_practice_bad);
                mTvCardPracticeLeft.setText(String.format("还剩%s张", leftCard));
                mTvCardPracticeAgain.setText("继续完成");
                break;
            case TYPE_WRONG_QUIT:
                mTvCardPracticeLeft.setText(String.format("还剩%s张", leftCard));
                mTvCardPracticeAgain.setText("继续复习");
                break;
            default:
                break;
        }

        return this;

    }

    @Override
    public void dismiss() {
        // The parent dismiss runs first, then the particle timer started in show is stopped.
        super.dismiss();
        stopSpillFlower();
    }

    public CardPracticeDialog setOnConfirmListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The particle timer starts only after the dialog is on screen.
        startSpillFlower();
    }

    public interface OnButtonClickListener {
        void onBtnClick(boolean over);
    }
}
