/*
 * Lays out one video tile per user across ViewPager pages, opening a new page for every fourth
 * tile, and keeps each tile, its render canvas and its page index in step as streams join, leave
 * or toggle video. Adding, removing and toggling all post their work to the UI thread of the
 * Activity passed in as context. They then shift tiles page by page so that earlier pages stay
 * filled, and any page left empty goes into a reuse pool. bindDataModelMap is the shared record of
 * which page holds each user, and every move rewrites it. When a moved remote tile lands on the
 * visible page, its remote view is restarted on the RTC engine.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.third.woshizaixian.ui.fragment.VideoFragment;
import net.fenrezo.third.woshizaixian.ui.view.VideoLayout;
import net.fenrezo.third.woshizaixian.util.UserAVStateModel;
import net.fenrezo.third.woshizaixian.util.UserAvStateService;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.ForwardingVideoView;

public class VideoPageAdapter extends FragmentPagerAdapter implements VideoFragment.IDataProvider {
    private static final String TAG = "VideoPageAdapter";
    /**
     * Pages in display order; the ViewPager position of a page is its index here.
     */
    private final List<VideoFragment> mFragmentList = new ArrayList<>();
    /**
     * Pool of pages that were emptied and dropped from the pager; addStreamInCanvas reuses them
     * before creating a new VideoFragment.
     */
    private final List<VideoFragment> mCrashList = new ArrayList<>();
    private final Context mContext;
    private final IViewChangeListener mListener;
    /**
     * One entry per bound user id; its fragmentIndex must always name the page that currently
     * holds its videoLayout, so every shift below rewrites it.
     */
    private final Map<String, BindDataModel> bindDataModelMap = new HashMap<>();
    /**
     * Page whose remote views are running; only updateCurrentFragmentIndex changes it, and tiles
     * moved onto this page restart their remote view.
     */
    private int currentIndex = 0;
    /**
     * Must be set before addStreamVideo or resumeAllVideo runs, since both call equals on it.
     */
    private String localUserId;
    private String mScreenId;
    private String teacherId;

    /**
     * The pager behavior is passed as a raw int, which is why the WrongConstant lint check is
     * suppressed.
     */
    @SuppressLint("WrongConstant")
    public VideoPageAdapter(Context context, @NonNull FragmentManager fm, IViewChangeListener listener) {
        super(fm, 1);
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Every tile starts with video and audio marked off, and the update methods turn them on
     * later. The name comes from the user's state model, with a "(我)" suffix for the local user. A
     * screen id that has no state model borrows the teacher's name.
     */
    private void addStreamInCanvas(String userId, BRTCVideoView canvas) {
        VideoLayout layout = new VideoLayout(mContext);
        layout.setVideoView(canvas.getView());
        layout.setVideoEnable(false);
        layout.setAudioEnable(false);
        layout.setUid(userId);
        UserAVStateModel stateModel = UserAvStateService.getInstance().getUserAvStateModelByUserId(userId);
        if (stateModel != null && stateModel.userModel != null) {
            layout.setUserAvatar(stateModel.userModel.getAvatar());
        }
        if (userId.equals(localUserId)) {
            layout.setUserName(String.format("%s(我)", stateModel != null ? stateModel.userModel.getName() : ""));
        } else if (stateModel != null) {
            layout.setUserName(stateModel.userModel.getName());
        } else {
            if (userId.equals(mScreenId) && UserAvStateService.getInstance().getTeacher() != null) {
                layout.setUserName(UserAvStateService.getInstance().getTeacher().userModel.getName());
            }
        }

        // The check runs before the put, so it counts tiles already placed. With 4 users bound, 4
        // % 4 == 0 opens page index 1, and the fifth tile becomes its first tile.
        if (bindDataModelMap.size() % 4 == 0) {
            VideoFragment currentFragment = mCrashList.size() > 0 ? mCrashList.remove(0) : new VideoFragment(this, localUserId);
            mFragmentList.add(currentFragment);
            notifyDataSetChanged();
            Log.d(TAG, "add fragment, now size = " + mFragmentList.size());
        }
        // New tiles always go to the last page, and the recorded index is that page.
        mFragmentList.get(mFragmentList.size() - 1).pushVideoLayout(layout);
        bindDataModelMap.put(userId, new BindDataModel(mFragmentList.size() - 1, canvas, layout));
        mListener.onVideoCountChange(bindDataModelMap.size());
    }

    /**
     * Must be called with an Activity as context, since the work is posted to its UI thread. A
     * local user always gets a fresh canvas and no remote view. A remote user is bound only once,
     * but every call restarts its big-stream remote view on the stored canvas.
     */
    public void addStreamVideo(final String userId, final BRTC brtcInstance) {
        ((Activity) mContext).runOnUiThread(() -> {
            if (localUserId.equals(userId)) {
                ForwardingVideoView canvas = new ForwardingVideoView(mContext);
                canvas.setRenderMode(BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill);
                addStreamInCanvas(userId, canvas);
            } else {
                BindDataModel model = bindDataModelMap.get(userId);
                if (model == null) {
                    ForwardingVideoView canvas = new ForwardingVideoView(mContext);
                    canvas.setRenderMode(BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill);
                    addStreamInCanvas(userId, canvas);
                }
                // Read again rather than reusing model, so that a binding just created above is
                // picked up.
                BindDataModel tempModel = bindDataModelMap.get(userId);
                if (tempModel != null) {
                    brtcInstance.setRemoteRenderParams(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, new BRTCDef.BRTCRenderParams());
                    brtcInstance.startRemoteView(userId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, tempModel.canvas);
                }
            }
        });
    }


    /**
     * Returns null for an unbound user, which lets VideoFragment tell bound and unbound ids apart.
     */
    @Override
    public BRTCVideoView getCanvasByUserId(String uId) {
        BindDataModel model = bindDataModelMap.get(uId);
        if (model == null) {
            return null;
        } else {
            return model.canvas;
        }
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Returns null, and logs, when there are no pages or currentIndex has fallen out of range.
     */
    public VideoFragment getCurrentFragment() {
        if (currentIndex < mFragmentList.size() && currentIndex >= 0) {
            return mFragmentList.get(currentIndex);
        } else {
            Log.e(TAG, "getCurrentFragment index error, req index (" + currentIndex + "), but list size = " + mFragmentList.size());
            return null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * When notifyDataSetChanged runs, pages still in the list report their current index so the
     * pager can move them. Pooled pages report POSITION_NONE so the pager drops them. Anything
     * else keeps the default behavior.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof VideoFragment) {
            if (mFragmentList.contains(object)) {
                Log.e("BRTCDemo", "getItemPosition " + mFragmentList.indexOf(object));
                return mFragmentList.indexOf(object);
            } else {
                Log.e("BRTCDemo", "getItemPosition POSITION_NONE");
                return PagerAdapter.POSITION_NONE;
            }
        } else {
            Log.e("BRTCDemo", "getItemPosition unChange");
            return super.getItemPosition(object);
        }

    }

    public VideoLayout getVideoLayoutByUserId(String userId) {
        BindDataModel model = bindDataModelMap.get(userId);
        if (model == null) {
            return null;
        } else {
            return model.videoLayout;
        }
    }

    /**
     * Removes the tile, then fills the gap by moving one tile from each later page back one page.
     * For example, with pages [A,B,C,D][E], removing B moves E onto page 0 and pools the emptied
     * page 1.
     */
    public void removeStreamVideo(final String userId, final BRTC brtcInstance) {
        ((Activity) mContext).runOnUiThread(() -> {
            if (bindDataModelMap.isEmpty()) return;
            BindDataModel model = bindDataModelMap.remove(userId);
            if (model == null) return;
            int startIndex = model.fragmentIndex;
            mFragmentList.get(startIndex).removeVideoLayoutByUId(userId);
            Log.d(TAG, "removeStreamVideo " + userId + ", bindDataModelMap.size()=" + bindDataModelMap.size());
            // startIndex follows the loop, so page i hands a tile to page i-1.
            for (int i = startIndex + 1; i < mFragmentList.size(); i++) {
                VideoLayout layout = mFragmentList.get(i).popVideoLayout();
                BindDataModel dataModel = bindDataModelMap.get(layout.getUid());
                if (dataModel != null) {
                    dataModel.fragmentIndex = startIndex;
                    mFragmentList.get(startIndex).pushVideoLayout(layout);
                    // A tile that moves onto the visible page needs its remote view restarted on
                    // its canvas. The local tile is skipped because it has no remote view.
                    if (startIndex == currentIndex && !dataModel.videoLayout.getUid().equals(localUserId)) {
                        Log.d(TAG, "removeStreamVideo " + userId + ", add to current fragment =" + dataModel.videoLayout.getUid());
                        brtcInstance.setRemoteRenderParams(dataModel.videoLayout.getUid(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, new BRTCDef.BRTCRenderParams());
                        brtcInstance.startRemoteView(dataModel.videoLayout.getUid(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, dataModel.canvas);
                    }
                }
                // A later page left empty marks the end of the tiles, so it is pooled and shifting
                // stops. Because the list just shrank, it must not go on iterating.
                if (mFragmentList.get(i).getLayouts().size() == 0) {
                    mCrashList.add(mFragmentList.remove(i));
                    notifyDataSetChanged();
                    break;
                }
                startIndex = i;
            }
            // Covers the page the shifting ended on, for example when the removed tile was the
            // only one on the last page, which is then pooled.
            if (mFragmentList.get(startIndex).getLayouts().size() == 0) {
                mCrashList.add(mFragmentList.remove(startIndex));
                notifyDataSetChanged();
            }
            mListener.onVideoCountChange(bindDataModelMap.size());
        });
    }

    /**
     * Switches every bound remote user to the given stream type; the local user is skipped because
     * it has no remote stream.
     */
    public void resumeAllVideo(BRTC brtc, BRTCDef.BRTCVideoStreamType type) {

        Set<Map.Entry<String, BindDataModel>> entries = bindDataModelMap.entrySet();
        for (Map.Entry<String, BindDataModel> entry : entries) {
            String userId = entry.getKey();
            if (!localUserId.equals(userId)) {
                brtc.setRemoteVideoStreamType(userId, type);
            }
        }
    }

    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }

    public void setScreenId(String screenId) {
        this.mScreenId = screenId;
    }

    public void setTeacherUserId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void updateAudioEnableView(final String userId, final boolean available) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BindDataModel model = bindDataModelMap.get(userId);
                if (model != null) {
                    model.videoLayout.setAudioEnable(available);
                }
            }
        });
    }

    /**
     * Starts video on the selected page and stops it on all others. An out-of-range index is
     * logged and leaves currentIndex unchanged.
     */
    public void updateCurrentFragmentIndex(int index, BRTC brtcInstance) {
        if (index < mFragmentList.size() && index >= 0) {
            currentIndex = index;
            for (int i = 0; i < mFragmentList.size(); i++) {
                if (i == index) {
                    mFragmentList.get(i).startVideo(brtcInstance);
                } else {
                    mFragmentList.get(i).stopVideo(brtcInstance);
                }
            }
        } else {
            Log.e(TAG, "video page change index error, update ("+ index + "), list size = " + mFragmentList.size());
        }
    }

    /**
     * Reorders tiles so that users with video come first. Turning video off sends the tile to the
     * last page; turning it on inserts the tile into page 0. Page sizes stay the same either way.
     * This path calls the shared BRTC instance instead of taking one as a parameter.
     */
    public void updateVideoEnableView(final String userId, final boolean available) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BindDataModel model = bindDataModelMap.get(userId);
                if (model == null) {
                    return;
                }
                model.videoLayout.setVideoEnable(available);
                int startIndex = model.fragmentIndex;
                //从原位置删除
                mFragmentList.get(startIndex).removeVideoLayoutByUId(userId);
                if (!available) {
                    //关闭视频：后面每页的第一个布局依次前移一页
                    for (int i = startIndex + 1; i < mFragmentList.size(); i++) {
                        VideoLayout layout = mFragmentList.get(i).popVideoLayout();
                        BindDataModel dataModel = bindDataModelMap.get(layout.getUid());
                        if (dataModel != null) {
                            dataModel.fragmentIndex = startIndex;
                            mFragmentList.get(startIndex).pushVideoLayout(layout);
                            if (startIndex == currentIndex) {
                                BRTC.sharedInstance(mContext).setRemoteRenderParams(dataModel.videoLayout.getUid(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, new BRTCDef.BRTCRenderParams());
                                BRTC.sharedInstance(mContext).startRemoteView(dataModel.videoLayout.getUid(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, dataModel.canvas);
                            }
                        }
                        startIndex = i;
                    }
                    //放入最后一个fragment
                    mFragmentList.get(mFragmentList.size() - 1).pushVideoLayout(model.videoLayout);

                    model.fragmentIndex = mFragmentList.size() - 1;
                } else {
                    //打开视频：前面每页的最后一个布局依次后移一页
                    for (int i = startIndex; i > 0; i--) {
                        VideoLayout layout = mFragmentList.get(i - 1).popLastVideoLayout();
                        BindDataModel dataModel = bindDataModelMap.get(layout.getUid());

                        if (dataModel != null) {
                            dataModel.fragmentIndex = i;
                            mFragmentList.get(i).pushVideoLayoutToTop(layout);
                            if (i == currentIndex) {
                                BRTC.sharedInstance(mContext).setRemoteRenderParams(dataModel.videoLayout.getUid(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, new BRTCDef.BRTCRenderParams());
                                BRTC.sharedInstance(mContext).startRemoteView(dataModel.videoLayout.getUid(), BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, dataModel.canvas);
                            }
                        }
                    }
                    BindDataModel teacherDataModel = bindDataModelMap.get(teacherId);
                    BindDataModel screenDataModel = bindDataModelMap.get(mScreenId);

                    // Counts the teacher and screen tiles that show video. A regular user is
                    // inserted after them: with only the teacher showing video, pushIndex is 1.
                    int pushIndex = 0;
                    if (teacherDataModel != null && teacherDataModel.videoLayout.isVideoEnable) {
                        pushIndex = pushIndex + 1;
                    }
                    if (screenDataModel != null && screenDataModel.videoLayout.isVideoEnable) {
                        pushIndex = pushIndex + 1;
                    }
                    // The teacher and the screen share themselves go to the very top of page 0.
                    if (userId.equals(teacherId) || userId.equals(mScreenId)) {
                        mFragmentList.get(0).pushVideoLayoutToTop(model.videoLayout);
                    } else {
                        mFragmentList.get(0).pushVideoLayout(model.videoLayout, pushIndex);
                    }
                    model.fragmentIndex = 0;
                }
            }
        });
    }

    /**
     * Notified with the total number of bound tiles after each add and remove.
     */
    public interface IViewChangeListener {
        void onVideoCountChange(int totalViewCount);
    }

    /**
     * Links one user to its page index, render canvas and tile.
     */
    static class BindDataModel {
        public BindDataModel(int fragmentIndex, BRTCVideoView canvas, VideoLayout videoLayout) {
            this.fragmentIndex = fragmentIndex;
            this.canvas = canvas;
            this.videoLayout = videoLayout;
        }

        int fragmentIndex;
        BRTCVideoView canvas;
        VideoLayout videoLayout;
    }

}
