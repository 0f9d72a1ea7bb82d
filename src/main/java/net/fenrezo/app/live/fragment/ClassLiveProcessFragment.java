/*
 * Shows and controls the broadcast stage of one class live room, using a detail object passed in
 * the fragment arguments. newInstance puts the object in a Bundle, initParams reads it back,
 * initViews binds the switch, URL and action views, and bindDatas picks one of three states from
 * playStatus. The live switch opens or closes the room through OAApi and redraws the state when
 * the request succeeds, and the host can push a fresh detail object through doAction. The share
 * action opens a full-screen card with class info and an image that loads in the background, and
 * the card can be saved to the gallery as a bitmap.
 */
package net.fenrezo.app.live.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.app.live.model.RE_ClassLiveDetail;
import net.fenrezo.app.live.model.RE_OpenClassLive;
import net.fenrezo.app.live.util.ClassLiveHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class ClassLiveProcessFragment extends XLBaseFragment {
    /**
     * Bundle key that newInstance writes the detail object under and initParams reads it from, so
     * both sides must use this same key.
     */
    private static final String PARAM_LIVE_DTO = "PARAM_LIVE_DTO";

    /**
     * Shared state of the fragment: bindDatas and the click handlers read it, doAction replaces
     * it, and a successful open changes its rtmpPush and playStatus in place. initParams leaves it
     * null when there are no arguments, so the fragment is meant to be created through
     * newInstance.
     */
    private RE_ClassLiveDetail.LiveDetailDTO mLiveDetailDTO;
    private ImageView mIvLiveSwitch;
    private TextView mTvLiveSwitchNotify;
    private TextView mTvLiveUrl;
    private TextView mTvCopyUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.class_live_process_fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);

        // With no arguments the detail object keeps its previous value, which is null on a fresh
        // instance.
        if (params == null) {
            return;
        }

        mLiveDetailDTO = (RE_ClassLiveDetail.LiveDetailDTO) params.getSerializable(PARAM_LIVE_DTO);
    }

    @Override
    protected void initViews() {
        mIvLiveSwitch = bindViewWithClick(R.id.iv_classLive_liveSwitch);
        mTvLiveSwitchNotify = bindView(R.id.iv_classLive_liveSwitchNotify);
        bindViewWithClick(R.id.iv_classLive_downloadHelper);
        bindViewWithClick(R.id.iv_classLive_guidePdf);
        mTvLiveUrl = bindView(R.id.tv_classLive_url);
        mTvCopyUrl = bindViewWithClick(R.id.tv_classLive_copyUrl);
        bindViewWithClick(R.id.iv_classLive_shareClass);
    }

    @Override
    public void bindDatas() {
        // Maps the status to a state: 2 shows the stop notice, 1 shows the playing controls, and
        // any other value, for example 0, falls through to the prepare state.
        int playStatus = mLiveDetailDTO.playStatus;

        if (playStatus == 2) {
            changeStatus2Close();
        } else if (playStatus == 1) {
            changeStatus2Playing();
        } else {
            changeStatus2Prepare();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // The action name is compared ignoring case, and the payload type is checked, so other
        // actions or payloads are ignored; the method returns false either way.
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_REFRESH_LIVE")
                && data instanceof RE_ClassLiveDetail.LiveDetailDTO) {
            // Replaces the whole detail object and then redraws, so the three state methods read
            // the new playStatus and rtmpPush.
            mLiveDetailDTO = (RE_ClassLiveDetail.LiveDetailDTO) data;
            bindDatas();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int vId = v.getId();

        if (vId == R.id.iv_classLive_liveSwitch) {
            toggleLiveStatus();
        } else if (vId == R.id.iv_classLive_downloadHelper) {
            // Only shows a notice with a single confirm button; nothing else happens when the user
            // taps it.
            new XLAlertPopup.Builder(getMyContext(), v)
                    .setTitle("提示")
                    .setContent("请在进行直播的电脑下载使用直播助手")
                    .setPositiveText("好的")
                    .build()
                    .show();
        } else if (vId == R.id.iv_classLive_guidePdf) {
            // Opens the operating manual URL from the detail object through the file helper, using
            // the tapped view as the source.
            FileOpenHelper
                    .from(v)
                    .parseUrl(mLiveDetailDTO.operatingManual)
                    .go();
        } else if (vId == R.id.tv_classLive_copyUrl) {
            // Copying is blocked until the room is playing, because before then the URL view holds
            // the placeholder text from changeStatus2Prepare rather than a push address.
            if (mLiveDetailDTO.playStatus != 1) {
                ToastUtil.xToast("请开启直播后再复制");
                return;
            }

            // Copies what the view shows, which after changeStatus2Playing is the rtmpPush
            // address.
            StringUtil.copy(getContext(), mTvLiveUrl.getText().toString());
        } else if (vId == R.id.iv_classLive_shareClass) {
            // The popup callback's onLoad fills in the card views, starts the image load and wires
            // the save button before the popup is shown full screen.
            new XLPopup.Builder(v)
                    .setLayout(R.layout.pop_class_live_scan_bar)
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(final View contentView, final PopupWindow popupWindow) {
                            // A tap anywhere on the popup root closes it.
                            contentView.findViewById(R.id.fl_popClassLive_root).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });

                            // The card container is both the rounded white background and the view
                            // that is captured as a bitmap when the user saves.
                            final View container = contentView.findViewById(R.id.ll_classLivePop_card);
                            container.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(3).build());

                            View saveView = contentView.findViewById(R.id.tv_classLivePop_save);
                            saveView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.TRANSPARENT).setFrameColor(Color.WHITE).setStrokeWidthDp(1f).setAllRoundDp(2f).build());
                            saveView.setOnClickListener(ClassLiveProcessFragment.this);

                            ((TextView)contentView.findViewById(R.id.tv_classLivePop_title)).setText(mLiveDetailDTO.title);
                            ((TextView)contentView.findViewById(R.id.tv_classLivePop_teacher)).setText("授课老师：" + mLiveDetailDTO.createUserName);
                            ((TextView)contentView.findViewById(R.id.tv_classLivePop_time)).setText(String.format("授课时间：%s-%s", DateTimeUtil.toYYYYMMddHHmm(mLiveDetailDTO.startTime), DateTimeUtil.toHourMinsTime(mLiveDetailDTO.endTime)));

                            // Starts empty; it is filled only after the background task returns an
                            // image.
                            final ImageView ivBar = contentView.findViewById(R.id.iv_classLivePop_bar);
                            // Fetches the image for the room off the main thread and runs the task
                            // against this fragment. On success, only a non-null bitmap hides the
                            // notice row and shows the image; a null result leaves the notice
                            // visible.
                            new XLTask<Bitmap>() {
                                @Override
                                protected Bitmap doInBackground() {
                                    return ClassLiveHelper.queryBarSync(mLiveDetailDTO.roomId);
                                }

                                @Override
                                protected void onSuccess(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        contentView.findViewById(R.id.ll_classLivePop_barNotify).setVisibility(View.GONE);
                                        ivBar.setImageBitmap(bitmap);
                                    }
                                }
                            }.execute(ClassLiveProcessFragment.this);

                            // Replaces the fragment as the save button's click listener, so a tap
                            // saves the card instead of reaching the fragment's onClick.
                            saveView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Captures the card at tap time, including the image if it has
                                    // loaded, and saves it to the gallery; an empty or null path
                                    // in saveFinish counts as a failure.
                                    MediaUtils.saveBitmapToGallery(getMyContext(), v, ViewCaptureUtil.createBitmapFromView(container), true, new MediaUtils.SaveCallBack() {
                                        @Override
                                        public void saveFinish(String filePath) {
                                            if (!TextUtils.isEmpty(filePath)) {
                                                ToastUtil.xToastGreen("保存成功");
                                            } else {
                                                ToastUtil.xToast("保存失败，请检查磁盘空间");
                                            }
                                        }
                                    });

                                    // The popup closes as soon as the save starts, without waiting
                                    // for saveFinish.
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    })
                    .build()
                    .showFullScreen();
        }
    }

    /**
     * Looks up the process container on each call and swaps everything in it for the stop-notice
     * layout.
     */
    private void changeStatus2Close() {
        ViewGroup processContainer = bindView(R.id.ll_classLive_processContainer);
        processContainer.removeAllViews();
        LayoutInflater.from(getMyContext()).inflate(R.layout.process_live_stop_notify_container, processContainer);
    }

    /**
     * Shows the close button and the real push address; the copy text colour 0xff4469f2 marks copy
     * as available, in line with the playStatus check in onClick.
     */
    private void changeStatus2Playing() {
        mIvLiveSwitch.setImageResource(R.mipmap.oa_btn_close_live);
        mTvLiveSwitchNotify.setText("关闭直播后将结束该次直播课");
        mTvLiveUrl.setText(mLiveDetailDTO.rtmpPush);
        mTvCopyUrl.setTextColor(0xff4469f2);
    }

    /**
     * Keeps the detail object in the arguments so initParams can read it back when the fragment is
     * created.
     */
    public static ClassLiveProcessFragment newInstance(RE_ClassLiveDetail.LiveDetailDTO liveDetailDTO) {
        Bundle param = new Bundle();
        param.putSerializable(PARAM_LIVE_DTO, liveDetailDTO);

        ClassLiveProcessFragment fragment = new ClassLiveProcessFragment();
        fragment.setArguments(param);
        return fragment;
    }

    /**
     * Shows the open button, a placeholder in place of the URL and grey copy text (0xff999999),
     * matching the block on copying before the room plays.
     */
    private void changeStatus2Prepare() {
        mIvLiveSwitch.setImageResource(R.mipmap.oa_btn_open_live);
        mTvLiveSwitchNotify.setText("开启直播时，将自动关闭其他进行中的直播课");

        mTvLiveUrl.setText("开启直播后自动获取");
        mTvCopyUrl.setTextColor(0xff999999);
    }

    /**
     * While playing (status 1), closing asks for confirmation first; in any other status the open
     * request is sent straight away.
     */
    private void toggleLiveStatus() {
        if (mLiveDetailDTO.playStatus == 1) {
            new XLAlertPopup.Builder(getMyContext(), mIvLiveSwitch)
                    .setTitle("提示")
                    .setContent("确定关闭当前直播课？")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            // Cancel only closes the dialog.
                            if (!isPositive) {
                                return;
                            }
                            // The loading dialog is shown before the request and dismissed in both
                            // the failure and success callbacks.
                            displayLoadingDlg();
                            OAApi.ready.closeClassLive(mLiveDetailDTO.roomId)
                                    .requestV2(ClassLiveProcessFragment.this, new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errorCode, String errorMessage) {
                                            dismissLoadingDlg();
                                            ToastUtil.toastOnError(errorCode, errorMessage);
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            dismissLoadingDlg();
                                            ToastUtil.xToastGreen("关闭成功");
                                            // After a successful close, the process area switches
                                            // to the stop-notice layout.
                                            changeStatus2Close();
                                        }
                                    });

                        }
                    })
                    .build()
                    .show();
        } else {
            displayLoadingDlg();
            OAApi.ready.openClassLive(mLiveDetailDTO.roomId).requestV2(this, new ReqCallBackV2<RE_OpenClassLive>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    dismissLoadingDlg();
                    ToastUtil.toastOnError(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(RE_OpenClassLive result) {
                    dismissLoadingDlg();
                    ToastUtil.xToastGreen("开启成功");
                    // The returned push address and status 1 are written into the shared detail
                    // object before redrawing, so changeStatus2Playing shows the address and the
                    // copy check in onClick passes.
                    mLiveDetailDTO.rtmpPush = result.wrapper.rtmpPush;
                    mLiveDetailDTO.playStatus = 1;
                    changeStatus2Playing();
                }
            });
        }
    }
}
