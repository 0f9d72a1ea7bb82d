/*
 * Screen for viewing and editing one space's management settings: icon, title, introduction,
 * member lists, permission lists and dissolving the space. initParams picks the space id.
 * initViews binds the views, wires the edit buttons and starts the first load through
 * getManageConfig. Each successful load replaces mSpaceConfig and redraws everything in updateUI.
 * The edit screens are started for a result, and an OK result leads to a fresh load. Changing the
 * icon runs in order: pick an image, crop it, upload the file, then update the space icon with the
 * returned file key.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.SpaceDissolutionEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.M_Space;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.RE_ManageConfig;
import net.fenrezo.space.model.re.RE_UpdateSpaceIcon;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.PermissionItemView;
import net.fenrezo.space.view.SpaceItemRelativeView;

/*********************************************************************************************************************************************
 * 空间管理
 ********************************************************************************************************************************************/

@Route("space/manageMain")
public class SpaceManageActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Key for reading the space id from notification parameters; a normal launch uses the
     * "space_id" extra instead.
     */
    private static final String PARAM_SPACEID = "spaceId";

    private LinearLayout mLinearLayoutALL;
    private LinearLayout mLinearLayoutCertification;

    private FrameLayout mFlHead;
    private ImageView mImageViewIcon;
    private SpaceItemRelativeView mRelativeViewIntroduce;
    private SpaceItemRelativeView mRelativeViewMusers;
    private SpaceItemRelativeView mRelativeViewCusers;

    private ImageView mIvEditTitle;
    private TextView mTvTitleName;
    private ImageView mIvSpaceIcon;
    private ImageView mIvEditIntroduction;
    private ImageView mIvEditFamous;
    private TextView mTvCertification;
    private TextView mTvIntroduction;
    private LinearLayout mLlTitle;
    private LinearLayout mLlIntroduction;
    private LinearLayout mLinearLayoutCircle;
    private LinearLayout mLinearLayoutSchool;

    private View mViewSpaceDissolution;

    private View ivChangeIcon;

    /**
     * mCreateUserId is overwritten from the config on every updateUI, so it is only meaningful
     * after the first successful load.
     */
    private String mSpaceId, mCreateUserId;
    /**
     * Stays null until getManageConfig succeeds, and is replaced, not merged, on each reload; the
     * click handlers pass it to edit screens as it stands.
     */
    private ManageConfig mSpaceConfig;
    private LoadingIndicatorView mLoadingView;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, and codes 3 and
     * 4 share the same reload path.
     */
    private final int OPEN_CHANGE_ICON = 1;
    private final int OPEN_CROP_ICON = 2;
    private final int OPEN_CHANGE_INTRODUCTION = 3;//编辑简短介绍
    private final int OPEN_MANAGE = 4;

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch carries its id in the notify parameters, and any other launch
        // carries it in the intent extras that show() fills.
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam(PARAM_SPACEID);
        } else {
            mSpaceId = getIntent().getStringExtra("space_id");
        }

    }

    @Override
    protected void initViews() {
        mViewSpaceDissolution = bindView(R.id.rl_space_dissolution);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_space_dissolution_action));
        mImageViewIcon = (ImageView) bindView(R.id.iv_icon);
        mIvSpaceIcon = (ImageView) bindView(R.id.iv_space_icon);
        // Offsets the red, green and blue channels by -100 on the 0–255 scale, which darkens the
        // space icon under the change-icon overlay. For example, white 255 becomes 155, and any
        // channel below 100 clamps to 0.
        ColorMatrixColorFilter brightness = setBrightness(-100);
        mIvSpaceIcon.setColorFilter(brightness);
        mLinearLayoutCertification = (LinearLayout) bindView(R.id.ll_space_certification);//小图标等相关

        //空间设置
        ivChangeIcon = bindViewWithClick(R.id.iv_change_icon);
        mTvTitleName = (TextView) bindView(R.id.tv_space_title_name);
        mLlTitle = (LinearLayout) bindView(R.id.ll_space_title);
        mIvEditTitle = (ImageView) bindViewWithClick(R.id.iv_edit_space_title);
        mIvEditFamous = (ImageView) bindViewWithClick(R.id.iv_edit_famous);
        mFlHead = (FrameLayout) bindView(R.id.fl_head_icon);
        mTvCertification = (TextView) bindView(R.id.tv_space_certification);
        mTvIntroduction = (TextView) bindView(R.id.tv_space_introduction);
        mLlIntroduction = (LinearLayout) bindView(R.id.ll_space_introduction);
        mIvEditIntroduction = (ImageView) bindViewWithClick(R.id.iv_edit_space_introduction);
        mLinearLayoutALL = (LinearLayout) bindView(R.id.ll_space_all);
        mLoadingView = (LoadingIndicatorView) bindView(R.id.ll_space_manage);
        mLinearLayoutSchool = (LinearLayout) bindView(R.id.ll_circle_permission);
        // The activity is passed as the loading view's listener, so a retry from the error state
        // comes back through onErrorReLoadData.
        mLoadingView.readyForWork(this, mLinearLayoutALL);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_circle_permission_edit));
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_school_permission_edit));

        mRelativeViewIntroduce = (SpaceItemRelativeView) bindView(R.id.rv_space_introduce);
        mRelativeViewMusers = (SpaceItemRelativeView) bindView(R.id.rv_space_manage);
        mRelativeViewCusers = (SpaceItemRelativeView) bindView(R.id.rv_space_main_group);
        mLinearLayoutCircle = (LinearLayout) bindView(R.id.ll_space_circle);
        UIUtils.trySetRippleBg(mIvEditIntroduction);
        UIUtils.trySetRippleBg(mIvEditTitle);

        // Needs mSpaceId to be set already by initParams, because startsWith on a null id would
        // throw. An id with the "5:" prefix only changes the caption of the first permission
        // section.
        boolean canEditManage = mSpaceId.startsWith("5:");
        TextView tvCirclePermissionTitle = (TextView) bindView(R.id.tv_circle_permission);
        tvCirclePermissionTitle.setText(canEditManage ? "学校动态权限" : "权限");

        // These edit buttons hand over mSpaceConfig as it is at click time, so the screen they
        // open sees null if the first load has not finished yet.
        mRelativeViewIntroduce.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleIntroduceActivity.startEditIntroduce(SpaceManageActivity.this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
            }
        });
        mRelativeViewMusers.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMemberActivity.startByMusers(SpaceManageActivity.this, mSpaceConfig, OPEN_MANAGE);
            }
        });
        mRelativeViewCusers.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMemberActivity.startByCusers(SpaceManageActivity.this, mSpaceConfig, OPEN_MANAGE);
            }
        });
        // Dereferences getCusersInfo(). That is safe in practice because updateUI only makes this
        // row visible when the list is non-null.
        mRelativeViewCusers.getTextViewContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageContactActivity.start(SpaceManageActivity.this,
                        mSpaceId,
                        null,
                        mSpaceConfig.getType(),
                        OPEN_MANAGE,
                        mSpaceConfig.getCusersInfo().size());
            }
        });

        // Shows the loading state first; getManageConfig later switches it to success or error.
        mLoadingView.loading();
        getManageConfig();
    }

    /**
     * Child 0 of the layout is left alone, and children from index 1 onward show data items 0, 1,
     * 2 and so on. Views are only ever added, never removed, so a shorter list hides the spare
     * rows.
     */
    private void initLayout(ArrayList<M_Space> data, LinearLayout linearLayout) {
        if (CommonUtil.isEmpty(data)) {
            linearLayout.setVisibility(View.GONE);
            return;
        }
        linearLayout.setVisibility(View.VISIBLE);
        // Counts how many rows are still missing, where the +1 accounts for the fixed child 0. For
        // example, 3 items and 1 child gives 3 - 1 + 1 = 3 new rows, for 4 children in total. A
        // later list of 2 items gives 2 - 4 + 1 = -1, so nothing is added.
        int addtion = data.size() - linearLayout.getChildCount() + 1;
        for (int i = 0; i < addtion; i++) {
            linearLayout.addView(new PermissionItemView(this));
        }
        for (int i = 1; i < linearLayout.getChildCount(); i++) {
            PermissionItemView permissionItemView = (PermissionItemView) linearLayout.getChildAt(i);
            // Row i shows item i-1 only while that item exists, and any leftover row from a longer
            // earlier list is hidden.
            if (data.size() > i - 1) {
                final M_Space space = data.get(i - 1);
                // A "browse" permission is hidden only for self-created space types, and every
                // other permission row is filled with its type, name and config.
                boolean browseType = "browse".equals(space.getActType()) && SpaceUtils.isCreateSelfSpace(mSpaceConfig.getType());
                //不是自建空间，就显示所有权限，否则就只显示非浏览权限
                if (browseType) {
                    permissionItemView.setVisibility(View.GONE);
                } else {
                    permissionItemView.setVisibility(View.VISIBLE);
                    permissionItemView.initData(space.getActType(), space.getActTypeName(), space.getActConfig());
                }
            } else {
                permissionItemView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Asks for confirmation in a popup anchored to the tapped view, and only the positive button
     * sends the removal request.
     */
    private void removeSpace(View anchor) {
        new XLAlertPopup.Builder(this, anchor)
                .setTitle("确定解散此空间？")
                .setContent("该空间解散后不可恢复，确定解散此空间？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {

                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (!isPositive) {
                            return;
                        }
                        displayLoadingDlg();
                        Api.ready.removeSpace(mSpaceId).requestV2(SpaceManageActivity.this, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                dismissLoadingDlg();
                                ToastUtil.xToast(errorCode, "解散空间失败");
                            }

                            @Override
                            public void onReqSuccess(RE_Result result) {
                                dismissLoadingDlg();
                                ToastUtil.xToastGreen("解散空间成功");
                                // Other screens learn of the removal through EventBusManager, not
                                // RxBusManager, before this screen closes.
                                EventBusManager.post(new SpaceDissolutionEvent(mSpaceId));
                                finish();
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    /**
     * Puts the space id under "space_id", the key initParams reads on a normal launch.
     */
    public static void show(Context context, String createUserId, String spaceId, String spaceName) {
        Intent intent = new Intent(context, SpaceManageActivity.class);
        intent.putExtra("space_id", spaceId);
        intent.putExtra("space_name", spaceName);
        intent.putExtra("create_user_id", createUserId);
        context.startActivity(intent);
    }

    private void updateUI() {
        // Guards calls made before any config has loaded.
        if (mSpaceConfig == null) {
            return;
        }
        mCreateUserId = mSpaceConfig.getCreateUserId();

        // The member-manager edit button is shown when the logged-in user is the creator or
        // matches the config's remark2 value.
        if (LoginManager.getInstance().getUserId().equals(mCreateUserId)
                || LoginManager.getInstance().getUserId().equals(mSpaceConfig.getRemark2())) {
            mRelativeViewMusers.getImageViewEdit().setVisibility(View.VISIBLE);
        } else {
            mRelativeViewMusers.getImageViewEdit().setVisibility(View.GONE);
        }

        // Education、Research、Team 类型的空间隐藏头像、标题和介绍部分，改为显示介绍条目
        String type = mSpaceConfig.getType();
        // These three types swap the header block (avatar, title, introduction line) for the
        // single introduction row.
        if ("Education".equals(type)
                || "Research".equals(type)
                || "Team".equals(type)) {
            mFlHead.setVisibility(View.GONE);
            mLlTitle.setVisibility(View.GONE);
            mLlIntroduction.setVisibility(View.GONE);
            mRelativeViewIntroduce.setVisibility(View.VISIBLE);
            mIvEditFamous.setVisibility(View.GONE);
        } else {
            if ("Class".equals(type) || "WalkingClass".equals(type)) {
                mLlIntroduction.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the pencil's space in the title row, so the layout
            // does not shift between types.
            mIvEditTitle.setVisibility("SchoolSpace".equals(type) ||
                    "Class".equals(type) ||
                    "WalkingClass".equals(type) ||
                    "Famous".equals(type) ? View.INVISIBLE : View.VISIBLE);
            mIvEditFamous.setVisibility("Famous".equals(type) ? View.VISIBLE : View.GONE);
            mIvEditIntroduction.setVisibility("SchoolSpace".equals(type) ? View.VISIBLE : View.INVISIBLE);
            mRelativeViewIntroduce.setVisibility(View.GONE);
        }

        // Reset to hidden on every redraw, so the dissolve row appears only when both checks below
        // pass for the current config.
        mViewSpaceDissolution.setVisibility(View.GONE);
        // 仅开放部分空间的解散功能，解散功能值显示给创建人
        if (LoginManager.getInstance().getUserId().equals(mCreateUserId)) {
            if ("Research".equals(type)
                    || "Team".equals(type)
                    || "Custom".equals(type)
                    || "Famous".equals(type)) {
                mViewSpaceDissolution.setVisibility(View.VISIBLE);
            }
        }

        // The label is "校训" for SchoolSpace and "简介" for all other types. For example, a
        // SchoolSpace with an empty description shows "校训： 未添加校训".
        mTvIntroduction.setText(String.format("%s： %s",
                "SchoolSpace".equals(type) ? "校训" : "简介",
                TextUtils.isEmpty(mSpaceConfig.getDesc()) ?
                        "未添加" + ("SchoolSpace".equals(type) ? "校训" : "简介") :
                        mSpaceConfig.getDesc()));
        mRelativeViewIntroduce.setTitleContent(mSpaceConfig.getDesc());

        // The certification row is hidden only when both the small icon and its info text are
        // empty; otherwise both are bound.
        if (TextUtils.isEmpty(mSpaceConfig.getSmallIcon())
                && TextUtils.isEmpty(mSpaceConfig.getSmallIconInfo())) {
            mLinearLayoutCertification.setVisibility(View.GONE);
        } else {
            ImageManager.bindImage(mImageViewIcon, mSpaceConfig.getSmallIcon());
            mTvCertification.setText(mSpaceConfig.getSmallIconInfo());
        }

        mTvTitleName.setText(mSpaceConfig.getName());

        ImageManager.bindImage(mIvSpaceIcon, mSpaceConfig.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        // A null member list hides its row, while a non-null list, even an empty one, keeps the
        // row visible.
        if (mSpaceConfig.getMusersInfo() != null) {
            mRelativeViewMusers.initData(mSpaceConfig.getMusersInfo(), false);
            mRelativeViewMusers.setVisibility(View.VISIBLE);
        } else {
            mRelativeViewMusers.setVisibility(View.GONE);
        }

        if (mSpaceConfig.getCusersInfo() != null) {
            mRelativeViewCusers.initData(mSpaceConfig.getCusersInfo(), true);
            mRelativeViewCusers.setVisibility(View.VISIBLE);
        } else {
            mRelativeViewCusers.setVisibility(View.GONE);
        }
        // Graduated spaces lose the change-icon control, so the pick, crop and upload chain cannot
        // start for them.
        if (CircleUtils.isGraduate(mSpaceConfig.getIsGraduate())) {
            ivChangeIcon.setVisibility(View.GONE);
        } else {
            ivChangeIcon.setVisibility(View.VISIBLE);
        }

        // A missing permission config passes null, which initLayout treats as empty and hides that
        // section.
        initLayout(mSpaceConfig.getPermConfigDTO() == null ? null : mSpaceConfig.getPermConfigDTO().getSpace(), mLinearLayoutCircle);
        initLayout(mSpaceConfig.getPermConfigDTO() == null ? null : mSpaceConfig.getPermConfigDTO().getSchoolCircle(), mLinearLayoutSchool);

    }

    /**
     * Serves the first load, the retry after an error and the refresh after edits. A failure
     * leaves the previous mSpaceConfig and UI in place.
     */
    public void getManageConfig() {
        Api.ready.getManageConfig(mSpaceId).requestV2(this, new ReqCallBackV2<RE_ManageConfig>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ManageConfig result) {
                mLoadingView.success();
                mSpaceConfig = result.getSpace();
                updateUI();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The image picker was opened with a limit of 1, so only the first selected resource
            // is cropped.
            case OPEN_CHANGE_ICON:
                if (resultCode != RESULT_OK) {
                    return;
                }
                ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                if (!CommonUtil.isEmpty(resources)) {
                    Intent intent = new Intent(SpaceManageActivity.this, CropImageActivity.class);
                    intent.putExtra("paths", resources.get(0).getPath());
                    startActivityForResult(intent, OPEN_CROP_ICON);
                }
                break;
            case OPEN_CROP_ICON:
                if (resultCode != RESULT_OK) {
                    return;
                }

                // The crop screen returns the cropped file's path in "PARAM_CROP_IMAGE". Its MD5,
                // length, extension and the current time go with the upload.
                File iconFile = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
                CommonApi.ready.uploadHead(MD5.encode(iconFile), iconFile.length(), iconFile, XLFileExtension.getFileExtension(iconFile.getName()), System.currentTimeMillis())
                        .request(new ReqUploadCallBack<ResultJson>() {
                            @Override
                            public void onReqFailed(String errorMsg) {
                                dismissLoadingDlg();
                                ToastUtil.xToast(errorMsg);
                            }

                            @Override
                            public void onReqSuccess(ResultJson result) {
                                // An upload without a file key ends the chain silently, with no
                                // toast and no icon update.
                                if (TextUtils.isEmpty(result.getFileKey())) {
                                    return;
                                }
                                // The loading dialog appears only for the second request. The
                                // upload-failure branch above dismisses it even though this flow
                                // had not shown it yet.
                                displayLoadingDlg(R.string.notify_Loading);
                                Api.ready.updateSpaceIcon(mSpaceId, result.getFileKey())
                                        .request(new ReqCallBack<RE_UpdateSpaceIcon>() {
                                            @Override
                                            public void onReqFailed(String errorMsg) {
                                                dismissLoadingDlg();
                                                ToastUtil.xToast(errorMsg);
                                            }

                                            @Override
                                            public void onReqSuccess(RE_UpdateSpaceIcon result) {
                                                dismissLoadingDlg();
                                                // The icon is rebound and ChangeSpacePhotoEvent is
                                                // broadcast only when the server returns a non-empty
                                                // URL.
                                                if (!TextUtils.isEmpty(result.iconUrl)) {
                                                    ImageManager.bindImage(mIvSpaceIcon, result.iconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
                                                    RxBusManager.getInstance().post(new ChangeSpacePhotoEvent(result.iconUrl, mSpaceId));
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void updateProgress(long count, long current) {

                            }
                        });
                break;

            // Edits to the introduction or members reload the whole config and post
            // UpdateCountEvent. Permission edits land here too, because they are started with
            // request code 4, which equals OPEN_MANAGE.
            case OPEN_CHANGE_INTRODUCTION:
            case OPEN_MANAGE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                getManageConfig();
                RxBusManager.getInstance().post(new UpdateCountEvent());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_manage_main);
        setStatusBarColor();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both title-bar buttons just close the screen.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            finish();
        } else if (id == R.id.iv_circle_permission_edit) {
            // "space" and "schoolCircle" tell the permission editor which of the two lists filled
            // by initLayout it edits.
            PermissionEditActivity.start(this, mSpaceConfig, "space", 4);
        } else if (id == R.id.iv_school_permission_edit) {
            PermissionEditActivity.start(this, mSpaceConfig, "schoolCircle", 4);
        } else if (id == R.id.iv_change_icon) {
            ResourceSelectHelper.showImageSelect(this, mImageViewIcon, OPEN_CHANGE_ICON, 1);
        } else if (id == R.id.iv_edit_famous) {
            FamousTeacherEditActivity.startEdit(this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        } else if (id == R.id.iv_edit_space_title) {
            SimpleIntroduceActivity.startEditTitleAndIntroduce(this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        } else if (id == R.id.iv_edit_space_introduction) {
            SimpleIntroduceActivity.startEditIntroduce(this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        } else if (id == R.id.tv_space_dissolution_action) {
            removeSpace(v);
        }
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingView.loading();
        getManageConfig();
    }

    /**
     * 调整亮度
     *
     * @param brightness 亮度
     */
    public ColorMatrixColorFilter setBrightness(float brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        // A 4×5 color matrix with identity scaling and the same offset in the last column of the
        // red, green and blue rows, so each output channel is the input plus the brightness value
        // while alpha stays unchanged.
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cMatrix);
    }
}
