/*
 * Runs an English sentence practice flow inside one activity, stacking fragments for lesson
 * choice, question choice, listening tests, speaking tests and results into R.id.de_content, each
 * on the back stack. initParams reads notification parameters and builds the shared request
 * callback and the voice-analysis manager, and bindDatas then either opens the lesson list in
 * testing mode or requests a stored result. Fragments call back into the activity to set the
 * shared title bar, register title-click and resize listeners, show popups and progress, play word
 * audio, drive recording, and save a practice. Save and result requests share one callback, which
 * opens the result fragment or, on failure, shows an exit prompt or a toast. The voice engine is
 * initialised on a background executor, and its analysis callbacks go to the last attached
 * fragment when that is a speak fragment.
 */
package net.fenrezo.ensentol.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.adapter.XLEnSentQuestionsAdapter;
import net.fenrezo.ensentol.fragment.XLEnSentChooseLessonFragment;
import net.fenrezo.ensentol.fragment.XLEnSentChooseQuestionFragment;
import net.fenrezo.ensentol.fragment.XLEnSentListenerFragment;
import net.fenrezo.ensentol.fragment.XLEnSentResultFragment;
import net.fenrezo.ensentol.fragment.XLEnSentSpeakFragment;
import net.fenrezo.ensentol.model.M_TagWord;
import net.fenrezo.ensentol.model.re.RE_SavePractice;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.ensentol.widget.ResizeLayout;
import net.fenrezo.ensentol.widget.XLEnSentProgressDialog;
import net.fenrezo.ensentol.widget.XLGuideListener;
import net.fenrezo.ensentol.widget.XLGuideStyleOneView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered under the route path "english/speak". The activity itself implements the click,
 * resize, question-view and audio callbacks, so popups, the resize layout and the menu adapter all
 * report to this one object.
 */
@Route("english/speak")
public class XLEnSentActivity extends XLBaseNotifySwipeBackActivity implements View.OnClickListener, ResizeLayout.ResizeListener, XLEnSentQuestionsAdapter.QuestionViewListener, IAudioControllerListener {

    /**
     * Title click handlers, newest first. addTitleClickListener inserts at index 0, so the most
     * recently added handler gets the first chance to consume a click, and each walk stops at the
     * first handler that returns true.
     */
    private LinkedList<TitleClickListener> titleClickListeners = new LinkedList<>();
    /**
     * Resize handlers relayed from toggle by onResize, kept newest first under the same
     * first-true-wins rule.
     */
    private LinkedList<ResizeLayout.ResizeListener> resizeListeners = new LinkedList<>();
    /**
     * Set by savePractice. When true, a response whose practice result has no spoken levels is
     * handled as a failure by the shared callback.
     */
    private boolean isSpeak = false;
    /**
     * True when the notification's mode parameter is "testing", or once openLessonsFragment has
     * run. It picks lessons or a result fetch in bindDatas, and the exit prompt or a toast when no
     * result can be shown.
     */
    private boolean isTesting = false;
    private PopupWindow popupWindow;
    private ListView listView;
    private XLEnSentQuestionsAdapter xlEnSentMenuAdapter;
    private View pop_menu;
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_title;
    private ImageButton ib_left;
    private ImageButton ib_right;
    private ResizeLayout toggle;
    private View v_title;
    /**
     * One callback serves both showPracticeResult and savePractice, so both requests end in the
     * same result or failure handling.
     */
    private ReqCallBackV2<RE_SavePractice> savePracticeReqCallBack;
    /**
     * Built on the first showExit call and reused after that.
     */
    private PopupWindow exitWindow;
    private XLEnSentProgressDialog progressDialog;
    private XLGuideStyleOneView guideView;
    /**
     * Written on the executor thread in initParams and read on the main thread, so volatile makes
     * the write visible. It stays false until initEngineSync returns, and stays false if that call
     * returns false.
     */
    private volatile boolean mIsEnginePrepared;
    private VoiceAnalysisManager mVoiceAnalysisManager;


