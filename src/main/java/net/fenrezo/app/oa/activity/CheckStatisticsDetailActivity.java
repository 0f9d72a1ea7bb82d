/*
 * Shows one attendance statistic, chosen by key, date range and group, as a list of users; tapping
 * a user fills a second list with that user's records. start() packs the arguments into intent
 * extras, and initParams reads them back. initViews builds both lists and the click handling, and
 * bindDatas then queries through the helper created in initUserView, so views must be set up
 * before data is bound. The second list stays hidden until the first tap, then slides in from the
 * right once and is only refilled on later taps.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.StatisticsActionAdapter;
import net.fenrezo.app.oa.adapter.StatisticsUserAdapter;
import net.fenrezo.app.oa.model.RE_GetStatisticsDetail;
import net.fenrezo.app.oa.util.OAApi;

public class CheckStatisticsDetailActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * Extra keys shared by start() and initParams; both sides must use the same constants or the
     * values arrive as defaults.
     */
    private static final String PARAM_DATE_START = "PARAM_DATE_START";
    private static final String PARAM_DATE_END = "PARAM_DATE_END";
    private static final String PARAM_KEY = "PARAM_KEY";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";

    private XLRecyclerView mRvUser;
    private XLRecyclerView mRvAction;
    private StatisticsUserAdapter mUserAdapter;
    private StatisticsActionAdapter mActionAdapter;
    /**
     * Built lazily on the first reveal and reused afterwards.
     */
    private Animation mAnimShowRvAction;
    private Date mDateStart;
    private Date mDateEnd;
    /**
     * Attendance type from the extras, 1 when absent; it drives the API query, the action adapter,
     * and the choice between leave and check-day records.
     */
    private int mKey;
    private String mTitle;
    private String mGroupId;

    private TextView mTvHeader;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    @Override
    public void bindDatas() {
        // Dates go to the server as epoch milliseconds, so both dates must have been passed in the
        // intent. Only the user list is handed to the helper; per-user records are shown later
        // from each user bean.
        mXLRecyclerViewHelper.query(OAApi.ready.getStatisticsDetail(mDateStart.getTime(), mDateEnd.getTime(), mKey, mGroupId),
                new ReqCallBackV2<RE_GetStatisticsDetail>() {
                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        // The helper shows the error state, whose reload calls onErrorReLoadData
                        // and so repeats this query.
                        mXLRecyclerViewHelper.handleDataFail(errCode, errMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetStatisticsDetail result) {
                        mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.users);
                    }
                });
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mDateStart = (Date) intent.getSerializableExtra(PARAM_DATE_START);
            mDateEnd = (Date) intent.getSerializableExtra(PARAM_DATE_END);
            mKey = intent.getIntExtra(PARAM_KEY, 1);
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mGroupId = intent.getStringExtra(PARAM_GROUP_ID);
        }
    }

    @Override
    protected void initViews() {
        XLActionbarLayout titleLayout = bindView(R.id.xlab_statistics_detail);
        titleLayout.setTitle(String.format("%s统计", mTitle));

        initUserView();
        initActionView();
    }

    private void initActionView() {
        mRvAction = bindView(R.id.rv_statistics_detail_action);
        mActionAdapter = new StatisticsActionAdapter(mKey);
        mRvAction.setAdapter(mActionAdapter);

        //init head
        View headView = LayoutInflater.from(this).inflate(R.layout.oa_view_statistics_action_head, mRvAction, false);
        mTvHeader = headView.findViewById(R.id.tv_statistics_action_num);
        mActionAdapter.addHeaderView(headView);
    }

    private void initUserView() {
        mRvUser = bindView(R.id.rv_statistics_detail_user);
        // A reload tap on the error view reaches onErrorReLoadData and re-runs bindDatas.
        mRvUser.setErrorReloadListener(this);
        mUserAdapter = new StatisticsUserAdapter();

        mRvUser.setAdapter(mUserAdapter);
        mRvUser.addItemDecoration(new DividerDecoration.Builder(this)
                .setColorResource(R.color.Grey_100)
                .setHeight(DisplayUtil.dip2px(0.5))
                .build());

        mUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips positions the adapter has no item for.
                RE_GetStatisticsDetail.WrapperBean.UserBean userBean = mUserAdapter.getItem(position);
                if (userBean != null) {
                    // The grey background appears once any user has been selected.
                    mRvUser.setBackgroundResource(R.color.Grey_100);
                    mUserAdapter.select(userBean);

                    // Key 6 shows the user's leave entries; every other key shows check days.
                    if (mKey == 6) {
                        mActionAdapter.clearAndAddAll(userBean.leaves);
                    } else {
                        mActionAdapter.clearAndAddAll(userBean.checkDays);
                    }

                    showActionView();
                    // Scrolled to the top so a newly selected user's list starts at its first row
                    // instead of the previous scroll offset.
                    mRvAction.scrollToTop();

                    // The header shows the user's stat count, e.g. statNum 3 gives "共 3 次"; the
                    // fixed locale keeps the digits stable.
                    mTvHeader.setText(String.format(Locale.CHINA, "共 %d 次", userBean.statNum));
                }
            }
        });

        // The helper wraps the user list and its adapter; bindDatas and the failure callback rely
        // on it existing.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRvUser, mUserAdapter, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_check_statistics_detail);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    private void showActionView() {
        // Returning here means the slide-in plays only on the first reveal; later taps just
        // replace the content.
        if (mRvAction.getVisibility() == View.VISIBLE) {
            return;
        }

        mRvAction.setVisibility(View.VISIBLE);

        if (mAnimShowRvAction == null) {
            // Moves from one full width of the list to the right (1.0 relative to self) to its
            // resting place, with no vertical change, decelerating over 500 ms.
            mAnimShowRvAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            mAnimShowRvAction.setInterpolator(new DecelerateInterpolator());
            mAnimShowRvAction.setDuration(500);
        }

        mRvAction.startAnimation(mAnimShowRvAction);
    }

    /**
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @param key       考勤类型
     * @param title     标题
     */
    public static void start(Context context, Date startDate, Date endDate, int key, String title, String groupId) {
        // Dates travel as Serializable extras, and key and groupId are passed unchanged to the
        // statistics query.
        Intent intent = new Intent(context, CheckStatisticsDetailActivity.class);
        intent.putExtra(PARAM_DATE_START, startDate);
        intent.putExtra(PARAM_DATE_END, endDate);
        intent.putExtra(PARAM_KEY, key);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        context.startActivity(intent);
    }
}
