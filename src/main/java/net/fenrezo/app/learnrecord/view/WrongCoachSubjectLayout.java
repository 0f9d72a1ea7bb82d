/*
 * A two-tab subject picker: tab 0 lists subjects for correcting wrong questions and tab 1 lists
 * subjects for consolidating them. Each tab is served by an inner Holder that owns its list
 * adapter, recycler view and pending request. The pager asks a Holder for its view; the first
 * request inflates the page and fetches that page's subject list, and later requests reuse the
 * cached view. canDoNext and getSelectItem read the selection only from the page currently shown,
 * so a choice made on the other tab does not count.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.WrongCoachSubjectAdapter;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class WrongCoachSubjectLayout extends SmartBaseView {
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;

    /**
     * Indexed by page position, so index 0 must hold the correct-page Holder and index 1 the
     * practice-page Holder; PAGE_COUNT is a compile-time constant, so it is usable here.
     */
    private Holder[] mHolders = new Holder[PAGE_COUNT];

    private static final int PAGE_COUNT = 2;
    private static final int PAGE_WRONG_CORRECT = 0;
    public static final int PAGE_WRONG_PRACTICE = 1;


    public WrongCoachSubjectLayout(@NonNull Context context) {
        this(context, null);
    }

    public WrongCoachSubjectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrongCoachSubjectLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void initLayoutParams() {

    }

    private void init() {
        // The Holders are filled before the pager adapter is set, because instantiateItem indexes
        // this array as soon as the pager lays out.
        mHolders[0] = new Holder(PAGE_WRONG_CORRECT);
        mHolders[1] = new Holder(PAGE_WRONG_PRACTICE);
        inflate(getContext(), R.layout.lr_view_create_wrong_coach_subject, this);
        mXLTabLayoutV2 = findViewById(R.id.tabl_layout);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The same View object is returned as the page key, which makes the identity check
                // in isViewFromObject match. destroyItem only detaches the view, so a Holder keeps
                // its cached root and its loaded data.
                container.addView(mHolders[position].getView());
                return mHolders[position].getView();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 gets the second title, matching the two-page count.
                if (position == PAGE_WRONG_CORRECT) {
                    return "错题订正";
                }
                return "错题巩固";
            }
        });
        // Bound after the adapter is set, so the tab strip can read the page titles.
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public boolean canDoNext() {
        int currentItem = mViewPager.getCurrentItem();
        // The range check keeps the array access within the two Holders. The toast below fires on
        // each failed check, so repeated taps repeat the prompt.
        boolean canNext = currentItem >= 0 && currentItem < PAGE_COUNT
                && mHolders[currentItem].getSelectItem() != null;
        if (!canNext){
            ToastUtil.toastBottom(getContext(), "请选择科目");
        }
        return canNext;
    }

    /**
     * Returns null when the visible page has no selection, the same condition under which
     * canDoNext refuses.
     */
    public RE_WrongTaskSubject.WrapperBean getSelectItem() {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem >= 0 && currentItem < PAGE_COUNT) {
            return mHolders[currentItem].getSelectItem();
        }
        return null;
    }


    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.SUBJECT;
    }

    /**
     * Owns one page's state. The adapter exists from construction, but the recycler view exists
     * only after getView, so bindData must not run before getView.
     */
    private class Holder implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {

        private final int pageType;
        private View mRoot;
        private XLRecyclerView mXLRecyclerView;
        private WrongCoachSubjectAdapter mAdapter;
        private XLCall mXLCall;

        public Holder(int pageType) {
            this.pageType = pageType;
            // The adapter receives the page type so each page's list can differ.
            mAdapter = new WrongCoachSubjectAdapter(pageType, getContext());
            mAdapter.setOnItemClickListener(this);
        }

        private void bindData() {
            // A non-null call means a request is still pending; returning avoids duplicate
            // requests from repeated reload taps. Both callbacks reset it to null.
            if (mXLCall != null) {
                return;
            }
            mXLRecyclerView.indicatorLoading();
            // The page type is sent as a request argument: 1 for the correct page, 2 for the
            // practice page.
            mXLCall = LearnRecordApi.ready.cortTaskParSubject(LoginManager.getInstance().getChildrenStudentIdOrUserId()
                    , pageType == PAGE_WRONG_CORRECT ? 1 : 2)
                    .requestV2(new ReqCallBackV2<RE_WrongTaskSubject>() {
                @Override
                public void onReqSuccess(RE_WrongTaskSubject result) {
                    mXLCall = null;
                    // A response with a null list is routed to the failure path with empty code
                    // and message, so the page shows its error state and offers reload.
                    if (result.wrapper == null) {
                        onReqFailed("", "");
                        return;
                    }
                    // Old items are cleared before the empty check, so a reload that returns
                    // nothing does not leave stale subjects behind.
                    mAdapter.clear();
                    if (CommonUtil.isEmpty(result.wrapper)) {    //没数据
                        mXLRecyclerView.indicatorEmpty("暂无可用科目");
                        return;
                    }
                    mXLRecyclerView.indicatorSuccess();
                    mAdapter.addAll(result.wrapper);
                }

                @Override
                public void onReqFailed(String errCode, String errMsg) {
                    mXLCall = null;
                    mAdapter.clear();
                    mXLRecyclerView.indicatorError(errCode, errMsg);
                }
            });
        }

        private RE_WrongTaskSubject.WrapperBean getSelectItem() {
            return mAdapter.getSelectItemData();
        }

        public View getView() {
            // Inflation and the first fetch happen once per Holder; after that, data is reloaded
            // only through onErrorReLoadData.
            if (mRoot == null) {
                mRoot = LayoutInflater.from(getContext()).inflate(R.layout.lr_view_create_wrong_coach_subject_page, mViewPager, false);
                mXLRecyclerView = mRoot.findViewById(R.id.xl_recycleview);
                // The error view's reload action calls back into bindData through
                // onErrorReLoadData.
                mXLRecyclerView.setErrorReloadListener(this);
                mXLRecyclerView.setAdapter(mAdapter);
                bindData();
            }
            return mRoot;
        }

        @Override
        public void onErrorReLoadData() {
            bindData();
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            RE_WrongTaskSubject.WrapperBean item = mAdapter.getItem(position);
            // The selection is kept in the adapter, and getSelectItem reads it back for the host
            // step.
            mAdapter.setSelectItemData(item);
        }
    }
}
