/*
 * Shows the videos of one unit as a list under a cover video player. start puts the unit id into
 * the intent, and initParams reads it back. bindDatas queries the unit's video list through the
 * recycler helper, so it needs both the id and the helper that initViews creates. On success the
 * first entry, if there is one, is loaded into the player but not started. Tapping a row goes
 * through the same play method with autoPlay on, which highlights that row, binds its URL and
 * name, and starts playback.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseVideoActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.media.play2.CoverVideoLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.C2ClassVideoAdapter;
import net.fenrezo.xuelets.magicwork.model.RE_GetMoocsByUnit;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class C2ClassVideoActivity extends XLBaseVideoActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Intent extra key shared by start and initParams.
     */
    private static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    CoverVideoLayout mCoverVideoLayout;
    XLRecyclerViewHelper mRecyclerViewHelper;
    C2ClassVideoAdapter mC2ClassVideoAdapter;
    String mUnitId;

    @Override
    public void bindDatas() {
        super.bindDatas();
        // 单元对应的视频列表
        mRecyclerViewHelper.query(MagicApi.ready.getMoocsByUnit(mUnitId), new ReqCallBackV2<RE_GetMoocsByUnit>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetMoocsByUnit result) {
                // Filling the adapter first matters: play looks up the entry's index in the
                // adapter data to highlight it, and that lookup needs the list already loaded.
                mRecyclerViewHelper.handleDataSuccess(result.wrapper);
                // An empty or missing list stops here, because get(0) below would fail on it.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    return;
                }
                // autoPlay is false, so the first video is only prepared and highlighted, and
                // playback waits for the user.
                play(result.wrapper.get(0), false);
            }
        });

    }

    @Override
    protected void initParams() {
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
    }

    @Override
    protected void initViews() {
        mCoverVideoLayout = bindView(R.id.fl_c2ClassVideo_video);

        mC2ClassVideoAdapter = new C2ClassVideoAdapter();
        mC2ClassVideoAdapter.setOnItemClickListener(this);

        XLRecyclerView listRV = bindView(R.id.rv_c2ClassVideo_list);
        listRV.setAdapter(mC2ClassVideoAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(listRV, mC2ClassVideoAdapter, this);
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
        setContentView(R.layout.c2_class_video_activity);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    public static void start(Context context, String unitId) {
        Intent intent = new Intent(context, C2ClassVideoActivity.class);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        context.startActivity(intent);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes every adapter item is a GetMoocsByUnitDTO, as the list filled in
        // bindDatas provides.
        play(((RE_GetMoocsByUnit.GetMoocsByUnitDTO) adapter.getItem(position)), true);
    }

    private void play(RE_GetMoocsByUnit.GetMoocsByUnitDTO getMoocsByUnitDTO, boolean autoPlay) {
        // A null entry or an empty URL shows a toast and leaves the current selection and player
        // unchanged.
        if (getMoocsByUnitDTO == null || TextUtils.isEmpty(getMoocsByUnitDTO.moocUrl)) {
            ToastUtil.xToast("无效播放地址");
            return;
        }

        // indexOf finds the entry by equals, so the highlighted row is the one whose item equals
        // the played entry.
        mC2ClassVideoAdapter.changeSelectPos(mC2ClassVideoAdapter.getData().indexOf(getMoocsByUnitDTO));
        mCoverVideoLayout.setVisibility(View.VISIBLE);
        mCoverVideoLayout.bindData(getMoocsByUnitDTO.moocUrl, getMoocsByUnitDTO.moocName);

        // Only a row tap passes true; the first video loaded after the list arrives stays paused.
        if (autoPlay) {
            mCoverVideoLayout.play();
        }
    }
}
