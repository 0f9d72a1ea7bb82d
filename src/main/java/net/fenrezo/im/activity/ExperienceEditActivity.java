/*
 * Lets the user add, edit or delete one experience entry of a chosen kind (education, work or
 * training) in their personal details. bindDatas builds three row views: time, plus a place field
 * and a detail field whose labels depend on the kind. It keeps them in a SparseArray keyed by each
 * row's request code. Tapping a row opens UserDetailTextEditActivity; its result updates the row,
 * copies all three rows into mData, and enables Save only when every field is filled. Save and
 * delete call the server and return the outcome to the caller through setResult.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.R;
import net.fenrezo.im.model.UserDetailEditOptionModel;
import net.fenrezo.im.model.userDetail.ExperienceDTO;
import net.fenrezo.im.model.userDetail.RE_SaveExperienceDTO;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.UserDetailUtils;
import net.fenrezo.im.view.UserDetailEditItemView;

/**
 * 个人详情 经历编辑页
 */

public class ExperienceEditActivity extends XLBaseActivity {
    /**
     * These request codes double as keys into mEditItemViews and travel inside each row's option
     * model, so an edited value can be routed back to its row.
     */
    public static final int REQUEST_CODE_ITEM_TIME = 1000;
    public static final int REQUEST_CODE_ITEM_PLACE = 1001;
    public static final int REQUEST_CODE_ITEM_DETAIL = 1002;

    /**
     * Kind constants read from PARAM_TYPE. A missing extra defaults to education, and any unknown
     * value gets the education labels in bindDatas.
     */
    private static final int TYPE_EDUCATE = 1;
    private static final int TYPE_WORK = 2;
    private static final int TYPE_TRAIN = 3;

    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_DATA = "PARAM_DATA";
    public static final String PARAM_DELETE_SORT_ID = "PARAM_DATA_DELETE_SORT_ID";

    private int mType;
    private TextView mTvDelete;
    private LinearLayout mLlContainer;
    private TextView mTvRightText;
    /**
     * Null while adding a new entry, until the first field edit returns; setNewDataContent then
     * creates it.
     */
    private ExperienceDTO mData;
    private TextView mTvTitle;

    private SparseArray<UserDetailEditItemView> mEditItemViews = new SparseArray<>();

