/*
 * Shows one student's answer to one homework question, the question itself, and the teacher's
 * correction panel, with a menu that hides or unhides the answer. newInstance packs the question,
 * work id, student id and work type into arguments. onCreate reads them back, and initViews binds
 * the views. bindDatas then needs both steps done, because it reads mDetailDTO and writes into
 * those views. The hide toggle and refreshData change mDetailDTO in place. Correction events from
 * the event bus, received between onCreate and onDestroy, rebind the correction view and mark the
 * host activity's result as OK.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.TeacherCorrectHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeWorkTeacherCorrectView;
import net.fenrezo.xuelets.homework.view.RequireView;

import org.greenrobot.eventbus.Subscribe;

public class SubjectiveDetailFragment extends XLBaseFragment {

    /**
     * Argument keys. The work id is stored under the literal "PARAM_WORK_ID" in both newInstance
     * and onCreate, so both sides must keep the same string.
     */
    public static final String PARAM_QUESTION = "param_question";
    public static final String PARAM_STUDENT_ID = "param_student_id";
    public static final String PARAM_WORK_TYPE = "param_work_type";
    public static final int REQUEST_CODE_EDIT_COMMENT = 100;
    public static final String PARAM_STUDENT_COMMENT = "PARAM_STUDENT_COMMENT";
    public static final int REQ_CODE_CORRECT = 101;

    /**
     * The question and this student's answer, taken from the arguments. The hide menu changes
     * hideSign on it, and refreshData changes its score level and comment.
     */
    private M_Question mDetailDTO;
    private String mWorkId;
    private String mStudentId;
    private int mWorkType;


    private RequireView mRequireViewAnswer;
    private RequireView mRequireViewQuestion;
    private TextView mTvAnswerTime;
    private TextView mTvSbItemUseTime;
    private TextView mTvSbItemAccuracy;
    private HomeWorkTeacherCorrectView mHomeWorkTeacherCorrectView;
    private ImageView mIvHided;

    /**
     * Returns a plain Fragment whose arguments are read back in onCreate, so any key changed here
     * must be changed there too.
     */
    public static Fragment newInstance(String workId, String studentId, M_Question question, int workType) {
        Fragment fragment = new SubjectiveDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_QUESTION, question);
        bundle.putString("PARAM_WORK_ID", workId);
        bundle.putString(PARAM_STUDENT_ID, studentId);
        bundle.putInt(PARAM_WORK_TYPE, workType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the hidden-answer marker when hideSign counts as one, otherwise removes it from
     * layout. It runs after the first bind and again after each successful hide request.
     */
    private void updateHidedUI() {
        if (CommonUtil.isOne(mDetailDTO.hideSign)) {
            mIvHided.setVisibility(View.VISIBLE);
        } else {
            mIvHided.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDatas() {
        // Work type 14 uses two-line labels, smaller grey answer-time text, and two extra views
        // for the sb item time and accuracy. Other types show a single tab-separated answer-time
        // line.
        if (mWorkType == 14) {
            mTvAnswerTime.setText(String.format("答题用时\n%s", DateTimeUtil.smartFormatMillionForClock((int) ConvertUtil.toLong(mDetailDTO.getUseTime()))));
            mTvAnswerTime.setTextSize(10);
            mTvAnswerTime.setTextColor(0xFF8E8E8E);

            mTvSbItemUseTime.setVisibility(View.VISIBLE);
            mTvSbItemAccuracy.setVisibility(View.VISIBLE);

            mTvSbItemUseTime.setText(String.format("强基用时\n%s", DateTimeUtil.smartFormatMillionForClock((int) mDetailDTO.sbItemUseTime)));
            // The %% prints a literal percent sign, so an accuracy of 85 shows as "正确率", a
            // newline, then "85%".
            mTvSbItemAccuracy.setText(String.format("正确率\n%s%%", mDetailDTO.sbItemAccuracy));
        } else {
            mTvAnswerTime.setText(String.format("答题时间\t%s", DateTimeUtil.smartFormatMillionForClock((int) ConvertUtil.toLong(mDetailDTO.getUseTime()))));
        }
        updateHidedUI();


        // A finish status of 0 hides the whole answer block. Otherwise the answer view gets the
        // text, audio URL, duration (turned into a String by the "" prefix) and files.
        if (mDetailDTO.getFinishStatus() == 0) {
            bindView(R.id.ll_teacherQuestion_answer).setVisibility(View.GONE);
        } else {
            mRequireViewAnswer.bindDataRes("", mDetailDTO.getAnswerContent(), mDetailDTO.getAnswerAudioUrl(), "" + mDetailDTO.getAnswerAudioDuration(), "", mDetailDTO.getAnswerFileList());
        }
        // Item type 53 shows the translation as the question text. Other types prefer the original
        // content and fall back to itemContent when it is null or empty.
        if (53 == ConvertUtil.toInt(mDetailDTO.getItemType())) {
            mRequireViewQuestion.bindDataRes("题目", mDetailDTO.getTranslation(), mDetailDTO.getAudioUrl(), mDetailDTO.getAudioDuration(), "", mDetailDTO.getItemFiles());
        } else {
            mRequireViewQuestion.bindDataRes("题目", TextUtils.isEmpty(mDetailDTO.getItemOriContent()) ? mDetailDTO.getItemContent() : mDetailDTO.getItemOriContent(), mDetailDTO.getAudioUrl(), mDetailDTO.getAudioDuration(), "", mDetailDTO.getItemFiles());
        }
        // Copies the correction fields and the student id into a StuWorkDetailDTO, the form the
        // correction view's bindData takes.
        final StuWorkDetailDTO detailDTO = new StuWorkDetailDTO();
        detailDTO.teachComment = mDetailDTO.getTeachComment();
        detailDTO.scoreLevel = mDetailDTO.getScoreLevel();
        detailDTO.answerId = mDetailDTO.getAnswerId();
        detailDTO.studentId = mStudentId;
        mHomeWorkTeacherCorrectView.bindData(mWorkId, detailDTO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_subjective_detail;
    }

    @Override
    protected void initViews() {
        // Clicks on the more icon come back through onClick.
        bindViewWithClick(R.id.iv_detail_more);
        mRequireViewAnswer = (RequireView) bindView(R.id.require_view_answer);
        mRequireViewQuestion = (RequireView) bindView(R.id.require_view_question);

        mTvAnswerTime = (TextView) bindView(R.id.tv_detail_answerTime);
        mTvSbItemUseTime = (TextView) bindView(R.id.tv_detail_sbItemUseTime);
        mTvSbItemAccuracy = (TextView) bindView(R.id.tv_detail_sbItemAccuracy);

        mIvHided = (ImageView) bindView(R.id.iv_detail_hided);

        mHomeWorkTeacherCorrectView = (HomeWorkTeacherCorrectView) bindView(R.id.view_detail_correct);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.iv_detail_more) {
            // The menu offers one option that flips the current state. When hidden, it offers key
            // "0" with the unhide label; otherwise it offers key "1" with the hide label.
            final String hideSignLabel = CommonUtil.isOne(mDetailDTO.hideSign) ? "取消隐藏" : "隐藏该答案";
            List<KeyValuePair> menu = new ArrayList<>(1);
            String hideSignKey = CommonUtil.isOne(mDetailDTO.hideSign) ? "0" : "1";
            menu.add(new KeyValuePair(hideSignKey, hideSignLabel));

            new XLMenuPopup.Builder(getContext(), v)
                    .setOptionList(menu)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(final String key, String label) {
                            // The loading dialog is dismissed in both the failure and the success
                            // callbacks.
                            displayLoadingDlg();
                            Api.ready.hideAnswer(mWorkId, mDetailDTO.getAnswerId(), key)
                                    .requestV2(SubjectiveDetailFragment.this, new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errorCode, String errorMessage) {
                                            dismissLoadingDlg();
                                            ToastUtil.toastOnError(errorCode, errorMessage);
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            dismissLoadingDlg();
                                            // The local hideSign changes only after the server
                                            // succeeds, so a failed request leaves the marker as
                                            // it was.
                                            mDetailDTO.hideSign = ConvertUtil.toInt(key);
                                            updateHidedUI();
                                        }
                                    });
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so correction events arrive for the whole
        // lifetime of the fragment.
        EventBusManager.register(this);
        // Without arguments the fields stay null or 0, and bindDatas would then dereference a null
        // mDetailDTO.
        if (getArguments() != null) {
            mDetailDTO = (M_Question) getArguments().getSerializable(PARAM_QUESTION);
            mWorkId = getArguments().getString("PARAM_WORK_ID");
            mStudentId = getArguments().getString(PARAM_STUDENT_ID);
            mWorkType = getArguments().getInt(PARAM_WORK_TYPE);
        }
    }


    /**
     * Setting RESULT_OK tells the launching screen a correction happened. The event's own DTO then
     * replaces the one built in bindDatas.
     */
    @Subscribe
    public void onTeacherCorrectHomeWorkEvent(TeacherCorrectHomeWorkEvent event) {
        getActivity().setResult(Activity.RESULT_OK);
        StuWorkDetailDTO dto = event.mStuWorkDetailDTO;
        mHomeWorkTeacherCorrectView.bindData(mWorkId, dto);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }


    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }


    /**
     * Parses the level to an int and stores it with the comment on the model, then sets the global
     * "KEY_NEED_FRESH" flag to true. It does not redraw any views itself.
     */
    public void refreshData(String correctMarkLevel, String correctComment) {
        mDetailDTO.setScoreLevel(ConvertUtil.toInt(correctMarkLevel));
        mDetailDTO.setTeachComment(correctComment);
        XLGlobalManager.getInstance().putTempVariable("KEY_NEED_FRESH", true);
    }
}
