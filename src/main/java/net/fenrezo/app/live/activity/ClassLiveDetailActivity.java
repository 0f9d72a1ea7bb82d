/*
 * Detail screen for a class or live room: it loads the room's detail and shows a video cover above
 * a tabbed pager. The room id and enter type come either from intent extras or, when opened from a
 * notification, from string notification parameters. The first successful response builds the
 * tabs, whose set depends on whether the room is live and on the enter type. Later responses from
 * pull-to-refresh push the new detail into the existing fragments and update the attendee tab's
 * count. For live rooms, mUserWatchState tracks whether the user is in the room, and onPause,
 * onResume and render send enter (1) and leave (2) reports only when that state changes. Fragments
 * reach back through doAction to play a recorded video or change the cover text.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseVideoNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.play2.CoverVideoLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.live.fragment.ClassLiveIntroFragment;
import net.fenrezo.app.live.fragment.ClassLivePeopleFragment;
import net.fenrezo.app.live.fragment.ClassLiveProcessFragment;
import net.fenrezo.app.live.model.RE_ClassLiveDetail;
import net.fenrezo.app.live.util.RecordVideoEntity;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

@Route("oa/classLiveDetail")
public class ClassLiveDetailActivity extends XLBaseVideoNotifyActivity implements LoadingIndicatorView.IListener,
        StickyRefreshListenerHelper.OnRefreshListener,
        StickyRefreshListenerHelper.OnRefreshCompleteListener {
    private static final String PARAM_ROOM_ID = "PARAM_ROOM_ID";

    private StickyNavLayout mStickyNavLayout;
    LoadingIndicatorView mLoadingIndicatorView;
    private XLTabLayoutV2 mTab;

    private int mRoomId;

    private BaseFragmentPagerAdapter<String, XLBaseFragment> mVpAdapter;

    private TextView mTvTitle;

    private CoverVideoLayout mFlPlayCover;
    private RecordVideoEntity mRecordVideoEntity;
    private static final String PARAM_ENTER_TYPE = "PARAM_ENTER_TYPE";
    private int mEnterType;
    private static final int USER_STATE_IDLE = 0;
    private static final int USER_STATE_WATCHING = 1;
    private static final int USER_STATE_LEAVE = 2;

    /**
     * 用户观看状态
     * 0：未观看
     * 1：观看中
     * 2：退出房间
     */
    private int mUserWatchState = USER_STATE_IDLE;

    /**
     * Position of the attendee tab in the pager; it stays -1 until the tabs are built, and is -1
     * again when the built tab list lacks that tab.
     */
    private int mListenClassPeopleTabPos = -1;

    /**
     * Both values are read back in initParams under the same keys.
     */
    public static void start(Context context, int roomId, int enterType) {
        Intent intent = new Intent(context, ClassLiveDetailActivity.class);
        intent.putExtra(PARAM_ROOM_ID, roomId);
        intent.putExtra(PARAM_ENTER_TYPE, enterType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_live_detail_activity);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Shows the loading state before fetching; onErrorReLoadData re-enters here, so a retry
        // shows the spinner again.
        mLoadingIndicatorView.loading();
        fetchData();
    }

    @Override
    public boolean doAction(String action, Object params) {
        super.doAction(action, params);
        // A record request remembers its entity so onVideoStatusPlay can report the play with its
        // video id. forcePlay lets a fragment bypass the Wi-Fi check in playVideo.
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_PLAY_RECORD")) {
            if (params instanceof RecordVideoEntity) {
                RecordVideoEntity recordVideoEntity = (RecordVideoEntity) params;
                mRecordVideoEntity = recordVideoEntity;
                playVideo(recordVideoEntity.url, recordVideoEntity.forcePlay);
            }
            // Returns false even when the action is handled, the same as every other path through
            // this method.
            return false;
        }
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_CHANGE_VIDEO_MASK_TEXT")
                && params instanceof String) {
            mFlPlayCover.idleText((String) params);
        }
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            // Notification parameters are strings converted to int; missing intent extras default
            // to 0.
            mRoomId = ConvertUtil.toInt(getNotifyParam("roomId"));
            mEnterType = ConvertUtil.toInt(getNotifyParam("enterType"));
        } else {
            mRoomId = getIntent().getIntExtra(PARAM_ROOM_ID, 0);
            mEnterType = getIntent().getIntExtra(PARAM_ENTER_TYPE, 0);
        }
    }

    @Override
    protected void initViews() {
        mStickyNavLayout = bindView(R.id.ll_classLiveDetail_container);
        mLoadingIndicatorView = bindView(R.id.ll_classLiveDetail_loading);

        // Registers this activity as the reload listener for the loading view, which is paired
        // with the sticky container.
        mLoadingIndicatorView.readyForWork(this, mStickyNavLayout);

        mStickyNavLayout.bindKeyViewId(R.id.ll_classLiveDetail_headContainer,
                R.id.hs_classLiveDetail_tab,
                R.id.vp_classLiveDetail_content,
                R.id.ll_classLiveDetail_refreshHeader);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.addRefreshListener(this);
        mStickyNavLayout.setCompleteListener(this);
        mFlPlayCover = bindView(R.id.fl_classLiveDetail_live);
        mTvTitle = bindView(R.id.title_text);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void fetchData() {
        OAApi.ready.getClassLiveDetail(mRoomId)
                .requestV2(this, new ReqCallBackV2<RE_ClassLiveDetail>() {
                    @Override
                    public void onReqSuccess(RE_ClassLiveDetail re_classLiveDetail) {
                        // Renders before switching the indicator to success, so the content is
                        // filled by the time it is shown.
                        render(re_classLiveDetail.wrapper);
                        // refreshComplete is called on both success and failure, so the
                        // pull-to-refresh header always closes.
                        mStickyNavLayout.refreshComplete();
                        mLoadingIndicatorView.success();
                    }

                    @Override
                    public void onReqFailed(String failCode, String errorDesc) {
                        mStickyNavLayout.refreshComplete();
                        mLoadingIndicatorView.error(failCode, errorDesc);
                    }
                });
    }

    private void initAdapter(RE_ClassLiveDetail.LiveDetailDTO liveDetailDTO, boolean isLiving) {
        List<String> dataList = new ArrayList<>();
        String leavesFormat = "听课用户(%d)";
        // The tab title embeds the attendee count, e.g. userNum 12 gives "听课用户(12)"; render
        // rebuilds the same form when refreshing.
        String userTabTitle = String.format(leavesFormat, liveDetailDTO.userNum);
        // Tab matrix: live with enter type 1 shows process, attendees and intro; live with type 2,
        // or not live with type 1, shows intro and attendees; any other case shows only the intro.
        if (isLiving && mEnterType == 1) {
            dataList.add("直播流程");
            dataList.add(userTabTitle);
            dataList.add("简介");
        } else if (isLiving && mEnterType == 2) {
            dataList.add("简介");
            dataList.add(userTabTitle);
        } else if (!isLiving && mEnterType == 1) {
            dataList.add("简介");
            dataList.add(userTabTitle);
        } else {
            dataList.add("简介");
        }
        // Looked up by the exact title string; in the intro-only case the title is absent and
        // indexOf gives -1.
        mListenClassPeopleTabPos = dataList.indexOf(userTabTitle);
        mVpAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), dataList) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String item) {
                // Fragments are chosen by tab text, and the attendee title falls to the default
                // branch because its text varies with the count.
                switch (item) {
                    case "直播流程":
                        return ClassLiveProcessFragment.newInstance(liveDetailDTO);
                    case "简介":
                        return ClassLiveIntroFragment.newInstance(liveDetailDTO);
                    default:
                        return ClassLivePeopleFragment.newInstance(liveDetailDTO.roomId, isLiving);
                }
            }

            @Override
            public CharSequence getPageTitle(int position, String item) {
                return item;
            }
        };
        ViewPager viewPager = bindView(R.id.vp_classLiveDetail_content);

        viewPager.setAdapter(mVpAdapter);
        mTab = bindView(R.id.hs_classLiveDetail_tab);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                SoftKeyboardUtil.hideSoftKeyboard(ClassLiveDetailActivity.this);
            }
        });
        // A single page gets no tab strip; the strip is hidden instead of bound.
        if (dataList.size() > 1) {
            mTab.bindViewPager(viewPager);
        } else {
            mTab.setVisibility(View.GONE);
        }

    }

    private void render(RE_ClassLiveDetail.LiveDetailDTO liveDetailDTO) {
        mTvTitle.setText(liveDetailDTO.isVideoLiving() ? "直播详情" : "课堂详情");
        boolean isLiving = liveDetailDTO.isVideoLiving();
        if (isLiving) {
            int playStatus = liveDetailDTO.playStatus;
            // playStatus 1 plays the live HLS stream without forcing, and clears the record entity
            // so onVideoStatusPlay sends no record-play report. Status 0 shows a not-started
            // caption, and other values leave the cover unchanged.
            if (playStatus == 1) {
                mRecordVideoEntity = null;
                playVideo(liveDetailDTO.hlsUrl, false);
            } else if (playStatus == 0) {
                mFlPlayCover.idleText("直播暂未开始");
            }
            // Sends the enter report only on a state change, so repeated refreshes of a live room
            // do not report entering again.
            if (mUserWatchState != USER_STATE_WATCHING) {
                mUserWatchState = USER_STATE_WATCHING;
                OAApi.ready.classLiveInOut(mRoomId, 1)
                        .requestV2(this, null);
            }
        }

        // mVpAdapter is null only until the first successful render builds the tabs, so later
        // renders refresh the pages in place.
        if (mVpAdapter != null) {
            List<? extends Fragment> fragments = mVpAdapter.getAllFragment();
            for (Fragment fragment : fragments) {
                if (fragment instanceof XLBaseFragment) {
                    ((XLBaseFragment) fragment).doAction("ACTION_REFRESH_LIVE", liveDetailDTO);
                }
            }

            // Uses the same title format as initAdapter, so the attendee tab's text keeps one form
            // as the count changes.
            mTab.refreshTargetPosText(mListenClassPeopleTabPos, String.format("听课用户(%d)", liveDetailDTO.userNum));
        } else {
            initAdapter(liveDetailDTO, isLiving);
        }

    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper sticky) {
        // Refresh reuses the same fetch; its callbacks end the refresh through refreshComplete.
        fetchData();
        return true;
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leave is reported only when the user is in the room; a room that was never live stays
        // idle and sends nothing on pause or resume.
        if (mUserWatchState == USER_STATE_WATCHING) {
            mUserWatchState = USER_STATE_LEAVE;
            OAApi.ready.classLiveInOut(mRoomId, 2)
                    .requestV2(this, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enter is reported only after a leave from onPause, restoring the watching state.
        if (mUserWatchState == USER_STATE_LEAVE) {
            mUserWatchState = USER_STATE_WATCHING;
            OAApi.ready.classLiveInOut(mRoomId, 1)
                    .requestV2(this, null);
        }
    }

    @Override
    protected void onVideoStatusPlay() {
        super.onVideoStatusPlay();
        // Only recorded-video plays are reported; live playback clears mRecordVideoEntity
        // beforehand.
        if (mRecordVideoEntity == null) {
            return;
        }
        OAApi.ready.recordPlay(mRoomId, mRecordVideoEntity.videoId)
                .requestV2(this, null);
    }

    public void playVideo(String hlsUrl, boolean forcePlay) {
        mFlPlayCover.bindData(hlsUrl);
        boolean isWifiConnected = XLLibCoreUtils.isWifiConnected(this);
        // The cover is always bound to the URL, but playback starts automatically only when forced
        // or on Wi-Fi.
        if (forcePlay || isWifiConnected) {
            mFlPlayCover.play();
        }
    }
}
