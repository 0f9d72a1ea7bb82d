/*
 * Shows a camera's live stream in a header and, below it, the recorded replays for one chosen day.
 * Arguments supply the name, record type, device code and channel id. fetchData checks the channel
 * id and either shows a no-camera indicator or requests both the live stream and the replay list.
 * Picking a date in the header refetches only the replay list. The camera-refresh action replaces
 * the device code and channel id and refetches both. Tapping a replay plays its HLS address in the
 * video screen.
 */
package net.fenrezo.app.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.tools.SpaceItemDecoration;
import net.fenrezo.app.live.adapter.SchoolLiveAdapter;
import net.fenrezo.app.live.constant.LiveTools;
import net.fenrezo.app.live.model.LiveDTO;
import net.fenrezo.app.live.model.RE_LiveVideo;
import net.fenrezo.app.live.model.RE_ReplayLiveList;
import net.fenrezo.app.live.util.SchoolLiveHelper;
import net.fenrezo.app.live.view.SchoolLiveHeaderView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class SchoolLiveFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {

    /**
     * 当前节目ID
     */
    public static final String PARAM_CHANNEL_ID = "PARAM_CHANNEL_ID";
    /**
     * Bundle key for the record type, which initParams reads with a default of 2.
     */
    public static final String PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE";
    /**
     * 是否来自班级
     */
    public static final String PARAM_IS_FROM_CLASS = "PARAM_IS_FROM_CLASS";

    /**
     * Action handled by doAction. Its payload is a string that LiveTools splits into a device code
     * and a channel id.
     */
    public static final String ACTION_REFRESH_CAMERA_SITUATION = "1";

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private SchoolLiveHeaderView mLiveHeaderView;

    private static final String PARAM_NAME = "PARAM_NAME";
    private static final String PARAM_ID = "PARAM_ID";
    private static final String PARAM_DEVICE_CODE = "PARAM_DEVICE_CODE";
    /**
     * mCurDate holds the epoch milliseconds of the day whose replays are listed. It starts at the
     * current time in initViews.
     */
    private String mCurId, mCurName, mDeviceCode, mChannelId;
    private long mCurDate;

    /**
     * The no-camera message is built once in initParams from the from-class flag.
     */
    private String mEmptyStr;
    private int mRecordType;

    public static SchoolLiveFragment newInstance(String info, String curId, int recordType, String displayId, String channelId) {
        // Passes fromClass as false, so the empty message keeps the 学校 prefix.
        return newInstance(info, curId, recordType, displayId, channelId, false);
    }

    public static SchoolLiveFragment newInstance(String info, String curId, int recordType, String displayId, String channelId, boolean fromClass) {
        SchoolLiveFragment fragment = new SchoolLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ID, curId);
        bundle.putString(PARAM_NAME, info);
        bundle.putInt(PARAM_CONTENT_TYPE, recordType);
        bundle.putString(PARAM_DEVICE_CODE, displayId);
        bundle.putString(PARAM_CHANNEL_ID, channelId);
        bundle.putBoolean(PARAM_IS_FROM_CLASS, fromClass);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_school_live;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        // Without arguments, the argument fields keep their defaults: null strings and record type
        // 0. fetchData then finds no channel id, and mEmptyStr stays null.
        if (params == null) {
            return;
        }
        mCurId = params.getString(PARAM_ID);
        mCurName = params.getString(PARAM_NAME);
        mRecordType = params.getInt(PARAM_CONTENT_TYPE, 2);
        mDeviceCode = params.getString(PARAM_DEVICE_CODE);
        mChannelId = params.getString(PARAM_CHANNEL_ID);
        // Example: with fromClass true the message is "暂未添加摄像设备". With false, "学校" is put in front
        // of it.
        mEmptyStr = String.format("%s暂未添加摄像设备", params.getBoolean(PARAM_IS_FROM_CLASS, false) ? "" : "学校");

    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_schoolLive);
        mLiveHeaderView = bindView(R.id.header_schoolLive_view);

        // The replay day defaults to today. The header receives this value and reports later picks
        // through onPickDate.
        mCurDate = System.currentTimeMillis();

        // Runs before the header is bound, so mRecyclerViewHelper exists by the time a date pick
        // calls fetchReplayLiveListData.
        initAdapter();

        mLiveHeaderView.bindData(mCurName, SchoolLiveHelper.getRecordTypeStr(mRecordType),
                mCurDate, new SchoolLiveHeaderView.onLiveHeaderViewListener() {
                    @Override
                    public void onPickDate(long curDate) {
                        // Only the replay list is requested again for the new day; the live stream
                        // in the header is left as it is.
                        mCurDate = curDate;
                        fetchReplayLiveListData();
                    }
                }, this);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case ACTION_REFRESH_CAMERA_SITUATION:
                String[] deviceAndChannel = LiveTools.getDeviceAndChannel((String) data);
                // If the payload does not split into exactly two parts, the current device code
                // and channel id are kept and nothing is fetched.
                if (deviceAndChannel.length != 2) {
                    return false;
                }
                mDeviceCode = deviceAndChannel[0];
                mChannelId = deviceAndChannel[1];
                fetchData();
                break;
        }
        return false;
    }

    public void fetchData() {
        // Only the channel id is checked here. A device code that is empty still leads to both
        // requests when a channel id is present.
        if (TextUtils.isEmpty(mChannelId)) {
            mLiveHeaderView.setVisibility(View.GONE);
            mRecyclerView.indicatorError(getResources().getDrawable(R.mipmap.icon_camera_gray), mEmptyStr);
        } else {
            mLiveHeaderView.setVisibility(View.VISIBLE);
            fetchLiveData();
            fetchReplayLiveListData();
        }
    }

    private void fetchLiveData() {
        // A failed request and an empty wrapper both end in onLiveEnd on the header.
        OAApi.ready.liveVideo(mDeviceCode, mChannelId, 2).requestV2(this, new ReqCallBackV2<RE_LiveVideo>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLiveHeaderView.onLiveEnd();
            }

            @Override
            public void onReqSuccess(RE_LiveVideo result) {
                if (CommonUtil.isEmpty(result.wrapper)) {
                    // Sends an empty result down the failure path, so the header handles it the
                    // same way as a failed request.
                    onReqFailed(null, null);
                } else {
                    mLiveHeaderView.bindLiveData(result.wrapper);
                }
            }
        });
    }

    private void fetchReplayLiveListData() {
        // The loading indicator is shown before every replay query, including queries started by a
        // date pick.
        mRecyclerView.indicatorLoading();
        // mCurDate is converted with DateTimeUtil.toYYYYMMdd before it is sent as the day of the
        // replay query.
        String timeStr = DateTimeUtil.toYYYYMMdd(mCurDate);
        mRecyclerViewHelper.query(OAApi.ready.replayList(timeStr, mDeviceCode, mChannelId, 2), new ReqCallBackV2<RE_ReplayLiveList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ReplayLiveList result) {
                // The whole wrapper list goes to the helper in one call; this list is not paged.
                mRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }
        });
    }

    private void initAdapter() {
        SchoolLiveAdapter schoolLiveAdapter = new SchoolLiveAdapter(mRecordType);
        // The 10 dp item spacing is converted to pixels for the decoration.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(10)));
        mRecyclerView.setAdapter(schoolLiveAdapter);
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, schoolLiveAdapter, this);
        schoolLiveAdapter.setOnItemClickListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    //无数据重新加载
    @Override
    public void onErrorReLoadData() {
        // A reload runs the channel check again, so a missing channel id shows the no-camera
        // indicator once more.
        fetchData();
    }

    //项点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items are cast to LiveDTO, and only hlsUrl is used for playback.
        LiveDTO item = (LiveDTO) adapter.getItem(position);
        XLVideoActivity
                .configPlayer(getMyActivity())
                .play(item.hlsUrl);
    }

}
