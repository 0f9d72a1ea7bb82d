/*
 * Answer card for subjective questions. updateUI fills in the text answer, an optional audio clip,
 * a three-column grid of attached files and the teacher comment. It then calls updateCorrectView,
 * which sets the top grading strip from the finish status, the score level and the user's role.
 * For teachers on answered items, both the status text and the score icon open the marking screen.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.MarkSubjectiveDialogActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.view.TeacherCommentLayout;

public class CardSubView extends CardViewBase implements View.OnClickListener {

    /**
     * Used in the student score label; set it with setOrder before bindData, otherwise the label
     * reads 第null题评分:.
     */
    private String order;

    private MagicImageTextView mAnswer;
    private TapePlayView mTapePlayView;
    private RecyclerView mRvFile;
    private ResourceNotifySelectAdapter mFileAdapter;
    private TeacherCommentLayout mTeacherCommentLayout;

    private ImageView mIvScore;
    private TextView mTvStatus;
    private TextView mScoreLabel;


    public CardSubView(Context context) {
        super(context);
    }

    public CardSubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateCorrectView() {
        mTvStatus.setVisibility(VISIBLE);
        // Any finishStatus other than "1", null included, counts as not answered.
        if (!TextUtils.equals(mData.finishStatus, String.valueOf(1))) {
            //未做作业
            mTvStatus.setText("未作答");
            mIvScore.setVisibility(GONE);
            // Listeners are cleared so a view rebound to an unanswered item no longer opens
            // marking.
            mTvStatus.setOnClickListener(null);
            mIvScore.setOnClickListener(null);
        } else {
            // 老师能看到批改入口
            String correctLevel = String.valueOf(mData.scoreLevel);
            // Teachers take this branch for both graded and ungraded items; students and parents
            // take the else branch.
            if (LoginManager.getInstance().isTeacher()) {
                mTvStatus.setOnClickListener(this);
                mIvScore.setOnClickListener(this);
                mIvScore.setVisibility(VISIBLE);
                //老师，但未批改
                if ("0".equals(correctLevel)) {
                    mTvStatus.setText("批改");
                    mIvScore.setImageResource(R.mipmap.ic_correct_white);
                    mTvStatus.setTextColor(getResources().getColor(R.color.white));
                    mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.color6379A5));
                    mScoreLabel.setVisibility(GONE);
                } else {
                    //老师看已批改过的
                    mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.white));
                    mTvStatus.setText("修改");
                    mTvStatus.setVisibility(VISIBLE);
                    mTvStatus.setTextColor(getResources().getColor(R.color.color1567f0));
                    mIvScore.setImageResource(HomeWorkHelper.getScoreIcon(correctLevel, "1", 1, 1));
                }
            } else {
                // Students and parents see the same score icon and the numbered label, and get no
                // status text.
                if (!"0".equals(correctLevel)) {
                    //是否正确，学生与家长看得一样
                    mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.white));
                    mTvStatus.setVisibility(GONE);
                    mIvScore.setImageResource(HomeWorkHelper.getScoreIcon(correctLevel, "1", 1, 1));
                    mIvScore.setVisibility(VISIBLE);
                    mScoreLabel.setText(String.format(Locale.CHINESE, "第%s题评分:", order));
                    mScoreLabel.setVisibility(VISIBLE);
                } else {
                    //未批改
                    mTvStatus.setText("未批改");
                    mIvScore.setVisibility(GONE);
                    mScoreLabel.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    void initContainer(ViewGroup viewGroup) {
        // viewGroup is the base card's content frame.
        inflate(getContext(), R.layout.view_card_sub_answer, viewGroup);
        mAnswer = (MagicImageTextView) findViewById(R.id.tv_subjective_answer);
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_file_audio);
        mRvFile = (RecyclerView) findViewById(R.id.rv_multi_file);
        // Attachments are laid out three per row.
        mRvFile.setLayoutManager(new GridLayoutManager(getContext(), 3));
        //添加文件组件
        mFileAdapter = new ResourceNotifySelectAdapter(((Activity) getContext()), new ArrayList<>(), false, false);
        mRvFile.setAdapter(mFileAdapter);

        mTeacherCommentLayout = (TeacherCommentLayout) findViewById(R.id.ll_sub_comment);

        //批改按钮
        inflate(getContext(), R.layout.view_card_teacher_correct, mFlTopContainer);
        mFlTopContainer.setBackgroundColor(getResources().getColor(R.color.color6379A5));
        ((MarginLayoutParams) mFlTopContainer.getLayoutParams()).topMargin = DisplayUtil.dip2px(15);
        mIvScore = (ImageView) findViewById(R.id.iv_score);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mScoreLabel = (TextView) findViewById(R.id.tv_score_label);
        mFlTopContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, so either one opens the marking screen for the data from
        // the latest bind.
        if ((v == mIvScore || v == mTvStatus)) {
            // The marking screen is started with request code 100.
            MarkSubjectiveDialogActivity.start(((Activity) getContext()), mWorkId, mData, 100);
        }
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // A null or empty text answer shows a dash.
        mAnswer.bindData(TextUtils.isEmpty(mData.answerContent) ? "—" : mData.answerContent);
        mTeacherCommentLayout.bindData(mWorkId, mData);
        //音频
        if (TextUtils.isEmpty(mData.answerAudioUrl)) {
            // Hidden when there is no URL, so a reused view does not show an old clip.
            mTapePlayView.setVisibility(GONE);
        } else {
            mTapePlayView.setVisibility(VISIBLE);
            mTapePlayView.bindData(mData.answerAudioDuration, mData.answerAudioUrl);
        }

        //多附件
        if (CommonUtil.isEmpty(mData.answerFileList)) {
            mRvFile.setVisibility(GONE);
        } else {
            mRvFile.setVisibility(VISIBLE);
            // Cleared before adding, so files from an earlier bind do not build up.
            mFileAdapter.clear();
            mFileAdapter.addAll(HomeWorkHelper.toM_Resource(mData.answerFileList));
        }

        // Runs last, on every bind, because role and score together set every state of the strip.
        updateCorrectView();
    }

}
