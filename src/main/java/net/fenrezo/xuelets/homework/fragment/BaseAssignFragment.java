/*
 * Base fragment for screens that assign work to classes. It keeps two separate class lists, one
 * for the teaching-class tab and one for the study-group tab, plus the interactive-class
 * selection, and a tab layout decides which of the three is shown. The assignment parameters and
 * both class lists are written to AssignWorkHelper temp storage under keys prefixed with the
 * subclass name, and are read back in initParams. Loaded classes arrive through doAction, and
 * picker screens return their choices through onActivityResult. Publish and reminder times come
 * from two time pickers, and the reminder must stay later than the publish time.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.ui.widget.custom.RoundSelectLayout;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.SelectStudentByGroupActivity;
import net.fenrezo.xuelets.homework.adapter.AssignByGroupClassAdapter;
import net.fenrezo.xuelets.homework.adapter.XLMultiClassNewAdapter;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.interfaces.IAssignFragment;
import net.fenrezo.xuelets.homework.model.ClassModel;
import net.fenrezo.xuelets.homework.model.GroupChildMemberBean;
import net.fenrezo.xuelets.homework.model.InteractiveClassesDTO;
import net.fenrezo.xuelets.homework.model.InteractiveGroupDTO;
import net.fenrezo.xuelets.homework.model.LearnGroupChildBean;
import net.fenrezo.xuelets.homework.model.StudentInfoModel;
import net.fenrezo.xuelets.homework.view.InteractiveWorkLayout;
import net.fenrezo.xuelets.jiaofuwork.fragment.JiaoFuWorkFragment;

/**
 * Subclasses supply the concrete screen and refreshTitleRight, which every selection change here
 * calls so the title action can reflect the current selection.
 */
public abstract class BaseAssignFragment extends XLBaseFragment implements IAssignFragment, RoundSelectLayout.IStateChangeListener {
    /**
     * 音频录制
     */
    protected final static int RECORD_AUDIO = 1;
    /**
     * Global temp-variable key under which the tapped class is handed, as JSON, to the student
     * picker.
     */
    public static final String CONTACT_USER = "CONTACT_USER";
    /**
     * 选择资源的
     */
    protected static final int OPEN_SELECT_RESOURCE = 2;
    /**
     * Request codes checked in onActivityResult: SELECT_STUDENT and SELECT_GROUP merge picker
     * results, and SELECT_UNIT and SELECT_CHAPTER reload the stored parameters.
     */
    public static final int SELECT_STUDENT = 3;//拉取班级成员
    public static final int SELECT_UNIT = 4;
    public static final int SELECT_CHAPTER = 5;
    public static final int GROUP_ALL_SELECTED = 6;
    public static final int SELECT_GROUP = 7;//选择小组

    protected static final int MAX_SELECT_ANNEX_COUNT = 9;
    public static final String KEY_WORK_PARAM = "KEY_WORK_PARAM";
    /**
     * Tab labels by position: 0 teaching classes, 1 study groups, 2 interactive classroom; the
     * three-tab set is bound only when interactive groups exist.
     */
    protected static final String[] TABS_ASSIGN_HOMEWORK = new String[]{"任教班级", "学习小组"};
    protected static final String[] TABS_ASSIGN_INTERACTIVE = new String[]{"任教班级", "学习小组", "互动课堂"};
    /**
     * Minute-precision format used for both the publish-time label and the reminder-time label.
     */
    public static final String ASSIGN_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Private-storage key; the value "1" marks the group tab as already visited, which hides its
     * badge dot.
     */
    private static final String BY_GROUP_TAB_POINT_KEY = "ASSIGN_HOMEWORK_BY_GROUP_TAB";

    /**
     * Both lists are filled from the same loaded data in doAction, but with separate ClassModel
     * instances, so that selections made on one tab are kept apart from the other.
     */
    public final ArrayList<ClassModel> mClasses = new ArrayList<>();
    public final ArrayList<ClassModel> mClassesByGroup = new ArrayList<>();
    protected RecyclerView mRvClasses;//班级选择
    protected RecyclerView mRvClassesByGroup;//学习小组选择
    protected XLMultiClassNewAdapter multiClassAdapter;
    protected AssignByGroupClassAdapter mByGroupClassAdapter;

