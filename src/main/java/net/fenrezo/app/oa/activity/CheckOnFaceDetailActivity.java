/*
 * Shows one face check-on record: the record id comes from a notification or an intent extra, the
 * detail is fetched from the server, and the photo, time, remark and a state label are filled from
 * it. A loading indicator wraps the content and switches between loading, empty, error and
 * success, and its reload hook calls bindDatas again. The photo path is kept after a load so a tap
 * on the photo can open it in a preview.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.constant.RouteConstant;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetCheckOnFaceDetail;
import net.fenrezo.app.oa.util.OAApi;

/**
 * One face check-on notice (from a message or the growth page): the photo the gate took, its time
 * and the remark. State 1 marks a student who was on leave.
 */
@Route("oa/checkOnFaceDetail")
public class CheckOnFaceDetailActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    private String mId;
    private LoadingIndicatorView mIndicatorView;
    private ImageView mIvFace;
    private TextView mTvTime;
    private TextView mTvContent;
    private TextView mTvState;
    private String mFacePath;

    /**
     * Passes the id under the common id key, the same key initParams reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CheckOnFaceDetailActivity.class);
        intent.putExtra(RouteConstant.PARAM_COMMON_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification carries the id as a notify parameter and a normal start as an intent
        // extra under the same key; mIsFromNotification is inherited.
        mId = mIsFromNotification ? getNotifyParam(RouteConstant.PARAM_COMMON_ID)
                : getIntent().getStringExtra(RouteConstant.PARAM_COMMON_ID);
    }

    @Override
    protected void initViews() {
        mIndicatorView = bindView(R.id.indicator_check_on_face_detail);
        mIvFace = bindViewWithClick(R.id.iv_check_on_face_detail);
        mTvTime = bindView(R.id.tv_check_on_face_detail_time);
        mTvContent = bindView(R.id.tv_check_on_face_detail_content);
        mTvState = bindView(R.id.tv_check_on_face_detail_state);
        // The indicator gets this screen as its reload listener and the content container it
        // manages.
        mIndicatorView.readyForWork(this, bindView(R.id.ll_check_on_face_detail));
    }

    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        OAApi.ready.getCheckOnFaceDetail(mId).requestV2(this, new ReqCallBackV2<RE_GetCheckOnFaceDetail>() {
            @Override
            public void onReqSuccess(RE_GetCheckOnFaceDetail result) {
                // A response without a wrapper shows the empty state and leaves every view
                // untouched.
                if (result.wrapper == null) {
                    mIndicatorView.empty();
                    return;
                }
                mIndicatorView.success();
                RE_GetCheckOnFaceDetail.WrapperBean detail = result.wrapper;
                // Kept for onClick: until a load succeeds with a path, tapping the photo does
                // nothing.
                mFacePath = detail.facePath;
                ImageManager.bindImage(mIvFace, detail.facePath);
                mTvTime.setText(DateTimeUtil.toYYYYMMddHHmm(detail.attTime));
                // A null or empty remark shows a fixed placeholder text instead.
                mTvContent.setText(TextUtils.isEmpty(detail.content) ? "无" : detail.content);
                // The state label shows only for state 1 and is hidden for every other value.
                mTvState.setVisibility(detail.state == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back image and the photo are handled here, and the photo needs a known path
        // before the preview opens.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.iv_check_on_face_detail && !TextUtils.isEmpty(mFacePath)) {
            XLImagePreviewActivity.start(this, mFacePath, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_check_on_face_detail);
    }
}
