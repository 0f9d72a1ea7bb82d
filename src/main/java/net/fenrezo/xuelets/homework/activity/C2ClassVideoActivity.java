/*
 * Shows one unit's course videos: a list built through a recycler helper and a cover video player
 * above it, with the unit id passed in by start. bindDatas queries the unit's videos and, on
 * success, loads the first one into the player without starting it. Tapping a list item loads and
 * starts that video. play is the shared path for both cases; it checks the URL, marks the item as
 * selected in the adapter, then binds the player.
 */
package net.fenrezo.xuelets.homework.activity;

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
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.C2ClassVideoAdapter;
import net.fenrezo.xuelets.homework.model.RE_GetMoocsByUnit;
import net.fenrezo.xuelets.homework.util.Api;

public class C2ClassVideoActivity extends XLBaseVideoActivity implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Private key, so start is the only shown way to pass the unit id in.
     */
    private final static String PARAM_UNIT_ID = "PARAM_UNIT_ID";

    CoverVideoLayout mCoverVideoLayout;

    C2ClassVideoAdapter mC2ClassVideoAdapter;

    String mUnitId;

    XLRecyclerViewHelper mRecyclerViewHelper;

    @Override
    protected void initParams() {
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
    }

    @Override
    protected void initViews() {
        mCoverVideoLayout = bindView(R.id.fl_c2ClassVideo_video);

        mC2ClassVideoAdapter = new C2ClassVideoAdapter();
        mC2ClassVideoAdapter.setOnItemClickListener(this);
        XLRecyclerView recyclerView = bindView(R.id.rv_c2ClassVideo_list);
        recyclerView.setAdapter(mC2ClassVideoAdapter);
        // The helper ties the list, adapter and this activity together, and bindDatas runs its
        // query and result handling through it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mC2ClassVideoAdapter, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2_class_video_activity);

        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the back image closes the screen.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mRecyclerViewHelper.query(Api.ready.getMoocsByUnit(mUnitId), new ReqCallBackV2<RE_GetMoocsByUnit>() {
            @Override
            public void onReqSuccess(RE_GetMoocsByUnit response) {
                mRecyclerViewHelper.handleDataSuccess(response.wrapper);
                // The first video is bound with isAutoPlay false, so it is shown but not started.
                if (!CommonUtil.isEmpty(response.wrapper)) {
                    play(response.wrapper.get(0), false);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes every adapter item is a GetMoocsByUnitDTO, as handed to the helper from
        // the query result.
        RE_GetMoocsByUnit.GetMoocsByUnitDTO getMoocsByUnitDTO = (RE_GetMoocsByUnit.GetMoocsByUnitDTO) adapter.getItem(position);
        play(getMoocsByUnitDTO, true);
    }

    private void play(RE_GetMoocsByUnit.GetMoocsByUnitDTO getMoocsByUnitDTO, boolean isAutoPlay) {
        // A null item or empty URL only shows a toast; the selection and player keep what they
        // had.
        if (getMoocsByUnitDTO == null || TextUtils.isEmpty(getMoocsByUnitDTO.moocUrl)) {
            ToastUtil.xToast("无效播放地址");
            return;
        }
        // indexOf matches by equals, so the item must be in the adapter's list for the right row
        // to be marked.
        mC2ClassVideoAdapter.changeSelectPos(mC2ClassVideoAdapter.getData().indexOf(getMoocsByUnitDTO));
        // The player is made visible only once a playable URL is known.
        mCoverVideoLayout.setVisibility(View.VISIBLE);
        mCoverVideoLayout.bindData(getMoocsByUnitDTO.moocUrl, getMoocsByUnitDTO.moocName);
        if (isAutoPlay) {
            mCoverVideoLayout.play();
        }
    }

    public static void start(Context context, String unitId) {
        Intent intent = new Intent(context, C2ClassVideoActivity.class);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        context.startActivity(intent);
    }
}
