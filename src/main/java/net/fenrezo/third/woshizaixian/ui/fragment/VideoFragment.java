/*
 * Arranges an ordered list of per-user video tiles into rows inside the fragment's root
 * LinearLayout, and starts or stops their remote video streams. Every change made through the
 * push, pop and remove methods rebuilds the whole grid in updateChildren. That rebuild does
 * nothing while no view exists, so the list can change before the view is created or after it is
 * destroyed, and initViews lays it out again. Tapping a tile with video enabled opens the
 * full-screen activity for that user and records its uid; on return, onActivityResult restarts
 * that user's big stream into the view the data provider supplies.
 */
package net.fenrezo.third.woshizaixian.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.baijiayun.brtm.util.BRTMUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.ui.activity.LiveFullScreenActivity;
import net.fenrezo.third.woshizaixian.ui.view.VideoLayout;

import org.jaltavia.sdk.BRTC;
import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;

public class VideoFragment extends XLBaseFragment {

    /**
     * The exact tile count at which popLastVideoLayout gives up its last tile.
     */
    private static final int SIZE = 4;
    private static final String TAG = "BRTCDemo-VideoFragment";
    /**
     * Supplies the render view for a user id, used whenever a remote stream is started here.
     */
    private final IDataProvider dataProvider;
    /**
     * The tile with this uid is skipped when remote views are started or stopped.
     */
    private final String localUserId;
    private final List<VideoLayout> layouts = new ArrayList<>();
    private LinearLayout contentView;
    /**
     * Uid of the tile last opened full screen, read back in onActivityResult.
     */
    private String fullId;

    public VideoFragment(IDataProvider dataProvider, String localUserId) {
        this.dataProvider = dataProvider;
        this.localUserId = localUserId;
    }

