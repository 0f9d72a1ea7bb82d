/*
 * Defines the view and presenter contracts for choosing notification targets, plus base presenters
 * that hold the shared logic. BaseTargetPresenter builds a pager with one wrapper fragment per
 * title a subclass adds. It also runs searches; tapping a result toggles that entry in the shared
 * selection held by TargetRepository and posts the new count over the event bus.
 * BaseTargetGroupPresenter drives drill-down browsing: it registers itself and its child helpers
 * in one fetcher handed to each layer fragment, picks a group or person fragment by depth, and can
 * select every item of a group in one request. The two callback wrappers adapt group or item
 * responses to a plain item-list callback.
 */
package net.fenrezo.im.util.notification.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationTargetItemSearchAdapter;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;
import net.fenrezo.im.fragment.NotificationTargetItemPersonFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.ITargetSelected;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public interface TargetContract {

    /**
     * View side of the outer pager screen: the presenter calls bindPageAdapter once from setView,
     * and hideSearchView after a search result is picked.
     */
    interface TargetView extends XLBaseContext {

        void bindPageAdapter(@NonNull PagerAdapter adapter);

        void setSearchEntryVisibility(int visibility);

        void setCornerTabLayoutVisibility(int visibility);

        void hideSearchView();

        /**
         * Supplies the manager that the pager adapter creates its page fragments with.
         */
        FragmentManager getSupportFragmentManager();
    }

    interface TargetPresenter {
        void setView(@NonNull TargetView view);

        void bindSearchView(@NonNull SearchContentView searchCommonView);
    }

    /**
     * Subclasses supply the page titles through prepareAdapterData and the search request through
     * searchKeyActual; mTargetType is passed unchanged into every page fragment.
     */
    abstract class BaseTargetPresenter implements TargetPresenter {
        protected final int mTargetType;
        /**
         * Built in setView and null until then, which getCurGroupWrapperFragment checks.
         */
        protected BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> mGroupPagerAdapter;
        protected TargetView mTargetView;

        public BaseTargetPresenter(int targetType) {
            mTargetType = targetType;
        }

        protected abstract void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter);

        @Override
        public void setView(@NonNull TargetView targetView) {
            // The view is stored first because the adapter takes its fragment manager from it;
            // titles are then added before the adapter is bound, so the pager sees every page when
            // it attaches.
            mTargetView = targetView;
            (mGroupPagerAdapter = new BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment>(mTargetView.getSupportFragmentManager()) {
                @Override
                public long getItemId(int position) {
                    long itemId = super.getItemId(position);
                    // Adds the hash of this anonymous adapter instance to each position's id, so
                    // ids from adapters built by separate setView calls differ; for example, with
                    // a super id of 2 and a hash of 1000 the id becomes 1002.
                    return itemId + hashCode();
                }

                @Override
                @NonNull
                public NotificationTargetGroupWrapperFragment createFragment(int position, String item) {
                    // Each page receives its title string as its key, together with the target
                    // type.
                    return NotificationTargetGroupWrapperFragment.newInstance(mTargetType, item);
                }

                @Override
                public CharSequence getPageTitle(int position, String item) {
                    return item;
                }
            }).disableRestore();
            prepareAdapterData(mGroupPagerAdapter);
            targetView.bindPageAdapter(mGroupPagerAdapter);
        }

        @Override
        public void bindSearchView(@NonNull SearchContentView searchCommonView) {
            // A tapped result toggles that item in the shared selection, posts the new total
            // flagged as coming from search, then closes the search view; a null item does
            // nothing.
            NotificationTargetItemSearchAdapter searchAdapter = new NotificationTargetItemSearchAdapter();
            searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ITargetItemModel item = searchAdapter.getItem(position);
                    if (item != null) {
                        final ITargetSelected selected = TargetRepository.getInstance().getTargetSelectedRepo();
                        selected.reverseSelect(item, false);
                        EventBusManager.post(new NotificationTargetSelectChangedEvent()
                                .setSelectCount(selected.count())
                                .setFromSearch(true));
                        mTargetView.hideSearchView();
                    }
                }
            });
            // mTargetView is read here and in the click handler, so this must be called after
            // setView, or the listener and the click both see null.
            searchCommonView.initSearchListener(new XLRecycleSearchListener<ITargetItemModel>(searchAdapter, mTargetView) {

                @Override
                @NonNull
                protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView recyclerView, @NonNull XLBaseAdapter<ITargetItemModel, ? extends BaseViewHolder> xLBaseAdapter, @Nullable LifecycleOwner lifecycleOwner) {
                    return new XLRecyclerViewHelper(recyclerView, xLBaseAdapter, lifecycleOwner) {
                        // Loaded on the first empty result and reused for later empty results of
                        // the same helper.
                        Drawable emptyDrawable = null;

                        @Override
                        protected void indicatorEmpty() {
                            if (emptyDrawable == null) {
                                emptyDrawable = recyclerView.getResources().getDrawable(R.mipmap.im_notification_target_empty);
                            }
                            recyclerView.indicatorEmpty(emptyDrawable, "暂无通知对象");
                        }
                    };
                }

                @Override
                protected void searchRequest(@NonNull String key, @NonNull XLRecyclerViewHelper recycleHelper) {
                    // Every typed key goes to the subclass's own request.
                    searchKeyActual(key, recycleHelper);
                }
            });
        }

        /**
         * Returns the page now on screen, or null before setView has built the adapter.
         */
        @Nullable
        private NotificationTargetGroupWrapperFragment getCurGroupWrapperFragment() {
            if (mGroupPagerAdapter != null) {
                return mGroupPagerAdapter.getCurrentPrimaryItem();
            }
            return null;
        }

        /**
         * Forwards a search to the page on screen; before setView the fragment passed on is null.
         */
        void dispatchSearch(@NonNull String key, @NonNull XLRecyclerViewHelper recycleHelper) {
            NotificationTargetGroupWrapperFragment.dispatchSearchAction(getCurGroupWrapperFragment(), key, recycleHelper);
        }

        protected abstract void searchKeyActual(@NonNull String key, @NonNull XLRecyclerViewHelper searchHelper);
    }

    interface TargetGroupView extends XLBaseContext {

        void pushStack(@NonNull ITargetGroupModel groupDTO);
    }

    interface TargetGroupPresenter {
        void attachFragment(@NonNull XLBaseFragment view);

        void setView(TargetGroupView targetGroupView);

        @NonNull
        String getTopGroupName();

        @NonNull
        NotificationTargetLayerFragment createTargetChildFragment(int position, ITargetGroupModel targets);
    }

    /**
     * Acts as the top-level group helper itself; helpers for deeper groups are built by
     * createChildGroupHelper and registered by key in the shared fetcher. Subclasses supply
     * getGroupList, getItemList and getTopGroupName.
     */
    abstract class BaseTargetGroupPresenter implements TargetGroupPresenter, ITargetGroupHelper {

        /**
         * One fetcher per presenter, shared by every layer fragment through attachFragment.
         */
        protected final ITargetGroupHelper.Fetcher mTargetGroupHelperFetcher = new ITargetGroupHelper.Fetcher();
        protected TargetGroupView mGroupView;

        public BaseTargetGroupPresenter() {
            // Registers this presenter as the top-level helper before any fragment can attach and
            // look it up.
            mTargetGroupHelperFetcher.push(NotificationTargetGroupFragment.GROUP_ID_TOP, this);
        }

        @Override
        public void attachFragment(@NonNull XLBaseFragment layerFragment) {
            // Hands the fetcher to the fragment through its action hook, so that the fragment can
            // find helpers by group id.
            XLBaseFragment.doAction(layerFragment, "ACTION_INIT_HELPER", mTargetGroupHelperFetcher);
        }

        @Override
        public int getGroupPosition() {
            // -1 places this presenter one level above the first layer, which has position 0.
            return -1;
        }

        @Override
        public void setView(TargetGroupView targetGroupView) {
            mGroupView = targetGroupView;
        }

        @NonNull
        @Override
        public NotificationTargetLayerFragment createTargetChildFragment(int position, ITargetGroupModel targets) {
            // The model receives this presenter and the position and returns the fragment, so the
            // model decides which factory method below builds it.
            return targets.createGroupFragment(this, position);
        }

        @NonNull
        public NotificationTargetLayerFragment createGroupTopFragment(@NonNull NotificationUtil.TargetGroupTopModel groupModel, int position) {
            // groupModel and position are not used; the fragment always gets the top group id.
            return NotificationTargetGroupFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP);
        }

        @NonNull
        public NotificationTargetLayerFragment createGroupFragment(@NonNull NotificationTargetGroupDTO groupDTO, int position) {
            // With the default maximum of 0, position 0 yields a group fragment and position 1
            // yields a person list for that group id; a subclass returning 1 gets group fragments
            // at 0 and 1 and a person list at 2.
            if (position <= getMaxGroupPosition()) {
                return NotificationTargetGroupFragment.newInstance(groupDTO.groupId);
            }
            return createItemFragment(groupDTO, position);
        }

        protected int getMaxGroupPosition() {
            // Deepest position that still shows groups rather than people; subclasses raise it for
            // deeper hierarchies.
            return 0;
        }

        @NonNull
        protected NotificationTargetLayerFragment createItemFragment(@NonNull NotificationTargetGroupDTO groupDTO, int position) {
            return NotificationTargetItemPersonFragment.newInstance(groupDTO.groupId);
        }

        @NonNull
        @Override
        public ITargetGroupHelper createChildGroupHelper(@NonNull ITargetGroupHelper parent, String key) {
            // Each child helper keeps its parent and its key.
            return new ITargetGroupHelper.BaseTargetGroupHelper(parent, key);
        }

        @Override
        public void nextGroup(@NonNull NotificationTargetGroupDTO dto) {
            // Needs setView to have run first, otherwise mGroupView is null.
            mGroupView.pushStack(dto);
        }

        @Override
        public void registerGroupHelper(String key, ITargetGroupHelper helper) {
            mTargetGroupHelperFetcher.push(key, helper);
        }

        @Override
        public void selectAll(@NonNull XLBaseContext context, @NonNull Deque<String> stack) {
            // Fetches the items of the group path in stack without refresh, dismisses the loading
            // dialog on both outcomes, and on success adds every returned item to the shared
            // selection; on failure it shows the error as a toast.
            context.displayLoadingDlg();
            getItemList(false, stack, new ReqCallBackV2<List<? extends ITargetItemModel>>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    context.dismissLoadingDlg();
                    ToastUtil.toastOnError(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(List<? extends ITargetItemModel> itemList) {
                    context.dismissLoadingDlg();
                    TargetRepository.getInstance().getTargetSelectedRepo().select(itemList);
                }
            });
        }

        @Override
        public void searchAction(@NonNull String key, @NonNull Deque<String> stack, @NonNull XLRecyclerViewHelper recyclerViewHelper) {

        }

        @NonNull
        @Override
        public abstract String getTopGroupName();
    }

    /**
     * Adapts a group response to an item-list callback by passing on result.wrapper; failures are
     * forwarded unchanged.
     */
    class ReqCallBackTargetGroupWrapper implements ReqCallBackV2<RE_NotificationTargetGroup> {

        @NonNull
        private final ReqCallBackV2<List<? extends ITargetItemModel>> mCallBackV2;

        public ReqCallBackTargetGroupWrapper(@NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBackV2) {
            mCallBackV2 = callBackV2;
        }

        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            mCallBackV2.onReqFailed(errorCode, errorMessage);
        }

        @Override
        public void onReqSuccess(RE_NotificationTargetGroup result) {
            mCallBackV2.onReqSuccess(result.wrapper);
        }
    }

    /**
     * Same adaptation for item responses: success passes result.wrapper, failure passes the code
     * and message as they are.
     */
    class ReqCallBackTargetItemWrapper implements ReqCallBackV2<RE_NotificationTargetItem> {

        @NonNull
        private final ReqCallBackV2<List<? extends ITargetItemModel>> mCallBackV2;

        public ReqCallBackTargetItemWrapper(@NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBackV2) {
            mCallBackV2 = callBackV2;
        }

        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            mCallBackV2.onReqFailed(errorCode, errorMessage);
        }

        @Override
        public void onReqSuccess(RE_NotificationTargetItem result) {
            mCallBackV2.onReqSuccess(result.wrapper);
        }
    }
}
