/*
 * Draws a vertical board of six hexagon levels with a top and a bottom marker. Each marker is a
 * dot placed inside one level plus a score label aligned with it. initView inflates the layout,
 * gives each hexagon its background and level text, and detaches both dots so no marker shows
 * until a target is set. setTopTarget and setBottomTarget share handleTarget. It moves the dot
 * into the chosen level's container and, after the next layout pass, shifts the label so it is
 * centred on the dot but stays inside the board.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.homework.R;

public class HexagonBoardView extends LinearLayout {

    private TextView mTvTopTarget;
    private TextView mTvBottomTarget;
    private ImageView mIvTopDot;
    private ImageView mIvBottomDot;
    private ViewGroup mLLHexagonContainer;
    private HexagonView mHvLevel0;
    private HexagonView mHvLevel1;
    private HexagonView mHvLevel2;
    private HexagonView mHvLevel3;
    private HexagonView mHvLevel4;
    private HexagonView mHvLevel5;

    public HexagonBoardView(Context context) {
        this(context, null);
    }

    public HexagonBoardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HexagonBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hw_view_hexagon_board_view, this);
        setOrientation(VERTICAL);
        setClipChildren(false);

        mTvTopTarget = (TextView) findViewById(R.id.tv_top_target);
        mTvBottomTarget = (TextView) findViewById(R.id.tv_bottom_target);
        mIvTopDot = (ImageView) findViewById(R.id.iv_top_dot);
        mIvBottomDot = (ImageView) findViewById(R.id.iv_bottom_dot);

        mLLHexagonContainer = (ViewGroup) findViewById(R.id.ll_hexagon);
        mHvLevel0 = (HexagonView) findViewById(R.id.hv_level_0);
        mHvLevel1 = (HexagonView) findViewById(R.id.hv_level_1);
        mHvLevel2 = (HexagonView) findViewById(R.id.hv_level_2);
        mHvLevel3 = (HexagonView) findViewById(R.id.hv_level_3);
        mHvLevel4 = (HexagonView) findViewById(R.id.hv_level_4);
        mHvLevel5 = (HexagonView) findViewById(R.id.hv_level_5);

        //设置六边形背景图
        mHvLevel0.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(5));
        mHvLevel1.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(6));
        mHvLevel2.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(7));
        mHvLevel3.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(8));
        mHvLevel4.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(9));
        mHvLevel5.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(10));

        // The dots from the inflated layout start detached; handleTarget adds one into a level
        // container only when a target is set.
        removeFromParent(mIvTopDot);
        removeFromParent(mIvBottomDot);

    }

    /**
     * Does nothing when the view has no parent, so a dot can be detached repeatedly without error.
     */
    private void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 设置下方指示点的实际位置
     *
     * @param level 最终放置的等级
     */
    public void setBottomTarget(int level, String score) {
       handleTarget(level,score,mTvBottomTarget,mIvBottomDot);
    }

    /**
     * 设置上方指示点的实际位置
     *
     * @param level 最终放置的等级
     */
    public void setTopTarget(int level, String score) {
        handleTarget(level,score,mTvTopTarget,mIvTopDot);
    }

    /**
     * @param level 设置文字目标点的实际位置
     * @param score 分数
     * @param targetView 放置分数的view
     * @param dotView 原点view
     */
    private void handleTarget(int level, String score, final TextView targetView, final ImageView dotView){
        // Detaching first keeps the dot from being added to two parents when the target moves.
        // Hiding the label keeps it from showing at a stale position before it is placed again.
        removeFromParent(dotView);
        targetView.setVisibility(INVISIBLE);

        // An out-of-range level, such as -1 or 6 with six levels, leaves the dot detached and the
        // label invisible.
        if (level < 0 || level >= mLLHexagonContainer.getChildCount()) {
            return;
        }

        final MarginLayoutParams marginLayoutParams = (MarginLayoutParams) targetView.getLayoutParams();
        // The margin is reset here, so if measurement fails in the posted block the label stays at
        // the left edge.
        marginLayoutParams.leftMargin = 0;
        targetView.setText(score);

        // Each child of the hexagon container must be a ViewGroup, since the dot is added into it.
        final ViewGroup targetVG = (ViewGroup) mLLHexagonContainer.getChildAt(level);
        targetVG.addView(dotView);

        // Positions are read in a posted block because the dot's screen location and the widths
        // are only known once the new layout has run.
        dotView.post(new Runnable() {
            @Override
            public void run() {
                int[] locations = new int[2];
                dotView.getLocationOnScreen(locations);
                int dotX = locations[0];
                getLocationOnScreen(locations);
                // Subtracting the board's screen x gives the dot's x relative to this board.
                int realDotX = dotX - locations[0];

                int dotCenterX = realDotX + dotView.getMeasuredWidth() / 2;
                int width = HexagonBoardView.this.getMeasuredWidth();
                int targetWidth = targetView.getMeasuredWidth();
                // Worked example: board width 300, label width 80 and dot centre 290 give 250.
                // Since 250 + 80 > 300, the label is pulled back to 220. A dot centre of 30 gives
                // -10, which is clamped to 0.
                if (width != 0 && dotCenterX > 0 && targetWidth != 0) {
                    int targetX = dotCenterX - targetWidth / 2;
                    if (targetX <= 0) {//避免从0变成负数时，界面会闪
                        targetX = 0;
                    } else if (targetX + targetWidth > width) {
                        targetX = width - targetWidth;
                    }
                    marginLayoutParams.leftMargin = targetX;
                }

                // The label is shown even when a zero measurement skipped positioning; its margin
                // then stays 0.
                targetView.setVisibility(VISIBLE);
                targetView.requestLayout();
            }
        });
    }
}
