/*
 * Shows a flash card with an image and rich text for whichever side is current, plus a source line
 * and a small title that stay the same on both sides. bindData stores both sides, fills
 * placeholders and resets to the front, then refreshCard draws the current side from the stored
 * fields. Taps on the card or its content area go through flipCard, which first lets an optional
 * manage context veto the flip. A tap on the image instead opens a preview of the current side's
 * image. mIsBackSide is the shared state that decides which side refreshCard, onClick and
 * flipCardImpl use.
 */
package net.fenrezo.xuelets.card.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import net.fenrezo.android.common.base.XLBaseContext
import net.fenrezo.android.common.tools.CommonUtil
import net.fenrezo.android.common.tools.DisplayUtil
import net.fenrezo.android.common.tools.HtmlUtil
import net.fenrezo.android.common.tools.UIUtils
import net.fenrezo.android.common.tools.XLRoundDrawable
import net.fenrezo.android.core.image.ImageManager
import net.fenrezo.android.media.image.XLImagePreviewActivity
import net.fenrezo.android.ui.magictext.MagicImageTextView
import net.fenrezo.xuelets.card.model.FlashCardDTO
import net.fenrezo.xuelets.magicwork.R

/**
 * Action name sent to the manage context; if doAction returns true, the flip is skipped.
 */
const val ACTION_SKIP_FLIP = "ACTION_SKIP_FLIP"

class FlashCardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), View.OnClickListener {


    private var mFrontImgUrl: String? = null
    private var mFrontText: String? = null
    private var mBackText: String? = null
    private var mBackImageUrl: String? = null

    /**
     * False after every bindData; only flipCardImpl and renderBack set it.
     */
    private var mIsBackSide: Boolean = false

    private var mSvContent: ScrollView
    private var mIvImg: ImageView
    private var mVwImageContainer: View
    private var mTvContent: MagicImageTextView
    private var mTvFrom: TextView
    private var mTvTitleSmall: TextView
    private var mTvViewImg: TextView
    private var mIvFlipIcon: ImageView

