/*
 * Lets the user narrow a resource list by subject, grade and resource type, plus area, school,
 * source or time depending on area type and resource scope, and returns the edited
 * ManageResourceFilterEntity as the activity result. initParams reads the entity, both ints and
 * the request code from the intent, and initViews shows or hides the area and time rows from them.
 * bindDatas reuses the filter lists cached in the entity or requests them and caches them, and
 * processData then builds one popup helper per visible filter. Each popup listener writes its
 * choice straight into the shared entity, while the type grid's checked item is copied only on
 * confirm.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.ScrollViewGridView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.ButtonGridViewAdapter;
import net.fenrezo.app.schoolmanage.model.GradeDTO;
import net.fenrezo.app.schoolmanage.model.IdNameModel;
import net.fenrezo.app.schoolmanage.model.ManageResourceFilterEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceFilterList;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 教务管理--资源展示--筛选
 */

public class ManageResourceFilterActivity extends XLBaseActivity {

    /**
     * Extra key used both by start for the launch intent and by onClick for the result intent, so
     * the caller reads back the same entity type it passed in.
     */
    public static final String PARAM_FILTER_DATA = "PARAM_FILTER_DATA";
    private static final String PARAM_AREA_TYPE = "PARAM_AREA_TYPE";
    private static final String PARAM_RESOURCE_SCOPE = "PARAM_RESOURCE_SCOPE";
    public static final String PARAM_REQUEST_CODE = "PARAM_REQUEST_CODE";

    /**
     * Request codes double as a mode flag: a time row can only become visible for
     * REQUEST_STATISTICS_FILTER. It is also the fallback when the launch intent carries no code.
     */
    public static final int REQUEST_STATISTICS_FILTER = 1000;
    public static final int REQUEST_RESOURCE_LIST_FILTER = 1001;

    /**
     * Shared, mutable filter state: popup listeners and onClick write into it, and filterData
     * caches the server lists so a relaunch with the same entity skips the request and reset can
     * rebuild the school popup.
     */
    private ManageResourceFilterEntity mFilterEntity;

    private TextView mTvSubject;
    private TextView mTvGrade;
    private TextView mTvAreaFirst, mTvAreaSecond;
    private TextView mTvTime;

    /**
     * Backs the resource type grid; it starts empty and receives its list in processData.
     */
    private ButtonGridViewAdapter mTypeAdapter;

    //区域或来源筛选
    private PopWindowTextHelper mAreaPop;
    //学校筛选
    private PopWindowTextHelper mSchoolPop;
    //科目筛选
    private PopWindowTextHelper mSubjectPop;
    //年级筛选
    private PopWindowTextHelper mGradePop;
    //时间筛选
    private PopWindowTextHelper mTimePop;

