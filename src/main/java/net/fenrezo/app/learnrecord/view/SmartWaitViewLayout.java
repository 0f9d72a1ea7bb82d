/*
 * Acts as the wait step of the smart question flow, showing a motto with its author, a description
 * line, and two circle images driven by rotation animators. enter starts both animators and exit
 * cancels them. canDoNext always returns true, so this step never blocks moving on.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class SmartWaitViewLayout extends SmartBaseView {

    private TextView mTextViewAuthor;
    private TextView mTextViewFamous;
    private TextView mTextViewDesc;
    private ObjectAnimator mCircleInsideAnim;
    private ObjectAnimator mCircleOutsideAnim;

    private static final long ROTATE_SPEED = 3000;
    public SmartWaitViewLayout(Context context) {
        this(context, null);
    }

    public SmartWaitViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartWaitViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Padding is 20dp left, none on top, 16dp right and 20dp bottom. The inner circle gets 360 to
     * 0 and the outer gets 0 to 360, both with 3000 as the last argument, so their rotation values
     * run in opposite directions.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_smart_waite, this);
        setPadding(DisplayUtil.dip2px(20), 0, DisplayUtil.dip2px(16), DisplayUtil.dip2px(20));
        mTextViewAuthor = findViewById(R.id.tv_smart_author);
        mTextViewFamous = findViewById(R.id.tv_smart_famous);
        mTextViewDesc = findViewById(R.id.tv_smart_desc);

        View circleInside = findViewById(R.id.iv_circle_inside);
        View circleOutside = findViewById(R.id.iv_circle_outside);

        mCircleInsideAnim = AnimUtil.generateRotateAnim(circleInside, 360, 0, 3000);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(circleOutside, 0, 360, 3000);
    }

    /**
     * An empty or null author leaves the author view untouched, so it keeps whatever it showed
     * before. A non-empty author is shown with a leading double dash, so "X" becomes "——X".
     */
    public void bindData(String motto, String mottoAuthor){

        mTextViewFamous.setText(motto);
        if (!TextUtils.isEmpty(mottoAuthor)) {
            mTextViewAuthor.setText("——" + mottoAuthor);
        }
    }


    /**
     * Works like the string overload but reads motto and mottoAuthor from the DTO, which must not
     * be null.
     */
    public void bindData(QuestionStrengthDTO dto) {

        mTextViewFamous.setText(dto.motto);
        if (!TextUtils.isEmpty(dto.mottoAuthor)) {
            mTextViewAuthor.setText("——" + dto.mottoAuthor);
        }
    }

    @Override
    public boolean canDoNext() {
        return true;
    }

    /**
     * The body is empty, so this step applies no layout params of its own here.
     */
    @Override
    protected void initLayoutParams() {

    }

    @Override
    public void enter() {
        super.enter();
        start();
    }

    @Override
    public void exit() {
        super.exit();
        stop();
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.WAIT;
    }


    /**
     * setDesc and setTipText both write the same description view, so whichever runs last wins.
     */
    public void setDesc(String desc) {
        mTextViewDesc.setText(desc);
    }

    public void setTipText(String msg) {
        mTextViewDesc.setText(msg);
    }


    public void start() {
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    /**
     * cancel stops the animators where they are, and a later start runs them again from their
     * start values.
     */
    public void stop() {
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }
}
