/*
 * Shows a tab strip of subjects and, under it, one child fragment per selected subject. The
 * subject list is read first from a local cache keyed by the child student id or user id, and then
 * from the network in bindDatas. Both sources pass through onGetSuccessResult, which rebuilds the
 * tab names and the id-to-subject map and selects the first tab. Tab clicks switch the child
 * fragment by subject id. XLFragmentSwitcher builds each child fragment on demand from
 * mLinkedHashMap, so it relies on initData having run first.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.graphics.Color;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.android.ui.widget.custom.ScrollTabLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_SubjectList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MainNewAppCenterFragment extends BaseMainFragment implements LoadingIndicatorView.IListener, ScrollTabLayout.OnItemClickListener {
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    public static final String PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME";


    private XLTabLayoutV2 mScrollTabLayout;
    private FrameLayout mFrContainer;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Child-fragment switcher keyed by subject id; it is created in initViews with a size of 5,
     * after the cache read has been started.
     */
    private XLFragmentSwitcher mXLFragmentSwitcher;
    private List<String> mTabs;
    private String cacheKey;
    private List<M_Subject> mSubjects;
    /**
     * Maps subject id to subject and is filled in mSubjects order. With duplicate ids it keeps one
     * entry per id, the later subject, while mTabs still gets a name for each subject.
     */
    private LinkedHashMap<String, M_Subject> mLinkedHashMap;

    public static MainNewAppCenterFragment newInstance() {
        return new MainNewAppCenterFragment();
    }

    /**
     * Creates the child fragment for a subject id the first time that id is shown.
     */
    private class XLFragmentSwitcher extends FragmentSwitcher<String, XLBaseFragment> {

        public XLFragmentSwitcher(FragmentManager fm,
                                  @IdRes int containerId,
                                  int size) {
            super(fm, containerId, size);
        }

        @Override
        protected XLBaseFragment generateFragment(String key) {
            M_Subject subject = mLinkedHashMap.get(key);
            // The third argument is the subject's position in mSubjects, found with indexOf, which
            // goes by the subject's equals.
            return SubAppCenterFragment.newInstance(subject.getSubjectId(), subject.getSubjectName(), mSubjects.indexOf(subject));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_new_app_center;
    }

    @Override
    protected void initViews() {
        mScrollTabLayout = bindView(R.id.tabs_appCenter);
        mFrContainer = bindView(R.id.fr_appCenter_container);
        mLoadingIndicatorView = bindView(R.id.loading_appCenter);

        mLoadingIndicatorView.readyForWork(this, mFrContainer, mScrollTabLayout, bindView(R.id.view_appCenter_shadow));

        mScrollTabLayout.setTabClickListener(new XLTabLayoutV2.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float x, float y) {
                // A tab position indexes mSubjects directly, because mTabs was built in the same
                // order. Re-clicking the tab that is already shown does nothing, and no switch
                // happens once the activity is no longer alive.
                if (isActAlive() && !TextUtils.equals(mXLFragmentSwitcher.getCurrentKey(), mSubjects.get(position).getSubjectId())) {
                    mXLFragmentSwitcher.changeFragment(mSubjects.get(position).getSubjectId());
                }
            }
        });


        // Students get a distinct accent colour for both the selected tab text and the indicator.
        if (LoginManager.getInstance().isStudent()) {
            int color = Color.parseColor("#ff5722");
            mScrollTabLayout.setSelectedColor(color);
            mScrollTabLayout.setIndicatorColor(color);
        }

        // Stays in the loading state until a non-empty list arrives, or until the network reports
        // an empty list or an error.
        mLoadingIndicatorView.loading();

        // Used both in the cache file name and as the first request argument, so each account or
        // child has its own cached list.
        cacheKey = LoginManager.getInstance().getChildrenStudentIdOrUserId();

        loadFromCache();
        mXLFragmentSwitcher = new XLFragmentSwitcher(getChildFragmentManager(), R.id.fr_appCenter_container, 5);

    }


    /**
     * A null result means nothing is cached, and the loading state is left as it is. A cached
     * empty list passes showEmptyState false, so the empty view is never shown before the network
     * answers.
     */
    private void loadFromCache() {
        XLDataManager.getObjectByJsonAsync(this,
                XLDataType.Cache,
                "appCenterNew/subjectListV3" + cacheKey,
                new IXLDataRequest.DataCallBack<RE_SubjectList>() {
                    @Override
                    public void onGetData(@Nullable RE_SubjectList data) {
                        if (data != null) {
                            onGetSuccessResult(data, false);
                        }
                    }
                });
    }


    /**
     * Shared by the cache and network paths; each call replaces mSubjects. An empty list from the
     * cache changes no view, and an empty list from the network shows the empty state.
     */
    private void onGetSuccessResult(RE_SubjectList result, boolean showEmptyState) {
        mSubjects = result.subjectList;
        if (CommonUtil.isEmpty(mSubjects)) {
            if (showEmptyState) {
                mLoadingIndicatorView.empty();
            }
        } else {
            mLoadingIndicatorView.success();
            initData();
        }
    }


    private void initData() {
        // Both collections are rebuilt from scratch, so a network result fully replaces tabs built
        // from the cache.
        mTabs = new ArrayList<>(mSubjects.size());
        mLinkedHashMap = new LinkedHashMap<>(mSubjects.size());
        for (M_Subject subject : mSubjects) {
            mLinkedHashMap.put(subject.getSubjectId(), subject);
            mTabs.add(subject.getSubjectName());
        }
        if (mScrollTabLayout != null) {
            mScrollTabLayout.bindData(mTabs);
            // Selects the first subject's tab after binding the new names.
            mScrollTabLayout.onClickTab(0);
        }
    }


    @Override
    public void bindDatas() {
        // Asks for the subject list with the cache key and the child student id. A failure shows
        // its message in the error state, and onErrorReLoadData retries from there.
        MagicApi.ready
                .subjectListV3(cacheKey, LoginManager.getInstance().getChildrenStudentId())
                .requestV2(this, new ReqCallBackV2<RE_SubjectList>() {
                    @Override
                    public void onReqSuccess(RE_SubjectList result) {
                        onGetSuccessResult(result, true);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mLoadingIndicatorView.error(errorMessage);
                    }
                });
    }

    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Goes back to the loading state before re-requesting, so the error view does not stay up
        // during the retry.
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    @Override
    public void onItemClick(int position) {
        // Same switch rule as the tab click listener, but without the activity-alive check.
        if (!TextUtils.equals(mXLFragmentSwitcher.getCurrentKey(), mSubjects.get(position).getSubjectId())) {
            mXLFragmentSwitcher.changeFragment(mSubjects.get(position).getSubjectId());
        }
    }

    @Override
    public void scrollToTop() {
        // The switcher is null until initViews has run.
        if (mXLFragmentSwitcher != null) {
            dispatchScrollToTop((XLBaseFragment) mXLFragmentSwitcher.getCurrentFragment());
        }
    }
}
