/*
 * Runs a live tutoring room screen that shows participants' video tiles in a paged strip and
 * overlays a whiteboard, a member list or a chat panel in one container. Startup fetches room
 * parameters from the server, then creates the RTC control for audio and video and the messaging
 * control for chat, documents and hands-up. It then builds the overlay fragments and registers for
 * per-user audio and video state. Engine, messaging and state-service callbacks come back through
 * the listener interfaces and update the bottom toolbar, the video tiles and the overlays.
 * Fragments reach back into the activity through doAction and getBRTMRoom.
 */
package net.fenrezo.third.woshizaixian.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.brtm.models.chatresponse.IBRTMMessageModel;
import com.baijiayun.brtm.models.response.BRTMResRoomDocAllModel;
import com.baijiayun.brtm.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.redpoint.RedPointImageView;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.RE_RoomParam;
import net.fenrezo.third.woshizaixian.ui.adapter.VideoPageAdapter;
import net.fenrezo.third.woshizaixian.ui.fragment.ChatFragment;
import net.fenrezo.third.woshizaixian.ui.fragment.DocumentFragment;
import net.fenrezo.third.woshizaixian.ui.fragment.UserListFragment;
import net.fenrezo.third.woshizaixian.ui.view.BottomMenuDialog;
import net.fenrezo.third.woshizaixian.ui.view.VideoLayout;
import net.fenrezo.third.woshizaixian.util.Api;
import net.fenrezo.third.woshizaixian.util.IControlBridge;
import net.fenrezo.third.woshizaixian.util.IUserStateChangeListener;
import net.fenrezo.third.woshizaixian.util.LiveBrtcControl;
import net.fenrezo.third.woshizaixian.util.LiveBrtmControl;
import net.fenrezo.third.woshizaixian.util.UserAVStateModel;
import net.fenrezo.third.woshizaixian.util.UserAvStateService;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCDef;

public class LiveMainActivity extends XLBaseActivity implements LiveBrtcControl.OnBrtcControlListener, LiveBrtmControl.OnBrtmControlListener, IUserStateChangeListener, IControlBridge {
    /**
     * Keys passed to doAction: one closes the whiteboard overlay and restores portrait, the other
     * slides the member list away and clears the hands-up state.
     */
    public static final String ACTION_WHITE_CLOSE = "ACTION_WHITE_CLOSE";
    public static final String ACTION_USER_CLOSE = "ACTION_USER_CLOSE";


    /**
     * Built only after the room request succeeds, so it is null until then; several handlers
     * return early while it is null.
     */
    private FragmentSwitcher<Integer, XLBaseFragment> fragmentSwitchHelper;
    /**
     * Keys for fragmentSwitchHelper; the switcher is sized as one past the highest key, so a new
     * overlay needs a new key and a larger size.
     */
    public static final int INDEX_FRAGMENT_WHITE = 0;
    public static final int INDEX_FRAGMENT_USER = 1;
    public static final int INDEX_FRAGMENT_CHAT = 2;
    private RedPointImageView mIvLiveChat;

    private StringBuffer testSb = new StringBuffer();
    private TextView mTvLiveNetState;

    public static final String PARAM_PLAN_ID = "PARAM_PLAN_ID";
    public static final String PARAM_TEACHER_ID = "PARAM_TEACHER_ID";
    public static final String PARAM_END_TIME = "PARAM_END_TIME";

    private boolean isTeacher;
    private Long mPlanId;
    private String mUserId;
    private String mTeacherId;
    private String mScreenId;
    private TextView mTvLivePublishVideo;
    private TextView mTvLivePublishAudio;
    private ImageView mIvLivePublishVideo;
    private ImageView mIvLivePublishAudio;
    private ImageView mIvLivePublishWhite;
    /**
     * Starts true, matching the route joinRoom leaves in place; setAudioListener flips it on each
     * tap of the sound button.
     */
    private boolean isLoudspeaker = true;
    private ImageView mLlLiveHandsUp;
    private ImageView mLoudSpeakerButton;
    private FrameLayout flLiveFragmentContainer;
    private LiveBrtcControl mLiveBrtcControl;
    private LiveBrtmControl mLiveBrtmControl;
    private ViewPager mViewPager;
    private VideoPageAdapter mVideoPageAdapter;
    private LinearLayout pointsContainer;
    /**
     * Null means the user's own authorization has not been seen yet; onUserListChanged fills both
     * once and never again, so the first own state sets the local enable flags.
     */
    private Boolean mVideoAuth;
    private Boolean mAudioAuth;

