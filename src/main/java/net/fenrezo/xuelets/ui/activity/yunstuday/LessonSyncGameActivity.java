/*
 * Shows one lesson unit and starts its courseware games in a web view. The activity reads the
 * student id, lesson id and optional label from its intent and requests the unit detail. It then
 * fills the book, grade and unit names and adds one item view per courseware entry. Tapping a game
 * calls back into onStartGame, which builds a URL with the login token and opens
 * LessonSyncWebViewActivity for a result. When that screen returns, the detail is requested again
 * so the list reflects any changes made during play.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_LessonSyncLessonDetail;
import net.fenrezo.xuelets.ui.model.re.RE_LessonSyncGetLessonDetail;
import net.fenrezo.xuelets.ui.widget.custom.LessonSyncGameItemView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class LessonSyncGameActivity extends XLBaseActivity implements LessonSyncGameItemView.LessonSyncGameItemListener {

    /**
     * Request code for the web view launch; onActivityResult matches it to trigger a reload.
     */
    private static final int REQUEST_CODE_WEB_VIEW = 1;

    private TextView mBookNameView;
    private TextView mGradeNameView;
    private TextView mLessonNameView;
    private LinearLayout mLessonGames;

    private String mLessonId;
    private String mLabel;
    private String mStudentId;

    /**
     * Builds the intent without a label, so mLabel stays null and neither the detail request nor
     * the game URL carries one.
     */
    public static void show(Activity activity, String studentId, String lessonId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("studentId", studentId);
        // Delegates to the base class's show with the prepared extras and this class as the
        // target.
        show(activity, requestCode, intent, LessonSyncGameActivity.class);
    }

    public static void show(Activity activity, String studentId, String label, String lessonId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("label", label);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("studentId", studentId);
        show(activity, requestCode, intent, LessonSyncGameActivity.class);
    }

    /**
     * Shows the toast cnt + 1 times, once every 2 seconds: cnt = 2 shows at 0 s, 2 s and 4 s, then
     * the call with -1 stops the chain.
     */
    private void showMyToast(final Toast toast, final int cnt) {
        if (cnt >= 0) {
            toast.show();
            execToast(toast, cnt);
        }
    }

    private void execToast(final Toast toast, final int cnt) {
        // A new Timer is made for each repeat, and each one schedules a single delayed run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showMyToast(toast, cnt - 1);
            }
        }, 2000);
    }

    @Override
    protected void initParams() {
        // Each extra is null when the launcher did not put it.
        mLabel = getIntent().getStringExtra("label");
        mLessonId = getIntent().getStringExtra("lessonId");
        mStudentId = getIntent().getStringExtra("studentId");
    }

    @Override
    protected void initViews() {
        TextView textView = bindView(R.id.title_text);
        textView.setText(R.string.lesson_select);
        textView.setVisibility(View.VISIBLE);
        ImageView imageView = bindViewWithClick(R.id.title_left_button);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.arrow_white_left);
        mBookNameView = bindView(R.id.book_name);
        mGradeNameView = bindView(R.id.grade_name);
        mLessonNameView = bindView(R.id.lesson_name);
        mLessonGames = bindView(R.id.lesson_games);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the game web view, whatever its result code or data, refreshes the unit
        // detail.
        if (requestCode == REQUEST_CODE_WEB_VIEW) {
            getLessonDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_lesson_sync_game);
        getLessonDetail();

    }

    /**
     * Requests the unit detail with the ids read in initParams, so those must be set before the
     * first call; it is used both on create and after each game.
     */
    private void getLessonDetail() {

        displayLoadingDlg("加载中...");
        Api.ready().getUnitDetail(mStudentId, mLessonId, mLabel, new ReqCallBack<RE_LessonSyncGetLessonDetail>() {
            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // Shows the server's message when one is given, otherwise a fixed failure text.
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                } else {
                    showToast("加载失败");
                }
            }

            @Override
            public void onReqSuccess(RE_LessonSyncGetLessonDetail response) {
                // The UI is filled before the loading dialog is dismissed.
                setLessonDetailToUI(response);
                dismissLoadingDlg();
            }
        });
    }

    private void setLessonDetailToUI(RE_LessonSyncGetLessonDetail response) {
        // A null response leaves the current views unchanged.
        if (response != null) {
            mBookNameView.setText(response.getBookName());
            mGradeNameView.setText(response.getGradeName());
            mLessonNameView.setText(response.getUnitName());

            //移除之前的data数据
            mLessonGames.removeAllViews();

            // Each non-null courseware entry becomes one LessonSyncGameItemView, with this
            // activity as its listener; an empty or null list leaves the container empty.
            List<M_LessonSyncLessonDetail> lessonList = response.getCourseWareList();

            if (lessonList != null && lessonList.size() > 0) {
                for (M_LessonSyncLessonDetail detail : lessonList) {
                    if (detail != null) {
                        LessonSyncGameItemView gameItemView = new LessonSyncGameItemView(this);
                        gameItemView.setData(detail);
                        gameItemView.setListener(this);
                        mLessonGames.addView(gameItemView);
                    }
                }
            }
        }
    }

    /**
     * Called by an item view; builds the game URL and opens it in landscape with the title bar
     * hidden.
     */
    @Override
    public void onStartGame(String courseUrl, String id, String courseTitle) {
        String token = LoginManager.getInstance().getToken();
        String appVer = "3.9.0";
        // For courseUrl "base", id "7" and lesson "u1" the result is
        // "base?cId=7&unitId=u1&token=<token>&timeline=<current millis>&appver=3.9.0"; the
        // millisecond timestamp makes each URL differ from the last.
        String url = String.format("%s?cId=%s&unitId=%s&token=%s&timeline=%d&appver=%s", courseUrl, id, mLessonId, token, System.currentTimeMillis(), appVer);

        // The label is added only when it is non-empty, as "&label=<label>".
        if (!TextUtils.isEmpty(mLabel)) {
            url += "&label=" + mLabel;
        }

        // This resolves to the XLBaseActivity overload, which uses startActivityForResult, so the
        // return lands in onActivityResult.
        LessonSyncWebViewActivity.start(this, REQUEST_CODE_WEB_VIEW, courseTitle, url, true, true);
    }
}
