/*
 * Hosts three question-library tabs in a pager that cannot be swiped, and acts as their
 * IQuesLibContainer. A ChangeBookEvent stores the book id and calls bindDatas, which calls
 * queryUnits. On success, queryUnits keeps the units, caches them as JSON under KEY_UNITS, and
 * calls onUnitsChanged. onUnitsChanged selects the first lesson of the first unit that has
 * lessons, then sends ACTION_NOTIFY_SELECT_LESSION_CHANGED to every child fragment already
 * created. A QuesLibSelectLessonChanged event replaces the selected lesson and sends the same
 * notice. Children read getSelectLesson and getUnits on demand, so both may be null while a load
 * is running.
 */
package net.fenrezo.xuelets.homework.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.utils.XLCallHelper;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.QuesLibSelectLessonActivity;
import net.fenrezo.xuelets.homework.event.QuesLibSelectLessonChanged;
import net.fenrezo.xuelets.homework.interfaces.IQuesLibContainer;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class IndexQuesLibFragment extends BaseMainFragment implements LoadingIndicatorView.IListener, IQuesLibContainer {


    public static final String ACTION_NOTIFY_SELECT_LESSION_CHANGED = "ACTION_NOTIFY_SELECT_LESSION_CHANGED";
    public static final String KEY_UNITS = "IndexQuesLibFragment_Units_KEY";

    private String mCurBookId;
    private RE_GetUnits mUnits;
    private M_Lesson mSelectLesson;
    private static final String PAGE_LABEL_SYS_LIB = "系统题库";
    private static final String PAGE_LABEL_SCHOOL_LIB = "学校题库";
    private static final String PAGE_LABEL_MY_LIB = "我的题库";
    private static final String[] PAGE_TITLES = {PAGE_LABEL_SYS_LIB, PAGE_LABEL_SCHOOL_LIB, PAGE_LABEL_MY_LIB};


    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    private LoadingIndicatorView mIndicatorView;

    private final XLCallHelper<RE_GetUnits> mUnitCallHelper = new XLCallHelper<>(this);


    public static IndexQuesLibFragment newInstance() {
        return new IndexQuesLibFragment();
    }

    private void notifySelectLessonChanged() {
        if (mPagerAdapter == null) {
            return;
        }

        // Only pages the adapter has already created are notified. A page created later reads the
        // container itself through its bindDatas.
        CollectionUtil.forEach(mPagerAdapter.getExistFragments(), new CollectionUtil.SparseArrayIterator<XLBaseFragment>() {
            @Override
            public void next(int i, int key, XLBaseFragment value) {
                XLBaseFragment.doAction(value, ACTION_NOTIFY_SELECT_LESSION_CHANGED, null);
            }
        });
    }

    private void onUnitsChanged(@Nullable RE_GetUnits oldData, @NonNull RE_GetUnits newData) {
        if (mPagerAdapter == null) {
            return;
        }

        // When the book id is unchanged (ignoring case), the current lesson is kept and nobody is
        // notified. A first load has null old data and always goes on.
        if (oldData != null && CommonUtil
                .equalsIgnoreCase(oldData.getBook().getBookid(), newData.getBook().getBookid())) {
            return;
        }

        // Takes the first lesson of the first unit that has lessons. For example, units [A with no
        // lessons, B with L1, L2] select L1.
        mSelectLesson = null;
        List<M_Lesson> tempLessons;
        for (M_Unit unit : newData.getBook().getUnits()) {
            tempLessons = unit.getLessons();
            if (!CommonUtil.isEmpty(tempLessons)) {
                mSelectLesson = tempLessons.get(0);
                break;
            }
        }

        if (mSelectLesson == null) {
            // Replaces the success state set in onReqSuccess with the empty state, and the
            // children are not told.
            mIndicatorView.empty();
            return;
        }

        notifySelectLessonChanged();
    }


    private void queryUnits() {

        // The old units are captured before clearing so that onUnitsChanged can compare book ids.
        final RE_GetUnits oldUnits = mUnits;

        // Cleared for the whole request, so getUnits returns null and the cached copy is gone
        // until a successful response.
        mUnits = null;

        XLDataManager.remove(XLDataType.Temp, KEY_UNITS);

        mUnitCallHelper.request(MediaApi.ready.getUnits(mCurBookId), new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetUnits result) {
                // A response without a book is handled as a failure with null code and message.
                if (result.getBook() == null) {
                    onReqFailed(null, null);
                    return;
                }

                // Adopts the book id from the response, which may differ from the requested one.
                mCurBookId = result.getBook().getBookid();

                // An empty unit list shows the empty state and leaves mUnits null.
                if (CommonUtil.isEmpty(result.getBook().getUnits())) {
                    mIndicatorView.empty();
                    return;
                }

                mIndicatorView.success();
                mUnits = result;

                XLDataManager.putObjectByJsonAsync(XLDataType.Temp, KEY_UNITS, result);

                onUnitsChanged(oldUnits, mUnits);
            }
        });
    }


    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        queryUnits();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }


    @Override
    public boolean doAction(String action, Object obj) {
        // Actions go only to the page currently shown; without an adapter they are not handled,
        // and false is returned.
        if (mPagerAdapter == null) {
            return false;
        }
        XLBaseFragment baseFragment = mPagerAdapter.getCurrentPrimaryItem();
        return XLBaseFragment.doAction(baseFragment, action, obj);
    }


    @Override
    protected void initViews() {
        CornerTabLayout tabLayout = bindView(R.id.indicator_tab_layout);
        tabLayout.setIndicatorDrawableId(R.drawable.ui_bg_homepage_indicator_selector);

        NoScrollViewPager viewPager = bindView(R.id.vp_hwIndexQuesLib_container);
        viewPager.setNoScroll(true);

        mIndicatorView = bindView(R.id.indicator_hwIndexQuesLib_view);

        // The page count is fixed to the number of titles. Each position's title picks the library
        // type string passed to the content fragment.
        viewPager.setAdapter(mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), PAGE_TITLES.length) {

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                switch (PAGE_TITLES[position]) {
                    case PAGE_LABEL_SYS_LIB:
                        return IndexQuesLibContentFragment.newInstance("1", IndexQuesLibFragment.this);
                    case PAGE_LABEL_SCHOOL_LIB:
                        return IndexQuesLibContentFragment.newInstance("3", IndexQuesLibFragment.this);
                    case PAGE_LABEL_MY_LIB:
                        return IndexQuesLibContentFragment.newInstance("2", IndexQuesLibFragment.this);
                    default:
                        return IndexQuesLibContentFragment.newInstance("2", IndexQuesLibFragment.this);
                }
            }
        });

        tabLayout.bindViewPager(viewPager);

        mIndicatorView.readyForWork(this, tabLayout, viewPager);
    }

    @Override
    public void scrollToTop() {
        if (mPagerAdapter != null) {
            dispatchScrollToTop(mPagerAdapter.getCurrentPrimaryItem());
        }
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_index_queslib;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBookEvent(ChangeBookEvent event) {
        // A reload happens when no book is set or the id differs (ignoring case); the same book id
        // is ignored.
        if (mCurBookId == null || !CommonUtil.equalsIgnoreCase(mCurBookId, event.bookId)) {
            mCurBookId = event.bookId;
            bindDatas();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuesLibSelectLessonChanged(QuesLibSelectLessonChanged event) {
        // Without loaded units there is nothing to match the event's lesson id against.
        if (mUnits == null || mUnits.getBook() == null || CommonUtil.isEmpty(mUnits.getBook().getUnits())) {
            return;
        }

        for (M_Unit unit : mUnits.getBook().getUnits()) {
            if (CommonUtil.isEmpty(unit.getLessons())) {
                continue;
            }

            // The break only leaves the inner loop, so later units are still scanned and the last
            // case-insensitive match wins. With no match, the previous lesson stays, yet the
            // children are still notified below.
            for (M_Lesson lesson : unit.getLessons()) {
                if (CommonUtil.equalsIgnoreCase(event.lessonId, lesson.getLessonid())) {
                    mSelectLesson = lesson;
                    break;
                }
            }
        }

        notifySelectLessonChanged();
    }

    @Override
    @Nullable
    public M_Lesson getSelectLesson() {
        return mSelectLesson;
    }

    @Override
    @Nullable
    public RE_GetUnits getUnits() {
        return mUnits;
    }

    @Override
    public void onSelectLessonClick() {
        // Passes the current lesson id, or null when no lesson is selected.
        QuesLibSelectLessonActivity.start(this, mSelectLesson != null ? mSelectLesson.getLessonid() : null);
    }
}
