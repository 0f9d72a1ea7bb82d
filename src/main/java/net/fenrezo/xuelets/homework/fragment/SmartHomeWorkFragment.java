/*
 * Builds the smart homework assignment screen, on which a teacher picks a lesson, one or more
 * classes and a score target, then publishes the homework. bindDatas first asks the server whether
 * the school has the smart homework right; only then does it request the evaluation targets and
 * the class list, and the class list response decides whether the page shows content or an empty
 * state. The chosen target lives as a string in mAssignWorkParam.target, the same shared parameter
 * object that holds the lesson and unit. refreshTitleRight and the publish click both read that
 * object, and assign sends it to the server.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.ChapterSelectActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.ClassAndStudentModel;
import net.fenrezo.xuelets.homework.model.ClassModel;
import net.fenrezo.xuelets.homework.model.RE_Evaluation;
import net.fenrezo.xuelets.homework.model.RE_HasSmartWorkRight;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.EvaluateDetailInfoLayout;

/**
 * Implements the loading indicator's listener, so the indicator's retry action comes back through
 * onErrorReLoadData.
 */
public class SmartHomeWorkFragment extends AssignHomeworkFragment implements LoadingIndicatorView.IListener {

    /**
     * Made visible in initViews and again once evaluation data arrives.
     */
    private View mVwTargetContainer;//目标选择容器
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Bound before super.initViews, because updateViews hides it and can already run from there.
     */
    private View mRlWorkMode;//隐藏的作业模式选择
    /**
     * Filled by makeFilterData with five score levels, highest first.
     */
    List<KeyValuePair> keyValuePairs;
    //目标1
    private EvaluateDetailInfoLayout mLlEvaluateTarget1;
    //目标2
    private EvaluateDetailInfoLayout mLlEvaluateTarget2;

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        makeFilterData();
    }

    /**
     * Keys are the scores as strings, built by concatenation: 10 + "" gives "10". The list runs
     * 10, 9, 8, 7, 6, so its order is the display order, and the initial capacity of 5 matches the
     * entry count.
     */
    private void makeFilterData() {
        keyValuePairs = new ArrayList<>(5);
        keyValuePairs.add(new KeyValuePair(10 + "", PracticeResultConfig.getLevelText(10)));
        keyValuePairs.add(new KeyValuePair(9 + "", PracticeResultConfig.getLevelText(9)));
        keyValuePairs.add(new KeyValuePair(8 + "", PracticeResultConfig.getLevelText(8)));
        keyValuePairs.add(new KeyValuePair(7 + "", PracticeResultConfig.getLevelText(7)));
        keyValuePairs.add(new KeyValuePair(6 + "", PracticeResultConfig.getLevelText(6)));
    }


    /**
     * Shown when the rights check answers false, which replaces the whole page with this empty
     * state.
     */
    private void indicatorEmptyNoAuthority() {

        mLoadingIndicatorView.setEmptyIcon(R.mipmap.hw_ic_empty_smart);
        mLoadingIndicatorView.setEmptyText("您的学校尚未开通此功能，您可以使用其他作业类型\n或通知学校管理员联系学乐业务代表开通");
        mLoadingIndicatorView.empty();
    }

    /**
     * Shown when the class request succeeds but returns no wrapper or an empty class list. It uses
     * its own icon, separate from the no-right case.
     */
    private void indicatorEmptyNoClass() {
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.hw_ic_empty_smart_no_class);
        mLoadingIndicatorView.setEmptyText("功能维护中，请布置其他类型的作业");
        mLoadingIndicatorView.empty();
    }


    /**
     * Hides the recording, tape playback, image and mode views, which this homework type does not
     * use. It then syncs the lesson row and the publish button with the current parameters.
     */
    @Override
    public void updateViews(AssignHomeworkActivity activity) {

        record.setVisibility(View.GONE);
        tapePlayView.setVisibility(View.GONE);
        record_delete.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        mRlWorkMode.setVisibility(View.GONE);
        // An empty lessonId puts the selector back into its unselected state with a blank label.
        if (TextUtils.isEmpty(mAssignWorkParam.lessonId)) {
            AssignWorkHelper.handleSelect(mLlQuestionSelect, "", false);
        } else {
            mLlQuestionSelect.setText(mAssignWorkParam.lessonName);
            AssignWorkHelper.handleSelect(mLlQuestionSelect, mAssignWorkParam.lessonName, true);
        }
        refreshTitleRight();
        updateAssignTime(ll_time);
        updateAlertTime(mAssignTakeTipTimeView);
    }

    /**
     * A retry reruns the full chain, including the rights check, not just the request that failed.
     */
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }


    @Override
    public void bindDatas() {

        // The indicator stays in the loading state until getClasses or a failed rights request
        // settles it.
        mLoadingIndicatorView.loading();

        Api.ready.hasSmartWorkRights()
                .requestV2(this, new ReqCallBackV2<RE_HasSmartWorkRight>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        mLoadingIndicatorView.error(errorCode, errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_HasSmartWorkRight result) {

                        // The wrapper here is the yes/no answer to the rights check.
                        if (result.wrapper) {
                            //有权限
                            if (TextUtils.isEmpty(mAssignWorkParam.target)) {
                                //目标默认为10
                                mAssignWorkParam.target = "10";
                            }
                            // Both requests run independently. A failed evaluation request only
                            // shows a toast, while getClasses decides between content, error and
                            // the empty state.
                            getEstimateRate();
                            getClasses();
                        } else {
                            indicatorEmptyNoAuthority();
                        }
                    }
                });

    }

    /**
     * Binds the score 10 evaluation to the first target view and the score 9 evaluation to the
     * second. The loop stops as soon as both have been found.
     */
    private void getEstimateRate() {

        Api.ready.evaluation()
                .requestV2(this, new ReqCallBackV2<RE_Evaluation>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        ToastUtil.toastOnError(errorCode, errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_Evaluation re_evaluation) {
                        // An empty evaluation list goes through the failure path with blank code
                        // and message, so it ends in the same error toast.
                        if (CommonUtil.isEmpty(re_evaluation.wrapper)) {
                            onReqFailed("", "");
                        } else {
                            mVwTargetContainer.setVisibility(View.VISIBLE);
                            boolean hasSelectZz = false;
                            boolean hasSelectXl = false;
                            for (RE_Evaluation.EvaluationBean eb : re_evaluation.wrapper) {
                                if (eb.score == 10) {
                                    bindEvaluateData(mLlEvaluateTarget1, eb);
                                    hasSelectZz = true;
                                }
                                if (eb.score == 9) {
                                    bindEvaluateData(mLlEvaluateTarget2, eb);
                                    hasSelectXl = true;
                                }
                                if (hasSelectZz && hasSelectXl) {
                                    break;
                                }
                            }
                            // The first target is highlighted only when a score 10 entry exists.
                            // That also writes its score into the target, e.g. "10".
                            if (hasSelectZz) {
                                selectTarget(mLlEvaluateTarget1, mLlEvaluateTarget2);
                            }

                        }

                    }
                });
    }

    /**
     * Passes the bean's fields to the layout in the order bindData expects them.
     */
    private void bindEvaluateData(EvaluateDetailInfoLayout layout, RE_Evaluation.EvaluationBean eb) {

        layout.bindData(eb.score,
                eb.scoreContext,
                eb.scoreRequireDesc,
                eb.masteRateDesc,
                eb.correctRate,
                eb.practiceQueNumDesc,
                eb.workTimeDesc);

    }

    /**
     * Highlights one target view, clears the other and stores the selected view's score as the
     * target string. Tapping the second target bound with score 9, for example, sets target to
     * "9".
     */
    private void selectTarget(EvaluateDetailInfoLayout select, EvaluateDetailInfoLayout unselect) {
        select.selectItem();
        unselect.unSelectItem();
        mAssignWorkParam.target = "" + select.getScore();
    }

    //获取班级
    public void getClasses() {
        // Both class lists are cleared before being refilled, so a retry does not duplicate
        // classes.
        Api.ready.getClassAndStudentForSmart(11).requestV2(this, new ReqCallBackV2<ClassAndStudentModel>() {
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mLoadingIndicatorView.error(errorCode, errorMsg);
            }

            @Override
            public void onReqSuccess(ClassAndStudentModel result) {

                ClassAndStudentModel.WrapperBean wrapperBean = result.wrapper;
                // The indicator is set to success before the list is checked, and
                // indicatorEmptyNoClass can then replace it with the empty state.
                mLoadingIndicatorView.success();
                if (wrapperBean != null && !CommonUtil.isEmpty(wrapperBean.classList)) {
                    mClasses.clear();
                    mClassesByGroup.clear();
                    mClasses.addAll(wrapperBean.classList);
                    mClassesByGroup.addAll(wrapperBean.classList);
                    //设置班级排序
                    Collections.sort(getClassesByTab(), new Comparator<ClassModel>() {
                        @Override
                        public int compare(ClassModel classModel, ClassModel t1) {
                            int ans = 0;
                            if (classModel != null && t1 != null) {
                                if (classModel.classType < t1.classType) {
                                    ans = -1;
                                } else if (classModel.classType > t1.classType) {
                                    ans = 1;
                                }
                            }
                            return ans;
                        }
                    });
                    loadSuccess();
                } else {
                    indicatorEmptyNoClass();
                }

            }
        });
    }

    @Override
    public void refreshTitleRight() {
        // The publish button is enabled only when at least one class is selected, a lesson is
        // chosen and a target is set. If any one of the three is empty, it is disabled.
        activity.isEnable = !(CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex))
                || TextUtils.isEmpty(mAssignWorkParam.lessonId)
                || TextUtils.isEmpty(mAssignWorkParam.target));
        activity.refreshRightTittle(0);
    }

    @Override
    protected void clearSelected() {
        // Clearing the lesson makes updateViews show the selector as unselected and disable
        // publishing.
        mAssignWorkParam.clearLesson();
        mAssignWorkParam.clearUnit();
        updateViews(activity);
        // The target goes back to the default of ten, and the first target view is highlighted to
        // match it.
        mAssignWorkParam.target = "10";
        // The targets are not bound yet when super.initViews runs the first mode check.
        if (mLlEvaluateTarget1 != null) {
            mLlEvaluateTarget1.selectItem();
            mLlEvaluateTarget2.unSelectItem();
        }
    }

    @Override
    public void assign(List<M_Resource> chooseList, HashMap modifyList) {
        // The loading dialog is dismissed here only on failure. On success, control passes to the
        // activity's assignSuccess.
        displayLoadingDlg("发布作业");
        Api api = Api.ready;

        String target = mAssignWorkParam.target;
        String bookId = mAssignWorkParam.bookId;
        // Selected classes and selected students are both read from the multi-class adapter for
        // the current tab.
        ArrayList selectedClasses = AssignWorkHelper.getSelectedClasses(multiClassAdapter.getData(), mInteractiveSelectedClasses, mCurTabIndex);
        String pubTime = getPubTime();
        String unitId = mAssignWorkParam.unitId;
        String unitName = mAssignWorkParam.unitName;
        ArrayList selectedStudent = AssignWorkHelper.getSelectedStudent(multiClassAdapter.getData(), mCurTabIndex);
        String lessonId = mAssignWorkParam.lessonId;
        String lessonName = mAssignWorkParam.lessonName;
        long takeTipTime = mTakeTipTime;
        String demand = this.demand.getText().toString();
        // The pending call is stored in mTXLCall.
        mTXLCall = api.arrangementWork(target,
                bookId,
                selectedClasses,
                pubTime,
                unitId,
                unitName,
                selectedStudent,
                lessonId,
                lessonName,
                takeTipTime,
                demand)

                .requestV2(this, new ReqCallBackV2<RE_Result>() {

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        ToastUtil.toastOnError(errorCode, errorMsg);
                        dismissLoadingDlg();
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // The activity is read once and null-checked, since the fragment may be
                        // detached by the time the response arrives.
                        AssignHomeworkActivity homeworkActivity = activity;
                        if (homeworkActivity != null) {
                            homeworkActivity.assignSuccess();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_assign_homework_choose_question || id == R.id.ll_publishWork_selectQuestion) {
            // The chapter picker receives only the key, so the current parameters are saved under
            // that key before it opens.
            AssignWorkHelper.saveParamTemp(mKeyWorkParam, mAssignWorkParam);
            ChapterSelectActivity.show(this, mKeyWorkParam);
        } else if (id == R.id.title_right_text) {
            // Validation checks the lesson first and the classes second. The target is not
            // checked, because bindDatas and clearSelected give it a default.
            if (TextUtils.isEmpty(mAssignWorkParam.lessonId)) {
                this.showToast("请选择题目");
                return;
            }
            if (CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex))) {
                this.showToast("请选择班级");
                return;
            }
            // RESULT_OK is set only once the server accepts the assign. A failed assign shows a
            // toast.
            assign(null, null);
        } else if (id == R.id.fl_assignSmartWork_target1) {
            // Tapping a target card makes it the selected target. The title button is not
            // refreshed here, because the target is never empty after this.
            selectTarget(mLlEvaluateTarget1, mLlEvaluateTarget2);

        } else if (id == R.id.fl_assignSmartWork_target2) {
            selectTarget(mLlEvaluateTarget2, mLlEvaluateTarget1);

        } else {
            // Any view ids not handled here fall through to the base fragment.
            super.onClick(v);
        }

    }

    @Override
    protected void initEditText() {
        // An empty field collapses to a single ellipsized line. Once text is entered, it grows to
        // at most four lines and the cursor is placed at the end.
        demand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    demand.setSingleLine(true);
                    demand.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    demand.setSingleLine(false);
                    demand.setMaxLines(4);
                    demand.setSelection(s.length());
                }
            }
        });
    }

    @Override
    protected void initViews() {


        mRlWorkMode = bindView(R.id.work_mode_select);
        super.initViews();
        // The fragment receives the question selector's state changes.
        mLlQuestionSelect.setIStateChangeListener(this);
        //目标1
        mLlEvaluateTarget1 = (EvaluateDetailInfoLayout) bindView(R.id.fl_assignSmartWork_target1);
        mLlEvaluateTarget1.bindResDrawable(R.drawable.hw_square_5_white_blue,
                R.drawable.hw_square_5_white_gray,
                R.mipmap.hw_blue_target_1,
                R.mipmap.hw_gray_target_1);
        // Both target views start unhighlighted. getEstimateRate or clearSelected highlights one
        // of them later.
        mLlEvaluateTarget1.unSelectItem();

        mLlEvaluateTarget2 = (EvaluateDetailInfoLayout) bindView(R.id.fl_assignSmartWork_target2);
        mLlEvaluateTarget2.bindResDrawable(R.drawable.hw_square_5_white_blue,
                R.drawable.hw_square_5_white_gray,
                R.mipmap.hw_blue_target_2,
                R.mipmap.hw_gray_target_2);
        mLlEvaluateTarget2.unSelectItem();


        mVwTargetContainer = bindView(R.id.ll_assignSmartWork_targetContainer);
        mVwTargetContainer.setVisibility(View.VISIBLE);
        bindView(R.id.tv_assignSmartWork_title).setVisibility(View.VISIBLE);

        // Taps on either target view reach the target branches of onClick.
        mLlEvaluateTarget1.setOnClickListener(this);
        mLlEvaluateTarget2.setOnClickListener(this);

        //加载指示器
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_assign);

        //设置加载指示器监听
        mLoadingIndicatorView.readyForWork(this, scrollView);
    }
}
