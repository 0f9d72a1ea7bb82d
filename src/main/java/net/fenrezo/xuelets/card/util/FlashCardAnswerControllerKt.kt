@file:JvmName("FlashCardAnswerControllerKt")

package net.fenrezo.xuelets.card.util

//用户使用闪卡的完成状态 0 未学会 1 学会了
const val IS_LEARNED_NO = 0
const val IS_LEARNED_YES = 1

//从服务器获取错题时，用到的type 1 等待答对 2 直接完成—是答对的意思
const val WRONG_TYPE_WAIT = 1
/**
 * With this type, exitChallenge closes the screen without any exit request.
 */
const val WRONG_TYPE_COMPLETE = 2


//闪卡从服务器获取任务时，用到的type值，1代表正常任务 2代表再来一次任务
const val CTYPE_NORMAL = 1
const val CTYPE_AGAIN = 2
