/*
 * Abstract FrameLayout base for the step pages of a guided question flow. Each constructor sizes
 * and styles the view and loads its slide animations. Subclasses report whether the user may go on
 * and which SmartQuestionManager step they represent. enter and exit play the slide-in and
 * slide-out animations, and prepareEnter and prepareExit are empty hooks for subclasses.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public abstract class SmartBaseView extends FrameLayout {
    private Animation mRightInAnimation;
    private Animation mLeftOutAnimation;


    public SmartBaseView(@NonNull Context context) {
        super(context);
        initBaseView();
    }

    public SmartBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBaseView();
    }

    public SmartBaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseView();
    }

    public abstract boolean canDoNext();

    public abstract SmartQuestionManager.Step getStep();

    public void prepareEnter() {

    }

    public void prepareExit() {

    }

    public void enter() {
        startAnimation(mRightInAnimation);

    }

    public void exit() {
        startAnimation(mLeftOutAnimation);
    }

    /**
     * Every constructor calls this, so a subclass override runs before the subclass's own field
     * initializers.
     */
    protected void initBaseView() {
        initLayoutParams();
        mLeftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        mRightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);

    }

    protected void initLayoutParams() {
        // Full width at 60% of the screen height, centered, with 32dp side margins and a 25dp
        // bottom margin. On a 2000 px tall screen the height is 1200 px.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtil.getScreenHeight() * 0.6f));
        params.leftMargin = DisplayUtil.dip2px(32);
        params.rightMargin = DisplayUtil.dip2px(32);
        params.bottomMargin = DisplayUtil.dip2px(25);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setBackgroundResource(R.drawable.shape_smart_bg);
    }


}
