/*
 * Previews a single flash card passed in through the launching intent. start puts the card in as a
 * serializable extra, initParams reads it back and initViews finds the card layout. bindDatas then
 * hands the card to that layout, so it needs both lateinit fields already set by initParams and
 * initViews.
 */
package net.fenrezo.xuelets.card.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import net.fenrezo.android.common.base.XLBaseActivity
import net.fenrezo.android.common.tools.StatusBarUtil
import net.fenrezo.xuelets.card.model.FlashCardDTO
import net.fenrezo.xuelets.card.view.FlashCardLayout
import net.fenrezo.xuelets.magicwork.R

class FlashCardPreviewActivity : XLBaseActivity() {
    lateinit var mCardDto: FlashCardDTO
    lateinit var mFlashCardLayout: FlashCardLayout

    public override fun bindDatas() {
        super.bindDatas()
        mFlashCardLayout.bindData(mCardDto)
    }

    override fun finish() {
        super.finish()
        alphaTransOut()
    }

    override fun initParams() {
        // The cast throws if the extra is missing or is not a FlashCardDTO, so this activity must
        // be opened with a card, as start does.
        mCardDto = intent.getSerializableExtra(PARAM_CARD) as FlashCardDTO
    }

    override fun initViews() {
        mFlashCardLayout = bindView(R.id.ll_cardPreview_card) as FlashCardLayout
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // The title bar's left image closes the preview; other ids get only the base class
            // handling.
            R.id.title_left_image -> finish()
            else -> {
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flash_card_preview_activity)
        // The literal is too large for Int, so it is a Long; toInt keeps the low 32 bits and
        // yields the ARGB color int.
        setStatusBarColor(0xFFF5F6FC.toInt())
        StatusBarUtil.setStatusBarTextDark(this)
    }

    companion object {
        val PARAM_CARD: String = "PARAM_CARD"

        @JvmStatic
        fun start(context: Context, card: FlashCardDTO) {
            val intent = Intent(context, FlashCardPreviewActivity::class.java)
                    .putExtra(PARAM_CARD, card)
            context.startActivity(intent)
        }
    }
}
