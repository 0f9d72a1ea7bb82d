/*
 * Edits which roles may perform each action in a space or a school circle and saves the result to
 * the server. start() passes a ManageConfig and a permission type; initParams picks the space or
 * schoolCircle action list from the config's permission DTO. initViews adds one
 * PermissionEditItemView per action, skipping browse for self-created spaces. Saving walks every
 * action in the list, joins the role types whose config is checked into a comma list, and posts a
 * map of action type to list with the space id and permission type; success returns RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActConfig;
import net.fenrezo.space.model.M_Space;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.PermissionEditItemView;

/**
 * 权限设置
 */
public class PermissionEditActivity extends XLBaseActivity {
    private LinearLayout mLinearLayout;
    /**
     * Either SPACE or SCHOOL_CIRCLE; any value other than SPACE selects the school circle list.
     */
    private String mPermType;
    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";
    private static final String PARAM_PERM_TYPE = "PARAM_PERM_TYPE";
    private ArrayList<M_Space> mSpaceArray;

    public static final String SPACE = "space";
    public static final String SCHOOL_CIRCLE = "schoolCircle";
    private String mSpaceId;
    private String mSpaceType;

    public static void start(Activity activity, ManageConfig manageConfig, String permType, int requestCode) {
        Intent intent = new Intent(activity, PermissionEditActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_PERM_TYPE, permType);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_edit);
        StatusBarUtil.setTransparent(this);
    }

    //根据选中或者非选中状态组装数据发送给后台。
    public String dealPermConfig(ArrayList<M_ActConfig> actConfigs) {
        StringBuilder builder = new StringBuilder();
        int position = 0;
        for (M_ActConfig activeConfig : actConfigs) {
            if (activeConfig.getIsChecked().equals("1")) {
                if (position > 0) {
                    builder.append(",");
                }
                builder.append(activeConfig.getRoleType());
                position = position + 1;
            }
        }
        return builder.toString();
    }

    @Override
    protected void initParams() {
        // Starts as an empty list so initViews and savePermConfig still work when the intent or
        // its extras are missing.
        mSpaceArray = new ArrayList<>();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        ManageConfig manageConfig = (ManageConfig) extras.getSerializable(PARAM_MANAGE_CONFIG);
        mPermType = extras.getString(PARAM_PERM_TYPE);
        if (manageConfig != null) {
            if (manageConfig.getPermConfigDTO() != null) {
                if (mPermType.equals(SPACE)) {
                    mSpaceArray = manageConfig.getPermConfigDTO().getSpace();
                } else {
                    mSpaceArray = manageConfig.getPermConfigDTO().getSchoolCircle();
                }
            } else {
                // A config without a permission DTO gives an empty list, so no rows are shown and
                // an empty map is saved.
                mSpaceArray = new ArrayList<>();
            }
            mSpaceId = manageConfig.getId();
            mSpaceType = manageConfig.getType();
        }
    }

    @Override
    protected void initViews() {
        mLinearLayout = (LinearLayout) bindView(R.id.ll_permission_edit);
        for (M_Space m_space : mSpaceArray) {
            // Only the combination of the browse action and a self-created space is skipped; every
            // other action gets a row.
            if (!("browse".equals(m_space.getActType()) && SpaceUtils.isCreateSelfSpace(mSpaceType))) {
                //自建空间不展示browse权限
                PermissionEditItemView permissionEditItemView = new PermissionEditItemView(this);
                permissionEditItemView.initData(m_space.getActType(), m_space.getActTypeName(), m_space.getActConfig(), mSpaceType);
                mLinearLayout.addView(permissionEditItemView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            savePermConfig();
        }
    }

    public void savePermConfig() {
        HashMap<String, String> paramConfigs = new HashMap<>();
        // Iterates the full list, so browse is still sent for self-created spaces even though its
        // row is hidden.
        for (M_Space m_spaceModel : mSpaceArray) {
            String spaceType = m_spaceModel.getActType();
            ArrayList<M_ActConfig> actConfig = m_spaceModel.getActConfig();
            String permType = dealPermConfig(actConfig);
            // Keyed by action type, so a repeated action type overwrites the earlier entry.
            paramConfigs.put(spaceType, permType);
        }
        Api.ready.savePermConfig(mSpaceId, mPermType, paramConfigs).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The screen stays open on failure with a short toast, so the user can save again.
                ToastUtil.shortShow(PermissionEditActivity.this, "编辑权限失败");
            }
        });
    }
}
