/*
 * Presenter base for a notification list screen. It builds the main adapter and a separate search
 * adapter, sends item clicks to the notification detail screen, and removes deleted messages from
 * both lists. It also chains three dropdown filters (send type, then grade, then class). Every
 * change in that chain ends in a list refresh and makes the next read re-collect the filter
 * values. Weakly held shared repos fetch the send-type, grade and per-grade class menus once, then
 * replay the cached lists to later callers on the UI thread. setView must be called before
 * anything that touches the adapters or the filters.
 */
package net.fenrezo.im.util.notification;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.extension.model.RE_Classes;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.search.SearchListener;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationDetailV2Activity;
import net.fenrezo.im.adapter.NotificationListAdapter;
import net.fenrezo.im.model.MessageListDTO;
import net.fenrezo.im.model.NotificationListConverts;
import net.fenrezo.im.model.RE_SendTypeList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;

/**
 * Subclasses supply searchActionImpl and list loading. This class handles clicks and deletions,
 * and passes itself to each list target as its ItemListenerHelper.
 */
public abstract class BasePresenter implements Contract.Presenter, NotificationListConverts.ItemListenerHelper {

    private static final String MESSAGE_TYPE_EDUCATION = "0";

    @DrawableRes
    private static final int ICON_ARROW_DOWN_BLACK = R.mipmap.icon_arrow_down_black;

    /**
     * Built in initAdapter together with mAdapter and attached to the view's recycler view.
     */
    protected XLRecyclerViewHelper mRecyclerViewHelper;
    protected NotificationListAdapter mAdapter;
    /**
     * Stays null until createSearchListener runs, which is why both delete paths check it before
     * use.
     */
    protected NotificationListAdapter mSearchAdapter;

    /**
     * Assigned only in setView; adapters, click handling and FilterHelper all dereference it.
     */
    private Contract.View mView;

    /**
     * getItem can hand back null, and the null check stops the click there. Otherwise the target
     * decides what to do and receives this presenter as its helper.
     */
    private void onItemClickImpl(NotificationListConverts.NotificationListTarget target) {
        if (target == null) {
            return;
        }
        target.onItemClick(this);
    }

