/*
 * Shows a grid of image and video files for a space, or for a post when no space id is set, and
 * inserts a date title row wherever two files in a row fall on different days. bindDatas picks
 * what is visible: the closed-space view, the not-joined view, or the grid. When the grid may be
 * seen, it clears the paging cursor and loads the files, either through the recycler's pull
 * refresh or directly. getActivityFiles sends the request and routes the result to handSuccess or
 * handFail, which hand it to XLRecyclerViewHelper. isLoadMore sets the refresh flag given to that
 * helper. A bus subscription made in onCreate and dropped in onDestroy reloads the list on two
 * event types.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.adapter.CircleActListAdapter;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.model.re.RE_ActivityDetailFile;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.SpaceNotJoinView;

public class CircleMediaFragment extends CircleBaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener, OnLoadMoreListener {

    /**
     * Compared with each tapped item's type in onItemClick; a type matching neither constant does
     * nothing on tap.
     */
    private static final int FILE_TYPE_IMAGE = 1;
    private static final int FILE_TYPE_VIDEO = 2;
    /**
     * Argument keys written by the four-argument newInstance and read back in initParams.
     */
    private static final String SPACE_ID = "space_id";
    private static final String SPACE_TYPE = "SPACE_TYPE";
    public static final String ATTENTION_STATUS = "ATTENTION_STATUS";
    public static final String IS_CAN_APPLY = "IS_CAN_APPLY";


    private XLRecyclerView mRecyclerView;
    private CircleActListAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private SpaceNotJoinView mSpaceNotJoinView;
    /**
     * Passed to setGridItemWidth, and also the span the lookup returns for a full-width item.
     */
    public final static int GRID_COLUMN_SPAN = 3;
    private Observable<ActRefreshEvent> observableRefresh;
    public String mPostId;
    public String mSchoolId;

    /**
     * Paging cursor: an empty string asks for the first page, and each non-empty page replaces it
     * with the wrapper's last time. bindDatas, onRefresh and onErrorReLoadData clear it;
     * onLoadMore keeps it.
     */
    private String mTimeLine;
    private boolean isLoadMore;

    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;
    private String mSpaceId;
    private String mSpaceType;

    private XLRecyclerViewHelper mHelper;
    private SpaceCloseView mSpaceCloseView;


    /**
     * Stores no arguments, so mSpaceId stays null and files are fetched by the post id taken from
     * a hosting CircleActActivity.
     */
    public static CircleMediaFragment newInstance() {
        CircleMediaFragment fragment = new CircleMediaFragment();
        fragment.setAutoRefresh(true);
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CircleMediaFragment newInstance(String spaceId, String spaceType, String attentionStatus, String isCanApply) {
        CircleMediaFragment fragment = new CircleMediaFragment();
        fragment.setAutoRefresh(true);
        Bundle bundle = new Bundle();
        bundle.putString(SPACE_ID, spaceId);
        bundle.putString(SPACE_TYPE, spaceType);
        bundle.putString(ATTENTION_STATUS, attentionStatus);
        bundle.putString(IS_CAN_APPLY, isCanApply);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    void refresh() {
        isLoadMore = false;
        bindDatas();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fr_act_media;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this);
        if (getArguments() != null) {
            mSpaceId = getArguments().getString(SPACE_ID);
            mSelfSpaceJoinHelper.setSpaceId(mSpaceId);
            mSelfSpaceJoinHelper.setAttention(getArguments().getString(ATTENTION_STATUS));
            mSelfSpaceJoinHelper.setIsCanApply(getArguments().getString(IS_CAN_APPLY));
            mSpaceType = getArguments().getString(SPACE_TYPE);
        }
        if (getActivity() instanceof CircleActActivity) {
            CircleActActivity activity = (CircleActActivity) getActivity();
            mPostId = activity.getPostId();
            mSchoolId = activity.getSchoolId();
        }

    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rc_circle_act);
        mSpaceNotJoinView = bindView(R.id.ll_space_notJoin);
        mSpaceCloseView = bindView(R.id.ll_space_close);
        mSelfSpaceJoinHelper.registerView(mSpaceNotJoinView.getTvApply());

        mAdapter = new CircleActListAdapter();
        mAdapter.setGridItemWidth(4, GRID_COLUMN_SPAN);
        // With a three-column grid, an item of view type 2 fills a whole row, so the next item
        // starts a new row; every other item takes one cell.
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // 详见 CircleActListAdapter 的 Type。
                if (mAdapter.getItemViewType(position) == 2) {
                    return 3;// 两种Type，区分显示数目
                }
                return 1;// 两种Type，区分显示数目
            }
        });
        // The recycler's layout manager must already be a GridLayoutManager or this cast throws;
        // it is kept for the image preview.
        mGridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        // Pull refresh starts disabled; bindDatas enables it only when there is no space id.
        mRecyclerView.setEnableRefresh(false);
        mAdapter.setOnItemClickListener(this);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before the views exist, so the callback has to cope with a null
        // recycler.
        registerObservable();
    }

    private void registerObservable() {
        observableRefresh = RxBusManager.getInstance().register(ActRefreshEvent.class);
        observableRefresh.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ActRefreshEvent>() {
            @Override
            public void call(ActRefreshEvent refreshEvent) {
                // Type 1004 returns at once; only 1007 and 1002 reload, and any other type is
                // ignored.
                if (refreshEvent.getType() == 1004) {
                    return;
                }
                if (refreshEvent.getType() == 1007
                        || refreshEvent.getType() == 1002) {
                    // An event can arrive before initViews has run, or after the views are gone.
                    if (mRecyclerView == null) {
                        return;
                    }
                    bindDatas();
                }
            }
        });
    }


    @Override
    public void bindDatas() {
        // The limit check comes first and skips the visibility and permission logic below.
        if (isCircleLimit()) {
            refreshComplete();
            showCircleLimitView();
            return;
        }
        // Restores views that an earlier showCircleLimitView call may have hidden.
        mSpaceCloseView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (canLook()) {
            mSpaceNotJoinView.setVisibility(View.GONE);

            mTimeLine = "";
            isLoadMore = false;
            // With no space id, refresh() on the recycler starts a pull refresh that ends in
            // onRefresh; with a space id, refresh stays off and the fetch runs directly.
            if (TextUtils.isEmpty(mSpaceId)) {
                if (mRecyclerView != null) {
                    mRecyclerView.setEnableRefresh(true);
                    mRecyclerView.refresh();
                }
            } else {
                mRecyclerView.setEnableRefresh(false);
                getActivityFiles();
            }


        } else {
            // The grid stays visible but is not loaded; the not-joined view shows the stored
            // attention and apply state.
            mSpaceNotJoinView.setVisibility(View.VISIBLE);
            mSpaceNotJoinView.bindData(mSelfSpaceJoinHelper.getAttention(), mSelfSpaceJoinHelper.getIsCanApply());
        }
    }


    /**
     * Spaces not of the self-created type are always visible. Otherwise the attention value must
     * be neither "0" nor "4".
     */
    private boolean canLook() {
        if (!SpaceUtils.isCreateSelfSpace(mSpaceType)) {
            return true;
        }
        //本圈关注才能看，其他人不能
        return !CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "0") && !CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "4");
    }

    private void getActivityFiles() {
        // Rechecked here because refresh, load-more and error-reload callbacks reach this method
        // without going through bindDatas.
        if (isCircleLimit() || !canLook()) {
            refreshComplete();
            return;
        }
        mHelper.setIsRefresh(!isLoadMore);

        if (TextUtils.isEmpty(mSpaceId)) {
            //无空间id时按帖子id获取
            mHelper.query(Api.ready.getActivityFiles(mPostId, mTimeLine), new ReqCallBackV2<RE_ActivityDetailFile>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    handFail(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(RE_ActivityDetailFile result) {
                    handSuccess(result);
                }
            });
        } else {
            //按空间id获取
            mHelper.query(Api.ready.getFiles(mSpaceId, mTimeLine), new ReqCallBackV2<RE_ActivityDetailFile>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    handFail(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(RE_ActivityDetailFile result) {
                    handSuccess(result);
                }
            });
        }
    }


    /**
     * The helper records the failure, a toast falls back to a fixed message, and the refresh
     * indicator is stopped.
     */
    private void handFail(String errorCode, String errorMessage) {
        mHelper.handleDataFail(errorCode, errorMessage);
        ToastUtil.xToast(errorCode, "获取数据失败");
        refreshComplete();
    }

    private void handSuccess(RE_ActivityDetailFile result) {
        // An empty page leaves mTimeLine unchanged, so the next load-more request asks with the
        // same cursor.
        if (result.getWrapper() == null || CommonUtil.isEmpty(result.getWrapper().getFiles())) {
            mHelper.handleDataSuccess(null);
        } else {
            // The cursor advances before conversion so the next load-more continues after this
            // page.
            mTimeLine = result.getWrapper().getLastTime();
            List<CircleActFileBean> data = convertData(result.getWrapper());
            mHelper.handleDataSuccess(data);
        }
        refreshComplete();
    }

    /**
     * Each file is compared with the one before it. For the first file, that is the last item the
     * adapter holds at that moment, or 0 when the adapter is empty. A title is inserted when
     * daysDiff is non-zero. Example: adapter ends on day D and the page holds files from D, D and
     * D+1; only the third file gets a title before it.
     */
    private List<CircleActFileBean> convertData(RE_ActivityDetailFile.WrapperBean wrapper) {
        List<CircleActFileBean> beanList = new ArrayList<>();
        for (int i = 0; i < wrapper.getFiles().size(); i++) {
            long timeMillis;
            CircleActFileBean originBean = wrapper.getFiles().get(i);
            long originMillis = originBean.getCreateTime();
            if (i == 0) {
                if (mAdapter.getDataSize() > 0) {
                    timeMillis = mAdapter.getItem(mAdapter.getDataSize() - 1).getCreateTime();
                } else {
                    timeMillis = 0;
                }
            } else {
                timeMillis = wrapper.getFiles().get(i - 1).getCreateTime();
            }

            boolean isNeedAddTitle = DateTimeUtil.daysDiff(originMillis, timeMillis) != 0;
            if (isNeedAddTitle) {
                CircleActFileBean titleBean = new CircleActFileBean();
                // The title row carries the file's creation time as well as its formatted date.
                titleBean.setTitleTime(DateTimeUtil.dateToString(new Date(originMillis), "yyyy/MM/dd"));
                titleBean.setCreateTime(originMillis);
                beanList.add(titleBean);
            }
            beanList.add(originBean);
        }
        return beanList;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes adapter data, title rows included.
        CircleActFileBean item = mAdapter.getItem(position);
        String url = item.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int type = item.getType();
        if (type == FILE_TYPE_IMAGE) {//看图片
            // The preview receives the whole adapter list, title rows included, together with the
            // tapped position and the grid manager.
            startPreview(mAdapter.getData(), view, item, position);
        } else if (type == FILE_TYPE_VIDEO) {//看视频
            if (!TextUtils.isEmpty(item.getPostId())) {
                // The playback request has a null callback and does not block playback. It is sent
                // only when the item has a post id, while the video plays in every case.
                Api.ready.videoPlayback(item.getPostId()).request(null);
            }
            XLVideoActivity.configPlayer(view.getContext())
                    .play(url);
        }
    }

    @Override
    void showCircleLimitView() {
        mSpaceNotJoinView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        showLimitView(mSpaceCloseView);
    }

    private void startPreview(List<CircleActFileBean> data, View view, CircleActFileBean clickItem, int pos) {
        SpaceImagePreviewActivity.start(UIUtils.getActivityOrContext(view), data, clickItem, pos, mGridLayoutManager);
    }

    @Override
    public void onErrorReLoadData() {
        mTimeLine = "";
        getActivityFiles();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mTimeLine = "";
        isLoadMore = false;
        getActivityFiles();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        getActivityFiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observable that registerObservable stored.
        RxBusManager.getInstance().unregister(ActRefreshEvent.class, observableRefresh);
    }
}
