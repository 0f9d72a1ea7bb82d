/*
 * Lets the user create or edit a school district: a name, a list of at most 20 member schools and
 * exactly one centre school. The static add and edit helpers start the screen for a result, and a
 * non-empty district id switches it into edit mode, where bindDatas first loads the existing
 * district. Schools come back from SchoolDistrictSelectActivity in onActivityResult, and row
 * clicks delete a school or toggle the centre. The adapter holds both the list and the centre id,
 * and every handler keeps the centre pointing at a school that is still in the list. On save, the
 * district is sent to the server and returned to the caller as a DistrictDTO under
 * PARAM_RESULT_DATA.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.AddSchoolDistrictAdapter;
import net.fenrezo.app.schoolmanage.model.DistrictDTO;
import net.fenrezo.app.schoolmanage.model.SchoolDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetDistrictInfo;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class AddSchoolDistrictActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Intent extra that holds the district id; only edit sets it, and its presence is what makes
     * isEditStatus true.
     */
    public static final String PARAM_DISTRICT_ID = "PARAM_DISTRICT_ID";
    public static final String PARAM_AREA = "PARAM_AREA";
    /**
     * Result extra that carries the saved DistrictDTO back to the calling activity.
     */
    public static final String PARAM_RESULT_DATA = "PARAM_RESULT_DATA";
    /**
     * Upper bound on schools per district, checked before the picker is opened, so a district
     * already holding 20 schools cannot add more.
     */
    public static final int MAX_SCHOOL_COUNT = 20;
    /**
     * Request code used to start the school picker; onActivityResult ignores any result that does
     * not carry it.
     */
    private static final int REQUEST_ADD_SCHOOL = 1000;
    private RecyclerView mRecyclerView;
    private AddSchoolDistrictAdapter mAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    private String mDistrictId;
    private String mArea;
    private NoEmojiEditText mEtName;

    /**
     * Opens the screen in create mode: only the area is passed, so mDistrictId stays null and
     * bindDatas loads nothing.
     */
    public static void add(Activity activity, String area, int c) {
        Intent intent = new Intent(activity, AddSchoolDistrictActivity.class);
        intent.putExtra(PARAM_AREA, area);
        activity.startActivityForResult(intent, c);
    }

    /**
     * Validates and saves the district. It stops with a toast when the trimmed name is empty or no
     * centre school is set, and otherwise shows a loading dialog and posts the request.
     */
    private void checkAndSubmit() {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.xToast("请输入学区名称");
            return;
        }
        String schoolId = mAdapter.getCenterSchoolId();
        if (TextUtils.isEmpty(schoolId)) {
            ToastUtil.xToast("请至少添加并设置一所中心学校");
            return;
        }

        displayLoadingDlg();

        // Splits the adapter's list into the centre id and all other ids. With schools A, B and C
        // where B is the centre, otherIdList becomes [A, C].
        ArrayList<String> otherIdList = new ArrayList<>();
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            String currSchoolId = mAdapter.getData().get(i).id;
            if (CommonUtil.equals(schoolId, currSchoolId)) {
                continue;
            }
            otherIdList.add(currSchoolId);
        }
        otherIdList.remove(schoolId);

        // In create mode mDistrictId is null, so this request carries no district id.
        SchoolManageApi.ready.saveDistrict(mArea, schoolId, mDistrictId, otherIdList, name).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // 成功后直接返回保存的学区
                Intent intent = new Intent();
                // Builds the result from local state rather than from the response. In create mode
                // its id is therefore null, and schoolNum is the size of the adapter's list.
                DistrictDTO districtDTO = new DistrictDTO();
                districtDTO.id = mDistrictId;
                districtDTO.name = mEtName.getText().toString();
                districtDTO.schoolNum = mAdapter.getDataSize();
                districtDTO.centralSchool = new SchoolDTO(mAdapter.getCenterSchoolId(), mAdapter.getCenterSchoolName());
                intent.putExtra(PARAM_RESULT_DATA, districtDTO);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Opens the screen in edit mode by passing both the district id and the area.
     */
    public static void edit(Activity activity, String districtId, String area, int code) {
        Intent intent = new Intent(activity, AddSchoolDistrictActivity.class);
        intent.putExtra(PARAM_DISTRICT_ID, districtId);
        intent.putExtra(PARAM_AREA, area);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Edit mode is determined only by whether initParams found a district id in the intent.
     */
    private boolean isEditStatus() {
        return !TextUtils.isEmpty(mDistrictId);
    }

    /**
     * In edit mode, fetches the district and fills the name field and the school list. Create mode
     * returns right after the base call, with an empty list.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
        if (!isEditStatus()) {
            return;
        }
        mLoadingIndicatorView.loading();
        SchoolManageApi.ready.queryDistrictById(mDistrictId).requestV2(this, new ReqCallBackV2<RE_GetDistrictInfo>() {
            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                mLoadingIndicatorView.error(errMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GetDistrictInfo result) {
                // A response without a wrapper goes through the same failure path, so the loading
                // view shows its error state and offers a retry.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mLoadingIndicatorView.success();

                // The centre school is put first, so after loading it is always row 0, with the
                // member schools after it.
                List<SchoolDTO> schoolDTOList = new ArrayList<>();
                // 加入中心学校
                schoolDTOList.add(result.wrapper.centralSchool);
                // 加入其他学校
                if (!CommonUtil.isEmpty(result.wrapper.memberSchools)) {
                    schoolDTOList.addAll(result.wrapper.memberSchools);
                }

                // 显示
                mAdapter.setCenterSchool(result.wrapper.centralSchool.id, result.wrapper.centralSchool.name);
                mEtName.setText(result.wrapper.name);
                mAdapter.clearAndAddAll(schoolDTOList);
            }
        });
    }

    @Override
    protected void initParams() {
        mDistrictId = getIntent().getStringExtra(PARAM_DISTRICT_ID);
        mArea = getIntent().getStringExtra(PARAM_AREA);
    }

    /**
     * Binds views, wires the adapter and the loading indicator, and sets the title. The title
     * check reads mDistrictId, which initParams fills.
     */
    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) bindView(R.id.recycler_addDistrict);
        mEtName = ((NoEmojiEditText) bindView(R.id.et_addSchool_name));
        bindViewWithClick(R.id.tv_addSchool_add);
        RecyclerView rv = mRecyclerView;
        mAdapter = new AddSchoolDistrictAdapter();
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setHeight(DisplayUtil.dip2px(.5)).setLeftPadding(DisplayUtil.dip2px(17))
                .setColor(Color.parseColor("#E6EBED")).build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_addDistrict);
        // A retry from the error state calls bindDatas again, which repeats the district query in
        // edit mode.
        mLoadingIndicatorView.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        }, findViewById(R.id.ll_addDistrict_container));
        UIUtils.trySetRippleBg(bindView(R.id.tv_addSchool_add));
        UIUtils.hideKeyBoardOnTouch(getRootView());

        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        if (isEditStatus()) {
            tvTitle.setText("编辑学区");
        } else {
            tvTitle.setText("新增学区");
        }
    }

    /**
     * Takes the picker's selection, which replaces the whole list. If the current centre school is
     * not among the returned schools, the centre is cleared so that saving asks the user to pick a
     * new one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ADD_SCHOOL || resultCode != RESULT_OK) {
            return;
        }

        // The selection is read from the "PARAM_LIST" extra as a serialized list of SchoolDTO.
        List<SchoolDTO> selectSchoolDTOList = (List<SchoolDTO>) data.getSerializableExtra("PARAM_LIST");
        mAdapter.clearAndAddAll(selectSchoolDTOList);
        boolean centerKept = false;
        for (SchoolDTO schoolDTO : mAdapter.getData()) {
            if (CommonUtil.equals(schoolDTO.id, mAdapter.getCenterSchoolId())) {
                centerKept = true;
            }
        }
        if (!centerKept) {
            mAdapter.setCenterSchool("", "");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on view id: the title's right text saves, the left image closes, and the add
        // button opens the picker.
        int i = v.getId();
        if (i == R.id.title_right_text) {
            checkAndSubmit();
        } else if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.tv_addSchool_add) {
            // With 20 schools already in the list, a limit toast is shown and the picker is not
            // started.
            if (mAdapter.getDataSize() >= MAX_SCHOOL_COUNT) {
                ToastUtil.xToast(getString(R.string.district_school_num_limit_tips));
                return;
            }
            // Passes the current list and the area to the picker, together with the request code
            // that onActivityResult checks.
            SchoolDistrictSelectActivity.start(this, mAdapter.getData(), mArea, REQUEST_ADD_SCHOOL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_school_district);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int i = view.getId();
        SchoolDTO item = (SchoolDTO) adapter.getItem(position);
        if (i == R.id.iv_addSchool_delete) {
            // Deleting the centre school also clears the centre id; otherwise the id would point
            // at a row that no longer exists.
            if (CommonUtil.equals(item.id, mAdapter.getCenterSchoolId())) {
                mAdapter.setCenterSchool("", "");
            }
            mAdapter.remove(position);
        } else if (i == R.id.cb_addSchool_check) {
            // The checkbox toggles the centre: ticking the current centre clears it, and ticking
            // any other school makes that school the centre. Only one school can be centre at a
            // time.
            if (CommonUtil.equals(item.id, mAdapter.getCenterSchoolId())) {
                mAdapter.setCenterSchool("", "");
            } else {
                mAdapter.setCenterSchool(item.id, item.name);
            }
            // Refreshes every row, because changing the centre affects both the old centre row and
            // the new one.
            mAdapter.notifyDataSetChanged();
        }
    }
}
