/*
 * Runs one flash-card challenge against the server. fetchData loads the cards, waitAnswer marks
 * when a card is shown, submitCard reports an answer with the time spent, and exitChallenge ends
 * the task. The mIsWrongPractice flag, fixed at construction, picks wrong-question endpoints or
 * normal task endpoints for the fetch, the submit and the exit type. For each card, waitAnswer
 * must run before submitCard, because the elapsed time is measured from its mark.
 */
package net.fenrezo.xuelets.card.util

import android.os.SystemClock
import net.fenrezo.android.common.base.XLBaseActivity
import net.fenrezo.android.core.http.RE_Result
import net.fenrezo.android.core.http.callback.ReqCallBackV2
import net.fenrezo.xuelets.card.model.RE_FlashCardChallenge
import net.fenrezo.xuelets.card.model.RE_TaskExit
import net.fenrezo.xuelets.magicwork.util.MagicApi

//用户使用闪卡的完成状态 0 未学会 1 学会了
const val IS_LEARNED_NO = 0
const val IS_LEARNED_YES = 1

//从服务器获取错题时，用到的type 1 等待答对 2 直接完成—是答对的意思
const val WRONG_TYPE_WAIT = 1
const val WRONG_TYPE_COMPLETE = 2


//闪卡从服务器获取任务时，用到的type值，1代表正常任务 2代表再来一次任务
const val CTYPE_NORMAL = 1
const val CTYPE_AGAIN = 2

class FlashCardAnswerController(
        private val mActivity: XLBaseActivity,
        private val mIsWrongPractice: Boolean,
        private val mSubjectId: String,
        private val mWrongType: Int,
        isPracticeAgain: Boolean) {
    /**
     * This is the task type that fetchData sends in normal mode. It starts from the constructor
     * flag and setIsPracticeAgain can change it, so a later fetch can ask for a repeat round.
     */
    private var mCType: Int = CTYPE_NORMAL

    //用户完成闪卡挑战时，退出类型
    val EXIT_TYPE_NORMAL = 1
    val EXIT_TYPE_WRONG = 2

    private var mMarkTime: Long = 0
    private var mIsCurLast: Boolean = false

    init {
        setIsPracticeAgain(isPracticeAgain)
    }

    fun setIsPracticeAgain(isPracticeAgain: Boolean) {
        mCType = if (isPracticeAgain) CTYPE_AGAIN else CTYPE_NORMAL
    }

    fun waitAnswer(isLast: Boolean) {
        mMarkTime = SystemClock.elapsedRealtime()
        mIsCurLast = isLast
    }

    fun exitChallenge(reqCallBackV2: ReqCallBackV2<RE_TaskExit>) {
        //错题已直接完成时，只需要关闭当前Activity
        if (mWrongType == WRONG_TYPE_COMPLETE) {
            mActivity.finish()
            return
        }

        // Wrong-question practice exits with type 2 and every other session with type 1. The
        // server's reply goes to the caller's callback.
        val exitType = if (mIsWrongPractice) EXIT_TYPE_WRONG else EXIT_TYPE_NORMAL
        MagicApi.ready.taskExit(mSubjectId, exitType)
                .requestV2(mActivity, reqCallBackV2)
    }

    fun submitCard(cardId: String, isLearn: Int, taskId: String? = null, reqCallBackV2: ReqCallBackV2<RE_Result>) {
        // This is the time in milliseconds since the last waitAnswer. If waitAnswer never ran,
        // mMarkTime is still 0 and the value is the whole time since boot.
        val userScend = SystemClock.elapsedRealtime() - mMarkTime
        if (mIsWrongPractice) {
            MagicApi.ready.fnhWQ(cardId, userScend, isLearn).requestV2(mActivity, reqCallBackV2)
        } else {
            MagicApi.ready.taskStudy(cardId, taskId, userScend, isLearn).requestV2(mActivity, reqCallBackV2)
        }
    }

    fun fetchData(reqCallBackV2: ReqCallBackV2<RE_FlashCardChallenge>) {
        if (mIsWrongPractice) {
            MagicApi.ready.wqChallenge(mSubjectId, mWrongType).requestV2(mActivity, reqCallBackV2)
        } else {
            MagicApi.ready.flashCardChallenge(mSubjectId, mCType).requestV2(mActivity, reqCallBackV2)
        }
    }
}
