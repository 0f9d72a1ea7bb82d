/*
 * Shows a class's daily performance ranking: a paged list of students, a header card with the
 * signed-in student's own rank, praise (like) toggling on either, and a share link. initParams
 * builds the date helper that every request reads its time from, and initViews wires the list, the
 * header and the day-type popup. Each refresh or load-more goes through getClassRankDayList, whose
 * response fills the header (bindMyInfo), then the share URL (bindShareInfo), then the list. A
 * successful praise request flips isUp and praiseCount on the tapped bean, and resetMyInfo copies
 * the signed-in student's new state into both the header and the matching list row.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.PraiseView;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ClassPerformanceDayAdapter;
import net.fenrezo.app.learnrecord.model.ClassRankDayBean;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.RE_ClassRankDayDTO;
import net.fenrezo.app.learnrecord.model.ShareDTO;
import net.fenrezo.app.learnrecord.util.LearnBigDataPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

/**
 * Handles refresh and load-more paging, error-reload taps, praise taps from the header's
 * PraiseView and praise taps from adapter rows.
 */
public class ClassPerformanceDayFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener, LikeTextView.IListener, ClassPerformanceDayAdapter.IClassPerformanceDayInterface {

    /**
     * Bundle key under which newInstance stores the latest-data-date wrapper.
     */
    public static final String PARAM_DATA_NEW_DATE = "PARAM_DATA_NEW_DATE";

    /**
     * These keys match the two KeyValuePair options in the day-type popup, and mSelectDateType
     * holds one of them.
     */
    public static final String DAY_TYPE_CURRENT_KEY = "1";//今日实时数据
    public static final String DAY_TYPE_OTHER_KEY = "2";//往日


    /**
     * Page size sent with every ranking request.
     */
    public static final int PER_PAGE = 20;

    /**
     * Praise count last bound to the header, used as the praiseCount query value of the share URL.
     */
    private int mPraiseCount = 0;

    private XLRecyclerView mXLRecyclerView;
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a non-empty page
     * arrives.
     */
    private int mPage = 1;

    private ImageView mIvRank;
    private TextView mTvRank;
    private TextView mTvName, mTvDesc;
    private ImageView mIvIcon;
    private PraiseView mPraiseView;
    private TextView mTvHint;
    private View mLlContainer;

    private ClassPerformanceDayAdapter mAdapter;

    private TextView mTvCandler;//时间筛选 选择日期
    /**
     * Starts as today's real-time data, matching selectPosition(0) in the popup.
     */
    private String mSelectDateType = DAY_TYPE_CURRENT_KEY;
    private TextView mTvDayType;
    /**
     * Holds the selected date; each ranking, praise and share request reads getTime() from it.
     */
    private LearnBigDataPickTimeHelper mLearnBigDataPickTimeHelper;

    /**
     * The signed-in student's own rank entry from the latest response; header praise acts on it.
     */
    private ClassRankDayBean mClassRankDayBean;
    private String mUrl;
    private String mImageUrl;
    private String mContent;

    /**
     * Builds the fragment with the latest-data-date wrapper stored in its arguments bundle.
     */
    public static ClassPerformanceDayFragment newInstance(RE_BigDataNewDate.WrapperBean reDataNewDate) {
        ClassPerformanceDayFragment classPerformanceRankFragment = new ClassPerformanceDayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_DATA_NEW_DATE, reDataNewDate);
        classPerformanceRankFragment.setArguments(bundle);
        return classPerformanceRankFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_performance_day;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        // Created before any view exists, because initViews calls updateDayTimeUI, which reads and
        // writes this helper.
        mLearnBigDataPickTimeHelper = new LearnBigDataPickTimeHelper(getActivity(), new LearnBigDataPickTimeHelper.ITimePickListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Picking a date updates the label and the helper's date, then refreshes so page 1
                // is fetched for that day.
                mTvCandler.setText(DateTimeUtil.toChineseMMdd(date.getTime()));
                mLearnBigDataPickTimeHelper.setDate(date);
                mXLRecyclerView.refresh();
            }


            @Override
            public void getCurrentTerm(PickTimeDTO currentTerm) {

            }

