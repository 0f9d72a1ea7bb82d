/*
 * Fills each question row with a title, a name line and a timestamp. The answer state passed in
 * decides which time is shown. State 0 counts as unanswered and shows the question's creation
 * time. Any other value shows the answer's creation time.
 */
package net.fenrezo.space.adapter

import net.fenrezo.android.common.tools.DateTimeUtil
import net.fenrezo.android.extension.recycler.XLBaseAdapter
import net.fenrezo.android.extension.recycler.XLBaseViewHolder
import net.fenrezo.app.space.R
import net.fenrezo.space.model.GuidanceAskBaseDTO

class GuidanceAskListAdapter(private val mAnswerState: Int, private val mIsTeacher: Boolean) : XLBaseAdapter<GuidanceAskBaseDTO, XLBaseViewHolder>(R.layout.item_guidance_ask_list) {

    override fun convert(helper: XLBaseViewHolder, item: GuidanceAskBaseDTO) {
        helper.setText(R.id.tv_guidanceAsk_title, item.askTitle)

        val isNotAnswer = mAnswerState == 0

        val time = if (isNotAnswer) item.askCreateTime else item.answerCreateTime
        // Teachers see who asked; students see which teacher was asked
        val name = if (mIsTeacher) {
            "提问学生:" + item.askUserName
        } else {
            "被问教师:" + item.answerUserName
        }

        helper.setText(R.id.tv_guidanceAsk_desc, name)

        // The same state check picks the ask or answer time label, and the time is formatted by
        // DateTimeUtil.friendlyTimeVariant2.
        helper.setText(R.id.tv_guidanceAsk_time, "${if (isNotAnswer) "提问" else "解答"}时间:${DateTimeUtil.friendlyTimeVariant2(time)}")
    }
}
