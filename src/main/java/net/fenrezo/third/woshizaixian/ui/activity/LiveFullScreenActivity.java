/*
 * Shows one remote user's big video stream full screen. show opens this screen for result from a
 * fragment with the user id, which initParams reads. initViews adds a render view to the frame
 * layout and asks the shared BRTC instance to draw that user's big stream into it, with the fit
 * fill mode set both on the view and in the render params. The back icon goes through
 * onBackPressed, which only calls the default behaviour.
 */
package net.fenrezo.third.woshizaixian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.third.woshizaixian.R;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.adapter.ForwardingVideoView;

public class LiveFullScreenActivity extends XLBaseActivity {

    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    /**
     * Request code the fragment gets back in onActivityResult when this screen closes.
     */
    public static final int REQUEST_CODE = 1000;
    private String mUserId;

    public static void show(Fragment fragment, String userId) {
        Intent intent = new Intent(fragment.getContext(), LiveFullScreenActivity.class);
        intent.putExtra(PARAM_USER_ID, userId);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initParams() {
        mUserId = getIntent().getStringExtra(PARAM_USER_ID);
    }

    @Override
    protected void initViews() {
        ForwardingVideoView videoView = new ForwardingVideoView(this);
        videoView.setRenderMode(BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit);
        FrameLayout fullScreen = findViewById(R.id.fl_live_fullScreen);
        bindViewWithClick(R.id.iv_white_back);
        fullScreen.addView(videoView.getView());
        BRTC brtc = BRTC.sharedInstance(this);

        BRTCDef.BRTCRenderParams params = new BRTCDef.BRTCRenderParams();
        params.fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
        // Render params are applied before the view is started, for the same user and stream type.
        brtc.setRemoteRenderParams(mUserId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, params);
        brtc.startRemoteView(mUserId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, videoView);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_white_back) {
            onBackPressed();
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_full_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
