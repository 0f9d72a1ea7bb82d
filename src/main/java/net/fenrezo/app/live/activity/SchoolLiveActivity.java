/*
 * Shows one live view. start() packs a page type, name, id, device code and channel into the
 * intent, and initParams reads them back. initViews then titles the action bar and hosts one
 * SchoolLiveFragment built from those values. For any page type other than 1, it also requests the
 * camera list for mId. On success the list backs a dropdown on the action bar's right text, and
 * the hosted fragment is told through doAction("1", key) which camera to show: first the initial
 * one, then whichever one the user picks. A failure or an empty list clears the right text.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseVideoActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.app.live.constant.LiveTools;
import net.fenrezo.app.live.fragment.SchoolLiveFragment;
import net.fenrezo.app.live.model.RE_SituationCameraList;
import net.fenrezo.app.live.util.SchoolLiveHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class SchoolLiveActivity extends XLBaseVideoActivity {

    private static final String PARAM_PAGE_TYPE = "PARAM_PAGE_TYPE";
    private static final String PARAM_NAME = "PARAM_NAME";
    private static final String PARAM_ID = "PARAM_ID";
    private static final String PARAM_DEVICE_CODE = "PARAM_DEVICE_CODE";
    private static final String PARAM_CHANNEL_ID = "PARAM_CHANNEL_ID";
    private int mPageType;
    private String mName;
    private String mId;
    private String mDeviceCode;
    private XLActionbarLayout mActionbarLayout;
    private String mChannelId;
    /**
     * Camera choices for the dropdown. Each key joins device number and channel id via
     * LiveTools.castDeviceAndChannel, and each value is the device name shown to the user. The
     * list is cleared and refilled on every successful fetch.
     */
    private List<KeyValuePair> mSituationList = new ArrayList<>();
    /**
     * Set only inside generateFragment, so the camera callbacks check it for null before
     * forwarding a selection.
     */
    private XLBaseFragment mFragment;

    public static void start(Context context, int type, String name, String id, String deviceCode, String channelId) {
        Intent intent = new Intent(context, SchoolLiveActivity.class);
        intent.putExtra(PARAM_PAGE_TYPE, type);
        intent.putExtra(PARAM_NAME, name);
        intent.putExtra(PARAM_ID, id);
        intent.putExtra(PARAM_DEVICE_CODE, deviceCode);
        intent.putExtra(PARAM_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        // A missing extra falls back to type 1, the plain mode with no camera dropdown.
        mPageType = getIntent().getIntExtra(PARAM_PAGE_TYPE, 1);
        mName = getIntent().getStringExtra(PARAM_NAME);
        mId = getIntent().getStringExtra(PARAM_ID);
        mDeviceCode = getIntent().getStringExtra(PARAM_DEVICE_CODE);
        mChannelId = getIntent().getStringExtra(PARAM_CHANNEL_ID);
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_schoolLive);

        mActionbarLayout.setTitle(mName);
        // Type 1 gets an empty right text and no camera request. Every other type shows a
        // placeholder label and loads the camera list, whose reply later replaces or clears that
        // label.
        if (mPageType == 1) {
            SchoolLiveHelper.setTitleRightText(mActionbarLayout, "");
        } else {
            SchoolLiveHelper.setTitleRightText(mActionbarLayout, "机位名称");
            fetchCameraSituationList();
        }

        FragmentSwitcher<Integer, XLBaseFragment> fragmentSwitcher = new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_schoolLive_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer integer) {
                // The switcher key is ignored and the fragment is built from the intent values;
                // its last argument is true only for page type 1.
                mFragment = SchoolLiveFragment.newInstance(mName, mId, mPageType, mDeviceCode, mChannelId, mPageType == 1);
                return mFragment;
            }
        };
        fragmentSwitcher.changeFragment(0);
    }

    private void fetchCameraSituationList() {
        OAApi.ready.getSituationCameraList(mId)
                .requestV2(this, new ReqCallBackV2<RE_SituationCameraList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        SchoolLiveHelper.setTitleRightText(mActionbarLayout, "");
                    }

                    @Override
                    public void onReqSuccess(RE_SituationCameraList result) {
                        mSituationList.clear();
                        // An empty reply is routed to the failure handler, so the placeholder
                        // label is cleared instead of offering an empty dropdown.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            onReqFailed("", "");
                            return;
                        }
                        for (int i = 0; i < result.wrapper.size(); i++) {
                            RE_SituationCameraList.WrapperBean bean = result.wrapper.get(i);
                            mSituationList.add(new KeyValuePair(LiveTools.castDeviceAndChannel(bean.deviceNum, bean.channelId), bean.deviceName));
                        }
                        // Binds the list to the right text view: position 0 is preselected and its
                        // text shown, the view hides when the list is empty, and each later pick
                        // forwards its key to the fragment.
                        new PopWindowTextHelper.Builder(mActionbarLayout.getTitleRightTextView(), mSituationList, R.mipmap.ui_triangle_white_down,
                                new XLMenuPopup.IMenuOptionListener() {
                                    @Override
                                    public void onMenuClick(String key, String value) {
                                        if (mFragment != null) {
                                            mFragment.doAction("1", key);
                                        }
                                    }
                                }).autoSelectText(true).selectPosition(0)
                                .goneWhenEmpty(true)
                                .build().go();
                        // Pushes the preselected first camera to the fragment so playback matches
                        // the label; get(0) cannot fail here because the empty case returned
                        // above.
                        if (mFragment != null) {
                            mFragment.doAction("1", mSituationList.get(0).getKey());
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other clicks are left to the base class; the left title image closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_live);
        StatusBarUtil.setTransparent(this);
    }
}
