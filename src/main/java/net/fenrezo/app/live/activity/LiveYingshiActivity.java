/*
 * Plays a classroom camera's live stream, identified by the device code and channel id passed in
 * the launch extras. fetchLiveData requests the stream info. Non-parent accounts play the returned
 * HLS address directly. Parent accounts first see the class name and opening time slots, and play
 * only when the response grants permission and the current time is inside a slot. For permitted
 * parents a rolling helper is started, and its boolean results flip mIsParentTimeAble: a change to
 * true refetches and may start playback, and a change to false shows the idle text. The loading
 * indicator shows the loading, success and error states, and its reload reruns the fetch.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseVideoActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.play2.CoverVideoLayout;
import net.fenrezo.app.live.model.RE_LiveVedeoYingshi;
import net.fenrezo.app.live.model.RE_LiveYinshiRollingPost;
import net.fenrezo.app.live.util.LiveYinshiRollingHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class LiveYingshiActivity extends XLBaseVideoActivity implements LoadingIndicatorView.IListener {

    private static final String PARAM_CHANNEL_ID = "PARAM_CHANNEL_ID";
    private static final String PARAM_DEVICE_CODE = "PARAM_DEVICE_CODE";
    private static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";

    private String mChannelId;
    private String mDeviceCode;
    private String mClassName;

    private CoverVideoLayout mLiveVideoPlayLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvClass;
    private LinearLayout mLlOpenTime;
    private GridLayout mGlOpenTime;

    /**
     * Tracks the last boolean from the rolling helper; it starts false, and only a change of value
     * triggers any action, so repeated equal results do nothing.
     */
    private boolean mIsParentTimeAble = false;
    /**
     * Built at field initialisation with this activity; it does nothing until start() is called in
     * fetchLiveData.
     */
    private LiveYinshiRollingHelper mRollingHelper = new LiveYinshiRollingHelper(this, new ReqCallBackV2<RE_LiveYinshiRollingPost>() {
        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            ToastUtil.toastOnError(errorCode, errorMessage);
        }

        @Override
        public void onReqSuccess(RE_LiveYinshiRollingPost result) {
            if (result.wrapper) {
                // false → true: the stream info is fetched again, so playback can begin once the
                // slot opens.
                if (!mIsParentTimeAble) {
                    mIsParentTimeAble = true;
                    fetchLiveData();
                }
            } else {
                // true → false: playback is replaced by the idle text; the helper keeps running.
                if (mIsParentTimeAble) {
                    mIsParentTimeAble = false;
                    mLiveVideoPlayLayout.idleText("暂无直播");
                }
            }
        }
    });

    private void fetchLiveData() {
        OAApi.ready.liveVideoYingshi(mDeviceCode, mChannelId)
                .requestV2(this, new ReqCallBackV2<RE_LiveVedeoYingshi>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure the player shows the idle text and the indicator shows the
                        // error, which also offers a reload.
                        mLiveVideoPlayLayout.idleText("暂无直播");
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_LiveVedeoYingshi result) {
                        mLoadingIndicatorView.success();
                        RE_LiveVedeoYingshi.WrapperBean wrapper = result.wrapper;
                        // Hidden first, so non-parents and parents with no slots never see the
                        // opening-time row.
                        mLlOpenTime.setVisibility(View.GONE);
                        if (LoginManager.getInstance().isParent()) {
                            // For parents the server's class name replaces the one from the launch
                            // extras.
                            mTvClass.setText(wrapper.className + " 课堂情况");

                            if (!CommonUtil.isEmpty(wrapper.timeSlot)) {
                                mLlOpenTime.setVisibility(View.VISIBLE);
                                setAddOpenTimeView(wrapper.timeSlot);
                            }

                            // Without permission the method returns before starting the rolling
                            // helper, so no later result can start playback.
                            if (!wrapper.jurisdiction) {
                                mLiveVideoPlayLayout.idleText("暂无权限观看直播\n申请开通后可观看孩子所在班级的直播");
                                return;
                            } else {
                                mRollingHelper.start();
                            }
                            // Outside a slot the helper has already been started, so a later true
                            // result can refetch and start playback.
                            if (!wrapper.inTimeSlot) {
                                mLiveVideoPlayLayout.idleText("暂无直播");
                                return;
                            }
                        }
                        // Reached by non-parents, and by parents with permission who are inside a
                        // slot.
                        mLiveVideoPlayLayout.bindData(wrapper.hls);
                        mLiveVideoPlayLayout.playInWifi();
                    }
                });
    }

    private void setAddOpenTimeView(List<String> timeslot) {
        // Old entries are removed first, so repeated fetches do not add duplicate time labels.
        mGlOpenTime.removeAllViews();
        if (CommonUtil.isEmpty(timeslot)) {
            return;
        }
        for (String s : timeslot) {
            TextView textView = new TextView(this);
            // Opaque dark grey ARGB text at 12 sp; the trailing spaces separate entries in the
            // grid.
            textView.setTextColor(0xFF212121);
            textView.setTextSize(12);
            textView.setText(s + "   ");
            mGlOpenTime.addView(textView);
        }

    }

    /**
     * With no extras, the device code, channel id and class name are all null, so the title falls
     * back to the default text and the request sends nulls.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, LiveYingshiActivity.class);
        context.startActivity(i);
    }

    public static void start(Context context, String deviceCode, String channelId, String className) {
        Intent in = new Intent(context, LiveYingshiActivity.class);
        // The parameters come in the order deviceCode, channelId, but the extras are keyed by
        // name, so the order of the puts does not matter.
        in.putExtra(PARAM_CHANNEL_ID, channelId);
        in.putExtra(PARAM_DEVICE_CODE, deviceCode);
        in.putExtra(PARAM_CLASS_NAME, className);
        context.startActivity(in);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The loading state is shown before the first fetch; success or error replaces it.
        mLoadingIndicatorView.loading();
        fetchLiveData();
    }

    @Override
    protected void initParams() {
        mChannelId = getIntent().getStringExtra(PARAM_CHANNEL_ID);
        mDeviceCode = getIntent().getStringExtra(PARAM_DEVICE_CODE);
        mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
    }

    @Override
    protected void initViews() {
        mLiveVideoPlayLayout = bindView(R.id.lvpl_yingshi_videoPlay_layout);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // Registers this activity as the indicator's reload listener and hands it the main scroll
        // container, whose state it controls.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.nsv_main_container));
        mLoadingIndicatorView.setErrorIcon(R.mipmap.icon_camera_gray);
        mTvClass = bindView(R.id.tv_live_yingshi_class);
        mLlOpenTime = bindView(R.id.ll_live_yingshi_open_time);
        mGlOpenTime = bindView(R.id.gl_live_yingshi_open_time);
        TextView textView = bindView(R.id.title_text);
        // With no class name, the title falls back to a fixed label and the class line is left
        // blank until a parent response fills it.
        textView.setText(TextUtils.isEmpty(mClassName) ? "校园直播" : mClassName);
        mTvClass.setText(TextUtils.isEmpty(mClassName) ? "" : mClassName + " 课堂情况");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_live_yingshi);
        // Sets the status bar to an opaque blue ARGB colour.
        StatusBarUtil.setColor(this, 0xFF4285F4);
    }

    @Override
    public void onErrorReLoadData() {
        // Repeats the bindDatas sequence: show loading, then fetch the stream info again.
        mLoadingIndicatorView.loading();
        fetchLiveData();
    }
}
