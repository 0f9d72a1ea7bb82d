/*
 * A workbook answer page for a subjective question, answered as free text. It shows the item's
 * content and reports to the activity whether any text was typed and what answer to send. Both
 * checks use the trimmed text, so an answer of only spaces counts as empty and is never sent.
 */
package net.fenrezo.xuelets.jiaofuwork.answer

import android.text.TextUtils
import android.widget.EditText
import net.fenrezo.android.ui.magictext.MagicImageTextView
import net.fenrezo.xuelets.homework.R

//教辅主观题: the answer is typed as text
class JFQuestionSubjectFragment : JFQuestionBaseFragment() {

    lateinit var mMitvQuestionContent: MagicImageTextView
    lateinit var mEtAnswer: EditText

    override fun getLayoutId(): Int = R.layout.jf_frag_subject

    override fun initViews() {
        super.initViews()
        // Bound in initViews, so bindDatas and the answer methods rely on initViews having run
        // first.
        mMitvQuestionContent = bindView(R.id.mitv_jiaoFu_questionContent)
        mEtAnswer = bindView(R.id.et_jiaoFu_subjectAnswer)
    }

    override fun bindDatas() {
        mMitvQuestionContent.bindData(mQuestion.itemContent)
    }

    override fun isUserFillData(): Int =
            if (TextUtils.isEmpty(mEtAnswer.text.toString().trim())) USER_FILL_STATUS_EMPTY else USER_FILL_STATUS_OK

    override fun getUserAnswer(): UserAnswerParam =
            UserAnswerParam(listOf(UserAnswerTiny(mQuestion.itemId, mEtAnswer.text.toString().trim())))
}
