/*
 * Renders a monthly study report on a TranslateImageView background whose colour depends on the
 * month and whose picture loads asynchronously. It extends BaseView and builds itself in its own
 * constructor, so its fields are set before any bindData call. bindData parses reportDate, sets
 * the colour and title, starts an image load guarded by mBgToken, and fills five label/value rows,
 * two of them with a comparison line against the previous month. moveVertical passes a scroll
 * offset on to the background.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.TranslateImageView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.HorizontalTwoTextView;

public class GrownMonthReportView extends BaseView {


    private HorizontalTwoTextView mTwoTextViewTime;
    private HorizontalTwoTextView mTwoTextViewCount;
    private HorizontalTwoTextView mTwoTextViewWrong;
    private HorizontalTwoTextView mTwoTextViewStudy;
    private HorizontalTwoTextView mTwoTextViewMaster;
    private TextView mTextView;
    private TranslateImageView mViewBg;
    /**
     * Identity of the latest image request; a load callback applies its drawable only while its
     * own token is still the one stored here.
     */
    private Object mBgToken;

    /**
     * Semi-transparent white, alpha 0xB0, used for the small comparison lines.
     */
    private final int NORMAL_COLOR = 0xB0FFFFFF;

    public GrownMonthReportView(Context context) {
        this(context, null);
    }

    public GrownMonthReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownMonthReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_grown_month_report, this);
        mTextView = (TextView) findViewById(R.id.tv_grownMonth_tittle);

        mTwoTextViewTime = (HorizontalTwoTextView) findViewById(R.id.htt_grownMonth_time);
        mTwoTextViewCount = (HorizontalTwoTextView) findViewById(R.id.htt_grownMonth_count);
        mTwoTextViewWrong = (HorizontalTwoTextView) findViewById(R.id.htt_grownMonth_wrong);
        mTwoTextViewStudy = (HorizontalTwoTextView) findViewById(R.id.htt_grownMonth_study);
        mTwoTextViewMaster = (HorizontalTwoTextView) findViewById(R.id.htt_grownMonth_master);
        mViewBg = (TranslateImageView) findViewById(R.id.rl_grownMonth_container);
    }

    @Override
    public void bindData(GrowRecordDTO dto) {
        final GrownContentDTO contentDTO = dto.contentDTO;
        if (contentDTO == null) {
            return;
        }
        // reportDate must be in yyyy-MM-dd form; the parsed date feeds both the background colour
        // and the MM月 title.
        Date date = DateTimeUtil.stringToDate(contentDTO.reportDate, "yyyy-MM-dd");

        // Resetting the translation and clearing the drawable first stops a reused view from
        // showing the previous report's offset or picture while the new one loads.
        mViewBg.resetTranslateValue();
        mViewBg.setBackgroundColor(getMonthColor(date.getMonth()));
        mTextView.setText(DateTimeUtil.dateToString(date, "MM月") + "学习月报");

        mViewBg.setDrawable(null);
        // A fresh token per bind: if the view is rebound before the load finishes, the older
        // callback sees a different mBgToken and drops its drawable. onFail does nothing, so the
        // plain colour stays.
        final Object token = new Object();
        mBgToken = token;
        ImageManager.loadDrawable(getContext(), contentDTO.background, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (token == mBgToken) {
                    mViewBg.setDrawable(drawable);
                }
            }

            @Override
            public void onFail() {

            }
        });

        // Study time change against last month, shown with an explicit sign and the absolute value
        // formatted: 5400 now and 3600 before give dif 1800 and "+" followed by the formatted
        // 1800; equal values give 持平.
        int dif = contentDTO.studyTime - contentDTO.lastStudyTime;
        String timeStr;
        String timePrefix = "";
        if (dif > 0) {
            timePrefix = "+";
            timeStr = DurationUtil.formatSecondForClockFriendly(dif);
        } else if (dif < 0) {
            timePrefix = "-";
            timeStr = DurationUtil.formatSecondForClockFriendly(-dif);
        } else {
            timeStr = "持平";
        }

        String pointPrefix = "";
        String pointStr;
        dif = contentDTO.getPoints - contentDTO.lastGetPoints;
        // Only a rise gets a prefix, because a negative int already prints its own minus sign: dif
        // -3 gives pointStr "-3".
        if (dif > 0) {
            pointPrefix = "+";
        }
        if (dif != 0) {
            pointStr = dif + "";
        } else {
            pointStr = "持平";
        }

        mTwoTextViewTime.bindData("学习时间", DurationUtil.formatSecondForClockFriendly(contentDTO.studyTime));
        mTwoTextViewTime.setStyle("对比上月：" + timePrefix + timeStr,
                DisplayUtil.sp2px(10), NORMAL_COLOR);

        mTwoTextViewCount.bindData("练习题数", contentDTO.trainNum + "题");

        mTwoTextViewWrong.bindData("错题数", contentDTO.errorNum + "题");

        mTwoTextViewStudy.bindData("学习知识点", contentDTO.studyPoints + "个");

        mTwoTextViewMaster.bindData("掌握知识点", contentDTO.getPoints + "个");
        mTwoTextViewMaster.setStyle("对比上月：" + pointPrefix + pointStr,
                DisplayUtil.sp2px(10), NORMAL_COLOR);
    }

    /**
     * Maps the value from Date.getMonth(), which runs 0 to 11, to an opaque ARGB colour; 1 to 9
     * and 11 have their own colours and every other value, including 0 and 10, takes the default.
     */
    private int getMonthColor(int month) {
        switch (month) {
            case 1:
                return 0xFF00B9A1;
            case 2:
                return 0xFFF57988;
            case 3:
                return 0xFF00AFDB;
            case 4:
                return 0xFF24CC56;
            case 5:
                return 0xFF14BCF7;
            case 6:
                return 0xFF016F35;
            case 7:
                return 0xFFD79900;
            case 8:
                return 0xFFE9720A;
            case 9:
                return 0xFF534830;
            default:
                return 0xFF6B35CE;
            case 11:
                return 0xFF006DC0;
        }
    }

    public void moveVertical(float verticalOffset) {
        mViewBg.moveVertical(verticalOffset);
    }
}