    /**
     * Optional; while it is null, every flip runs unconditionally.
     */
    private var mManageContext: XLBaseContext? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.flash_card_layout, this)
        setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(15f).build())
        mSvContent = findViewById<View>(R.id.sv_flashCard_container) as ScrollView
        mIvImg = findViewById<View>(R.id.iv_flashCard_img) as ImageView
        mTvContent = findViewById<View>(R.id.tv_flashCard_content) as MagicImageTextView
        mTvFrom = findViewById<View>(R.id.tv_flashCard_from) as TextView
        mTvTitleSmall = findViewById<View>(R.id.tv_flashCard_titleSmall) as TextView
        mIvImg.setOnClickListener(this)
        mTvViewImg = findViewById<View>(R.id.tv_flashCard_viewImg) as TextView
        mTvViewImg.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0x99000000.toInt()).setLeftTopDp(5f).setRightBottomDp(10f).build())
        mVwImageContainer = findViewById(R.id.fl_flashCard_imgContainer)
        // Multiplies the camera distance by density × 4/3 (density 3 gives ×4); a larger distance
        // flattens the perspective during the rotationY flip.
        cameraDistance = cameraDistance * (DisplayUtil.getDensity() + DisplayUtil.getDensity() / 3)
        mIvFlipIcon = findViewById<View>(R.id.iv_flashCard_flipIcon) as ImageView
        // Both the content area and the card itself flip on tap; the image keeps its own listener,
        // so tapping it opens a preview instead of flipping.
        findViewById<View>(R.id.ll_flashCard_content).setOnClickListener(this)
        setOnClickListener(this)
    }

    /**
     * Wraps the text in a font color tag only when it equals "new", ignoring case; any other text
     * is returned unchanged.
     */
    private fun decorateTitleColor(pText: String): String {
        return if (CommonUtil.equalsIgnoreCase(pText, "new")) {
            "<font color='#4F80FA'>" + pText + "</font>"
        } else pText
    }

    /**
     * A null dto is ignored, and the previously bound content stays on screen.
     */
    fun bindData(dto: FlashCardDTO?) {
        if (dto == null) {
            return
        }
        bindData(dto.frontImageUrl, dto.frontTxt, dto.fromTxt, dto.titleSmall, dto.backImageUrl, dto.backTxt)
    }

    /**
     * Stores both sides at once, so a later flip or renderBack needs no new data.
     */
    fun bindData(frontImgUrl: String? = null, frontText: String? = null, fromText: String? = null,
                 smallTitle: String? = null, backImageUrl: String? = null, backText: String? = null,
                 ) {
        mFrontImgUrl = frontImgUrl
        mFrontText = frontText
        mBackImageUrl = backImageUrl
        mBackText = backText

        //文案为空，设置为默认文案
        if (TextUtils.isEmpty(frontImgUrl) && TextUtils.isEmpty(frontText)) {
            mFrontText = "..."
        }
        if (TextUtils.isEmpty(backImageUrl) && TextUtils.isEmpty(backText)) {
            mBackText = "..."
        }

        if (TextUtils.isEmpty(fromText)) {
            mTvFrom.visibility = View.GONE
        } else {
            mTvFrom.visibility = View.VISIBLE
            mTvFrom.text = "—" + fromText
        }

        if (TextUtils.isEmpty(smallTitle)) {
            mTvTitleSmall.visibility = View.GONE
        } else {
            mTvTitleSmall.visibility = View.VISIBLE
            mTvTitleSmall.text = HtmlUtil.fromHtml(decorateTitleColor(smallTitle!!))
        }
        // Rebinding always starts on the front, even if the back was showing.
        mIsBackSide = false
        refreshCard()
    }


    override fun onClick(v: View?) {
        if (v === this) {
            flipCard()
            return
        }
        // Any other click comes from a child that registered this listener in init, so v is
        // non-null here.
        when (v!!.id) {
            R.id.iv_flashCard_img -> {
                // Uses the current side's URL; the image is visible only when that URL is
                // non-empty, as refreshCard ensures.
                var url = if (mIsBackSide) mBackImageUrl else mFrontImgUrl
                XLImagePreviewActivity.start(UIUtils.getActivity(this), url, null)
                return
            }
            R.id.ll_flashCard_content -> flipCard()
        }
    }

    private fun flipCardImpl() {
        // Two 250 ms stages: going front to back, the card turns 0 → -90 until edge-on, swaps its
        // content, jumps to +90 and turns back to 0, so the new side never shows mirrored.
        val initRotationY = if (mIsBackSide) 90f else -90f
        animate().rotationY(initRotationY).setDuration(250).withEndAction(Runnable {
            mIsBackSide = !mIsBackSide
            refreshCard()
            // The new side starts scrolled to the top instead of keeping the old side's scroll
            // offset.
            mSvContent.scrollTo(0, 0)
            rotationY = -1 * initRotationY
            animate().rotationY(0f).setDuration(250).start()
        }).start()

    }

    /**
     * Switches to the back with no animation and no veto check.
     */
    fun renderBack() {
        mIsBackSide = true
        refreshCard()
    }

    private fun refreshCard() {

        val imgUrl = if (mIsBackSide) mBackImageUrl else mFrontImgUrl

        val text: String? = if (mIsBackSide) mBackText else mFrontText

        if (TextUtils.isEmpty(imgUrl)) {
            mVwImageContainer.visibility = View.GONE
        } else {
            mVwImageContainer.visibility = View.VISIBLE
            ImageManager.bindImage(mIvImg, imgUrl)
        }

        if (TextUtils.isEmpty(text)) {
            mTvContent.visibility = View.GONE
        } else {
            mTvContent.visibility = View.VISIBLE
            mTvContent.bindData(text)
        }
    }

    fun setCardManageListener(manageContext: XLBaseContext) {
        mManageContext = manageContext
    }

    /**
     * The flip is skipped only when the manage context returns true.
     */
    fun flipCard() {
        if (mManageContext != null) {
            if (!mManageContext!!.doAction(ACTION_SKIP_FLIP, this)) {
                flipCardImpl()
            }
        } else {
            flipCardImpl()
        }
    }

    fun hideFlipIcon(pHideFlipIcon: Boolean) {
        // Passing true hides the flip icon; passing false shows it again.
        mIvFlipIcon.visibility = if (pHideFlipIcon) View.GONE else VISIBLE
    }
}
