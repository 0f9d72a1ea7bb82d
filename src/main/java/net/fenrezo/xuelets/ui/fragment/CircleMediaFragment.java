/*
 * Shows a paged grid of one circle activity's media files, of the image or video type passed to
 * newInstance, with a full-width day heading before each new day. Refresh and load-more callbacks
 * from the XRecyclerView both call getActivityFiles. The isLoadMore flag then tells handSuccess
 * and handFail which completion to signal and whether to clear the list, and mTimeLine carries the
 * cursor for the next page. convertData inserts the heading rows, which the span lookup widens to
 * the full row. The post and school ids come from the hosting CircleActActivity, and an event-bus
 * subscription refreshes the grid on matching refresh events.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.commons.helper.RecyclerCoordinateHelper;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.DateTimeUtil;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleActActivity;
import net.fenrezo.xuelets.ui.adapters.CircleActListAdapter;
import net.fenrezo.xuelets.ui.model.circle.CircleActFileBean;
import net.fenrezo.xuelets.ui.model.circle.RE_ActivityDetailFile;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.ActRefreshEvent;
import net.fenrezo.xuelets.utils.Api;

import rx.Observable;
import rx.functions.Action1;

public class CircleMediaFragment extends XLBaseFragment implements View.OnClickListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {


    private static final String MEDIA_TYPE = "media_type";
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_IMG = 1;
    public static final int GRID_COLUMN_SPAN = 3;

    /**
     * Set by onRefresh or onLoadMore just before each request and read when the response arrives.
     */
    private boolean isLoadMore;
    /**
     * Cursor taken from the last successful response's getLastTime and sent by onLoadMore; a
     * refresh sends an empty string instead.
     */
    private String mTimeLine;
    private CircleActListAdapter mAdapter;
    private RecyclerCoordinateHelper mCoordinateHelper;
    private int mMediaType;
    private String mPostId;
    private String mSchoolId;

    /**
     * Shared with the adapter and the span lookup, and holds both heading rows (those with a
     * non-empty title time) and file rows.
     */
    List<CircleActFileBean> mDataList = new ArrayList<>();
    @BindView(R.id.rc_circle_act)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.fr_circle_list_act)
    LoadingIndicatorView mLoadingIndicatorView;


    @Override
    protected int getLayoutId() {
        return R.layout.fr_act_media;
    }


    @Override
    protected void initViews() {
        mLoadingIndicatorView.readyForWork(this,mXRecyclerView);

        mAdapter = new CircleActListAdapter(mDataList, mMediaType);

        mAdapter.setGridItemWidth(4, GRID_COLUMN_SPAN);

        mXRecyclerView.setAdapter(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), GRID_COLUMN_SPAN);
        mXRecyclerView.setLayoutManager(gridLayoutManager);
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);

        // Adapter position p maps to mDataList index p - 1. For example, with [heading, file]:
        // position 0 gets 3, position 1 is a heading and gets 3, and position 2 is a file in a
        // two-item list and gets 1. An empty list, or a position past the list, keeps isDataEmpty
        // true and gets the full 3.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //需要占满span的类型
                boolean isTitle = false;
                boolean isDataEmpty = true;
                if (mDataList.size() == 0 || position == 0) {
                    isDataEmpty = true;
                } else if (position - 1 < mDataList.size()) {
                    isTitle = !TextUtils.isEmpty(mDataList.get(position - 1).getTitleTime());
                    if (!isTitle) {
                        // A single-item list whose only item reports isDataEmpty also spans the
                        // full row.
                        isDataEmpty = mDataList.size() == 1 && mDataList.get(0).isDataEmpty();
                    }
                }
                return isTitle || isDataEmpty ? 3 : 1;
            }
        });
        // The host activity must implement IAppbarOffsetProvider, or this cast throws.
        mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mXRecyclerView);
    }

    @Override
    public void onErrorReLoadData() {
        // Reloads the first page. isLoadMore is left as the last refresh or load-more set it.
        getActivityFiles("");
    }

    @Override
    public boolean doAction(String actionName, Object params) {
        return false;
    }



    public static CircleMediaFragment newInstance(int mediaType) {
        CircleMediaFragment circleMediaFragment = new CircleMediaFragment();
        circleMediaFragment.setIsAutoRefresh(true);
        Bundle bundle = new Bundle();
        // The media type is stored in the arguments and read back in onCreate.
        bundle.putInt(MEDIA_TYPE, mediaType);
        circleMediaFragment.setArguments(bundle);
        return circleMediaFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mMediaType stays 0, which matches neither TYPE_IMG nor TYPE_VIDEO.
        if (getArguments() != null) {
            mMediaType = getArguments().getInt(MEDIA_TYPE);
        }
        registerObservable();

        // The host must be a CircleActActivity, since the post and school ids for every request
        // come from it.
        CircleActActivity circleActActivity = (CircleActActivity) getActivity();
        mPostId = circleActActivity.getPostId();
        mSchoolId = circleActActivity.getSchoolId();
    }

    private Observable<ActRefreshEvent> observableRefresh;

    private void registerObservable() {
        observableRefresh = RxBusManager.getInstance().register(ActRefreshEvent.class.getName(), ActRefreshEvent.class);
        // Events are handled on the main thread because the handler touches the recycler view.
        // Type 1002 refreshes image grids, 1003 refreshes video grids, and 1007 refreshes both.
        // For example, a 1003 event in a TYPE_IMG fragment fails all three clauses and is ignored.
        observableRefresh.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActRefreshEvent>() {
                    @Override
                    public void call(ActRefreshEvent event) {
                        if (event.getType() != 1004) {
                            if (mMediaType == TYPE_IMG && event.getType() == 1002
                                    || mMediaType == TYPE_VIDEO && event.getType() == 1003
                                    || event.getType() == 1007) {
                                mXRecyclerView.refresh();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters under the same class-name key used in registerObservable.
        RxBusManager.getInstance().unregister(ActRefreshEvent.class.getName(), observableRefresh);
    }

    private void getActivityFiles(String timeLine) {
        // The media type is sent as a string, for example "2" for video.
        Api.ready().getActivityFiles(mPostId, mSchoolId, mMediaType + "", timeLine, new ReqCallBack<RE_ActivityDetailFile>() {
            @Override
            public void onReqFailed(String errorMsg) {
                handFail(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_ActivityDetailFile re_activityDetailFile) {
                handSuccess(re_activityDetailFile);
            }
        });
    }

    private void handSuccess(RE_ActivityDetailFile re_activityDetailFile) {

        mLoadingIndicatorView.success();
        // A refresh clears the list before convertData appends, so the new first page replaces the
        // old rows, while load-more appends to them.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mDataList.clear();
        }
        if (re_activityDetailFile != null) {
            mTimeLine = re_activityDetailFile.getWrapper().getLastTime();
            convertData(re_activityDetailFile.getWrapper());
            // A page of fewer than 20 files is treated as the last one. For example, 19 files
            // stops further loading, and 20 allows another load.
            if (re_activityDetailFile.getWrapper().getFile().size() < 20) {
                mXRecyclerView.noMoreLoading();
            }
        }
        mLoadingIndicatorView.success();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the response's files to mDataList, adding a heading row before any file whose day
     * differs from the row before it. For the first file, that row is the current last item of
     * mDataList, or time 0 when the list is empty; later files compare with the previous file in
     * the same response. For example, files on days A, A, B give heading A, file, file, heading B,
     * file.
     */
    private void convertData(RE_ActivityDetailFile.WrapperBean wrapper) {
        if (CommonUtil.isEmpty(wrapper.getFile())) {
            if (!isLoadMore) {
                // An empty response on refresh shows the adapter's empty state. On load-more,
                // nothing is added.
                mAdapter.emptyRecyclerView();
            }
        } else {
            long createTime, lastCreateTime;
            CircleActFileBean datum;
            CircleActFileBean current;
            for (int i = 0; i < wrapper.getFile().size(); i++) {
                current = wrapper.getFile().get(i);
                createTime = current.getCreateTime();
                if (i == 0) {
                    lastCreateTime = 0;
                    int size = mDataList.size();
                    if (size > 0) {
                        datum = mDataList.get(size - 1);
                        lastCreateTime = datum.getCreateTime();
                    } else {
                        lastCreateTime = 0;
                    }
                } else {
                    datum = wrapper.getFile().get(i - 1);
                    lastCreateTime = datum.getCreateTime();
                }
                if (DateTimeUtil.daysDiff(createTime, lastCreateTime) != 0) {
                    CircleActFileBean titleData = new CircleActFileBean();
                    titleData.setTitleTime(DateTimeUtil.chineseYearMonthDay(createTime));
                    // The heading row gets the file's time, so the next page's first file compares
                    // correctly when this heading is the last row.
                    titleData.setCreateTime(createTime);
                    mDataList.add(titleData);
                }
                mDataList.add(current);
            }
        }
    }

    private void handFail(final String errorMsg) {
        mLoadingIndicatorView.error();
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
        }
        // Falls back to a fixed message when the server gives no error text.
        if (TextUtils.isEmpty(errorMsg)) {
            showToast("获取数据失败");
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void bindData() {
        mXRecyclerView.refresh();
    }

    @Override
    public void onLoadMore() {
        // The flag must be set before the request, because the callback reads it.
        isLoadMore = true;
        getActivityFiles(mTimeLine);
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        getActivityFiles("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The coordinate helper only runs between onResume and onPause.
        mCoordinateHelper.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCoordinateHelper.stop();
    }
}
