/*
 * Presents a two-pane picker of an area's schools, grouped by district, and returns the chosen
 * schools to the caller. The caller passes the schools already chosen and an area code. When the
 * request for the area's schools succeeds, processData groups them into mOptionMaps keyed by
 * district, marking schools found in the original list as selected and locked. Tapping a district
 * swaps the school pane to that district's entries, and tapping an unlocked school toggles it. OK
 * collects every selected school across all districts, rejects more than 20, and returns them
 * under PARAM_LIST with RESULT_OK.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.DistrictSelectAdapter;
import net.fenrezo.app.schoolmanage.adapter.SchoolSelectAdapter;
import net.fenrezo.app.schoolmanage.model.SchoolDTO;
import net.fenrezo.app.schoolmanage.model.SchoolOptionDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_QuerySchoolsByArea;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class SchoolDistrictSelectActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    /**
     * The same key carries the incoming preselected list and the returned selection.
     */
    public static final String PARAM_LIST = "PARAM_LIST";
    private static final String PARAM_AREA_CODE = "PARAM_AREA";
    private RecyclerView mDistrictList;
    private RecyclerView mSchoolList;
    private TextView mTvCancel;
    private TextView mTvOk;

    /**
     * Maps each district option to its school options. Both adapters show objects from this map,
     * so selection flags set through the adapters are read back from here on OK. Grouping relies
     * on SchoolOptionDTO equality and hashing, because a new district object is built for every
     * school.
     */
    private HashMap<SchoolOptionDTO, List<SchoolOptionDTO>> mOptionMaps = new HashMap<>();
    //初始数据
    private List<SchoolDTO> mOriginalList = new ArrayList<>();
    private String mAreaCode;

    private LoadingIndicatorView mLoadingIndicatorView;

    private DistrictSelectAdapter mDistrictSelectAdapter;
    private SchoolSelectAdapter mSchoolSelectAdapter;
    private List<SchoolOptionDTO> mOptionDistrictList = new ArrayList<>();

    /**
     * The list must be Serializable at runtime for the cast and the extra. The result returns to
     * the calling activity's onActivityResult under requestCode.
     */
    public static void start(Activity context, List<SchoolDTO> list, String areaCode, int requestCode) {
        Intent intent = new Intent(context, SchoolDistrictSelectActivity.class);
        intent.putExtra(PARAM_LIST, (Serializable) list);
        intent.putExtra(PARAM_AREA_CODE, areaCode);
        context.startActivityForResult(intent, requestCode);
        alphaTrans(context);
    }

    @Override
    public void finish() {
        // super.finish runs first, then the fade-out transition that pairs with alphaTrans in
        // start.
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        // This is null when the caller passed no list; compareOriginalData checks for empty before
        // using it.
        mOriginalList = (List<SchoolDTO>) getIntent().getSerializableExtra(PARAM_LIST);
        mAreaCode = getIntent().getStringExtra(PARAM_AREA_CODE);
    }

    @Override
    protected void initViews() {
        mTvCancel = (TextView) findViewById(R.id.tv_schoolSelect_cancel);
        mTvOk = (TextView) findViewById(R.id.tv_schoolSelect_ok);
        mDistrictList = (RecyclerView) findViewById(R.id.rv_schoolSelect_districtList);
        mSchoolList = (RecyclerView) findViewById(R.id.rv_schoolSelect_schoolList);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_schoolSelect_view);
        bindViewWithClick(R.id.fl_schoolSelect_outerWindow);
        bindViewWithClick(R.id.tv_schoolSelect_cancel);
        bindViewWithClick(R.id.tv_schoolSelect_ok);
        UIUtils.trySetRippleBg(mTvCancel, mTvOk);

        initAdapter();

        // Registers this activity as the indicator's listener, so a retry from the error state
        // calls onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.ll_schoolSelect_root));

    }

    private void initAdapter() {
        mDistrictSelectAdapter = new DistrictSelectAdapter();
        mSchoolSelectAdapter = new SchoolSelectAdapter();
        mDistrictList.setLayoutManager(new LinearLayoutManager(this));
        mSchoolList.setLayoutManager(new LinearLayoutManager(this));
        mDistrictList.setAdapter(mDistrictSelectAdapter);
        mSchoolList.setAdapter(mSchoolSelectAdapter);

        mDistrictSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SchoolOptionDTO selectOption = (SchoolOptionDTO) adapter.getItem(position);
                // Tapping the district that is already selected does nothing. Otherwise the
                // selection is made exclusive by clearing every district flag before setting the
                // tapped one, and the school pane is then replaced with that district's list.
                if (selectOption.isSelected) {
                    return;
                }
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ((SchoolOptionDTO) adapter.getItem(i)).isSelected = false;
                }
                ((SchoolOptionDTO) adapter.getItem(position)).isSelected = true;
                mDistrictSelectAdapter.notifyDataSetChanged();
                mSchoolSelectAdapter.replaceData(mOptionMaps.get(selectOption));
            }
        });

        mSchoolSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SchoolOptionDTO selectOption = (SchoolOptionDTO) adapter.getItem(position);
                // Schools preselected by the caller are disabled and cannot be toggled off; every
                // other school flips its selected flag.
                if (selectOption.isDisable) {
                    return;
                }
                selectOption.isSelected = !selectOption.isSelected;
                mSchoolSelectAdapter.notifyDataSetChanged();
            }
        });

        mSchoolList.addItemDecoration(new DividerDecoration.Builder(this)
                .setHeight(DisplayUtil.dip2px(0.5))
                .setLeftPadding(DisplayUtil.dip2px(17f))
                .setColor(Color.parseColor("#E0E0E0"))
                .build());
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchSchoolOptions();
    }

    private void fetchSchoolOptions() {
        // Can run again through onErrorReLoadData. Each success rebuilds the map and the district
        // list from scratch.
        mLoadingIndicatorView.loading();
        SchoolManageApi.ready.querySchoolsByArea(mAreaCode).requestV2(this, new ReqCallBackV2<RE_QuerySchoolsByArea>() {
            @Override
            public void onReqFailed(String errorMsg, String rawData) {
                mLoadingIndicatorView.error(errorMsg, rawData);
            }

            @Override
            public void onReqSuccess(RE_QuerySchoolsByArea result) {
                mLoadingIndicatorView.success();
                processData(result.wrapper);

                // District order comes from HashMap iteration, so the district shown first and
                // preselected need not match the response order.
                Set<SchoolOptionDTO> keySet = mOptionMaps.keySet();
                mOptionDistrictList.clear();
                for (SchoolOptionDTO item : keySet
                        ) {
                    mOptionDistrictList.add(item);
                }
                // With several districts, the left pane is shown, the first district is marked
                // selected and its schools fill the right pane. With one district, the left pane
                // is hidden and its schools are shown directly. With none, the empty state is
                // shown.
                if (mOptionDistrictList.size() > 1) {
                    mDistrictList.setVisibility(View.VISIBLE);
                    mOptionDistrictList.get(0).isSelected = true;
                    mDistrictSelectAdapter.clearAndAddAll(mOptionDistrictList);
                    mSchoolSelectAdapter.clearAndAddAll(mOptionMaps.get(mOptionDistrictList.get(0)));
                } else if (mOptionDistrictList.size() == 1) {
                    mDistrictList.setVisibility(View.GONE);
                    mSchoolSelectAdapter.clearAndAddAll(mOptionMaps.get(mOptionDistrictList.get(0)));
                } else {
                    mLoadingIndicatorView.empty();
                }

            }
        });
    }


    /**
     * Clears the previous grouping. For each school it builds a district option (area, areaName)
     * and a school option (id, name), looks up or creates that district's list, and appends the
     * school. For example, schools A and B in area X and C in area Y give {X: [A, B], Y: [C]} when
     * equal district options match as keys.
     */
    private void processData(List<SchoolDTO> wrapper) {
        mOptionMaps.clear();
        for (SchoolDTO item : wrapper
                ) {
            SchoolOptionDTO districtOptionDTO = new SchoolOptionDTO();
            SchoolOptionDTO schoolOptionDTO = new SchoolOptionDTO();
            districtOptionDTO.key = item.area;
            districtOptionDTO.value = item.areaName;
            schoolOptionDTO.key = item.id;
            schoolOptionDTO.value = item.name;
            List<SchoolOptionDTO> schoolDTOS = mOptionMaps.get(districtOptionDTO);
            if (schoolDTOS == null) {
                schoolDTOS = new ArrayList<>();
                mOptionMaps.put(districtOptionDTO, schoolDTOS);
            }
            schoolDTOS.add(schoolOptionDTO);
            compareOriginalData(schoolOptionDTO);
        }
    }

    /**
     * Marks a school selected and disabled when its id matches any school in the original list.
     * This scans the whole original list once per school, so the full pass costs the original
     * list's size times the response size.
     */
    private void compareOriginalData(SchoolOptionDTO schoolOptionDTO) {
        if (CommonUtil.isEmpty(mOriginalList)) {
            return;
        }
        for (SchoolDTO item : mOriginalList
                ) {
            if (CommonUtil.equals(item.id, schoolOptionDTO.key)) {
                schoolOptionDTO.isSelected = true;
                schoolOptionDTO.isDisable = true;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_district_select);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_schoolSelect_outerWindow) {
            finish();
        } else if (id == R.id.tv_schoolSelect_cancel) {
            finish();
        } else if (id == R.id.tv_schoolSelect_ok) {
            // With no loaded data, OK just closes without setting a result.
            if (mOptionMaps.isEmpty()) {
                finish();
                return;
            }
            // Gathers selected schools from every district, not just the visible one, including
            // the locked preselected ones.
            ArrayList<SchoolDTO> list = new ArrayList<>();
            Set<SchoolOptionDTO> keySet = mOptionMaps.keySet();
            for (SchoolOptionDTO item : keySet
                    ) {
                List<SchoolOptionDTO> schoolDTOS = mOptionMaps.get(item);
                for (SchoolOptionDTO subItem : schoolDTOS
                        ) {
                    if (subItem.isSelected) {
                        list.add(new SchoolDTO(subItem.key, subItem.value));
                    }
                }
            }
            // More than 20 selected schools block the result and keep the screen open with a tip;
            // exactly 20 is accepted.
            if (list.size() > 20) {
                ToastUtil.xToast(getString(R.string.district_school_num_limit_tips));
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(PARAM_LIST, list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void onErrorReLoadData() {
        fetchSchoolOptions();
    }
}