    /**
     * Filled from notification parameters. If studentId is empty afterwards, it falls back to the
     * context's user id.
     */
    private String studentId;
    private String postId;
    private String schoolId;
    private String bookId;
    /**
     * Last fragment passed to onAttachFragment. It routes voice-analysis callbacks and is hidden
     * before a test fragment is added.
     */
    private Fragment mFragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Depends on initParams having already set isTesting, postId and schoolId, since those choose
     * and feed the branch below.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();

        if (isTesting) {
            openLessonsFragment();
        } else {
            showPracticeResult(postId, schoolId);
        }
    }

    public String getStudentId() {
        return studentId;
    }

    public String getBookId() {
        return bookId;
    }

    public boolean isTesting() {
        return isTesting;
    }

    public void removeTitleClickListener(TitleClickListener l) {
        titleClickListeners.remove(l);
    }

    /**
     * Removing first keeps each listener in the list at most once. Re-adding at the front moves an
     * already registered listener to top priority.
     */
    public void addTitleClickListener(TitleClickListener l) {
        removeTitleClickListener(l);
        titleClickListeners.add(0, l);
    }

    public void removeResizeListener(ResizeLayout.ResizeListener l) {
        resizeListeners.remove(l);
    }

    public void addResizeListener(ResizeLayout.ResizeListener l) {
        removeResizeListener(l);
        resizeListeners.add(0, l);
    }

    @Override
    public void onClick(View v) {
        // Left title click: listeners are asked newest first. If none consumes it, the activity
        // finishes when exactly one back-stack entry remains, and otherwise pops the top one. For
        // example, with lessons and questions stacked, the pop returns to lessons.
        if (v == tv_left || v == ib_left) {
            boolean consumed = false;
            for (TitleClickListener li : titleClickListeners) {
                consumed = li.onLeftClick();
                if (consumed) {
                    break;
                }
            }
            if (!consumed) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        } else if (v == tv_right || v == ib_right) {
            // The right button has no default action; it only reaches listeners until one returns
            // true.
            for (TitleClickListener li : titleClickListeners) {
                if (li.onRightClick()) {
                    break;
                }
            }
        } else if (v.getId() == R.id.hide_menu) {
            dismissMenu();
        } else if (v.getId() == R.id.exit_cancel || v.getId() == R.id.hide_exit) {
            dismissExit();
        } else if (v.getId() == R.id.exit_ok) {
            // Closes the exit popup before calling popBackStack(), so the popup does not stay over the
            // changed screen.
            dismissExit();
            getSupportFragmentManager().popBackStack();
        }
    }

    private void dismissExit() {
        if (exitWindow != null && exitWindow.isShowing()) {
            exitWindow.dismiss();
        }
    }

    /**
     * Inflates the full-screen focusable popup once, wiring OK, cancel and the backdrop to
     * onClick. null_click is also wired there but matches no branch, so tapping it does nothing.
     */
    private void showExit() {
        if (exitWindow == null) {
            View main = LayoutInflater.from(this)
                    .inflate(R.layout.en_sent_pop_exit, null);
            main.findViewById(R.id.exit_ok).setOnClickListener(this);
            main.findViewById(R.id.exit_cancel).setOnClickListener(this);
            main.findViewById(R.id.hide_exit).setOnClickListener(this);
            main.findViewById(R.id.null_click).setOnClickListener(this);
            exitWindow = new PopupWindow(main, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            exitWindow.setTouchable(true);
        }

        // The showAtLocation call happens inside the PopWindowUtils.safePopWindow callback, with
        // toggle as the anchor, rather than directly here.
        PopWindowUtils.safePopWindow(this, toggle, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                exitWindow.showAtLocation(toggle, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * The response goes to savePracticeReqCallBack, which dismisses the progress dialog on every
     * outcome.
     */
    private void showPracticeResult(String postId, String schoolId) {
        showProgress("显示练习结果");
        Api.ready.showPracticeResult(postId, schoolId).requestV2(this, savePracticeReqCallBack);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Parameters are read only when the activity was opened from a notification. Otherwise the
        // ids stay null and isTesting stays false.
        if (mIsFromNotification) {
            studentId = getNotifyParam("studentId");
            bookId = getNotifyParam("bookId");
            postId = getNotifyParam("postId");
            schoolId = getNotifyParam("schoolId");
            // TextUtils.equals returns false for a null mode, so a missing mode means result
            // viewing.
            isTesting = TextUtils.equals(getNotifyParam("mode"), "testing");
        }

        if (TextUtils.isEmpty(studentId)) {
            studentId = XLEnSentContext.getInstance().getUserId_2();
        }

        savePracticeReqCallBack = new ReqCallBackV2<RE_SavePractice>() {
            @Override
            public void onReqSuccess(RE_SavePractice result) {
                // A null practice result always counts as a failure. Missing spoken levels count
                // as one only after a speaking save set isSpeak. In testing mode a failure shows
                // the exit prompt, whose OK pops the back stack; otherwise it shows a toast.
                if (result.getPracticeResult() == null || (result.getPracticeResult().getSpokenLevels() == null && isSpeak)) {
                    if (isTesting()) {
                        showExit();
                    } else {
                        ToastUtil.xToast("获取测试结果失败");
                    }
                } else {
                    openResultFragment(result);
                }
                dismissProgress();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (isTesting()) {
                    showExit();
                } else {
                    ToastUtil.xToast("获取测试结果失败");
                }
                dismissProgress();
            }
        };

        // Each callback checks the type of mFragment when it fires, so analysis events arriving
        // after another fragment has attached are dropped.
        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisStart() {
                if (mFragment instanceof XLEnSentSpeakFragment) {
                    ((XLEnSentSpeakFragment) mFragment).englishAnalysisStart();
                }
            }

            @Override
            public void onAnalysisSuccess(int score, JSONObject jsonObject) {
                // Passes on the score and the manager's record file path; the JSON object is not
                // forwarded.
                if (mFragment instanceof XLEnSentSpeakFragment) {
                    ((XLEnSentSpeakFragment) mFragment).englishAnalysisSuccess(score, mVoiceAnalysisManager.getRecordFilePath());
                }
            }

            @Override
            public void onAnalysisFail() {
                if (mFragment instanceof XLEnSentSpeakFragment) {
                    ((XLEnSentSpeakFragment) mFragment).englishAnalysisFail();
                }
            }
        });
        // Engine init runs off the main thread. Until it returns, isSpeakEnginePrepared reports
        // false.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mIsEnginePrepared = mVoiceAnalysisManager.initEngineSync();
            }
        });
        // The listener reads the manager's current fragment list on every back-stack change
        // instead of caching it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // A null or empty list from getFragments() returns early. Only when exactly one entry remains
                // and it is the lesson fragment is its data reloaded.
                if (CommonUtil.isEmpty(fragmentManager.getFragments())) {
                    return;
                }
                if (fragmentManager.getFragments().size() == 1) {
                    Fragment tFragment = fragmentManager.getFragments().get(0);
                    if (tFragment instanceof XLEnSentChooseLessonFragment) {
                        ((XLEnSentChooseLessonFragment) tFragment).refreshData();
                    }
                }
            }
        });
    }

    /**
     * Added on top with a null back-stack name, so the left title button or an exit-prompt OK
     * removes it with popBackStack.
     */
    private void openResultFragment(RE_SavePractice result) {
        XLEnSentResultFragment resultFragment = new XLEnSentResultFragment();
        resultFragment.initSavePractice(result);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.de_content, resultFragment, resultFragment.getTag());
        transaction.addToBackStack(null).commit();
    }

    /**
     * Marks testing mode, pops only the top back-stack entry if one exists, then adds the lesson
     * list. The class name serves as both its tag and its back-stack name.
     */
    public void openLessonsFragment() {
        isTesting = true;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        XLEnSentChooseLessonFragment lessonFragment = new XLEnSentChooseLessonFragment();
        lessonFragment.initLessons(bookId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.de_content, lessonFragment, XLEnSentChooseLessonFragment.class.getName());
        transaction.addToBackStack(XLEnSentChooseLessonFragment.class.getName()).commit();
    }

    /**
     * The question list is stacked over the current screen without hiding it, under a null
     * back-stack name. isSpeak is set before the questions are given to it.
     */
    public void openQuestionsFragment(boolean isSpeak, String lessonId, String lessonTitle, List<M_TagWord> question) {
        XLEnSentChooseQuestionFragment questionFragment = new XLEnSentChooseQuestionFragment();
        questionFragment.setSpeak(isSpeak);
        questionFragment.initQuestion(lessonId, lessonTitle, question);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.de_content, questionFragment, questionFragment.getTag());
        transaction.addToBackStack(null).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout that every later bindView lookup reads from, including toggle and the
        // title views.
        setContentView(R.layout.en_sent_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.xl_en_sent_title_bar_background));
    }

    /**
     * Posts to the UI thread so callers off the main thread can change the title. The text changes
     * when the runnable runs, not when this method returns.
     */
    public XLEnSentActivity setTitleText(int textId) {
        final int finalTextId = textId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(finalTextId);
            }
        });
        return this;
    }

    public XLEnSentActivity setTitleLeft(int res) {
        // The resource type name picks the widget: mipmap or drawable ids go to the image button,
        // string ids go to the text view, and any other type is ignored. For example,
        // R.mipmap.btn_title_back sets ib_left's image.
        String type = getResources().getResourceTypeName(res);
        if ("mipmap".equals(type) || "drawable".equals(type)) {
            ib_left.setImageResource(res);
        } else if ("string".equals(type)) {
            tv_left.setText(res);
        }
        return this;
    }

    public XLEnSentActivity setTitleRight(int res) {
        String type = getResources().getResourceTypeName(res);
        if ("mipmap".equals(type) || "drawable".equals(type)) {
            ib_right.setImageResource(res);
        } else if ("string".equals(type)) {
            tv_right.setText(res);
        }
        return this;
    }

    public XLEnSentActivity setTitleLeft(String text) {
        tv_left.setText(text);
        return this;
    }

    public XLEnSentActivity setTitleLeft(Drawable drawable) {
        ib_left.setImageDrawable(drawable);
        return this;
    }

    public XLEnSentActivity setTitleRight(String text) {
        tv_right.setText(text);
        return this;
    }

    public XLEnSentActivity setTitleRight(Drawable drawable) {
        ib_right.setImageDrawable(drawable);
        return this;
    }

    public XLEnSentActivity disPlayTitleBar(boolean display) {
        v_title.setVisibility(display ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A model of 1 shows only the text view, 2 shows only the image button, and any other value
     * hides both.
     */
    public XLEnSentActivity disPlayTitleLeft(int model) {
        tv_left.setVisibility(model == 1 ? View.VISIBLE : View.GONE);
        ib_left.setVisibility(model == 2 ? View.VISIBLE : View.GONE);
        return this;
    }

    public XLEnSentActivity disPlayTitleRight(int model) {
        tv_right.setVisibility(model == 1 ? View.VISIBLE : View.GONE);
        ib_right.setVisibility(model == 2 ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        toggle = bindView(R.id.toggle);
        v_title = bindView(R.id.title);
        tv_left = bindViewWithClick(R.id.title_left_text);
        tv_right = bindViewWithClick(R.id.title_right_text);
        tv_title = bindView(R.id.title_text);
        ib_left = bindViewWithClick(R.id.title_left_button);
        ib_right = bindViewWithClick(R.id.title_pre_right_button);
        guideView = bindView(R.id.guide);


        // Default title state: the lesson-choice title text and a visible back icon.
        tv_title.setText(R.string.xl_en_sent_choose_lesson_title);
        ib_left.setImageResource(R.mipmap.btn_title_back);
        tv_title.setVisibility(View.VISIBLE);
        ib_left.setVisibility(View.VISIBLE);

        // Resize events from toggle arrive in onResize, which relays them to the registered
        // listeners.
        toggle.setListener(this);
    }

    @Override
    public boolean onResize(int w, int h, int oldw, int oldh) {
        for (ResizeLayout.ResizeListener l : resizeListeners) {
            if (l.onResize(w, h, oldw, oldh)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the voice engine before base teardown. The null check covers destruction before
        // initParams has created the manager.
        if (mVoiceAnalysisManager != null) {
            mVoiceAnalysisManager.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event, so repeats from a held key return false. Listeners
        // are asked newest first, as for the left title button. The activity finishes when none
        // consumes the event, and also when the back stack is empty even if one did. Every handled
        // back event is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            boolean consumed = false;
            for (TitleClickListener li : titleClickListeners) {
                consumed = li.onLeftClick();
                if (consumed) {
                    break;
                }
            }
            if (!consumed || getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }

            return true;
        }
        return false;
    }

    @SuppressLint("InflateParams")
    public void showPopMenu(List<M_TagWord> collection, AdapterView.OnItemClickListener listener, boolean isSpeak) {
        // The menu popup, list and adapter are built once. Each later call only reloads the data
        // and the item click listener.
        if (pop_menu == null) {
            pop_menu = LayoutInflater.from(this).inflate(R.layout.en_sent_menu, null);
            pop_menu.findViewById(R.id.hide_menu).setOnClickListener(this);
            listView = pop_menu.findViewById(R.id.list);
            xlEnSentMenuAdapter = new XLEnSentQuestionsAdapter(XLEnSentContext.getInstance());
            xlEnSentMenuAdapter.setListener(this);
            xlEnSentMenuAdapter.setMenu(true);
            popupWindow = new PopupWindow(pop_menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.en_sent_null_drawable));
        }
        xlEnSentMenuAdapter.setSpeak(isSpeak);
        // Clearing before adding replaces the previous menu contents instead of appending to them.
        xlEnSentMenuAdapter.clear();
        xlEnSentMenuAdapter.addCollection(collection);
        xlEnSentMenuAdapter.notifyDataSetChanged();
        listView.setAdapter(xlEnSentMenuAdapter);
        listView.setOnItemClickListener(listener);
        PopWindowUtils.safePopWindow(this, toggle, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                // NO_GRAVITY at offset 0,0 places the match-parent popup from the window's
                // top-left, covering it.
                popupWindow.showAtLocation(toggle, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    public void dismissMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Creates the dialog once and shows it only when it is hidden, so repeated calls leave a
     * single dialog.
     */
    public void showProgress(String progress) {
        if (progressDialog == null) {
            progressDialog = new XLEnSentProgressDialog(this, R.style.xl_en_sent_loading_dialog);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An empty collection posts a toast on the UI thread and returns before any request. Otherwise
     * every answered word is put in the score array, and enIds are collected without duplicates.
     * For a parent user, words in parentCollection with an enId not yet present are added with
     * zero times, null values and their own order. For example, 3 answered words out of 5 listed
     * send 5 entries.
     */
    public void savePractice(String lessonId, String unitId, Long startTime, Long endTime, int isAutoEvaluate, boolean isSpeak, List<M_TagWord> collection, List<M_TagWord> parentCollection) {
        if (collection.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.xToast("请先做题");
                }
            });
            return;
        }
        // Stored before the request so the shared callback can check spoken levels after a
        // speaking save.
        this.isSpeak = isSpeak;
        JSONArray score = new JSONArray();
        List<String> keys = new ArrayList<>();
        for (M_TagWord word : collection) {
            score.put(word.toJson());
            if (!keys.contains(word.getEnId())) {
                keys.add(word.getEnId());
            }
        }
        if (XLEnSentContext.getInstance().isParent()) {
            for (M_TagWord word : parentCollection) {
                if (!keys.contains(word.getEnId())) {
                    keys.add(word.getEnId());
                    score.put(new M_TagWord(word.getEnId(), 0L, 0L, null, null, word.geteOrder()).toJson());
                }
            }
        }
        showProgress("保存练习结果");
        // isSpeak is sent as "1" or "0", and the JSON array is converted to a list for the
        // request.
        Api.ready.savePractice(getStudentId(), lessonId, unitId, startTime, endTime, isAutoEvaluate, isSpeak ? "1" : "0", JsonUtil.jsonArrayToArrayList(score)).requestV2(this, savePracticeReqCallBack);
    }

    @Override
    public void OnAudioPlay(XLEnSentQuestionsAdapter.QuestionViewHolder holder) {
        // Taps from the menu adapter play at speed 1, with this activity as the listener; its
        // media callbacks below are empty.
        playWords(holder.getTagWord(), 1, this);
    }

    /**
     * Hands the word's file URL to the shared XLAudioController instance and always returns true.
     */
    public boolean playWords(M_TagWord tagWord, float speed, IAudioControllerListener audioListener) {
        XLAudioController.getInstance().play(tagWord.getFileUrl(), speed, audioListener);
        return true;
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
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
    public void onMediaStop() {

    }

    @Override
    public void onMediaTimeUpdate(int duration, int currentPosition) {

    }

    /**
     * Each method returns true to consume the click and stop lower-priority listeners. For the
     * left button, false from every listener lets the activity's default back handling run.
     */
    public interface TitleClickListener {
        boolean onLeftClick();

        boolean onRightClick();
    }

    @SuppressLint("InflateParams")
    public void showGuide(XLGuideListener listener) {
        // Binds the guide view again if it is null, then resets it to position 0 each time it is
        // shown.
        if (guideView == null) {
            guideView = bindView(R.id.guide);
        }
        guideView.setListener(listener);
        guideView.setPosition(0);
        guideView.setVisibility(View.VISIBLE);
    }

    public void dismissGuide() {
        guideView.setVisibility(View.GONE);
    }

    /**
     * Prefers the guide view's measured width. That width is 0 before layout, in which case the
     * display width is returned.
     */
    public int getWidth() {
        if (guideView != null) {
            int width = guideView.getMeasuredWidth();
            if (width > 0) {
                return width;
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Same fallback as getWidth: the guide view's measured height if positive, otherwise the
     * display height.
     */
    public int getHeight() {
        if (guideView != null) {
            int height = guideView.getMeasuredHeight();
            if (height > 0) {
                return height;
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Hides the last attached fragment, if still added, in the same transaction that adds the
     * listening test. Popping that entry reverses both steps and shows the hidden fragment again.
     */
    public void listenerTest(String lessonId, String unitId, List<M_TagWord> words) {
        XLEnSentListenerFragment questionFragment = new XLEnSentListenerFragment();
        questionFragment.initQuestion(lessonId, unitId, words);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragment != null && mFragment.isAdded()) {
            transaction.hide(mFragment);
        }
        transaction.add(R.id.de_content, questionFragment, questionFragment.getTag());
        transaction.addToBackStack(null).commit();
    }

    /**
     * Stacks the speaking test the same way as listenerTest. Once attached, it becomes mFragment
     * and receives the voice-analysis callbacks.
     */
    public void speakTest(String lessonId, String unitId, List<M_TagWord> words) {
        XLEnSentSpeakFragment xlEnSentSpeakFragment = new XLEnSentSpeakFragment();
        xlEnSentSpeakFragment.initQuestion(lessonId, unitId, words);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragment != null && mFragment.isAdded()) {
            transaction.hide(mFragment);
        }
        transaction.add(R.id.de_content, xlEnSentSpeakFragment, xlEnSentSpeakFragment.getTag());
        transaction.addToBackStack(null).commit();
    }

    public boolean isSpeakEnginePrepared() {
        return mIsEnginePrepared;
    }

    /**
     * Results come back through the analysis callbacks built in initParams, not as a return value.
     */
    public void startRecordEnglish(String content) {
        mVoiceAnalysisManager.startRecordEnglish(content);
    }

    public void stopRecord() {
        mVoiceAnalysisManager.stopRecord();
    }
}
