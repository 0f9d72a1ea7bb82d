/*
 * Draws a horizontal level scale for a homework target and places text labels, a target tab and an
 * avatar over it, at x positions taken from a CustomBubbleProgressBar. Each bindData overload
 * clears and rebuilds the axis labels (the two detail overloads also rebuild the student-count
 * row). It then turns the aim score, and where given the achieved score, into scale indices
 * through getIndexOfScore and passes them to the bubble bar. Binding places nothing itself:
 * dispatchDraw moves each label, the tab and the avatar to the bar's x for their index on every
 * draw pass.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_SmartWorkResult;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailStu;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;

public class HomeworkTargetView extends LinearLayout {


    CustomBubbleProgressBar mBubbleProgressView;
    LinearLayout mLlAxisContainer;
    LinearLayout mLlStudentCountContainer;
    TextView mTvHomeworkTargetTab;
    ImageView mIvHomeworkTargetHead;

    /**
     * Six level labels for levels 5 through 10 in scale order, so entry i sits over slot i with
     * the default base level.
     */
    private final String[] DEFAULT_TARGETS = {
            PracticeResultConfig.getLevelText(5),
            PracticeResultConfig.getLevelText(6),
            PracticeResultConfig.getLevelText(7),
            PracticeResultConfig.getLevelText(8),
            PracticeResultConfig.getLevelText(9),
            PracticeResultConfig.getLevelText(10)
    };

    /**
     * Scale index of the aim score that places the target tab; -1 when getIndexOfScore rejects the
     * aim.
     */
    private int targetProgress;
    private List<TextView> targetNameViews = new ArrayList<>();
    private List<TextView> studentCountViews = new ArrayList<>();
    /**
     * Scale index of the achieved score that places the avatar; it is -1 until a score is bound,
     * and the teacher overload leaves it as an earlier bind set it.
     */
    private int realProgress = -1;

    public HomeworkTargetView(Context context) {
        super(context);
        init();
    }

    public HomeworkTargetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeworkTargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void createTargetNameView() {
        for (int nAxisIndex = 0; nAxisIndex < DEFAULT_TARGETS.length; nAxisIndex++) {
            createContentText(DEFAULT_TARGETS[nAxisIndex]);
        }
    }

    /**
     * Scores 5 to 10 give score minus baseLevel, so 7 gives 2 with the default base; anything
     * outside 5 to 10 gives -1, and these bounds stay fixed even after setBaseLevel.
     */
    private int getIndexOfScore(int score) {
        if (score < 5) {
            return -1;
        }
        if (score > 10) {
            return -1;
        }
        return score - baseLevel;
    }

    private int baseLevel = 5;

    /**
     * Every other method uses the child views looked up here, which is why each constructor calls
     * it; the bar starts with six slots to match DEFAULT_TARGETS.
     */
    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.hw_view_homework_target, this);
        mTvHomeworkTargetTab = (TextView) findViewById(R.id.tv_homework_target_tab);
        mBubbleProgressView = (CustomBubbleProgressBar) findViewById(R.id.bubble_progress_view);
        mLlAxisContainer = (LinearLayout) findViewById(R.id.ll_axis_container);
        mLlStudentCountContainer = (LinearLayout) findViewById(R.id.ll_student_count_container);
        mIvHomeworkTargetHead = (ImageView) findViewById(R.id.iv_homework_target_head);
        mBubbleProgressView.setTotalCount(DEFAULT_TARGETS.length);
        ImageManager.bindImage(mIvHomeworkTargetHead, "", ImageManager.getCommonProvider().getCircleAvatarOption());
    }

    /**
     * Hides the count row and marks the achieved level with the logged-in user's avatar; labels
     * come from createTargetNameView with color -1, opaque white.
     */
    public void bindData(M_SmartWorkResult result) {
        if (result == null) {
            return;
        }
        targetNameViews.clear();
        mLlAxisContainer.removeAllViews();
        createTargetNameView();
        initWorkClaim("" + result.aimScore);
        realProgress = getIndexOfScore(result.score);
        mLlStudentCountContainer.setVisibility(GONE);
        mBubbleProgressView.setActualPosition(realProgress);
        // This check must stay after initWorkClaim, which always makes the tab visible.
        if (result.aimScore < 5) {
            mTvHomeworkTargetTab.setVisibility(GONE);
        }
        mIvHomeworkTargetHead.setVisibility(VISIBLE);
        ImageManager.bindImage(mIvHomeworkTargetHead, LoginManager.getInstance().getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        postInvalidate();
    }

    /**
     * Builds six gray labels with a matching six-slot bar; the avatar shows the student's icon at
     * the achieved level only when hadDoWork is set, and otherwise becomes INVISIBLE, keeping its
     * space.
     */
    public void bindData(RE_SmartWorkDetailStu.WrapperBean whBean) {
        if (whBean == null) {
            return;
        }
        studentCountViews.clear();
        mLlStudentCountContainer.removeAllViews();
        targetNameViews.clear();
        mLlAxisContainer.removeAllViews();
        mLlStudentCountContainer.setVisibility(VISIBLE);
        mIvHomeworkTargetHead.setVisibility(VISIBLE);
        mTvHomeworkTargetTab.setTextColor(Color.BLACK);
        mTvHomeworkTargetTab.setText("作业目标");

        String[] args = {
                PracticeResultConfig.getLevelText(5),
                PracticeResultConfig.getLevelText(6),
                PracticeResultConfig.getLevelText(7),
                PracticeResultConfig.getLevelText(8),
                PracticeResultConfig.getLevelText(9),
                PracticeResultConfig.getLevelText(10)
        };
        for (int i = 0; i < 6; i++) {
            createContentText(args[i], getResources().getColor(R.color.color757575));
        }
        mBubbleProgressView.setTotalCount(6);

        initWorkClaim(whBean.aimScore);

        if (whBean.hadDoWork) {
            realProgress = getIndexOfScore(ConvertUtil.toIntForServer(whBean.studentScore));
            mBubbleProgressView.setActualPosition(realProgress);
            ImageManager.bindImage(mIvHomeworkTargetHead, whBean.studentIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());
            mIvHomeworkTargetHead.setVisibility(VISIBLE);
        } else {
            mIvHomeworkTargetHead.setVisibility(INVISIBLE);
        }

    }

    public void bindDrawColor(@DrawableRes int backColor, @ColorInt int gradientStartColor, @ColorInt int gradientEndColor, @ColorInt int stokeColor) {
        mBubbleProgressView.bindDrawColor(backColor, gradientStartColor, gradientEndColor, stokeColor);
    }

    /**
     * 老师端页面使用
     */
    public void bindData(RE_SmartWorkDetailTea.WrapperBean wrapperBean) {

        if (wrapperBean == null) {
            return;
        }

        studentCountViews.clear();
        mLlStudentCountContainer.removeAllViews();

        targetNameViews.clear();
        mLlAxisContainer.removeAllViews();

        mLlStudentCountContainer.setVisibility(VISIBLE);
        mIvHomeworkTargetHead.setVisibility(GONE);
        mTvHomeworkTargetTab.setTextColor(Color.BLACK);
        mTvHomeworkTargetTab.setText("作业目标");

        initWorkClaim(wrapperBean.aimScore);

        // Teacher labels come from scoresView: each pair gives a label (first) and a count
        // (second), one bar slot per pair, so label i and count i share slot i. An empty list
        // returns with both rows empty while the tab still shows.
        List<Pair<String, Integer>> scoresView = wrapperBean.scoresView;
        if (CommonUtil.isEmpty(scoresView)) {
            return;
        }

        mBubbleProgressView.setTotalCount(scoresView.size());

        for (Pair<String, Integer> scoresViewBean : scoresView) {
            createContentText(scoresViewBean.first, getResources().getColor(R.color.color757575));
            // A count of zero or less leaves an empty text view so the count row keeps one entry
            // per label.
            createStudentCountText(scoresViewBean.second > 0 ? scoresViewBean.second + "人" : "");
        }
    }

    /**
     * Stores the aim's index for dispatchDraw, sets it as the bar's target slot and shows the tab;
     * a caller that wants the tab hidden must hide it afterwards.
     */
    protected void initWorkClaim(String aimScore) {
        targetProgress = getIndexOfScore(ConvertUtil.toInt(aimScore));
        mBubbleProgressView.setTargetPosition(targetProgress);
        mTvHomeworkTargetTab.setVisibility(VISIBLE);
    }

    /**
     * With base 6, a score of 7 maps to 1 and 5 maps to -1; stored indices change only on the next
     * bind.
     */
    public void setBaseLevel(int baseLevel) {
        this.baseLevel = baseLevel;
    }


    protected void createContentText(String content) {
        createContentText(content, -1);
    }

    /**
     * The order of studentCountViews, not child order, gives the slot each count is placed over.
     */
    protected void createStudentCountText(String content) {
        TextView txtContent = new TextView(getContext());
        txtContent.setTextSize(12);
        txtContent.setTextColor(getResources().getColor(R.color.color212121));
        txtContent.setText(content);
        studentCountViews.add(txtContent);
        mLlStudentCountContainer.addView(txtContent);
    }

    /**
     * Each label is at most two ems wide and is recorded in targetNameViews, whose order gives its
     * slot in dispatchDraw.
     */
    protected void createContentText(String content, int color) {
        TextView txtContent = new TextView(getContext());
        txtContent.setTextSize(12);
        txtContent.setTextColor(color);
        txtContent.setMaxEms(2);

        txtContent.setText(content);
        targetNameViews.add(txtContent);
        mLlAxisContainer.addView(txtContent);
    }

    /**
     * Runs after the children are drawn, so their laid-out widths are available for centering.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < targetNameViews.size(); i++) {
            TextView textView = targetNameViews.get(i);
            setViewPosition(i, textView);
        }
        for (int i = 0; i < studentCountViews.size(); i++) {
            TextView textView = studentCountViews.get(i);
            setViewPosition(i, textView);
        }

        setViewPosition(targetProgress, mTvHomeworkTargetTab);
        setViewPosition(realProgress, mIvHomeworkTargetHead);
    }

    /**
     * Centers the view on the slot's x and keeps it inside this view: bar x 100 and a 40 px view
     * give 80; bar x 10 gives -10, pinned to 0; near the right edge x is capped at getWidth()
     * minus the view width.
     */
    private void setViewPosition(int index, View view) {
        int x = mBubbleProgressView.getPositionX(index) - view.getWidth() / 2;
        if (x < 0) {
            x = 0;
        }
        int totalWidth = getWidth();
        int maxWidth = totalWidth - view.getWidth();
        if (x > maxWidth) {
            x = maxWidth;
        }
        view.setX(x);
    }

}
