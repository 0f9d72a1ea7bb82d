/*
 * Shows a student's summary for a lesson from a single Api.myStatistics request: four summary
 * figures and a list of challenge entries, with no paging. initParams takes the lesson and student
 * ids from the intent or, when no student id is given, from the logged-in student or their child
 * student. onCreate then calls bindData, which moves the loading indicator through its loading,
 * success, empty and error states. Retry replays the same request, and the list is replaced rather
 * than appended. Scroll and touch listeners on the list swap the full header (llHead) for the
 * compact title row (llTittles), fading the header out while the user drags upward.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.MagicStudentSummaryAdapter;
import net.fenrezo.xuelets.ui.model.M_MyStatistics;
import net.fenrezo.xuelets.ui.model.re.RE_MyStatistics;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TwoVerticalTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.android.common.login.LoginManager;

public class MagicStudentSyncSummaryActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_STUDENT_ID = "ARGS_STUDENT_ID";
    private static final String ARGS_STUDENT_NAME = "ARGS_STUDENT_NAME";

    private TwoVerticalTextView mChallengeCountView;
    private TwoVerticalTextView mCorrectPercentView;
    private TwoVerticalTextView mTotalChallengeTimeView;
    private TwoVerticalTextView mAvgChallengeTimeView;
    private MagicStudentSummaryAdapter mAdapter;
    private List<M_MyStatistics.MyChallengesEntity> mDataList;
    private LoadingIndicatorView mLoadingIndicator;
    private XRecyclerView mRecyclerView;
    private boolean mIsLowDisplay;

    private String mLessonId;
    private String mStudentId;
    private String mStudentName;

    private TextView tvClass;
    private TextView tvName;
    private ImageView ivIcon;

    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, MagicStudentSyncSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    /**
     * Passing studentId and studentName shows that student; without them initParams falls back to
     * the logged-in account.
     */
    public static void start(Context context, String lessonId, String studentId, String studentName) {
        Intent intent = new Intent(context, MagicStudentSyncSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ARGS_STUDENT_ID, studentId);
        intent.putExtra(ARGS_STUDENT_NAME, studentName);
        context.startActivity(intent);
    }


    private FrameLayout flScroll;
    private LinearLayout llHead;
    private LinearLayout llTittles;
    private boolean isToUp = false;
    private float downY;
    /**
     * Reused buffer for flScroll's screen position, filled on upward moves in the touch listener.
     */
    private int[] location = new int[2];
    private int[] location2 = new int[2];

    /**
     * flScroll's AppBarLayout params, changed in place by the scroll listener.
     */
    private AppBarLayout.LayoutParams params;

    @Override
    protected void initParams() {

        mIsLowDisplay = UIUtils.isLowDisplay();
        mDataList = new ArrayList<>();
        mAdapter = new MagicStudentSummaryAdapter(mDataList);
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mStudentId = getIntent().getStringExtra(ARGS_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(ARGS_STUDENT_NAME);
        // No student id in the intent: a student account shows its own data, and any other account
        // shows its child student's.
        if (TextUtils.isEmpty(mStudentId)) {
            if (LoginManager.getInstance().isStudent()) {
                mStudentId = LoginManager.getInstance().getUserId();
                mStudentName = LoginManager.getInstance().getUserName();
            } else {
                mStudentId = LoginManager.getInstance().getChildrenStudentId();
                mStudentName = LoginManager.getInstance().getChildrenStudentName();
            }
        }

    }

    @Override
    protected void initViews() {
        ivIcon = bindView(R.id.iv_icon);
        tvName = bindView(R.id.tv_name);
        tvClass = bindView(R.id.tv_class);
        // The name is known before the request, so it is set here rather than from the response.
        tvName.setText(mStudentName);
        bindViewWithClick(R.id.title_left_image);
        mChallengeCountView = bindView(R.id.magicStudentSummary_challengeCount);
        mCorrectPercentView = bindView(R.id.magicStudentSummary_correct);
        mTotalChallengeTimeView = bindView(R.id.magicStudentSummary_totalTime);
        mAvgChallengeTimeView = bindView(R.id.magicStudentSummary_avgTime);
        mAvgChallengeTimeView.setLineVisibility(View.GONE);
        mRecyclerView = bindView(R.id.magicStudentSummary_xrecyclerView);
        flScroll = bindView(R.id.fl_scroll);
        llHead = bindView(R.id.ll_head);
        llTittles = bindView(R.id.ll_titles);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        mLoadingIndicator = bindView(R.id.magicStudentSummary_loadingIndicator);
        params = (AppBarLayout.LayoutParams) flScroll.getLayoutParams();

        mRecyclerView.computeVerticalScrollOffset();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls of 5 px or less are ignored. Moving back toward the start shows the full
                // header and sets ENTER_ALWAYS on flScroll; moving forward sets SCROLL so it
                // scrolls away with the list. setLayoutParams applies the changed flags.
                boolean bigScroll = Math.abs(dy) > 5;
                if (bigScroll) {
                    if (dy < 0) {
                        llHead.setVisibility(View.VISIBLE);
                        llTittles.setVisibility(View.GONE);
                        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                        flScroll.setLayoutParams(params);
                    } else if (dy > 0) {
                        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                        flScroll.setLayoutParams(params);
                    }
                }
            }
        });


        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only observes: returns false for every event so the RecyclerView keeps handling
                // the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves within 5 px of downY are skipped without updating downY, so small
                        // steps add up until they pass the threshold. For example, down at 200,
                        // then moves to 197 and 194, give -3 (ignored) and then -6, which counts
                        // as upward and resets downY to 194.
                        if (Math.abs(event.getY() - downY) <= 5) {
                            break;
                        }
                        isToUp = event.getY() - downY > 0 ? false : true;
                        downY = event.getY();
                        if (isToUp) {
                            flScroll.getLocationOnScreen(location);
                            // The header fades out only while dragging up, once flScroll's top
                            // is below screen y 110 and the header is still visible.
                            if (location[1] > 110 && llHead.getVisibility() == View.VISIBLE
                                    && (llHead.getAnimation() == null || llHead.getAnimation().hasEnded())) {
                                //渐变隐藏
                                final AlphaAnimation disappearAnimation = new AlphaAnimation(1, 0);
                                // The check that llHead has no unfinished animation keeps repeated
                                // move events from restarting the 500 ms fade while it runs.
                                final AlphaAnimation appearAnimation = new AlphaAnimation(0, 1);
                                appearAnimation.setDuration(500);
                                disappearAnimation.setDuration(500);

                                llHead.startAnimation(disappearAnimation);
                                disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // The compact titles fade in over the same 500 ms as the
                                        // header fades out, starting as soon as the fade-out
                                        // begins.
                                        llTittles.startAnimation(appearAnimation);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Visibility is swapped only when the fade ends, so the
                                        // header stays in place while fading; the scroll listener
                                        // shows it again when the list scrolls back toward its
                                        // start.
                                        llHead.setVisibility(View.GONE);
                                        llTittles.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        }
                }
                return false;
            }
        });
    }

    /**
     * Shows the loading state, then fetches statistics for mStudentId and mLessonId; initParams
     * must already have filled both ids.
     */
    private void bindData() {
        mLoadingIndicator.loading();
        Api.ready().myStatistics(mStudentId, mLessonId, new ReqCallBack<RE_MyStatistics>() {
            @Override
            public void onReqSuccess(RE_MyStatistics response) {
                // With no statistics object there is nothing to show, so the empty state is used
                // and neither the grid nor the list is touched.
                if (response.getMyStatistics() == null) {
                    mLoadingIndicator.empty();
                    return;
                }

                // The success state is set first; bindList can still switch to empty if the
                // challenge list is null or empty.
                mLoadingIndicator.success();
                bindSummaryGrid(response.getMyStatistics().getMagicTotal());
                bindList(response.getMyStatistics().getMyChallenges());
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // Only the error state is shown; onErrorReLoadData repeats the whole request.
                mLoadingIndicator.error();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // Only the back image is registered for clicks in this screen, and it closes the
            // screen.
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout resource as MagicStudentSummaryActivity; the request starts right
        // after the layout is set.
        setContentView(R.layout.activity_magic_student_summary);
        bindData();
    }

    /**
     * Skips binding when the totals are null, leaving the figures as laid out. The values go to
     * the views as received, with no formatting.
     */
    private void bindSummaryGrid(M_MyStatistics.MagicTotalEntity magicTotal) {
        if (magicTotal != null) {
            mChallengeCountView.bindData(magicTotal.getTotalNum());
            mCorrectPercentView.bindData(magicTotal.getRate());
            mTotalChallengeTimeView.bindData(magicTotal.getTotalTime());
            mAvgChallengeTimeView.bindData(magicTotal.getAvgTime());
        }
    }

    /**
     * Clears before adding, so a retry or a repeated response replaces the rows instead of
     * duplicating them. A null or empty list shows the empty state and leaves existing rows
     * untouched.
     */
    private void bindList(List<M_MyStatistics.MyChallengesEntity> myChallenges) {
        if (myChallenges == null || myChallenges.isEmpty()) {
            mLoadingIndicator.empty();
            return;
        }
        mDataList.clear();
        mDataList.addAll(myChallenges);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called on retry; bindData resets the indicator to loading and reloads both the figures and
     * the list.
     */
    @Override
    public void onErrorReLoadData() {
        bindData();
    }

}
