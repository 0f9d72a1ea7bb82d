/*
 * Shows a paged list of guidance resources for one user's space. Every query reads its filters
 * from the shared mListParamEntity. Header clicks, screen results, material-menu picks and
 * event-bus messages change those filters and call fetchData(true), while load-more calls
 * fetchData(false) through mRecyclerViewHelper. A separate teaching-material request rebuilds the
 * popup menu, resets the book and unit when the stored book is no longer offered, and reloads the
 * list when asked. Publish, update and delete events patch rows in place when the resource is
 * found and reload everything otherwise. The fragment also hosts upload progress views for
 * guidance posts.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.event.GuidanceListUpdateEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.XLCustomMenuPop;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ChooseCatalogActivity;
import net.fenrezo.space.activity.GuidanceDetailActivity;
import net.fenrezo.space.activity.GuidanceFilterV2Activity;
import net.fenrezo.space.activity.GuidancePostActivity;
import net.fenrezo.space.activity.GuidanceSearchActivity;
import net.fenrezo.space.activity.HomeworkGuidancePostActivity;
import net.fenrezo.space.activity.TeachMaterialManagerActivity;
import net.fenrezo.space.adapter.GuidanceAdapter;
import net.fenrezo.space.adapter.GuidanceMaterialAdapter;
import net.fenrezo.space.events.GuidanceDeleteEvent;
import net.fenrezo.space.events.GuidancePublishEvent;
import net.fenrezo.space.events.GuidanceUpdateEvent;
import net.fenrezo.space.model.GuidanceListParamEntity;
import net.fenrezo.space.model.M_BookModel;
import net.fenrezo.space.model.M_FilterBook;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceList;
import net.fenrezo.space.model.re.RE_StudentBook;
import net.fenrezo.space.model.re.RE_TeacherUseBook;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidancePostHelper;
import net.fenrezo.space.util.GuidanceResBJDotHelper;
import net.fenrezo.space.util.IGuidanceOwner;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.GuidanceItemImageLayout;
import net.fenrezo.space.view.MoveResourceDialog;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements several listener and delegate interfaces so that sticky refresh, pull refresh, row
 * clicks, upload views and image-layout lookups all route back into this one fragment and its
 * shared filter state.
 */
