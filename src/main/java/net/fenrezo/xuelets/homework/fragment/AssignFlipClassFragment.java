/*
 * Builds and publishes a workType 7 homework, in which the teacher picks a lesson, discussion and
 * ordinary questions, up to nine attachments, target classes and times. Clicks on bound views are
 * routed through onClick, which stores the view id in mLastClickId and dispatches in performClick,
 * and a request code 4 result can replay that same dispatch. The shared state lives in
 * mAssignWorkParam and the resources list, and updateViews redraws the lesson row, the two select
 * controls, the resource grid and the title button from them. Publishing with no attachments
 * submits at once through assign. With attachments, it queues an upload task whose static Call
 * turns the serialised DTO back into a request after upload.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.RoundSelectLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.homework.activity.UnitSelectV2Activity;
import net.fenrezo.xuelets.homework.event.HomeWorkAssignDTO;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.util.Api;

public class AssignFlipClassFragment extends BaseAssignFragment implements View.OnClickListener {
    public static final String TAG = AssignFlipClassFragment.class.getSimpleName();

    @SaveInstance
    protected ArrayList<M_Resource> resources;//整理资源嘻嘻

    RecyclerView resourcesView;

    /**
     * Left empty here; the views are filled by updateViews, which runs from initViews and again on
     * every onResume.
     */
    @Override
    public void bindDatas() {

    }

    TextView mCourseText;

    TextView mLessonText;
    private TextView mTextView;

    private RoundSelectLayout mLLQuestion;
    private RoundSelectLayout mLlDiscuss;

    NestedScrollView scrollView;

    private ResourceNotifySelectAdapter resourceForViewAdapter;


    /**
     * Id of the last clicked view, kept so that performClick can run the same action again when a
     * request code 4 result comes back.
     */
    private int mLastClickId;
    /**
     * Holds the direct submit request so that getAssignCall can hand it to the host; it stays null
     * on the upload-queue path.
     */
    private XLCall<RE_Result> mTXLCall;
    private TextView mAssignTakeTipTimeView;
    TextView ll_time;

    /**
     * Set in initViews and used by onResume, refreshTitleRight and the success callback.
     */
    AssignHomeworkActivity activity;
    /**
     * Same activity as the field above, but assigned earlier in onCreate, so it is already set
     * when initViews calls updateViews(mActivity).
     */
    private AssignHomeworkActivity mActivity;
    private TextView mTextViewAddFile;
    /**
     * Whether lessonId was empty when performClick last ran; onActivityResult uses it to decide
     * whether to replay the click after a lesson has been chosen.
     */
    private boolean mIsPreviousLessonIdEmpty;


    @Override
    protected int getLayoutId() {
        return R.layout.fm_assign_flip_class;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Marks the shared param as work type 7, the same value that assignHomeWork and assign
        // send with the request.
        mAssignWorkParam.workType = 7;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Keeps an existing list, since the field is marked @SaveInstance, and only creates an
        // empty one when none is there.
        if (resources == null) {
            resources = new ArrayList<>();
        }
        // The adapter must exist before initHolder runs, because initHolder attaches it to the
        // RecyclerView and registers the delete listener on it.
        resourceForViewAdapter = new ResourceNotifySelectAdapter(getActivity(), resources, false, true);
        activity = (AssignHomeworkActivity) getActivity();
        mTextView = (TextView) bindView(R.id.change_lesson);
        bindViewWithClick(R.id.answer_title);
        bindViewWithClick(R.id.out_layout);
        initHolder();
        mLLQuestion = (RoundSelectLayout) bindViewWithClick(R.id.ll_publishWork_selectQuestion);
        mLlDiscuss = (RoundSelectLayout) bindViewWithClick(R.id.ll_publishWork_selectDiscuss);
        // scrollView is bound inside initHolder, so this scroll-to-top depends on initHolder
        // having run first.
        scrollView.smoothScrollTo(0, 0);
        mLLQuestion.setIStateChangeListener(this);
        mLlDiscuss.setIStateChangeListener(this);
        TextView alertText = (TextView) bindViewWithClick(R.id.tv_assign_homeWork_alert);

        // Html.fromHtml renders the colour markup that HtmlUtil.wrapColor puts around the
        // highlighted word.
        alertText.setText(Html.fromHtml(String.format("您可以通过“%s”在课中对学生作业进行实时评价和讲解", HtmlUtil.wrapColor("AIclass", "#1567f0"))));
        UIUtils.trySetRippleBg(alertText);

        // mActivity was set in onCreate, so it is available here even before onResume sets up the
        // other fields.
        updateViews(mActivity);//更新页面状态
    }

    private void initHolder() {
        scrollView = (NestedScrollView) bindView(R.id.scroll_view);

        bindViewWithClick(R.id.ll_select_lesson);
        ll_time = (TextView) bindViewWithClick(R.id.assign_time);
        bindViewWithClick(R.id.rl_assign_flip_discuss);
        bindViewWithClick(R.id.rl_assign_flip_question);
        mAssignTakeTipTimeView = (TextView) bindViewWithClick(R.id.assign_take_tip_time);
        mCourseText = (TextView) bindView(R.id.course);
        mLessonText = (TextView) bindView(R.id.lesson);

        resourcesView = (RecyclerView) bindView(R.id.resources_flip);
        resourcesView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        resourcesView.setAdapter(resourceForViewAdapter);
        // Deleting a tile removes that index from the list, hides the grid if it is now empty,
        // updates the add button and redraws. For example, deleting one of three leaves two, and
        // the button then reads "继续添加".
        resourceForViewAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                resources.remove(position);
                setResourceViewStatus();
                updateView();
                resourceForViewAdapter.notifyDataSetChanged();
            }
        });
        mTextViewAddFile = (TextView) bindViewWithClick(R.id.tv_upload_resource_flip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 is the resource picker launched by selectResource.
            case 2:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }

                // The picker returns the full selection, since selectResList passed the current
                // list in, so the old list is cleared and then refilled. It is changed in place,
                // which keeps the same list object that was handed to the adapter.
                resources.clear();

                ArrayList<M_Resource> newResources = ResourceSelectUtils.processResourceSelect(data);
                if (!CommonUtil.isEmpty(newResources)) {
                    resources.addAll(newResources);
                }
                resourceForViewAdapter.notifyDataSetChanged();
                updateView();
                break;
            // For request code 4, nothing is replayed when the last click was the lesson row
            // itself, because repeating it would just open the unit picker again.
            case 4:
                if (mLastClickId == R.id.ll_select_lesson) {
                    //选择课时的回调
                    return;
                }
                // When a lesson picker was opened only because lessonId was empty, performClick
                // repeats the original click (add attachment, discussion or questions) and works
                // out the flag again from the now current lessonId.
                if (resultCode == Activity.RESULT_OK && mIsPreviousLessonIdEmpty) {
                    //避免上面重复添加判断
                    performClick();
                }
                break;
        }
    }

    //发布作业
    private void assignHomeWork() {
        // Publishing needs at least one discussion question or one ordinary question, and at least
        // one selected class, checked in that order with a toast for each.
        if (AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) <= 0 && AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) <= 0) {
            //没选择题目 也没有添加题目
            showToast("请添加讨论题目或者选择题目");
            return;
        }
        //没有选择班级
        if (CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex))) {
            showToast("请选择班级");
            return;
        }

        // The upload task gets its own shallow copy of the attachment list, holding the same
        // M_Resource objects, separate from the fragment's list.
        List<M_Resource> cloneResource = null;
        if (!CommonUtil.isEmpty(resources)) {
            cloneResource = new ArrayList<>(resources.size());
            for (M_Resource resource : resources) {
                cloneResource.add(resource);
            }
        }
        //有添加的附件附件
        if (!CommonUtil.isEmpty(cloneResource)) {
            IUploadCall<RE_Result> iUploadCall = new Call();
            // The DTO carries every submit field, because the upload callback later has only this
            // JSON and the uploaded files to work from.
            HomeWorkAssignDTO homeWorkAssignDTO = AssignWorkHelper.generateParam(mAssignWorkParam);
            homeWorkAssignDTO.questions = AssignWorkHelper.getFlipQuestions(mAssignWorkParam);
            // The question limit is checked before anything is queued, so an over-limit selection
            // leaves the screen open with nothing uploaded.
            if (checkQuestionCountExceed()) {
                return;
            }
            homeWorkAssignDTO.subobjItemNum = mAssignWorkParam.subjItemNum;
            homeWorkAssignDTO.objItemNum = mAssignWorkParam.objItemNum;
            homeWorkAssignDTO.workType = 7;
            homeWorkAssignDTO.workContent = ""; //文字描述 现在没有
            homeWorkAssignDTO.pubTime = getPubTime();
            homeWorkAssignDTO.takeWorkTime = mTakeTipTime;
            homeWorkAssignDTO.classess = AssignWorkHelper.getSelectedClasses(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex);
            homeWorkAssignDTO.students = AssignWorkHelper.getSelectedStudent(getClassesByTab(), mCurTabIndex);
            homeWorkAssignDTO.interactiveGroupWork = AssignWorkHelper.isTabInteractive(mCurTabIndex);
            
            IUploadTask.Builder builder = new IUploadTask.Builder();
            // Attachments go in as the first list and no audio list is given, so Call.setResource
            // receives an empty or null audio list.
            builder.firstList(cloneResource).secondList((List) null) //音频资源
                    .param("HomeWorkAssignDTO", JsonUtil.objectToJson(homeWorkAssignDTO));
            builder.setIUploadCall(iUploadCall);

            // The task is registered under IndexWorkListFragment's class name, and the screen
            // closes at once, so the submit finishes in the background after upload.
            IUpload.Fetcher.getInstance().addTask(IndexWorkListFragment.class.getName(), builder.build());
            getActivity().finish();
            if (mActivity != null) {
                mActivity.onAddUploadTask();
            }
        } else {
            // With no attachments, the homework is submitted directly with no resources and no
            // audio.
            assign(null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews(activity);
    }

    @Override
    public void refreshTitleRight() {
        // The title button is enabled only when at least one class is selected and there is at
        // least one discussion or ordinary question. For example, with two classes and zero
        // questions of both kinds it stays disabled.
        activity.isEnable = false;

        if (!CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex))) {
            if (AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) > 0) {
                activity.isEnable = true;
            } else if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0) {
                activity.isEnable = true;
            }
        }
        activity.refreshRightTittle(2);
    }

    @Override
    public void assign(List<M_Resource> resources, HashMap audio) {
        // The flip question list is built before the limit check, and it is sent in place of the
        // separate discussion and question selections.
        ArrayList questions = AssignWorkHelper.getFlipQuestions(mAssignWorkParam);
        if (checkQuestionCountExceed()) {
            return;
        }
        displayLoadingDlg("发布作业");

        // Work content, audio and resources are passed as "", null and null. The last argument is
        // 1 only when the current tab is the interactive tab, and 0 otherwise.
        mTXLCall = Api.ready.submitHomework(7, mAssignWorkParam.lessonId, mAssignWorkParam.lessonName,
                mAssignWorkParam.subjectId, mAssignWorkParam.subjectName, mAssignWorkParam.gradeNum, mAssignWorkParam.subjItemNum,
                mAssignWorkParam.objItemNum, "", null, null, getPubTime(),
                mTakeTipTime, questions, AssignWorkHelper.getSelectedClasses(getClassesByTab(), mInteractiveSelectedClasses,mCurTabIndex),
                AssignWorkHelper.getSelectedStudent(getClassesByTab(), AssignWorkHelper.isTabInteractive(mCurTabIndex)),
                mCurTabIndex == AssignWorkHelper.TAB_TYPE_INTERACTIVE ? 1 : 0)
                .requestV2(this,new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the loading dialog is closed so the teacher can try again. On success
                // the activity's assignSuccess is left to finish the flow.
                ToastUtil.toastOnError(errorCode,errorMessage);
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                if (activity != null) {
                    activity.assignSuccess();
                }
            }
        });
    }

    /**
     * Shown when a select control reports a state change, and asks before emptying the discussion
     * or ordinary selection. After that, updateViews redraws the counts and the title button.
     */
    private void emptySelectQuestionsConfirm(final boolean isDiscuss) {
        AlertDialog alertDialog = DialogUtils.createAlert(getContext(), "清空已选题目", "是否确认清空已选择的题目");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
                if (isDiscuss) {
                    AssignWorkHelper.clearSelectDiscussQuestions(mAssignWorkParam.mSelectDiscussQuestions);
                } else {
                    AssignWorkHelper.clearSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);
                }
                updateViews((AssignHomeworkActivity) getActivity());
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
            }
        });
        alertDialog.show();
    }

    private void backCurrentFragment() {
        getActivity().finish();
    }

    private void showExitTip() {
        AlertDialog alertDialog = DialogUtils.createAlert(getContext(), "提示", "您有更改未提交");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
                backCurrentFragment();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
            }
        });
        alertDialog.show();
    }

    /**
     * Any unsaved choice (questions of either kind, a selected class, or a publish or tip time
     * above zero) brings up a confirm dialog before leaving. Otherwise the activity closes at
     * once.
     */
    public void onBackDown() {
        if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0
                || AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) > 0
                || AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex).size() > 0
                || mPublishTime > 0
                || mTakeTipTime > 0) {
            showExitTip();
        } else {
            backCurrentFragment();
        }
    }

    @Override
    public XLCall getAssignCall() {
        return mTXLCall;
    }

    /**
     * Shows the first character of subjectName as the subject badge, so subjectName must be
     * non-empty. It also switches the lesson row to the selected style with the "更改" label.
     */
    void refreshLesson(String subjectName, String lessonName) {

        mCourseText.setVisibility(View.VISIBLE);
        mLessonText.setTextColor(getResources().getColor(R.color.color212121));
        mTextView.setText("更改");

        mCourseText.setText(subjectName.substring(0, 1));
        mLessonText.setText(lessonName);
    }

    @Override
    public void updateViews(AssignHomeworkActivity assignHomeworkActivity) {
        // A lesson counts as chosen only when both lessonName and lessonId are non-empty.
        // Otherwise the row shows the placeholder prompt and the "+ 添加" action.
        if (TextUtils.isEmpty(mAssignWorkParam.lessonName) || TextUtils.isEmpty(mAssignWorkParam.lessonId)) {
            mCourseText.setVisibility(View.GONE);
            mLessonText.setText("还没有选择科目和课程");
            mLessonText.setTextColor(getResources().getColor(R.color.color80000000));
            mTextView.setText("+ 添加");
        } else {
            mCourseText.setVisibility(View.VISIBLE);
            mLessonText.setTextColor(getResources().getColor(R.color.color212121));
            mTextView.setText("更改");

            mCourseText.setText(mAssignWorkParam.subjectName.substring(0, 1));
            mLessonText.setText(mAssignWorkParam.lessonName);

            refreshLesson(mAssignWorkParam.subjectName, mAssignWorkParam.lessonName);
        }

        // Each select control shows a "continue selecting" label with its count, for example
        // "继续选题（已选择 3 题）" for three questions, or goes back to its unselected state when the count
        // is zero.
        if (AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) > 0) {
            AssignWorkHelper.handleSelect(mLlDiscuss, String.format("继续选题（已选择 %d 题）", AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions)), true);
        } else {
            AssignWorkHelper.handleSelect(mLlDiscuss, "", false);
        }
        if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0) {
            AssignWorkHelper.handleSelect(mLLQuestion, String.format("继续选题（已选择 %d 题）", AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap)), true);
        } else {
            AssignWorkHelper.handleSelect(mLLQuestion, "", false);
        }
        // The grid visibility, title button and both time labels are refreshed here too, so one
        // updateViews call brings the whole screen up to date.
        setResourceViewStatus();
        refreshTitleRight();
        updateAssignTime(ll_time);
        updateAlertTime(mAssignTakeTipTimeView);
    }

    private void setResourceViewStatus() {
        if (CommonUtil.isEmpty(resources)) {
            resourcesView.setVisibility(View.GONE);
        } else {
            resourcesView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // The id is stored before dispatch because performClick reads only mLastClickId, which
        // lets onActivityResult replay it without a View.
        mLastClickId = v.getId();
        performClick();
    }


    void performClick() {
        // Sampled before each action, so it records whether a lesson was missing at the time of
        // this click, not at the time of the result.
        mIsPreviousLessonIdEmpty = TextUtils.isEmpty(mAssignWorkParam.lessonId);
        if (mLastClickId == R.id.title_left_image) {
            onBackDown();
        } else if (mLastClickId == R.id.title_right_text) {
            assignHomeWork();
            // Sets RESULT_OK on the activity after assignHomeWork returns, whichever of its paths
            // ran.
            getActivity().setResult(Activity.RESULT_OK);
        } else if (mLastClickId == R.id.ll_select_lesson) {
            goSelectUnit(true, "");
        } else if (mLastClickId == R.id.answer_title) {
            showAnswerMode();
        } else if (mLastClickId == R.id.assign_time) {
            showPublishTimePicker(ll_time, mAssignTakeTipTimeView);
        } else if (mLastClickId == R.id.assign_take_tip_time) {
            showTipTimePicker(mAssignTakeTipTimeView);
        } else if (mLastClickId == R.id.tv_upload_resource_flip) {
            // Adding attachments, discussion questions or ordinary questions first goes through
            // the unit picker when no lesson is set. The matching result then replays the click
            // through onActivityResult.
            if (mIsPreviousLessonIdEmpty) {
                goSelectUnit(true, "");
            } else {
                selectResource();

            }
        } else if (mLastClickId == R.id.ll_publishWork_selectDiscuss) {
            if (mIsPreviousLessonIdEmpty) {
                goSelectUnit(true, "");
            } else {
                // The discussion picker passes queType "6", and the ordinary question picker
                // passes an empty queType.
                goSelectUnit(false, "6");
            }
        } else if (mLastClickId == R.id.ll_publishWork_selectQuestion) {
            if (mIsPreviousLessonIdEmpty) {
                goSelectUnit(true, "");
            } else {
                goSelectUnit(false, "");
            }
        } else if (mLastClickId == R.id.tv_assign_homeWork_alert) {
            activity.showSmartPop(mTextViewAddFile);
        }
    }

    private void selectResource() {
        // Opens the picker with request code 2, handing it the current list as the preselection,
        // with limits of nine items and nine videos, for this lesson.
        XLResourceSelectCreator.by(this).requestCode(2).selectType(SelectType.IMAGE_VIDEO_THIRDPART).selectResList(resources).videoMaxConut(9).maxCount(9).fileType("0").lessonId(mAssignWorkParam.lessonId).go(scrollView);
    }

    private void showAnswerMode() {
        new XLPopup.Builder(getContext(), rootView)
                .setLayout(R.layout.alert_assign_answer_mode)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(final View view, final PopupWindow popupWindow) {
                        view.findViewById(R.id.android_alert_negative_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.setVisibility(View.GONE);
                                popupWindow.dismiss();
                                // A timestamp query value is appended so each opened H5 URL is
                                // different.
                                String timeline="timeline="+System.currentTimeMillis();
                                LessonSyncWebViewActivity.start((AssignHomeworkActivity) getActivity(), 0, "体验游戏", HtmlUrlProvider.getInstance().getH5work(timeline), true);
                            }
                        });
                        view.findViewById(R.id.android_alert_positive_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.setVisibility(View.GONE);
                                popupWindow.dismiss();
                            }
                        });
                    }
                }).build().showFullScreen();
    }


    /**
     * queType is stored and the param saved before launching, so the picker screen reads the
     * current selection through mKeyWorkParam. intonum set to true opens unit selection, and false
     * opens question selection.
     */
    private void goSelectUnit(boolean intonum, String quiType) {
        mAssignWorkParam.queType = quiType;
        saveAssignParam();
        if (intonum) {
            UnitSelectV2Activity.startSelectUnit(this, mKeyWorkParam);
        } else {
            UnitSelectV2Activity.startSelectQuestion(this, mKeyWorkParam);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AssignHomeworkActivity) getActivity();
    }

    @Override
    public void onStateChange(View view, boolean state) {
        // The two select controls share this listener and are told apart by reference, so any
        // other view is treated as the question control.
        if (view == mLlDiscuss) {
            emptySelectQuestionsConfirm(true);
        } else {
            emptySelectQuestionsConfirm(false);
        }
    }

    private void updateView() {
        // The add button hides once nine attachments are present. It reads "继续添加" for one to eight
        // and "添加附件" for none. For example, nine items hide it and zero shows "添加附件".
        int realResources = resources.size();
        mTextViewAddFile.setVisibility(realResources < 9 ? View.VISIBLE : View.GONE);
        mTextViewAddFile.setText(realResources < 9 && realResources > 0 ? "继续添加" : "添加附件");
    }

    /**
     * Static, so the queued upload task holds no reference to the fragment that has already
     * finished.
     */
    private static class Call implements IUploadCall<RE_Result> {

        @Override
        public XLCall<RE_Result> setResource(HashMap params, List resources, List audioList) {
            // Only the first audio item, if there is one, is turned to JSON and attached. With a
            // null or empty list the audio stays null.
            List<M_Resource> audioResourceList = audioList;
            HashMap mAudio = null;
            if (!CommonUtil.isEmpty(audioResourceList)) {
                M_Resource m_resource = audioResourceList.get(0);
                mAudio = m_resource.toJson();
            }

            // Rebuilds the DTO from the JSON stored under "HomeWorkAssignDTO" in assignHomeWork,
            // then adds the uploaded resource list before submitting with the same field order as
            // assign.
            HomeWorkAssignDTO dto = JsonUtil.jsonToObject((String) params.get("HomeWorkAssignDTO"), HomeWorkAssignDTO.class);
            dto.resources = (ArrayList<M_Resource>) resources;
            dto.audio = mAudio;
            return Api.ready.submitHomework(dto.workType, dto.lessonId, dto.lessonName, dto.subjectId,
                    dto.subjectName, dto.gradeNum, dto.subobjItemNum, dto.objItemNum, dto.workContent, mAudio,
                    dto.resources, dto.pubTime, dto.takeWorkTime, dto.questions,
                    dto.classess, dto.students, dto.interactiveGroupWork);
        }
    }
}
