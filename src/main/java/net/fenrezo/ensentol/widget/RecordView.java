/*
 * Image button that swaps in a recording frame animation on startAnim and puts back its first
 * image on stopAnim.
 */
package net.fenrezo.ensentol.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import net.fenrezo.ensentol.R;

/**
 * @description 录音控件
 */
public class RecordView extends ImageButton {

    private AnimationDrawable frameAnimation;

    private Drawable backDrawable;

    public RecordView(Context context) {
        super(context);
        initAnim();
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnim();
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnim();
    }

    private void initAnim() {
        // Keeps the image set at construction, such as one from layout attributes, to restore
        // later.
        backDrawable = getDrawable();
    }

    public void startAnim() {
        setImageResource(R.drawable.en_sent_record_button_recording);
        // The resource must be an AnimationDrawable, or this cast throws.
        frameAnimation = (AnimationDrawable) getDrawable();
        frameAnimation.start();
    }

    public void stopAnim() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        // Restores the first image even if startAnim never ran.
        setImageDrawable(backDrawable);
    }
}
