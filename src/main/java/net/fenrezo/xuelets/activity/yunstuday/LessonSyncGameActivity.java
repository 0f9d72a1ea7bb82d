/*
 * Shows one lesson's book, grade and unit names, plus one game item view for each non-null
 * courseware returned by getUnitDetail. The request uses the student id, lesson id and label taken
 * from the intent extras. A loading dialog covers the request. When an item starts a game,
 * onStartGame builds a URL from the courseware id, lesson id, login token and current time, plus
 * the label if there is one, then opens LessonSyncWebViewActivity for a result. Any return under
 * that request code reloads the details. The static show overloads build the extras; the overload
 * without a label leaves label null, which drops the label parameter.
 */
package net.fenrezo.xuelets.activity.yunstuday;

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

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_LessonSyncLessonDetail;
import net.fenrezo.xuelets.model.re.RE_LessonSyncGetLessonDetail;
import net.fenrezo.xuelets.view.LessonSyncGameItemView;

public class LessonSyncGameActivity extends BaseActivity implements LessonSyncGameItemView.LessonSyncGameItemListener {

    /**
     * Marks returns from the web view; onActivityResult reloads only for this code, whatever the
     * result code is.
     */
    private static final int REQUEST_CODE_WEB_VIEW = 1;

    private TextView mBookNameView;
    private TextView mGradeNameView;
    private TextView mLessonNameView;
    private LinearLayout mLessonGames;

    private String mLabel;
    private String mLessonId;
    private String mStudentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_sync_game);

        // The fetch reads the fields filled by initParams and writes into views bound in
        // initViews, so both must already be set here.
        getLessonDetail();
    }

    @Override
    protected void initParams() {
        // Any missing extra reads as null. Label is null when the show overload without a label
        // was used.
        mLabel = getIntent().getStringExtra("label");
        mLessonId = getIntent().getStringExtra("lessonId");
        mStudentId = getIntent().getStringExtra("studentId");
    }

    @Override
    protected void initViews() {
        TextView titleView = bindView(R.id.common_title_text);
        titleView.setText(R.string.lesson_sync_game_title);
        titleView.setVisibility(View.VISIBLE);

        ImageView backView = bindViewWithClick(R.id.common_title_back);
        backView.setVisibility(View.VISIBLE);
        backView.setImageResource(R.drawable.ic_arrow_left_white);

        mBookNameView = bindView(R.id.tv_book_name);
        mGradeNameView = bindView(R.id.tv_grade_name);
        mLessonNameView = bindView(R.id.tv_lesson_name);

        mLessonGames = bindView(R.id.ll_lesson_games);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload ignores resultCode, so leaving the game by pressing back still refreshes the
        // course list.
        if (requestCode == REQUEST_CODE_WEB_VIEW) {
            getLessonDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;
        }
    }

    private void getLessonDetail() {
        // Both callbacks dismiss this dialog.
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this)
                .getUnitDetail(mStudentId, mLessonId, mLabel, new ReqCallBack<RE_LessonSyncGetLessonDetail>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        } else {
                            showToast("加载失败");
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_LessonSyncGetLessonDetail response) {
                        // The views are filled before the dialog is dismissed.
                        setLessonDetailToUI(response);
                        dismissLoadingDlg();
                    }
                });
    }

    /**
     * A null response leaves the screen unchanged. Clearing the container first keeps reloads from
     * stacking duplicate items. Null coursewares are skipped, and each created view reports taps
     * to this activity through onStartGame.
     */
    final void setLessonDetailToUI(RE_LessonSyncGetLessonDetail response) {
        if (response != null) {
            mBookNameView.setText(response.getBookName());
            mGradeNameView.setText(response.getGradeName());
            mLessonNameView.setText(response.getUnitName());

            mLessonGames.removeAllViews();
            List<M_LessonSyncLessonDetail> courseWareList = response.getCourseWareList();
            if (courseWareList != null && courseWareList.size() > 0) {
                for (M_LessonSyncLessonDetail courseWare : courseWareList) {
                    if (courseWare != null) {
                        LessonSyncGameItemView gameByStatus = new LessonSyncGameItemView(this);
                        gameByStatus.setData(courseWare);
                        gameByStatus.setListener(this);
                        mLessonGames.addView(gameByStatus);
                    }
                }
            }
        }
    }

    @Override
    public void onStartGame(String gameUrl, String courseWareId, String courseWareName) {
        // With courseWareId "7" and mLessonId "3", the URL is gameUrl followed by
        // "?cId=7&unitId=3&token=" plus the token and "&timeline=" plus the current epoch
        // milliseconds, so two starts produce different URLs.
        String url = String.format("%s?cId=%s&unitId=%s&token=%s&timeline=%d",
                gameUrl,
                courseWareId,
                mLessonId,
                XLLoginHelper.getInstance().getToken(),
                System.currentTimeMillis());
        // The label parameter is added only when the label is non-empty.
        if (!TextUtils.isEmpty(mLabel)) {
            url += "&label=" + mLabel;
        }

        LessonSyncWebViewActivity.start(this, REQUEST_CODE_WEB_VIEW, courseWareName, url, true, true);
    }

    /**
     * Puts the label, lesson id and student id into the extras and starts this screen for a result
     * with the given request code.
     */
    public static void show(Activity activity, String studentId, String label, String lessonId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("label", label);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("studentId", studentId);
        show(activity, requestCode, intent, LessonSyncGameActivity.class);
    }

    /**
     * Same as the labelled overload but with no label extra, so mLabel reads as null and
     * onStartGame adds no label parameter.
     */
    public static void show(Activity activity, String studentId, String lessonId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("studentId", studentId);
        show(activity, requestCode, intent, LessonSyncGameActivity.class);
    }

    /**
     * Creates a new Timer each round and, after 2000 ms, calls showMyToast again on the timer's
     * thread with the count lowered by one.
     */
    private void execToast(final Toast showToast, final int time) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showMyToast(showToast, time - 1);
            }
        }, 2000);
    }

    /**
     * Shows the toast and schedules the next round while the count is at least zero, so it is
     * shown time + 1 times. For example, time 2 shows it at 0, 2 and 4 seconds, and then stops at
     * -1.
     */
    final void showMyToast(Toast showToast, int time) {
        if (time >= 0) {
            showToast.show();
            execToast(showToast, time);
        }
    }
}
