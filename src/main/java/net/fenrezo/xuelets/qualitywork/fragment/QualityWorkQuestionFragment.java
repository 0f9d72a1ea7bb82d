/*
 * Renders and submits one evaluation item as a page in a pager. bindDatas loads the item with
 * Api.ready.getEvalItem, and updateQuestionList rebuilds the question views in the container
 * according to subjectType. mQuestionViewList tracks every view it adds, and submitUserAnswer
 * walks that list when the page is hidden or when ACTION_SUBMIT_USER_ANSWER arrives. Subjective
 * question views call doAction to record, pick or upload resources; the results come back through
 * onActivityResult to whichever view registered last. For the body subject type, a boy/girl tab
 * filters the items, and mLocalUserAnswer keeps typed text across tab switches.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.XLDoubleTabLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.qualitywork.activity.QualityWorkQuestionActivity;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.QuestionFillView;
import net.fenrezo.xuelets.qualitywork.view.QuestionSubjectiveView;

public class QualityWorkQuestionFragment extends XLBaseFragment implements
        LoadingIndicatorView.IListener,
        XLDoubleTabLayout.IDoubleTabListener {

    /**
     * These keys belong to this fragment only; the ids and method type reuse the activity's keys
     * through prepareBundle.
     */
    private static final String PARAM_FRAGMENT_POSITION = "PARAM_FRAGMENT_POSITION";
    private static final String PARAM_NAVIGATOR_TYPE = "PARAM_NAVIGATOR_TYPE";
    private static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    private static final String PARAM_STUDENT_ICON = "PARAM_STUDENT_ICON";

    /**
     * The user type hides the student header row, while the student type shows it with the passed
     * name and icon.
     */
    private static final int NAVIGATOR_TYPE_USER = 2;
    private static final int NAVIGATOR_TYPE_STUDENT = 1;

    //选择性别标识
    private boolean mIsSelectFirstTab = true;

    /**
     * Holds the question views in the order they were added to mVgQuestionContainer and is cleared
     * together with it, so submitting reads exactly what is on screen.
     */
    private List<IQualityQuestionView> mQuestionViewList = new ArrayList<>();

    private RE_EvalItem mEvalItem;

    private String mEvalId;
    private String mItemId;
    private String mStudentId;
    private int mMethodType;
    private int mPosition;
    private int mNavigatorType;

    private static final int REQUEST_CODE_RECORD = 3301;
    private static final int REQUEST_CODE_SELECT_RESOURCE = 3302;
    private static final int REQUEST_CODE_UPLOAD = 3303;

    /**
     * This is the subjective view that last sent ACTION_SET_SUBJECTIVE_VIEW, and it receives the
     * record, select and upload results; while it is null those results are dropped.
     */
    private QuestionSubjectiveView mCurrentSubjectiveView;

    /**
     * Maps itemId to non-empty fill text saved before a body tab switch, and is cleared at the
     * start of every load.
     */
    private HashMap<String, String> mLocalUserAnswer = new HashMap<>();
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private ViewGroup mVgQuestionContainer;
    private LoadingIndicatorView mIndicatorView;
    private String mStudentName;
    private String mStudentIcon;

    /**
     * The same limit is passed to the resource picker and to each subjective view.
     */
    private static final int SUBJECT_MAX_RESOURCE_COUNT = 2;

    /**
     * Creates the page without the student header.
     */
    public static QualityWorkQuestionFragment newInstance(int position, String evalId, String itemId, String studentId, int type) {
        Bundle bundle = prepareBundle(position, evalId, itemId, studentId, type);
        bundle.putInt(PARAM_NAVIGATOR_TYPE, NAVIGATOR_TYPE_USER);
        QualityWorkQuestionFragment fragment = new QualityWorkQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Creates the page with the student header; the name and icon are stored only on this path.
     */
    public static QualityWorkQuestionFragment newInstanceStudent(int position, String evalId, String itemId, String studentId, int type, String studentNameFrom, String studentIconFrom) {
        Bundle bundle = prepareBundle(position, evalId, itemId, studentId, type);
        bundle.putInt(PARAM_NAVIGATOR_TYPE, NAVIGATOR_TYPE_STUDENT);
        bundle.putString(PARAM_STUDENT_NAME, studentNameFrom);
        bundle.putString(PARAM_STUDENT_ICON, studentIconFrom);
        QualityWorkQuestionFragment fragment = new QualityWorkQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static Bundle prepareBundle(int position, String evalId, String itemId, String studentId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_FRAGMENT_POSITION, position);
        bundle.putString(QualityWorkQuestionActivity.PARAM_EVAL_ID, evalId);
        bundle.putString(QualityWorkQuestionActivity.PARAM_ITEM_ID, itemId);
        bundle.putString(QualityWorkQuestionActivity.PARAM_STUDENT_ID, studentId);
        bundle.putInt(QualityWorkQuestionActivity.PARAM_METHOD_TYPE, type);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quality_work_question_fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        if (params == null) {
            return;
        }
        // The position defaults to 0, and the method type to Bundle's 0, when the key is missing.
        mPosition = params.getInt(PARAM_FRAGMENT_POSITION, 0);
        mEvalId = params.getString(QualityWorkQuestionActivity.PARAM_EVAL_ID);
        mItemId = params.getString(QualityWorkQuestionActivity.PARAM_ITEM_ID);
        mStudentId = params.getString(QualityWorkQuestionActivity.PARAM_STUDENT_ID);
        mMethodType = params.getInt(QualityWorkQuestionActivity.PARAM_METHOD_TYPE);
        // A missing navigator type falls back to the user type, which hides the header.
        mNavigatorType = params.getInt(PARAM_NAVIGATOR_TYPE, NAVIGATOR_TYPE_USER);

        mStudentName = params.getString(PARAM_STUDENT_NAME);
        mStudentIcon = params.getString(PARAM_STUDENT_ICON);
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.tv_qualityQuestion_title);
        mTvSubTitle = bindView(R.id.tv_qualityQuestion_subTitle);
        mVgQuestionContainer = bindView(R.id.ll_qualityQuestion_answerContent);
        mIndicatorView = bindView(R.id.fl_qualityQuestion_loading);

        // Registers this fragment as the indicator's listener, so a retry reaches
        // onErrorReLoadData, and passes the title and question containers with it.
        mIndicatorView.readyForWork(this,
                bindView(R.id.ll_qualityQuestion_titleContainer),
                mVgQuestionContainer);


        View employeeNav = bindView(R.id.ll_qualityQuestion_userInfoContainer);
        if (mNavigatorType == NAVIGATOR_TYPE_STUDENT) {
            employeeNav.setVisibility(View.VISIBLE);
            TextView userName = bindView(R.id.tv_qualityQuestion_userName);
            userName.setText(mStudentName);
            ImageView userIcon = bindView(R.id.iv_qualityQuestion_userIcon);
            ImageManager.bindImage(userIcon, mStudentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());

        } else {
            employeeNav.setVisibility(View.GONE);
        }

    }


    private void updateActionBar(String title) {
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_UPDATE_ACTION_BAR_TITLE", title);
        }
    }

    @Override
    protected void hideToUserInViewPager() {
        // Leaving the page submits the answers without closing the activity and stops any audio
        // still playing.
        submitUserAnswer(false);
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    protected void showToUserInViewPager() {
        if (mEvalItem != null) {
            updateActionBar(mEvalItem.sectionName);
        }
    }


    @Override
    public boolean doAction(String action, Object data) {
        // These actions come from the question views. Every branch returns false except the
        // null-upload case, which also returns false.
        switch (action) {
            case "ACTION_RECORD_AUDIO":
                RecordAudioActivity.show(this, REQUEST_CODE_RECORD, false);
                break;
            case "ACTION_UPLOAD_RESOURCE":
                if (data == null) {
                    return false;
                }
                ((SimpleUploadActivity.SimpleActivityCreator) data).requestCode(REQUEST_CODE_UPLOAD).go();
                break;
            case "ACTION_SELECT_RESOURCE":
                // Passes the current selection so the picker opens with those resources already
                // chosen, capped at SUBJECT_MAX_RESOURCE_COUNT.
                XLResourceSelectCreator
                        .by(this)
                        .forceReturnResModel(true)
                        .maxCount(SUBJECT_MAX_RESOURCE_COUNT)
                        .requestCode(REQUEST_CODE_SELECT_RESOURCE)
                        .selectResList((ArrayList<M_Resource>) data)
                        .go(mTvTitle);
                break;
            case "ACTION_SET_SUBJECTIVE_VIEW":
                mCurrentSubjectiveView = (QuestionSubjectiveView) data;
                break;
            case "ACTION_SUBMIT_USER_ANSWER":
                Boolean isClosePage = (Boolean) data;
                // A null payload is treated as false, so the page stays open.
                submitUserAnswer(isClosePage == null ? false : isClosePage);
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recording result is accepted for any positive result code, and the view is updated
        // only if the file at ARG_PATH exists and is non-empty.
        if (requestCode == REQUEST_CODE_RECORD && resultCode > 0) {
            if (mCurrentSubjectiveView != null) {
                String path = data.getStringExtra("ARG_PATH");
                File resFile = new File(path);
                if (resFile.exists() && resFile.length() > 0) {
                    // 给当前的view赋值
                    mCurrentSubjectiveView.recordSuccess(ResUtils.processAudio(data));
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_RESOURCE && resultCode == Activity.RESULT_OK) {
            if (mCurrentSubjectiveView != null) {
                ArrayList<M_Resource> selectedResourceList = ResourceSelectUtils.processResourceSelect(data);
                mCurrentSubjectiveView.selectResourceSuccess(selectedResourceList);
            }
        } else if (requestCode == REQUEST_CODE_UPLOAD && resultCode == Activity.RESULT_OK) {
            if (mCurrentSubjectiveView != null) {
                mCurrentSubjectiveView.uploadSuccess(data);
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void bindDatas() {
        // Clearing first means a reload cannot refill fields with text typed before it.
        mLocalUserAnswer.clear();
        mIndicatorView.loading();
        Api.ready.getEvalItem(mEvalId, mItemId, mMethodType, mStudentId).requestV2(this, new ReqCallBackV2<RE_EvalItem>() {

            @Override
            public void onReqSuccess(RE_EvalItem result) {
                mIndicatorView.success();
                mEvalItem = result;
                //这里requestData 后一定要给mIsSelectFirstTab 赋初始值
                mIsSelectFirstTab = mEvalItem.subjectContent.sexValue == RE_EvalItem.EvalItemDetail.SEX_BOY;
                renderUI();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    private void renderUI() {
        // The title is set only while the page is visible; otherwise showToUserInViewPager sets it
        // when the page appears.
        if (getUserVisibleHint()) {
            updateActionBar(mEvalItem.sectionName);
        }
        updateSubjectName(mEvalItem.subjectName, mEvalItem.subjectDesc);
        updateQuestionList();
    }

    @Override
    public void onTabSelect(boolean selectFirst) {
        // Selecting the tab that is already active does nothing. Otherwise the current fill text
        // is saved first, because the rebuild discards the views.
        if (mIsSelectFirstTab == selectFirst) {
            return;
        }
        mIsSelectFirstTab = selectFirst;
        collectBodyAnswer();
        updateQuestionList();
    }

    private void updateSubjectName(String name, String desc) {
        mTvTitle.setText(name);
        mTvSubTitle.setText(desc);
    }

    private void updateQuestionList() {
        // Clears both so the list mirrors the container. An empty itemList returns before
        // attachComment, leaving the page with no questions and no comments.
        mVgQuestionContainer.removeAllViews();
        mQuestionViewList.clear();
        if (CommonUtil.isEmpty(mEvalItem.subjectContent.itemList)) {
            return;
        }
        // Type 11 is the body form with boy/girl tabs, and type 1 renders only the first item.
        // Every other type lists all items.
        switch (mEvalItem.subjectType) {
            case 11:
                renderQuestionBody();
                break;
            case 1:
                renderQuestionSingle();
                break;
            default:
                renderQuestionMulti();
                break;
        }
        attachComment();
    }

    private void renderQuestionMulti() {
        // The layout is a leading down shadow, then each item framed by an up and a down shadow.
        addDownShadow();
        for (RE_EvalItem.EvalItemDetail itemDetail : mEvalItem.subjectContent.itemList) {
            addUpShadow();
            attachQuestion(itemDetail);
            addDownShadow();
        }
        markLastEditTextDone();
    }

    private void renderQuestionBody() {
        Context ctx = getContext();
        addDownShadow();

        // Inflating with attachToRoot true returns the container, so findViewById searches it for
        // the tab layout just added.
        XLDoubleTabLayout llBodyTab = (XLDoubleTabLayout) LayoutInflater.from(ctx).inflate(R.layout.two_tab_select_boy_girl_layout, mVgQuestionContainer, true).findViewById(R.id.ll_doubleTab_boyGirl);
        llBodyTab.setSelectFirst(mIsSelectFirstTab);
        llBodyTab.setDoubleTabListener(this);
        addUpShadow();

        for (RE_EvalItem.EvalItemDetail itemDetail : mEvalItem.subjectContent.itemList) {
            // The first tab hides girl items and the second hides boy items. An item whose sex is
            // neither value shows under both tabs.
            if (mIsSelectFirstTab && itemDetail.sex == RE_EvalItem.EvalItemDetail.SEX_GIRL
                    || !mIsSelectFirstTab && itemDetail.sex == RE_EvalItem.EvalItemDetail.SEX_BOY) {
                continue;
            }
            IQualityQuestionView questionView = attachQuestion(itemDetail);
            // Restores the text saved by collectBodyAnswer for an item that reappears after a tab
            // switch.
            if (mLocalUserAnswer.containsKey(itemDetail.itemId)
                    && questionView != null
                    && questionView instanceof QuestionFillView) {
                ((QuestionFillView) questionView).fillAnswer(mLocalUserAnswer.get(itemDetail.itemId));
            }
        }
        markLastEditTextDone();
        addDownShadow();
    }

    private void collectBodyAnswer() {
        for (IQualityQuestionView questionView : mQuestionViewList) {
            if (questionView instanceof QuestionFillView) {
                QuestionFillView fillView = (QuestionFillView) questionView;
                String userFillText = fillView.getUserFillText();
                // Empty text is not stored, so any earlier saved text for that item is kept.
                if (TextUtils.isEmpty(userFillText)) {
                    continue;
                }
                mLocalUserAnswer.put(fillView.getItemId(), userFillText);
            }
        }
    }

    private void markLastEditTextDone() {
        if (CommonUtil.isEmpty(mQuestionViewList)) {
            return;
        }
        // Scans backwards so that only the last QuestionFillView on the page gets setEditTextDone.
        for (int i = mQuestionViewList.size() - 1; i >= 0; i--) {
            IQualityQuestionView questionView = mQuestionViewList.get(i);
            if (questionView instanceof QuestionFillView) {
                ((QuestionFillView) questionView).setEditTextDone();
                break;
            }
        }
    }


    private void renderQuestionSingle() {
        // Only the first item is shown, and an itemType of 2 gets a split line above it.
        RE_EvalItem.EvalItemDetail itemDetail = mEvalItem.subjectContent.itemList.get(0);
        if (itemDetail.itemType == 2) {
            attachSplit();
        }
        attachQuestion(itemDetail);
        addDownShadow();
    }

    private IQualityQuestionView attachQuestion(RE_EvalItem.EvalItemDetail itemDetail) {
        // When the factory returns null, nothing is added or tracked, and the body renderer skips
        // restoring text.
        IQualityQuestionView questionView = QualityWorkUtils.createQuestionView(getContext(), itemDetail);
        if (questionView == null) {
            return null;
        }
        mVgQuestionContainer.addView((View) questionView);

        if (questionView instanceof QuestionSubjectiveView) {
            QuestionSubjectiveView subjectiveView = (QuestionSubjectiveView) questionView;
            // Gives the view this fragment so its actions reach doAction and its activity results
            // come back here.
            subjectiveView.injectFragment(this);
            subjectiveView.setMaxResourceCount(SUBJECT_MAX_RESOURCE_COUNT);
        }

        mQuestionViewList.add(questionView);

        return questionView;
    }

    private void attachComment() {
        // The reference comments follow the questions, with a split only between neighbours; for
        // example, three entries get two splits.
        List<RE_EvalItem.EvalRefer> referList = mEvalItem.referList;
        if (CommonUtil.isEmpty(referList)) {
            return;
        }

        addUpShadow();
        for (int i = 0; i < referList.size(); i++) {
            QualityWorkUtils.attachCommentView(getContext(), mVgQuestionContainer, referList.get(i));
            if (i < referList.size() - 1) {
                attachSplit();
            }
        }

        addDownShadow();
    }

    private void attachSplit() {
        // The split is drawn in opaque light grey with a thickness of 0.5f.
        QualityWorkUtils.attachHorizontalSplit(getContext(), mVgQuestionContainer, 0xffededed, 0.5f);
    }

    private void addDownShadow() {
        QualityWorkUtils.attachShadowDown(getContext(), mVgQuestionContainer);
    }

    private void addUpShadow() {
        QualityWorkUtils.attachShadowUp(getContext(), mVgQuestionContainer);
    }

    /**
     * Runs in order: validate fill views, require uploaded attachments, collect answers, add the
     * sex entry, mark the page answered, save locally, then send. Any early return in the first
     * two steps sends nothing and does not close the page.
     */
    public void submitUserAnswer(final boolean closePageAfterSubmitAnswer) {
        if (mEvalItem == null) {
            return;
        }

        final List<SubmitEvalAnswerDetailDTO> userAnswerList = new ArrayList<>();

        for (IQualityQuestionView questionView : mQuestionViewList) {
            if (questionView instanceof QuestionFillView) {
                QuestionFillView fillView = (QuestionFillView) questionView;
                // 校验不通过则不提交
                if (!fillView.isFillValidate(mPosition + 1)) {
                    return;
                }
            }
        }

        for (IQualityQuestionView questionView : mQuestionViewList) {
            // If any view's attachments are not uploaded yet, the whole submit is abandoned.
            if (questionView.isAttachUploaded()) {
                continue;
            }
            return;
        }

        //提交
        for (IQualityQuestionView questionView : mQuestionViewList) {
            SubmitEvalAnswerDetailDTO submitAnswer = questionView.getUserAnswer();
            if (submitAnswer == null) {
                // Views with no answer are left out of the request.
                continue;
            }
            userAnswerList.add(submitAnswer);
        }

        //人体性别
        if (mEvalItem.subjectType == 11) {
            SubmitEvalAnswerDetailDTO sexSubmitAnswer = new SubmitEvalAnswerDetailDTO();
            sexSubmitAnswer.itemId = mEvalItem.subjectContent.sexItemId;
            sexSubmitAnswer.value = String.valueOf(mIsSelectFirstTab ? RE_EvalItem.EvalItemDetail.SEX_BOY : RE_EvalItem.EvalItemDetail.SEX_GIRL);
            userAnswerList.add(sexSubmitAnswer);
        }

        // With nothing to send, the close request is still honoured, without calling the server.
        if (CommonUtil.isEmpty(userAnswerList)) {
            doAfterSubmitAnswer(closePageAfterSubmitAnswer);
            return;
        }

        // The host is told this position is answered before the request runs, whatever its result.
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_MARK_USER_ANSWERED", mPosition);
        }

        // The answers are saved into the item list before the request, so the local copy is
        // updated even if sending fails.
        QualityWorkUtils.saveUserAnswer(mEvalItem.subjectContent.itemList, userAnswerList);

        Api.ready.evalAnswer(userAnswerList, mEvalId, mMethodType, mStudentId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                doAfterSubmitAnswer(closePageAfterSubmitAnswer);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // A network error replaces the message, and an empty message gets a fallback. The
                // toast numbers the question from 1, so position 2 shows 第3道.
                if (CommonUtil.isNetworkError(errorCode)) {
                    errorMsg = "请检查网络连接";
                }
                errorMsg = TextUtils.isEmpty(errorMsg) ? "请返回重新提交" : errorMsg;
                ToastUtil.xToast(String.format("第%d道提交失败，%s", mPosition + 1, errorMsg));
            }
        });
    }

    private void doAfterSubmitAnswer(boolean closePageAfterSubmit) {
        // The request callback can arrive after the activity is gone, so nothing is done then. On
        // close, the activity finishes with RESULT_OK.
        if (!ContextUtil.isAlive(getActivity())) {
            return;
        }
        if (closePageAfterSubmit) {
            //finish
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
