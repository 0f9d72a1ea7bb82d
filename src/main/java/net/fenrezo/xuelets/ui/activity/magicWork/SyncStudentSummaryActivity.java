/*
 * Shows one student's practice summary for a lesson: a header with icon, class and four
 * statistics, and a paged list of practice entries. The student comes from intent extras or, when
 * those are absent, from the logged-in student or the parent's child. Each request asks for
 * PAGE_SIZE rows at mStartIndex. A successful reply fills the summary grid, appends its rows to
 * mDataList, which the adapter also holds, advances the index and decides from the page's size
 * whether more can be loaded. Scroll and touch listeners swap between the full header and a
 * compact title row and change the app-bar scroll flags. A popup menu switches which score column
 * the adapter shows.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircularImage;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.image.ILoadingCallback;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.AppCenterPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.ui.model.M_ChartInfo;
import net.fenrezo.xuelets.ui.model.re.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TwoVerticalTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.android.common.login.LoginManager;

/**
 * 描述:同步学生总结
 */

public class SyncStudentSummaryActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_STUDENT_ID = "ARGS_STUDENT_ID";
    private static final String ARGS_STUDENT_NAME = "ARGS_STUDENT_NAME";
    /**
     * Serves both as the request page size and as the test for the last page: a reply shorter than
     * this ends loading.
     */
    private static final int PAGE_SIZE = 40;
    private String mLessonId;
    private String mStudentId;
    private String mStudentName;
    //UI
    private ImageView ivIcon;
    private CircularImage ivHead;
    private TextView tvName;
    private TextView tvStudentName;
    private TextView tvClass;
    private TextView tvColl;
    private LoadingIndicatorView mLoadingIndicator;

    private LinearLayout llHead;
    private LinearLayout llTittles;

    private TwoVerticalTextView mChallengeCountView;
    private TwoVerticalTextView mCorrectPercentView;
    private TwoVerticalTextView mTotalChallengeTimeView;
    private TwoVerticalTextView mAvgChallengeTimeView;
    private XRecyclerView mRecyclerView;

    private AppCenterPrcDetailInfoAdapter mAdapter;
    /**
     * The adapter gets this same list in initParams, so adding rows here and calling
     * notifyDataSetChanged is how new rows appear on screen.
     */
    private List<M_AppCenterPrcDetailInfo> mDataList;
    private FrameLayout flScroll;
    private AppBarLayout.LayoutParams params;
    /**
     * Set on each move event: true when the finger moved up or stayed still since the last event.
     */
    private boolean isToUp = false;
    private float downY;
    /**
     * Reused buffer for getLocationOnScreen, where index 1 holds the view's top on the screen.
     */
    private int[] location = new int[2];
    private boolean mIsLowDisplay;
    /**
     * One-based page counter. It rises by one after each reply that carries a list, so the first
     * request asks for page 1.
     */
    private int mStartIndex = 1;
    /**
     * Cleared once a page comes back with fewer than PAGE_SIZE rows, after which load-more
     * requests are not sent.
     */
    private boolean mCanLoadMore = true;

    /**
     * Launches without a student, so initParams falls back to the logged-in user or their child.
     */
    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, SyncStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    public static void start(Context context, String lessonId, String studentId, String studentName) {
        Intent intent = new Intent(context, SyncStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);


        intent.putExtra(ARGS_STUDENT_ID, studentId);
        intent.putExtra(ARGS_STUDENT_NAME, studentName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_student_summary);
        // Requests the first page; this relies on initParams having already set mLessonId and
        // mStudentId.
        bindData();
    }

    @Override
    protected void initParams() {
        mIsLowDisplay = UIUtils.isLowDisplay();
        mDataList = new ArrayList<>();
        // The adapter keeps a reference to mDataList, so rows added to the list later show up
        // after a notify.
        mAdapter = new AppCenterPrcDetailInfoAdapter(mDataList, 2);

        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);

        mStudentId = getIntent().getStringExtra(ARGS_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(ARGS_STUDENT_NAME);
        // isEmpty covers both a missing extra (null) and an empty id. A student then sees their
        // own data, and any other account sees the child linked to the login.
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
        tvName.setText(mStudentName);
        tvStudentName.setText(mStudentName);
        // The column header doubles as the trigger for the score-type popup handled in onClick.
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

        // Kept so the scroll listener can change the app-bar scroll flags on this same params
        // object and reapply it.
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
                // Movements of 5 pixels or less are ignored, so small jitters do not toggle the
                // header. A negative dy means the list is moving toward its top, so the full
                // header returns and ENTER_ALWAYS lets the bar slide in at once. A positive dy
                // switches the flag to SCROLL so the bar scrolls away with the content.
                // setLayoutParams is needed for a flag change to take effect.
                if (Math.abs(dy) > 5) {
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

        this.mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // downY is reset on every move, so the direction compares consecutive
                        // events rather than the whole gesture. For example, y going from 300 to
                        // 280 gives -20, which counts as moving up.
                        isToUp = event.getY() - downY > 0 ? false : true;
                        downY = event.getY();
                        if (isToUp) {
                            Rect rect = new Rect();
                            tvName.getGlobalVisibleRect(rect);
                            tvName.getLocationOnScreen(location);
                            tvName.isShown();
                            // While the finger moves up and the name label's top is still more
                            // than 7 pixels down the screen, the full header is swapped for the
                            // compact title row. The swap runs once, because it requires the
                            // header to be visible.
                            if (location[1] > 7 && llHead.getVisibility() == View.VISIBLE) {
                                llHead.setVisibility(View.GONE);
                                llTittles.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last page has already arrived, the listener only ends the loading
                // footer, so it does not spin forever.
                if (mCanLoadMore) {
                    getStuPracticeDetailByPage();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // Retries by requesting the page at the current mStartIndex.
        bindData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.tv_col1:
                showSelectPopup(tvColl);
                break;
        }
    }

    /**
     * Builds a two-entry popup below the given view. Picking the second entry sets the adapter's
     * first column to type 2 and picking any other sets type 1, and the header text changes to the
     * chosen label.
     */
    public void showSelectPopup(View parent) {
        final List<String> selectItems = new ArrayList<>();
        selectItems.add("挑战得分");
        selectItems.add("挑战积分");
        PopWindowUtils.showDropDownWindowAdapt(this, parent, R.layout.pop_list_view,
                DisplayUtil.dip2px(100), DisplayUtil.dip2px(90),
                0, 0, new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View inflatedView, final PopupWindow popupWindow) {
                        ListView listView = (ListView) inflatedView.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<String>(SyncStudentSummaryActivity.this, selectItems, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final String item) {
                                holder.setText(R.id.pop_listView_item_text, item);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismisses first, then updates the label and adapter, so
                                        // the popup closes even though the list redraw happens
                                        // afterward.
                                        popupWindow.dismiss();
                                        tvColl.setText(item);
                                        if ("挑战积分".equals(item)) {
                                            mAdapter.setFirstSelectType(2);
                                        } else {
                                            mAdapter.setFirstSelectType(1);

                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    private void bindData() {
        getStuPracticeDetailByPage();
    }

    /**
     * Leaves the view unchanged when the text is null or empty, so a missing class name keeps the
     * layout's existing text.
     */
    private void setText(TextView view, String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }
        view.setText(text);
    }

    private void bindSummaryGrid(final M_ChartInfo data) {

        // Loads the icon only when a URL is present. On success the same drawable goes to both the
        // large icon and the round head image. On failure both keep their previous images.
        if (!TextUtils.isEmpty(data.getIconUrl())) {
            ImageManager.loadDrawable(this, data.getIconUrl(), new ILoadingCallback() {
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

        // Total time and average time are both formatted by ConstantHelper.getPracticeTimeStr
        // before display.
        mChallengeCountView.bindData(data.getPrcNum());
        mCorrectPercentView.bindData(data.getAverageRightRate());
        mTotalChallengeTimeView.bindData(ConstantHelper.getPracticeTimeStr(data.getPrcTime()));
        mAvgChallengeTimeView.bindData(ConstantHelper.getPracticeTimeStr(data.getAveragePrcTime()));
    }

    private void bindList(List<M_AppCenterPrcDetailInfo> prcDetailInfos) {
        // A null or empty page shows the empty state and leaves the list as it was.
        if (prcDetailInfos == null || prcDetailInfos.isEmpty()) {
            mLoadingIndicator.empty();
            return;
        }
        mDataList.addAll(prcDetailInfos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The request uses the current mStartIndex. On success the index advances only when the reply
     * contains a list, so a reply without one leads to the same page being requested again.
     */
    private void getStuPracticeDetailByPage() {
        Api.ready().getSyncStuPracticeDetailByPage(mLessonId, mStudentId, PAGE_SIZE, mStartIndex, new ReqCallBack<RE_getSyncStuPracticeDetailByPage>() {
            @Override
            public void onReqSuccess(RE_getSyncStuPracticeDetailByPage result) {
                // Page 1 comes from bindData, not from the load-more listener, so only later pages
                // have a loading footer to close. After the first success mStartIndex is 2 or
                // more, so every later reply reaches this branch.
                if (mStartIndex != 1) {
                    mRecyclerView.loadMoreComplete();
                }
                if (result != null) {
                    if (result.getChartInfos() != null) {
                        bindSummaryGrid(result.getChartInfos());
                    }
                    if (result.getListInfos() != null && result.getListInfos().getPrcDetailInfos() != null) {
                        List<M_AppCenterPrcDetailInfo> infos = result.getListInfos().getPrcDetailInfos();
                        // Example: 40 rows keep loading enabled, while 25 rows mark the last page.
                        mCanLoadMore = infos.size() < PAGE_SIZE ? false : true;
                        mStartIndex++;
                        bindList(infos);
                    }
                }

                // Covers a null result and replies with no list, as well as empty pages, whenever
                // nothing has been shown yet.
                if (mDataList.size() <= 0) {
                    mLoadingIndicator.empty();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // A failure leaves mStartIndex and mCanLoadMore untouched, so the next load or
                // retry asks for the same page again.
                if (TextUtils.isEmpty(errorMessage)) {
                    showOpenApiErrorToast(getString(R.string.alert_load_fail));
                } else {
                    showOpenApiErrorToast(errorMessage);
                }

            }
        });
    }
}
