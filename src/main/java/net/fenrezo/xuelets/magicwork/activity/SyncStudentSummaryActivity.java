/*
 * Shows one student's practice summary for a lesson: a header with avatar, class and four totals,
 * above a paged list of practice records. The student comes from the launch intent, or from the
 * logged-in account when none is passed. Every load goes through getStuPracticeDetailByPage, which
 * asks MagicApi for one page and passes the result to mRecyclerViewHelper. A refresh also fills
 * the summary grid and marks the first record as the header row. Scroll and touch listeners switch
 * between the full header (llHead) and the compact title row (llTittles), and change the app bar
 * scroll flags of flScroll.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CircularImage;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.AppCenterPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.magicwork.model.M_ChartInfo;
import net.fenrezo.xuelets.magicwork.model.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

public class SyncStudentSummaryActivity extends XLBaseActivity implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {


    /**
     * Number of records asked for per request, on refresh and on load-more alike.
     */
    private static final int PAGE_SIZE = 40;

    private TextView tvName;
    private TextView tvStudentName;
    private TextView tvClass;
    private ImageView ivIcon;
    private CircularImage ivHead;
    private TextView tvColl;
    private TwoVerticalTextView mChallengeCountView;
    private TwoVerticalTextView mCorrectPercentView;
    private TwoVerticalTextView mTotalChallengeTimeView;
    private TwoVerticalTextView mAvgChallengeTimeView;
    private XLRecyclerView mRecyclerView;
    private FrameLayout flScroll;
    private LinearLayout llHead;
    private LinearLayout llTittles;

    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_STUDENT_NAME = "ARGS_STUDENT_NAME";
    private static final String ARGS_STUDENT_ID = "ARGS_STUDENT_ID";

    private String mLessonId;
    private AppCenterPrcDetailInfoAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private String mStudentId;
    private String mStudentName;

    /**
     * Y of the last touch event on the list; ACTION_MOVE rewrites it each time, so each move
     * compares against the previous event and not the gesture start.
     */
    private float downY;
    private boolean isToUp = false;
    /**
     * Screen position buffer reused on each move event; index 1 holds the name label's top Y.
     */
    private int[] location = new int[2];
    /**
     * Layout params of flScroll, cached once so the scroll listener can change its scroll flags
     * and reapply them.
     */
    private AppBarLayout.LayoutParams params;


    /**
     * Puts all three values into the intent; a null or empty studentId makes initParams fall back
     * to the logged-in account.
     */
    public static void start(Context context, String lessonId, String studentId, String studentName) {
        Intent intent = new Intent(context, SyncStudentSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ARGS_STUDENT_ID, studentId);
        intent.putExtra(ARGS_STUDENT_NAME, studentName);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mAdapter = new AppCenterPrcDetailInfoAdapter(2);
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mStudentId = getIntent().getStringExtra(ARGS_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(ARGS_STUDENT_NAME);
        // Without a passed student id, a student login shows its own record and any other login
        // shows its linked child, both id and name.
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

    /**
     * Builds mRecyclerViewHelper, which bindData needs, so this must run before onCreate reaches
     * bindData or the first query fails on a null helper.
     */
    @Override
    protected void initViews() {
        ivIcon = (ImageView) bindView(R.id.iv_icon);
        ivHead = (CircularImage) bindView(R.id.iv_head);
        tvName = (TextView) bindView(R.id.tv_name);
        tvStudentName = (TextView) bindView(R.id.tv_student_name);
        tvClass = (TextView) bindView(R.id.tv_class);
        //设置姓名
        tvName.setText(mStudentName);
        tvStudentName.setText(mStudentName);
        tvColl = (TextView) bindViewWithClick(R.id.tv_col1);
        bindViewWithClick(R.id.title_left_image);
        mChallengeCountView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_challengeCount);
        mCorrectPercentView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_correct);
        mTotalChallengeTimeView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_totalTime);
        mAvgChallengeTimeView = (TwoVerticalTextView) bindView(R.id.magicStudentSummary_avgTime);
        // The last of the four summary cells hides its divider line.
        mAvgChallengeTimeView.setLineVisibility(View.GONE);
        mRecyclerView = (XLRecyclerView) bindView(R.id.magicStudentSummary_xrecyclerView);
        flScroll = (FrameLayout) bindView(R.id.fl_scroll);
        llHead = (LinearLayout) bindView(R.id.ll_head);
        llTittles = (LinearLayout) bindView(R.id.ll_titles);
        mRecyclerView.setAdapter(mAdapter);
        // Cast to AppBarLayout.LayoutParams, so flScroll must sit directly inside an AppBarLayout.
        params = (AppBarLayout.LayoutParams) flScroll.getLayoutParams();
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Small jitters are ignored: dy = 3 changes nothing, while dy = -12 counts as a
                // real move.
                boolean isSignificantDelta = Math.abs(dy) > 5;
                if (isSignificantDelta) {
                    // Negative dy moves the list toward its start: show the full header, hide the
                    // compact titles, and let the header enter as soon as scrolling back begins.
                    // Positive dy only switches the flag so the header scrolls away with the
                    // content.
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
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int actionType = motionEvent.getAction();
                switch (actionType) {
                    case MotionEvent.ACTION_DOWN:
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A finger moving up, or not moving, counts as up; only a downward drag
                        // goes into the header check below.
                        isToUp = motionEvent.getY() - downY <= 0;
                        downY = motionEvent.getY();
                        if (!isToUp) {
                            Rect rect = new Rect();
                            tvName.getGlobalVisibleRect(rect);
                            tvName.getLocationOnScreen(location);
                            tvName.isShown();
                            // Swaps to the compact title row only while the full header is showing
                            // and the name label's top is below screen Y 7.
                            if (location[1] > 7 && llHead.getVisibility() == View.VISIBLE) {
                                llHead.setVisibility(View.GONE);
                                llTittles.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the list, so scrolling and pull-to-refresh
                // still work.
                return false;
            }
        });
        // This activity takes refresh, load-more and error-reload callbacks, and all three lead
        // back to getStuPracticeDetailByPage.
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.tv_col1) {
            // The popup anchors to the sort-column label, which also shows the chosen option.
            showSelectPopup(tvColl);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_student_summary);
        // The first load is a refresh, so the summary grid is filled along with page one.
        bindData();
    }

    private void bindData() {
        getStuPracticeDetailByPage(true);
    }

    /**
     * With no chart data, the avatars get an empty URL and the four cells show zero placeholders.
     * setText skips empty strings, so the class label keeps any earlier text.
     */
    private void bindSummaryGrid(M_ChartInfo chartInfo) {
        if (chartInfo != null) {
            ImageManager.bindImage(ivIcon, chartInfo.getIconUrl(), ImageManager.getCommonProvider().getOrangeAvatarOption());
            ImageManager.bindImage(ivHead, chartInfo.getIconUrl(), ImageManager.getCommonProvider().getOrangeAvatarOption());
            setText(tvClass, chartInfo.getClassName());

            mChallengeCountView.bindData(chartInfo.getPrcNum());// 挑战次数
            mCorrectPercentView.bindData(chartInfo.getAverageRightRate());// 正确率
            // Both time cells pass their raw values through MagicHelper.getPracticeTimeStr; the
            // null branch uses the matching 00:00:00 form.
            mTotalChallengeTimeView.bindData(MagicHelper.getPracticeTimeStr(chartInfo.getPrcTime()));// 总时长
            mAvgChallengeTimeView.bindData(MagicHelper.getPracticeTimeStr(chartInfo.getAveragePrcTime()));// 平均时长
        } else {
            ImageManager.bindImage(ivIcon, "", ImageManager.getCommonProvider().getOrangeAvatarOption());
            ImageManager.bindImage(ivHead, "", ImageManager.getCommonProvider().getOrangeAvatarOption());
            setText(tvClass, "");

            mChallengeCountView.bindData("0");// 挑战次数
            mCorrectPercentView.bindData("0%");// 正确率
            mTotalChallengeTimeView.bindData("00:00:00");// 总时长
            mAvgChallengeTimeView.bindData("00:00:00");// 平均时长
        }
    }

    /**
     * isRefresh tells the helper which load this is, and the page index comes from the helper, so
     * paging stays inside XLRecyclerViewHelper.
     */
    private void getStuPracticeDetailByPage(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(MagicApi.ready.getSyncStuPracticeDetailByPage(mLessonId,
                mStudentId, PAGE_SIZE, mRecyclerViewHelper.getPageIndex()), new ReqCallBackV2<RE_getSyncStuPracticeDetailByPage>() {
            @Override
            public void onReqSuccess(RE_getSyncStuPracticeDetailByPage res) {
                List<M_AppCenterPrcDetailInfo> mAppCenterPrcDetailInfos = null;
                // A response without a list still reaches handleDataSuccess, with null.
                if (res.getListInfos() != null) {
                    mAppCenterPrcDetailInfos = res.getListInfos().getPrcDetailInfos();
                }
                // Summary totals are rebound only on a refresh; load-more pages leave the header
                // as it is.
                if (isRefresh) {
                    bindSummaryGrid(res.getChartInfos());
                }
                // The header row is set only on the first item of a refreshed, non-empty page, so
                // later pages never add a second title row.
                if (isRefresh && !CommonUtil.isEmpty(mAppCenterPrcDetailInfos)) {
                    //插入头部标题用的对象
                    mAppCenterPrcDetailInfos.get(0).itemType = 1;
                }
                mRecyclerViewHelper.handleDataSuccess(mAppCenterPrcDetailInfos);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // Failures go to the helper, which owns the error display; its reload action
                // reaches onErrorReLoadData.
                mRecyclerViewHelper.handleDataFail(errCode, errMessage);
            }
        });


    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStuPracticeDetailByPage(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getStuPracticeDetailByPage(false);
    }

    /**
     * Skips a null view or an empty string, leaving the current text in place.
     */
    private void setText(TextView textView, String str) {
        if (textView == null || TextUtils.isEmpty(str)) {
            return;
        }
        textView.setText(str);
    }

    /**
     * Offers two sort columns; choosing one dismisses the popup, shows the choice on tvColl, and
     * sets the adapter's first-column type.
     */
    public void showSelectPopup(final View view) {
        final List<String> selectItems = new ArrayList<>();
        selectItems.add("挑战得分");
        selectItems.add("挑战积分");

        new XLPopup.Builder(this, view)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(100))
                .setShiftX(DisplayUtil.dip2px(-10))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView listView = (ListView) view.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<String>(SyncStudentSummaryActivity.this,
                                selectItems, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final String item) {
                                holder.setText(R.id.pop_listView_item_text, item);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                        tvColl.setText(item);
                                        // Only an exact match on the second option selects type 2;
                                        // any other item, including the first option, selects type
                                        // 1.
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
                })
                .build().showAsDropDown();
    }
}
