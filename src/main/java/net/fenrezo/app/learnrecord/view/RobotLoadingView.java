/*
 * A loading overlay that pairs a waiting animation and its caption with a wave animation. initView
 * inflates both and stops them at once, so nothing animates until show starts them and makes the
 * overlay visible. hide stops them and removes the overlay from layout, while stop only halts the
 * animations and leaves the overlay on screen.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.fenrezo.app.learnrecord.R;

public class RobotLoadingView extends RelativeLayout {
    private SmartWaitViewLayout mSmartWaitViewLayout;
    private MultiWaveView mMultiWaveView;

    public RobotLoadingView(Context context) {
        this(context, null);
    }

    public RobotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_robot_loading, this);
        mSmartWaitViewLayout = (SmartWaitViewLayout) findViewById(R.id.smart_wait_view);
        mMultiWaveView = (MultiWaveView) findViewById(R.id.wave_view);
        mMultiWaveView.stop();
        mSmartWaitViewLayout.stop();
        // Being clickable makes the overlay take in touches, so taps do not reach the views
        // beneath it while it is shown.
        setClickable(true);
    }

    public void hide() {
        stop();
        setVisibility(GONE);
    }

    public void setLoadingText(String text) {
        // Changes the caption only; it neither shows the overlay nor starts the animations.
        if (mSmartWaitViewLayout != null) {
            mSmartWaitViewLayout.setDesc(text);
        }
    }

    public void show() {
        mSmartWaitViewLayout.start();
        mMultiWaveView.start();
        setVisibility(VISIBLE);
    }

    public void stop() {
        mSmartWaitViewLayout.stop();
        mMultiWaveView.stop();
    }
}
