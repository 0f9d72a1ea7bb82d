/*
 * Shows a paged class ranking history for one period (week, month or term), with the signed-in
 * student's own rank card above the list and a share action. The period type and a reference date
 * arrive in the arguments. initParams turns them into a starting date and an upper bound on a
 * LearnPickTimeHelper, and initViews writes the matching period label. Every load, first page or
 * later page, goes through getClassRankHistory. Its success path fills the rank card before the
 * share data, so the share link carries the praise count from the same response. Picking a new
 * date updates the stored date and the label, then asks the list to refresh.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ClassPerformanceHistoryAdapter;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.app.learnrecord.model.ClassRankHistoryBean;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.RE_ClassRankHistory;
import net.fenrezo.app.learnrecord.model.ShareDTO;
import net.fenrezo.app.learnrecord.model.TermDTO;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * Listens to its own list for pull-to-refresh, load-more and error-reload events, so all three
 * lead back into the same request method.
 */
public class ClassPerformanceHistoryFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_DATA_NEW_DATE = "PARAM_DATA_NEW_DATE";

    /**
     * Page size sent with each request. Paging ends only on a page that comes back empty, not on a
     * short one.
     */
    public static final int PER_PAGE = 20;

    /**
     * One of the period codes listed in initParams. It selects the date handling in each branch
     * below and is sent with both the list request and the share link.
     */
    private int mPeriodType;
    /**
     * Parsed from the latest rank card and written into the share link. It stays 0 until a
     * response carries a rank card.
     */
    private int mPraiseCount = 0;//点赞数

    private LearnPickTimeHelper mLearnPickTimeHelper;
    private ClassPerformanceHistoryAdapter mAdapter;

    private TextView mTvHint;
    private TextView mTvRank;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvZhuangYuan;
    private TextView mTvJinShi;
    private TextView mTvJuRen;
    private TextView mTvTotalCount;
    private ImageView mIvRank;
    private TextView mTvCandler;
    private View mLlContainer;
    private XLRecyclerView mXLRecyclerView;

    /**
     * Share link, image and text from the latest response. mUrl stays null until a response with a
     * share block arrives, and the share action does nothing while it is empty.
     */
    private String mUrl;
    private String mImageUrl;
    private String mContent;

    /**
     * Next page to request, counted from 1. A refresh resets it to 1, and it advances only after a
     * page with rows. For example, the first refresh fetches page 1 and leaves 2, so the next
     * load-more fetches page 2.
     */
    private int mPage = 1;

    /**
     * Packs the period type and the serializable reference-date bean into the arguments that
     * initParams reads back.
     */
    public static ClassPerformanceHistoryFragment newInstance(int periodType, RE_BigDataNewDate.WrapperBean homePageObj) {
        final Bundle args = new Bundle();
        final ClassPerformanceHistoryFragment fragment = new ClassPerformanceHistoryFragment();
        args.putInt(PARAM_TYPE, periodType);
        args.putSerializable(PARAM_DATA_NEW_DATE, homePageObj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Each picker callback stores the chosen date, rewrites the period label and asks the list
        // to refresh, so the next request is made with the new date.
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void getCurrentTerm(PickTimeDTO currentTerm) {
                // A picked term is stored by its end date, while a picked week below is stored by
                // its start date.
                mLearnPickTimeHelper.setDate(new Date(currentTerm.endDateMs));
                mTvCandler.setText(String.format(Locale.CHINESE, "%s — %s",
                        DateTimeUtil.chineseYearMonthDay(currentTerm.startDateMs),
                        DateTimeUtil.chineseYearMonthDay(currentTerm.endDateMs)));
                mXLRecyclerView.refresh();
            }

            @Override
            public void getCurrentWeek(PickTimeDTO pickTimeDTO) {
                mLearnPickTimeHelper.setDate(new Date(pickTimeDTO.startDateMs));
                mTvCandler.setText(pickTimeDTO.toString());
                mXLRecyclerView.refresh();
            }

            @Override
            public void onTimeSelect(Date dateM) {
                mLearnPickTimeHelper.setDate(dateM);
                mTvCandler.setText(DateTimeUtil.dateToString(dateM, "MM月"));
                mXLRecyclerView.refresh();
            }

        });
        // period type: 2 = week, 3 = month, 4 = term
        mPeriodType = getArguments().getInt(PARAM_TYPE, 2);
        // Missing or null data falls back to a fresh bean, so the date branches below can read its
        // fields without a null check.
        RE_BigDataNewDate.WrapperBean wrapperBean = (RE_BigDataNewDate.WrapperBean) getArguments().getSerializable(PARAM_DATA_NEW_DATE);
        if (wrapperBean == null) {
            wrapperBean = new RE_BigDataNewDate.WrapperBean();
        }
        if (mPeriodType == 4) {
            mLearnPickTimeHelper.setEndTime(wrapperBean.termLong);
            mLearnPickTimeHelper.setDate(new Date(wrapperBean.termLong));
        } else if (mPeriodType == 3) {
            mLearnPickTimeHelper.setEndTime(wrapperBean.monthLong);
            mLearnPickTimeHelper.setDate(new Date(wrapperBean.monthLong));
        } else if (mPeriodType == 2) {
            // Yesterday at this moment: now minus 86,400,000 ms, which is one day.
            long time = System.currentTimeMillis() - 86400000L;
            // The upper bound is the last day of the reference week, capped at yesterday. If that
            // week ends after yesterday, the bound becomes yesterday instead.
            mLearnPickTimeHelper.setEndTime(Math.min(DateTimeUtil.getLastDayOfWeek(wrapperBean.weekLong).getTime(), time));
            mLearnPickTimeHelper.setDate(new Date(wrapperBean.weekLong));
        }
    }

    @Override
    protected void initViews() {
        mTvCandler = (TextView) bindViewWithClick(R.id.tv_classPerformance_candler);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_class_performance);
        mTvRank = (TextView) bindView(R.id.tv_classPerformance_dayRank);
        mIvIcon = (ImageView) bindView(R.id.tv_classPerformance_dayIcon);
        mTvName = (TextView) bindView(R.id.tv_classPerformance_dayName);
        mTvJinShi = (TextView) bindView(R.id.tv_jinshi_count);
        mTvZhuangYuan = (TextView) bindView(R.id.tv_zhuangyuan_count);
        mTvJuRen = (TextView) bindView(R.id.tv_juren_count);
        mTvTotalCount = (TextView) bindView(R.id.tv_total_count);
        mIvRank = (ImageView) bindView(R.id.iv_classPerformance_dayRank);
        mTvHint = (TextView) bindView(R.id.tv_classRoom_hint);
        mLlContainer = bindView(R.id.ll_historyPerformance_container);
        mAdapter = new ClassPerformanceHistoryAdapter();
        View head = View.inflate(getActivity(), R.layout.head_class_performance, null);
        // The header fills the width at a fixed 40dp height.
        head.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(40.0F)));
        mAdapter.addHeaderView(head);
        mXLRecyclerView.setAdapter(mAdapter);
        mAdapter.setHeaderAndEmpty(true);
        // Refresh, load-more and error-reload callbacks all come back to this fragment.
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        String candlerText = "";
        // Builds the first period label from the date set in initParams. The picker callbacks
        // replace it later.
        if (mPeriodType == 4) {
            // The term label runs from the term's start to the stored date. If no term matches the
            // date, the label stays empty.
            TermDTO termDTO = LearnPickTimeHelper.getTermDtoByDate(mLearnPickTimeHelper.getTime(mPeriodType));
            if (termDTO != null) {
                candlerText = String.format(Locale.CHINESE, "%s — %s",
                        DateTimeUtil.chineseYearMonthDay(termDTO.semesterBegin),
                        DateTimeUtil.chineseYearMonthDay(mLearnPickTimeHelper.getTime(mPeriodType)));
            }
        } else if (mPeriodType == 3) {
            candlerText = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime(mPeriodType)), "MM月");
        } else if (mPeriodType == 2) {
            candlerText = DateTimeUtil.getWeekString(mLearnPickTimeHelper.getTime(mPeriodType), mLearnPickTimeHelper.getEndTime(), "yyyy年MM月dd日");
        }
        mTvCandler.setText(candlerText);
    }


    /**
     * Loads one page of rankings. A refresh restarts at page 1, while load-more requests mPage as
     * the last success left it. The class, grade, school and student ids are read from the login
     * state on every call.
     */
    private void getClassRankHistory(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready
                .getClassRankHistoryList(LoginManager.getInstance().getClassId(), mLearnPickTimeHelper.getTime(mPeriodType), LoginManager.getInstance().getGradeId(), mPage, PER_PAGE, LoginManager.getInstance().getSchoolId(), mPeriodType, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<RE_ClassRankHistory>() {
                    @Override
                    public void onReqSuccess(RE_ClassRankHistory result) {
                        RE_ClassRankHistory.WrapperBean wrapper = result.wrapper;
                        // A response without a wrapper takes the failure path, which hides the
                        // rank card and shows the error indicator.
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // On a refresh this also empties the adapter, so the old rows are gone
                        // even when the new page is empty.
                        loadComplete(isLoadMore);
                        // The rank card is bound first because it sets mPraiseCount, which
                        // bindShareInfo then writes into the share link.
                        bindMyInfo(wrapper.myself);
                        bindShareInfo(wrapper.share);
                        // An empty page ends paging on load-more. On a refresh it shows the empty
                        // indicator with its image and message instead.
                        if (CommonUtil.isEmpty(wrapper.dataList)) {
                            if (isLoadMore) {
                                mXLRecyclerView.noMoreLoading();
                            } else {
                                mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.lr_gray_book), "本班学生均未做题，无排行");
                            }
                            return;
                        }
                        // The page advances only after rows arrive, so an empty or failed load
                        // leaves the same page number for the next attempt.
                        mPage++;
                        if (isLoadMore) {
                            mAdapter.addAll(wrapper.dataList);
                        } else {
                            mAdapter.clearAndAddAll(wrapper.dataList);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        loadComplete(isLoadMore);
                        bindMyInfo(null);
                        mXLRecyclerView.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Returns early when the response has no share block, which leaves any earlier link and
     * content in place.
     */
    private void bindShareInfo(ShareDTO share) {
        if (share == null) {
            return;
        }
        long time = mLearnPickTimeHelper.getTime(mPeriodType);
        // Weekly shares send the week's first day, so any date inside one week gives the same date
        // in the link.
        if (mPeriodType == 2) {
            time = DateTimeUtil.getFirstDayOfWeek(time).getTime();
        }
        mUrl = share.url;
        mImageUrl = share.imgUrl;
        mContent = share.content;
        // The student name is URL-encoded because it goes into a query string. The other values
        // are inserted as they are, and the praise count is the one bindMyInfo set from this same
        // response.
        String shareParam = String.format("studentId=%s&studentName=%s&schoolId=%s&periodType=%s&date=%s&source=1&praiseCount=%s&gradeId=%s&classId=%s",
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                URLUtils.toURLEncoded(LoginManager.getInstance().getChildrenStudentNameOrUserName()),
                LoginManager.getInstance().getSchoolId(),
                mPeriodType,
                time,
                mPraiseCount,
                LoginManager.getInstance().getGradeId(),
                LoginManager.getInstance().getClassId());
        mUrl = URLUtils.addQuery(mUrl, shareParam);
    }

    /**
     * A null bean hides the whole rank card. A rankLevel of 0 shows "--" with the hint, and 1 to 3
     * show medal images. Any other value is shown as plain text, so 7 gives "7".
     */
    private void bindMyInfo(ClassRankHistoryBean bean) {
        if (bean == null) {
            mLlContainer.setVisibility(View.GONE);
            return;
        }
        mLlContainer.setVisibility(View.VISIBLE);
        if (bean.rankLevel == 0) {
            mTvHint.setVisibility(View.VISIBLE);
            mTvRank.setVisibility(View.VISIBLE);
            mIvRank.setVisibility(View.GONE);
            mTvRank.setText("--");
        } else {
            mTvHint.setVisibility(View.GONE);
            switch (bean.rankLevel) {
                case 1:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_yellow_1);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_gray_2);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_yellow_3);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                default:
                    mTvRank.setVisibility(View.VISIBLE);
                    mIvRank.setVisibility(View.GONE);
                    mTvRank.setText(bean.rankLevel + "");
                    break;
            }
        }

        ImageManager.bindImage(mIvIcon, bean.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(bean.studentName);
        mTvZhuangYuan.setText(bean.level1Count);
        mTvJinShi.setText(bean.level2Count);
        mTvJuRen.setText(bean.level3Count);
        mTvTotalCount.setText(bean.praiseCount);
        // Kept for the share link, which bindShareInfo builds right after this call on the success
        // path.
        mPraiseCount = ConvertUtil.toInt(bean.praiseCount);
    }

    /**
     * Stops the spinner that matches the request type. A refresh also clears the adapter before
     * any new rows are added.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
            mAdapter.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_peformance_history;
    }

    @Override
    public void bindDatas() {
        // The first load goes through the list's refresh, not through a direct call to the
        // request.
        mXLRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String actionType, Object extraData) {
        switch (actionType) {
            case "ACTION_SHARE":
                if (TextUtils.isEmpty(mUrl)) {
                    break;
                }
                String title = String.format("%s的班级表现%s排行榜", LoginManager.getInstance().getChildrenStudentNameOrUserName(), LearnRecordConstant.getPeriodTypeStr(mPeriodType));
                XLShareActivity.want(getActivity())
                        .title(title)
                        .content(mContent)
                        .imageUrl(mImageUrl)
                        .url(mUrl)
                        .sourceLoad("智能辅导")
                        .spacePostShareType("2")
                        .go();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tapping the period label opens the picker for the current period type, and the callbacks
        // in initParams apply the choice.
        if (v.getId() == R.id.tv_classPerformance_candler) {
            mLearnPickTimeHelper.showPick(mPeriodType);
        }
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getClassRankHistory(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getClassRankHistory(true);
    }
}
