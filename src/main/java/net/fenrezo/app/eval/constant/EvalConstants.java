/*
 * Shared integer codes for evaluation filters, sort orders, self-evaluation modes, result types,
 * statuses, completion marks and paging, plus two lookups that turn a status code into its list
 * icon or background. The status codes 1 to 6 drive both lookups, and any code without its own
 * case falls to the default branch.
 */
package net.fenrezo.app.eval.constant;

import net.fenrezo.app.schoolmanage.R;

public class EvalConstants {
    // 过滤类型
    public static final int EVAL_FILTER_ALL = 0;
    public static final int EVAL_FILTER_OTHER = 1;
    public static final int EVAL_FILTER_SELF = 2;

    //个人常规评价排序规则
    public static final int TEACHER_SORT_RANK = 1;
    public static final int TEACHER_SORT_LETTER = 2;

    //自评方式
    public static final int SELF_TYPE_FILE_ONLY = 1;      //只上传评价资料
    public static final int SELF_TYPE_ALL = 2;            //同时上传并评分

    // 公共评价状态
    public static final int EVAL_STATE_CANCELED = 2;

    //结果类型
    public static final int RATE_TYPE_SELF = 1;     //自评
    /**
     * These two values are reused as the result-type constants and request parameter in
     * BaseEvalIndexDetailFragment, so changing them changes which data set that fragment edits.
     */
    public static final int RATE_TYPE_EVAL = 2;     //他评

    //状态
    public static final int EVAL_STATUS_ALL = 0;
    public static final int EVAL_STATUS_SELF_ING = 1;       //待自评
    public static final int EVAL_STATUS_WAIT = 2;           //待评价
    public static final int EVAL_STATUS_ING = 3;            //评价中
    public static final int EVAL_STATUS_END = 4;            //已结束
    public static final int EVAL_STATUS_CANCELED = 5;       //已撤销
    /**
     * Statuses run 0 to 6; 0 means no status filter rather than a state of a single evaluation.
     */
    public static final int EVAL_STATUS_FINISHED_CANCELED = 6; //已完成且已撤销

    //我的评价的 type 分类
    public static final int TYPE_EVAL_CREATE = 0;       //我创建的
    public static final int TYPE_EVAL_MYSELF = 1;       //我参与的
    public static final int TYPE_EVAL_OTHER = 2;

    //评价设置
    public static final int MARK_COMPLETE = 1;
    public static final int MARK_NOT_COMPLETE = 0;

    public static final int CONTENT_TYPE_NORMAL = 1;    //正常
    public static final int CONTENT_TYPE_FINISH = 2;    //完毕

    // 分页相关
    public static final int PAGE_DEFAULT_SIZE = 20;

    /**
     * Statuses 1 to 4 each get their own icon; 0, 5, 6 and any unknown value share the cancel
     * icon, so status 6 (finished and cancelled) shows the same icon as status 5.
     */
    public static final int getEvalStatusIcon(int status) {
        switch (status) {
            case EVAL_STATUS_SELF_ING:
                return R.mipmap.sm_ic_eval_status_self;
            case EVAL_STATUS_WAIT:
                return R.mipmap.sm_ic_eval_status_wait;
            case EVAL_STATUS_ING:
                return R.mipmap.sm_ic_eval_status_other;
            case EVAL_STATUS_END:
                return R.mipmap.sm_ic_eval_status_finished;
            default:
                return R.mipmap.sm_ic_eval_status_cancel;
        }
    }

    /**
     * Returns a boxed Integer so it can yield null: only statuses 1 to 3 have a background, while
     * 4, 5, 6, 0 and unknown codes return null, so callers must check for null before unboxing.
     */
    public static final Integer getEvalStatusBg(int status) {
        switch (status) {
            case EVAL_STATUS_SELF_ING:
                return R.mipmap.sm_ic_eval_list_status_green;
            case EVAL_STATUS_WAIT:
                return R.mipmap.sm_ic_eval_list_status_blue;
            case EVAL_STATUS_ING:
                return R.mipmap.sm_ic_eval_list_status_orange;
            default:
                return null;
        }
    }
}
