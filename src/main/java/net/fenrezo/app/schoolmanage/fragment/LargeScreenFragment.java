/*
 * Hosts a titled screen with a coloured action bar and a tab strip whose pages are
 * EducationalCountFragment instances, one per tab URL. bindDatas first starts an asynchronous read
 * of the tab list cached for the current user, then requests it from the network. The network
 * result rebinds the tabs only when it differs from what the cache produced, comparing count,
 * names and URLs. Each bind builds a new pager adapter whose item ids carry a generation number.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.LargeScreenTabList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class LargeScreenFragment extends XLBaseFragment {

    TextView mTitleTextView;
    ViewPager mViewPager;
    TabLayout mTabLayout;
    XLActionbarLayout mXLActionbarLayout;
    PagerAdapter mPagerAdapter;
    private String mTitle;
    /**
     * Colour applied to both the action bar and the tab strip.
     */
    private int mColor;
    /**
     * Tab list last bound from the cache, kept so the network result can be compared against it.
     */
    private List<LargeScreenTabList.TabListBean> mCachedTabList;
    /**
     * Counts bindTab calls; each value becomes the generation encoded into the pager item ids.
     */
    private int mBindCount;

    private void bindTab(final LargeScreenTabList result) {
        if (result == null || CommonUtil.isEmpty(result.getTabList())) {
            return;
        }
        // FragmentPagerAdapter tags child fragments by getItemId, so a new generation in the upper
        // 32 bits forces fresh pages rather than reusing those of an earlier bind. For example,
        // generation 2 and position 3 give (2 << 32) | 3 = 8589934595.
        final long generation = ++mBindCount;
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return result.getTabList().size();
            }

            @Override
            public long getItemId(int position) {
                return (generation << 32) | position;
            }

            @Override
            public Fragment getItem(int index) {
                return EducationalCountFragment.newInstance(result.getTabList().get(index).getUrl());
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return result.getTabList().get(position).getName();
            }
        };

        mViewPager.setAdapter(mPagerAdapter);

        // The tab titles come from getPageTitle, that is, the names in the bound list.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void loadFromCache() {
        // The cache key ends with the user id, so each user has a separate entry; user 42 reads
        // "educationStaff/largeScreenTabList42".
        XLDataManager.getObjectByJsonAsync(XLDataType.Cache, "educationStaff/largeScreenTabList" + LoginManager.getInstance().getUserId(), new IXLDataRequest.DataCallBack<LargeScreenTabList>() {
            @Override
            public void onGetData(@Nullable LargeScreenTabList result) {
                if (result == null || CommonUtil.isEmpty(result.getTabList())) {
                    return;
                }

                if (!TextUtils.isEmpty(result.getTitle())) {
                    mTitleTextView.setText(result.getTitle());
                }
                // Remembered only here, so later comparisons are always made against the cached
                // list.
                mCachedTabList = result.getTabList();
                bindTab(result);
            }
        });
    }

    @Override
    public void bindDatas() {
        // The cache read is started first so that cached tabs can appear before the network
        // answers.
        loadFromCache();
        SchoolManageApi.ready.largeScreenTabList(LoginManager.getInstance().getUserId()).request(new ReqCallBack<LargeScreenTabList>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only a toast is shown, and any tabs already bound from the cache stay
                // in place.
                ToastUtil.xToast(errorMsg);
            }

            @Override
            public void onReqSuccess(LargeScreenTabList result) {
                if (!TextUtils.isEmpty(result.getTitle())) {
                    mTitleTextView.setText(result.getTitle());
                }

                if (CommonUtil.isEmpty(result.getTabList())) {
                    return;
                }
                // Rebinds when there was no cached list, when the counts differ (3 cached tabs
                // against 4 from the server, say) or at the first index where a name or URL
                // differs. When everything matches, the cached pages and their loaded web views
                // are left untouched.
                if (CommonUtil.isEmpty(mCachedTabList)) {
                    bindTab(result);
                } else if (mCachedTabList.size() != result.getTabList().size()) {
                    bindTab(result);
                } else {
                    for (int i = 0; i < mCachedTabList.size(); i++) {
                        if (!mCachedTabList.get(i).getName().equals(result.getTabList().get(i).getName())) {
                            bindTab(result);
                            return;
                        }
                        if (!mCachedTabList.get(i).getUrl().equals(result.getTabList().get(i).getUrl())) {
                            bindTab(result);
                            return;
                        }
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_large_screen;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        // Reads the title and colour that newInstance stored; params must not be null.
        mTitle = params.getString("PARAM_TITLE");
        mColor = params.getInt("PARAM_COLOR");
    }


    @Override
    protected void initViews() {

        mTabLayout = bindView(R.id.hsv_largeScreen_tab);
        mViewPager = bindView(R.id.vp_largeScreen_content);
        mTitleTextView = bindView(R.id.title_text);
        mTitleTextView.setVisibility(View.VISIBLE);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.rl_largeScreen_title);

        // Registers the back image for clicks, which onClick handles by finishing the host
        // activity.
        bindViewWithClick(R.id.title_left_image);

        if (!TextUtils.isEmpty(mTitle)) {
            mXLActionbarLayout.setTitle(mTitle);
        }

        mXLActionbarLayout.setBackgroundColor(mColor);
        mTabLayout.setBackgroundColor(mColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            getActivity().finish();
        }
    }

    /**
     * Puts the title and colour in the arguments for initParams and sets auto refresh to false,
     * unlike EducationalCountFragment's newInstance.
     */
    public static LargeScreenFragment newInstance(String title, @ColorInt int color) {
        LargeScreenFragment fragment = new LargeScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_TITLE", title);
        bundle.putInt("PARAM_COLOR", color);
        fragment.setAutoRefresh(false);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }


}
