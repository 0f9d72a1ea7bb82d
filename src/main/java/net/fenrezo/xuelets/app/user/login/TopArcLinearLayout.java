/*
 * LinearLayout that paints a white background with a curved transparent cutout along its top edge,
 * then draws its children on top. dispatchDraw fills an offscreen layer with white, clears a
 * circle centred above the view and composites the result, so the children are not cut by the arc.
 * The arc depth is transparentHeight, set through setTransparentHeight, and arc_default_height is
 * used while that value is zero.
 */
package net.fenrezo.xuelets.app.user.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.app.user.R;

public class TopArcLinearLayout extends LinearLayout {
    private float transparentHeight;
    private Paint mCirclePaint;
    private int mDefaultHeight;

    public TopArcLinearLayout(Context context) {
        this(context, null);
    }

    private void initAttr(Context context, AttributeSet attrs) {

    }

    private void initPath() {
        // CLEAR mode makes drawing the circle erase pixels instead of painting them.
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.RED);
        mCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (transparentHeight == 0) {
            // Zero means "use the default", so setTransparentHeight(0) also returns to the default
            // depth.
            transparentHeight = mDefaultHeight;
        }
        // Drawing into a separate layer means CLEAR erases only this white fill; restore
        // composites the layer onto the canvas.
        canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.WHITE);
        // The circle is centred at (width/2, -h) with radius 2h, so it clears down to y = h in the
        // middle. Example: h = 100 clears to y = 100 at the centre, and the cutout meets the top
        // edge about 173 px to each side, since √(200² − 100²) ≈ 173.
        canvas.drawCircle((float) (getWidth() / 2), -transparentHeight, transparentHeight * 2, mCirclePaint);
        canvas.restore();
        // Children are drawn after restore, so they sit above the white fill and the cutout.
        super.dispatchDraw(canvas);
    }

    public void setTransparentHeight(float transparentHeight) {
        this.transparentHeight = transparentHeight;
        invalidate();
    }

    public TopArcLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here; the default depth is read in pixels from the
     * dimension resource.
     */
    public TopArcLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initPath();
        mDefaultHeight = context.getResources().getDimensionPixelSize(R.dimen.arc_default_height);
    }
}