            @Override
            public void getCurrentWeek(PickTimeDTO currentWeek) {
            }
        });
        // Read from savedInstanceState; when present it gives the helper the latest data date,
        // which the past-days option later loads via getReDataNewDate().dayLong.
        Serializable serializable = savedInstanceState.getSerializable(PARAM_DATA_NEW_DATE);
        if (serializable != null) {
            mLearnBigDataPickTimeHelper.setReDataNewDate((RE_BigDataNewDate.WrapperBean) serializable, 1);
        }
    }


    @Override
    protected void initViews() {

        mXLRecyclerView = bindView(R.id.rv_class_performance);
        mTvRank = bindView(R.id.tv_classPerformance_dayRank);
        mTvName = bindView(R.id.tv_classPerformance_dayName);
        mTvDesc = bindView(R.id.tv_classPerformance_rankDesc);
        mIvIcon = bindView(R.id.tv_classPerformance_dayIcon);
        mIvRank = bindView(R.id.iv_classPerformance_dayRank);

        mPraiseView = bindView(R.id.tv_classPerformance_praise);
        mTvHint = bindView(R.id.tv_classPerformance_hint);
        mLlContainer = bindView(R.id.ll_classPerformance_container);

        mPraiseView.setVisibility(View.GONE);//默认隐藏点赞
        mPraiseView.setListener(this);

        mAdapter = new ClassPerformanceDayAdapter();
        mAdapter.setIClassPerformanceDayInterface(this);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        // Removing the item animator makes the notifyItemChanged calls after praise rebind rows
        // without the change animation.
        mXLRecyclerView.getRecyclerView().setItemAnimator(null);
        mTvCandler = bindViewWithClick(R.id.tv_time_filter_day);
        mTvDayType = bindView(R.id.tv_filter_type);
        // Sets the helper's date and the label before the first refresh, so the initial request
        // uses the default day type.
        updateDayTimeUI();

        List<KeyValuePair> pairs = new ArrayList<>(2);
        pairs.add(new KeyValuePair(DAY_TYPE_CURRENT_KEY, "今日实时数据"));
        pairs.add(new KeyValuePair(DAY_TYPE_OTHER_KEY, "往日"));
        new PopWindowTextHelper.Builder(mTvDayType, pairs, R.mipmap.ic_down_arrow_gray, new XLMenuPopup.IMenuOptionListener() {

            @Override
            public void onMenuClick(String menuKey, String content) {
                // Choosing the option that is already active is ignored, so no extra request is
                // sent.
                if (CommonUtil.equals(menuKey, mSelectDateType)) {
                    return;
                }

                // The new type is stored first, because updateDayTimeUI branches on it to choose
                // the date, then the list reloads for that date.
                mSelectDateType = menuKey;

                updateDayTimeUI();
                mXLRecyclerView.refresh();
            }
        }).selectPosition(0)
                .build()
                .go();

        UIUtils.trySetRippleBg(new View[]{mTvCandler, mTvDayType});
    }

    @Override
    public void bindDatas() {
        // The first load goes through refresh, which calls onRefresh and so fetches page 1.
        mXLRecyclerView.refresh();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time_filter_day) {
            // Opens the date picker whatever day type is selected.
            mLearnBigDataPickTimeHelper.showPick(1);
        }
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getClassRankDayList(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getClassRankDayList(true);
    }

    /**
     * On refresh the page is reset to 1; on load-more the current mPage is sent. Example: refresh
     * gets page 1 and mPage becomes 2; load-more then asks for page 2 and leaves mPage at 3.
     */
    private void getClassRankDayList(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.getClassRankDayList(LoginManager.getInstance().getClassId(),
                mLearnBigDataPickTimeHelper.getTime(),
                LoginManager.getInstance().getGradeId(),
                mPage,
                PER_PAGE,
                LoginManager.getInstance().getSchoolId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(this, new ReqCallBackV2<RE_ClassRankDayDTO>() {
            @Override
            public void onReqSuccess(RE_ClassRankDayDTO response) {
                RE_ClassRankDayDTO.WrapperBean wrapper = response.wrapper;
                if (wrapper == null) {
                    // A response without a wrapper is handled as a failure with empty code and
                    // message.
                    onReqFailed("", "");
                    return;
                }
                // On a refresh this clears the adapter, so a refresh that returns no rows leaves
                // the list empty.
                loadComplete(isLoadMore);
                // The header is bound before the share info, because bindShareInfo puts
                // mPraiseCount, set here, into the share URL.
                bindMyInfo(wrapper.myself);
                bindShareInfo(wrapper.share);
                mClassRankDayBean = wrapper.myself;

                // An empty page ends paging on load-more but shows the no-ranking empty state on
                // refresh, and mPage is not advanced in either case.
                if (CommonUtil.isEmpty(wrapper.dataList)) {
                    if (isLoadMore) {
                        mXLRecyclerView.noMoreLoading();
                    } else {
                        Drawable drawable = getResources().getDrawable(R.mipmap.lr_gray_book);
                        mXLRecyclerView.indicatorEmpty(drawable, "本班学生均未做题，无排行");
                    }
                    return;
                }

                mPage++;
                if (isLoadMore) {
                    mAdapter.addAll(wrapper.dataList);
                } else {
                    // The adapter is already cleared by loadComplete, and clearAndAddAll then puts
                    // in the fresh first page.
                    mAdapter.clearAndAddAll(wrapper.dataList);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failure stops the spinner (clearing the list on refresh), shows the error
                // indicator with its retry hook and hides the header card.
                loadComplete(isLoadMore);
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
                bindMyInfo(null);
            }
        });
    }

    /**
     * Ends whichever indicator is running. A refresh also empties the adapter, so the new first
     * page never mixes with old rows.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
            return;
        }
        mXLRecyclerView.refreshComplete();
        mAdapter.clear();
    }

    private void bindMyInfo(ClassRankDayBean myself) {
        // Null, which comes from a failure or a missing myself entry, hides the whole header.
        if (myself == null) {
            mLlContainer.setVisibility(View.GONE);
            return;
        }

        mLlContainer.setVisibility(View.VISIBLE);

        // A rankLevel of 0 shows "--", shows the hint and hides praise, so an unranked student
        // cannot be praised from the header.
        if (myself.rankLevel == 0) {
            mTvHint.setVisibility(View.VISIBLE);
            mTvRank.setVisibility(View.VISIBLE);
            mIvRank.setVisibility(View.GONE);
            mTvRank.setText("--");
            mPraiseView.setVisibility(View.GONE);
        } else {
            mTvHint.setVisibility(View.GONE);
            // Ranks 1 to 3 get a medal image instead of text. Any other non-zero rank is printed
            // as a number, for example rankLevel 7 shows "7".
            switch (myself.rankLevel) {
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
                    mTvRank.setText("" + myself.rankLevel);
                    break;
            }
            mPraiseView.setVisibility(View.VISIBLE);
        }
        mTvName.setText(myself.studentName);
        mTvDesc.setText(LearnRecordHelper.getRankLeveDesc(myself.performanceLevel));

        ImageManager.bindImage(mIvIcon, myself.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

        mPraiseView.bindData(myself.isUp, myself.praiseCount);
        // This praise count is the one the next bindShareInfo call puts into the share URL.
        mPraiseCount = myself.praiseCount;
    }

    @Override
    public void submitLike(boolean isLike, int praiseCount) {
        // The header can only be praised after a response has supplied the student's own entry.
        // The isLike and praiseCount arguments are not used.
        if (mClassRankDayBean == null) {
            return;
        }

        praise(mPraiseView, mClassRankDayBean);

    }

    /**
     * Called by the adapter when a row's praise view is tapped.
     */
    @Override
    public void praiseClick(final PraiseView praiseView, final ClassRankDayBean classRankDayBean) {
        praise(praiseView, classRankDayBean);
    }

    private void praise(final PraiseView praiseView, final ClassRankDayBean classRankDayBean) {
        // Sends a praise toggle for the student on the selected date. The bean is changed only in
        // the success callback, so failure leaves its state as it was.
        LearnRecordApi.ready.praise(classRankDayBean.studentId, LoginManager.getInstance().getSchoolId(), String.valueOf(mLearnBigDataPickTimeHelper.getTime())).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                praiseView.doneRequest();

                // Success flips the like state and moves the count by one. Example: isUp true with
                // count 5 becomes isUp false with count 4.
                if (classRankDayBean.isUp) {
                    classRankDayBean.isUp = false;
                    classRankDayBean.praiseCount--;
                } else {
                    classRankDayBean.isUp = true;
                    classRankDayBean.praiseCount++;
                }
                // When the praised student is the signed-in one, the header and that student's
                // list row are brought into line.
                if (CommonUtil.equals(classRankDayBean.studentId, LoginManager.getInstance().getChildrenStudentIdOrUserId())) {
                    resetMyInfo(classRankDayBean);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                praiseView.doneRequest();
                final String errorMessage = "操作失败，请重试";
                ToastUtil.xToast(errorMsg, errorMessage);

                // On failure the view is rebound from the unchanged bean. For the signed-in
                // student this happens through resetMyInfo, which also updates the matching row.
                if (CommonUtil.equals(classRankDayBean.studentId, LoginManager.getInstance().getChildrenStudentIdOrUserId())) {
                    resetMyInfo(classRankDayBean);
                } else {
                    praiseView.bindData(classRankDayBean.isUp, classRankDayBean.praiseCount);
                }
            }
        });
    }

    // 点赞、取消点赞，更新my和列表对应数据
    private void resetMyInfo(ClassRankDayBean myself) {
        if (myself == null) {
            return;
        }

        // When called from header praise, myself is mClassRankDayBean itself. When called from a
        // list row, the row's new state is copied into the header bean.
        mClassRankDayBean.isUp = myself.isUp;
        mClassRankDayBean.praiseCount = myself.praiseCount;
        mPraiseView.bindData(myself.isUp, myself.praiseCount);

        List<ClassRankDayBean> result = mAdapter.getData();
        if (CommonUtil.isEmpty(result)) {
            return;
        }

        // Only the first row with the same studentId is updated and redrawn.
        for (int i = 0; i < result.size(); i++) {
            ClassRankDayBean classRankDayBean = result.get(i);
            if (CommonUtil.equals(classRankDayBean.studentId, myself.studentId)) {
                classRankDayBean.isUp = myself.isUp;
                classRankDayBean.praiseCount = myself.praiseCount;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void bindShareInfo(ShareDTO shareInfo) {
        // A null share block leaves the previous URL, image and content in place.
        if (shareInfo == null) {
            return;
        }

        mUrl = shareInfo.url;
        mImageUrl = shareInfo.imgUrl;
        mContent = shareInfo.content;
        // Only the student name is URL-encoded. periodType is fixed at "1", and date is the
        // helper's selected time.
        String parmas = String.format("studentId=%s&studentName=%s&schoolId=%s&periodType=%s&date=%s&source=1&praiseCount=%s&gradeId=%s&classId=%s", LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                URLUtils.toURLEncoded(LoginManager.getInstance().getChildrenStudentNameOrUserName()),
                LoginManager.getInstance().getSchoolId(),
                "1",
                mLearnBigDataPickTimeHelper.getTime(),
                mPraiseCount,
                LoginManager.getInstance().getGradeId(),
                LoginManager.getInstance().getClassId());
        // The built query is added to the server-given URL through URLUtils.addQuery, and the
        // result is the URL later shared by doAction.
        mUrl = URLUtils.addQuery(mUrl, parmas);
    }

    @Override
    public boolean doAction(String action, Object param) {
        // Only "ACTION_SHARE" is handled, and it does nothing until a response has supplied a
        // share URL. The method returns false on every path.
        if (action.equals("ACTION_SHARE")) {
            if (TextUtils.isEmpty(mUrl)) {
                return false;
            }
            // The %s is filled with the signed-in student's name to make the share title.
            final String TITLE = "%s的班级表现日排行榜";
            String title = String.format(TITLE, LoginManager.getInstance().getChildrenStudentNameOrUserName());

            XLShareActivity.want(getActivity()).title(title)
                    .content(mContent).imageUrl(mImageUrl)
                    .url(mUrl)
                    .sourceLoad("智能辅导")
                    .spacePostShareType("2")
                    .go();
        }
        return false;
    }

    // 今日实时数据取当前时间；往日取最新数据日期，并显示下拉箭头
    private void updateDayTimeUI() {
        // Today's option uses the current time and shows no arrow on the date label.
        if (CommonUtil.equals(mSelectDateType, DAY_TYPE_CURRENT_KEY)) {
            mLearnBigDataPickTimeHelper.setDate(new Date(System.currentTimeMillis()));
            mTvCandler.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvCandler.setText(LearnBigDataPickTimeHelper.dateToShowString(mLearnBigDataPickTimeHelper.getTime(), 1));
        } else {
            // The past-days option starts from the helper's latest data date, and the right-hand
            // arrow shows that the label opens the picker.
            Date date = new Date(mLearnBigDataPickTimeHelper.getReDataNewDate().dayLong);
            mLearnBigDataPickTimeHelper.setDate(date);
            mTvCandler.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down_arrow_gray, 0);
            mTvCandler.setText(LearnBigDataPickTimeHelper.dateToShowString(mLearnBigDataPickTimeHelper.getTime(), 1));
        }
    }

}
