/*
 * Shows one labelled dropdown filter (grade, class, subject or area, picked by the type passed to
 * bindData) and keeps it in step with the mFilterEntity of a shared LearnStatusFilterController,
 * reading and writing that entity directly. bindData must run first, since refresh does nothing
 * until a controller is set. Opening the dropdown goes through showFilterList, which copies the
 * entity's list for this type into a menu. A pick goes through changeFilterData into the entity,
 * and grade or class picks then request the dependent class or subject list, store it and notify
 * mFilterBack with the dependent type. refresh puts the entity's selection on screen, falling back
 * to getDataIndexFirst.
 */
package net.fenrezo.app.schoolmanage.view.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.spinner.SpinnerRemoterAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.ClassDTO;
import net.fenrezo.app.schoolmanage.model.GradeDTO;
import net.fenrezo.app.schoolmanage.model.LearnStatusFilterEntity;
import net.fenrezo.app.schoolmanage.model.SubjectDTO;
import net.fenrezo.app.schoolmanage.model.re.AreaDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetClassList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectList;
import net.fenrezo.app.schoolmanage.util.LearnStatusFilterController;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 学情筛选的单个筛选项（年级、班级、科目、区县）
 */
public class LearnStatusFilterItemView extends LinearLayout {


    /**
     * Key of the placeholder entries NULL_GRADE, NULL_CLASS and NULL_SUBJECT;
     * isItemNotChooseExactly treats it like an empty id, so such a selection is replaced on bind
     * and never starts a list request.
     */
    public static final String NULL_KEY_CODE = "999";

    /**
     * Key of the ALL_* entries; being empty, it also counts as not chosen exactly in
     * isItemNotChooseExactly.
     */
    public static final String ALL_KEY_CODE = "";

    public static final String NULL_SUBJECT = "暂无科目";
    public static final String NULL_GRADE = "暂无年级";
    public static final String NULL_CLASS = "暂无班级";

    public static final String ALL_AREA = "全部区县";
    public static final String ALL_SUBJECT = "全部科目";
    public static final String ALL_CLASS = "全部班级";

    /**
     * Passed to bindData as the item type; each selects a branch in refresh, getDataIndexFirst,
     * changeFilterData and showFilterList, and TYPE_CLASS and TYPE_SUBJECT are also sent to
     * mFilterBack.refresh after a dependent list changes.
     */
    public static final int TYPE_GRADE = 0;
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_SUBJECT = 2;
    public static final int TYPE_AREA = 3;


    private TextView mTvName;
    private XLSpinnerTextView mStvValue;

    /**
     * Stays 0 (TYPE_GRADE) until bindData sets it, but refresh does nothing before then because
     * mController is still null.
     */
    private int mType;
    /**
     * Every method reads and writes mController.mFilterEntity in place, so the selection and lists
     * are shared with anything else holding the same controller.
     */
    private LearnStatusFilterController mController;

    public LearnStatusFilterItemView(Context context) {
        this(context, null);
    }

    public LearnStatusFilterItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnStatusFilterItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Must be called before the spinner can be opened or picked from, since changeFilterData and
     * showFilterList dereference mController without a null check. The closing refresh(true) keeps
     * an exact existing selection and only fills an empty or placeholder id.
     */
    public void bindData(LearnStatusFilterController controller, String name, int type) {
        mType = type;
        mController = controller;

        mTvName.setText(name);

        refresh(true);
    }


    /**
     * Unlike bindData, always overwrites this item's selection with the first entry of its current
     * list, or with a placeholder when that list is empty.
     */
    public void refresh() {
        refresh(false);
    }

