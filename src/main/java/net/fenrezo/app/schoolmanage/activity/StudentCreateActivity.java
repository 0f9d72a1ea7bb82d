/*
 * Lets the user create a student or edit an existing one on the same screen. The start methods set
 * a PARAM_TYPE extra, and the screen branches on mType. The name comes from the edit field. Grade
 * and class come from two spinner rows whose options are loaded from the server: grades at bind
 * time, and classes for whichever grade is chosen. Choosing a new grade clears the class and
 * reloads the class list. setTitleRightTextEnable keeps the submit button disabled until both ids
 * are set. Submitting calls saveStudent or updateStudent, which post a ManagerOperationEvent on
 * success and then finish.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.extension.model.RE_Classes;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 创建 - 修改学生界面
 * <p>
 * 需要拿到 年级 班级 等关系内容
 */

public class StudentCreateActivity extends CreateOrAddActivity {

    public static final String TYPE_STUDENT_UPDATE = "TYPE_STUDENT_UPDATE";
    public static final String TYPE_STUDENT_CREATE = "TYPE_STUDENT_CREATE";

    public static final String PARAM_STEP_GRADE = "PARAM_STEP_GRADE";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    public static final String PARAM_GRADE_ID = "PARAM_GRADE_ID";
    public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    public static final String PARAM_GRADE_NAME = "PARAM_GRADE_NAME";
    /**
     * Carries the serialized StudentInfoDTO; only startByStudentUpdate puts it.
     */
    public static final String PARAM_STUDENT_INDO = "PARAM_STUDENT_INDO";//更新用

    private String mStudentName;
    private String mGradeId;
    private String mGradeName;
    private String mClassId;
    private String mClassName;

    /**
     * Rebuilt from scratch by each class query and bound to the second spinner row.
     */
    private ArrayList<KeyValuePair> mClassArrayList;
    /**
     * Rebuilt from scratch by each grade query and bound to the first spinner row.
     */
    private ArrayList<KeyValuePair> mGradeArrayList;

    /**
     * Stays null in create mode because startByStudentCreate never puts the extra; updateStudent
     * writes the saved values back into it.
     */
    private StudentInfoDTO mStudentInfoDTO;

    /**
     * No user id or DTO is passed, so the name, grade and class fields start empty.
     */
    public static void startByStudentCreate(Context context) {
        Intent intent = new Intent(context, StudentCreateActivity.class);
        intent.putExtra("PARAM_TYPE", TYPE_STUDENT_CREATE);

        context.startActivity(intent);
    }

    public static void startByStudentUpdate(Context context, String userId, StudentInfoDTO dto) {
        Intent intent = new Intent(context, StudentCreateActivity.class);
        intent.putExtra("PARAM_USER_ID", userId);
        intent.putExtra(PARAM_STUDENT_INDO, dto);
        intent.putExtra("PARAM_TYPE", TYPE_STUDENT_UPDATE);

        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        queryGrades();
        // Classes can only be listed for a known grade, so in create mode the class list waits
        // until a grade is picked.
        if (!TextUtils.isEmpty(mGradeId)) {
            this.queryClass();
        }
    }

    @Override
    protected void initParams() {
        super.initParams();

        // When a DTO is present, the name and the current grade and class ids and names are
        // preloaded from it.
        mStudentInfoDTO = (StudentInfoDTO) getIntent().getSerializableExtra(PARAM_STUDENT_INDO);
        if (mStudentInfoDTO != null) {
            mStudentName = mStudentInfoDTO.getRealName();

            // The grade id is the DTO's years value turned into a string; updateStudent converts
            // it back with ConvertUtil.toInt.
            mGradeId = mStudentInfoDTO.getYears() + "";
            mClassId = mStudentInfoDTO.getClassId();

            mGradeName = mStudentInfoDTO.getGradeName();
            mClassName = mStudentInfoDTO.getClassAliasName();
        }

        mClassArrayList = new ArrayList<>();
        mGradeArrayList = new ArrayList<>();

        // Message used when the student name field is empty.
        mEmptyTip = "学生名称不能为空";
    }