    @NonNull
    @Override
    public SearchListener createSearchListener() {
        // Each call makes a fresh search adapter and replaces the field, so delete and deleteItem
        // only reach the results of the latest search listener.
        mSearchAdapter = new NotificationListAdapter(mView.getViewType());
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClickImpl(mSearchAdapter.getItem(position));
            }
        });
        // The anonymous listener gives the search adapter its own recycler view helper and passes
        // each keyword on to searchActionImpl together with that helper.
        XLRecycleSearchListener<NotificationListConverts.NotificationListTarget> listener = new XLRecycleSearchListener<NotificationListConverts.NotificationListTarget>(mSearchAdapter, mView) {
            @Override
            @NonNull
            protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView recyclerView, @NonNull XLBaseAdapter<NotificationListConverts.NotificationListTarget, ? extends BaseViewHolder> adapter, @Nullable LifecycleOwner lifecycleOwner) {
                // Search results get a 10dp divider with color 0, converted to pixels by
                // DisplayUtil.dip2px.
                recyclerView.addItemDecoration(new DividerDecoration.Builder(BasePresenter.this.mView.getMyContext())
                        .setColor(0)
                        .setHeight(DisplayUtil.dip2px(10.0F))
                        .build());
                return new XLRecyclerViewHelper(recyclerView, adapter, lifecycleOwner) {
                    // Loaded the first time the search list is empty and reused for every later
                    // empty state.
                    Drawable emptyDrawable = null;

                    @Override
                    protected void indicatorEmpty() {
                        if (emptyDrawable == null) {
                            emptyDrawable = recyclerView.getResources().getDrawable(R.mipmap.im_notification_list_empty);
                        }
                        recyclerView.indicatorEmpty(emptyDrawable, "没有任何通知消息");
                    }
                };
            }

            // The base searchActionImpl is empty, so search results are filled only by a subclass
            // override that works through the given helper.
            @Override
            protected void searchRequest(@NonNull String keyword, @NonNull XLRecyclerViewHelper helper) {
                searchActionImpl(keyword, helper);
            }

        };
        listener.enableLoadMore();
        return listener;
    }

    protected void searchActionImpl(@NonNull String keyword, @NonNull XLRecyclerViewHelper helper) {

    }

    /**
     * Removes the same target object from the main list and, once a search listener exists, from
     * the search list as well.
     */
    @Override
    public void delete(@NonNull NotificationListConverts.NotificationListTarget target) {
        if (mAdapter != null) {
            mAdapter.removeItem(target);
        }
        if (mSearchAdapter != null) {
            mSearchAdapter.removeItem(target);
        }
    }

    /**
     * With needExactViewType set, only a view of type 1 goes on; any other type returns without
     * touching either list. Every item in both lists then receives the message id and this
     * presenter, and each item's delete decides what happens.
     */
    @Override
    public void deleteItem(String messageId, boolean needExactViewType) {
        if (needExactViewType && mView.getViewType() != 1) {
            return;
        }
        if (mAdapter != null) {
            List<NotificationListConverts.NotificationListTarget> dataSource = mAdapter.getData();
            for (NotificationListConverts.NotificationListTarget item : dataSource) {
                item.delete(this, messageId);
            }
        }
        if (mSearchAdapter != null) {
            List<NotificationListConverts.NotificationListTarget> dataSource = mSearchAdapter.getData();
            for (NotificationListConverts.NotificationListTarget item : dataSource) {
                item.delete(this, messageId);
            }
        }
    }

    /**
     * Empty here, as is registerEvent below; subclasses override them to add event handling.
     */
    @Override
    public void unRegisterEvent() {

    }

    @Override
    public void registerEvent() {
    }

    /**
     * Called from setView. The adapter takes the view type from mView, is set on the view's
     * recycler view and is wrapped in mRecyclerViewHelper, with mView as lifecycle owner.
     */
    protected void initAdapter() {
        mAdapter = new NotificationListAdapter(mView.getViewType());
        // setHeaderAndEmpty(true) lets header views stay visible together with the empty view.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClickImpl(mAdapter.getItem(position));
            }
        });
        XLRecyclerView recyclerView = mView.getXLRecyclerView();
        recyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, mView);
    }

    /**
     * Must be the first call on the presenter, because the main adapter is created here right
     * after the view is stored.
     */
    @Override
    public void setView(@NonNull Contract.View view) {
        mView = view;
        initAdapter();
    }

    /**
     * For view type 1 the item's inbox id goes to the detail screen; for any other view type null
     * is passed.
     */
    @Override
    public void onItemClickImpl(@NonNull MessageList item) {
        int viewType = mView.getViewType();
        NotificationDetailV2Activity.show(mView.getMyActivity(), item.getMessageId(), item.getMessageType(), viewType,
                viewType == 1 ? item.getInboxId() : null);
    }

    @Override
    public void onItemClickImpl(@NonNull MessageListDTO item) {
        // DTO items open the same detail screen with notifyId turned into a string, a fixed
        // message type of "0" and no inbox id.
        NotificationDetailV2Activity.show(mView.getMyActivity(), String.valueOf(item.notifyId), "0", mView.getViewType(), null);
    }

    /**
     * Filters form a singly linked chain, where each filter holds its successor and forwards
     * changes through onParentFilterChanged. The last link, built in FilterHelper, reloads the
     * list.
     */
    private interface Filter {

        /**
         * 前向筛选器发生改变时回调
         */
        void onParentFilterChanged(String lastValue, String newValue);

        /**
         * Filled by assignFilterData while walking the chain. gradleId and classId are null when
         * their filter is disabled or on its all-item.
         */
        class FilterData {
            String sendType;
            String gradleId;
            String classId;
        }

        /**
         * Holds the filter's TextView and lifecycle owner. enable and onParentFilterChanged do
         * nothing by default, so a subclass overrides only what it reacts to.
         */
        abstract class FilterBase implements Filter {

            @NonNull
            final TextView mTvFilter;
            final LifecycleOwner mLifecycleOwner;

            protected FilterBase(@NonNull TextView mTvFilter, LifecycleOwner lifecycle) {
                this.mTvFilter = mTvFilter;
                mLifecycleOwner = lifecycle;
            }

            /**
             * 将自己的数据赋值给 出参 数据模型
             * 所有筛选器都实现这个接口, 这个接口可以辅助将所有值收集起来.
             */
            abstract void assignFilterData(@NonNull FilterData filterData);

            /**
             * Starts loading menu data. GradeFilter and SendTypeFilter return at once after a
             * successful load; ClassFilter's version is empty because it loads per grade.
             */
            abstract void initData();

            void enable(boolean enable) {

            }

            @Override
            public void onParentFilterChanged(String lastValue, String newValue) {

            }
        }

        /**
         * Middle link. It fills gradleId and then lets the class filter fill classId, and it stays
         * hidden until the send-type filter enables it.
         */
        class GradeFilter extends FilterBase implements RepoListener {

            @NonNull
            private final FilterBase mNext;
            private final GradeRepo mGradeRepo;

            /**
             * Exists only after grade data has arrived; until then enable skips the go and reset
             * calls.
             */
            private PopWindowTextHelper mGradePopHelper;
            /**
             * Old and new grade are handed to the class filter, which resets the popup of the old
             * grade and opens the one for the new grade.
             */
            private String mLastGrade;
            private String mCurGrade;

            private boolean mEnable;
            /**
             * Set only on a successful dispatch, so initData fetches again after a failed request
             * but never after success.
             */
            private boolean mGradePrepared = false;


            GradeFilter(@NonNull FilterBase next, @NonNull TextView filter, LifecycleOwner lifecycle) {
                super(filter, lifecycle);
                mNext = next;
                mGradeRepo = GradeRepo.getInstance();
            }

            @Override
            public void assignFilterData(@NonNull FilterData filterData) {
                filterData.gradleId = mCurGrade;
                mNext.assignFilterData(filterData);
            }

            /**
             * Menu callback. It returns early when CommonUtil.equalsIgnoreEmpty reports no change.
             * An empty key, such as the all-grades item, is stored as null, and the old and new
             * grade go to the class filter.
             */
            void changeCurGrade(String grade) {
                if (CommonUtil.equalsIgnoreEmpty(mCurGrade, grade)) {
                    return;
                }
                mLastGrade = mCurGrade;
                if (TextUtils.isEmpty(grade)) {
                    grade = null;
                }
                mCurGrade = grade;
                mNext.onParentFilterChanged(mLastGrade, mCurGrade);
            }

            /**
             * Either branch ends by passing the same flag to the class filter, so grade and class
             * filters are shown and hidden together.
             */
            @Override
            void enable(boolean enable) {
                mEnable = enable;

                if (enable) {
                    mTvFilter.setVisibility(View.VISIBLE);
                    mTvFilter.setText("所有年级");
                    initData();

                    // When the popup helper already exists it is reopened here; otherwise
                    // onDataPrepared opens it on arrival because mEnable is now true.
                    if (mGradePopHelper != null) {
                        mGradePopHelper.go();
                    }
                } else {
                    mTvFilter.setVisibility(View.GONE);

                    if (mGradePopHelper != null) {
                        mGradePopHelper.setDefaultSelectIndex(0);
                    }

                    // Keeping the old grade in mLastGrade lets the following onParentFilterChanged
                    // tell the class filter which grade's popup to reset. Example: a disable with
                    // grade "g1" leads to ("g1", null) being forwarded.
                    mLastGrade = mCurGrade;
                    mCurGrade = null;
                }
                mNext.enable(enable);
            }

            @Override
            public void initData() {
                if (mGradePrepared) {
                    return;
                }
                mGradeRepo.prepare(this);
            }

            /**
             * Ignores the send-type values it receives and forwards its own last and current
             * grade, because the class filter keys its popups by grade.
             */
            @Override
            public void onParentFilterChanged(String lastValue, String newValue) {
                mNext.onParentFilterChanged(mLastGrade, mCurGrade);
            }

            /**
             * Runs when GradeRepo dispatches. It builds the popup with the first entry selected
             * and opens it now only if the filter is enabled.
             */
            @Override
            public void onDataPrepared(@NonNull List<KeyValuePair> list) {
                mGradePrepared = true;

                mGradePopHelper = new PopWindowTextHelper.Builder(mTvFilter, list, ICON_ARROW_DOWN_BLACK, new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String s, String s1) {
                        changeCurGrade(s);
                    }
                })
                        .selectPosition(0)
                        .build();
                if (mEnable) {
                    mGradePopHelper.go();
                }
            }
        }

        /**
         * Last visible link. It keeps one popup helper per grade and reports class changes to the
         * refresh link. Its successor is a plain Filter, so assignFilterData stops here.
         */
        class ClassFilter extends FilterBase implements ClassRepo.Listener {
            private final ClassRepo mClassRepo;
            @NonNull
            private final Filter mNext;

            /**
             * Popup holding only the all-classes item. It is used for any grade whose class list
             * has not arrived, and for a null or empty grade.
             */
            private PopWindowTextHelper mClassAllCache;
            /**
             * Maps a grade id to its popup helper, created lazily; a null grade id is stored as a
             * key too.
             */
            private Map<String, PopWindowTextHelper> mClassCache;
            private XLMenuPopup.IMenuOptionListener mClassMenuListener;

            /**
             * Copy of the grade filter's current value, updated in onParentFilterChanged and
             * cleared on disable.
             */
            private String mCurGrade;
            private String mCurClass;
            private String mLastClass;

            private boolean mEnable;

            ClassFilter(@NonNull Filter next, @NonNull TextView filter, LifecycleOwner lifecycle) {
                super(filter, lifecycle);
                mNext = next;
                mClassRepo = ClassRepo.getInstance();
            }

            @NonNull
            private PopWindowTextHelper getClassAllCache() {
                if (mClassAllCache == null) {
                    mClassAllCache = new PopWindowTextHelper.Builder(mTvFilter, Collections.singletonList(getClassAllMenuItem()), ICON_ARROW_DOWN_BLACK, getClassMenuListener())
                            .build();
                }
                return mClassAllCache;
            }

            @NonNull
            private KeyValuePair getClassAllMenuItem() {
                return mClassRepo.getClassAllMenuItem();
            }

            @NonNull
            private XLMenuPopup.IMenuOptionListener getClassMenuListener() {
                if (mClassMenuListener == null) {
                    mClassMenuListener = new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String s, String s1) {
                            changeCurClass(s);
                        }
                    };
                }
                return mClassMenuListener;
            }

            @Override
            public void initData() {

            }

            @Override
            public void assignFilterData(@NonNull FilterData filterData) {
                filterData.classId = mCurClass;
            }

            /**
             * Returns the cached helper for the grade. On a miss it caches the all-classes popup
             * and asks ClassRepo for that grade's classes; no fetch runs for a null or empty
             * grade. onDataPrepared later replaces the entry, or removes it on failure so the next
             * lookup asks again.
             */
            @NonNull
            private PopWindowTextHelper getClassPopHelper(String grade) {
                PopWindowTextHelper cachePopHelper = mClassCache != null ? mClassCache.get(grade) : null;
                if (mClassCache == null) {
                    mClassCache = new HashMap<>();
                }

                if (cachePopHelper == null) {
                    cachePopHelper = getClassAllCache();
                    mClassCache.put(grade, cachePopHelper);

                    if (!TextUtils.isEmpty(grade)) {
                        mClassRepo.prepare(grade, this);
                    }
                }
                return cachePopHelper;
            }

            /**
             * Same steps as changeCurGrade: return when nothing changed, store empty as null, then
             * pass the last and current class to the refresh link.
             */
            void changeCurClass(String klass) {
                if (CommonUtil.equalsIgnoreEmpty(mCurClass, klass)) {
                    return;
                }
                mLastClass = mCurClass;
                if (TextUtils.isEmpty(klass)) {
                    klass = null;
                }
                mCurClass = klass;
                mNext.onParentFilterChanged(mLastClass, mCurClass);
            }

            /**
             * Enabling only shows the view and resets its label; a popup is opened later by
             * onParentFilterChanged. Disabling resets the current grade's popup to index 0 and
             * clears grade and class without notifying, because changeCurSendType sends its own
             * change notice right after.
             */
            @Override
            void enable(boolean enable) {
                mEnable = enable;
                if (enable) {
                    mTvFilter.setVisibility(View.VISIBLE);
                    mTvFilter.setText("所有班级");
                } else {
                    mTvFilter.setVisibility(View.GONE);

                    PopWindowTextHelper popWindowTextHelper = getClassPopHelper(mCurGrade);

                    popWindowTextHelper.setDefaultSelectIndex(0);
                    // 清空数据
                    mCurGrade = null;
                    mCurClass = null;
                }
            }

            /**
             * Trace for a grade change from "g1" to "g2": the g1 popup goes back to index 0, and
             * the g2 popup is opened if this filter is enabled. The class is cleared because the
             * grade differs, and (old class, null) goes to the refresh link. With equal grades the
             * class is kept, but the refresh link still fires.
             */
            @Override
            public void onParentFilterChanged(String lastValue, String newValue) {
                mCurGrade = newValue;
                PopWindowTextHelper popHelper = getClassPopHelper(lastValue);
                popHelper.setDefaultSelectIndex(0);

                if (mEnable) {
                    popHelper = getClassPopHelper(newValue);
                    popHelper.go();
                }

                if (!CommonUtil.equalsIgnoreEmpty(lastValue, newValue)) {
                    mLastClass = mCurClass;
                    mCurClass = null;
                }

                mNext.onParentFilterChanged(mLastClass, mCurClass);
            }

            /**
             * On success the cached entry is replaced by a helper built from the fetched list. It
             * is opened only if this filter is enabled and the grade is still current, so a late
             * reply for an old grade stays cached but unopened.
             */
            @Override
            public void onDataPrepared(String gradeId, boolean success, List<KeyValuePair> list) {
                if (success) {
                    final PopWindowTextHelper popHelper = new PopWindowTextHelper.Builder(mTvFilter, list, ICON_ARROW_DOWN_BLACK, getClassMenuListener())
                            .selectPosition(0)
                            .build();
                    mClassCache.put(gradeId, popHelper);
                    if (mEnable && CommonUtil.equals(mCurGrade, gradeId)) {
                        popHelper.go();
                    }

                } else {
                    // Dropping the entry makes the next getClassPopHelper call for this grade
                    // fetch again.
                    mClassCache.remove(gradeId);
                }
            }
        }

        /**
         * Class menu source shared through a weak reference. Each ClassFilter keeps a strong
         * reference, so one instance with its caches lives while any filter does. It keeps one
         * ClassItem per grade id.
         */
        class ClassRepo {

            private static WeakReference<ClassRepo> mInstance;

            private Map<String, ClassItem> mClassItemMap;
            private KeyValuePair mClassAllMenuItem;

            /**
             * Fetch state and result for one grade id. It also serves as the Runnable posted to
             * replay a cached result.
             */
            private class ClassItem implements Runnable {

                /**
                 * Listeners are weak keys, so a collected filter drops out without unregistering;
                 * the map values are never read.
                 */
                private final WeakHashMap<Listener, ClassItem> mListenerList = new WeakHashMap<>(4);
                private final String gradeId;

                private List<KeyValuePair> mDataList;
                private XLCall mXLCall;
                private boolean mDataPrepared;

                ClassItem(String gradeId) {
                    this.gradeId = gradeId;
                }

                /**
                 * Calls each listener with the success flag and the list, then clears them all, so
                 * a listener must call prepare again to hear about another fetch. After a failed
                 * first fetch the flag is false and the list is null.
                 */
                private void onDataPrepared() {
                    Set<Listener> listeners = mListenerList.keySet();
                    for (Listener listener : listeners) {
                        if (listener != null) {
                            listener.onDataPrepared(gradeId, mDataPrepared, mDataList);
                        }
                    }
                    // 仅仅只能进行依次回调， 回调后清空所有数据
                    mListenerList.clear();
                }

                /**
                 * The order matters. The listener is registered first, so an in-flight request's
                 * reply also reaches it. A cached result is replayed on the UI thread, and only
                 * when neither exists is a new request started.
                 */
                void prepare(Listener listener) {
                    if (listener != null && !mListenerList.containsKey(listener)) {
                        mListenerList.put(listener, this);
                    }

                    if (mXLCall != null) {
                        return;
                    }

                    if (mDataPrepared) {
                        XLExecutor.runOnUiThread(this, 0);
                        return;
                    }

                    // 获取班级数据
                    mXLCall = ExtensionApi.ready.queryClassByYear(gradeId)
                            .requestV2(null, new ReqCallBackV2<RE_Classes>() {
                                @Override
                                public void onReqSuccess(RE_Classes re_classes) {
                                    // A reply without wrapper goes through the failure path, which
                                    // clears mXLCall and notifies listeners with success false.
                                    if (re_classes.wrapper == null) {
                                        onReqFailed(null, null);
                                        return;
                                    }
                                    mXLCall = null;

                                    // The capacity is size plus one to leave room for the
                                    // all-classes item. Three classes give four entries with the
                                    // all-item first, while one class gives that class alone.
                                    List<KeyValuePair> newList = new ArrayList<>(re_classes.wrapper.size() + 1);
                                    if (re_classes.wrapper.size() > 1) {
                                        newList.add(getClassAllMenuItem());
                                    }
                                    for (RE_Classes.ClassBean bean : re_classes.wrapper) {
                                        newList.add(new KeyValuePair(bean.classId, bean.name));
                                    }

                                    mDataPrepared = true;
                                    mDataList = newList;
                                    onDataPrepared();
                                }

                                @Override
                                public void onReqFailed(String errorCode, String errorMessage) {
                                    mXLCall = null;
                                    onDataPrepared();
                                }
                            });
                }

                @Override
                public void run() {
                    onDataPrepared();
                }
            }

            /**
             * Creates the map and the grade's ClassItem on first use, so repeated calls for one
             * grade share its fetch and result.
             */
            @NonNull
            private ClassItem getClassItem(String gradeId) {
                ClassItem classItem = mClassItemMap == null ? null : mClassItemMap.get(gradeId);
                if (mClassItemMap == null) {
                    mClassItemMap = new HashMap<>();
                }
                if (classItem == null) {
                    classItem = new ClassItem(gradeId);
                    mClassItemMap.put(gradeId, classItem);
                }
                return classItem;
            }

            /**
             * Returns the live shared instance, or creates and weakly records a new one with empty
             * caches after the last one was collected.
             */
            public static ClassRepo getInstance() {
                ClassRepo instance = mInstance != null ? mInstance.get() : null;
                if (instance == null) {
                    instance = new ClassRepo();
                    mInstance = new WeakReference<>(instance);
                }
                return instance;
            }

            private ClassRepo() {

            }

            /**
             * One all-classes item with an empty key, created once and reused in every class list
             * and in ClassFilter's all-classes popup.
             */
            @NonNull
            KeyValuePair getClassAllMenuItem() {
                if (mClassAllMenuItem == null) {
                    mClassAllMenuItem = new KeyValuePair("", "所有班级");
                }
                return mClassAllMenuItem;
            }

            void prepare(String gradeId, Listener listener) {
                getClassItem(gradeId).prepare(listener);
            }

            interface Listener {
                void onDataPrepared(String gradeId, boolean success, List<KeyValuePair> list);
            }
        }

        /**
         * Head of the chain, listing the server's send types. Choosing the type equal to
         * SEND_TYPE_FILTER_STU_OR_PARENT is what shows the grade and class filters.
         */
        class SendTypeFilter extends FilterBase implements RepoListener {

            private static final String SEND_TYPE_FILTER_STU_OR_PARENT = "3";
            private final SendTypeRepo mSendTypeRepo;
            @NonNull
            private final FilterBase mNext;

            private String mCurSendType;
            private boolean mSendTypeFilterPrepared;

            SendTypeFilter(@NonNull FilterBase next, @NonNull TextView filter, LifecycleOwner lifecycle) {
                super(filter, lifecycle);
                mNext = next;
                mSendTypeRepo = SendTypeRepo.getInstance();
            }

            /**
             * Unlike grade and class, an empty send type is stored as is rather than turned into
             * null.
             */
            private void changeCurSendType(String curSendType) {
                if (CommonUtil.equalsIgnoreEmpty(mCurSendType, curSendType)) {
                    return;
                }

                String lastSendType = mCurSendType;
                mCurSendType = curSendType;
                // The successor is enabled and starts loading before the change notice below, so
                // the class filter is already enabled when it decides whether to open a popup.
                // Disabling instead clears grade and class before that notice.
                if (isSendStuOrParentType(curSendType)) {
                    mNext.enable(true);
                    mNext.initData();
                } else {
                    mNext.enable(false);
                }

                // GradeFilter ignores these send-type values and forwards its own grades, so the
                // notice reaches the refresh link.
                mNext.onParentFilterChanged(lastSendType, mCurSendType);
            }

            private boolean isSendStuOrParentType(String sendType) {
                return CommonUtil.equals(sendType, SEND_TYPE_FILTER_STU_OR_PARENT);
            }

            @Override
            public void assignFilterData(@NonNull FilterData filterData) {
                filterData.sendType = mCurSendType;
                mNext.assignFilterData(filterData);
            }

            private void prepareSendTypes() {
                mSendTypeRepo.prepare(this);
            }

            @Override
            public void initData() {
                if (mSendTypeFilterPrepared) {
                    return;
                }
                prepareSendTypes();
            }

            /**
             * If the list contains the student-or-parent type, grade data is requested before the
             * user picks it. A repeat initData call before arrival only re-registers with
             * GradeRepo, which skips duplicates.
             */
            @Override
            public void onDataPrepared(@NonNull List<KeyValuePair> list) {
                mSendTypeFilterPrepared = true;
                for (KeyValuePair item : list) {
                    if (isSendStuOrParentType(item.getKey())) {
                        mNext.initData();
                    }
                }
                // The send-type popup helper is built and go() is called on it at once; it is not
                // kept in a field.
                new PopWindowTextHelper.Builder(mTvFilter, list, ICON_ARROW_DOWN_BLACK, new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String s, String s1) {
                        changeCurSendType(s);
                    }
                })
                        .build().go();
            }
        }

        /**
         * Weakly held shared repo for the send-type menu, following the same pattern as ClassRepo.
         * run replays the cached list to waiting listeners.
         */
        class SendTypeRepo implements Runnable {

            private static WeakReference<SendTypeRepo> mInstance;

            private final WeakHashMap<RepoListener, SendTypeRepo> mListeners = new WeakHashMap<>(4);

            private List<KeyValuePair> mDataList;
            private XLCall mXLCall;
            private boolean mDataPrepared;

            /**
             * One-shot dispatch: every listener registered so far gets the list, then the set is
             * cleared.
             */
            private void dispatchResult(@NonNull List<KeyValuePair> menuList) {
                Set<RepoListener> listeners = mListeners.keySet();
                for (RepoListener listener : listeners) {
                    if (listener != null) {
                        listener.onDataPrepared(menuList);
                    }
                }

                // 仅仅只能进行依次回调， 回调后清空所有数据
                mListeners.clear();
            }

            public static SendTypeRepo getInstance() {
                SendTypeRepo instance = mInstance != null ? mInstance.get() : null;
                if (instance == null) {
                    instance = new SendTypeRepo();
                    mInstance = new WeakReference<>(instance);
                }
                return instance;
            }

            private SendTypeRepo() {

            }

            /**
             * Same order as ClassItem.prepare: register, return while a request is in flight,
             * replay a cached list on the UI thread, or else start a request.
             */
            void prepare(RepoListener listener) {
                if (listener != null && !mListeners.containsKey(listener)) {
                    mListeners.put(listener, this);
                }

                if (mXLCall != null) {
                    return;
                }

                if (mDataPrepared) {
                    XLExecutor.runOnUiThread(this, 0);
                    return;
                }

                mXLCall = Api.ready.getSendTypeList()
                        .requestV2(null, new ReqCallBackV2<RE_SendTypeList>() {
                            @Override
                            public void onReqSuccess(RE_SendTypeList re_sendTypeList) {
                                // A reply without wrapper is treated as a failure and dispatches
                                // nothing.
                                if (re_sendTypeList.wrapper == null) {
                                    onReqFailed(null, null);
                                    return;
                                }

                                mXLCall = null;

                                mDataPrepared = true;

                                List<KeyValuePair> menuList = new ArrayList<>(re_sendTypeList.wrapper.size());
                                for (RE_SendTypeList.Wrapper item : re_sendTypeList.wrapper) {
                                    menuList.add(new KeyValuePair(item.code, item.name));
                                }

                                mDataList = menuList;
                                dispatchResult(mDataList);
                            }

                            // A failure only clears the in-flight call. Waiting listeners hear
                            // nothing until a later prepare call fetches successfully.
                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                mXLCall = null;
                            }
                        });
            }


            @Override
            public void run() {
                dispatchResult(mDataList);
            }
        }

        /**
         * Weakly held shared repo for the grade menu. It has the same prepare, dispatch and replay
         * flow as SendTypeRepo.
         */
        class GradeRepo implements Runnable {

            private static WeakReference<GradeRepo> mInstance;

            private final WeakHashMap<RepoListener, GradeRepo> mListeners = new WeakHashMap<>(4);

            private List<KeyValuePair> mDataList;
            private XLCall mXLCall;
            private boolean mDataPrepared;

            private GradeRepo() {

            }

            private void dispatchResult(@NonNull List<KeyValuePair> menuList) {
                Set<RepoListener> listeners = mListeners.keySet();
                for (RepoListener listener : listeners) {
                    if (listener != null) {
                        listener.onDataPrepared(menuList);
                    }
                }
                // 仅仅只能进行依次回调， 回调后清空所有数据
                mListeners.clear();
            }

            public static GradeRepo getInstance() {
                GradeRepo gradeRepo = mInstance != null ? mInstance.get() : null;
                if (gradeRepo == null) {
                    gradeRepo = new GradeRepo();
                    mInstance = new WeakReference<>(gradeRepo);
                }
                return gradeRepo;
            }

            /**
             * Register first, then skip while a request is in flight, replay a cached list, or
             * start the request.
             */
            void prepare(RepoListener listener) {
                if (listener != null && !mListeners.containsKey(listener)) {
                    mListeners.put(listener, this);
                }

                if (mXLCall != null) {
                    return;
                }

                if (mDataPrepared) {
                    XLExecutor.runOnUiThread(this, 0);
                    return;
                }

                mXLCall = ExtensionApi.ready.getGrades(null).requestV2(null, new ReqCallBackV2<GradeListDTO>() {
                    @Override
                    public void onReqSuccess(GradeListDTO gradeDTO) {
                        if (gradeDTO.wrapper == null) {
                            onReqFailed(gradeDTO.getMessage(), null);
                            return;
                        }
                        List<KeyValuePair> menuList = new ArrayList<>(gradeDTO.wrapper.size() + 1);

                        // Two grades give three entries with the all-grades item first, while a
                        // single grade is listed alone. The empty key becomes null in
                        // GradeFilter.changeCurGrade.
                        if (gradeDTO.wrapper.size() > 1) {
                            // 大于1时添加全部 key传递空 告知上层不过滤年级
                            menuList.add(new KeyValuePair("", "所有年级"));
                        }

                        for (GradeListDTO.GradeBean item : gradeDTO.wrapper) {
                            menuList.add(new KeyValuePair(item.id, item.levelName));
                        }

                        mDataList = menuList;
                        mDataPrepared = true;
                        mXLCall = null;

                        dispatchResult(mDataList);
                    }

                    // Only clears the in-flight call, so the next prepare can start a new request;
                    // no listener is told of the failure.
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mXLCall = null;
                    }
                });
            }

            @Override
            public void run() {
                dispatchResult(mDataList);
            }
        }

        /**
         * Callback of GradeRepo and SendTypeRepo; their dispatches pass only lists built from a
         * successful reply.
         */
        interface RepoListener {
            void onDataPrepared(@NonNull List<KeyValuePair> list);
        }
    }

    /**
     * Inner class whose constructor reads mView, so it can only be created after setView. It wires
     * the three filter TextViews into the chain and reads the combined values back.
     */
    class FilterHelper {

        private final Filter.FilterBase mFilterHead;
        /**
         * Reused output object; each walk of the chain overwrites all three fields.
         */
        private Filter.FilterData mFilterData;
        /**
         * Cleared by the refresh link on each change, so the next getter walks the chain again.
         */
        private boolean mFilterDataAssigned = false;

        FilterHelper() {
            View filterContainer = mView.getFilterContainer();
            TextView filterSendType = (TextView) filterContainer.findViewById(R.id.tv_filter_type);
            TextView filterGrade = (TextView) filterContainer.findViewById(R.id.tv_filter_grade);
            TextView filterClass = (TextView) filterContainer.findViewById(R.id.tv_filter_class);
            UIUtils.trySetRippleBg(new View[]{filterSendType, filterGrade, filterClass});
            filterContainer.setVisibility(View.VISIBLE);

            // The anonymous Filter is the end of the chain. Every change path in the three filters
            // ends by calling it, and it invalidates the cached values and reloads the list.
            Filter.ClassFilter classFilter = new Filter.ClassFilter(new Filter() {
                // When a refresh is already running, data is loaded directly with loadData(true)
                // instead of starting another refresh on the view.
                private void triggerRefresh() {
                    if (mView.getXLRecyclerView().isRefreshing()) {
                        loadData(true);
                    } else {
                        mView.getXLRecyclerView().refresh();
                    }
                }

                @Override
                public void onParentFilterChanged(String lastValue, String newValue) {
                    mFilterDataAssigned = false;
                    triggerRefresh();
                }
            }, filterClass, mView);

            Filter.GradeFilter gradeFilter = new Filter.GradeFilter(classFilter, filterGrade, mView);
            // The chain is built back to front because each filter takes its successor in its
            // constructor, giving send type, then grade, then class, then the refresh link.
            mFilterHead = new Filter.SendTypeFilter(gradeFilter, filterSendType, mView);

            // Only the send-type list is requested here. Grade data follows when that list
            // contains the student-or-parent type or that type is chosen.
            mFilterHead.initData();
        }


        /**
         * Retries the send-type fetch after an earlier failure; once it has succeeded, the call
         * returns at once.
         */
        void checkFilterPrepared() {
            mFilterHead.initData();
        }

        private void assignFilterData() {
            if (mFilterData == null) {
                mFilterData = new Filter.FilterData();
            }

            if (!mFilterDataAssigned) {
                mFilterHead.assignFilterData(mFilterData);
                mFilterDataAssigned = true;
            }
        }

        /**
         * Each getter re-collects only when a change has arrived since the last read; otherwise it
         * returns the cached value.
         */
        String curType() {
            assignFilterData();
            return mFilterData.sendType;
        }

        String curGrade() {
            assignFilterData();
            return mFilterData.gradleId;
        }

        String curClass() {
            assignFilterData();
            return mFilterData.classId;
        }
    }
}
