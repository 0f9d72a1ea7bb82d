/*
 * Shows one student's practice summary for a lesson: an avatar, name and class header, four
 * statistic cells, and a paged list of challenge records. The student comes from the launch
 * intent, or else from the logged-in user or that user's child. Initial load, pull-to-refresh,
 * error reload and load-more all go through getStuPracticeDetailByPage, which queries MagicApi
 * through XLRecyclerViewHelper, PAGE_SIZE rows at a time. Each successful page rebinds the header
 * cells and passes its rows to the helper. A scroll listener and a touch listener share llHead,
 * llTittles, flScroll and params, swapping the full header for a compact title bar and changing
 * the AppBarLayout scroll flags.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CircularImage;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

public class MagicStudentSummaryActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {
    /**
     * Intent extra keys. The lesson id is always written; the student id and name are only written
     * by the four-argument start.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_STUDENT_ID = "ARGS_STUDENT_ID";
    private static final String ARGS_STUDENT_NAME = "ARGS_STUDENT_NAME";
    /**
     * Rows requested per call, sent together with the helper's current page index.
     */
    private static final int PAGE_SIZE = 40;

    private CircularImage ivIcon, ivHead;
    private TextView tvName, tvStudentName, tvClass;
    private TwoVerticalTextView mChallengeCountView;
    private TwoVerticalTextView mCorrectPercentView;
    private TwoVerticalTextView mTotalChallengeTimeView;
    private TwoVerticalTextView mAvgChallengeTimeView;
    private XLRecyclerView mRecyclerView;
    private MagicPrcDetailInfoAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;


    private List<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> mDataList;
    private String mLessonId;
    private String mStudentId;
    private String mStudentName;

    /**
     * Launches without a student, so initParams falls back to the logged-in account.
     */
    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, MagicStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    public static void start(Context context, String lessonId, String studentId, String studentName) {
        Intent intent = new Intent(context, MagicStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ARGS_STUDENT_ID, studentId);
        intent.putExtra(ARGS_STUDENT_NAME, studentName);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The first load is a refresh, so it starts from the helper's first page.
        getStuPracticeDetailByPage(true);
    }

    @Override
    protected void initParams() {
        mAdapter = new MagicPrcDetailInfoAdapter();
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mStudentId = getIntent().getStringExtra(ARGS_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(ARGS_STUDENT_NAME);
        // An explicit student id from the intent wins, and the name is then used exactly as
        // passed, even if it is null.
        if (!TextUtils.isEmpty(mStudentId)) {
            return;
        }
        // A student account views its own records; any other role uses the child student stored in
        // LoginManager.
        if (LoginManager.getInstance().isStudent()) {
            mStudentId = LoginManager.getInstance().getUserId();
            mStudentName = LoginManager.getInstance().getUserName();
        } else {
            mStudentId = LoginManager.getInstance().getChildrenStudentId();
            mStudentName = LoginManager.getInstance().getChildrenStudentName();
        }
    }

    @Override
    protected void initViews() {
        ivIcon = (CircularImage) bindView(R.id.iv_icon);
        ivHead = (CircularImage) bindView(R.id.iv_head);
        tvName = (TextView) bindView(R.id.tv_name);
        tvStudentName = (TextView) bindView(R.id.tv_student_name);
        tvClass = (TextView) bindView(R.id.tv_class);
        // Reads mStudentName, so initParams must already have run.
        tvName.setText(mStudentName);
        tvStudentName.setText(mStudentName);

        View ivClose = bindViewWithClick(R.id.iv_close);
        View ivBack = bindViewWithClick(R.id.title_left_image);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, ivClose, ivBack);

        mChallengeCountView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_challengeCount);
        mCorrectPercentView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_correct);
        mTotalChallengeTimeView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_totalTime);
        mAvgChallengeTimeView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_avgTime);
        // Only the average-time cell has its line hidden; the other three keep theirs.
        mAvgChallengeTimeView.setLineVisibility(View.GONE);

        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_magicStudentSummary);
        flScroll = (FrameLayout) bindView(R.id.fl_scroll);
        llHead = (LinearLayout) bindView(R.id.ll_head);
        llTittles = (LinearLayout) bindView(R.id.ll_titles);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.getRecyclerView().setHasFixedSize(true);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // Kept as a field so the scroll listener can change its flags. Each change is followed by
        // setLayoutParams so the new flag takes effect.
        params = (AppBarLayout.LayoutParams) flScroll.getLayoutParams();
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Small moves are ignored: dy of 3 or -5 returns here, while dy of -6 goes on to
                // show the header.
                if (!(Math.abs(dy) > 5)) {
                    return;
                }
                // With dy below 0 the full header returns and the bar uses enter-always. With dy
                // above 0 the flag becomes plain scroll, so the bar collapses with the list.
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
        });
        // downY is reset on every move, so isToUp compares each event with the previous one rather
        // than with the first touch.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isToUp = (motionEvent.getY() - downY) <= 0;
                        downY = motionEvent.getY();
                        // On a move down the screen, if the top of tvName on screen is more than 7
                        // px and the full header is showing, the compact titles replace it.
                        if (!isToUp) {
                            Rect rect = new Rect();
                            tvName.getGlobalVisibleRect(rect);

                            tvName.getLocationOnScreen(location);
                            tvName.isShown();
                            if (location[1] > 7 && llHead.getVisibility() == View.VISIBLE) {
                                llHead.setVisibility(View.GONE);
                                llTittles.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the list, so normal scrolling still works.
                return false;
            }
        });
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        // The column header row is added to the adapter once, during view setup.
        initHeadView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close || id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_student_summary);
    }

    @Override
    public void onErrorReLoadData() {
        // An error reload starts again from the first page.
        getStuPracticeDetailByPage(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more keeps the helper's paging and asks for the next page.
        getStuPracticeDetailByPage(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads from the first page.
        getStuPracticeDetailByPage(true);
    }

    /**
     * The icon loads asynchronously, and the same drawable is set on both avatars. On failure, or
     * with an empty URL, the avatars are left unchanged. setText leaves the class label unchanged
     * when the name is empty, while the four cells are bound unconditionally, the two times
     * formatted by MagicHelper.
     */
    private void bindSummaryGrid(Re_getMagicStuPracticeDetailByPage.StuInfoEntity data) {
        if (!TextUtils.isEmpty(data.getIcon())) {
            ImageManager.loadDrawable(this, data.getIcon(), new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    ivIcon.setImageDrawable(drawable);
                    ivHead.setImageDrawable(drawable);
                }

                @Override
                public void onFail() {

                }
            });
        }
        setText(tvClass, data.getClassName());
        mChallengeCountView.bindData(data.getTotalCTimes());
        mCorrectPercentView.bindData(data.getRate());
        mTotalChallengeTimeView.bindData(MagicHelper.getPracticeTimeStr(data.getTotalCTime()));
        mAvgChallengeTimeView.bindData(MagicHelper.getPracticeTimeStr(data.getAvgCTime()));
    }

    private LinearLayout llHead, llTittles;
    private FrameLayout flScroll;
    private AppBarLayout.LayoutParams params;
    private float downY;
    private boolean isToUp = false;
    private int[] location = new int[2];

    /**
     * The refresh flag is handed to the helper before its page index is read for this request.
     */
    private void getStuPracticeDetailByPage(boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(MagicApi.ready.getMagicStuPracticeDetailByPage(mLessonId, mStudentId, PAGE_SIZE, mHelper.getPageIndex()), new ReqCallBackV2<Re_getMagicStuPracticeDetailByPage>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(Re_getMagicStuPracticeDetailByPage result) {
                // The summary cells are rebound on every successful page, including load-more
                // pages, not only the first.
                bindSummaryGrid(result.getStuInfo());
                List<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> list = result.getStuInfo().getUserRecordList();
                // The helper decides whether these rows replace the list or are appended, based on
                // the flag set above.
                mHelper.handleDataSuccess(list);
            }
        });
    }

    private void initHeadView() {

        // Inflated without a parent because the adapter takes ownership of the view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_magic_student_summary_header, null);
        TableHeaderView headerContainerLy = (TableHeaderView) headerView.findViewById(R.id.table_header);
        if (headerContainerLy != null) {
            // Four columns weighted 1.5:1:1:1, so the first gets 1.5/4.5, one third of the width,
            // and each of the others gets two ninths.
            headerContainerLy.bindData(new float[]{1.5f, 1, 1, 1}, new String[]{"评价", "挑战时间", "正确率", "挑战时长"});
        }
        mAdapter.addHeaderView(headerView);
    }

    /**
     * A null view or empty text leaves the view's current text in place.
     */
    private void setText(TextView tv, String content) {
        if (tv == null || TextUtils.isEmpty(content)) {
            return;
        }
        tv.setText(content);
    }
}