    /**
     * 刷新数据
     *
     * @param isBind 是否由 bindData 调用；为 true 时只在未确切选择时才取第一项
     */
    public void refresh(boolean isBind) {
        if (mController == null) {
            return;
        }

        // Read for every type, even though the area branch ignores it.
        KeyValuePair dataIndexFirst = getDataIndexFirst();
        switch (mType) {
            case TYPE_AREA:
                mStvValue.setKeyAndValue(mController.mFilterEntity.areaId, mController.mFilterEntity.areaName);
                break;
            case TYPE_CLASS:
                if (isBind) {
                    // Example: classId "" or "999" is replaced by the first class (or a
                    // placeholder), while an already chosen id such as "12" is kept.
                    if (isItemNotChooseExactly(mController.mFilterEntity.classId)) {
                        mController.mFilterEntity.classId = dataIndexFirst.getKey();
                        mController.mFilterEntity.className = dataIndexFirst.getValue();
                    }
                } else {
                    // A plain refresh always resets to the first entry, so the subject list, which
                    // is fetched per class, is reloaded for the new class; loadSubjectList clears
                    // it instead when that first entry is a placeholder.
                    mController.mFilterEntity.classId = dataIndexFirst.getKey();
                    mController.mFilterEntity.className = dataIndexFirst.getValue();
                    // 班级改变后，重新加载科目数据，因为科目数据源依赖于班级
                    loadSubjectList(mController.mFilterEntity.mSwitchType);
                }


                // ALL_CLASS is what getDataIndexFirst yields when there is no class list and
                // gradeId is empty, and NULL_CLASS when a grade is set but has no classes.
                if (NULL_CLASS.equals(mController.mFilterEntity.className) || ALL_CLASS.equals(mController.mFilterEntity.className)) {
                    // 没有确切的班级时，清空科目集合
                    mController.mFilterEntity.subjectList = null;
                }
                mStvValue.setKeyAndValue(mController.mFilterEntity.classId, mController.mFilterEntity.className);
                break;
            case TYPE_GRADE:
                if (isBind) {
                    if (isItemNotChooseExactly(mController.mFilterEntity.gradeId)) {
                        mController.mFilterEntity.gradeId = dataIndexFirst.getKey();
                        mController.mFilterEntity.gradeName = dataIndexFirst.getValue();
                    }

                    // On binding, with switch type "1" and no class list yet, classes are fetched
                    // for the bound grade; loadClassData clears the list instead when that grade
                    // is empty or the placeholder.
                    if (CommonUtil.equals(mController.mFilterEntity.mSwitchType, "1")
                            && CommonUtil.isEmpty(mController.mFilterEntity.classList)) {
                        loadClassData(mController.mFilterEntity.mSwitchType);
                    }
                } else {
                    mController.mFilterEntity.gradeId = dataIndexFirst.getKey();
                    mController.mFilterEntity.gradeName = dataIndexFirst.getValue();
                }

                if (NULL_GRADE.equals(mController.mFilterEntity.gradeName)) {
                    // 没有年级时，清空班级集合
                    mController.mFilterEntity.classList = null;
                }

                mStvValue.setKeyAndValue(mController.mFilterEntity.gradeId, mController.mFilterEntity.gradeName);
                break;
            case TYPE_SUBJECT:
                // Subject handling has no dependent list to reload; it only picks or keeps the
                // selection as the other branches do.
                if (isBind) {
                    if (isItemNotChooseExactly(mController.mFilterEntity.subjectId)) {

                        mController.mFilterEntity.subjectId = dataIndexFirst.getKey();
                        mController.mFilterEntity.subjectName = dataIndexFirst.getValue();
                    }
                } else {
                    mController.mFilterEntity.subjectId = dataIndexFirst.getKey();
                    mController.mFilterEntity.subjectName = dataIndexFirst.getValue();
                }


                mStvValue.setKeyAndValue(mController.mFilterEntity.subjectId, mController.mFilterEntity.subjectName);
                break;
        }
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_item_learn_status_filter, this);
        mTvName = (TextView) findViewById(R.id.tv_filterItem_name);
        mStvValue = (XLSpinnerTextView) findViewById(R.id.stv_filterItem_value);
        mStvValue.setArrowDrawable(getResources().getDrawable(R.mipmap.icon_gray_arrow_down));
        mStvValue.setSpinnerInterface(mSpinnerRemoterListener);
    }

    /**
     * Bridges the spinner to this view: opening it builds the menu, and a pick is written into the
     * filter entity.
     */
    private SpinnerRemoterAdapter mSpinnerRemoterListener = new SpinnerRemoterAdapter() {
        @Override
        public void getRemoteData(XLSpinnerAbstract spinner, XLSpinnerTextView.State state) {
            // A spinner still in the LOADING state gets no menu from here.
            if (state == XLSpinnerTextView.State.LOADING) {
                return;
            }
            showFilterList((XLSpinnerTextView) spinner);
        }

        @Override
        public void menuSelected(XLSpinnerAbstract spinner, String key, String value) {
            changeFilterData(key, value);
        }

        @Override
        public boolean onViewClick(XLSpinnerAbstract spinner) {
            return super.onViewClick(spinner);
        }
    };

    /**
     * 获取 当前项 被改变后，被显示在列表上的 第一个数据对象
     *
     * @return key-value
     */
    private KeyValuePair getDataIndexFirst() {
        // Fallback example for TYPE_CLASS: with no class list, an empty gradeId gives ("",
        // ALL_CLASS), while a gradeId of "5" gives ("999", NULL_CLASS); TYPE_SUBJECT follows the
        // same rule on classId, and TYPE_GRADE has only the placeholder fallback.
        switch (mType) {
            case TYPE_AREA:
                // An empty area list yields the "all" entry.
                if (!CommonUtil.isEmpty(mController.mFilterEntity.areaList)) {
                    return mController.mFilterEntity.areaList.get(0);
                }
                return new KeyValuePair(ALL_KEY_CODE, ALL_AREA);
            case TYPE_CLASS:
                if (!CommonUtil.isEmpty(mController.mFilterEntity.classList)) {
                    return mController.mFilterEntity.classList.get(0);
                } else if (TextUtils.isEmpty(mController.mFilterEntity.gradeId)) {
                    return new KeyValuePair(ALL_KEY_CODE, ALL_CLASS);
                } else {
                    return new KeyValuePair(NULL_KEY_CODE, NULL_CLASS);
                }

            case TYPE_GRADE:
                if (!CommonUtil.isEmpty(mController.mFilterEntity.gradeList)) {
                    return mController.mFilterEntity.gradeList.get(0);
                } else {
                    return new KeyValuePair(NULL_KEY_CODE, NULL_GRADE);
                }
            case TYPE_SUBJECT:
                if (!CommonUtil.isEmpty(mController.mFilterEntity.subjectList)) {
                    return mController.mFilterEntity.subjectList.get(0);
                } else if (TextUtils.isEmpty(mController.mFilterEntity.classId)) {
                    return new KeyValuePair(ALL_KEY_CODE, ALL_SUBJECT);
                } else {
                    return new KeyValuePair(NULL_KEY_CODE, NULL_SUBJECT);
                }
        }

        // 兼容 其他类型
        if (!CommonUtil.isEmpty(mController.mFilterEntity.subjectList)) {
            return mController.mFilterEntity.subjectList.get(0);
        } else {
            return new KeyValuePair(NULL_KEY_CODE, NULL_SUBJECT);
        }
    }

    /**
     * 下拉菜单选中后，更新筛选数据
     *
     * @param key   更改后Key
     * @param value 更改后Value
     */
    private void changeFilterData(String key, String value) {
        // A null role yields a null switchType, and then grade and class picks only store the
        // selection and load no dependent list (the early returns act like break here).
        String switchType = mController.mFilterEntity.role == null ? null : mController.mFilterEntity.mSwitchType;
        switch (mType) {
            case TYPE_AREA:
                mController.mFilterEntity.areaId = key;
                mController.mFilterEntity.areaName = value;
                break;
            case TYPE_CLASS:
                mController.mFilterEntity.classId = key;
                mController.mFilterEntity.className = value;
                if (switchType == null) {
                    return;
                }
                // The new class drives the subject request, so a placeholder or "all" class clears
                // subjectList instead of requesting it.
                loadSubjectList(switchType);
                break;
            case TYPE_GRADE:
                mController.mFilterEntity.gradeId = key;
                mController.mFilterEntity.gradeName = value;
                if (switchType == null) {
                    return;
                }
                // The new grade drives the class request; the class selection itself is not reset
                // here.
                loadClassData(switchType);
                break;
            case TYPE_SUBJECT:
                mController.mFilterEntity.subjectId = key;
                mController.mFilterEntity.subjectName = value;
                break;
        }
    }

    /**
     * Each show* method copies the entity's list for this type into fresh KeyValuePairs; a null or
     * empty list gives an empty menu.
     */
    private void showFilterList(XLSpinnerTextView view) {
        if (mController.mFilterEntity == null) {
            return;
        }
        switch (mType) {
            case TYPE_AREA:
                showAreaList(view);
                break;
            case TYPE_CLASS:
                showClassList(view);
                break;
            case TYPE_GRADE:
                showGradeList(view);
                break;
            case TYPE_SUBJECT:
                showSubjectList(view);
                break;
        }
    }

    /**
     * True for null, "" (ALL_KEY_CODE) and "999" (NULL_KEY_CODE); false for any other id, e.g.
     * "12".
     */
    private boolean isItemNotChooseExactly(String id) {
        return TextUtils.isEmpty(id) || CommonUtil.equals(id, NULL_KEY_CODE);
    }

    //-------------年级改变---->重新加载班级数据------------//
    private void loadClassData(String switchType) {
        // Reads the grade already written by changeFilterData or refresh, so it must run after the
        // selection is updated.
        String gradeId = mController.mFilterEntity.gradeId;

        // Without an exact grade there is nothing to request: the class list is cleared and
        // mFilterBack is notified at once, with no network call.
        if (isItemNotChooseExactly(gradeId)) {
            //置空班级集合
            mController.mFilterEntity.classList = null;
            mController.mFilterBack.refresh(TYPE_CLASS);
            return;
        }

        // The request carries the school id from LoginManager and is tied to the activity hosting
        // the spinner, cast to LifecycleOwner; that activity must implement it.
        SchoolManageApi.ready.filterClass(gradeId, LoginManager.getInstance().getSchoolId(), switchType)
                .requestV2((LifecycleOwner) UIUtils.getActivity(mStvValue), new ReqCallBackV2<RE_GetClassList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure only a toast is shown; classList and the selection keep their
                        // old values and mFilterBack is not notified.
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetClassList result) {
                        // Only the list is replaced here; the class selection changes only if the
                        // notification leads to this class item's refresh(), which resets it to
                        // the first class and in turn reloads subjects.
                        mController.mFilterEntity.classList = result.wrapper;
                        mController.mFilterBack.refresh(TYPE_CLASS);
                    }
                });
    }

    //-------------班级改变---->重新加载学科数据------------//
    private void loadSubjectList(String switchType) {
        // Mirrors loadClassData one level down: the class id drives the subject request, and the
        // result is announced with TYPE_SUBJECT.
        String classId = mController.mFilterEntity.classId;

        if (isItemNotChooseExactly(classId)) {
            // 置空科目集合
            mController.mFilterEntity.subjectList = null;
            mController.mFilterBack.refresh(TYPE_SUBJECT);
            return;
        }

        // Same school id and lifecycle owner as the class request, with the class id and the given
        // switch type.
        SchoolManageApi.ready.filterSubject(classId, LoginManager.getInstance().getSchoolId(), switchType)
                .requestV2((LifecycleOwner) UIUtils.getActivity(mStvValue), new ReqCallBackV2<RE_GetSubjectList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetSubjectList result) {
                        // The subject selection is not reset here; that happens only if the
                        // notification reaches this subject item's refresh().
                        mController.mFilterEntity.subjectList = result.wrapper;
                        mController.mFilterBack.refresh(TYPE_SUBJECT);
                    }
                });
    }


    /**
     * Builds the dropdown from the entity's subjectList at the moment the spinner opens, so a list
     * stored by loadSubjectList shows up on the next open.
     */
    private void showSubjectList(XLSpinnerTextView view) {
        List<KeyValuePair> dataList = new ArrayList<>();
        if (!CommonUtil.isEmpty(mController.mFilterEntity.subjectList)) {
            for (int i = 0; i < mController.mFilterEntity.subjectList.size(); i++) {
                SubjectDTO subjectDTO = mController.mFilterEntity.subjectList.get(i);
                dataList.add(new KeyValuePair(subjectDTO.getKey(), subjectDTO.getValue()));
            }
        }
        view.showMenu(dataList);
    }

    private void showGradeList(XLSpinnerTextView view) {
        List<KeyValuePair> dataList = new ArrayList<>();
        if (!CommonUtil.isEmpty(mController.mFilterEntity.gradeList)) {
            for (int i = 0; i < mController.mFilterEntity.gradeList.size(); i++) {
                GradeDTO gradeDTO = mController.mFilterEntity.gradeList.get(i);
                dataList.add(new KeyValuePair(gradeDTO.getKey(), gradeDTO.getValue()));
            }
        }
        view.showMenu(dataList);
    }

    private void showClassList(XLSpinnerTextView view) {
        List<KeyValuePair> dataList = new ArrayList<>();
        if (!CommonUtil.isEmpty(mController.mFilterEntity.classList)) {
            for (int i = 0; i < mController.mFilterEntity.classList.size(); i++) {
                ClassDTO classDTO = mController.mFilterEntity.classList.get(i);
                dataList.add(new KeyValuePair(classDTO.getKey(), classDTO.getValue()));
            }
        }
        view.showMenu(dataList);
    }

    /**
     * Area entries come only from the entity's areaList; nothing in this view loads or clears it.
     */
    private void showAreaList(XLSpinnerTextView view) {
        List<KeyValuePair> dataList = new ArrayList<>();
        if (!CommonUtil.isEmpty(mController.mFilterEntity.areaList)) {
            for (int i = 0; i < mController.mFilterEntity.areaList.size(); i++) {
                AreaDTO areaDTO = mController.mFilterEntity.areaList.get(i);
                dataList.add(new KeyValuePair(areaDTO.getKey(), areaDTO.getValue()));
            }
        }
        view.showMenu(dataList);
    }


}
