/*
 * Shows a paged list of competition credit or score rows for the logged-in user. One of four
 * variants is chosen by an intent extra. initParams reduces the variant to the weekly or season
 * code the score API expects, and initActionBarTitle picks the title from the variant. Both
 * refresh and load-more go through getTeacherList, which keeps the page counter, clears the
 * adapter on refresh and appends rows on success. Each response also fills a rules overlay whose
 * first display depends on a per-user setting. The overlay can be toggled with the right title
 * image, which is shown only to non-teacher users on the weekly variants.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.CompetitionCreditAdapter;
import net.fenrezo.app.learnrecord.model.CompetitionCreditDTO;
import net.fenrezo.app.learnrecord.model.RE_CompetitionCreditList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class CompetitionCreditActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener {

    /**
     * This intent extra holds one of the four TYPE_STUDENT or TYPE_TEACHER variant strings
     * declared below.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String TYPE_SEASON = "1"; // 赛季
    public static final String TYPE_WEEKLY = "0"; // 周

    /**
     * The variant decides the title, the API period code, and whether the overlay and its toggle
     * image can appear.
     */
    public static final String TYPE_STUDENT_SEASON = "TYPE_STUDENT_SEASON";
    public static final String TYPE_STUDENT_WEEKLY = "TYPE_STUDENT_WEEKLY";
    public static final String TYPE_TEACHER_SEASON = "TYPE_TEACHER_SEASON";
    public static final String TYPE_TEACHER_WEEKLY = "TYPE_TEACHER_WEEKLY";

    private XLActionbarLayout mXLActionbarLayout;
    private XLRecyclerView mRecyclerView;

    private CompetitionCreditAdapter mCreditAdapter;

    /**
     * Next page to request, starting at 1; it is reset on refresh and increased only after a
     * non-empty page.
     */
    private int mPageIndex = 1;

    private String mParamType;
    /**
     * API period code, either TYPE_WEEKLY or TYPE_SEASON, derived from mParamType.
     */
    private String mType;
    private TextView mTextPop;


    public static void start(Context context, String type) {
        Intent intent = new Intent(context, CompetitionCreditActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competiton_credit);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_image) {
            // Each tap flips the overlay, independent of the stored first-show flag.
            if (mTextPop.getVisibility() == View.VISIBLE) {
                mTextPop.setVisibility(View.GONE);
            } else {
                mTextPop.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initParams() {
        mParamType = getIntent().getStringExtra(PARAM_TYPE);
        // Both weekly variants map to TYPE_WEEKLY; any other value, including a missing extra,
        // maps to TYPE_SEASON.
        if (CommonUtil.equals(mParamType, TYPE_TEACHER_WEEKLY) || CommonUtil.equals(mParamType, TYPE_STUDENT_WEEKLY)) {
            mType = TYPE_WEEKLY;
        } else {
            mType = TYPE_SEASON;
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar_competition);
        mRecyclerView = (XLRecyclerView) bindView(R.id.xrv_competition_credit);
        mTextPop = (TextView) bindView(R.id.tv_black_pop);

        mCreditAdapter = new CompetitionCreditAdapter(mParamType);
        mRecyclerView.setAdapter(mCreditAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getTeacherList(false);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getTeacherList(true);
            }
        });

        // The image stays hidden until the first response, when showActionBarImage decides its
        // visibility.
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        mRecyclerView.setErrorReloadListener(this);
        initActionBarTitle();
    }

    /**
     * 顶部标题
     */
    private void initActionBarTitle() {
        String title = "";
        int type = -1;
        // Maps the variant to an index and then to a title; an unmatched string leaves the index
        // at -1 and the title empty.
        switch (mParamType) {
            case TYPE_STUDENT_SEASON:
                type = 0;
                break;
            case TYPE_STUDENT_WEEKLY:
                type = 1;
                break;
            case TYPE_TEACHER_SEASON:
                type = 2;
                break;
            case TYPE_TEACHER_WEEKLY:
                type = 3;
                break;
        }

        switch (type) {
            case 0:
                title = "赛季学分";
                break;
            case 1:
                title = "本周学分";
                break;
            case 2:
                title = "赛季积分";
                break;
            case 3:
                title = "本周积分";
                break;
        }
        mXLActionbarLayout.setTitle(title);
    }

    /**
     * Prefix of the setting key; the user id is appended on every read and write.
     */
    private static final String COMPETITION_CREDIT_POP_IS_SHOW = "COMPETITION_CREDIT_POP_IS_SHOW";

    @Override
    public void bindDatas() {
        // Requests the first page by refreshing the list, whose refresh listener set in initViews
        // calls getTeacherList(false).
        mRecyclerView.refresh();
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    /**
     * 获取分数列表数据
     */
    public void getTeacherList(final boolean isLoadMore) {
        // Example: a refresh requests page 1 and, if rows arrive, leaves mPageIndex at 2; the next
        // load-more requests page 2, and an empty page 2 ends loading without changing the
        // counter.
        if (!isLoadMore) {
            mPageIndex = 1;
        }
        LearnRecordApi.ready.scoreList(mType, mPageIndex, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<RE_CompetitionCreditList>() {
                    @Override
                    public void onReqSuccess(RE_CompetitionCreditList result) {
                        RE_CompetitionCreditList.Wrapper wrapper = result.wrapper;
                        // A null wrapper is handled as a failure with an empty code and message,
                        // so the list shows its error state.
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }

                        ArrayList<CompetitionCreditDTO> competitionCreditDTOList = wrapper.rows;

                        // The overlay text is rebuilt from the two day counts on every response,
                        // including load-more pages.
                        mTextPop.setText(String.format("每天前%d题计算学分 / 前%d次计算全对奖励", wrapper.tfAskOneTrueDayCount, wrapper.tfAskAllTrueDayCount));
                        // Once the stored flag is false, every later response hides the overlay
                        // here, even if the user opened it with the title image.
                        mTextPop.setVisibility(getPopIsShow() ? View.VISIBLE : View.GONE);
                        // Saved only after getPopIsShow has read it, so the first response shows the
                        // overlay. The key carries the user id so each account keeps its own flag.
                        SettingUtil.setBoolean(COMPETITION_CREDIT_POP_IS_SHOW + LoginManager.getInstance().getUserId(), false);
                        showActionBarImage();
                        // Completes the refresh or load-more before rows are checked; on refresh
                        // this clears the adapter, so old rows are dropped even when the new page
                        // is empty.
                        loadComplete(isLoadMore);
                        if (CommonUtil.isEmpty(competitionCreditDTOList)) {
                            // An empty load-more marks the end of the list, while an empty refresh
                            // shows the empty indicator.
                            if (isLoadMore) {
                                mRecyclerView.noMoreLoading();
                            } else {
                                mRecyclerView.indicatorEmpty();
                            }
                            return;
                        }
                        mPageIndex++;
                        mCreditAdapter.addAll(competitionCreditDTOList);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Stops the loading state before showing the error; a failed refresh also
                        // clears the existing rows through loadComplete.
                        loadComplete(isLoadMore);
                        mRecyclerView.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * 是否开启显示顶部浮层
     * 老师角色，不显示
     * 赛季学分与赛季积分，不显示
     * 其他情况按保存的设置，默认打开
     *
     * @return true 显示，false 不显示
     */
    public boolean getPopIsShow() {
        if (LoginManager.getInstance().isTeacher()) {
            return false;
        } else if (CommonUtil.equals(mParamType, TYPE_STUDENT_SEASON) ||
                CommonUtil.equals(mParamType, TYPE_TEACHER_SEASON)) { // 学生赛季学分 || 老师赛季积分
            return false;
        } else {
            // Defaults to true when no flag is stored, so an account without a saved flag sees the
            // overlay on its first eligible response.
            return SettingUtil.getBoolean(COMPETITION_CREDIT_POP_IS_SHOW + LoginManager.getInstance().getUserId(), true);
        }
    }

    /**
     * The right image is shown only to non-teacher users on variants other than the two season
     * ones, which are the same cases in which getPopIsShow can return true.
     */
    public void showActionBarImage() {
        if (LoginManager.getInstance().isTeacher()) {
            mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        } else if (CommonUtil.equals(mParamType, TYPE_TEACHER_SEASON)) { // 老师赛季积分
            mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        } else if (CommonUtil.equals(mParamType, TYPE_STUDENT_SEASON)) { // 学生赛季学分
            mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        } else {
            mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh clears the adapter here, before any new rows are added, so a refreshed page replaces
     * the list instead of adding to it.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.loadMoreComplete();
        } else {
            mCreditAdapter.clear();
            mRecyclerView.refreshComplete();
        }
    }
}
