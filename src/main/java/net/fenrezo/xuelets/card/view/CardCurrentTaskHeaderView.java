/*
 * Header card for the current task: the layout is inflated once in the constructor, and setData
 * fills the subject name, an arc progress bar, finished and remaining counts, a percentage and a
 * practice button. The value handed to the arc is scaled so that all cards finished gives 75, the
 * ANGLE_PERCENT share of 100. The button opens FlashCardAnswerActivity with request code 1003, and
 * its look switches to a done state when the finished count equals the total.
 */
package net.fenrezo.xuelets.card.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.ui.widget.chart.ArcCircleProgressBar;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.xuelets.card.activity.FlashCardAnswerActivity;
import net.fenrezo.xuelets.magicwork.R;

public class CardCurrentTaskHeaderView extends LinearLayout {

    /**
     * Start position handed to bindData for the arc.
     */
    private static final int START_ANGLE = -135;
    /**
     * Share of the bar's 100 units that a full task fills; setData scales progress to at most 0.75
     * * 100 = 75.
     */
    private static final float ANGLE_PERCENT = 0.75f;

    private TextView mTvCurrentTaskSubject;
    private ArcCircleProgressBar mPbCurrentTaskProgress;
    private TextView mTvCurrentTaskNum;
    private TextView mTvCurrentTaskPercent;
    private TextView mTvCurrentTaskDo;
    private TextView mTvCurrentTaskTips;

    public CardCurrentTaskHeaderView(Context context) {
        this(context, null);
    }

    public CardCurrentTaskHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardCurrentTaskHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the three-argument constructor, which the other constructors chain to, so every
     * view field is set before setData can be called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_card_current_task, this);
        mTvCurrentTaskSubject = (TextView) findViewById(R.id.tv_currentTask_subject);
        mTvCurrentTaskTips = (TextView) findViewById(R.id.tv_currentTask_tips);
        mPbCurrentTaskProgress = (ArcCircleProgressBar) findViewById(R.id.pb_currentTask_progress);
        mTvCurrentTaskNum = (TextView) findViewById(R.id.tv_currentTask_num);
        mTvCurrentTaskDo = (TextView) findViewById(R.id.tv_currentTask_do);
        mTvCurrentTaskPercent = (TextView) findViewById(R.id.tv_currentTask_percent);
        findViewById(R.id.ll_currentTask_layout)
                .setBackground(
                        XLRoundDrawable.backGroundColor(0xffffffff)
                                .setAllRoundDp(10)
                                .build()
                );
    }

    /**
     * Each call replaces the button's click listener, so a click uses the subjectId and
     * subjectName from the latest call.
     */
    public void setData(String subjectName, final String subjectId, int finishCards, int totalCards) {
        mTvCurrentTaskSubject.setText(subjectName);
        mTvCurrentTaskTips.setText(HtmlUtil.fromHtml(String.format("今日&nbsp;&nbsp;<big><font color='#547CFF'>已消灭</font></big>&nbsp;&nbsp;卡片%s张", finishCards)));
        float totalAngle = ANGLE_PERCENT * 100f;
        // With 3 of 12 cards finished, 3 * 75 / 12 = 18.75; when totalCards is zero the value is 0
        // instead of a division by zero.
        float subProgress = CommonUtil.isZero(totalCards) ? 0f : (finishCards * totalAngle / totalCards);
        mPbCurrentTaskProgress.bindData(START_ANGLE, new BaseChartDataModel(0xFF1B4EF7, subProgress), false);
        mPbCurrentTaskProgress.setForegroundColor(0xFF8DBDFF, 0xFF1B4EF7);

        mTvCurrentTaskNum.setText(HtmlUtil.fromHtml(String.format("今日&nbsp;&nbsp;<big><font color='#FB8E1C'>待消灭</font></big>&nbsp;&nbsp;卡片%s张", totalCards - finishCards)));
        // Integer division truncates: 1 of 3 finished shows 33, 3 of 12 shows 25, and zero
        // totalCards shows 0.
        mTvCurrentTaskPercent.setText(HtmlUtil.fromHtml((CommonUtil.isZero(totalCards) ? 0 : finishCards * 100 / totalCards) + "<small><small>%</small></small>"));

        //去练习
        mTvCurrentTaskDo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the view's context to be an Activity; the click passes null, the
                // subject id and name, false, and request code 1003.
                FlashCardAnswerActivity.startPractice((Activity) getContext(), null, subjectId, subjectName, false, 1003);
            }
        });

        // An exact equality test, so a task with 0 of 0 cards also shows as done.
        if (finishCards == totalCards) {
            // 已完成
            mTvCurrentTaskDo.setText("已完成");
            mTvCurrentTaskDo.setTextColor(0xff4f80fa);
            mTvCurrentTaskDo.setBackground(XLRoundDrawable.backGroundColor(0xffffffff)
                    .setStrokeWidthDp(1)
                    .setFrameColor(0xff4d77ff)
                    .setAllRoundDp(5)
                    .build());
        } else {
            mTvCurrentTaskDo.setText("去练习");
            mTvCurrentTaskDo.setTextColor(0xffffffff);
            mTvCurrentTaskDo.setBackground(XLRoundDrawable.backGroundColor(0xff4f80fa).setAllRoundDp(5).build());
        }
    }
}
