/*
 * Shared constants for the answer flow: broadcast action names, a life count, achievement codes
 * and user-fill status codes. endAnswerEarly turns an achievement code into a yes/no decision.
 */
package net.fenrezo.xuelets.jiaofuwork.answer

const val ACTION_FETCH_SUCCESS = "ACTION_FETCH_SUCCESS"
const val ACTION_FETCH_FAIL = "ACTION_FETCH_FAIL"
const val ACTION_SUBMIT_SUCCESS = "ACTION_SUBMIT_SUCCESS"
const val ACTION_SUBMIT_FAIL = "ACTION_SUBMIT_FAIL"
const val ACTION_SUBMIT_ANSWER = "ACTION_SUBMIT_ANSWER"
const val ACTION_ALL_WORK_DONE = "ACTION_ALL_WORK_DONE"


// 生命
const val LIFE_FULL_COUNT = 3

const val ACHIEVE_UN_PASS = 0   // 未通过任何一个
const val ACHIEVE_PASS = 1      // 通过第一个
const val ACHIEVE_GROUP_NEXT = 2// 立即进入第二组，即直接通过

const val USER_FILL_STATUS_OK = 0       // 用户填写的有效数据
const val USER_FILL_STATUS_EMPTY = 1    // 用户未填写数据
const val USER_FILL_STATUS_UPLOADING = 2// 用户填写了数据，上传中

/**
 * True only for ACHIEVE_UN_PASS (0) or ACHIEVE_PASS (1); ACHIEVE_GROUP_NEXT (2) or any other value
 * gives false.
 */
fun endAnswerEarly(achieveStatus: Int): Boolean {
    return achieveStatus == ACHIEVE_UN_PASS || achieveStatus == ACHIEVE_PASS
}
