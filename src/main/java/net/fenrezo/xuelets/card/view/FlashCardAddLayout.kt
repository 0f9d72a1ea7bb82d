/*
 * A card-shaped input panel for one side of a flash card: an optional image plus text, with a
 * length counter checked against a limit read from XML attributes. Tapping the capture icon hands
 * ACTION_CAPTURE and this view to the hosting XLBaseContext. The image itself arrives only through
 * bindImg or bindData, and the view then swaps the capture icon for a preview with a delete
 * button. Callers read the result through getContent, getImgDto and the check methods.
 */
package net.fenrezo.xuelets.card.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import net.fenrezo.android.common.base.XLBaseContext
import net.fenrezo.android.common.file.FileUtil
import net.fenrezo.android.common.tools.CommonUtil
import net.fenrezo.android.common.tools.HtmlUtil
import net.fenrezo.android.common.tools.StringUtil
import net.fenrezo.android.core.image.ImageManager
import net.fenrezo.xuelets.card.model.M_Card
import net.fenrezo.xuelets.magicwork.R

const val ACTION_CAPTURE = "ACTION_CAPTURE"

class FlashCardAddLayout(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    /**
     * A value of zero or below means no limit: the counter stays hidden and isTextExceed returns
     * false.
     */
    private var mMaxInputCount = -1

    private lateinit var mIvCapture: ImageView
    private lateinit var mVgImgContainer: ViewGroup
    private lateinit var mIvImg: ImageView
    private lateinit var mIvImgDelete: ImageView
    private lateinit var mEtContent: EditText
    private lateinit var mTvCountNotify: TextView

    /**
     * This is the current image, or null when there is none. Whether it is set decides, in
     * refreshImg, if the capture icon or the preview is visible.
     */
    private var mImgDto: M_Card.CardImage? = null


    init {
        View.inflate(context, R.layout.flash_card_add_layout, this)

        mIvCapture = findViewById(R.id.iv_cardAdd_capture)
        mVgImgContainer = findViewById(R.id.fl_cardAdd_container)
        mIvImg = findViewById(R.id.iv_cardAdd_img)
        mIvImgDelete = findViewById(R.id.iv_cardAdd_deleteImg)
        mEtContent = findViewById(R.id.et_cardAdd_txt)
        mTvCountNotify = findViewById(R.id.tv_cardAdd_countNotify)

        //从attrs中提取数据
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlashCardAddLayout)
        val hint = typedArray.getString(R.styleable.FlashCardAddLayout_fcal_inputHint)
        mMaxInputCount = typedArray.getInt(R.styleable.FlashCardAddLayout_fcal_maxInputCount, -1)
        mEtContent.hint = hint
        typedArray.recycle()

        //事件绑定
        mIvImgDelete.setOnClickListener { _ ->
            mImgDto = null
            // Redraws so the capture icon comes back in place of the preview.
            refreshImg()
        }

        mIvCapture.setOnClickListener { _ ->
            if (context is XLBaseContext) {
                (context as XLBaseContext).doAction(ACTION_CAPTURE, this)
            } else {
                // Capture works only when the view's context is an XLBaseContext; with any other
                // host, a tap throws.
                throw IllegalArgumentException("载体需要是XLBaseContext")
            }
        }


        mEtContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                refreshCountNotify()
            }
        })
    }

    private fun refreshCountNotify() {
        if (mMaxInputCount <= 0) {
            mTvCountNotify.visibility = View.GONE
            return
        }

        // This length comes from StringUtil.getLengthWithChinese2, the same measure isTextExceed
        // uses, so the counter's colour and that check always agree.
        val inputCount = StringUtil.getLengthWithChinese2(mEtContent.text.toString())

        // An empty field hides the counter even when a limit is set.
        if (inputCount <= 0) {
            mTvCountNotify.visibility = View.GONE
            return
        }

        mTvCountNotify.visibility = View.VISIBLE

        // Example: with a limit of 50, a length of 51 shows "51/50" with the count in the warning
        // colour, while a length of exactly 50 keeps the normal colour.
        val color = if (inputCount > mMaxInputCount) "#FF5418" else "#26282F"
        HtmlUtil.fromHtml(mTvCountNotify, "<font color='$color'> $inputCount </font>/$mMaxInputCount")
    }


    private fun refreshImg() {
        if (mImgDto == null) {
            mIvCapture.visibility = View.VISIBLE
            mVgImgContainer.visibility = View.GONE
            return
        }

        mIvCapture.visibility = View.GONE
        mVgImgContainer.visibility = View.VISIBLE
        // Only the URL is loaded; fileKey and fileName play no part in what is shown.
        ImageManager.bindImage(mIvImg, mImgDto!!.fileUrl)
    }

    fun bindData(imgDto: M_Card.CardImage?, content: String?) {
        bindImg(imgDto)
        mEtContent.setText(content)
        refreshCountNotify()
    }

    fun bindImg(imgDto: M_Card.CardImage?) {
        mImgDto = imgDto
        refreshImg()
    }

    fun focusEditText() {
        mEtContent.requestFocus()
    }

    fun getContent(): String {
        return mEtContent.text.toString()
    }

    fun getImgDto(): M_Card.CardImage? {
        return mImgDto
    }

    fun setFileKey(fileKey: String) {
        // Does nothing when no image is bound. Otherwise it sets the key and derives fileName from
        // the image's URL path.
        mImgDto?.let {
            it.fileKey = fileKey
            it.fileName = FileUtil.getFileFullNameByPath(it.fileUrl)
        }
    }

    /**
     * Only fileUrl is compared, through CommonUtil.equalsIgnoreEmpty, so fields such as fileKey
     * are ignored.
     */
    fun isImageEqual(compareImgDto: M_Card.CardImage?): Boolean {
        val selfIsNull = mImgDto == null
        val comparedIsNull = compareImgDto == null
        return when {
            selfIsNull && comparedIsNull -> // 都是null
                true
            selfIsNull xor comparedIsNull -> false    // 有一个空了，另一个没有
            else ->   // 都不为空
                CommonUtil.equalsIgnoreEmpty(mImgDto!!.fileUrl, compareImgDto!!.fileUrl)
        }
    }

    /**
     * Uses the same length measure and no-limit rule as the counter, so this is true exactly when
     * the counter shows the warning colour.
     */
    fun isTextExceed(): Boolean {
        if (mMaxInputCount <= 0) {
            return false
        }
        val inputCount = StringUtil.getLengthWithChinese2(mEtContent.text.toString())
        return inputCount > mMaxInputCount
    }

    /**
     * True only when there is neither an image nor any text. Whitespace-only text counts as
     * content, because TextUtils.isEmpty checks length alone.
     */
    fun isUserEmpty(): Boolean {
        return getImgDto() == null && TextUtils.isEmpty(getContent())
    }
}
