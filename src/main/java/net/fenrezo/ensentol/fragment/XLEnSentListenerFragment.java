/*
 * Runs a listen-and-type dictation test over a list of tag words. The host calls initQuestion to
 * set the word lists and the request callback, and onViewCreated then binds the widgets and shows
 * the current question. Each question moves from an answer state to a result state. The check
 * button sends the typed answer for server analysis, and the success callback records the attempt
 * in the shared XLEnSentContext and shows the result panel. The next press advances position, and
 * pressing past the last word saves the practice instead. A checkbox swaps testWords between the
 * full list and the wrong words, the popup menu jumps to any word, and playback buttons drive
 * ripple animations that a media stop resets.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.activity.XLEnSentActivity;
import net.fenrezo.ensentol.model.M_TagWord;
import net.fenrezo.ensentol.model.re.RE_AnalysisAnswer;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.ensentol.widget.ResizeLayout;

import org.xml.sax.XMLReader;

public class XLEnSentListenerFragment extends XLEnSentBaseFragment
        implements View.OnClickListener, TextWatcher, ResizeLayout.ResizeListener, AdapterView.OnItemClickListener, IAudioControllerListener {

    /**
     * Time the current question was shown; updateViews resets it, and the success callback uses it
     * as the start time of the recorded attempt.
     */
    private long startTime;
    /**
     * Start of the whole practice; -1 means not yet set, and updateViews sets it only once, so
     * submit reports the time from the first shown question until the save.
     */
    private long in_time = -1;
    /**
     * Index into testWords of the current question; updateViews clamps it to the last index.
     */
    private int position = 0;
    private String unitId;
    private String tagName;
    private List<M_TagWord> tagWords;
    /**
     * The list under test, which refers to either tagWords or wrongWords itself rather than a
     * copy; popup menu positions and submit both use this list.
     */
    private List<M_TagWord> testWords;
    /**
     * Words from initQuestion whose listen result is not "1", offered by the checkbox as a retry
     * list.
     */
    private List<M_TagWord> wrongWords;

    private View v_tools_bar;
    private TextView tv_progress;
    private TextView tv_total;
    private CheckBox chk_only;
    private TextView checkbox_text;
    private RippleBackground btn_play_normal;
    private RippleBackground btn_play_slow;
    private View v_edit;
    private EditText et_answer;
    private Button btn_check;
    private View v_result;
    private ImageView iv_result_image;
    private TextView tv_result_text;
    private TextView tv_result_detail;

    private ReqCallBack<RE_AnalysisAnswer> analysisAnswerReqCallBack;
    private Html.TagHandler tagHandler;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the check button enabled only while isViewEmpty reports the answer field as not
        // empty.
        btn_check.setEnabled(!isViewEmpty(et_answer));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        v_tools_bar = findViewById(view, R.id.tools_bar);
        tv_progress = (TextView) findViewById(view, R.id.progress);
        tv_total = (TextView) findViewById(view, R.id.total);
        chk_only = (CheckBox) findViewById(view, R.id.checkbox);
        checkbox_text = (TextView) findViewById(view, R.id.checkbox_text);
        btn_play_normal = (RippleBackground) findViewById(view, R.id.play_normal);
        btn_play_slow = (RippleBackground) findViewById(view, R.id.play_slow);
        v_edit = findViewById(view, R.id.edit_view);
        et_answer = (EditText) findViewById(view, R.id.answer);
        btn_check = (Button) findViewById(view, R.id.check);
        v_result = findViewById(view, R.id.result);
        iv_result_image = (ImageView) findViewById(view, R.id.result_image);
        tv_result_text = (TextView) findViewById(view, R.id.result_text);
        tv_result_detail = (TextView) findViewById(view, R.id.result_detail);

        btn_play_slow.setOnClickListener(this);
        btn_play_normal.setOnClickListener(this);

        chk_only.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        et_answer.addTextChangedListener(this);

        // Clears earlier recorded answers in the shared context, so that submit and onLeftClick
        // see only answers given in this session.
        XLEnSentContext.getInstance().clearTestedWords();
        updateViews();
    }

    /**
     * Resets the screen to the answer state for the word at position, prefilling the field with
     * any earlier answer for that word.
     */
    private void updateViews() {
        chk_only.setVisibility(XLEnSentContext.getInstance().isParent() ? View.GONE : View.VISIBLE);
        checkbox_text.setVisibility(XLEnSentContext.getInstance().isParent() ? View.GONE : View.VISIBLE);
        in_time = in_time != -1 ? in_time : System.currentTimeMillis();
        startTime = System.currentTimeMillis();
        // Stops audio left over from the previous question before a new one is shown.
        XLAudioController.getInstance().stopAndRelease();
        // Clamps position to the last valid index; for example, with 3 words and position 5 it
        // becomes 2.
        if (testWords != null) position = position >= testWords.size() ? testWords.size() - 1 : position;
        // Nothing more can be drawn until both the views are bound and initQuestion has supplied a
        // list.
        if (et_answer == null || testWords == null) return;
        tv_progress.setText(String.valueOf(position + 1));
        tv_total.setText(stringFormat(R.string.xl_en_sent_test_total, testWords.size()));
        // getLastTested looks up the earlier attempt for this word in the shared context; with no
        // attempt the field is cleared.
        M_TagWord lastTested = XLEnSentContext.getInstance().getLastTested(testWords.get(position));
        et_answer.setText(lastTested == null ? "" : lastTested.getAnswer());

        v_edit.setVisibility(View.VISIBLE);
        et_answer.setVisibility(View.VISIBLE);
        et_answer.setEnabled(true);

        v_result.setVisibility(View.GONE);

        btn_check.setText(R.string.xl_en_sent_listener_test_check);
        btn_check.setBackgroundResource(R.drawable.xl_en_sent_listener_test_check_background);
        btn_check.setEnabled(!isViewEmpty(et_answer));
    }

    @Override
    public void onClick(View v) {
        // The check button serves two roles: in the result state it means "next", and otherwise it
        // checks the answer.
        if (v == btn_check) {
            if (v_result.getVisibility() == View.VISIBLE) {
                ++position;
                // Past the last word the index is pinned back and the practice is saved; for
                // example, with 5 words, position 4 becomes 5, equals the size, returns to 4 and
                // calls submit.
                if (position == testWords.size()) {
                    position = testWords.size() - 1;
                    submit();
                    return;
                }
                updateViews();
            } else if (isViewEmpty(et_answer)) showToast(R.string.xl_en_sent_warn_please_enter_word);
            else check();
        } else if (chk_only == v) {
            // Checking with an empty wrong list shows a toast and undoes the check; otherwise the
            // test restarts at the first word of the chosen list.
            if (chk_only.isChecked()) {
                if (wrongWords.size() == 0) {
                    showToast(R.string.xl_en_sent_listener_test_no_wrong);
                    chk_only.setChecked(false);
                } else {
                    testWords = wrongWords;
                    position = 0;
                    updateViews();
                }
            } else {
                testWords = tagWords;
                position = 0;
                updateViews();
            }

        } else if (btn_play_normal == v) {
            // Normal speed is 1 and slow speed is 0.7; the pressed button animates and the other
            // is stopped.
            play(1, btn_play_normal, btn_play_slow);
        } else if (btn_play_slow == v) {
            play(0.7f, btn_play_slow, btn_play_normal);
        }
    }

    private void play(float speed, RippleBackground playView, RippleBackground another) {
        // playWords reports whether playback started; the selected state and ripple of the pressed
        // button follow that result, and the other button is always reset, so at most one button
        // animates.
        boolean playing = getXLEnSentActivity().playWords(testWords.get(position), speed, this);
        View centerImage = playView.findViewById(R.id.centerImage);
        centerImage.setSelected(playing);
        if (playing) playView.startRippleAnimation();
        else playView.stopRippleAnimation();
        stopAnim(another);
    }

    private void stopAnim(RippleBackground animView) {
        animView.stopRippleAnimation();
        animView.findViewById(R.id.centerImage).setSelected(false);
    }

    /**
     * Hides the keyboard, then sends the expected English word and the typed answer. The reply
     * goes to analysisAnswerReqCallBack, which exists only after initQuestion has called init.
     */
    private void check() {
        et_answer.clearFocus();
        hideSoftInput(et_answer);
        Api.ready.analysisAnswer(testWords.get(position).getEnWord(), et_answer.getText().toString()).request(analysisAnswerReqCallBack);
    }

    private void submit() {
        // Saves with the practice start in_time, the current time, the size of the active list,
        // the tested words recorded in the shared context and the active list itself.
        getXLEnSentActivity().savePractice(unitId, tagName, in_time, System.currentTimeMillis(), testWords.size(), false, XLEnSentContext.getInstance().getTestedWords(), testWords);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params are not applied; the lint warning
        // is suppressed for this.
        return inflater.inflate(R.layout.en_sent_fm_listener, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The left title button ends the test through onLeftClick, and the right one opens the
        // question menu through onRightClick.
        getXLEnSentActivity().setTitleText(R.string.xl_en_sent_listener_title).setTitleLeft(R.string.xl_en_sent_test_over).disPlayTitleLeft(1)
                .setTitleRight(R.string.xl_en_sent_question_menu).disPlayTitleRight(1);
        // Registered here and removed in onPause, so keyboard resizes are tracked only while the
        // fragment is resumed.
        getXLEnSentActivity().addResizeListener(this);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, the reverse of the order used in onResume.
        getXLEnSentActivity().removeResizeListener(this);
        super.onPause();
    }

    /**
     * Builds the HTML tag handler and the answer callback; initQuestion calls this, so it runs
     * before any check request.
     */
    private void init() {
        // Turns text between strike tags into a StrikethroughSpan: the open tag records the
        // current length of the output as the start, and the close tag spans from there to the new
        // length.
        tagHandler = new Html.TagHandler() {

            int strikeStart = 0;
            int strikeEnd = 0;

            @Override
            public void handleTag(boolean opening, String tag,
                                  Editable output, XMLReader xmlReader) {
                // Lower-casing first makes the match work for strike tags in any letter case.
                if (tag.toLowerCase().equals("strike")) {
                    if (opening) {
                        startStrike(output);
                    } else {
                        endStrike(output);
                    }
                }
            }

            public void startStrike(Editable text) {
                strikeStart = text.length();
            }

            public void endStrike(Editable text) {
                strikeEnd = text.length();
                text.setSpan(new StrikethroughSpan(), strikeStart, strikeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        };

        analysisAnswerReqCallBack = new ReqCallBack<RE_AnalysisAnswer>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only a toast is shown; the screen stays in the answer state, so the
                // user can press check again.
                ToastUtil.xToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_AnalysisAnswer response) {
                // A null response or a state other than "1" is ignored, which also leaves the
                // answer state unchanged.
                if (response == null || !"1".equals(response.getState())) return;
                if ("1".equals(response.getResult())) {
                    tv_result_text.setText(R.string.xl_en_sent_listener_test_right);
                    tv_result_text.setTextColor(getResources().getColor(R.color.xl_en_sent_listener_test_result_text_color_right));
                    iv_result_image.setImageResource(R.mipmap.ic_en_sent_listener_test_right);
                } else {
                    tv_result_text.setText(R.string.xl_en_sent_listener_test_wrong);
                    tv_result_text.setTextColor(getResources().getColor(R.color.xl_en_sent_listener_test_result_text_color_wrong));
                    iv_result_image.setImageResource(R.mipmap.ic_en_sent_listener_test_wrong);
                }

                M_TagWord word = testWords.get(position);

                // Records the attempt with the word's id, the question's start and end times, the
                // typed text, the server result and the word's order; updateViews later prefills
                // from this record.
                XLEnSentContext.getInstance().addTestedWord(new M_TagWord(word.getEnId(), startTime, System.currentTimeMillis(), et_answer.getText().toString(), response.getResult(), word.geteOrder()));

                // The explanation arrives as HTML and is rendered with the strike handler above.
                tv_result_detail.setText(Html.fromHtml(response.getDesc(), null, tagHandler));

                // Switches to the result state and turns the check button into an always-enabled
                // "next" button, which onClick reads through the result panel's visibility.
                v_edit.setVisibility(View.GONE);
                et_answer.setVisibility(View.GONE);
                et_answer.setEnabled(false);
                et_answer.clearFocus();
                hideSoftInput(et_answer);

                v_result.setVisibility(View.VISIBLE);

                btn_check.setText(R.string.xl_en_sent_speak_test_next);
                btn_check.setBackgroundResource(R.color.xl_en_sent_speak_test_next_background);
                btn_check.setEnabled(true);

            }
        };
    }

    /**
     * Must be called before the view is created, because it sets the lists that updateViews draws
     * and builds the callbacks through init. The test starts on the full list.
     */
    public void initQuestion(String unitId, String tagName, List<M_TagWord> words) {
        init();
        this.unitId = unitId;
        this.tagName = tagName;
        this.tagWords = words;
        wrongWords = new LinkedList<>();
        for (M_TagWord tagWord : words) {
            // Any listen result other than "1", including null, counts as wrong.
            if (!"1".equals(tagWord.getListenResult())) {
                wrongWords.add(tagWord);
            }
        }
        this.testWords = words;
    }

    private void disPlayTitleBar(boolean isDisplay) {
        // The activity may be null; in that case only the tools bar is toggled.
        XLEnSentActivity activity = getXLEnSentActivity();
        if (activity != null) activity.disPlayTitleBar(isDisplay);
        if (isDisplay) v_tools_bar.setVisibility(View.VISIBLE);
        else v_tools_bar.setVisibility(View.GONE);
    }

    @Override
    public boolean onResize(int w, int h, int oldw, int oldh) {
        // Hide the title bar while the layout shrinks (soft keyboard shown)
        new Handler().post(h < oldh ? new Runnable() {
            @Override
            public void run() {
                disPlayTitleBar(false);
            }
        } : new Runnable() {
            @Override
            public void run() {
                disPlayTitleBar(true);
            }
        });
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A menu pick jumps straight to that word in testWords; the parameter shadows the field,
        // so the field is set explicitly.
        this.position = position;
        updateViews();
        getXLEnSentActivity().dismissMenu();
    }

    @Override
    public boolean onLeftClick() {
        // Saves when at least one answer was recorded; with none, the fragment simply leaves the
        // back stack.
        if (XLEnSentContext.getInstance().getTestedWords().size() > 0) submit();
        else getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean onRightClick() {
        // The menu lists the active list, so the positions it reports index testWords.
        getXLEnSentActivity().showPopMenu(testWords, this, false);
        return true;
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    @Override
    public void onMediaStop() {
        // Playback ended, so both buttons return to their idle look.
        stopAnim(btn_play_normal);
        stopAnim(btn_play_slow);
    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaTimeUpdate(int currentTime, int totalTime) {


    }
}