    /**
     * Opens the editor for a result. Pass null data to add a new entry, or an existing entry to
     * edit or delete it.
     */
    public static void starter(Activity activity, int type, ExperienceDTO data, int requestCode) {
        Intent intent = new Intent(activity, ExperienceEditActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_DATA, data);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_experience_edit);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_EDUCATE);
        mData = (ExperienceDTO) getIntent().getSerializableExtra(PARAM_DATA);
    }

    @Override
    protected void initViews() {
        mLlContainer = (LinearLayout) bindView(R.id.ll_container);
        mTvDelete = (TextView) bindViewWithClick(R.id.tv_experience_delete);
        mTvRightText = (TextView) bindViewWithClick(R.id.title_right_text);
        mTvTitle = (TextView) bindView(R.id.title_text);

        // An existing entry can be deleted, and its Save stays disabled until a field is changed.
        // For a new entry readyToSaveExperience is false because mData is null, so Save also
        // starts disabled.
        if (mData != null) {
            mTvDelete.setVisibility(View.VISIBLE);
            setRightTextClickable(false);
        } else {
            mTvDelete.setVisibility(View.GONE);
            setRightTextClickable(readyToSaveExperience());
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        String name = "";
        List<UserDetailEditOptionModel> optionModels = new ArrayList<>();
        // The time row always comes first. The two rows added below depend on mType and, when
        // editing, take address and detail from mData.
        optionModels.add(
                new UserDetailEditOptionModel(
                        "时间",
                        mData != null ? mData.time : null,
                        25,
                        REQUEST_CODE_ITEM_TIME));
        switch (mType) {
            case TYPE_EDUCATE:
            default:
                name = "教育背景";
                optionModels.add(
                        new UserDetailEditOptionModel(
                                "院校",
                                mData != null ? mData.address : null,
                                40,
                                REQUEST_CODE_ITEM_PLACE));
                optionModels.add(
                        new UserDetailEditOptionModel(
                                "专业",
                                mData != null ? mData.detail : null,
                                20,
                                REQUEST_CODE_ITEM_DETAIL));
                break;
            case TYPE_WORK:
                name = "工作经历";
                optionModels.add(
                        new UserDetailEditOptionModel(
                                "单位",
                                mData != null ? mData.address : null,
                                40,
                                REQUEST_CODE_ITEM_PLACE));
                optionModels.add(
                        new UserDetailEditOptionModel(
                                "职位",
                                mData != null ? mData.detail : null,
                                20,
                                REQUEST_CODE_ITEM_DETAIL));
                break;
            case TYPE_TRAIN:
                name = "学习培训经历";
                optionModels.add(
                        new UserDetailEditOptionModel(
                                "地点",
                                mData != null ? mData.address : null,
                                60,
                                REQUEST_CODE_ITEM_PLACE));
                optionModels.add(
                        new UserDetailEditOptionModel(
                                "培训内容",
                                mData != null ? mData.detail : null,
                                40,
                                REQUEST_CODE_ITEM_DETAIL));
                break;
        }

        // Adding a work entry, for example, gives the title 添加工作经历 and the delete label 删除该条工作经历.
        String head = mData == null ? "添加" : "修改";

        mTvTitle.setText(head + name);
        mTvDelete.setText("删除该条" + name);

        for (int i = 0; i < optionModels.size(); i++) {
            UserDetailEditItemView editItemView = new UserDetailEditItemView(this);
            // The first row hides its divider line.
            if (i == 0) {
                editItemView.setLineVisible(View.GONE);
            }
            editItemView.setEditOptionModel(optionModels.get(i));
            editItemView.setOnClickListener(this);

            // Registered under its request code so that onActivityResult and setNewDataContent can
            // find the row again.
            mEditItemViews.put(optionModels.get(i).requestCode, editItemView);

            mLlContainer.addView(editItemView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_experience_delete) {
            //删除当前条目
            displayLoadingDlg();
            // The delete button is only visible when an entry was passed in, so mData is set here.
            // On success the caller receives the deleted sortId and the kind.
            Api.ready.deleteExperience(mData.sortId, mData.type).requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    Intent intent = new Intent();
                    intent.putExtra(PARAM_DELETE_SORT_ID, mData.sortId);
                    intent.putExtra(PARAM_TYPE, mType);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onReqFailed(String errCode, String errMsg) {
                    dismissLoadingDlg();
                    ToastUtil.toastOnError(errCode, errMsg);
                }
            });
        } else if (id == R.id.title_right_text) {
            // 保存经历
            displayLoadingDlg();
            // Save only becomes clickable after readyToSaveExperience passes, which needs a
            // non-null mData with all three fields filled. For a new entry, the server returns the
            // assigned sort id in wrapper, and it is stored before the data goes back to the
            // caller.
            Api.ready.saveExperience(
                    LoginManager.getInstance().getUserId(),
                    mData.sortId,
                    mData.address,
                    mData.detail,
                    mData.time,
                    mData.type
            ).requestV2(this, new ReqCallBackV2<RE_SaveExperienceDTO>() {
                @Override
                public void onReqSuccess(RE_SaveExperienceDTO response) {
                    dismissLoadingDlg();

                    Intent intent = new Intent();
                    if (response.wrapper != null) {
                        // 如果添加的话。返回的wrapper是SortId用来修改
                        mData.sortId = response.wrapper;
                    }
                    intent.putExtra(PARAM_DATA, mData);
                    intent.putExtra(PARAM_TYPE, mType);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onReqFailed(String errCode, String errMsg) {
                    dismissLoadingDlg();
                    ToastUtil.toastOnError(errCode, errMsg);
                }
            });
        }
        // Checked after the id chain rather than inside it, so a tap on any row view opens the
        // text editor with that row's option model.
        if (v instanceof UserDetailEditItemView) {
            UserDetailEditItemView itemView = (UserDetailEditItemView) v;
            UserDetailTextEditActivity.start(this, itemView.getEditOptionModel(), false);
        }
    }

    // 判断经历内容是否填写完整;
    private boolean readyToSaveExperience() {
        // A null mData counts as incomplete, and an empty string counts as unfilled.
        return mData != null
                && !TextUtils.isEmpty(mData.time)
                && !TextUtils.isEmpty(mData.address)
                && !TextUtils.isEmpty(mData.detail);
    }

    /**
     * Rebuilds mData from the three rows. It creates mData on the first edit of a new entry and
     * sets the type string from mType, while leaving sortId as it is.
     */
    public void setNewDataContent() {
        if (mData == null) {
            mData = new ExperienceDTO();
        }
        mData.type = UserDetailUtils.getExperienceTypeStrCodeByInt(mType);
        mData.address = mEditItemViews.get(REQUEST_CODE_ITEM_PLACE).getContent();
        mData.detail = mEditItemViews.get(REQUEST_CODE_ITEM_DETAIL).getContent();
        mData.time = mEditItemViews.get(REQUEST_CODE_ITEM_TIME).getContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit changes nothing. The row to update is chosen by the returned option
        // model's requestCode, not by the activity request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        UserDetailEditOptionModel model = (UserDetailEditOptionModel) data.getSerializableExtra("PARAM_OPTION");
        mEditItemViews.get(model.requestCode).setContentStr(model.itemContent);
        setNewDataContent();
        setRightTextClickable(readyToSaveExperience());
    }

    private void setRightTextClickable(boolean clickable) {
        mTvRightText.setClickable(clickable);
        // Opaque dark grey when enabled, lighter grey when disabled.
        mTvRightText.setTextColor(clickable ? 0xFF212121 : 0xFF999999);
    }
}