    //互动课堂
    public ArrayList<InteractiveClassesDTO> mInteractiveSelectedClasses = new ArrayList<>();
    /**
     * Set by the ACTION_INTERACTIVE_GROUPS action; resetTabLayout only rebinds the tabs while this
     * is non-empty.
     */
    private ArrayList<InteractiveGroupDTO> mInteractiveGroupDTOS;

    protected AssignWorkParam mAssignWorkParam = new AssignWorkParam();
    /**
     * The subclass simple name prefixes each temp key, so every assign screen stores its own
     * parameters and class lists.
     */
    protected final String mKeyWorkParam = getClass().getSimpleName() + KEY_WORK_PARAM;
    protected final String mKeyClasses = getClass().getSimpleName() + "_CLASSES";
    protected final String mKeyGroupClasses = getClass().getSimpleName() + "_BY_GROUP_CLASSES";

    /**
     * Updated by tab clicks; getClassesByTab reads the tab layout's position instead of this
     * field.
     */
    protected int mCurTabIndex = AssignWorkHelper.TAB_TYPE_TEACHING;

    //提醒作答时间
    @SaveInstance
    protected long mTakeTipTime;


    //布置时间
    @SaveInstance
    protected long mPublishTime;//毫秒值


    //0班级选择 1学习小组&按班级选择 2互动课堂
    protected CornerTabLayout mTabLayout;
    protected InteractiveWorkLayout mInteractiveWorkLayout;
    /**
     * Groups returned by the last SELECT_GROUP result.
     */
    protected ArrayList<LearnGroupChildBean> mSelectedGroups;
    /**
     * Read from private storage in initParams; false keeps the badge dot on the group tab.
     */
    boolean mIsByGroupTabClicked;

    /**
     * The pickers choose down to the minute, so the current time is cut to the minute before
     * comparing. Now 10:05:42 becomes 10:05:00, so picking 10:05 counts as not later than now.
     */
    private void clearSeconds(Calendar cal) {
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }


