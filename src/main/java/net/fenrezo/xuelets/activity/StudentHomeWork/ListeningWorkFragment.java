/*
 * Shows a listening question: the student plays a recording at normal or slow speed, types what
 * they heard, and the text is sent through the host activity's subAnswer. Audio goes through the
 * shared XLMp3Player singleton, and a recording with no local copy is downloaded first and then
 * played from onDownloadSuccess. The fragment registers itself as player listener on each play so
 * that onXLMp3PlayerStopped can clear the button animations. It clears the listener and stops the
 * player on "show", in onStop and in save. resetData switches between the answer box and the
 * rendered analysis depending on whether the activity is in submitted state.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xml.sax.XMLReader;

import java.io.File;
import java.util.List;

import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.database.LocalFiles;
import net.fenrezo.ensentol.utils.DownloadManager;
import net.fenrezo.ensentol.utils.DownloadManager.DownloadListener;
import net.fenrezo.ensentol.widget.RippleBackground;
import net.fenrezo.ensentol.widget.XLMp3Player;
import net.fenrezo.ensentol.widget.XLMp3Player.XLMp3PlayerListener;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_Question_work;

public class ListeningWorkFragment extends XLBaseFragment implements DownloadListener, XLMp3PlayerListener {
    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";
    /**
     * The views, cached on the root view's tag. stopAnimation and onDownloadSuccess check it for
     * null before use.
     */
    ViewHolder holder;
    private M_Question_work mQuestion;
    private HomeWorkQuestionActivity mActivity;
    /**
     * Both come from the question in the arguments and are passed to subAnswer.
     */
    private String queId, queType;
    private String workId;

    public static ListeningWorkFragment newInstance(M_Question_work mQuestion, String workId) {
        ListeningWorkFragment fragment = new ListeningWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_QUESTION, mQuestion);
        bundle.putString(PARAM_WORKID, workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void playMp3(String uri, float speed) {
        XLMp3Player mp3Player = XLMp3Player.getInstance();
        // The player starts only when iniMp3 accepts the path and speed; otherwise this returns
        // without playing.
        if (mp3Player.iniMp3(uri, speed)) {
            mp3Player.start();
        }
    }

    private void stopAnimation() {
        // The reset is posted through runOnUiThread, so callers such as the download and player
        // callbacks need not be on the UI thread. Both buttons are reset, whichever one was
        // active.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the reset when the views were never bound or their context is gone.
                if (holder == null || holder.btn_play_normal.getContext() == null) {
                    return;
                }
                holder.btn_play_normal.findViewById(R.id.iv_play_btn).setSelected(false);
                holder.btn_play_normal.stopRippleAnimation();
                holder.btn_play_slow.findViewById(R.id.iv_play_btn).setSelected(false);
                holder.btn_play_slow.stopRippleAnimation();
            }
        });
    }

    /**
     * Nothing to load here; all data comes from the arguments in initViews.
     */
    @Override
    public void bindData() {

    }


    @Override
    public boolean doAction(String action, Object t) {
        //停止去除内容播放的动画
        if ("show".equals(action)) {
            // Playback is halted and the listener detached, so no later stop callback reaches this
            // fragment. True means nothing was submitted.
            stopAnimation();
            XLMp3Player.getInstance().setListener(null);
            XLMp3Player.getInstance().stop();
            return true;
        }

        //不显示解析，保存数据
        if (holder != null) {
            // Non-empty text is copied into the question and submitted as the answer content, and
            // false is returned. Empty text, or views never bound, submit nothing and return true.
            String content = holder.et_answer.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                mQuestion.setQueContent(content);

                mActivity.subAnswer(queId, workId, queType, null, "", content, null, null, null);
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xlstu_fragment_listening_work;
    }

    @Override
    protected void initViews() {
        mActivity = (HomeWorkQuestionActivity) getActivity();
        // Reusing the holder kept on the root view's tag means the same views are not bound twice
        // when the root view is kept.
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.btn_play_normal = bindViewWithClick(R.id.btn_play_normal);
            holder.btn_play_slow = bindViewWithClick(R.id.btn_play_slow);
            holder.et_answer = (EditText) bindViewWithClick(R.id.et_answer);
            holder.tv_title = bindView(R.id.tv_title);
            holder.tv_result = (TextView) bindViewWithClick(R.id.tv_result);
            rootView.setTag(holder);
        }
        // The question is required here, because queId and queType are read from it at once. The
        // activity starts timing this question as soon as the views are set up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuestion = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
            queId = mQuestion.getQueId();
            mActivity.startCountQuestionTime(queId);
            queType = mQuestion.getQueType();
            workId = bundle.getString(PARAM_WORKID);
        }

        // Called last because it needs both holder and mQuestion.
        resetData();
    }

    /**
     * Returns true when playback started from a local file or a download was queued. It returns
     * false only when no local file exists and the url is empty. A queued download does not play
     * yet; onDownloadSuccess plays it later.
     */
    public boolean playWords(String url, float speed) {
        LocalFiles file = XLEnSentContext.getInstance().getLocalFiles(url);
        if (file != null && new File(file.getFilepath()).exists()) {
            playMp3(file.getFilepath(), speed);
        } else {
            if (TextUtils.isEmpty(url)) {
                return false;
            } else {
                // The download goes through the "XLEnSent" manager with this fragment as listener,
                // and the file is saved with an ".mp3" extension.
                DownloadManager.DownloadHelper dh = DownloadManager.getInstance("XLEnSent").getDownloadHelper(url, this);
                DownloadManager.DownloadFile dfile = new DownloadManager.DownloadFile();
                dfile.setUrl(url);
                dfile.setType("5");//声音
                dfile.setEx(".mp3");
                dh.addDownloadFile(dfile);
                dh.setStatus(3);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        boolean hasData = false;
        switch (v.getId()) {
            // stopAnimation first clears both buttons, so only the pressed one ends up
            // highlighted. Setting the listener lets the player's stop event clear the ripple
            // again.
            case R.id.btn_play_normal:
                stopAnimation();
                XLMp3Player.getInstance().setListener(this);
                hasData = playWords(mQuestion.getTapeFileUrl(), 1f);
                holder.btn_play_normal.findViewById(R.id.iv_play_btn).setSelected(hasData);
                if (hasData) {
                    holder.btn_play_normal.startRippleAnimation();
                } else {
                    holder.btn_play_normal.stopRippleAnimation();
                }
                break;
            case R.id.btn_play_slow:
                stopAnimation();
                XLMp3Player.getInstance().setListener(this);
                // Slow play uses speed 0.8 against 1 for normal. When playWords returns false, the
                // button is left unselected with no ripple.
                hasData = playWords(mQuestion.getTapeFileUrl(), 0.8f);
                holder.btn_play_slow.findViewById(R.id.iv_play_btn).setSelected(hasData);
                if (hasData) {
                    holder.btn_play_slow.startRippleAnimation();
                } else {
                    holder.btn_play_slow.stopRippleAnimation();
                }
                break;
        }
    }

    /**
     * A failed download clears both buttons' state.
     */
    @Override
    public void onDownloadFailed(String url) {
        stopAnimation();
    }

    @Override
    public void onDownloadSuccess(String url) {
        LocalFiles lf = XLEnSentContext.getInstance().getLocalFiles(url);
        if (lf != null) {
            File file = new File(lf.getFilepath());
            if (file.exists()) {
                if (holder != null) {
                    holder.btn_play_normal.findViewById(R.id.iv_play_btn).setSelected(true);
                    holder.btn_play_normal.startRippleAnimation();
                }
                playMp3(lf.getFilepath(), 1f);
            }
        }
    }

    /**
     * Download progress is not shown.
     */
    @Override
    public void updateInfo(long filelength, long downlength, int filetyppe, int id) {

    }

    /**
     * Releases the shared player when the fragment stops, so audio does not go on after it leaves
     * the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        XLMp3Player.getInstance().setListener(null);
        XLMp3Player.getInstance().stop();
    }

    @Override
    public void onXLMp3PlayerStarted() {

    }

    @Override
    public void onXLMp3PlayerStopped() {
        // 播放停止
        stopAnimation();
    }

    /**
     * Does nothing until both the views and the question exist. The analysis comes from the first
     * objective answer and is rendered with tagHandler, so strike tags draw a strikethrough.
     */
    public void resetData() {
        if (holder == null || mQuestion == null) {
            return;
        }

        if (mQuestion.getObjectiveAnswers() != null && mQuestion.getObjectiveAnswers().size() > 0) {
            holder.tv_result.setText(Html.fromHtml(mQuestion.getObjectiveAnswers().get(0).getAnalysisAnswer(), null, tagHandler));
        }

        FragmentActivity act = getActivity();
        boolean isSub = false;
        // The visibility rules apply only when the host is a HomeWorkQuestionActivity. Submitted
        // state hides and disables the answer box and hides the title while showing the analysis.
        // Otherwise the box and title show and the analysis is hidden.
        if (act instanceof HomeWorkQuestionActivity) {
            isSub = ((HomeWorkQuestionActivity) act).isSubStatus();
            holder.et_answer.setEnabled(!isSub);
            holder.et_answer.setVisibility(isSub ? View.GONE : View.VISIBLE);
            bindView(R.id.tv_title).setVisibility(isSub ? View.GONE : View.VISIBLE);

            // Only the first objective answer's student text is put back into the box. Any
            // exception while doing so is ignored, and the box keeps its current text.
            try {
                List<M_Question_work.ObjectiveAnswers> oa = mQuestion.getObjectiveAnswers();
                if (oa != null && !oa.isEmpty()) {
                    for (M_Question_work.ObjectiveAnswers objectiveAnswers : oa) {
                        holder.et_answer.setText(objectiveAnswers.getStudentAnswer());
                        break;
                    }
                }
            } catch (Exception o) {
            }

            if (isSub) {
                holder.et_answer.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_result.setVisibility(View.VISIBLE);
            } else {
                holder.et_answer.setVisibility(View.VISIBLE);
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_result.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always stops playback. When there are views and isViewEmpty reports the box empty,
     * it submits empty content and clears the stored content.
     */
    public void save() {
        XLMp3Player.getInstance().setListener(null);
        XLMp3Player.getInstance().stop();
        // A box that holds text is left alone here, so typed answers are submitted only through
        // doAction.
        if (holder == null || !isViewEmpty(holder.et_answer)) {
            return;
        }
        mActivity.subAnswer(queId, workId, queType, null, "", "", null, null, null);
        mQuestion.setQueContent("");
    }

    /**
     * Holds the five views bound once in initViews and shared through the root view's tag.
     */
    class ViewHolder {
        RippleBackground btn_play_normal;
        RippleBackground btn_play_slow;
        EditText et_answer;
        TextView tv_result;
        TextView tv_title;
    }

    /**
     * Html.fromHtml passes tags it does not handle itself to this handler, and only strike is
     * acted on. For "ab<strike>cd</strike>" the opening tag records 2 and the closing one 4, so
     * characters 2 to 4, "cd", get a StrikethroughSpan. Only one start is kept, so a nested strike
     * overwrites the outer start.
     */
    private Html.TagHandler tagHandler = new Html.TagHandler() {
        int startIndex = 0;
        int endIndex = 0;


        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Tag matching ignores case through toLowerCase.
            if (tag.toLowerCase().equals("strike")) {
                if (opening) {
                    startStrike(output);
                } else {
                    endStrike(output);
                }
            }
        }

        public void startStrike(Editable output) {
            startIndex = output.length();
        }

        public void endStrike(Editable output) {
            endIndex = output.length();
            output.setSpan(new StrikethroughSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    };
}