    /**
     * Area type and resource scope choose which rows initViews shows and which popups processData
     * builds; the branches on 3, 4 and 5 in both methods must stay in step.
     */
    private int mAreaType;
    private int mResourceScope;
    private int mRequestCode;

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mFilterEntity = (ManageResourceFilterEntity) intent.getSerializableExtra(PARAM_FILTER_DATA);
            // Missing extras fall back to area type 5, scope 3 and the statistics request code.
            mAreaType = intent.getIntExtra(PARAM_AREA_TYPE, 5);
            mResourceScope = intent.getIntExtra(PARAM_RESOURCE_SCOPE, 3);
            mRequestCode = intent.getIntExtra(PARAM_REQUEST_CODE, REQUEST_STATISTICS_FILTER);
        }
    }

    /**
     * Row visibility by case: type 3 with scope 4 hides the area row and shows time for
     * statistics; type 3 with scope 1 or 2 shows one area spinner; any other scope under type 3
     * also shows the second (school) spinner. Type 4 scope 1 shows a source spinner plus time for
     * statistics, type 4 scope 3 shows only the school spinner, and type 5 shows time only for
     * scope 2 in statistics mode.
     */
    @Override
    protected void initViews() {
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_manage_reset_select), R.drawable.transparent_gray_selector);
        ScrollViewGridView gvResourceType = bindView(R.id.gv_manage_screen_type);
        mTvSubject = bindView(R.id.tv_manage_screen_subject);
        mTvGrade = bindView(R.id.tv_manage_screen_grade);
        mTvTime = bindView(R.id.tv_resourceFilter_filterTime);
        mTvAreaFirst = bindView(R.id.tv_resourceFilter_filterFirst);
        mTvAreaSecond = bindView(R.id.tv_resourceFilter_filterSecond);
        // The adapter gets an empty list here; setNewData in processData supplies the real entries
        // once the filter lists are available.
        gvResourceType.setAdapter(mTypeAdapter = new ButtonGridViewAdapter(new ArrayList<IdNameModel>(), this));
        TextView tvAreaLabel = bindView(R.id.tv_resourceFilter_areaLabel);
        final LinearLayout llManageScreenArea = bindView(R.id.ll_manage_screen_area);
        final LinearLayout llFilterTime = bindView(R.id.ll_manage_screen_time);

        switch (mAreaType) {
            case 3:
                llManageScreenArea.setVisibility(View.VISIBLE);
                if (mResourceScope == 4) {
                    llManageScreenArea.setVisibility(View.GONE);

                    if (mRequestCode == REQUEST_STATISTICS_FILTER) {
                        llFilterTime.setVisibility(View.VISIBLE);
                    }

                } else if (mResourceScope == 1
                        || mResourceScope == 2) {
                    tvAreaLabel.setText("选择区域");
                } else {
                    tvAreaLabel.setText("选择区域/学校");
                    mTvAreaSecond.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (mResourceScope == 1) {
                    llManageScreenArea.setVisibility(View.VISIBLE);
                    if (mRequestCode == REQUEST_STATISTICS_FILTER) {
                        llFilterTime.setVisibility(View.VISIBLE);
                    }
                    tvAreaLabel.setText("选择来源");
                } else if (mResourceScope == 3) {
                    llManageScreenArea.setVisibility(View.VISIBLE);
                    mTvAreaSecond.setVisibility(View.VISIBLE);
                    // Type 4 scope 3 hides the first spinner, so processData puts only the school
                    // popup on mTvAreaSecond.
                    mTvAreaFirst.setVisibility(View.GONE);
                    tvAreaLabel.setText("选择学校");
                }

                break;
            case 5:
                if (mResourceScope == 2
                        && mRequestCode == REQUEST_STATISTICS_FILTER) {
                    llFilterTime.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Cached filterData is used as is; otherwise the request key is the school id for area type 5
     * and the user's area code for every other type.
     */
    @Override
    public void bindDatas() {
        RE_ResourceFilterList.WrapperBean filterData = mFilterEntity.filterData;
        if (filterData != null) {
            processData(filterData);
        } else {
            String areaCode;
            if (mAreaType == 5) {
                areaCode = LoginManager.getInstance().getSchoolId();
            } else {
                areaCode = LoginManager.getInstance().getUser().getAreaCode();
            }
            // The third argument, from ManageResourceHelper.isFilterSubjectByRole, depends only on
            // area type and scope.
            SchoolManageApi.ready.resourceFilterList(areaCode, mAreaType, ManageResourceHelper.isFilterSubjectByRole(mAreaType, mResourceScope))
                    .requestV2(this, new ReqCallBackV2<RE_ResourceFilterList>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }

                        @Override
                        public void onReqSuccess(RE_ResourceFilterList result) {
                            RE_ResourceFilterList.WrapperBean wrapperBean = result.wrapper;
                            // A response with no wrapper goes through the same failure handler,
                            // with null code and message, so nothing is processed or cached.
                            if (wrapperBean == null) {
                                onReqFailed(null, null);
                                return;
                            }
                            // Cached before processing so that resetCheck and any later launch
                            // with this entity can use the lists without another request.
                            mFilterEntity.filterData = wrapperBean;
                            processData(wrapperBean);
                        }
                    });
        }
    }

    /**
     * Subject and grade popups are always built, then the type grid, then the popups specific to
     * the area type. Under type 3, when isAreaTypePrefectureSelf reports true only the time popup
     * is built; otherwise the area popup is built, plus the school popup for scope 3. Type 4
     * builds source and time for scope 1 or school for scope 3, and type 5 builds time for scope
     * 2.
     */
    private void processData(RE_ResourceFilterList.WrapperBean wrapperBean) {
        //加载科目
        processSubjectList(wrapperBean.subjectList, mFilterEntity.subjectId);
        //加载年级
        processGradeList(wrapperBean.gradeList, mFilterEntity.gradeId);
        //加载类型
        ArrayList<IdNameModel> typeList = ManageResourceHelper.getTypeFilter(wrapperBean.resourceTypeList);
        // processTypeList mutates the list in place, prepending the entry with empty id and
        // setting check flags, before the adapter receives it.
        processTypeList(typeList);
        mTypeAdapter.setNewData(typeList);
        //加载区域/学校
        switch (mAreaType) {
            case 3:
                if (ManageResourceHelper.isAreaTypePrefectureSelf(mAreaType, mResourceScope)) {
                    processTimeList(mFilterEntity.time);
                } else {
                    processAreaList(wrapperBean.areaList, wrapperBean.schoolList, mFilterEntity.areaId);
                    if (mResourceScope == 3) {
                        processSchoolList(wrapperBean.schoolList, mFilterEntity.areaId, mFilterEntity.schoolId);
                    }
                }
                break;
            case 4:
                if (mResourceScope == 1) {
                    //筛选来源
                    processSourceList(wrapperBean.sourceList, mFilterEntity.sourceId);
                    processTimeList(mFilterEntity.time);
                } else if (mResourceScope == 3) {
                    //筛选学校
                    processSchoolList(wrapperBean.schoolList, null, mFilterEntity.schoolId);
                }
                break;
            case 5:
                if (mResourceScope == 2) {
                    processTimeList(mFilterEntity.time);
                }
                break;
        }
    }

    /**
     * @param selectedAreaId areaId非空代表是处理区域/学校筛选，否则只是处理学校筛选
     **/
    private void processSchoolList(List<RE_ResourceFilterList.SchoolListBean> list, final String selectedAreaId, String selectedSchoolId) {
        ArrayList<KeyValuePair> schoolFilter = ManageResourceHelper.getSchoolFilter(list, selectedAreaId);
        mSchoolPop = new PopWindowTextHelper.Builder(mTvAreaSecond, schoolFilter, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuKey, String menuValue) {
                mFilterEntity.schoolId = menuKey;
            }
        }).autoSelectText(true).goneWhenEmpty(false).build();
        mSchoolPop.setDefaultSelectIndexByKey(selectedSchoolId);
        mSchoolPop.go();
    }

    /**
     * The school list is captured by the listener so an area change can rebuild the school popup
     * from the same data.
     */
    private void processAreaList(List<RE_ResourceFilterList.AreaListBean> areaList, final List<RE_ResourceFilterList.SchoolListBean> list, String selectAreaId) {
        ArrayList<KeyValuePair> areaFilter = ManageResourceHelper.getAreaFilter(areaList);
        mAreaPop = new PopWindowTextHelper.Builder(mTvAreaFirst, areaFilter, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuKey, String menuValue) {
                mFilterEntity.areaId = menuKey;
                // Only when a school popup was built (type 3, scope 3) does an area change clear
                // schoolId and rebuild the school list for the new area; otherwise the click
                // stores areaId only.
                if (mSchoolPop != null) {
                    mFilterEntity.schoolId = "";
                    processSchoolList(list, mFilterEntity.areaId, "");
                }
            }
        }).autoSelectText(true).goneWhenEmpty(false).build();
        mAreaPop.setDefaultSelectIndexByKey(selectAreaId);
        mAreaPop.go();
    }

    private void processSourceList(List<RE_ResourceFilterList.SourceListBean> list, String selectedSourceId) {
        ArrayList<KeyValuePair> sourceFilter = ManageResourceHelper.getSourceFilter(list);
        // Source choices reuse mAreaPop and mTvAreaFirst, so resetCheck resets them through the
        // area branch.
        mAreaPop = new PopWindowTextHelper.Builder(mTvAreaFirst, sourceFilter, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuKey, String menuValue) {
                mFilterEntity.sourceId = menuKey;
            }
        }).autoSelectText(true).goneWhenEmpty(false).build();
        mAreaPop.setDefaultSelectIndexByKey(selectedSourceId);
        mAreaPop.go();
    }

    private void processSubjectList(List<M_Subject> subjectList, String selectedSubjectId) {
        ArrayList<KeyValuePair> subjectFilter = ManageResourceHelper.getSubjectFilter(subjectList, mAreaType, mResourceScope);
        mSubjectPop = new PopWindowTextHelper.Builder(mTvSubject, subjectFilter, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuKey, String menuValue) {
                mFilterEntity.subjectId = menuKey;
            }
        }).autoSelectText(true).goneWhenEmpty(true).build();
        // An empty stored subject id selects index 0, the first entry of the helper's list,
        // instead of looking up a key.
        if (TextUtils.isEmpty(selectedSubjectId)) {
            mSubjectPop.setDefaultSelectIndex(0);
        } else {
            mSubjectPop.setDefaultSelectIndexByKey(selectedSubjectId);
        }
        mSubjectPop.go();
    }

    private void processGradeList(List<GradeDTO> gradeList, String selectGradeId) {
        ArrayList<KeyValuePair> gradeFilter = ManageResourceHelper.getGradeFilter(gradeList, mAreaType, mResourceScope);
        // autoSelectText is false for grade, so the listener sets the text and the selected index
        // itself; mGradePop is already assigned by the time any click arrives.
        mGradePop = new PopWindowTextHelper.Builder(mTvGrade, gradeFilter, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuKey, String menuValue) {
                mTvGrade.setText(menuValue);
                mGradePop.setDefaultSelectIndexByKey(menuKey);
                mFilterEntity.gradeId = menuKey;
            }
        }).autoSelectText(false).goneWhenEmpty(true).build();
        if (TextUtils.isEmpty(selectGradeId)) {
            mGradePop.setDefaultSelectIndex(0);
        } else {
            mGradePop.setDefaultSelectIndexByKey(selectGradeId);
        }
        mGradePop.go();
    }

    private void processTimeList(String selectTime) {
        ArrayList<KeyValuePair> timeFilter = ManageResourceHelper.getTimeFilter();
        mTimePop = new PopWindowTextHelper.Builder(mTvTime, timeFilter, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuKey, String menuValue) {
                mFilterEntity.time = menuKey;
            }
        }).autoSelectText(true).build();
        mTimePop.setDefaultSelectIndexByKey(selectTime);
        mTimePop.go();
    }

    /**
     * Prepends an entry with empty id, then checks each item whose id equals resourceType.
     * Example: resourceType "" checks only the new head entry; a resourceType matching no id
     * leaves every item unchecked.
     */
    private void processTypeList(List<IdNameModel> list) {
        list.add(0, new IdNameModel("", "全部"));
        for (IdNameModel item : list) {
            if (item.getId().equals(mFilterEntity.resourceType)) {
                item.setCheck(true);
            } else {
                item.setCheck(false);
            }
        }
    }

    /**
     * Confirm copies the first checked type, if any, into the entity; every other field was
     * already written by popup listeners. Back finishes without setResult, so the caller receives
     * RESULT_CANCELED and the entity object it passed is not sent back.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_right_text) {
            Intent intent = new Intent();
            IdNameModel selectedItem = getSelectedItem(mTypeAdapter.getObjects());
            if (selectedItem != null) {
                mFilterEntity.resourceType = selectedItem.getId();
            }
            intent.putExtra(PARAM_FILTER_DATA, mFilterEntity);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (i == R.id.tv_manage_reset_select) {
            resetCheck();

        } else if (i == R.id.title_left_image) {
            finish();

        }
    }

    /**
     * Returns the first checked item or null for an empty list or one with nothing checked.
     */
    private IdNameModel getSelectedItem(List<IdNameModel> list) {
        for (IdNameModel item : list) {
            if (item.isCheck()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The entity is reset first, then each popup that was built goes back to index 0, then the
     * type grid returns to the empty-id entry.
     */
    private void resetCheck() {
        // The entity's reset receives area type and scope, so the fields it clears are decided
        // inside that call.
        mFilterEntity.reset(mAreaType, mResourceScope);
        if (mSubjectPop != null) {
            mSubjectPop.setDefaultSelectIndex(0);
            mSubjectPop.go();
        }
        if (mGradePop != null) {
            mGradePop.setDefaultSelectIndex(0);
            mGradePop.go();
        }
        if (mAreaPop != null) {
            mAreaPop.setDefaultSelectIndex(0);
            mAreaPop.go();
        }
        if (mSchoolPop != null) {
            // The school popup is rebuilt from the stored filterData rather than
            // re-indexed, so its list is no longer narrowed by the old area.
            processSchoolList(mFilterEntity.filterData.schoolList, "", "");
        }
        if (mTimePop != null) {
            mTimePop.setDefaultSelectIndex(0);
            mTimePop.go();
        }
        setAllCheck(mTypeAdapter.getObjects(), mTypeAdapter);
    }

    /**
     * Checks only the empty-id entry that processTypeList prepends and refreshes the grid because
     * the items were changed in place; an empty list is left alone with no refresh.
     */
    private void setAllCheck(ArrayList<IdNameModel> types, BaseAdapter adapter) {
        if (!CommonUtil.isEmpty(types)) {
            for (IdNameModel item : types) {
                if ("".equals(item.getId())) {
                    item.setCheck(true);
                } else {
                    item.setCheck(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Launches from a Fragment so the result goes to that fragment; the request code is also put
     * in the intent so this activity can tell statistics mode from list mode.
     */
    public static void start(Fragment context, ManageResourceFilterEntity filterData, int areaType, int resourceScope, int requestCode) {
        Intent intent = new Intent(context.getContext(), ManageResourceFilterActivity.class);
        intent.putExtra(PARAM_FILTER_DATA, filterData);
        intent.putExtra(PARAM_AREA_TYPE, areaType);
        intent.putExtra(PARAM_RESOURCE_SCOPE, resourceScope);
        intent.putExtra(PARAM_REQUEST_CODE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_resource_filter);
        StatusBarUtil.setTransparent(this);
    }
}
