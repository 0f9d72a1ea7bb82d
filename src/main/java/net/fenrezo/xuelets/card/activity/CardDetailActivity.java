/*
 * Shows a single card passed in by the caller, drawn by FlashCardLayout, and closes when any part
 * of the screen is tapped. start puts the card into the intent, initParams reads it back, and
 * initViews relies on mCard already being set when it maps the card for display.
 */
package net.fenrezo.xuelets.card.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.xuelets.card.model.FlashCardDTOKt;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.card.view.FlashCardLayout;
import net.fenrezo.xuelets.magicwork.R;

public class CardDetailActivity extends XLBaseActivity {


    public static final String EXTRA_CARD = "EXTRA_CARD";
    private M_Card mCard;

    public static void start(Activity context, M_Card card) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        // The card travels as a Serializable extra, so M_Card must be Serializable for the cast in
        // initParams to succeed.
        intent.putExtra(EXTRA_CARD, card);
        context.startActivity(intent);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every close path that goes through finish, including the
        // root-view tap below.
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        mCard = (M_Card) getIntent().getSerializableExtra(EXTRA_CARD);
    }

    @Override
    protected void initViews() {
        FlashCardLayout card = bindView(R.id.ll_cardDetail_card);
        // mapFlashCardDTO converts the model into the form that FlashCardLayout binds.
        card.bindData(FlashCardDTOKt.mapFlashCardDTO(mCard));
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        StatusBarUtil.setTransparent(this);
    }
}
