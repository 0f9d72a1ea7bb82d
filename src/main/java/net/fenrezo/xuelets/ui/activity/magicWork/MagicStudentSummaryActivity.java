/*
 * Shows one student's practice summary for a lesson: a header with avatar, name and class, four
 * summary figures, and a paged list of practice records from Api.getMagicStuPracticeDetailByPage.
 * initParams takes the lesson and student ids from the intent, falling back to the logged-in
 * student or their child student. onCreate then requests the first page, and the XRecyclerView
 * load-more callback requests later ones. Each successful response rebinds the summary figures and
 * appends its records to mDataList, which the adapter reads directly. A scroll listener and a
 * touch listener together switch between the full header (llHead) and the compact title row
 * (llTittles) as the list moves.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CircularImage;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.image.ILoadingCallback;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.MagicPrcDetailInfoAdapter;
import net.fenrezo.xuelets.ui.model.re.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TwoVerticalTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.android.common.login.LoginManager;

public class MagicStudentSummaryActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_STUDENT_ID = "ARGS_STUDENT_ID";
    private static final String ARGS_STUDENT_NAME = "ARGS_STUDENT_NAME";
    /**
     * Rows requested per page; a page that comes back with fewer rows than this is taken as the
     * last one.
     */
    private static final int PAGE_SIZE = 40;

    private TextView tvClass;
    private TextView tvName;
    private TwoVerticalTextView mChallengeCountView;
    private TwoVerticalTextView mCorrectPercentView;
    private TwoVerticalTextView mTotalChallengeTimeView;
    private TwoVerticalTextView mAvgChallengeTimeView;
    private MagicPrcDetailInfoAdapter mAdapter;
    private List<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> mDataList;
    private LoadingIndicatorView mLoadingIndicator;
    private XRecyclerView mRecyclerView;
    private boolean mIsLowDisplay;

    private String mLessonId;
    private String mStudentId;
    private String mStudentName;
    /**
     * Page number sent with the next request. It starts at 1 and rises by one after each
     * successful response that carries a record list, so it also tells the first load (1) apart
     * from load-more calls.
     */
    private int mStartIndex = 1;
    /**
     * Cleared once a page comes back short; the load-more listener then stops requesting and only
     * ends the footer.
     */
    private boolean mCanLoadMore = true;


    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, MagicStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    /**
     * Passing studentId and studentName shows that student; the one-argument overload leaves them
     * unset, so initParams falls back to the logged-in account.
     */
    public static void start(Context context, String lessonId, String studentId, String studentName) {
        Intent intent = new Intent(context, MagicStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ARGS_STUDENT_ID, studentId);
        intent.putExtra(ARGS_STUDENT_NAME, studentName);
        context.startActivity(intent);
    }

    private CircularImage ivIcon;
    private CircularImage ivHead;
    private FrameLayout flScroll;
    private LinearLayout llHead;
    private LinearLayout llTittles;
    private TextView tvStudentName;
    private TextView tvColl;
    private boolean isToUp = false;
    private float downY;
    /**
     * Reused buffer for tvName's screen coordinates, so the touch listener does not allocate an
     * array on each move event.
     */
    private int[] location = new int[2];


    /**
     * Layout params of flScroll, kept so the scroll listener can change its AppBarLayout scroll
     * flags in place.
     */
    private AppBarLayout.LayoutParams params;

    @Override
    protected void initParams() {

        mIsLowDisplay = UIUtils.isLowDisplay();
        mDataList = new ArrayList<>();
        mAdapter = new MagicPrcDetailInfoAdapter(mDataList);
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mStudentId = getIntent().getStringExtra(ARGS_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(ARGS_STUDENT_NAME);
        // A missing or empty student id means the screen was opened without one: a student account
        // views its own records, and any other account views its child student's.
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
        ivHead = bindView(R.id.iv_head);
        tvName = bindView(R.id.tv_name);
        tvStudentName = bindView(R.id.tv_student_name);
        tvClass = bindView(R.id.tv_class);
        // The name comes from the intent or the login fallback, so it can be shown before any
        // request returns; both the full and the compact header display it.
        tvName.setText(mStudentName);
        tvStudentName.setText(mStudentName);
        bindViewWithClick(R.id.iv_close);
        tvColl = bindViewWithClick(R.id.tv_col1);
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
        mLoadingIndicator.addHookContentView(mRecyclerView);
        params = (AppBarLayout.LayoutParams) flScroll.getLayoutParams();

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls of 5 px or less are ignored so small jitters don't flip the header.
                // Negative dy (list moving back toward its start) restores the full header and
                // sets ENTER_ALWAYS; positive dy sets SCROLL so flScroll scrolls away with the
                // content.
                boolean bigScroll = Math.abs(dy) > 5;
                if (bigScroll) {
                    if (dy < 0) {
                        llHead.setVisibility(View.VISIBLE);
                        llTittles.setVisibility(View.GONE);
                        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                        // Reassigning the params is what makes flScroll pick up the changed scroll
                        // flags.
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
                // Returns false for every event, so the RecyclerView still receives and handles
                // the touch; this listener only observes it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move with zero or negative change in y (finger going up) counts as
                        // upward. downY is reset on each move so the direction reflects only the
                        // latest step: down at 300, then a move to 290, gives -10 and isToUp true.
                        isToUp = event.getY() - downY > 0 ? false : true;
                        downY = event.getY();
                        if (isToUp) {
                            Rect rect = new Rect();
                            tvName.getGlobalVisibleRect(rect);
                            tvName.getLocationOnScreen(location);
                            tvName.isShown();
                            // The header is swapped for the compact titles only while dragging
                            // up, once tvName's top is below screen y 7 and the header is still
                            // visible.
                            if (location[1] > 7 && llHead.getVisibility() == View.VISIBLE) {
                                llHead.setVisibility(View.GONE);
                                llTittles.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After the last short page has arrived, the footer is still finished with
                // loadMoreComplete so XRecyclerView leaves its loading state.
                if (mCanLoadMore) {
                    getStuPracticeDetailByPage();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Requests the page at the current mStartIndex; used both for the first load and for a retry
     * after an error.
     */
    private void bindData() {
        getStuPracticeDetailByPage();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.title_left_image:
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_student_summary);
        // Loading starts once the layout is set; the request reads mLessonId and mStudentId, so
        // initParams must already have filled them.
        bindData();
    }

    /**
     * Refreshed on every page response. The avatar is fetched only when an icon URL is present,
     * and the same drawable goes into both header images; on failure they keep whatever they
     * already showed.
     */
    private void bindSummaryGrid(Re_getMagicStuPracticeDetailByPage.StuInfoEntity stuInfo) {
        if (!TextUtils.isEmpty(stuInfo.getIcon())) {
            ImageManager.loadDrawable(this, stuInfo.getIcon(), new ILoadingCallback() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    ivIcon.setImageDrawable(drawable);
                    ivHead.setImageDrawable(drawable);
                }

            });
        }

        // setText skips an empty class name, leaving the view's existing text.
        setText(tvClass, stuInfo.getClassName());
        mChallengeCountView.bindData(stuInfo.getTotalCTimes());
        mCorrectPercentView.bindData(stuInfo.getRate());
        // Total and average times are turned into display text by
        // ConstantHelper.getPracticeTimeStr; count and rate are bound as received.
        mTotalChallengeTimeView.bindData(ConstantHelper.getPracticeTimeStr(stuInfo.getTotalCTime()));
        mAvgChallengeTimeView.bindData(ConstantHelper.getPracticeTimeStr(stuInfo.getAvgCTime()));
    }

    /**
     * Appends rather than replaces, so mDataList accumulates every page fetched so far; a null or
     * empty page shows the empty state and adds nothing.
     */
    private void bindList(List<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> stuUserRecordList) {
        if (stuUserRecordList == null || stuUserRecordList.isEmpty()) {
            mLoadingIndicator.empty();
            return;
        }

        mDataList.addAll(stuUserRecordList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Retry asks for the current page again, because mStartIndex only advances after a successful
     * response.
     */
    @Override
    public void onErrorReLoadData() {
        bindData();
    }


    private void getStuPracticeDetailByPage() {
        // Sends PAGE_SIZE and the current mStartIndex; the callback advances the paging state only
        // after a record list arrives.
        Api.ready().getMagicStuPracticeDetailByPage(mLessonId, mStudentId, PAGE_SIZE, mStartIndex, new ReqCallBack<Re_getMagicStuPracticeDetailByPage>() {
            @Override
            public void onReqFailed(String errorMessage) {
                // Falls back to a generic load-failure message when the server gives none.
                if (TextUtils.isEmpty(errorMessage)) {
                    showOpenApiErrorToast(getString(R.string.alert_load_fail));
                } else {
                    showOpenApiErrorToast(errorMessage);
                }
            }

            @Override
            public void onReqSuccess(Re_getMagicStuPracticeDetailByPage response) {
                dismissLoadingDlg();

                // The first page is not a load-more action, so only later pages end the
                // XRecyclerView footer.
                if (mStartIndex != 1) {
                    mRecyclerView.loadMoreComplete();
                }

                if (response != null) {
                    Re_getMagicStuPracticeDetailByPage.StuInfoEntity stuInfo = response.getStuInfo();
                    bindSummaryGrid(stuInfo);

                    List<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> stuUserRecordList = stuInfo.getUserRecordList();
                    if (stuUserRecordList != null) {
                        // A full page keeps paging on. 40 rows give mCanLoadMore true and
                        // mStartIndex 2; 25 rows give false, so the next load-more only completes
                        // the footer.
                        mCanLoadMore = stuUserRecordList.size() < PAGE_SIZE ? false : true;

                        mStartIndex++;
                        bindList(stuUserRecordList);
                    }
                }

                // Checked against the whole accumulated list, so the empty state shows only when
                // no page has yielded any record.
                if (mDataList.size() <= 0) {
                    mLoadingIndicator.empty();
                }
            }


        });
    }

    /**
     * Ignores a null view or empty text instead of clearing the view.
     */
    private void setText(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }
}