    @Override
    protected void initViews() {
        super.initViews();

        mEtUserName.setByteLength(20);

        String title = "";
        // Any mType other than the two constants leaves the title empty and changes none of the
        // row texts.
        switch (mType) {
            case TYPE_STUDENT_CREATE:
                title = "新增学生";
                mActionbarLayout.setRightText("创建");
                mTvUserIdTitle.setVisibility(View.GONE);
                mTvUserIdContent.setVisibility(View.GONE);
                mEtUserName.setHint("请输入学生姓名");
                mEtUserName.setTitleText("学生姓名");
                mRlStep1.setTitle("所在年级");
                mRlStep2.setTitle("所在班级");
                mRlStep1.setContentHint("请选择年级");
                mRlStep2.setContentHint("请选择班级");
                mIvBg.setImageResource(R.mipmap.blue_student_book);
                break;
            case TYPE_STUDENT_UPDATE:
                title = "更新资料";
                mActionbarLayout.setRightText("提交");
                mRlStep1.setTitle("所在年级");
                mRlStep2.setTitle("所在班级");
                mEtUserName.setHint("请输入学生姓名");
                mEtUserName.setTitleText("学生姓名");
                mRlStep1.setContentHint("请选择年级");
                mRlStep2.setContentHint("请选择班级");
                mIvBg.setImageResource(R.mipmap.blue_wirte_book);
                break;
        }
        mActionbarLayout.setTitle(title);
        // Set in both modes, but in create mode the user id views are hidden above.
        mTvUserIdContent.setText(mUserId);
        mEtUserName.setEditTextContent(mStudentName);

        mRlStep1.setMaterialSpinnerItemLister(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The grade row passes PARAM_STEP_GRADE as its tag; showDropPop uses that tag to
                // tell grade picks from class picks.
                showDropPop(mRlStep1.getMaterialBetterSpinner(), PARAM_STEP_GRADE, mRlStep1.getItem(i));
            }
        });
        mRlStep1.setMaterialSpinnerPopLister(new MaterialBetterSpinner.IMaterialSpinnerListener() {
            @Override
            public void onListEmpty() {
                // If the grade list is empty when the spinner opens, grades are fetched again.
                queryGrades();
            }
        });
        if (!TextUtils.isEmpty(mGradeId)) {
            mRlStep1.setContentText(mGradeName);
        }

        mRlStep2.setMaterialSpinnerItemLister(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // An empty tag makes showDropPop treat the pick as a class.
                showDropPop(mRlStep2.getMaterialBetterSpinner(), "", mRlStep2.getItem(i));
            }
        });
        if (!TextUtils.isEmpty(mClassId)) {
            mRlStep2.setContentText(mClassName);
        }
        mRlStep2.setMaterialSpinnerPopLister(new MaterialBetterSpinner.IMaterialSpinnerListener() {
            @Override
            public void onListEmpty() {
                // The class list can only be refetched once a grade is chosen.
                if (!TextUtils.isEmpty(mGradeId)) {
                    queryClass();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                // Read before the empty check, and passed to whichever save path matches mType.
                final String name = mEtUserName.getEditTextTrim();
                if (isCreateNameEmpty()) {
                    return;
                }
                switch (mType) {
                    case TYPE_STUDENT_CREATE:
                        //创建学生
                        saveStudent(name);
                        break;
                    case TYPE_STUDENT_UPDATE:
                        //更新学生信息
                        updateStudent(name);
                        break;
                }
                break;
        }
    }

    public void queryClass() {
        // Starts the row's loading state; both callbacks end it with loadingSuccess, including on
        // failure.
        mRlStep2.loading();
        ExtensionApi.ready.queryClassByYear(mGradeId).requestV2(this, new ReqCallBackV2<RE_Classes>() {
            @Override
            public void onReqSuccess(RE_Classes result) {

                mRlStep2.loadingSuccess();

                mClassArrayList.clear();
                List<RE_Classes.ClassBean> wrapper = result.wrapper;
                // An empty class list shows a toast and returns before bindData, after the stored
                // list was already cleared.
                if (CommonUtil.isEmpty(wrapper)) {
                    ToastUtil.xToast("班级列表为空");
                    return;
                }
                for (RE_Classes.ClassBean classBean : wrapper) {
                    mClassArrayList.add(new KeyValuePair(classBean.classId, classBean.name));
                }

                mRlStep2.bindData(mClassArrayList);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRlStep2.loadingSuccess();
            }
        });
    }

    public void queryGrades() {
        mRlStep1.loading();
        ExtensionApi.ready.getGrades(null).requestV2(this, new ReqCallBackV2<GradeListDTO>() {
            @Override
            public void onReqSuccess(GradeListDTO result) {

                mRlStep1.loadingSuccess();

                mGradeArrayList.clear();

                List<GradeListDTO.GradeBean> wrapper = result.wrapper;
                // An empty grade list returns silently, unlike the class query, which shows a
                // toast.
                if (CommonUtil.isEmpty(wrapper)) {
                    return;
                }
                for (GradeListDTO.GradeBean gradeBean : wrapper) {
                    mGradeArrayList.add(new KeyValuePair(gradeBean.id, gradeBean.levelName));
                }
                mRlStep1.bindData(mGradeArrayList);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRlStep1.loadingSuccess();
            }
        });
    }

    public void saveStudent(String name) {
        displayLoadingDlg("保存中...");
        // Uses the two-argument saveStudent with request, whose failure callback gets only a
        // message.
        SchoolManageApi.ready.saveStudent(mClassId, name).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.shortShow(StudentCreateActivity.this, "保存成功");
                // 通知前界面 刷新
                EventBusManager.post(ManagerOperationEvent.refresh(1));
                StudentCreateActivity.this.finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.shortShow(StudentCreateActivity.this, errorMessage);
            }
        });
    }

    @Override
    public void setTitleRightTextEnable() {
        // Submit stays disabled while either the grade id or the class id is empty.
        if (TextUtils.isEmpty(mGradeId) || TextUtils.isEmpty(mClassId)) {
            mTileRightText.setEnabled(false);
        } else {
            mTileRightText.setEnabled(true);
        }
    }

    public void showDropPop(MaterialBetterSpinner spContent, String tag, KeyValuePair keyValuePair) {

        String id = keyValuePair.getKey();
        String name = keyValuePair.getValue();

        // Re-picking the current item does nothing. For example, with grade "3" selected, picking
        // "3" again returns here, so the chosen class is not cleared.
        if (CommonUtil.equals(id, CommonUtil.equals(tag, PARAM_STEP_GRADE) ? mGradeId : mClassId)) {
            return;
        }
        spContent.setText(name);

        // Picking a different grade, say "4" after "3", clears the class id and name and the class
        // row's selection, stores the new grade, and requests that grade's classes.
        if (CommonUtil.equals(tag, PARAM_STEP_GRADE)) {
            //切换年级后清空已选班级 并重新获取班级列表

            mClassName = "";
            mClassId = "";
            mRlStep2.clearSelected();


            mGradeId = id;
            mGradeName = name;
            queryClass();
        } else {
            mClassId = id;
            mClassName = name;
        }
        //更新右侧按钮可用状态
        setTitleRightTextEnable();
    }

    //编辑学生信息
    public void updateStudent(final String studnetName) {
        displayLoadingDlg("保存中...");
        // Same saveStudent endpoint with the user id added, used here for editing.
        SchoolManageApi.ready.saveStudent(mClassId, studnetName, mUserId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("保存成功");


                // The saved values are copied into the DTO so the update event carries the
                // student's new grade, class and name.
                mStudentInfoDTO.setYears(ConvertUtil.toInt(mGradeId));
                mStudentInfoDTO.setClassId(mClassId);
                mStudentInfoDTO.setGradeName(mGradeName);
                mStudentInfoDTO.setClassAliasName(mClassName);
                mStudentInfoDTO.setRealName(studnetName);

                // 通知前界面 更新成功
                EventBusManager.post(ManagerOperationEvent.update(mStudentInfoDTO, 1));
                StudentCreateActivity.this.finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

}
