/*
 * Fills a block of image-and-text rows with a student's homework figures: submitted items,
 * communication count, own time and class average time. There are two bindData overloads, one for
 * each model shape. The work-detail overload checks the work type. For type 9 it puts the
 * student's own answer time into the count row and hides the container. For any other type it
 * shows the container and fills all four rows.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.model.RE_V3GetWorkState;

public class StudentCheckSituationLayout extends LinearLayout {
    private ImageDoubleTextView mImageDoubleTextViewMy;// 做题情况
    private ImageDoubleTextView mImageDoubleTextViewCount;// 交流次数
    private ImageDoubleTextView mImageDoubleTextViewTime;// 我的用时
    private ImageDoubleTextView mImageDoubleTextViewTimeAvg;// 平均用时
    /**
     * Container whose visibility the work-detail overload toggles by work type.
     */
    private LinearLayout mLinearLayoutImageContainer;// 除me以外的view容器


    public StudentCheckSituationLayout(Context context) {
        this(context, null);
    }

    public StudentCheckSituationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        View rootView = LayoutInflater.from(context).inflate(R.layout.check_student_situation_layout, this, true);
        mImageDoubleTextViewMy = (ImageDoubleTextView) rootView.findViewById(R.id.itv_my);
        mImageDoubleTextViewCount = (ImageDoubleTextView) rootView.findViewById(R.id.itv_student_count);
        mImageDoubleTextViewTime = (ImageDoubleTextView) rootView.findViewById(R.id.itv_answer_time);
        mImageDoubleTextViewTimeAvg = (ImageDoubleTextView) rootView.findViewById(R.id.itv_avg_time);
        mLinearLayoutImageContainer = (LinearLayout) findViewById(R.id.ll_imageDouble_container);

    }


    /**
     * The first row always shows submitted over total items, for example 3 of 10 as "3/10"; model,
     * wrapper and overView must be non-null.
     */
    public void bindData(RE_GetWorkDetail model) {
        mImageDoubleTextViewMy.bindData(String.format("%d/%d", model.wrapper.overView.submitItemNum, model.wrapper.overView.itemNum));
        RE_GetWorkDetail.WrapperBean wrapperBean = model.wrapper;
        // Type 9 reuses the count row with a clock icon and the own-time label and hides the
        // container; the other types show the container and set all rows as plain values.
        if (wrapperBean.workBase.workType != 9) {
            mLinearLayoutImageContainer.setVisibility(VISIBLE);
            mImageDoubleTextViewCount.bindData(model.wrapper.overView.communicateNum + "");
            mImageDoubleTextViewTime.bindData(DateTimeUtil.formatMillionForClock(model.wrapper.overView.useTime));
            mImageDoubleTextViewTimeAvg.bindData(DateTimeUtil.formatMillionForClock(model.wrapper.overView.workOverview.avgUseTime));
        } else {
            mImageDoubleTextViewCount.bindData(R.mipmap.ic_answer_time, "我的答题时间", DateTimeUtil.formatMillionForClock(wrapperBean.overView.useTime));
            mLinearLayoutImageContainer.setVisibility(GONE);
        }

    }

    /**
     * Fills all four rows the same way whatever the work type and leaves the container's
     * visibility as it is; the communicate count is taken from workOverview, not from the top
     * level.
     */
    public void bindData(RE_V3GetWorkState model) {
        mImageDoubleTextViewMy.bindData(String.format("%d/%d", model.wrapper.submitItemNum, model.wrapper.itemNum));
        mImageDoubleTextViewCount.bindData(model.wrapper.workOverview.communicateNum + "");
        mImageDoubleTextViewTime.bindData(DateTimeUtil.formatMillionForClock(model.wrapper.useTime));
        mImageDoubleTextViewTimeAvg.bindData(DateTimeUtil.formatMillionForClock(model.wrapper.workOverview.avgUseTime));
    }

}