public class GuidanceListFragment extends BaseMainFragment implements
        StickyRefreshListenerHelper.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, IUploadDelegate, IGuidanceOwner, OnRefreshListener {

    /**
     * Argument key for the space owner's user id; newInstance stores it and initParams copies it
     * into mListParamEntity.spaceUserId.
     */
    private static final String PARAM_CREATE_USERID = "PARAM_CREATE_USERID";

    /**
     * Keys of the row "more" menu; onMenuClick switches on these same constants, so the menu
     * entries and the dispatch stay tied together.
     */
    private static final String MENU_EDIT = "编辑";
    private static final String MENU_DELETE = "删除";
    public static final String ACTION_IS_GUIDANCE_LIST = "ACTION_IS_GUIDANCE_LIST";
    public static final String ACTION_CLICK_CATALOG = "ACTION_CLICK_CATALOG";
    public static final String ACTION_UPDATE_GUIDANCE_FAB = "ACTION_UPDATE_GUIDANCE_FAB";
    /**
     * Request codes dispatched in onActivityResult; they must stay distinct so each result reaches
     * its own branch.
     */
    private static final int REQUEST_CODE_FILTER = 1;
    private static final int REQUEST_CODE_CATALOG = 2;
    private static final int REQUEST_CODE_MATERIAL_MANAGER = 3;
    /**
     * Built with this fragment as owner; it is started when the page becomes visible, stopped on
     * pause or hide, and its marks are cleared on every scroll state change.
     */
    private final GuidanceResBJDotHelper mGuidanceResBJDotHelper = new GuidanceResBJDotHelper(this);
    /**
     * Set by openRefresh, possibly before the view exists; initAdapter applies it to the recycler
     * once the view is built.
     */
    private boolean mEnableSelfRefresh;
    private TextView mTvHeaderTip;
    //补充参数
    private GuidanceListParamEntity mListParamEntity;
    private XLRecyclerView mRecyclerView;
    private GuidanceAdapter mAdapter;
    /**
     * Filled once in initViews with the edit and delete entries, in that order, and shared by
     * every row's popup.
     */
    private List<KeyValuePair> mMoreData;//更多操作数据
    /**
     * Handed in by the sticky container's onRefresh; it stays null for a plain pull refresh, in
     * which case refreshCompleteInternal does nothing.
     */
    private StickyRefreshListenerHelper mStickyRefreshHelper;

    /**
     * Built only inside the material request callbacks, so it is null until the first material
     * reply; until then, taps on the material label do nothing.
     */
    private XLCustomMenuPop mXLCustomMenuPop;
    private TextView mTvChooseTeach;
    /**
     * Lessons of the current catalog, set only from the catalog screen's result; getPrevLesson and
     * getNextLesson walk this list to label the footer and move between lessons.
     */
    private List<M_Lesson> mFootLessons;
    private TextView mTvFooterLeft, mTvFooterRight;
    private GuidanceMaterialAdapter mGuidanceMaterialAdapter;
    /**
     * Set only on the student path of the material request, and passed on to the material manager
     * screen.
     */
    private List<M_BookModel> mBookList;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private View mFooterView;
    private LinearLayout mLlUploadHolder;
    private final List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();
    /**
     * Notice from the most recent refreshed page; its outside text fills the header tip, and its
     * inside title and text fill the detail dialog.
     */
    private RE_GuidanceList.WrapperBean.NotifyHeadBean mNotifyHeadBean;
    /**
     * Vertical delta from the last onScrolled call; a positive value means the last scroll moved
     * down the list, which hides the publish button in doAction.
     */
    private int mPreviousDy;
    /**
     * Recomputed after every successful page by checkIsNeedFooter and then read by initFooterView.
     */
    private boolean mIsHasFooter = false;

    /**
     * Packs the space owner's id into the arguments that initParams reads back; instances created
     * any other way have no owner id.
     */
    public static GuidanceListFragment newInstance(String userId) {
        GuidanceListFragment guidanceListFragment = new GuidanceListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PARAM_CREATE_USERID, userId);
        guidanceListFragment.setArguments(arguments);
        return guidanceListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guidance_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // The filter entity is created here, so initViews and every query depend on initParams
        // having run first.
        mListParamEntity = new GuidanceListParamEntity();
        mListParamEntity.spaceUserId = bundle.getString(PARAM_CREATE_USERID);
    }

    @Override
    protected void initViews() {
        mLlUploadHolder = bindView(R.id.ll_upload_holder);
        mRecyclerView = bindView(R.id.recycler_syncTeaching);
        // initAdapter must run before initHeaderView, because the header is attached to mAdapter
        // and fetchData needs the helper built in initAdapter.
        initAdapter();
        initHeaderView();
        // Capacity 2 matches the two menu entries.
        mMoreData = new ArrayList<>(2);
        mMoreData.add(new KeyValuePair(MENU_EDIT));
        mMoreData.add(new KeyValuePair(MENU_DELETE));
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.sp_view_guidance_list_header, null);
        mTvChooseTeach = headerView.findViewById(R.id.tv_guidanceHeader_chooseTeach);
        mTvChooseTeach.setOnClickListener(this);
        // Starts the material request only after mTvChooseTeach is bound, since its callbacks
        // write that label; false means this request does not reload the list itself.
        loadTeachMaterialData(false);
        ImageView searchView = headerView.findViewById(R.id.iv_guidanceHeader_search);
        searchView.setOnClickListener(this);
        mTvHeaderTip = headerView.findViewById(R.id.tv_guidance_tip);
        mTvHeaderTip.setOnClickListener(this);
        // Gives the tip a rounded background with the radius in dp.
        mTvHeaderTip.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFF6E3D1).setAllRoundDp(28).build());
        TextView filter = headerView.findViewById(R.id.tv_guidance_filter);
        filter.setOnClickListener(this);
        // Default sort order, sent with every guidance query unless something else changes it.
        mListParamEntity.orderId = "1";
        UIUtils.trySetRippleBg(new View[]{mTvChooseTeach, searchView, filter});
        mAdapter.setHeaderView(headerView);
        // Keeps the header and footer shown while the list is empty, so material choice, search
        // and filter stay reachable when there are no rows.
        mAdapter.setHeaderFooterEmpty(true, true);

        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 清除播报红点标志位
                mGuidanceResBJDotHelper.clearResMark();
                // On every scroll state change the publish button is refreshed, through the parent
                // fragment when one is set and otherwise through the host activity's action, so
                // doAction can hide or show it based on mPreviousDy.
                if (mParent != null) {
                    mParent.getFab(GuidanceListFragment.this).refreshFabVisual(GuidanceListFragment.this);
                } else if (getActivity() instanceof XLBaseActivity) {
                    ((XLBaseActivity) getActivity()).doAction(ACTION_UPDATE_GUIDANCE_FAB, null);
                }
                //当recyclerView处于闲置状态时 才会对item进行操作
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Visible image layouts are marked as seen only once scrolling stops, so items
                    // flicked past are not counted.
                    trySeeImage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the latest delta is kept; doAction compares it with zero.
                mPreviousDy = dy;
            }
        });
    }

    /**
     * Every list query goes through here. true restarts from the first page and completes any
     * sticky refresh; false appends the next page.
     */
    private void fetchData(boolean isRefresh) {
        Pair<XLCall, ReqCallBackV2> pair = buildGuidanceListCall(isRefresh);
        mRecyclerViewHelper.query(pair.first, pair.second);
    }

    private Pair<XLCall, ReqCallBackV2> buildGuidanceListCall(final boolean isRefresh) {
        // The mode is handed to the helper before its page index is read into the request below.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // Sends every current filter plus the helper's page index. The page size is fixed at 20,
        // and the two null arguments are passed as they are.
        XLCall<RE_GuidanceList> call = Api.ready.guidanceList(
                mListParamEntity.bookId,
                mListParamEntity.grade,
                mListParamEntity.guidanceClass,
                mListParamEntity.guidanceFileType,
                mListParamEntity.guidanceType,
                mListParamEntity.orderId,
                mListParamEntity.subjectId,
                mListParamEntity.unitId,
                mListParamEntity.spaceUserId,
                null,
                null,
                mListParamEntity.teacherId,
                mRecyclerViewHelper.getPageIndex(),
                20
        );
        ReqCallBackV2<RE_GuidanceList> callBack = new ReqCallBackV2<RE_GuidanceList>() {

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Refresh completion happens only in refresh mode; a failed load-more is only
                // reported through the helper.
                if (isRefresh) {
                    refreshCompleteInternal();
                }
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GuidanceList result) {
                // A reply without a wrapper goes down the failure path, which also completes a
                // pending refresh.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                if (isRefresh) {
                    refreshCompleteInternal();
                    // The notice is replaced only on refresh, so pages added by load-more keep the
                    // tip from the first page.
                    mNotifyHeadBean = result.wrapper.notifyHead;
                    // The tip shows only in one's own space and only when the notice has non-empty
                    // outside text; for example, viewing someone else's space always hides it.
                    if (SpaceUtils.isSelfSpace(mListParamEntity.spaceUserId) && mNotifyHeadBean != null && !TextUtils.isEmpty(mNotifyHeadBean.outsideDesc)) {
                        mTvHeaderTip.setVisibility(View.VISIBLE);
                        mTvHeaderTip.setText(mNotifyHeadBean.outsideDesc);
                    } else {
                        mTvHeaderTip.setVisibility(View.GONE);
                    }
                }
                mRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
                // The footer decision uses the paging fields of this same reply, after its rows
                // have been handed to the helper.
                checkIsNeedFooter(result);
                initFooterView();
            }
        };
        return new Pair<XLCall, ReqCallBackV2>(call, callBack);
    }

    /**
     * 数据获取后判读是否需要footerView
     */
    private void checkIsNeedFooter(RE_GuidanceList result) {
        RE_GuidanceList.WrapperBean wrapperBean = result.wrapper;
        // The footer is needed only on the last page, with a unit selected and catalog lessons
        // known. For example, page 2 with pageSize 20 and 35 records gives 40 >= 35, so the footer
        // shows; page 1 gives 20 < 35, so it does not.
        mIsHasFooter = wrapperBean.page * wrapperBean.pageSize >= wrapperBean.records && !TextUtils.isEmpty(mListParamEntity.unitId) && !CommonUtil.isEmpty(mFootLessons);
    }

    private void initAdapter() {
        mAdapter = new GuidanceAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // Applies the flag stored by openRefresh, if any, now that the recycler exists.
        mRecyclerView.setEnableRefresh(mEnableSelfRefresh);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setSupportsChangeAnimations(false);
        // Reloading from the error state restarts from the first page.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });
        // Load more appends the next page and leaves the header notice untouched.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });
        // The helper handles paging, refresh mode and the success or failure display for this
        // recycler and adapter; fetchData relies on it being built here.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    /**
     * 初始化底部view
     */
    private void initFooterView() {
        // When the footer is needed, it is inflated once and reused, and both labels are refreshed
        // each time because the unit may have changed.
        if (mIsHasFooter) {
            // The count check keeps a second footer from being added on later pages or refreshes.
            if (mAdapter.getFooterLayoutCount() <= 0) {
                mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.sp_view_guidance_list_footer, null);
                mAdapter.addFooterView(mFooterView);
                mTvFooterLeft = mFooterView.findViewById(R.id.tv_guidanceFooter_left);
                mTvFooterLeft.setOnClickListener(this);
                mTvFooterRight = mFooterView.findViewById(R.id.tv_guidanceFooter_right);
                mTvFooterRight.setOnClickListener(this);
            }
            // The left label shows the lesson before the current unit and is hidden at the first
            // lesson; the right label mirrors this for the next lesson. For example, with lessons
            // A, B, C and unit B both A and C show; with unit A only C shows.
            M_Lesson prev = getPrevLesson(mListParamEntity.unitId);
            if (prev == null) {
                mTvFooterLeft.setVisibility(View.GONE);
            } else {
                mTvFooterLeft.setVisibility(View.VISIBLE);
                mTvFooterLeft.setText(prev.getLessonname());
            }
            M_Lesson next = getNextLesson(mListParamEntity.unitId);
            if (next == null) {
                mTvFooterRight.setVisibility(View.GONE);
            } else {
                mTvFooterRight.setVisibility(View.VISIBLE);
                mTvFooterRight.setText(next.getLessonname());
            }
        } else {
            // There is nothing to remove if no footer was ever inflated.
            if (mFooterView == null) {
                return;
            }
            // After removal the footer count drops to zero, so the next time a footer is needed a
            // fresh one is inflated and the fields are rebound.
            mAdapter.removeFooterView(mFooterView);
        }
    }

    /**
     * 获取前一个与传入id的lesson 用于回显
     */
    private M_Lesson getPrevLesson(String unitId) {
        // Returns null when there is no catalog, no unit, the unit is not in the list, or it is
        // the first lesson. The scan runs from the front, so with a repeated id the first match
        // decides.
        if (CommonUtil.isEmpty(mFootLessons) || TextUtils.isEmpty(unitId)) {
            return null;
        }
        for (int i = 0; i < mFootLessons.size(); i++) {
            if (TextUtils.equals(unitId, mFootLessons.get(i).getLessonid())) {
                return i == 0 ? null : mFootLessons.get(i - 1);
            }
        }
        return null;
    }

    private M_Lesson getNextLesson(String unitId) {
        if (CommonUtil.isEmpty(mFootLessons) || TextUtils.isEmpty(unitId)) {
            return null;
        }
        // The scan runs from the back, so with a repeated id the last match decides; returns null
        // when the unit is the last lesson or is not found.
        for (int i = mFootLessons.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(unitId, mFootLessons.get(i).getLessonid())) {
                return i == mFootLessons.size() - 1 ? null : mFootLessons.get(i + 1);
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dot helper stops whenever the fragment pauses; onResume restarts it only if this
        // page is the one the user sees.
        mGuidanceResBJDotHelper.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint keeps a hidden pager page from starting the helper when it resumes.
        if (getUserVisibleHint()) {
            mGuidanceResBJDotHelper.start();
        }
    }

    @Override
    protected void registerEventSafe() {
        // Registration lets the @Subscribe methods below receive publish, update, delete and
        // list-update events.
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Subscribe
    public void onPublishEvent(GuidancePublishEvent event) {
        // Every publish event makes the red envelope request first, whether or not a resource is
        // attached.
        RedEnvelopeUtils.requestRedEnvelope(getActivity(), -5620);

        M_GuidanceResource resource = event.mEditGuidanceRes;
        // With no resource attached, both the material menu and the first page are reloaded.
        if (resource == null) {
            loadTeachMaterialData(false);
            fetchData(true);
            return;
        }
        //优先判断本列表数据是否有该资源
        int pos = searchResourcePos(resource.resourceId);
        // A resource already in the list moves to the top: the list scrolls up, the old row is
        // removed and the event's object is inserted at index 0. For example, a row found at index
        // 7 ends up at 0, and rows 0 to 6 shift down by one. A resource not in the list triggers a
        // full reload instead.
        if (pos >= 0) {
            mRecyclerView.scrollToTop();
            mAdapter.remove(pos);
            mAdapter.addData(0, resource);
        } else {
            loadTeachMaterialData(false);
            fetchData(true);
        }
    }

    private int searchResourcePos(String resourceId) {
        // Linear scan by resourceId over the adapter's data list; returns the first matching data
        // index, or -1 when none matches.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (CommonUtil.equals(mAdapter.getData().get(i).resourceId, resourceId)) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe
    public void onDeleteEvent(GuidanceDeleteEvent event) {
        M_GuidanceResource resource = event.mEditGuidanceRes;
        // Events that carry no resource are ignored.
        if (resource != null) {
            notifyItemDataDelete(resource);
        }
    }

    @Subscribe
    public void onUpdateEvent(GuidanceUpdateEvent event) {
        M_GuidanceResource resource = event.mEditGuidanceRes;
        // A null resource is ignored; otherwise the row is patched in place or the list is
        // reloaded.
        if (resource != null) {
            notifyItemDataChange(resource);
        }
    }

    @Subscribe
    public void onUpdateEvent(GuidanceListUpdateEvent event) {
        // A general list-update event reloads both the material menu and the first page.
        loadTeachMaterialData(false);
        fetchData(true);
    }

    private void notifyItemDataChange(M_GuidanceResource resource) {
        // Replaces a found row with the event's object but never lets the view count go down. For
        // example, an incoming seeNumber of 5 over a row with 8 keeps 8, while an incoming 9 stays
        // 9.
        int pos = searchResourcePos(resource.resourceId);
        if (pos >= 0) {
            M_GuidanceResource resource2 = mAdapter.getItem(pos);
            if (resource.seeNumber < resource2.seeNumber) {
                resource.seeNumber = resource2.seeNumber;
            }
            mAdapter.setData(pos, resource);
        } else {
            // A resource missing from this list means the list is out of date, so it is reloaded.
            loadTeachMaterialData(false);
            fetchData(true);
        }
    }

    private void notifyItemDataDelete(M_GuidanceResource resource) {
        int pos = searchResourcePos(resource.resourceId);
        if (pos >= 0) {
            mAdapter.remove(pos);
            // When the last row is removed, the empty indicator shows and the material request is
            // told to query again, which reloads the first page once the materials come back;
            // otherwise only the menu is reloaded.
            if (mAdapter.getDataSize() < 1) {
                mRecyclerView.indicatorEmpty();
                loadTeachMaterialData(true);
            } else {
                loadTeachMaterialData(false);
            }
        } else {
            // The deleted resource was not in this list, so the list and menu are reloaded.
            loadTeachMaterialData(false);
            fetchData(true);
        }
    }

    /**
     * 加载教材数据
     */
    private void loadTeachMaterialData(boolean isNeedQuery) {
        // Each call builds a fresh material adapter and option list. The popup menu is rebuilt
        // from them when the request returns, on both success and failure.
        mGuidanceMaterialAdapter = new GuidanceMaterialAdapter();
        final List<KeyValuePair> optionList = new ArrayList<>();
        XLCall<?> call;
        // Teachers query the books used in this space for the current subject; others get a
        // manager entry as the menu footer and query their own books.
        if (LoginManager.getInstance().isTeacher()) {
            call = Api.ready.teacherUseBook(mListParamEntity.spaceUserId, mListParamEntity.subjectId);
        } else {
            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_choose_material_footer, null);
            footerView.findViewById(R.id.tv_adapterItem_manager).setOnClickListener(this);
            mGuidanceMaterialAdapter.addFooterView(footerView);
            // The footer stays visible when the list is empty, so a student with no books can
            // still open the manager.
            mGuidanceMaterialAdapter.setHeaderFooterEmpty(false, true);
            call = Api.ready.studentUseBook();
        }
        call.requestV2(this, new ReqCallBackV2() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the book and unit filters are cleared, and the menu is still built
                // from the empty option list.
                emptyTeachMaterialUI();
                mGuidanceMaterialAdapter.addAll(optionList);
                mXLCustomMenuPop = new XLCustomMenuPop.Builder(mTvChooseTeach, mGuidanceMaterialAdapter)
                        .setWidth(DisplayUtil.dip2px(300))
                        .build();
            }

            @Override
            public void onReqSuccess(Object result) {
                // Records whether the stored book id is still among the returned books.
                boolean isCheckIt = false;
                if (result instanceof RE_TeacherUseBook) {
                    List<M_FilterBook> bookList = ((RE_TeacherUseBook) result).wrapper.bookList;
                    if (!CommonUtil.isEmpty(bookList)) {
                        // An "all" entry with an empty key leads the list whenever any books
                        // exist; choosing it clears the book filter.
                        optionList.add(new KeyValuePair("", "全部辅导"));
                        for (M_FilterBook bookModel : bookList) {
                            if (TextUtils.equals(mListParamEntity.bookId, bookModel.filterId)) {
                                isCheckIt = true;
                            }
                            optionList.add(new KeyValuePair(bookModel.filterId, bookModel.filterName));
                        }
                    } else {
                        emptyTeachMaterialUI();
                    }
                } else {
                    // Any reply that is not the teacher type is treated as the student book list,
                    // and mBookList keeps it for the manager screen.
                    mBookList = ((RE_StudentBook) result).wrapper;
                    if (!CommonUtil.isEmpty(mBookList)) {
                        optionList.add(new KeyValuePair("", "全部辅导"));
                        for (M_BookModel bookModel : mBookList) {
                            if (TextUtils.equals(mListParamEntity.bookId, bookModel.bookId)) {
                                isCheckIt = true;
                            }
                            optionList.add(new KeyValuePair(bookModel.bookId, bookModel.bookName));
                        }
                    } else {
                        emptyTeachMaterialUI();
                    }
                }
                // If the stored book is gone but other books exist, the filter falls back to the
                // "all" entry with empty book and unit. For example, a stored id "b7" missing from
                // a list of two books resets to all.
                if (!isCheckIt && !CommonUtil.isEmpty(optionList)) {
                    mTvChooseTeach.setText("全部辅导");
                    mListParamEntity.bookId = "";
                    mListParamEntity.unitId = "";
                }
                // With isNeedQuery, the first page is reloaded only after the filter has been
                // corrected above, so the query never uses a book that is no longer offered.
                if (isNeedQuery) {
                    fetchData(true);
                }
                mGuidanceMaterialAdapter.addAll(optionList);
                mXLCustomMenuPop = new XLCustomMenuPop.Builder(mTvChooseTeach, mGuidanceMaterialAdapter)
                        .setWidth(DisplayUtil.dip2px(300))
                        .build();
            }
        });

        // The listener reads optionList at click time, after the callback has filled it; positions
        // match because the adapter was filled from that same list.
        mGuidanceMaterialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking the book that is already selected does nothing; a different book clears
                // the unit, updates the label and reloads the first page.
                if (!TextUtils.equals(mListParamEntity.bookId, optionList.get(position).getKey())) {
                    mListParamEntity.bookId = optionList.get(position).getKey();
                    mListParamEntity.unitId = null;
                    mTvChooseTeach.setText(optionList.get(position).getValue());
                    fetchData(true);
                }
            }
        });
    }

    /**
     * 教材数据为空 UI展示
     */
    private void emptyTeachMaterialUI() {
        // Clears the book and unit filters and shows a hint in place of the label.
        mListParamEntity.bookId = "";
        mListParamEntity.unitId = "";
        mTvChooseTeach.setText("");
        mTvChooseTeach.setHint("暂无可选教材");
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // Starts the dot helper when the pager shows this page; hideToUserInViewPager stops it
        // again.
        mGuidanceResBJDotHelper.start();
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        mGuidanceResBJDotHelper.stop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_guidance_filter) {
            GuidanceFilterV2Activity.start(this, REQUEST_CODE_FILTER, mListParamEntity.guidanceType, mListParamEntity.guidanceFileType);
        } else if (id == R.id.tv_guidance_tip) {
            // The tip dialog needs the notice from the last refresh; without one the tap is
            // ignored.
            if (mNotifyHeadBean == null) return;
            final XLDialog dialog = new XLDialog(getContext(), R.style.dialog);
            dialog.setContentView(R.layout.sp_dialog_guidance_tip_detail);
            TextView titleView = dialog.findViewById(R.id.tv_guidance_tip_title);
            TextView detailView = dialog.findViewById(R.id.tv_guidance_tip_detail);
            detailView.setText(mNotifyHeadBean.insideDesc);

            titleView.setText(mNotifyHeadBean.insideTitle);
            ImageView closeView = dialog.findViewById(R.id.iv_guidance_tip_close);
            UIUtils.trySetRippleBg(new View[]{closeView});
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == R.id.iv_guidanceHeader_search) {
            GuidanceSearchActivity.start(this.getActivity(), mListParamEntity.spaceUserId);
        } else if (id == R.id.tv_guidanceHeader_chooseTeach) {
            //教材选择
            if (mXLCustomMenuPop != null && !mXLCustomMenuPop.isShow()) {
                // Nothing is shown when the menu has neither options nor a footer, as for a
                // teacher with no books.
                if (mGuidanceMaterialAdapter.getDataSize() == 0 && mGuidanceMaterialAdapter.getFooterLayoutCount() == 0) {
                    return;
                }
                // Marks the current book so the menu highlights it.
                mGuidanceMaterialAdapter.setSelectKey(mListParamEntity.bookId);
                mGuidanceMaterialAdapter.notifyDataSetChanged();
                mXLCustomMenuPop.show();
            }
        } else if (id == R.id.tv_guidanceFooter_left) {
            // The footer arrows move the unit filter to the neighbouring lesson and reload; a null
            // neighbour is ignored, and its label is hidden in that case anyway.
            M_Lesson lesson = getPrevLesson(mListParamEntity.unitId);
            if (lesson != null) {
                mListParamEntity.unitId = lesson.getLessonid();
                fetchData(true);
            }
        } else if (id == R.id.tv_guidanceFooter_right) {
            M_Lesson lesson = getNextLesson(mListParamEntity.unitId);
            if (lesson != null) {
                mListParamEntity.unitId = lesson.getLessonid();
                fetchData(true);
            }
        } else if (id == R.id.tv_adapterItem_manager) {
            // Closes an open menu before the manager screen opens; its return reloads the
            // materials through onActivityResult.
            if (mXLCustomMenuPop != null) {
                if (mXLCustomMenuPop.isShow()) {
                    mXLCustomMenuPop.dismiss();
                }
            }
            TeachMaterialManagerActivity.start(this, mListParamEntity.spaceUserId, mListParamEntity.subjectId, mBookList, REQUEST_CODE_MATERIAL_MANAGER);
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        // Keeps the helper so a refresh-mode fetch can report completion. The list itself reloads
        // only after the material request succeeds, through isNeedQuery.
        mStickyRefreshHelper = helper;
        loadTeachMaterialData(true);
        return false;
    }


    private void refreshCompleteInternal() {
        if (mStickyRefreshHelper != null) {
            mStickyRefreshHelper.refreshComplete(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped row's resource.
        M_GuidanceResource resource = (M_GuidanceResource) adapter.getItem(position);
        GuidanceDetailActivity.start(this, resource);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int id = view.getId();
        final M_GuidanceResource resource = (M_GuidanceResource) adapter.getItem(position);
        if (id == R.id.tv_guidanceFoot_collect) {
            //收藏
            if (!LoginManager.getInstance().isStudent()) return;
            MoveResourceDialog moveDialog = new MoveResourceDialog(getContext());
            moveDialog.setOnConfirmListener(new MoveResourceDialog.onConfirmListener() {
                @Override
                public void onConfirm(String folderId, String folderName) {
                    Api.ready.guidanceCollect(resource.resourceId, folderId, folderName).requestV2(ContextUtil.getLifeCircleOwner(getMyContext()), new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.toastOnError(errorCode, errorMessage);
                            // On failure the row is redrawn so it shows its earlier state again.
                            mAdapter.notifyActualItemChanged(position);
                        }

                        @Override
                        public void onReqSuccess(RE_Result result) {
                            ToastUtil.xToastGreen("收藏成功");
                            // The changed object is posted as an update event, which this fragment
                            // receives and uses to redraw the row through notifyItemDataChange.
                            resource.isCollect = 1;
                            resource.collectNumber++;
                            EventBusManager.post(new GuidanceUpdateEvent(resource));
                        }
                    });
                }
            });
            moveDialog.show(null);
        } else if (id == R.id.iv_guidanceHead_more) {
            // The menu is skipped when the row has no resource to act on.
            if (resource == null) return;
            new XLMenuPopup.Builder(getContext(), view)
                    .setOptionList(mMoreData)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String itemKey, String itemValue) {
                            switch (itemKey) {
                                case MENU_EDIT:
                                    // A resource that has a question opens the homework editor;
                                    // any other opens the plain guidance editor.
                                    if (resource.question == null) {
                                        GuidancePostActivity.edit((XLBaseActivity) getMyActivity(), resource, true);
                                    } else {
                                        HomeworkGuidancePostActivity.edit((XLBaseActivity) getMyActivity(), resource, true);
                                    }
                                    break;
                                case MENU_DELETE:
                                    deleteGuidance(view, resource);
                                    break;
                            }
                        }
                    }).build().show();
        }
    }

    /**
     * Asks for confirmation in a popup anchored to the tapped view; only a confirm sends the
     * delete request, with a loading dialog shown until it returns. The row is removed when the
     * posted delete event comes back through onDeleteEvent.
     */
    private void deleteGuidance(View targetView, final M_GuidanceResource resource) {
        new XLAlertPopup.Builder(getContext(), targetView)
                .setTitle(getResources().getString(R.string.circle_delete_guidance_tips_title))
                .setContent(getResources().getString(R.string.circle_delete_guidance_tips_content))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            displayLoadingDlg();
                            Api.ready.guidanceDelete(resource.resourceId).requestV2(ContextUtil.getLifeCircleOwner(getMyContext()), new ReqCallBackV2<RE_Result>() {
                                @Override
                                public void onReqFailed(String errorCode, String errorMessage) {
                                    dismissLoadingDlg();
                                    ToastUtil.toastOnError(errorCode, errorMessage);
                                }

                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    dismissLoadingDlg();
                                    ToastUtil.xToastGreen("删除成功");
                                    EventBusManager.post(new GuidanceDeleteEvent(resource));
                                }
                            });
                        }
                    }
                })
                .build().show();
    }


    @Override
    public boolean doAction(String action, Object obj) {
        // Handles actions sent by the parent or host activity; unknown actions return false so the
        // caller can tell they were not handled.
        switch (action) {
            case "ACTION_ON_FAB_CLICK":
                GuidancePostActivity.start(this);
                return true;
            case "ACTION_IS_SHOW_FAB":
                // The publish button shows only when the space allows publishing and the last
                // scroll delta was zero or negative. For example, dy 12 hides it and dy -5 shows
                // it.
                return SpaceUtils.canShowGuidancePub(mListParamEntity.spaceUserId) && mPreviousDy <= 0;
            // obj is cast to Integer and forwarded; the catalog screen's result comes back under
            // REQUEST_CODE_CATALOG.
            case ACTION_CLICK_CATALOG:
                //点击全书数据跳转快捷目录
                ChooseCatalogActivity.start(this, mListParamEntity.bookId, mListParamEntity.unitId, REQUEST_CODE_CATALOG, (Integer) obj);
                return true;
            // Answers true so the caller can recognise this fragment as the guidance list.
            case ACTION_IS_GUIDANCE_LIST:
                return true;
            case "ACTION_SHOW_GUIDANCE":
                showToUserInViewPager();
                return true;
            case "ACTION_HIDE_GUIDANCE":
                hideToUserInViewPager();
                return true;
        }
        return false;
    }

    @Override
    public void bindDatas() {
        // The initial data binding loads the first page.
        fetchData(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses an open material menu when the view goes away, because the menu is anchored to
        // a header view.
        if (mXLCustomMenuPop != null) {
            if (mXLCustomMenuPop.isShow()) {
                mXLCustomMenuPop.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FILTER:
                if (resultCode == Activity.RESULT_OK) {
                    // The filter screen returns the guidance type and file type, and the list
                    // reloads from the first page with them.
                    mListParamEntity.guidanceType = data.getStringExtra("PARAM_GUIDANCE_TYPE_ID");
                    mListParamEntity.guidanceFileType = data.getStringExtra("PARAM_FILE_TYPE_ID");
                    fetchData(true);
                }
                break;
            case REQUEST_CODE_CATALOG:
                if (resultCode == Activity.RESULT_OK) {
                    // The catalog result sets the unit and replaces the lesson list that the
                    // footer arrows walk.
                    mListParamEntity.unitId = data.getStringExtra("PARAM_CURRENT_UNIT_ID");
                    mFootLessons = (List<M_Lesson>) data.getSerializableExtra("PARAM_CATALOG_LIST");
                    fetchData(true);
                }
                break;
            case REQUEST_CODE_MATERIAL_MANAGER://教材切换
                // Any return from the manager, whatever its result code, reloads the material menu
                // and then the list.
                loadTeachMaterialData(true);
                break;
        }
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        // Only tasks tagged with a GuidancePostHelper get a progress view here; every call returns
        // the same shared list.
        if (uploadTask.getTag() instanceof GuidancePostHelper) {
            uploadGuidanceResource((GuidancePostHelper) uploadTask.getTag(), uploadTask);
        }
        return mProgressUploadViews;
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        // Combines the space owner's id with the class name, so each owner's list has its own tag;
        // for example, owner "u1" yields "u1" followed by the fully qualified class name.
        return mListParamEntity.spaceUserId + GuidanceListFragment.class.getName();
    }

    private void uploadGuidanceResource(final GuidancePostHelper helper, IUploadTask mUploadTask) {
        // Each task's view is added both to the holder layout and to mProgressUploadViews, and
        // removeView undoes both.
        ProgressUploadView removeSubView = ProgressUploadView.create(getContext(), mUploadTask.getDelegateTag(), mUploadTask.getTaskId());
        mLlUploadHolder.addView(removeSubView);
        mProgressUploadViews.add(removeSubView);
        removeSubView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result re_Result) {
                // A successful publish is passed to the helper that started the upload.
                helper.publishSuccess(re_Result);
            }

            @Override
            public void onPublishFailed(String errorMsg) {
            }
        });
    }

    @Override
    public String removeView(String taskId) {
        // Removes the first view with a matching task id and returns that id, or returns "" when
        // none matches; the loop returns right after removing, so iteration never continues over
        // the changed list.
        for (IUploadViewDelegate viewDelegate : mProgressUploadViews) {
            if (viewDelegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(viewDelegate);
                mLlUploadHolder.removeView((View) viewDelegate);
                return taskId;
            }
        }
        return "";
    }


    /**
     * 对当前可见的图片布局执行查看
     */
    private void trySeeImage() {
        // Walks every position from first to last visible; a position whose row has no image
        // layout yields null and is skipped.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        for (int index = first; index <= last; index++) {
            GuidanceItemImageLayout imageLayout = (GuidanceItemImageLayout) mAdapter.getViewByPosition(index, R.id.fl_guidanceItem_imgLayout);
            if (imageLayout != null) {
                imageLayout.seeRes();
            }
        }
    }

    @Override
    public List<GuidanceItemImageLayout> getImageLayoutList() {
        // The lookup is delegated to the helper, using this list's layout manager and adapter.
        return GuidanceResBJDotHelper.getImageLayoutList((LinearLayoutManager) mRecyclerView.getLayoutManager(), mAdapter);
    }

    /**
     * May be called before the view exists: the flag is stored and applied later in initAdapter,
     * or applied at once when the recycler is already there.
     */
    public void openRefresh(boolean refresh) {
        this.mEnableSelfRefresh = refresh;
        if (mRecyclerView != null) {
            mRecyclerView.setEnableRefresh(mEnableSelfRefresh);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A plain pull refresh reloads only the list, while the sticky refresh also reloads the
        // material menu first.
        fetchData(true);
    }
}