    /**
     * Starts true for students, so whiteboard taps are ignored until the room's documents arrive
     * and onAllDocumentsReceived unlocks it.
     */
    private boolean whiteLock;
    private ImageView mLlLiveHandsUpTeacher;
    private boolean waitForOpenWhite = false;
    /**
     * Compared against System.currentTimeMillis; it defaults to 0 when the extra is absent, which
     * hides the teacher's temporary-leave option.
     */
    private Long mEndTime;

    /**
     * The user list fragment captures roomStuList from the room response, and the chat and user
     * list fragments capture mUserId and mTeacherId. This must therefore run after those fields
     * are set in joinRoom.
     */
    private void initFragment(ArrayList<RE_RoomParam.roomStu> roomStuList) {
        fragmentSwitchHelper = new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_live_fragment_container, INDEX_FRAGMENT_CHAT + 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer key) {
                // Called lazily by the switcher for a key; any key outside the three falls back to
                // a new document fragment.
                switch (key) {
                    case INDEX_FRAGMENT_WHITE:
                        DocumentFragment documentFragment = new DocumentFragment();
                        return documentFragment;
                    case INDEX_FRAGMENT_CHAT:
                        ChatFragment chatFragment = ChatFragment.newInstance(mUserId, mTeacherId);
                        return chatFragment;
                    case INDEX_FRAGMENT_USER:
                        UserListFragment userListFragment = UserListFragment.newInstance(mUserId, mTeacherId, roomStuList);
                        return userListFragment;
                    default:
                        return new DocumentFragment();
                }
            }
        };
    }


    private void joinRoom() {
        // Asynchronous: until this succeeds, mUserId, both controls and fragmentSwitchHelper are
        // null, and a failure only shows a toast and leaves the screen in that state.
        Api.ready.enterPlanRoom(mPlanId).requestV2(this, new ReqCallBackV2<RE_RoomParam>() {
            @Override
            public void onReqSuccess(RE_RoomParam result) {
                RE_RoomParam.RoomParam roomParam = result.wrapper;
                mUserId = result.getRoomUserId();
                mTeacherId = result.getTeacherId();
                mScreenId = result.getScreenId();
                //教师ID
                UserAvStateService.getInstance().teacherId = mTeacherId;
                mVideoPageAdapter.setLocalUserId(mUserId);
                mVideoPageAdapter.setScreenId(mScreenId);
                mVideoPageAdapter.setTeacherUserId(result.getTeacherId());
                //加入BRTCRoom
                mLiveBrtcControl = new LiveBrtcControl(BRTC.sharedInstance(LiveMainActivity.this), LiveMainActivity.this);
                mLiveBrtcControl.initBrtcClient(mUserId, roomParam.appId, result.getSign(), mPlanId);

                //加入BRTMRoom
                mLiveBrtmControl = new LiveBrtmControl(LiveMainActivity.this);
                // The display name and avatar come from the logged-in user for teachers and from
                // the current child for students. The same user id, app id and signature used for
                // the RTC room are reused here.
                mLiveBrtmControl.joinBrtmRoom(
                        LiveMainActivity.this,
                        isTeacher ? LoginManager.getInstance().getUserName() : LoginManager.getInstance().getCurChild().getStudentName(),
                        isTeacher ? LoginManager.getInstance().getUser().getUserhead() : LoginManager.getInstance().getCurChild().getStudentHead(),
                        mUserId, roomParam.appId, result.getSign(), mPlanId);
                initFragment(result.wrapper.roomStuList);
                // Registered last so that state callbacks, which dereference mUserId and
                // mLiveBrtcControl, arrive only after both exist.
                UserAvStateService.getInstance().registerStateChangeListener(LiveMainActivity.this);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });

    }

    /**
     * On loudspeaker, route 1 is used and the icon reflects the playout volume: 0 shows sound-off
     * and anything else shows sound-on. On earpiece, route 0 is used and the icon always shows
     * sound-off.
     */
    private void setAudioListener(boolean isLoudspeaker) {
        this.isLoudspeaker = isLoudspeaker;
        if (isLoudspeaker) {
            mLiveBrtcControl.getBrtcClient().setAudioRoute(1);
            if (mLiveBrtcControl.getBrtcClient().getAudioPlayoutVolume() == 0) {
                mLoudSpeakerButton.setImageResource(R.mipmap.ic_live_sound_off);
            } else {
                mLoudSpeakerButton.setImageResource(R.mipmap.ic_live_sound_on);
            }
        } else {
            mLiveBrtcControl.getBrtcClient().setAudioRoute(0);
            mLoudSpeakerButton.setImageResource(R.mipmap.ic_live_sound_off);
        }
    }

    /**
     * Launch entry point for a fragment; the caller gets its result through requestCode, and the
     * three extras are read back in initParams.
     */
    public static void show(Fragment fragment, Long planId, String teacherId, Long endTime, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LiveMainActivity.class);
        intent.putExtra(PARAM_PLAN_ID, planId);
        intent.putExtra(PARAM_TEACHER_ID, teacherId);
        intent.putExtra(PARAM_END_TIME, endTime);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the leave menu. Students get a single leave option. Teachers get an end option, plus
     * a temporary-leave option only while the scheduled end time is still in the future.
     */
    private void showExit() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(0xFF26282F);
        BottomMenuDialog.Builder exit = BottomMenuDialog.from(this)
                .setCancelText("返回辅导");

        if (!isTeacher) {
            // Each added option inserts its text color at the front of the list. For a teacher
            // before the end time, the list ends as end color, leave color and then the initial
            // color.
            colors.add(0, 0xFF228AFF);
            exit.addOption("离开辅导", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });

        } else {
            if (mEndTime > System.currentTimeMillis()) {
                colors.add(0, 0xFF228AFF);
                exit.addOption("暂时离开", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
            }
            colors.add(0, 0xFFE63922);
            exit.addOption("结束辅导", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    // Ending notifies the server but finishes immediately without waiting, so a
                    // failure is only reported by a toast that may appear after the screen closes.
                    Api.ready.closePlanRoom(mPlanId).requestV2(LiveMainActivity.this, new ReqCallBackV2<RE_RoomParam>() {
                        @Override
                        public void onReqSuccess(RE_RoomParam result) {
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }
                    });
                    finish();
                }
            });
        }
        exit.setTextColorNormalList(colors).build().show();
    }

    @Override
    protected void initParams() {
        isTeacher = LoginManager.getInstance().isTeacher();
        mPlanId = getIntent().getLongExtra(PARAM_PLAN_ID, 0L);
        mEndTime = getIntent().getLongExtra(PARAM_END_TIME, 0L);
        whiteLock = !isTeacher;
    }

    @Override
    protected void initViews() {
        mTvLiveNetState = (TextView) bindView(R.id.tv_live_net_state);
        mIvLiveChat = (RedPointImageView) bindView(R.id.iv_live_chat);
        mTvLivePublishVideo = (TextView) bindView(R.id.tv_live_publish_video);
        mTvLivePublishAudio = (TextView) bindView(R.id.tv_live_publish_audio);
        mIvLivePublishVideo = (ImageView) bindView(R.id.iv_live_publish_video);
        mIvLivePublishAudio = (ImageView) bindView(R.id.iv_live_publish_audio);
        mIvLivePublishWhite = (ImageView) bindView(R.id.iv_live_publish_white);
        // Views bound with click route taps to onClick below; the sound button reference is kept
        // for swapping its icon.
        mLoudSpeakerButton = (ImageView) bindViewWithClick(R.id.iv_live_sound);
        bindViewWithClick(R.id.ll_live_publish_video);
        bindViewWithClick(R.id.ll_live_publish_audio);
        bindViewWithClick(R.id.ll_live_white_board);
        bindViewWithClick(R.id.lv_live_chat);
        bindViewWithClick(R.id.lv_live_user);
        bindViewWithClick(R.id.tv_live_leave);
        bindViewWithClick(R.id.iv_live_switch);
        mLlLiveHandsUpTeacher = (ImageView) bindViewWithClick(R.id.ll_live_hands_up_teacher);
        mLlLiveHandsUp = (ImageView) bindViewWithClick(R.id.ll_live_hands_up);

        // Students see the hands-up button and a locked whiteboard icon; teachers instead get the
        // member list label renamed to member management.
        if (!isTeacher) {
            mLlLiveHandsUp.setVisibility(View.VISIBLE);
            mIvLivePublishWhite.setImageResource(R.mipmap.ic_live_white_board_lock);

        } else {
            ((TextView) bindView(R.id.tv_live_user)).setText("成员管理");
        }
        flLiveFragmentContainer = (FrameLayout) bindView(R.id.fl_live_fragment_container);

        mViewPager = (ViewPager) bindView(R.id.vp_live_videoPage);
        pointsContainer = (LinearLayout) findViewById(R.id.ll_live_points_container);
        // Tiles are shown four per page: 5 videos give (5-1)/4+1 = 2 pages, and 4 give 1. With 0
        // videos, (0-1)/4 truncates to 0, so it still yields 1 page and the dots are cleared.
        mVideoPageAdapter = new VideoPageAdapter(this, getSupportFragmentManager(), new VideoPageAdapter.IViewChangeListener() {
            @Override
            public void onVideoCountChange(int count) {
                updateFragmentPointsView(mVideoPageAdapter.getCurrentIndex(), (count - 1) / 4 + 1);
            }
        });
        mViewPager.setAdapter(mVideoPageAdapter);
        // Keeps two pages on each side of the current one alive, so their tiles are not torn down
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateFragmentPointsView(position, mVideoPageAdapter.getCount());
                // Tells the adapter which page is visible so it can manage video for that page
                // using the engine.
                mVideoPageAdapter.updateCurrentFragmentIndex(position, mLiveBrtcControl.getBrtcClient());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called at the end so the adapter and view pager exist before the room response sets ids
        // on the adapter.
        joinRoom();
    }

    @Override
    public void onAllDocumentsReceived(BRTMResRoomDocAllModel brtmResRoomDocAllModel) {
        whiteLock = false;
        mIvLivePublishWhite.setImageResource(R.mipmap.ic_live_white_board);
        showWhite();
    }

    @Override
    public void onAudioCanPlayChanged(UserAVStateModel userAvStateModel) {
        if (mUserId.equals(userAvStateModel.userId)) {
            mIvLivePublishAudio.setImageResource(!userAvStateModel.audioAuth && !isTeacher ? R.mipmap.ic_live_mic_lock : R.mipmap.ic_live_mic_disable);
            bindView(R.id.ll_live_publish_audio).setEnabled(userAvStateModel.audioAuth || isTeacher);
        }
        mLiveBrtcControl.onAudioCanPlayChanged(userAvStateModel);
    }

    @Override
    public void onAudioPlayStateChanged(UserAVStateModel userAvStateModel) {
        // The selected state set here is what onClick reads to decide the next toggle, so the
        // button always requests the opposite of the current state. The label switches between
        // mute and unmute.
        boolean canPlayAudio = userAvStateModel.canPlayAudio();
        if (mUserId.equals(userAvStateModel.userId)) {
            mTvLivePublishAudio.setText(canPlayAudio ? "静音" : "解除静音");
            mIvLivePublishAudio.setImageResource(!userAvStateModel.audioAuth && !isTeacher ? R.mipmap.ic_live_mic_lock : (canPlayAudio ? R.mipmap.ic_live_mic_enable : R.mipmap.ic_live_mic_disable));
            mIvLivePublishAudio.setSelected(canPlayAudio);
            bindView(R.id.ll_live_publish_audio).setEnabled(userAvStateModel.audioAuth || isTeacher);

        }
        mVideoPageAdapter.updateAudioEnableView(userAvStateModel.userId, canPlayAudio);

    }

    @Override
    public void onAuthChanged(UserAVStateModel currentUserAVStateModel) {
        // Only teachers see the hands-up indicator, and it stays visible until the member list is
        // closed through ACTION_USER_CLOSE.
        if (currentUserAVStateModel != null && currentUserAVStateModel.handsUp && isTeacher) {
            mLlLiveHandsUpTeacher.setVisibility(View.VISIBLE);
        }
        // When the change concerns this user, the new authorizations are pushed into the state
        // service, which in turn fires the can-play callbacks that redraw the toolbar.
        if (currentUserAVStateModel != null && currentUserAVStateModel.userId.equals(mUserId)) {
            UserAvStateService.getInstance().updateVideoEnable(mUserId, currentUserAVStateModel.videoAuth);
            UserAvStateService.getInstance().updateAudioEnable(mUserId, currentUserAVStateModel.audioAuth);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragmentSwitchHelper == null) {
            showExit();
            return;
        }

        if (flLiveFragmentContainer.getVisibility() == View.VISIBLE && fragmentSwitchHelper.getCurrentKey() != null) {
            // getCurrentKey returns an Integer that is unboxed here, which is only reached after
            // the null check above.
            if (fragmentSwitchHelper.getCurrentKey() == INDEX_FRAGMENT_WHITE) {
                doAction(ACTION_WHITE_CLOSE, null);
                return;
            } else if (INDEX_FRAGMENT_USER == fragmentSwitchHelper.getCurrentKey() || INDEX_FRAGMENT_CHAT == fragmentSwitchHelper.getCurrentKey()) {
                if (INDEX_FRAGMENT_USER == fragmentSwitchHelper.getCurrentKey()) {
                    doAction(ACTION_USER_CLOSE, null);
                } else {
                    TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0,
                            0, flLiveFragmentContainer.getHeight());
                    mHiddenAction.setDuration(400);
                    flLiveFragmentContainer.startAnimation(mHiddenAction);
                    flLiveFragmentContainer.setVisibility(View.GONE);
                }
                return;
            }
        }
        showExit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For a teacher with no current document, the tap only enables the document service; the
        // whiteboard opens later in onAllDocumentsReceived.
        if (id == R.id.ll_live_white_board) {
            //白板
            if (fragmentSwitchHelper == null || whiteLock) return;
            if (isTeacher && mLiveBrtmControl.getCurrentDocument() == null) {
                mLiveBrtmControl.enableDocumentService();
            } else {
                showWhite();
            }
        } else if (id == R.id.ll_live_publish_audio) {
            //改变本地声音流可播状态
            UserAvStateService.getInstance().updateAudioAvailable(mUserId, !mIvLivePublishAudio.isSelected());
        } else if (id == R.id.ll_live_publish_video) {
            //改变本地视频流可播状态
            UserAvStateService.getInstance().updateVideoAvailable(mUserId, !mIvLivePublishVideo.isSelected());
        } else if (id == R.id.lv_live_chat) {
            //消息
            if (fragmentSwitchHelper == null) return;
            // Opening chat clears the unread dot that onReceiveMessage sets.
            mIvLiveChat.setForceShowPoint(false);
            if (fragmentSwitchHelper.getCurrentKey() == null || fragmentSwitchHelper.getCurrentKey() != INDEX_FRAGMENT_CHAT) {
                fragmentSwitchHelper.changeFragment(INDEX_FRAGMENT_CHAT);
            }
            // Slides the panel up from one container height below to its place, over 400 ms.
            TranslateAnimation mShowAction = new TranslateAnimation(0, 0,
                    flLiveFragmentContainer.getHeight(), 0);
            mShowAction.setStartTime(100);
            mShowAction.setDuration(400);
            flLiveFragmentContainer.startAnimation(mShowAction);
            flLiveFragmentContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.lv_live_user || id == R.id.ll_live_hands_up_teacher) {
            //用户列表
            if (fragmentSwitchHelper == null) return;

            if (fragmentSwitchHelper.getCurrentKey() == null || fragmentSwitchHelper.getCurrentKey() != INDEX_FRAGMENT_USER) {
                fragmentSwitchHelper.changeFragment(INDEX_FRAGMENT_USER);
            }
            TranslateAnimation mShowAction = new TranslateAnimation(0, 0,
                    flLiveFragmentContainer.getHeight(), 0);
            mShowAction.setStartTime(100);
            mShowAction.setDuration(400);
            flLiveFragmentContainer.startAnimation(mShowAction);
            flLiveFragmentContainer.setVisibility(View.VISIBLE);

        } else if (id == R.id.ll_live_hands_up) {
            //举手
            if (mTeacherId == null || !mLiveBrtmControl.handsUp(mTeacherId)) {
                ToastUtil.xToast("老师不在");
            }
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_live_sound) {
            // 切换扬声器与听筒
            if (mLiveBrtcControl != null) {
                // The button does nothing until the RTC control exists.
                setAudioListener(!isLoudspeaker);
            }
        } else if (id == R.id.iv_live_switch) {
            if (mLiveBrtcControl != null) {
                mLiveBrtcControl.getBrtcClient().getDeviceManager().switchCamera(!mLiveBrtcControl.getBrtcClient().getDeviceManager().isFrontCamera());
            }
        } else if (id == R.id.tv_live_leave) {
            showExit();
        }
        // Runs after every branch, so the base class also sees each click.
        super.onClick(v);
    }

    @Override
    public void onConnectionChanged(int type, String err) {
        // Posted to the UI thread because the text view is updated from a connection callback.
        // Type 1 shows connecting, 2 shows normal and 0 shows disconnected; any other value leaves
        // the text unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        mTvLiveNetState.setText("连接中");
                        break;
                    case 2:
                        mTvLiveNetState.setText("网络正常");
                        break;
                    case 0:
                        mTvLiveNetState.setText("网络断开");
                        break;

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state before super.onCreate stops the fragment manager from
        // recreating old overlay and video fragments; everything is rebuilt through joinRoom
        // instead.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the screen show and turn on over the lock screen during the
        // session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_live_main);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
        StatusBarUtil.extendToStatusBar(bindView(R.id.fl_live_top));
    }

    @Override
    protected void onDestroy() {
        // Each control is only torn down if the room response created it; the shared state service
        // singleton is destroyed whatever happened.
        super.onDestroy();
        if (mLiveBrtcControl != null) {
            mLiveBrtcControl.destroy();
        }
        if (mLiveBrtmControl != null) {
            mLiveBrtmControl.destroy();
        }
        UserAvStateService.destroy();
    }

    @Override
    public void onError(final String errorMsg) {
        ToastUtil.xToast(errorMsg);
        finish();
    }

    @Override
    public void onGetMessageAll(List<IBRTMMessageModel> messageModelList) {

    }

    @Override
    public void onJoinedRoom(BRTC brtcEngine) {
        // The local tile is added with video marked off; onVideoPlayStateChanged turns it on once
        // the state service says the local camera may play.
        mVideoPageAdapter.addStreamVideo(mUserId, brtcEngine);
        mVideoPageAdapter.updateVideoEnableView(mUserId, false);
        mTvLiveNetState.setText("网络正常");
    }

    @Override
    public void onKickOut() {
        // Not cancelable, so the only way out is the confirm button, which closes the screen.
        AlertDialog alertDialog = DialogUtils.createAlert(this, "提示", "老师已结束辅导");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onPageSelected() {
        if (fragmentSwitchHelper == null) return;
        if (fragmentSwitchHelper.getCurrentFragment() != null) {
            fragmentSwitchHelper.getCurrentFragment().doAction("ACTION_SELECT_PAGE", null);
        }
    }

    @Override
    public void onReceiveMessage(IBRTMMessageModel messageModel) {
        if (fragmentSwitchHelper == null) return;
        // The unread dot is shown whenever chat is not both current and visible. The message is
        // still passed to the current fragment, whatever its key.
        if (fragmentSwitchHelper.getCurrentKey() == null || INDEX_FRAGMENT_CHAT != fragmentSwitchHelper.getCurrentKey() || flLiveFragmentContainer.getVisibility() == View.GONE) {
            mIvLiveChat.setForceShowPoint(true);
        }
        if (fragmentSwitchHelper.getCurrentFragment() == null) return;
        fragmentSwitchHelper.getCurrentFragment().doAction("ACTION_GET_MESSAGE", messageModel);
    }


    /**
     * Keeps one dot per page and highlights the one at position. Going from 3 dots to count 2
     * updates dots 0 to 2 and then removes one view from index 2. A count of 1 clears all dots
     * instead.
     */
    private void updateFragmentPointsView(int position, int count) {
        if (count == 1) {
            pointsContainer.removeAllViews();
            return;
        }
        // Runs up to the larger of the old and new counts so missing dots are created and surplus
        // ones get an image before being removed below.
        for (int i = 0; i < Math.max(count, pointsContainer.getChildCount()); i++) {
            ImageView point = (ImageView) pointsContainer.getChildAt(i);
            if (point == null) {
                point = new ImageView(this);
                point.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 16), DisplayUtils.dip2px(this, 16)));
                pointsContainer.addView(point);
            }
            point.setImageResource(position == i ? R.mipmap.ic_point_blue : R.mipmap.ic_point_white);
        }
        if (pointsContainer.getChildCount() > count) {
            pointsContainer.removeViews(count, pointsContainer.getChildCount() - count);
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        if (fragmentSwitchHelper == null) return;
        // Forwards a confirmed single tap to the current fragment as a request to add text.
        fragmentSwitchHelper.getCurrentFragment().doAction("ACTION_ADD_TEXT", null);
    }

    @Override
    public void onUserJoined(String userId, BRTC brtcEngine) {
        mVideoPageAdapter.addStreamVideo(userId, brtcEngine);
    }

    @Override
    public void onUserLeave(String userId, BRTC brtcEngine) {
        // The remote view is stopped on the engine before the tile is removed from the adapter.
        brtcEngine.stopRemoteView(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
        mVideoPageAdapter.removeStreamVideo(userId, brtcEngine);
    }


    @Override
    public void onUserListChanged(List<UserAVStateModel> userAvStateModelList) {
        for (UserAVStateModel userAVStateModel : userAvStateModelList) {
            VideoLayout videoLayout = mVideoPageAdapter.getVideoLayoutByUserId(userAVStateModel.userId);
            if (videoLayout != null) {
                if (userAVStateModel.userModel != null) {
                    videoLayout.setUserAvatar(userAVStateModel.userModel.getAvatar());
                }

                if (userAVStateModel.userId.equals(mUserId)) {
                    videoLayout.setUserName(String.format("%s(我)", userAVStateModel.userModel != null ? userAVStateModel.userModel.getName() : ""));
                } else if (userAVStateModel.userModel != null && userAVStateModel.userId.equals(mTeacherId)) {
                    // The teacher's name is also written on the screen-share tile, which is keyed
                    // by mScreenId rather than by a user id.
                    VideoLayout videoLayoutSharing = mVideoPageAdapter.getVideoLayoutByUserId(mScreenId);
                    if (videoLayoutSharing != null) {
                        videoLayoutSharing.setUserName(userAVStateModel.userModel.getName());
                    }
                    videoLayout.setUserName(userAVStateModel.userModel.getName());
                } else if (userAVStateModel.userModel != null) {
                    videoLayout.setUserName(userAVStateModel.userModel.getName());

                }
            }
            // 首次收到自己的状态时，按授权初始化本地音视频可用状态
            if (userAVStateModel.userId.equals(mUserId) && (mVideoAuth == null || mAudioAuth == null)) {
                mVideoAuth = userAVStateModel.videoAuth;
                // Teachers are always enabled; students start enabled only as far as their initial
                // authorization allows.
                UserAvStateService.getInstance().updateVideoEnable(mUserId, isTeacher ? true : userAVStateModel.videoAuth);
                mAudioAuth = userAVStateModel.audioAuth;
                UserAvStateService.getInstance().updateAudioEnable(mUserId, isTeacher ? true : userAVStateModel.audioAuth);
            }
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
        // Only users whose tile is present get their mic volume level shown.
        for (BRTCDef.BRTCVolumeInfo volumeInfo : userVolumes) {
            VideoLayout videoLayout = mVideoPageAdapter.getVideoLayoutByUserId(volumeInfo.userId);
            if (videoLayout != null) {
                videoLayout.setMicAudioVolume(volumeInfo.volume);
            }
        }
    }

    private void showWhite() {
        // Opens the whiteboard in landscape fullscreen and stops video on the current tile page;
        // ACTION_WHITE_CLOSE in doAction reverses each step.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (fragmentSwitchHelper.getCurrentKey() == null || fragmentSwitchHelper.getCurrentKey() != INDEX_FRAGMENT_WHITE) {
            fragmentSwitchHelper.changeFragment(INDEX_FRAGMENT_WHITE);
        }
        flLiveFragmentContainer.setVisibility(View.VISIBLE);
        if (mVideoPageAdapter.getCurrentFragment() != null) {
            mVideoPageAdapter.getCurrentFragment().stopVideo(mLiveBrtcControl.getBrtcClient());
        }
    }

    @Override
    public void onVideoCanPlayChanged(UserAVStateModel userAvStateModel) {
        if (mUserId.equals(userAvStateModel.userId)) {
            // Same locking rule as for audio: only a student without video authorization sees the
            // lock icon. The matching tile's canvas is handed to the RTC control so it can render
            // or stop that user's video.
            mIvLivePublishVideo.setImageResource(!userAvStateModel.videoAuth && !isTeacher ? R.mipmap.ic_live_camera_lock : R.mipmap.ic_live_camera_disable);
            bindView(R.id.ll_live_publish_video).setEnabled(userAvStateModel.videoAuth || isTeacher);
        }
        mLiveBrtcControl.onVideoCanPlayChanged(userAvStateModel, mVideoPageAdapter.getCanvasByUserId(userAvStateModel.userId));
    }


    @Override
    public void onVideoPlayStateChanged(UserAVStateModel userAvStateModel) {
        // Other users only have their tile updated; the local user also gets the toolbar label,
        // icon and selected state that onClick reads for the next video toggle.
        boolean canPlayVideo = userAvStateModel.canPlayVideo();
        if (mUserId.equals(userAvStateModel.userId)) {
            mVideoPageAdapter.updateVideoEnableView(mUserId, canPlayVideo);
            mTvLivePublishVideo.setText(canPlayVideo ? "停止视频" : "打开视频");
            mIvLivePublishVideo.setImageResource(!userAvStateModel.videoAuth && !isTeacher ? R.mipmap.ic_live_camera_lock : (canPlayVideo ? R.mipmap.ic_live_camera_enable : R.mipmap.ic_live_camera_disable));
            mIvLivePublishVideo.setSelected(canPlayVideo);
            bindView(R.id.ll_live_publish_video).setEnabled(userAvStateModel.videoAuth || isTeacher);
        } else {
            mVideoPageAdapter.updateVideoEnableView(userAvStateModel.userId, canPlayVideo);
        }
    }

    @Override
    public boolean doAction(String method, Object data) {
        if (ACTION_WHITE_CLOSE.equals(method)) {
            flLiveFragmentContainer.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if (mVideoPageAdapter.getCurrentFragment() != null) {
                mVideoPageAdapter.getCurrentFragment().startVideo(mLiveBrtcControl.getBrtcClient());
            }
        } else if (ACTION_USER_CLOSE.equals(method)) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0,
                    0, flLiveFragmentContainer.getHeight());
            mHiddenAction.setDuration(400);
            flLiveFragmentContainer.startAnimation(mHiddenAction);
            flLiveFragmentContainer.setVisibility(View.GONE);
            mLlLiveHandsUpTeacher.setVisibility(View.GONE);
            // Only teachers send the hands-down message when the member list closes.
            if (isTeacher) {
                mLiveBrtmControl.handsDown();
            }
        }
        return super.doAction(method, data);
    }

    @Override
    public LiveBrtmControl getBRTMRoom() {
        return mLiveBrtmControl;
    }
}
