/*
 * Renders one question as a column of tappable option views, either true/false judge options or
 * lettered choice options, and collects the user's picks. initParams pads a judge question that
 * has a single option with a made-up opposite option. bindDatas then clears the container and
 * builds one view per option, pre-selecting those whose id is in the stored answer list.
 * mSelectedOptionViewList is the shared selection state: generateOption seeds it, selectAnswer and
 * removeSelect change it, and isUserFillData and getUserAnswer read it. initViews must run before
 * bindDatas, because it creates the container and layout params that option generation uses.
 */
package net.fenrezo.xuelets.jiaofuwork.answer

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import net.fenrezo.android.common.tools.CommonUtil
import net.fenrezo.android.common.tools.DisplayUtil
import net.fenrezo.android.ui.magictext.MagicImageTextView
import net.fenrezo.android.ui.question.QuestionState
import net.fenrezo.android.ui.widget.ImproveSelectOptionView
import net.fenrezo.xuelets.homework.R
import net.fenrezo.xuelets.homework.model.OptionDTO
import net.fenrezo.xuelets.homework.view.RequireView

class JFQuestionSelectJudgeFragment : JFQuestionBaseFragment() {

    /**
     * View tag key under which each option view keeps its answer id, which getUserAnswer reads
     * back.
     */
    private val TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id

    lateinit var mOptionLayoutParams: LinearLayout.LayoutParams
    lateinit var mVgOptionContainer: ViewGroup
    var mSelectedOptionViewList: MutableList<ImproveSelectOptionView> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.jf_frag_select_judge
    }

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        //判断题只有一个答案的时候去搞一个假的
        if (mQuestion.itemType.toInt() == 2 && mQuestion.optionList.size == 1) {
            val otherName: String
            val isOne = CommonUtil.isOne(mQuestion.optionList[0].content)
            if (isOne) {
                otherName = "0"
            } else {
                otherName = "1"
            }
            val fakeOption = OptionDTO()
            fakeOption.content = otherName
            fakeOption.sortId = otherName
            // If the existing option passes isOne, "0" is appended after it; otherwise "1" is
            // inserted in front, so the "1" option is listed first.
            if (isOne) {
                mQuestion.optionList.add(fakeOption)
            } else {
                mQuestion.optionList.add(0, fakeOption)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        mRequireView = bindView<View>(R.id.ll_jiaoFu_fileRes) as RequireView
        mVgOptionContainer = bindView<View>(R.id.ll_jiaoFu_optionContainer) as ViewGroup
        mOptionLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mOptionLayoutParams.setMargins(0, DisplayUtil.dip2px(12f), 0, 0)

    }

    override fun bindDatas() {
        val tvContent = bindView<MagicImageTextView>(R.id.tv_jiaoFu_questionContent)
        tvContent.bindData(mQuestion.itemContent)
        generateAllOption()
    }

    private fun generateAllOption() {
        // The list is replaced because all option views are rebuilt, and references to removed
        // views would otherwise be reported as answers.
        mSelectedOptionViewList = ArrayList()
        mVgOptionContainer.removeAllViews()
        if (mQuestion.itemType.toInt() == 2) {
            generateJudgeOption()
        } else {
            generateSelectOption()
        }
    }

    private fun generateJudgeOption() {

        for (optionDTO in mQuestion.optionList) {
            val content = optionDTO.content
            //获取其状态
            val stateEnum = getOptionState(content)
            //生成布局
            val view = generateOption(content, stateEnum, true)
            //判断题渲染
            view.bindJudge(CommonUtil.isNotZero(content), stateEnum)
        }
    }

    /**
     * Options in any state other than Empty or Selected get no click listener, so they stay
     * read-only.
     */
    private fun generateOption(answerId: String, stateEnum: QuestionState.OptionStateEnum, isSingleSelect: Boolean): ImproveSelectOptionView {
        val view = ImproveSelectOptionView(context)
        mVgOptionContainer.addView(view, mOptionLayoutParams)
        view.setTag(TEXT_TAG_ANSWER_ID, answerId)

        //只有选项为空或者选中的才有事件（编辑状态）
        if (stateEnum == QuestionState.OptionStateEnum.Empty || stateEnum == QuestionState.OptionStateEnum.Selected) {
            //选中之后存进去
            if (stateEnum == QuestionState.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(view)
            }
            view.setOnClickListener { v -> selectAnswer(v as ImproveSelectOptionView, isSingleSelect) }
        }
        return view
    }

    private fun generateSelectOption() {
        // Type 11 is single choice; every other non-judge type allows several selections.
        val isSingleSelect = mQuestion.itemType.toInt() == 11

        var optionName = 'A'
        for (optionDTO in mQuestion.optionList) {
            // Choice options use sortId as their answer id, while judge options use content.
            val content = optionDTO.sortId
            //获取其状态
            val stateEnum = getOptionState(content)
            //生成布局
            val view = generateOption(content, stateEnum, isSingleSelect)
            //ABCD渲染
            view.bindSelect(optionName.toString(), optionDTO.content, stateEnum)
            // Advances the display letter, e.g. the third option gets 'C'.
            optionName = (optionName.toInt() + 1).toChar()
        }

    }

    /**
     * An option counts as Selected only when its answer id appears in the question's saved answer
     * list.
     */
    private fun getOptionState(answerId: String): QuestionState.OptionStateEnum {
        //如果没人回答则状态正常
        if (CommonUtil.isEmpty(mQuestion.answerList)) {
            return QuestionState.OptionStateEnum.Empty
        }
        if (mQuestion.answerList.contains(answerId)) {
            return QuestionState.OptionStateEnum.Selected
        }
        return QuestionState.OptionStateEnum.Empty
    }

    private fun removeSelect(view: ImproveSelectOptionView) {
        view.changeRender(QuestionState.OptionStateEnum.Empty)
        mSelectedOptionViewList.remove(view)
    }

    /**
     * In multi-select a tap toggles the option. In single-select every listed selection is cleared
     * first, so tapping an already selected option leaves it selected.
     */
    private fun selectAnswer(v: ImproveSelectOptionView, isSingleSelect: Boolean) {

        //多选，且自己已经选中 移除选择
        if (v.currentState === QuestionState.OptionStateEnum.Selected && !isSingleSelect) {
            removeSelect(v)
            return
        }
        //如果是单选,需要将其他选项置成空
        if (isSingleSelect) {
            for (selectedOptionView in mSelectedOptionViewList) {
                selectedOptionView.changeRender(QuestionState.OptionStateEnum.Empty)
            }
            mSelectedOptionViewList.clear()
        }

        v.changeRender(QuestionState.OptionStateEnum.Selected)
        mSelectedOptionViewList.add(v)
    }

    /**
     * Returns 0 when at least one option is selected and 1 when none is.
     */
    override fun isUserFillData(): Int {
        //是否有一个是选中的
        for (selectedOptionView in mSelectedOptionViewList) {
            if (selectedOptionView.currentState === QuestionState.OptionStateEnum.Selected) {
                return 0
            }
        }
        return 1

    }

    /**
     * Answers come out in the order they were selected, not in the order the options are shown.
     */
    override fun getUserAnswer(): UserAnswerParam {
        val userAnswerList = ArrayList<UserAnswerTiny>()
        for (selectedOptionView in mSelectedOptionViewList) {
            //获取验证 编号到时候要跟选项对上去
            val answer = selectedOptionView.getTag(TEXT_TAG_ANSWER_ID) as String
            userAnswerList.add(UserAnswerTiny(answer))

        }

        return UserAnswerParam(userAnswerList)
    }


}
