/*
 * Shows one student's answer to a homework question and lets the signed-in user act on it: the
 * score badge, time used, teacher comment, question text, answer text, attachments, praise count
 * and comment thread. The host calls bindUserInfo, setRegularCommment, setQuestionId and
 * setStudentId, then setData, which fills every view from one answer-detail entity. bindUserInfo
 * must run before setData, because setComments stamps the cached class name onto each loaded
 * comment. Teachers pick a grade in a correction dialog whose clicks and radio events come back to
 * this view, and correctAnswer sends it. A successful correction posts a HomeWorkCorrectEvent on
 * RxBusManager. Comments are sent through Api, and each one the server returns is inserted into
 * the comment adapter.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.common.LogManager;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.android.core.image.ImageManager;
import org.xutils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.SingleQuestionDetailActivity;
import net.fenrezo.xuelets.ui.adapters.CommentAdapter;
import net.fenrezo.xuelets.ui.adapters.ResourceAdapter;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.ui.model.re.RE_CommentAnswer;
import net.fenrezo.xuelets.ui.model.re.RE_GetStudentAnswerDetail;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkCorrectEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * Acts as the click listener for its own child views and for the views of the correction dialog.
 * It also acts as the radio-list listener that receives the chosen grade from that dialog.
 */
public class WorkStudentOrTeacherAnswerDetailView extends LinearLayout implements
        View.OnClickListener, CircleTextRadioList.RadioListListener {
    private final int MAX_LINE = 3;
    private EfficientRecyclerAdapter recyclerAdapter;
    private ArrayList<M_Resource> m_resources;
    private CircleTextView ctvScore;
    private TextView tvState;
    private View mCorrectStateView;
    private TextView tvCorrect;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mRecyclerView;
    private TextView mUsageTimeView;
    private TextView tvName;
    private TextView tvClass;
    private ImageView ivHead;
    private TextView tvComment;
    private LinearLayout mAnswerProcessViewGroup;
    private ScoreType mScoreType;
    private TapePlayView mTapePlayView;
    private String mAnswerId;
    private TextView mAnswerContext;
    private LikeTextView mPraiseView;
    private int mPraiseAmount;
    private RecyclerView mCommentInfoViewGroup;
    private CommentAdapter mCommentAdapter;
    private String mQuestionId;
    private TextView mCheckQuestionView;
    private String mQuestionContext;
    private String mCommentContent;
    /**
     * Static, so every instance shares it. It holds the comment field of the most recently opened
     * correction dialog, and the done button reads it. showCorrectDialog must therefore run before
     * that button is handled. A view of the dialog's screen clears it when detached.
     */
    public static TextView tvWorkComment;
    /**
     * True once a grade is loaded or chosen. The dialog's done button refuses to submit while it
     * is false.
     */
    private boolean isCorrected;
    /**
     * Quick comment phrases handed to the correction dialog by showCorrectDialog.
     */
    private List<String> datas = new ArrayList<>();
    private List<RE_CommentAnswer.CommentEntity> mCommentEntities;
    private String className;
    private EditText etAnswerDetail;
    private View ivSend;
    private String mWorkId;
    private MagicImageTextView mMagicImageTextView;
    private ScoreType mLastScoreType;
    /**
     * Tells the popup's dismiss listener to still submit the correction. It is set when the popup
     * opens in correction mode, and cleared after the frame tap or an empty send, so onDismiss
     * does not submit a second time.
     */
    private boolean isNeedRollback = false;
    /**
     * Position where a non-teacher's new comment is inserted. setComments sets it to the index of
     * the first comment with user type "2", or to the list size when there is none.
     */
    private int insertIndex;
    /**
     * Set when the question has files or tape audio. In that case the "check more" link is shown
     * as soon as question text exists.
     */
    private boolean hasMedia;
    private boolean hasStudent;
    private boolean hasTeacher;
    private TextView tvCheckMore;
    /**
     * Passed whole to SingleQuestionDetailActivity when "check more" is tapped.
     */
    RE_GetStudentAnswerDetail.AnswerDetailEntity mAnswerDetail;
    private String mStudentId;


    public WorkStudentOrTeacherAnswerDetailView(Context context) {
        this(context, null);
    }

    public WorkStudentOrTeacherAnswerDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkStudentOrTeacherAnswerDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated into this LinearLayout itself, so every findViewById below
        // searches its children.
        View.inflate(getContext(), R.layout.item_work_teacher_or_student_answer_detail, this);
        mRecyclerView = bindView(R.id.answer_recyclerView);
        // m_resources is still null at this point. setResources later clears this adapter and
        // refills it with the real attachments.
        recyclerAdapter = new ResourceAdapter(M_Resource.toViewResources(m_resources));
        mCommentAdapter = new CommentAdapter(mCommentEntities);
        // A long press opens the delete dialog only when the comment's user id matches the
        // logged-in user. Long presses on other people's comments do nothing.
        mCommentAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener() {
            @Override
            public void onLongItemClick(EfficientAdapter adapter, View view, Object data, int position) {
                RE_CommentAnswer.CommentEntity mCommentEntity = (RE_CommentAnswer.CommentEntity) data;
                if (!TextUtils.isEmpty(mCommentEntity.getUserId()) &&
                        mCommentEntity.getUserId().equals(XLLoginHelper.getInstance().getUserId())) {
                    showOperateDialog(mCommentEntity);
                }
            }
        });
        mRecyclerView.setAdapter(recyclerAdapter);
        mUsageTimeView = bindView(R.id.tv_time);
        ctvScore = bindView(R.id.ctv_score);
        tvState = bindView(R.id.tv_state);
        tvComment = bindView(R.id.tv_answer_detail_comment);
        mAnswerContext = bindView(R.id.tv_answer_content);
        mPraiseView = bindView(R.id.tv_greet_number);
        mCheckQuestionView = bindViewWithClick(R.id.tv_view_question);
        mTapePlayView = bindView(R.id.tapPlayView_answer);
        mAnswerProcessViewGroup = bindView(R.id.answer_answer_process);
        mCommentInfoViewGroup = bindView(R.id.comment_infos);
        mCommentInfoViewGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        mCommentInfoViewGroup.setAdapter(mCommentAdapter);
        bindViewWithClick(R.id.add_comment);
        tvCorrect = bindViewWithClick(R.id.tv_correct);
        tvName = bindViewWithClick(R.id.tv_name);
        tvClass = bindViewWithClick(R.id.tv_class);
        ivHead = bindViewWithClick(R.id.iv_header);
        mCorrectStateView = bindView(R.id.ll_correct_state);
        etAnswerDetail = bindView(R.id.et_answerDetail_comment);
        ivSend = bindViewWithClick(R.id.comment_send);
        mMagicImageTextView = bindView(R.id.mit_question_content);
        tvCheckMore = bindViewWithClick(R.id.tv_check_more);
        // Parents get no comment input row and no divider above it.
        if (XLLoginHelper.getInstance().isParent()) {
            findViewById(R.id.ll_comment_edit).setVisibility(GONE);
            findViewById(R.id.spilt_view).setVisibility(GONE);
        }

        // Tapping the scroll container hides the soft keyboard.
        View scrollView = findViewById(R.id.sv_answerDetail_container);
        scrollView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.hideSoftKeyboard(getContext(), v);
            }
        });

    }

    /**
     * Unchecked generic cast: if the view's class differs from the variable it is assigned to, a
     * ClassCastException is thrown at the call site.
     */
    private <T> T bindView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Returns null without attaching a listener when the id is not found in this layout.
     */
    private <T> T bindViewWithClick(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    /**
     * First sets the corrected labels, green background and visible badge, then lets the switch
     * adjust them for mScoreType. Grades A to D set the letter and isCorrected; a constant not
     * listed leaves the badge text as it was.
     */
    private void refreshNewScoreIcon() {
        ctvScore.setVisibility(VISIBLE);
        tvState.setText("已批改");
        tvCorrect.setText("修改");
        mCorrectStateView.setBackgroundColor(Color.parseColor("#6bc241"));
        switch (mScoreType) {
            case SCORE_A:
                ctvScore.setText("A");
                isCorrected = true;
                break;
            case SCORE_B:
                ctvScore.setText("B");
                isCorrected = true;
                break;
            case SCORE_C:
                ctvScore.setText("C");
                isCorrected = true;
                break;
            case SCORE_D:
                ctvScore.setText("D");
                isCorrected = true;
                break;
            // The uncorrected case hides the badge and resets the labels, but it leaves the green
            // background and isCorrected unchanged.
            case SCORE_UNCORRECTED:
                ctvScore.setVisibility(GONE);
                tvState.setText("未批改");
                tvCorrect.setText("批改");
                break;
            default:
                break;
        }
    }

    /**
     * The class name is cached because setComments and addComment copy it onto every comment
     * entity.
     */
    public void bindUserInfo(String userHead, String userName, String userClass) {
        ImageManager.bindImage(ivHead, userHead);
        tvName.setText(userName);
        tvClass.setText(userClass);
        className = userClass;
    }


    /**
     * Replaces the list reference; it is not copied.
     */
    public void setRegularCommment(List<String> comments) {
        datas = comments;
    }


    /**
     * A null answerDetail still stores the work id and entity but leaves every view as it was.
     * Views shown here are never hidden again by a later call.
     */
    public void setData(RE_GetStudentAnswerDetail.AnswerDetailEntity answerDetail, String workId) {
        mWorkId = workId;
        mAnswerDetail = answerDetail;
        if (answerDetail != null) {
            if (!CommonUtil.isEmpty(answerDetail.getQueFile())) {
                findViewById(R.id.iv_media).setVisibility(VISIBLE);
                hasMedia = true;
            }

            if (!TextUtils.isEmpty(answerDetail.getTapeQueFileUrl())) {
                findViewById(R.id.iv_audio).setVisibility(VISIBLE);
                hasMedia = true;
            }

            // mLastScoreType keeps the last saved score, first the loaded one. It is restored when a
            // correction fails and is sent with the new score in the correction event.
            mScoreType = ScoreType.parseFromString(answerDetail.getScore());
            mLastScoreType = mScoreType;

            // Only teachers see the correct/modify button.
            if (XLLoginHelper.getInstance().isTeacher()) {
                tvCorrect.setVisibility(VISIBLE);
            } else {
                tvCorrect.setVisibility(GONE);
            }
            // The labels and badge are left at their layout defaults unless a real grade was
            // loaded.
            if (mLastScoreType != null && !mLastScoreType.equals(ScoreType.SCORE_UNCORRECTED)) {
                tvState.setText("已批改");
                tvCorrect.setText("修改");
                refreshNewScoreIcon();
            }
            String lastTime = DateUtil.parseUsageTimeFromString(answerDetail.getUsageTime());
            mUsageTimeView.setText(lastTime);
            mCommentContent = answerDetail.getCommentContent();
            if (!TextUtils.isEmpty(mCommentContent)) {
                findViewById(R.id.ll_teacher_commment).setVisibility(VISIBLE);
                tvComment.setText(mCommentContent);
            } else {
                findViewById(R.id.ll_teacher_commment).setVisibility(GONE);
            }
            mAnswerId = answerDetail.getAnswerId();
            mQuestionContext = answerDetail.getQueContent();
            // The question text and "view question" label appear only when the question has
            // content. If media was found above, "check more" shows at once.
            if (!TextUtils.isEmpty(mQuestionContext)) {
                mCheckQuestionView.setVisibility(VISIBLE);
                mMagicImageTextView.setVisibility(VISIBLE);
                if (hasMedia) {
                    tvCheckMore.setVisibility(VISIBLE);
                }
                mMagicImageTextView.bindData(mQuestionContext);
                // isExceedMaxLine is read 100 ms after binding, once the text has had a chance to
                // lay out. If the text is longer than the line limit, "check more" is shown even
                // without media.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMagicImageTextView.isExceedMaxLine()) {
                            tvCheckMore.setVisibility(VISIBLE);
                        }
                    }
                }, 100);
            }
            // Praise needs an answer id, because doPraise sends it to the server.
            if (!TextUtils.isEmpty(mAnswerId)) {
                mPraiseView.setVisibility(VISIBLE);
                mPraiseAmount = ConvertUtil.toIntForServer(answerDetail.getPraiseAmount());
                final RE_GetStudentAnswerDetail.AnswerDetailEntity entity = answerDetail;
                // Parents get a null listener, so no doPraise call is wired for them.
                LikeTextView.IListener listener = XLLoginHelper.getInstance().isParent() ? null : new LikeTextView.IListener() {
                    @Override
                    public void submitLike(boolean like, int delta) {
                        doPraise(like, delta, entity.getAnswerId());
                    }
                };
                // An isPraise of "1" binds the view as already liked, with the server's count.
                mPraiseView.bindData(listener, "1".equals(answerDetail.getIsPraise()), mPraiseAmount);
            } else {
                mPraiseView.setVisibility(GONE);
            }
            // The correction-state bar is tied to the typed answer text: it is shown only when
            // subjective content exists.
            if (!TextUtils.isEmpty(answerDetail.getSubjectiveContent())) {
                mAnswerContext.setVisibility(VISIBLE);
                mAnswerContext.setText(answerDetail.getSubjectiveContent());
                mCorrectStateView.setVisibility(VISIBLE);
            } else {
                mCorrectStateView.setVisibility(GONE);
                mAnswerContext.setVisibility(GONE);
            }
            // With no attachments, both the tape player and the answer-process group are hidden.
            if (answerDetail.getResources() != null && answerDetail.getResources().size() > 0) {
                setResources(answerDetail.getResources());
            } else {
                mTapePlayView.setVisibility(GONE);
                mAnswerProcessViewGroup.setVisibility(GONE);
            }
            // An answer with neither text nor attachments hides praise, even if it was made
            // visible above.
            if (TextUtils.isEmpty(answerDetail.getSubjectiveContent())
                    && (answerDetail.getResources() == null || answerDetail.getResources().size() <= 0)) {
                mPraiseView.setVisibility(GONE);
            }

            // With no comments, parents also lose the comment count label; other roles keep it.
            if (answerDetail.getCommentInfos() != null &&
                    answerDetail.getCommentInfos().size() > 0) {
                setComments(answerDetail.getCommentInfos());
            } else if (XLLoginHelper.getInstance().isParent()) {
                findViewById(R.id.tv_comment_count).setVisibility(GONE);
            }
        }

    }


    /**
     * Splits attachments into two groups. Each audio file with a URL is bound to the single tape
     * view in turn, and every other type goes to the grid. Null entries are skipped.
     */
    private void setResources(List<M_Resource> resources) {
        m_resources = new ArrayList<>();
        for (M_Resource resource : resources) {
            if (resource == null) {
                continue;
            }
            if (FileTypes.isFileAudio(resource.getFiletype())) {
                if (!TextUtils.isEmpty(resource.getUrl())) {
                    mTapePlayView.setVisibility(VISIBLE);
                    int duration = ConvertUtil.toIntForServer(resource.getTotaltime());
                    mTapePlayView.bindData(duration, resource.getUrl(), true);
                }
            } else {
                m_resources.add(resource);
            }
        }
        // The grid is made visible even when every attachment was audio.
        mRecyclerView.setVisibility(VISIBLE);
        // One or two items get a matching number of columns, and anything else gets three. For
        // example, 2 images give 2 columns, while 5 images or 0 images give 3.
        if (m_resources.size() > 0 && m_resources.size() < 3) {
            mGridLayoutManager = new GridLayoutManager(getContext(), m_resources.size());
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        } else {
            mGridLayoutManager = new GridLayoutManager(getContext(), 3);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        }
        // Clear then addAll, so repeated calls replace the grid contents rather than appending.
        recyclerAdapter.clear();
        recyclerAdapter.addAll(M_Resource.toViewResources(m_resources));
    }

    /**
     * Also computes insertIndex. For user types [1,1,2,2], the first "2" is at index 2, so
     * insertIndex = 2. For [1,1] there is no "2", so insertIndex = 2, the list size. For [2,2],
     * insertIndex stays 0 and the second entry sets hasTeacher.
     */
    private void setComments(List<RE_CommentAnswer.CommentEntity> commentEntities) {
        hasStudent = false;
        mCommentEntities = commentEntities;
        for (int index = 0; index < mCommentEntities.size(); index++) {
            RE_CommentAnswer.CommentEntity mCommentEntity = mCommentEntities.get(index);
            mCommentEntity.setClassName(className);
            if (!TextUtils.isEmpty(mCommentEntity.getUserType()) && "2".equals(mCommentEntity.getUserType())
                    && !hasStudent) {
                insertIndex = index;
                hasStudent = true;
                LogManager.e("insertIndex*************", "insertIndex" + insertIndex);
            } else {
                hasTeacher = true;

            }
        }

        if (!hasStudent && hasTeacher) {
            insertIndex = mCommentEntities.size();
        }
        // The loaded comments are appended after anything already in the adapter.
        mCommentAdapter.addAll(mCommentEntities);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a quick phrase makes it the pending comment.
            case R.id.tv_dialog_listview:
                mCommentContent = ((TextView) v).getText().toString();
                break;
            case R.id.bt_dialog_done:
                // The toast asks the user to pick a grade first; nothing is sent.
                if (!isCorrected) {
                    Toast.makeText(getContext(), "请先选择评分等级", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Text typed in the dialog's comment field overrides a tapped phrase and is shown
                // at once as the teacher comment. This relies on showCorrectDialog having set the
                // static field.
                if (!TextUtils.isEmpty(tvWorkComment.getText().toString().trim())) {
                    mCommentContent = tvWorkComment.getText().toString().trim();
                    findViewById(R.id.ll_teacher_commment).setVisibility(VISIBLE);
                    tvComment.setText(mCommentContent);
                }
                // The badge is updated before the server replies. On failure, correctAnswer's
                // callback rolls it back.
                correctAnswer(mCommentContent);
                refreshNewScoreIcon();
                break;
            case R.id.tv_correct:
                showCorrectDialog();
                break;
            case R.id.add_comment:
                showInputCorrect(null, true);
                break;
            case R.id.comment_send:
                // The inline box sends only non-empty text. addComment clears it on success.
                if (!TextUtils.isEmpty(etAnswerDetail.getText())) {
                    addComment(etAnswerDetail.getText().toString());
                }
                break;
            case R.id.tv_check_more:
                SingleQuestionDetailActivity.show(getContext(),mAnswerDetail);
                break;
            default:
                break;
        }
    }

    /**
     * A teacher's comment, or any comment on an empty list, goes to the top. Anyone else's goes to
     * insertIndex. For example, with insertIndex 2 in [t,t,s], a new student comment lands at
     * position 2, ahead of the first student comment.
     */
    private void addAnswerComment(RE_CommentAnswer.CommentEntity commentEntity, boolean isAdd) {
        if (commentEntity != null) {
            if (CommonUtil.isEmpty(mCommentAdapter.getObjects()) || XLLoginHelper.getInstance().isTeacher()) {
                mCommentAdapter.add(0, commentEntity);
            } else {
                mCommentAdapter.add(insertIndex, commentEntity);
            }
        }
    }

    /**
     * Allowed for the comment's author or any teacher. The row is removed from the adapter only
     * after the server confirms, and a failure shows the server message or a generic "delete
     * failed".
     */
    private void deleteAnswerComment(final RE_CommentAnswer.CommentEntity commentInfo) {
        if ((!TextUtils.isEmpty(commentInfo.getUserId()) && commentInfo.getUserId().equals(XLLoginHelper.getInstance().getUserId())) ||
                XLLoginHelper.getInstance().isTeacher()) {
            Api.ready().deleteAnswerComment(mWorkId, commentInfo.getCommentId(), new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMessage) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    mCommentAdapter.remove(commentInfo);
                }
            });
        }

    }

    /**
     * Used by both the inline box and the popup. On success the server's returned comment is
     * stamped with the class name and inserted, the keyboard is hidden, and the inline box is
     * cleared. If the server returns no comment, nothing changes.
     */
    private void addComment(String content) {
        Api.ready().CommentAnswer(mWorkId, mAnswerId, content, new ReqCallBack<RE_CommentAnswer>() {
            @Override
            public void onReqFailed(String errorMessage) {
                // Shows the server's message, or a generic "comment failed, please retry" when it
                // is empty.
                ToastUtil.shortShow(getContext(), TextUtils.isEmpty(errorMessage) ? "评论失败，请重试" : errorMessage);
            }

            @Override
            public void onReqSuccess(RE_CommentAnswer result) {
                if (result == null || result.getComment() == null) {
                    return;
                }
                result.getComment().setClassName(className);
                addAnswerComment(result.getComment(), true);
                UIUtils.hideSoftKeyboard(getContext(), ivSend);
                etAnswerDetail.setText("");
            }
        });
    }

    /**
     * Sends "1" to like and "0" to unlike. The view has already toggled, and delta is the count it
     * now shows. On failure the opposite state is restored: like=true with delta 5 rebinds as not
     * liked with 4. doneRequest is called on both paths.
     */
    private void doPraise(final boolean like, final int delta, String answerId) {
        String praiseFlag = like ? "1" : "0";
        Api.ready().praiseOrUnpraise(mWorkId, answerId, praiseFlag, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMessage) {
                int amount = like ? delta - 1 : delta + 1;
                mPraiseView.bindData(!like, amount);
                mPraiseView.doneRequest();
                if (TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(getContext(), "点赞失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                mPraiseView.doneRequest();
            }
        });
    }

    /**
     * The content is set after show(), because AlertDialog installs its own layout when it is
     * first shown and would replace content set earlier.
     */
    private void showOperateDialog(final RE_CommentAnswer.CommentEntity commentInfo) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View operateListView = View.inflate(getContext(), R.layout.dialog_oprate_list, null);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_comment_delete:
                        deleteAnswerComment(commentInfo);
                        alertDialog.dismiss();
                        break;
                }
            }
        };
        operateListView.findViewById(R.id.tv_comment_delete).setOnClickListener(listener);
        window.setContentView(operateListView);

    }

    /**
     * Each call points the static comment field at this new dialog. The current grade is sent as
     * its ordinal string so the dialog can preselect it, and isCorrected is synced to it. If
     * mScoreType is null, no dialog is shown.
     */
    private void showCorrectDialog() {
        View dialog = View.inflate(getContext(), R.layout.dialog_correct, null);
        tvWorkComment = (TextView) dialog.findViewById(R.id.tv_work_comment);
        if (mScoreType != null) {
            isCorrected = !ScoreType.SCORE_UNCORRECTED.equals(mScoreType);
            // This view is passed both as the click listener and as the radio listener, which is
            // how onClick, onChecked and onUnChecked receive the dialog's events.
            UIUtils.alertQuickCheckView(getContext(), "" + mScoreType.ordinal(), dialog, this, this, datas);
        }
    }

    /**
     * The score is sent as the enum ordinal, so mScoreType must be non-null and the enum order
     * must match what the server expects. A failure restores mScoreType and its badge and shows
     * a message.
     */
    private void correctAnswer(final String content) {
        Api.ready().correctAnswer(mWorkId, mAnswerId, mStudentId, mScoreType.ordinal() + "", content, null, null, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMessage) {
                rollbackScoreStatus();
                refreshNewScoreIcon();
                Toast.makeText(getContext(), TextUtils.isEmpty(errorMessage) ? "批改失败，请重试" : errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // An empty or null content keeps the previous teacher comment.
                if (!TextUtils.isEmpty(content)) {
                    mCommentContent = content;
                }
                // A set question id marks a single-question correction; otherwise it is reported
                // as a whole-work correction. Both carry the new and the previous score.
                if (!TextUtils.isEmpty(mQuestionId)) {
                    RxBusManager.getInstance().post(new HomeWorkCorrectEvent(HomeWorkCorrectEvent.CorrectType.
                            OneStudentOneQuestion, mWorkId, mQuestionId, mAnswerId, mStudentId, mScoreType, mLastScoreType));
                } else {
                    RxBusManager.getInstance().post(new HomeWorkCorrectEvent(HomeWorkCorrectEvent.CorrectType.
                            OneStudentOneWork, mWorkId, mQuestionId, mAnswerId, mStudentId, mScoreType, mLastScoreType));
                }
                // Updated only after posting, so the event carries the score that was replaced.
                mLastScoreType = mScoreType;

            }
        });
    }

    /**
     * A null last score leaves the current one in place.
     */
    private void rollbackScoreStatus() {
        if (mLastScoreType != null) {
            mScoreType = mLastScoreType;
        }
    }

    @Override
    public void onChecked(String score) {
        mScoreType = ScoreType.parseFromString(score);
        isCorrected = true;
    }

    @Override
    public void onUnChecked(String score) {
        isCorrected = false;
    }

    /**
     * Popup editor used for new comments (isAddComment true) or for a correction comment. A
     * background drawable is set so that touches outside, together with focusable and
     * outside-touchable, dismiss it.
     */
    private void showInputCorrect(String content, final boolean isAddComment) {
        final PopupWindow popupWindowShowEdittext = new PopupWindow();
        View frameView = View.inflate(getContext(), R.layout.item_show_edit_pop, null);
        popupWindowShowEdittext.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowShowEdittext.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowShowEdittext.setBackgroundDrawable(new BitmapDrawable());
        popupWindowShowEdittext.setFocusable(true);
        popupWindowShowEdittext.setOutsideTouchable(true);
        popupWindowShowEdittext.setContentView(frameView);
        popupWindowShowEdittext.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final EditText edInput = (EditText) frameView.findViewById(R.id.input_text);
        final ImageView sendButton = (ImageView) frameView.findViewById(R.id.comment_send);
        ImageView ivUserHead = (ImageView) frameView.findViewById(R.id.iv_user_head);

        // The user's avatar appears only when the login info has a head image URL.
        if (!TextUtils.isEmpty(XLLoginHelper.getInstance().getLoginInfo().getUser().getUserhead())) {
            ivUserHead.setVisibility(VISIBLE);
            ImageManager.bindImage(ivUserHead,
                    XLLoginHelper.getInstance().getLoginInfo().getUser().getUserhead(),
                    ImageManager.getCommonProvider().getCircleAvatarOption());
        }

        edInput.setFocusable(true);
        // When correcting, closing the popup without sending still submits the score
        isNeedRollback = !isAddComment;
        // Given content is prefilled and fully selected, so typing replaces it. In correction mode
        // without content, a hint marks the comment as optional.
        if (!TextUtils.isEmpty(content)) {
            edInput.setText(content);
            edInput.setSelection(0, content.length());
        } else if (!isAddComment) {
            edInput.setHint("写评语（选填）…");
        }
        // In comment mode, send is clickable only while there is text. In correction mode it is
        // always clickable, since an empty comment is allowed. Before the first edit, the layout's
        // own clickable state applies.
        edInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isAddComment) {
                    if (s.length() > 0) {
                        sendButton.setClickable(true);
                    } else {
                        sendButton.setClickable(false);
                    }
                } else {
                    sendButton.setClickable(true);
                }
            }
        });

        // In comment mode, empty text just dismisses. In correction mode, the score is sent with
        // whatever text is there, even if it is empty.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = edInput.getText().toString();
                if (!TextUtils.isEmpty(inputText)) {
                    if (isAddComment) {
                        addComment(inputText);
                    } else {
                        correctAnswer(inputText);
                    }
                } else {
                    if (!isAddComment) {
                        correctAnswer(inputText);
                        isNeedRollback = false;
                    }
                }
                popupWindowShowEdittext.dismiss();
            }
        });

        // A tap on the popup's root view, outside its child controls, submits the correction
        // without a comment when in correction mode.
        frameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAddComment) {
                    correctAnswer(null);
                    isNeedRollback = false;
                }
                popupWindowShowEdittext.dismiss();
            }
        });

        // Dismissal by an outside tap or the back key still submits the correction while the flag
        // is set.
        popupWindowShowEdittext.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isNeedRollback) {
                    correctAnswer(null);
                }
            }
        });
        // Shown centered in the window that holds this view.
        popupWindowShowEdittext.showAtLocation(this, Gravity.CENTER, 0, 0);
        // The keyboard is requested 200 ms later, once the popup is on screen and the field can
        // take focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showInputMethod(getContext(), edInput);
            }
        }, 200);

    }

    /**
     * A non-empty id makes correctAnswer post a single-question event instead of a whole-work one.
     */
    public void setQuestionId(String questionId) {
        this.mQuestionId = questionId;
    }


    /**
     * Sent with every correction request and event, so it must be set before a correction is made.
     */
    public void setStudentId(String mStudentId) {
        this.mStudentId = mStudentId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Contexts are compared by identity, so a comment field that belongs to another screen's
        // dialog is left alone.
        if (tvWorkComment != null && tvWorkComment.getContext() == getContext()) {
            tvWorkComment = null;
        }
    }
}