    /**
     * Attaches multiClassAdapter and mByGroupClassAdapter, which readAssignClasses and
     * readAssignClassesByGroup create; if those readers had not run first, null adapters would be
     * attached.
     */
    private void initAssignClassesView() {
        mRvClasses = bindView(R.id.classes);
        mRvClassesByGroup = bindView(R.id.rv_classes_by_group);

        mRvClasses.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvClassesByGroup.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRvClasses.setNestedScrollingEnabled(false);
        mRvClassesByGroup.setNestedScrollingEnabled(false);

        mRvClasses.setAdapter(multiClassAdapter);
        mRvClassesByGroup.setAdapter(mByGroupClassAdapter);

        mInteractiveWorkLayout = bindView(R.id.iwl_classes_interactive);
        mTabLayout = bindView(R.id.tab_assignHomework_view);

        // Point-mode badge: a dot shows on the group tab until it is first clicked.
        mTabLayout.enableBadge();
        mTabLayout.openPointMode();
        //0班级选择 1小组学习&按班级选择 2互动课堂
        mTabLayout.setBadgeValue(AssignWorkHelper.TAB_TYPE_GROUP, !mIsByGroupTabClicked ? 1 : 0);
        mTabLayout.setTabClickListener(new XLTabLayoutV2.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float offsetX, float offsetY) {
                // Each branch shows exactly one of the three containers and records the tab index.
                // refreshTitleRight then runs, since the active selection depends on the tab.
                if (position == AssignWorkHelper.TAB_TYPE_TEACHING) {
                    mCurTabIndex = AssignWorkHelper.TAB_TYPE_TEACHING;
                    mInteractiveWorkLayout.setVisibility(View.GONE);
                    mRvClasses.setVisibility(View.VISIBLE);
                    mRvClassesByGroup.setVisibility(View.GONE);
                } else if (position == AssignWorkHelper.TAB_TYPE_GROUP) {
                    //用于标识 为第一次点击小组tab
                    if (!mIsByGroupTabClicked) {
                        XLDataManager.put(XLDataType.Private, BY_GROUP_TAB_POINT_KEY, "1");
                        mTabLayout.setBadgeValue(position, 0);
                    }
                    mCurTabIndex = AssignWorkHelper.TAB_TYPE_GROUP;
                    mInteractiveWorkLayout.setVisibility(View.GONE);
                    mRvClasses.setVisibility(View.GONE);
                    mRvClassesByGroup.setVisibility(View.VISIBLE);
                } else {
                    mCurTabIndex = AssignWorkHelper.TAB_TYPE_INTERACTIVE;
                    mInteractiveWorkLayout.setVisibility(View.VISIBLE);
                    mRvClasses.setVisibility(View.GONE);
                    mRvClassesByGroup.setVisibility(View.GONE);
                }
                refreshTitleRight();
            }
        });
        // Starts with two tabs; the interactive tab is added only after interactive groups arrive
        // in doAction.
        mTabLayout.bindData(Arrays.asList(TABS_ASSIGN_HOMEWORK));
        mInteractiveWorkLayout.setListener(new InteractiveWorkLayout.IInteractiveWorkListener() {
            @Override
            public void onClassesSelected(List<InteractiveClassesDTO> selectedClasses) {
                // The layout reports its whole selection each time, so the list is replaced rather
                // than merged.
                mInteractiveSelectedClasses.clear();
                mInteractiveSelectedClasses.addAll(selectedClasses);
                refreshTitleRight();
            }
        });
    }

    @Override
    protected void initViews() {
        initAssignClassesView();
    }


    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Restores the parameters and both class lists from temp storage, and creates both
        // adapters along the way, before the views are built.
        readAssignParam();
        readAssignClasses();
        readAssignClassesByGroup();
        mIsByGroupTabClicked = CommonUtil.isOne(XLDataManager.getAsString(XLDataType.Private, BY_GROUP_TAB_POINT_KEY));
    }

    /**
     * Returns early while the adapters do not exist; both are created together in initParams.
     */
    public void loadSuccess() {
        if (multiClassAdapter == null) return;
        multiClassAdapter.notifyDataSetChanged();
        mByGroupClassAdapter.notifyDataSetChanged();

        setListViewHeightBasedOnChildren();
    }

    /**
     * Moves to tab 0 before rebinding, so the selected position stays valid for the new tab set.
     * Nothing happens for an empty label array or when there are no interactive groups.
     */
    protected void resetTabLayout(String[] tabsAssignInteractive) {
        if (tabsAssignInteractive.length > 0 && !CommonUtil.isEmpty(mInteractiveGroupDTOS)) {
            mTabLayout.onClickTab(0);
            mTabLayout.bindData(Arrays.asList(tabsAssignInteractive));
        }
    }

    @Override
    public boolean doAction(String actionName, Object data) {
        // Class data is accepted only while mClasses is empty, so lists restored from temp storage
        // keep their selections. SmartHomeWorkFragment ignores it, and data must be an ArrayList
        // of ClassModel.
        if (CommonUtil.equals("LOAD_CLASS_SUCCESS", actionName) && CommonUtil.isEmpty(mClasses)) {
            if (this instanceof SmartHomeWorkFragment) {
                return true;
            }
            mClasses.clear();
            mClassesByGroup.clear();
            for (ClassModel model : (ArrayList<ClassModel>) data) {
                // A new ClassModel is built for each list from the same source model.
                mClasses.add(new ClassModel(model));
                mClassesByGroup.add(new ClassModel(model));
            }
            loadSuccess();
        } else if (CommonUtil.equals("ACTION_INTERACTIVE_GROUPS", actionName)) {
            mInteractiveGroupDTOS = (ArrayList<InteractiveGroupDTO>) data;
            // An empty or null group list leaves the current tabs as they are.
            if (CommonUtil.isEmpty(mInteractiveGroupDTOS)) {
                return true;
            }
            // These two subclasses keep two tabs; the others gain the interactive tab and fill its
            // layout.
            if (this instanceof SmartHomeWorkFragment
                    || this instanceof JiaoFuWorkFragment) {
                mTabLayout.bindData(Arrays.asList(TABS_ASSIGN_HOMEWORK));
            } else {
                mTabLayout.bindData(Arrays.asList(TABS_ASSIGN_INTERACTIVE));
                mInteractiveWorkLayout.bindData(mInteractiveGroupDTOS);
            }
        }

        // Every path returns true.
        return true;
    }

    /**
     * Heights are set inside post so they run after the views are attached. The class list height
     * is computed from its contents, and the group list height from its item count; a null
     * mRvClasses skips both.
     */
    public void setListViewHeightBasedOnChildren() {
        if(mRvClasses == null) return ;
        mRvClasses.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mRvClasses.getLayoutParams();
                params.height = AssignWorkHelper.getRecycleViewHeight(mClasses);
                mRvClasses.setLayoutParams(params);
            }
        });
        if(mRvClassesByGroup == null) return ;
        mRvClassesByGroup.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mRvClassesByGroup.getLayoutParams();
                params.height = AssignWorkHelper.getRecycleViewHeightByGroup(mClassesByGroup.size());
                mRvClassesByGroup.setLayoutParams(params);
            }
        });
    }


    /**
     * Writes the parameters and both class lists to temp storage under this subclass's keys;
     * onSaveInstanceState calls it.
     */
    public void saveAssignParam() {
        AssignWorkHelper.saveParamTemp(mKeyWorkParam, mAssignWorkParam);
        AssignWorkHelper.saveClassParamTemp(mKeyClasses, mClasses);
        AssignWorkHelper.saveClassParamTemp(mKeyGroupClasses, mClassesByGroup);
    }

    /**
     * Replaces mClasses with the stored copy, or empties it when nothing is stored, and then
     * builds a new adapter with its click handlers.
     */
    public void readAssignClasses() {
        ArrayList<ClassModel> temp = AssignWorkHelper.readAssignClassTemp(mKeyClasses);
        mClasses.clear();
        if (!CommonUtil.isEmpty(temp)) {
            mClasses.addAll(temp);
        }
        multiClassAdapter = new XLMultiClassNewAdapter(this);
        multiClassAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClassModel item = multiClassAdapter.getItem(position);
                if (view.getId() == R.id.tv_selectAll) {
                    // classType 1 uses the virtual-class select-all helper and any other type uses
                    // the real-class one. Passing the negation of isCheckAll makes a second tap
                    // clear what the first tap selected.
                    if (CommonUtil.isOne(item.classType + "")) {
                        AssignWorkHelper.selectVirtualAll(!AssignWorkHelper.isCheckAll(item.classType, multiClassAdapter.getData()), multiClassAdapter.getData());
                    } else {
                        AssignWorkHelper.selectRealAll(!AssignWorkHelper.isCheckAll(item.classType, multiClassAdapter.getData()), multiClassAdapter.getData());
                    }
                    multiClassAdapter.notifyDataSetChanged();
                    refreshTitleRight();
                } else if (view.getId() == R.id.iv_assign_choose_student
                        //选择指定人

                        || view.getId() == R.id.tv_assign_student_count) {
                    // Classes with no student list do not open the picker.
                    if (CommonUtil.isEmpty(item.studentList)) {
                        return;
                    }
                    //选择指定人
                    XLRouteHelper
                            .want("im/selectHomeworkUser")
                            .requestCode(BaseAssignFragment.SELECT_STUDENT)
                            .go(BaseAssignFragment.this);

                    // The picker gets the tapped class as JSON through the global temp slot under
                    // CONTACT_USER; its answer comes back under a different key in
                    // onActivityResult.
                    XLGlobalManager
                            .getInstance()
                            .putTempVariable(BaseAssignFragment.CONTACT_USER, JsonUtil.objectToJson(item));
                }
            }
        });
        multiClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassModel item = multiClassAdapter.getItem(position);
                // A class with no students shows a toast and stays unselected; any other class
                // goes through AssignWorkHelper.select.
                if (!AssignWorkHelper.hasStuInClass(item)) {
                    ToastUtil.xToast("该班级内无学生");
                    return;
                }

                AssignWorkHelper.select(item);
                multiClassAdapter.notifyDataSetChanged();
                refreshTitleRight();
            }
        });
    }

    /**
     * Same restore step for the group-tab list. Tapping a class row opens the group picker for
     * that class.
     */
    public void readAssignClassesByGroup() {
        ArrayList<ClassModel> temp = AssignWorkHelper.readAssignClassTemp(mKeyGroupClasses);
        mClassesByGroup.clear();
        if (!CommonUtil.isEmpty(temp)) {
            mClassesByGroup.addAll(temp);
        }
        mByGroupClassAdapter = new AssignByGroupClassAdapter(this);
        mByGroupClassAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_class_item) {
                    ClassModel item = mByGroupClassAdapter.getItem(position);
                    // When the class already has selected students, the group id chosen last time
                    // for it is passed so the picker can start from that choice; otherwise an
                    // empty string is sent.
                    String groupId = item.getSelectCount() > 0 ? mSelectedClassGroupIds.get(item.classId) : "";
                    SelectStudentByGroupActivity.start(BaseAssignFragment.this, item.classId, item.className, item.studentList, groupId, SELECT_GROUP);
                }
            }
        });
    }

    /**
     * Keeps the current parameters when nothing is stored.
     */
    public void readAssignParam() {
        AssignWorkParam temp = AssignWorkHelper.readAssignParamTemp(mKeyWorkParam);
        if (temp != null) {
            mAssignWorkParam = temp;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_CHAPTER:
                case SELECT_UNIT:
                    readAssignParam();
                    break;
                case OPEN_SELECT_RESOURCE:
                    break;
                case SELECT_STUDENT:
                    // The student picker returns the edited class as JSON. The class with the same
                    // classId gets only its studentList replaced; a null value returns without
                    // change.
                    Object tempValue = XLGlobalManager.getInstance().takeTempVariable("PARAM_HOME_WORK_STUDENT_LIST");
                    if (tempValue == null) return;
                    ClassModel classModel = JsonUtil.jsonToObject((String) tempValue, ClassModel.class);
                    for (int i = 0; i < mClasses.size(); i++) {
                        if (CommonUtil.equals(mClasses.get(i).classId, classModel.classId)) {
                            mClasses.get(i).studentList = classModel.studentList;
                        }
                        multiClassAdapter.notifyDataSetChanged();
                    }
                    break;
                case SELECT_GROUP:
                    // The class-to-group map is written before the class id check, so reopening
                    // this class's picker can reuse the group id.
                    mSelectedGroups = (ArrayList<LearnGroupChildBean>) data.getSerializableExtra("PARAM_SELECTED_GROUPS");
                    String groupId = data.getStringExtra("PARAM_SELECTED_GROUP_ID");
                    String classId = data.getStringExtra("PARAM_SELECTED_CLASS_ID");

                    mSelectedClassGroupIds.put(classId, groupId);
                    if (TextUtils.isEmpty(classId)) return;

                    // Only the first class with a matching id is updated, and the loop then stops.
                    for (int i = 0; i < mClassesByGroup.size(); i++) {

                        if (CommonUtil.equals(mClassesByGroup.get(i).classId, classId)) {

                            processSelectedGroupData(mClassesByGroup.get(i).studentList, mSelectedGroups);

                            mByGroupClassAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Each student is cleared first and then takes the isSelected flag of every member with the
     * same id, so the last matching group wins. A student selected in group A but unselected in
     * group B ends up unselected. An empty student or group list leaves all flags as they were.
     */
    private void processSelectedGroupData(ArrayList<StudentInfoModel> studentList, ArrayList<LearnGroupChildBean> selectedGroups) {
        if (CommonUtil.isEmpty(studentList)) return;
        if (CommonUtil.isEmpty(selectedGroups)) return;
        for (StudentInfoModel studentInfoModel : studentList) {
            studentInfoModel.isSelect = false;
            for (LearnGroupChildBean group : selectedGroups) {
                if (CommonUtil.isEmpty(group.groupMembers)) continue;
                for (GroupChildMemberBean member : group.groupMembers) {

                    if (TextUtils.equals(studentInfoModel.studentId, member.userId)) {
                        studentInfoModel.isSelect = member.isSelected;
                    }
                }
            }
        }
    }


    /**
     * The picker opens at the current time and is bounded by the current year, from the current
     * month and day up to 12 and 31.
     */
    protected void showPublishTimePicker(final TextView tvAssignTime, final TextView tvAssignTakeTipTimeView) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        TimePickerView timePicker;
        timePicker = new TimePickerView(getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        timePicker.setCancelable(true);
        timePicker.setCyclic(false);
        timePicker.setRange(year, year, month, 12, day, 31);
        timePicker.setTime(calendar.getTime());

        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                clearSeconds(calendar);

                // A pick not later than the current minute means publish immediately and is stored
                // as 0.
                if (date.getTime() <= calendar.getTimeInMillis()) {
                    mPublishTime = 0;
                } else {
                    mPublishTime = date.getTime();
                }


                //发布时间不早于提醒作答时间时清除提醒作答时间
                autoSetTakeTipTime(tvAssignTakeTipTimeView);
                updateAssignTime(tvAssignTime);
            }
        });
        timePicker.show();

    }

    /**
     * Clears a reminder that no longer falls after the publish time, then refreshes its label.
     * Publish 14:00 with reminder 13:30 resets the reminder to 0, so the no-reminder text is
     * shown.
     */
    protected void autoSetTakeTipTime(TextView tvAssignTakeTipTimeView) {
        if (mTakeTipTime > 0) {
            if (mPublishTime >= mTakeTipTime) {
                mTakeTipTime = 0;
            }
        }

        updateAlertTime(tvAssignTakeTipTimeView);
    }

    /**
     * The picker starts at the scheduled publish time, or at now for immediate publishing, and its
     * range begins on that date.
     */
    protected void showTipTimePicker(final TextView tvAssignTakeTipTimeView) {
        Calendar calendar = Calendar.getInstance();

        if (mPublishTime > 0) {
            calendar.setTimeInMillis(mPublishTime);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        TimePickerView timePicker = new TimePickerView(getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        timePicker.setCancelable(true);
        timePicker.setCyclic(false);
        timePicker.setRange(year, year, month, 12, day, 31);
        timePicker.setTime(calendar.getTime());

        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                Calendar calendar = Calendar.getInstance();
                if (mPublishTime > 0) {
                    calendar.setTimeInMillis(mPublishTime);
                }
                clearSeconds(calendar);

                // The reminder must be later than the publish minute, or than the current minute
                // when publishing immediately. With now 09:12:30 and no publish time, picking
                // 09:12 gives 0 and picking 09:13 keeps the value.
                if (date.getTime() <= calendar.getTimeInMillis()) {
                    mTakeTipTime = 0;
                } else {
                    mTakeTipTime = date.getTime();
                }

                updateAlertTime(tvAssignTakeTipTimeView);
            }
        });
        timePicker.show();
    }


    /**
     * A value of 0 or less shows the no-reminder string resource; otherwise the time is formatted
     * with ASSIGN_TIME_FORMAT.
     */
    protected void updateAlertTime(TextView tvAssignTakeTipTimeView) {
        if (mTakeTipTime <= 0) {
            tvAssignTakeTipTimeView.setText(getString(R.string.hw_tips_not_warning_submit_homework));
        } else {
            tvAssignTakeTipTimeView.setText(DateTimeUtil.longToDateStr(mTakeTipTime, ASSIGN_TIME_FORMAT));
        }
    }

    protected void updateAssignTime(TextView tvAssignTime) {
        // A value of 0 or less shows the fixed immediate-publish text instead of a date.
        if (mPublishTime <= 0) {
            tvAssignTime.setText("立即发布");
        } else {
            tvAssignTime.setText(DateTimeUtil.longToDateStr(mPublishTime, ASSIGN_TIME_FORMAT));
        }
    }

    /**
     * Objective and subjective counts over 100 in total close the loading dialog, show a toast and
     * return true. For example, 60 plus 41 is 101, which returns true, while 60 plus 40 returns
     * false.
     */
    protected boolean checkQuestionCountExceed() {
        if (ConvertUtil.toInt(mAssignWorkParam.objItemNum) + ConvertUtil.toInt(mAssignWorkParam.subjItemNum) > 100) {
            dismissLoadingDlg();
            ToastUtil.xToast(String.format("总题数不能超过%d题", 100));
            return true;
        }
        return false;
    }


    /**
     * Decimal string of the publish time, which is "0" for immediate publishing.
     */
    protected String getPubTime() {
        return String.valueOf(mPublishTime);
    }

    protected ArrayList<ClassModel> getClassesByTab() {
        // Only the group tab uses mClassesByGroup; the teaching and interactive tabs both return
        // mClasses.
        return mTabLayout.getCurrentPosition() == AssignWorkHelper.TAB_TYPE_GROUP ? mClassesByGroup : mClasses;
    }

    /**
     * Maps classId to the group id chosen for that class. SELECT_GROUP results fill it, and the
     * group-tab row click reads it.
     */
    private HashMap<String, String> mSelectedClassGroupIds = new HashMap<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Temp entries are kept during a configuration change so the recreated fragment can
        // restore them in initParams; otherwise all three are removed.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        //小组选择的数据需要清空
        AssignWorkHelper.removeTemp(mKeyWorkParam);
        AssignWorkHelper.removeTemp(mKeyClasses);
        AssignWorkHelper.removeTemp(mKeyGroupClasses);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveAssignParam();
    }
}
