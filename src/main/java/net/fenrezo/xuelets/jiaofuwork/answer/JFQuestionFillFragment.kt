/*
 * Shows a fill-in-the-blank question by placing one editable box per option on top of the question
 * text. bindDatas builds the boxes hidden inside a FrameLayout, keyed by option id. It then binds
 * the question content view, which reports each blank's position through onPosChange; that
 * callback reveals the matching box and lays it out there. Answers are read back from the same map
 * in option order. initViews must run before bindDatas, because both views are lateinit.
 */
package net.fenrezo.xuelets.jiaofuwork.answer

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import net.fenrezo.android.common.tools.CollectionUtil
import net.fenrezo.android.common.tools.EditTextUtil
import net.fenrezo.android.ui.magictext.MagicEditText
import net.fenrezo.android.ui.magictext.MagicImageTextView
import net.fenrezo.android.ui.magictext.MagicLatexEditText
import net.fenrezo.android.ui.magictext.XLPosition
import net.fenrezo.android.ui.question.M_Question
import net.fenrezo.android.ui.question.QuestionState
import net.fenrezo.android.ui.question.QuestionUtils
import net.fenrezo.xuelets.homework.R
import net.fenrezo.xuelets.homework.model.OptionDTO

//教辅填空题
class JFQuestionFillFragment : JFQuestionBaseFragment(), MagicImageTextView.IEditTextListener {

    //可输入图文混排的EditText
    private var mInputMagicEditTextMap = linkedMapOf<String, MagicLatexEditText>()

    lateinit var mFlQuestionContainer: FrameLayout
    lateinit var mMitvQuestionContent: MagicImageTextView

    /**
     * View tag key that stores the last position applied to each box, so repeated callbacks with
     * the same geometry skip relayout.
     */
    private val TEXT_TAG_POSITION = R.id.magic_tag_position


    override fun getLayoutId(): Int = R.layout.jf_frag_fill


    //region init-datas
    /**
     * 初始化题干上可编辑的区域,并绑定显示
     */
    @Suppress("UNCHECKED_CAST")
    override fun bindDatas() {
        // Boxes must exist before the content view is bound, so that position callbacks can find
        // them in the map.
        generateFillTextView()
        mMitvQuestionContent.setViewPositionListener(this)
        mMitvQuestionContent.bindData(mQuestion.itemContent, trans2Answer())
    }

    /**
     * 增加输入框(先隐藏,位置确定后再显示)
     */
    private fun generateFillTextView() {
        // i walks answerList in step with optionList; if there are fewer answers than options,
        // safeGet gives the "" default, so three options with two answers leave the third box with
        // that default.
        var i = 0
        mInputMagicEditTextMap = linkedMapOf()
        mQuestion.optionList.forEach {
            val optionDTO = it as OptionDTO
            val optionId = optionDTO.optionId
            val editText = MagicLatexEditText(context)
            // Hidden until onPosChange first supplies its position.
            editText.visibility = View.GONE
            editText.setTextLength(2, //最短两位
                    QuestionUtils.getAnswerTextLength(optionDTO.content))
            // Adding the box to the FrameLayout gives it FrameLayout.LayoutParams, which
            // refreshEditTextPosition later casts to.
            mFlQuestionContainer.addView(editText)
            mInputMagicEditTextMap[optionId] = editText
            editText.setImageEditListener(optionId, mMitvQuestionContent)
            editText.bindText(CollectionUtil.safeGet(mQuestion.answerList, i++, ""),
                    QuestionState.InputStateEnum.HasText)
        }
        // Runs after every box is created, so the whole ordered map is passed at once.
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap)

    }

    private fun refreshEditTextPosition(editText: MagicEditText, x: Int, y: Int, width: Int, height: Int) {
        val layoutParams = editText.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = height
        // Left and top margins place the box at the blank's offset inside the container.
        layoutParams.setMargins(x, y, 0, 0)
        editText.layoutParams = layoutParams
    }

    /**
     * Builds one answer entity per option, copying its id and content, in option order.
     */
    private fun trans2Answer(): List<M_Question.AnswersEntity> {
        val answersEntityList = ArrayList<M_Question.AnswersEntity>()
        mQuestion.optionList.forEach {
            val answersEntity = M_Question.AnswersEntity()
            answersEntity.answerId = it.optionId
            answersEntity.answerContent = it.content
            answersEntityList.add(answersEntity)
        }
        return answersEntityList
    }

    //endregion


    //region 检测用户输入

    override fun isUserFillData(): Int =
            if (mInputMagicEditTextMap.values.any { TextUtils.isEmpty(it.realText) }) 1 else 0


    @Suppress("UNCHECKED_CAST")
    override fun getUserAnswer(): UserAnswerParam {
        // The linked map keeps insertion order, so answers come out in option order.
        val tinyList = mInputMagicEditTextMap.map {
            val optionId = it.key
            val editText = it.value
            UserAnswerTiny(optionId, editText.realText)
        }
        return UserAnswerParam(tinyList)
    }
    //endregion

    override fun onDataPrepared(editTextTypeMap: HashMap<String, String>?) {

    }

    //region EditText-Listener
    override fun onPosChange(identity: String?, x: Int, y: Int, width: Int, height: Int) {
        // An unknown or null identity finds no box, and the callback does nothing.
        val magicEditText = mInputMagicEditTextMap[identity]
        magicEditText?.let {
            if (it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
            }

            // On the first report the position is stored and applied. Later reports relayout only
            // when x, y, width or height differ, and they update the stored object in place.
            val xlPosition = it.getTag(TEXT_TAG_POSITION) as? XLPosition
            if (xlPosition == null) {
                val position = XLPosition(x, y, width, height)
                it.setTag(TEXT_TAG_POSITION, position)
                refreshEditTextPosition(it, x, y, width, height)
                return
            }

            if (xlPosition.equals(x, y, width, height)) return

            xlPosition.x = x
            xlPosition.y = y
            xlPosition.width = width
            xlPosition.height = height
            refreshEditTextPosition(it, x, y, width, height)
        }
    }

    //endregion

    override fun doAction(actionCode: String?, arg: Any?) = false

    /**
     * Must run before bindDatas, which uses these lateinit views.
     */
    override fun initViews() {
        super.initViews()
        mRequireView = bindView(R.id.ll_jiaoFu_fileRes)
        mFlQuestionContainer = bindView(R.id.fl_jiaoFu_fillContainer)
        mMitvQuestionContent = bindView(R.id.tv_jiaoFu_questionContent)
    }
}
