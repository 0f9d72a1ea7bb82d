/*
 * Edits a space's description, and optionally its name, and saves them with
 * Api.ready.updateSummaryAndName. Callers start it for a result through one of two static starters
 * that pass a ManageConfig and an edit type. initParams copies the name, id, type and description
 * out of the config, and initViews fills the fields and picks the layout. The save action sends
 * the trimmed texts and finishes with RESULT_OK on success.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;

public class SimpleIntroduceActivity extends XLBaseActivity {
    /**
     * Edit type 0 shows both name and description fields; 1 hides the name field.
     */
    public static final int EDIT_TYPE_TITLE_INTRODUCE = 0;
    public static final int EDIT_TYPE_INTRODUCE = 1;
    public static final String PARAM_EDIT_TYPE = "PARAM_EDIT_TYPE";
    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";
    private MaterialEditText mEtIntroduce;
    private MaterialEditText mEtTitle;
    private String mTitle;
    private String mSpaceId;
    private String mSpaceType;
    private String mIntroduce;
    private XLActionbarLayout mActionbarLayout;
    private int mEditType;
    private ManageConfig manageConfig;

    /**
     * Opens in description-only mode for a result.
     */
    public static void startEditIntroduce(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, SimpleIntroduceActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_EDIT_TYPE, EDIT_TYPE_INTRODUCE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens with both the name and the description editable for a result.
     */
    public static void startEditTitleAndIntroduce(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, SimpleIntroduceActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_EDIT_TYPE, EDIT_TYPE_TITLE_INTRODUCE);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_introduce);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // With no intent or extras every field stays null and mEditType stays 0, so the
        // name-and-description layout shows empty fields.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        manageConfig = (ManageConfig) extras.getSerializable(PARAM_MANAGE_CONFIG);
        // getInt returns 0 when the key is absent, which selects the name-and-description mode.
        mEditType = extras.getInt(PARAM_EDIT_TYPE);
        if (manageConfig != null) {
            mTitle = manageConfig.getName();
            mSpaceId = manageConfig.getId();
            mSpaceType = manageConfig.getType();
            mIntroduce = manageConfig.getDesc();
        }
    }


    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_space_edit_introduce);
        mEtIntroduce = bindView(R.id.et_introduce_space);
        mEtTitle = bindView(R.id.et_title_space);
        mEtIntroduce.setText(mIntroduce);
        mEtTitle.setText(mTitle);
        if (mEditType == EDIT_TYPE_TITLE_INTRODUCE) {
            // In this mode the action bar title is a fixed prefix plus the type name from
            // SpaceUtils.
            mActionbarLayout.setTitle("更新" + SpaceUtils.getSpaceTypeName(mSpaceType));
        } else {
            // Description-only mode hides the name field, drops the floating label and picks one
            // of two titles depending on whether the type is "SchoolSpace".
            mEtTitle.setVisibility(View.GONE);
            mEtIntroduce.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            mActionbarLayout.setTitle("SchoolSpace".equals(mSpaceType) ? "校训" : "简介");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_left_image == id) {
            finish();
        } else if (R.id.title_right_text == id) {
            String introduce = mEtIntroduce.getText().toString().trim();
            // In description-only mode the hidden name field still holds the name set in
            // initViews, so the existing name is sent back with the new description.
            String title = mEtTitle.getText().toString().trim();
            updateSummary(mSpaceId, introduce, title);
        }
    }

    public void updateSummary(String spaceId, String summary, String spaceName) {
        // The last two arguments are passed as empty strings.
        Api.ready.updateSummaryAndName(spaceId, summary, spaceName, "", "")
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // Success only sets RESULT_OK and closes, with no toast.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // On failure the screen stays open, showing the server message or a
                        // fallback text.
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.shortShow(SimpleIntroduceActivity.this, "更新失败");
                        } else {
                            ToastUtil.shortShow(SimpleIntroduceActivity.this, errorMessage);
                        }
                    }
                });
    }
}
