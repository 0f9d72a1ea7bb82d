/*
 * Shows one hexagon badge with a label underneath, in one of four display modes. bindData picks
 * either a progress mode, driven by a rate, or a count mode, driven by a number of holders, and it
 * converts the score string to an int for level lookups in PracticeResultConfig. unChallenge and
 * unDo show the same placeholder image with different messages. Each mode calls invalidate after
 * changing the HexagonView so that it redraws.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;

public class HexTextView extends LinearLayout {

    private TextView mTextView;
    private HexagonView mHexagonView;

    public HexTextView(Context context) {
        this(context, null);
    }

    public HexTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HexTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.view_hexagon_textview, this);
        mTextView = (TextView) findViewById(R.id.tv_appCenter_university);
        mHexagonView = (HexagonView) findViewById(R.id.hex_appCenter_progress);
    }

    /**
     * Only one of rate and num is used: rate in progress mode and num otherwise.
     */
    public void bindData(String score, int rate, int num, boolean withProgress) {
        if (withProgress) {
            bindDataWithProgress(score, rate);
        } else {
            bindDataWithOutProgress(score, num);
        }
    }

    public void bindDataWithOutProgress(String score, int num) {
        // A count of zero shows grey level text over the "nobody" background image. Any other
        // count colours the hexagon by the score's level and uses white text. In both cases the
        // label reads the count followed by "枚", so 3 gives "3枚".
        if (num == 0) {
            mHexagonView.setTextColor(getResources().getColor(R.color.color999999));
            mHexagonView.setBackgroundImageAndText(R.mipmap.ic_challenge_nobody
                    , PracticeResultConfig.getLevelTextLineBreak(ConvertUtil.toInt(score)));
        } else {
            mHexagonView.setHexagonColor(PracticeResultConfig.getLevelScore(score));
            mHexagonView.setTextColor(getResources().getColor(R.color.white));
            mHexagonView.setText(PracticeResultConfig.getLevelTextLineBreak(ConvertUtil.toInt(score)));
        }
        mHexagonView.invalidate();
        mTextView.setText(num + "枚");
    }

    public void bindDataWithProgress(String score, int rate) {
        // In progress mode the label shows the level text for the score instead of a count, and
        // the hexagon shows rate as its progress.
        mTextView.setText(PracticeResultConfig.getLevelText(ConvertUtil.toInt(score)));
        mHexagonView.setProgress(rate);
        mHexagonView.invalidate();
    }

    public void unChallenge() {
        mHexagonView.setBackgroundImage(R.mipmap.ic_un_challenge);
        mHexagonView.invalidate();
        mTextView.setText("暂无学生获得勋章");
    }

    public void unDo() {
        mHexagonView.setBackgroundImage(R.mipmap.ic_un_challenge);
        mHexagonView.invalidate();
        mTextView.setText("暂无学生挑战");
    }
}
