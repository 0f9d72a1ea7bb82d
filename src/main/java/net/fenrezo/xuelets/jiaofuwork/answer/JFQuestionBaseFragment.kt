/*
 * Base class for the per-question answer pages. The companion factory packs the position and
 * question into the arguments and picks a subclass from the question's numeric item type.
 * initParams reads them back into mPos and mQuestion before initViews shows the type label. Audio
 * in the optional require view stops whenever the page is hidden in the pager or paused.
 */
package net.fenrezo.xuelets.jiaofuwork.answer

import android.os.Bundle
import android.widget.TextView
import java.io.Serializable
import net.fenrezo.android.common.XLConstant
import net.fenrezo.android.common.base.XLBaseFragment
import net.fenrezo.xuelets.homework.R
import net.fenrezo.xuelets.homework.model.M_Question
import net.fenrezo.xuelets.homework.view.RequireView

abstract class JFQuestionBaseFragment: XLBaseFragment(){

    var mRequireView: RequireView? = null
    var mPos: Int = 0
    lateinit var mQuestion: M_Question

    companion object {
        val PARAM_POS = "PARAM_POS"
        val PARAM_QUESTION = "PARAM_QUESTION"

        /**
         * Integer.parseInt throws NumberFormatException if itemType is not a plain integer; for
         * example "3" gives the fill fragment and "1" falls to the select/judge fragment.
         */
        fun newInstance(pos: Int, question: M_Question): JFQuestionBaseFragment{
            val bundle = Bundle()
            bundle.putInt(PARAM_POS, pos)
            bundle.putSerializable(PARAM_QUESTION, question)

            // item type 3: fill-in, 4: subjective, anything else: select / judge
            val fragment: JFQuestionBaseFragment = when (Integer.parseInt(question.itemType)){
                3 -> JFQuestionFillFragment()
                4 -> JFQuestionSubjectFragment()
                else -> JFQuestionSelectJudgeFragment()
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    abstract fun isUserFillData(): Int

    abstract fun getUserAnswer(): UserAnswerParam

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        // The !! throws if there are no arguments, so instances must come from newInstance.
        mPos = bundle!!.getInt(PARAM_POS)
        mQuestion = bundle.getSerializable(PARAM_QUESTION) as M_Question
    }

    override fun initViews() {
        val tvQuestionType = bindView<TextView>(R.id.tv_jiaoFu_questionType)
        // A question from QJ always shows the fixed label, whatever its itemType.
        val questionType = if (mQuestion.isFromQJQuestion) "变式题" else XLConstant.getQuestionTypeText(mQuestion.itemType)
        tvQuestionType.text = questionType
    }

    fun doOnHide() {
        // Does nothing while mRequireView is still null.
        mRequireView?.stopPlayAudio()
    }

    override fun hideToUserInViewPager() {
        super.hideToUserInViewPager()
        doOnHide()
    }

    override fun onPause() {
        super.onPause()
        // Pausing also stops audio, so it ends both when the pager hides the page and when the
        // host pauses.
        doOnHide()
    }

}