    /**
     * Rebuilds every row from scratch; childCount is capped at 2 and group is the number of tiles
     * per row. With 1 tile: one row of 1. With 2: 2/2+0 = 1, two rows of one. With 3: 3/2+1 = 2,
     * rows of 2 and 1. With 4: 2, a 2x2 grid. With 5: 2+1 = 3, rows of 3 and 2.
     */
    private void updateChildren() {
        if (contentView == null) {
            return;
        }
        contentView.removeAllViews();
        int childCount = Math.min(2, layouts.size());
        if (childCount == 0) {
            return;
        }

        int group = layouts.size() / childCount + layouts.size() % childCount;

        LinearLayout linearLayout = null;
        for (int i = 0; i < layouts.size(); i++) {
            final int index = i;
            if (index % group == 0) {
                linearLayout = new LinearLayout(contentView.getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Each row gets height 0 and weight 1, so rows share the height equally; weightSum
                // group keeps the tiles in a short last row as wide as those in a full row,
                // aligned left.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                param.weight = 1;
                linearLayout.setLayoutParams(param);
                linearLayout.setWeightSum(group);
                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                // With three tiles the lone tile in the second row gets a divider after it,
                // because a middle divider shows nothing with one child.
                if (index == 2 && layouts.size() == 3) {
                    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
                }
                linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.bg_divider_live_vertical));
                linearLayout.setBackgroundColor(0xFFF4F4F4);
                linearLayout.setGravity(Gravity.LEFT);
                contentView.addView(linearLayout);
            }

            View child = layouts.get(index).getView();

            // The tile may still sit in a row from the previous build, and adding a view that
            // already has a parent throws IllegalStateException.
            BRTMUtils.removeSelfFromParent(child);

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayoutParams.weight = 1;
            child.setLayoutParams(linearLayoutParams);
            // The listener looks up layouts by the captured index when clicked; while the view
            // exists, every list change rebuilds the rows and registers fresh listeners.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layouts.get(index).isVideoEnable) {
                        fullId = layouts.get(index).getUid();
                        LiveFullScreenActivity.show(VideoFragment.this, layouts.get(index).getUid());
                    }
                }
            });

            linearLayout.addView(child);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * Returns the live list itself; changing it directly does not rebuild the grid.
     */
    public List<VideoLayout> getLayouts() {
        return layouts;
    }

    @Override
    protected void initViews() {
        // The layout's root must be a LinearLayout, because the rows are built directly inside it.
        contentView = (LinearLayout) rootView;
        updateChildren();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code: resets the full-screen user's render params to
        // defaults, then restarts its big stream into the view from the data provider.
        BRTC.sharedInstance(getContext()).setRemoteRenderParams(fullId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, new BRTCDef.BRTCRenderParams());
        BRTC.sharedInstance(getContext()).startRemoteView(fullId, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig, dataProvider.getCanvasByUserId(fullId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later list changes skip the layout until initViews runs again.
        contentView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 布局数量为 SIZE 时，从布局表中移除最后一个视频布局元素并返回
     *
     * @return 最后一个布局元素，数量不符时为 null
     */
    public VideoLayout popLastVideoLayout() {
        // Acts only when exactly SIZE tiles are present; any other count leaves the list untouched
        // and returns null.
        if (layouts.size() != SIZE) {
            return null;
        }
        VideoLayout videoLayout = layouts.remove(SIZE - 1);
        updateChildren();
        return videoLayout;
    }

    /**
     * @return 第一个数据，并从布局表中删除
     */
    public VideoLayout popVideoLayout() {
        // Throws IndexOutOfBoundsException when the list is empty.
        VideoLayout videoLayout = layouts.remove(0);
        updateChildren();
        return videoLayout;
    }

    /**
     * 添加一个布局到后方位置
     *
     * @param videoLayout 新元素
     */
    public void pushVideoLayout(VideoLayout videoLayout) {
        layouts.add(videoLayout);
        updateChildren();
    }

    /**
     * 添加一个布局到前方位置
     *
     * @param videoLayout 新元素
     */
    public void pushVideoLayoutToTop(VideoLayout videoLayout) {
        layouts.add(0, videoLayout);
        updateChildren();
    }

    /**
     * 从布局表中删除一个uid和该参数一致的 VideoLayout
     *
     * @param uid uid
     */
    public void removeVideoLayoutByUId(String uid) {
        // Removes only the first tile with this uid, and the break keeps the for-each off the
        // changed list; when nothing matches, no rebuild happens.
        for (VideoLayout layout : layouts) {
            if (layout.getUid().equals(uid)) {
                layouts.remove(layout);
                updateChildren();
                break;
            }
        }
    }

    /**
     * Starts the big remote stream for every tile except the local user's; a null engine makes
     * this do nothing, and stopVideo below mirrors it.
     */
    public void startVideo(BRTC BRTC) {
        for (final VideoLayout videoLayout : layouts) {
            String uid = videoLayout.getUid();
            if (!uid.equals(localUserId) && BRTC != null) {
                Log.e(TAG, "startVideo uid=" + uid + ", " + this + ", videoLayout=" + videoLayout);
                BRTC.startRemoteView(uid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig,
                        dataProvider.getCanvasByUserId(uid));
            }
        }
    }

    public void stopVideo(BRTC BRTC) {
        for (final VideoLayout videoLayout : layouts) {
            String uid = videoLayout.getUid();
            if (!uid.equals(localUserId) && BRTC != null) {
                Log.d(TAG, "stopVideo uid=" + uid + ", " + this);
                BRTC.stopRemoteView(uid, BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig);
            }
        }
    }

    /**
     * The index must lie between 0 and the current size, as for List.add, or an
     * IndexOutOfBoundsException is thrown.
     */
    public void pushVideoLayout(VideoLayout videoLayout, int index) {
        layouts.add(index, videoLayout);
        updateChildren();
    }

    public interface IDataProvider {
        BRTCVideoView getCanvasByUserId(String userId);
    }
}
