/*
 * Lets the user pick a male or female avatar and saves the choice on the server. bindDatas fetches
 * the image list. An empty list or a failed request opens a popup whose retry button calls
 * bindDatas again and whose cancel button closes the screen. On success the images are split by
 * sex and one is preselected. The radio buttons then swap the selection and reload the preview.
 * The begin button sends the selected imageId. On success it stores the icon URL locally, sets
 * RESULT_OK and finishes, so a caller that started it with SET_USER_IMAGE can react.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ImageDTO;
import net.fenrezo.app.learnrecord.model.RE_ImageList;
import net.fenrezo.app.learnrecord.model.RE_setUserImage;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.MultiWaveView;

/**
 * 描述：选择个人形象 (男/女)
 */
public class SelectRoleActivity extends XLBaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {
    private ImageView mIvRole;
    private TextView mTvDesc;
    private TextView mTvBegin;
    private RadioButton mRbMale;
    private RadioButton mRbFemale;
    private MultiWaveView mMultiWaveView;
    private ImageDTO mMaleImage;
    private ImageDTO mFemaleImage;
    /**
     * Holds the currently chosen image of either sex, not only the male one. It stays null until
     * the list loads and is read by both the preview and the submit request.
     */
    private ImageDTO mSelectMaleImage;
    /**
     * Request code passed by both start overloads. SmartCoachPropActivity.onActivityResult checks
     * it together with RESULT_OK.
     */
    public static final int SET_USER_IMAGE = 1;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SelectRoleActivity.class);
        activity.startActivityForResult(intent, SET_USER_IMAGE);
    }

    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), SelectRoleActivity.class);
        fragment.startActivityForResult(intent, SET_USER_IMAGE);
    }

    @Override
    public void bindDatas() {
        getImageList();
    }

    private void getImageList() {
        displayLoadingDlg();
        LearnRecordApi.ready.getImageList().requestV2(this, new ReqCallBackV2<RE_ImageList>() {
            @Override
            public void onReqSuccess(RE_ImageList result) {
                dismissLoadingDlg();
                // An empty list is handled like a network failure by calling the same onReqFailed
                // with empty codes, so the user still gets the retry popup.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    onReqFailed("", "");
                    return;
                }
                handleSuccess(result);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                dismissLoadingDlg();
                handleFail();
            }
        });
    }

    private void handleFail() {
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("提示")
                .setPositiveText("重试")
                .setContent("皮肤加载失败，请重试！")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            // Retry re-runs bindDatas, which shows the loading dialog and issues
                            // the list request again.
                            bindDatas();
                        } else {
                            finish();
                        }
                    }
                }).build().show();
    }

    private void handleSuccess(RE_ImageList result) {
        // A sex of 1 counts as male and every other value as female. If the list holds two images
        // of one sex, the later one overwrites the earlier.
        for (ImageDTO imageDTO : result.wrapper) {
            if (imageDTO.sex == 1) {
                mMaleImage = imageDTO;
            } else {
                mFemaleImage = imageDTO;
            }
        }
        setDefaultImage();
    }

    private void loadSexBitmap() {
        // Needs mSelectMaleImage to be non-null. After handleSuccess this holds, because the list
        // was checked non-empty, so at least one of the two images is set.
        LearnHelper.loadBitmapByUrl(this, mIvRole, mSelectMaleImage.icon2);
    }

    /**
     * The male image is the initial selection when the list has one, matching no radio button
     * change having happened yet. Otherwise the female image is used.
     */
    private void setDefaultImage() {
        mSelectMaleImage = mMaleImage != null ? mMaleImage : mFemaleImage;
        loadSexBitmap();
    }

    @Override
    protected void initViews() {
        mTvDesc = bindView(R.id.tv_selectRole_desc);
        mTvBegin = bindViewWithClick(R.id.tv_smartCoach_begin);
        mTvBegin.setBackgroundDrawable(
                XLRoundDrawable
                        .backGroundColor(getResources().getColor(R.color.color45daee))
                        .setAllRoundDp(30)
                        .build()
        );
        if (LoginManager.getInstance().isStudent()) {
            mTvDesc.setText(R.string.select_role_student_desc);
        } else {
            mTvDesc.setText(R.string.select_role_parent_desc);
        }
        mIvRole = bindView(R.id.iv_smartCoach_role);
        mRbMale = bindView(R.id.rb_selectRole_male);
        mRbFemale = bindView(R.id.rb_selectRole_female);
        mRbFemale.setOnCheckedChangeListener(this);
        mRbMale.setOnCheckedChangeListener(this);

        mMultiWaveView = bindView(R.id.waveView_smartCoach);
        mMultiWaveView.setColor(getResources().getColor(R.color.color_1f86fb),
                0x19FFFFFF, 0x19FFFFFF, 0x00FFFFFF, 0x000FFFFF);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching buttons fires this for the button being unchecked too. Only the newly checked
        // button is acted on, so the preview loads once per switch.
        if (!isChecked) {
            return;
        }
        if (buttonView == mRbMale) {
            // If the list had no image of this sex, the previous selection and preview stay as
            // they were.
            if (mMaleImage != null) {
                mSelectMaleImage = mMaleImage;
                loadSexBitmap();
            }
        } else {
            if (mFemaleImage != null) {
                mSelectMaleImage = mFemaleImage;
                loadSexBitmap();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_smartCoach_begin) {
            submitImage();
        }
    }

    private void submitImage() {
        // This is reached when the list never loaded, for example after a failed request.
        if (mSelectMaleImage == null) {
            ToastUtil.xToast("还没有选择形象");
            return;
        }
        displayLoadingDlg("设置形象中...");
        LearnRecordApi.ready.setUserImage(mSelectMaleImage.imageId).requestV2(this, new ReqCallBackV2<RE_setUserImage>() {
            @Override
            public void onReqSuccess(RE_setUserImage result) {
                dismissLoadingDlg();
                // The wrapper is a boolean. A false value is routed to onReqFailed, so the user
                // sees the same failure toast as for a network error.
                if (result.wrapper) {
                    ToastUtil.xToastGreen("设置形象成功");
                    // The stored icon URL is what SmartCoachPropActivity checks through
                    // LearnHelper.getUserImage before showing its first-visit tip.
                    LearnHelper.saveUserImage(mSelectMaleImage.icon2);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onReqFailed("", "");
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errCode, "设置形象失败,请重试");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_ac_select_role);
        StatusBarUtil.setTranslucent(this);
    }
}
