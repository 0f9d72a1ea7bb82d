/*
 * A homework-assignment screen that collects a text demand (up to 600 characters), an optional
 * audio recording, up to 9 attachments, selected questions or an answer card, and the target
 * classes, then submits them. A radio group picks one of three modes: normal, answer card and
 * game. Each mode change clears the entered content and sets the work type to 2, 13 or 3. On
 * submit, answer-card mode first registers its card questions with the server. assignHomeWork then
 * either queues an upload task, when audio or attachments exist, or calls assign to submit
 * directly. Selections made in other activities come back through onActivityResult, and
 * updateViews re-syncs the visible controls with the shared fields after each change.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.RoundSelectLayout;
import net.fenrezo.xuelets.fastwork.activity.CreateAnswerCardActivity;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.fastwork.model.RE_AddScantronQuestion;
import net.fenrezo.xuelets.fastwork.model.ScantronQuestionDto;
import net.fenrezo.xuelets.fastwork.util.FastWorkUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.UnitSelectV2Activity;
import net.fenrezo.xuelets.homework.event.HomeWorkAssignDTO;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.interfaces.IAssignFragment;
import net.fenrezo.xuelets.homework.util.Api;

//发布作业Fragment
public class AssignHomeworkFragment extends BaseAssignFragment implements View.OnClickListener, View.OnTouchListener, IAssignFragment {
    public static final String TAG = AssignHomeworkFragment.class.getSimpleName();
    /**
     * Applied to the demand field through an InputFilter.LengthFilter in initHolder, so typed or
     * pasted text beyond 600 characters is cut off at input time.
     */
    private static final int MAX_DEMAND_LENGTH = 600;
    public static final int UPLOAD_FOR_ASSIGN = 2;
    private RecyclerView mRecyclerView;
    protected EditText demand;

    protected ImageButton record;
    ImageButton record_delete;
    TapePlayView tapePlayView;
    protected TextView mAssignTakeTipTimeView;

    NestedScrollView scrollView;
    TextView ll_time;
    protected ImageView mImageView;
    private View mOutView;
    protected RoundSelectLayout mLlQuestionSelect;
    /**
     * Set by casting the host in initParams, so this fragment only works inside an
     * AssignHomeworkActivity; any other host throws ClassCastException.
     */
    protected AssignHomeworkActivity activity;

    /**
     * The adapter is given the same list instance as resources, so every change to resources must
     * be followed by notifyDataSetChanged for the grid to match.
     */
    protected ResourceNotifySelectAdapter mResourceSelectAdapter;
    @SaveInstance
    private List<AnswerCardItemBean> mCardItemBeans;
    @SaveInstance
    private ArrayList<ScantronQuestionDto> mQuesCardQues;

    @SaveInstance
    protected File mTapeFile;
    @SaveInstance
    protected long mTapeTime;

    @SaveInstance
    protected ArrayList<M_Resource> resources;

    /**
     * Request started by assign and handed out through getAssignCall; it stays null until a direct
     * submit happens.
     */
    protected XLCall mTXLCall;

    private View mViewChooseQues;
    private View mEditAnswerCardView;
    private RadioGroup mRgAssignMode;
    /**
     * Starts at 0, which matches no mode constant, so the first check of the normal button in
     * initViews counts as a change and runs onAssignModeChanged.
     */
    private int mAssignMode = 0;
    /**
     * Mode values map to work types as normal 2, card 13 and game 3 (see onAssignModeChanged and
     * getWorkType).
     */
    private static final int ASSIGN_MODE_NORMAL = 1;
    private static final int ASSIGN_MODE_CARD = 2;
    private static final int ASSIGN_MODE_GAME = 3;
    /**
     * True means the answer card must be registered with the server before the next submit. It
     * becomes false after a successful registration and true again after the card is edited.
     */
    private boolean mReCreateAnswerCard = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_assign_homeworks;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Normal-mode work type; onAssignModeChanged overwrites it once the initial mode is
        // checked at the end of initViews.
        mAssignWorkParam.workType = 2;
        activity = (AssignHomeworkActivity) getActivity();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLlQuestionSelect = bindViewWithClick(R.id.ll_publishWork_selectQuestion);
        // Any state change of the question-select control leads to onStateChange, which asks
        // whether to clear the selected questions.
        mLlQuestionSelect.setIStateChangeListener(this);
        bindViewWithClick(R.id.answer_title);
        bindViewWithClick(R.id.out_layout);
        mImageView = bindViewWithClick(R.id.iv_add_files);//点击上传附件
        mRecyclerView = bindView(R.id.rv_add_file);
        // out_layout was already bound for clicks above; this binding keeps the reference so a
        // touch listener can hide the keyboard on any touch outside the fields.
        mOutView = bindViewWithClick(R.id.out_layout);
        mOutView.setOnTouchListener(this);
        mEditAnswerCardView = bindViewWithClick(R.id.tv_edit_anser_card);
        UIUtils.trySetRippleBg(mEditAnswerCardView);

        // Assigns scrollView, demand and the recording views, so it must run before the lines
        // below that use them.
        initHolder();

        TextView assignViewWithClick = bindViewWithClick(R.id.tv_assign_homeWork_alert);
        // The keyword is wrapped in a color by HtmlUtil and the whole string is parsed with
        // Html.fromHtml so the color shows in the TextView.
        assignViewWithClick.setText(Html.fromHtml(String.format("您可以通过“%s”在课中对学生作业进行实时评价和讲解", HtmlUtil.wrapColor("AIclass", "#1567f0"))));
        UIUtils.trySetRippleBg(assignViewWithClick);

        // Three columns, so the 9-attachment maximum fills three rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // resources may already hold a restored selection; a new list is created only when it is
        // null, so that selection survives.
        if (resources == null) {
            resources = new ArrayList<>();
        }
        mResourceSelectAdapter = new ResourceNotifySelectAdapter(getActivity(), resources, false, true);
        mResourceSelectAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Removes from the shared list by adapter position, then updateViews shows the add
                // button again once the count drops below 9.
                resources.remove(position);
                updateViews(activity);
                mResourceSelectAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mResourceSelectAdapter);
        scrollView.smoothScrollTo(0, 0);
        demand.setText("");

        mRgAssignMode = bindView(R.id.rg_assign_mode);
        // Clearing the check before the listener is attached means the check call at the end of
        // this method moves from nothing to normal and fires the listener.
        mRgAssignMode.clearCheck();
        mRgAssignMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int assignMode = getAssignModeFromViewId(checkedId);
                // Re-selecting the current mode does nothing, so its entered data is not cleared.
                if (assignMode == mAssignMode) {
                    return;
                }
                boolean canSwitch = true;
                // With no card yet, the editor opens in create mode and the radio group is
                // reverted. The switch to card mode happens later in onActivityResult, once a card
                // comes back.
                if (assignMode == ASSIGN_MODE_CARD) {//答题卡，判断是否需要编辑答题卡
                    if (CommonUtil.isEmpty(mCardItemBeans)) {
                        toEditAnswerCard(false);
                        canSwitch = false;
                    }
                }
                if (canSwitch) {
                    mAssignMode = assignMode;
                    onAssignModeChanged(assignMode);

                    // Normal mode uses the interactive tab set; card and game modes use the
                    // homework tab set.
                    if (assignMode == ASSIGN_MODE_NORMAL) {
                        resetTabLayout(TABS_ASSIGN_INTERACTIVE);
                    } else {
                        resetTabLayout(TABS_ASSIGN_HOMEWORK);
                    }
                } else {
                    // This programmatic check fires the listener again, but with the unchanged
                    // mode it returns at the equality check above.
                    group.check(getAssignViewIdFromMode(mAssignMode));
                }
            }
        });
        mRgAssignMode.check(getAssignViewIdFromMode(ASSIGN_MODE_NORMAL));
    }

    @IdRes
    private static int getAssignViewIdFromMode(int assignMode) {
        switch (assignMode) {
            case ASSIGN_MODE_GAME:
                return R.id.rb_game;
            case ASSIGN_MODE_CARD:
                return R.id.rb_card;
            case ASSIGN_MODE_NORMAL:
            default://不做处理，当做普通作业处理
                return R.id.rb_normal;
        }
    }

    /**
     * Any id other than the game or card button, including -1 when nothing is checked, is treated
     * as normal mode.
     */
    private static int getAssignModeFromViewId(@IdRes int viewId) {
        if (viewId == R.id.rb_game) {
            return ASSIGN_MODE_GAME;
        } else if (viewId == R.id.rb_card) {
            return ASSIGN_MODE_CARD;
        } else {
            return ASSIGN_MODE_NORMAL;
        }
    }

    /**
     * Every valid mode change first wipes attachments, demand, selected questions and the
     * recording. Card mode then hides recording and question selection and shows the card edit
     * entry; normal and game modes do the reverse.
     */
    private void onAssignModeChanged(int mode) {
        switch (mode) {
            case ASSIGN_MODE_CARD:
                clearAssignData();
                mEditAnswerCardView.setVisibility(View.VISIBLE);
                record.setVisibility(View.GONE);
                mImageView.setImageResource(R.mipmap.hw_icon_fast_homework_create_img);
                mViewChooseQues.setVisibility(View.GONE);
                mAssignWorkParam.workType = 13;
                break;
            case ASSIGN_MODE_GAME:
            case ASSIGN_MODE_NORMAL:
                clearAssignData();
                mEditAnswerCardView.setVisibility(View.GONE);
                record.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.mipmap.ic_add_files);
                mViewChooseQues.setVisibility(View.VISIBLE);

                // Game mode gives work type 3 and normal mode gives 2.
                mAssignWorkParam.workType = mode == ASSIGN_MODE_GAME ? 3 : 2;
                break;
            default:
                LogManager.e("unknown checked mode: " + mode);
                break;
        }
    }

    /**
     * The adapter is notified only if the list had items. clearSelected and deleteRecord each call
     * updateViews, so the views are refreshed after this.
     */
    private void clearAssignData() {
        if (!CommonUtil.isEmpty(resources)) {
            resources.clear();
            if (mResourceSelectAdapter != null) {
                mResourceSelectAdapter.notifyDataSetChanged();
            }
        }
        demand.setText("");
        clearSelected();
        deleteRecord();
    }

    private void initHolder() {
        mViewChooseQues = bindViewWithClick(R.id.rl_assign_homework_choose_question);
        scrollView = bindView(R.id.scroll_view);
        demand = bindView(R.id.demand);
        demand.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DEMAND_LENGTH)});
        // Must run after demand is bound, since it attaches the watcher to that field.
        initEditText();
        record = bindViewWithClick(R.id.record);//点击录音
        tapePlayView = bindView(R.id.record_time);
        record_delete = bindViewWithClick(R.id.record_delete);//录音删除
        ll_time = bindViewWithClick(R.id.assign_time);
        mAssignTakeTipTimeView = bindViewWithClick(R.id.assign_take_tip_time);
    }

    protected void initEditText() {
        demand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-evaluates the submit button, although refreshTitleRight depends
                // only on the class selection, not on the demand text.
                refreshTitleRight();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only the file reference and duration are cleared; the file on disk is left as is. Any
     * playback through the shared audio controller is stopped.
     */
    protected void deleteRecord() {
        deleteTapFile();
        updateViews(activity);
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the recorder started with code 1 in onClick. Code 2 is both attachment
        // pickers. Code 10 is handled as the answer card editor result.
        switch (requestCode) {
            case 1: // 录音
                // Only result codes of 1 or more go on, so RESULT_OK (-1) and RESULT_CANCELED (0)
                // both return here; a recording is accepted only when the recorder replies with a
                // positive code.
                if (resultCode <= 0) return;
                String audioPath = data.getStringExtra("ARG_PATH");
                File audioFile = new File(audioPath);
                // A missing or zero-length file is ignored and any earlier recording is kept.
                if (audioFile.exists() && audioFile.length() > 0) {
                    mTapeFile = audioFile;
                    mTapeTime = data.getLongExtra("ARG_TIME", 0);
                    updateViews((AssignHomeworkActivity) getActivity());
                }
                return;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The list is replaced, not appended to, because both pickers are given the
                    // current selection and return the full new selection.
                    resources.clear();
                    ArrayList<M_Resource> select = ResourceSelectUtils.processResourceSelect(data);
                    resources.addAll(select);
                    mResourceSelectAdapter.notifyDataSetChanged();
                    updateViews(activity);
                }
                break;

            case 10:
                // Defaults to edit when a card already exists; a PARAM_CARD_TYPE extra overrides
                // this, with 1 meaning edit. For example, the first card created from the mode
                // switch has no items and type 0, so isEdit is false and card mode is checked on
                // success.
                boolean isEdit = !CommonUtil.isEmpty(mCardItemBeans);
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("PARAM_CARD_TYPE")) {
                    isEdit = data.getIntExtra("PARAM_CARD_TYPE", 0) == 1;
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mCardItemBeans = JsonUtil.jsonToArray(data.getStringExtra("PARAM_CARD_DATA"), AnswerCardItemBean.class);
                    }
                    if (!isEdit) {
                        // mCardItemBeans is now non-empty, so checking the card button passes the
                        // listener's check and switches modes, which also clears the other entered
                        // data.
                        mRgAssignMode.check(getAssignViewIdFromMode(ASSIGN_MODE_CARD));
                    } else {
                        // An edited card must be registered again before the next submit.
                        mReCreateAnswerCard = true;
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void updateViews(AssignHomeworkActivity activity) {
        boolean isEmptyRecord = mTapeFile == null;
        record.setVisibility(isEmptyRecord ? View.VISIBLE : View.GONE);
        tapePlayView.setVisibility(isEmptyRecord ? View.GONE : View.VISIBLE);
        record_delete.setVisibility(isEmptyRecord ? View.GONE : View.VISIBLE);

        // The add-attachment button hides at 9 items, which matches the picker's maximum count of
        // 9.
        mImageView.setVisibility(resources.size() < 9 ? View.VISIBLE : View.GONE);
        if (!isEmptyRecord) {
            // Duration is cast to int for the player; the fourth argument is passed as false.
            tapePlayView.bindData((int) mTapeTime, mTapeFile.getPath(), false);
        }

        // The count is shown in the "continue selecting" label; at zero the control is reset with
        // an empty label.
        if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0) {
            AssignWorkHelper.handleSelect(mLlQuestionSelect, String.format("继续选题（已选择 %d 题）",
                    AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap)), true);
        } else {
            AssignWorkHelper.handleSelect(mLlQuestionSelect, "", false);
        }
        refreshTitleRight();
        updateAssignTime(ll_time);

        updateAlertTime(mAssignTakeTipTimeView);
        // Card mode hides all recording controls, whatever the recording state set above.
        if (isAnswerCardMode()) {
            record.setVisibility(View.GONE);
            tapePlayView.setVisibility(View.GONE);
            record_delete.setVisibility(View.GONE);
        }
    }

    private boolean isAnswerCardMode() {
        return mAssignMode == ASSIGN_MODE_CARD;
    }

    private void deleteTapFile() {
        mTapeFile = null;
        mTapeTime = 0;
    }

    @Override
    public void refreshTitleRight() {
        // Submit is enabled only when at least one class or student is selected in the current
        // tab.
        activity.isEnable = !CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex));
        activity.refreshRightTittle(1);
    }

    @Override
    public void onStateChange(View view, boolean isPast) {
        emptySelectQuestionsConfirm();
    }

    protected void emptySelectQuestionsConfirm() {
        AlertDialog alertDialog = DialogUtils.createAlert(getContext(), "清空已选题目", "是否确认清空已选择的题目");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
                clearSelected();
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

    protected void clearSelected() {
        // Besides the questions, the chosen lesson and unit are cleared, so the next question
        // selection starts from scratch.
        AssignWorkHelper.clearSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);
        mAssignWorkParam.clearLesson();
        mAssignWorkParam.clearUnit();
        updateViews(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The keyboard is hidden for every click except a click on the demand field itself.
        if (id != R.id.demand) {//点输入框不隐藏键盘
            SoftKeyboardUtil.hideSoftKeyboard(getContext(), demand);
        }
        if (id == R.id.title_left_image) {
            onBackDown();
        } else if (id == R.id.title_right_text) {
            onAssignHomeWorkClick();
            // The host's result is set to OK as soon as submission starts, before any asynchronous
            // request returns.
            getActivity().setResult(Activity.RESULT_OK);
        } else if (id == R.id.record_delete) {
            deleteRecord();
        } else if (id == R.id.answer_title) {
            showAnswerMode();
        } else if (id == R.id.assign_time) {
            showPublishTimePicker(ll_time, mAssignTakeTipTimeView);
        } else if (id == R.id.assign_take_tip_time) {
            showTipTimePicker(mAssignTakeTipTimeView);
        } else if (id == R.id.iv_add_files) {
            if (isAnswerCardMode()) {
                // Card mode offers an image-only picker and other modes an image, video and
                // third-party picker; both use request code 2 and a maximum of 9, so both return
                // through the same branch.
                ResourceSelectHelper.showImageSelect(this, v, 2, 9, resources);
            } else {
                XLResourceSelectCreator.by(this)
                        .requestCode(2)
                        .selectType(SelectType.IMAGE_VIDEO_THIRDPART)
                        .selectResList(resources)
                        .videoMaxConut(9).maxCount(9)
                        .go(v);
            }

        } else if (id == R.id.ll_publishWork_selectQuestion) {
            toSelectQues();
        } else if (id == R.id.rl_assign_homework_choose_question) {
            toSelectQues();
        } else if (id == R.id.tv_assign_homeWork_alert) {
            activity.showSmartPop(v);
        } else if (id == R.id.tv_edit_anser_card) {
            toEditAnswerCard(true);
        } else if (id == R.id.record) {
            // Request code 1 routes the recorder's result to the recording branch of
            // onActivityResult.
            RecordAudioActivity.show(this, 1, false);

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs
        // after the keyboard is hidden.
        SoftKeyboardUtil.hideSoftKeyboard(getActivity(), rootView);
        return false;
    }

    private void showAnswerMode() {
        new XLAlertPopup.Builder(getContext(), rootView)
                .setTitle("答题方式说明")
                .setContent("您可以不选题，直接输入作业并选择班级发布课外作业；可以创建答题卡编辑答题内容发布答题卡作业；" +
                        "或者布置不少于8道题目(选择、填空、判断、英语听力)选择让学生以游戏方式完成作业")
                .setPositiveText("我知道了")
                .build()
                .show();
    }

    /**
     * Card mode needs a card. If the card still needs registering, the submit continues from the
     * registration callback. Otherwise it falls through and reuses mQuesCardQues. Game mode is
     * rejected unless AssignWorkHelper.isAllowGame accepts the parameters.
     */
    protected void onAssignHomeWorkClick() {
        SoftKeyboardUtil.hideSoftKeyboard(getContext(), demand);
        if (isAnswerCardMode()) {
            if (CommonUtil.isEmpty(mCardItemBeans)) {
                showToast("请添加答题卡");
                return;
            }
            if (mReCreateAnswerCard) {
                displayLoadingDlg("发布作业");
                final ArrayList<ScantronQuestionDto> questions = FastWorkUtil.convertAnswerCardToDto(mCardItemBeans);
                Api.ready.addScantronQuestion(questions).requestV2(this, new ReqCallBackV2<RE_AddScantronQuestion>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        dismissLoadingDlg();
                    }

                    @Override
                    public void onReqSuccess(RE_AddScantronQuestion questions1) {
                        // The server must return exactly one id per question. For example, 5
                        // questions with 4 ids count as a failure: the error path hides the
                        // dialog, mReCreateAnswerCard stays true, and the next tap retries.
                        if (CommonUtil.isEmpty(questions1.wrapper) || questions1.wrapper.length != questions.size()) {
                            onReqFailed(null, null);
                            return;
                        }
                        mReCreateAnswerCard = false;
                        // Ids are matched to questions by index. Answers are cleared on each
                        // registered question before it is stored for submission.
                        for (int i = 0; i < questions1.wrapper.length; i++) {
                            ScantronQuestionDto item = questions.get(i);
                            item.wrappedQueId = questions1.wrapper[i];
                            item.answers = null;
                        }
                        mQuesCardQues = questions;

                        assignHomeWork();
                    }
                });
                // Returning here means assignHomeWork runs only from the success callback in card
                // mode.
                return;
            }
        } else if (mAssignMode == ASSIGN_MODE_GAME) {
            if (!AssignWorkHelper.isAllowGame(mAssignWorkParam)) {
                ToastUtil.shortShow(getActivity(), "您需要选择不少于8道题目，并确认题型不包括主观题或英语双译、答案为公式的填空题");
                return;
            }
        }
        assignHomeWork();
    }

    /**
     * Takes the upload path when audio or attachments exist, otherwise submits directly through
     * assign with no upload data.
     */
    protected void assignHomeWork() {

        boolean isAnswerCard = isAnswerCardMode();


        ArrayList<M_Resource> upload = null;

        if (!CommonUtil.isEmpty(resources)) {
            // A new ArrayList is made, so later changes to resources do not alter the list queued
            // for upload.
            upload = new ArrayList<>(resources);
        }
        ArrayList<M_Resource> audio = null;
        M_Resource audioRes = null;
        if (mTapeFile != null) {
            audioRes = new M_Resource();
            audioRes.setPath(mTapeFile);
            audioRes.setFileName(mTapeFile.getName());
            audioRes.setFileType("5");
            // The duration goes in as a decimal string, e.g. 12000 becomes "12000".
            audioRes.setTotalTime(mTapeTime + "");
            audio = new ArrayList<>();
            audio.add(audioRes);
        }
        if (audioRes != null || !CommonUtil.isEmpty(upload)) {
            // Hides the loading dialog that card registration may have shown, since this path
            // closes the screen instead of waiting.
            dismissLoadingDlg();
            HomeWorkAssignDTO homeWorkAssignDTO = AssignWorkHelper.generateParam(mAssignWorkParam);
            homeWorkAssignDTO.questions = AssignWorkHelper.getQuestions(mAssignWorkParam);
            // Stops the whole submit when the base-class check reports too many questions.
            if (checkQuestionCountExceed()) {
                return;
            }
            if (isAnswerCard) {
                // Card mode sends the registered card questions instead of the selected ones.
                homeWorkAssignDTO.questions = mQuesCardQues;
            }
            homeWorkAssignDTO.subobjItemNum = mAssignWorkParam.subjItemNum;
            homeWorkAssignDTO.objItemNum = mAssignWorkParam.objItemNum;
            homeWorkAssignDTO.pubTime = getPubTime();
            homeWorkAssignDTO.takeWorkTime = mTakeTipTime;
            homeWorkAssignDTO.classess = AssignWorkHelper.getSelectedClasses(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex);
            homeWorkAssignDTO.students = AssignWorkHelper.getSelectedStudent(getClassesByTab(), mCurTabIndex);
            homeWorkAssignDTO.workType = getWorkType();
            homeWorkAssignDTO.workContent = getWorkDemand();
            homeWorkAssignDTO.interactiveGroupWork = AssignWorkHelper.isTabInteractive(mCurTabIndex);

            IUploadTask.Builder builder = new IUploadTask.Builder();
            // Attachments go in as the first list and audio as the second; the DTO is stored as
            // JSON under "HomeWorkAssignDTO", the key Call.setResource reads back.
            builder.firstList(upload)
                    .secondList(audio)
                    .param("HomeWorkAssignDTO", JsonUtil.objectToJson(homeWorkAssignDTO));

            builder.setIUploadCall(new Call());
            // The task is registered under the IndexWorkListFragment class name, and the screen
            // finishes right after queuing without waiting for the upload.
            IUpload.Fetcher.getInstance().addTask(IndexWorkListFragment.class.getName(), builder.build());
            if (getActivity() != null) {
                getActivity().finish();
            }
            if (activity != null) {
                activity.onAddUploadTask();
            }
        } else {
            assign(null, null);
        }
    }

    /**
     * Card and game modes return fixed types 13 and 3; otherwise the parameter's work type is
     * used, which is 2 after onAssignModeChanged sets normal mode.
     */
    protected int getWorkType() {
        if (isAnswerCardMode()) {
            return 13;
        }
        if (mAssignMode == ASSIGN_MODE_GAME) {
            return 3;
        }
        return mAssignWorkParam.workType;
    }

    @Override
    public XLCall getAssignCall() {
        return mTXLCall;
    }

    private void backCurrentFragment() {
        demand.setText("");
        getActivity().finish();
    }

    /**
     * Leaves without asking only when nothing was entered: empty trimmed demand, no questions, no
     * selected classes, publish and tip times not above zero, and no card. A recording or
     * attachments alone do not trigger the exit prompt.
     */
    public void onBackDown() {
        //没有任何选择时，直接退出
        SoftKeyboardUtil.hideSoftKeyboard(getContext(), demand);
        boolean back = false;
        if (TextUtils.isEmpty(demand.getText().toString().trim()) &&
                AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) <= 0 &&
                AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex).size() <= 0 &&
                mPublishTime <= 0 && mTakeTipTime <= 0 && CommonUtil.isEmpty(mCardItemBeans)) {
            back = true;
        }

        if (back) {
            backCurrentFragment();
        } else {
            showExitTip();
        }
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

    protected String getWorkDemand() {
        return demand.getText().toString().trim();
    }

    protected void toSelectQues() {
        saveAssignParam();
        UnitSelectV2Activity.start(this, mKeyWorkParam);
    }

    private void toEditAnswerCard(boolean isEdit) {
        // Edit mode passes the current items with type 1 and create mode passes null with type 0;
        // onActivityResult reads PARAM_CARD_TYPE to tell the two apart.
        CreateAnswerCardActivity.start(this, isEdit ? mCardItemBeans : null, isEdit ? 1 : 0);
    }

    @Override
    public void assign(List<M_Resource> uploadResources, HashMap param) {
        ArrayList<ScantronQuestionDto> questions = AssignWorkHelper.getQuestions(mAssignWorkParam);
        if (checkQuestionCountExceed()) {
            return;
        }
        displayLoadingDlg("发布作业");
        if (isAnswerCardMode()) {
            questions = mQuesCardQues;
        }
        mTXLCall = Api.ready.submitHomework(
                getWorkType(),
                mAssignWorkParam.lessonId,
                mAssignWorkParam.lessonName,
                mAssignWorkParam.subjectId,
                mAssignWorkParam.subjectName,
                mAssignWorkParam.gradeNum,
                mAssignWorkParam.subjItemNum,
                mAssignWorkParam.objItemNum,
                getWorkDemand(),
                null,
                null,
                getPubTime(),
                mTakeTipTime,
                questions,
                AssignWorkHelper.getSelectedClasses(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex),
                AssignWorkHelper.getSelectedStudent(getClassesByTab(), mCurTabIndex),
                AssignWorkHelper.isTabInteractive(mCurTabIndex))
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        if (activity != null) {
                            activity.assignSuccess();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        dismissLoadingDlg();
                    }
                });
    }

    /**
     * Static, so the queued task holds no reference to this fragment; it rebuilds the full request
     * from the JSON parameter alone.
     */
    private static class Call implements IUploadCall<RE_Result> {
        @Override
        public XLCall<RE_Result> setResource(HashMap<String, Object> jsonParams, List<M_Resource> resources, List<M_Resource> audios) {
            // Only the first audio resource is sent, converted to a map; without audio this field
            // is null.
            HashMap audio = !CommonUtil.isEmpty(audios) ? audios.get(0).toJson() : null;

            HomeWorkAssignDTO homeWorkAssignDTO = JsonUtil.jsonToObject((String) jsonParams.get("HomeWorkAssignDTO"), HomeWorkAssignDTO.class);
            // The uploaded resources replace whatever the DTO held, and the uploaded audio map is
            // attached alongside them before the submit request is built.
            homeWorkAssignDTO.resources = (ArrayList<M_Resource>) resources;
            homeWorkAssignDTO.audio = audio;

            return Api.ready.submitHomework(homeWorkAssignDTO.workType,
                    homeWorkAssignDTO.lessonId,
                    homeWorkAssignDTO.lessonName,
                    homeWorkAssignDTO.subjectId,
                    homeWorkAssignDTO.subjectName,
                    homeWorkAssignDTO.gradeNum,
                    homeWorkAssignDTO.subobjItemNum,
                    homeWorkAssignDTO.objItemNum,
                    homeWorkAssignDTO.workContent,
                    audio, homeWorkAssignDTO.resources,
                    homeWorkAssignDTO.pubTime,
                    homeWorkAssignDTO.takeWorkTime,
                    homeWorkAssignDTO.questions,
                    homeWorkAssignDTO.classess,
                    homeWorkAssignDTO.students,
                    homeWorkAssignDTO.interactiveGroupWork);
        }
    }


}
