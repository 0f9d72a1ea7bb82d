/*
 * Shows the learning-situation home page. Depending on the login's permissions, it shows either a
 * scrolling page with member counts and an evaluation menu list, or a closed view. bindDatas picks
 * the case and builds the action bar title. For each data set it first shows a cached copy and
 * then requests fresh data, and the callbacks fill the header counts and the menu adapter. Both
 * request callbacks share the mRequestError flag: once the menu request fails, later successes
 * leave the error indicator in place until bindDatas resets it. Scrolling the page fades the
 * action bar background in over the first 100dp.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.LargeScreenActivity;
import net.fenrezo.app.schoolmanage.activity.LearnStatusWebActivity;
import net.fenrezo.app.schoolmanage.adapter.LearnSituationMainAdapter;
import net.fenrezo.app.schoolmanage.model.re.RE_AreaMemeberAmount;
import net.fenrezo.app.schoolmanage.model.re.RE_EvaluationMenu;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 学情
 */
public class LearnSituationMainFragment extends BaseMainFragment implements ILoadingIndicatorImp.IListener {

    private CustomScrollView mScrollView;
    private XLActionbarLayout mXLActionbarLayout;
    private XLRecyclerView mXLRecyclerView;

    private LinearLayout mLlCloseView;
    private TextView mTvSchoolOrClass;

    /**
     * Scroll distance in pixels over which the action bar background goes from transparent to
     * opaque.
     */
    private static final int MAX_ALPHA_SCROLL_Y = DisplayUtil.dip2px(100);

    public static LearnSituationMainFragment newInstance() {
        return new LearnSituationMainFragment();
    }

    private LearnSituationMainAdapter mAdapter;

    /**
     * Clamps scrollY to 0..MAX_ALPHA_SCROLL_Y and maps it linearly onto alpha 0..255. For example,
     * if the limit were 300px, scrollY 150 gives ratio 0.5 and alpha 127, and any negative value
     * gives 0.
     */
    private void changeActionbarBgAlpha(int scrollY) {
        float ratio = Math.max(Math.min(scrollY, MAX_ALPHA_SCROLL_Y), 0) / (float) MAX_ALPHA_SCROLL_Y;
        mXLActionbarLayout.getBackground().setAlpha((int) (255 * ratio));
    }

    /**
     * Set by requestError on the first menu failure and cleared in bindDatas before new requests;
     * while it is true, success callbacks return without touching the views.
     */
    private boolean mRequestError = false;

    /**
     * Fetches the teacher, school-or-class and student counts for the logged-in user. A failure
     * shows zeros instead of going through requestError, so it does not set mRequestError.
     */
    private void getAreaMemberAmount() {
        SchoolManageApi.ready.getAreaMemberAmount(LoginManager.getInstance().getUserId())
                .requestV2(this, new ReqCallBackV2<RE_AreaMemeberAmount>() {
                    @Override
                    public void onReqSuccess(RE_AreaMemeberAmount result) {
                        if (mRequestError) {
                            return;
                        }
                        setAmountData(result.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        setAmountData(null);
                    }
                });
    }

    /**
     * Fills the three count views. A null wrapper shows "0" in each and leaves the description and
     * title unchanged; otherwise the description text and the action bar title are also replaced
     * from the wrapper.
     */
    private void setAmountData(RE_AreaMemeberAmount.WrapperBean wrapper) {
        TextView tvAmount = bindView(R.id.tv_teacher_amount_situation_main);
        TextView tvSchoolOrClassAmount = bindView(R.id.tv_school_amount_situation_main);
        TextView tvStudentAmount = bindView(R.id.tv_student_amount_situation_main);
        if (wrapper == null) {
            tvAmount.setText("0");
            tvSchoolOrClassAmount.setText("0");
            tvStudentAmount.setText("0");
        } else {
            tvAmount.setText(wrapper.teacherAmount);
            tvSchoolOrClassAmount.setText(wrapper.schoolOrClassAmount);
            tvStudentAmount.setText(wrapper.studentAmount);
            TextView viewById = bindView(R.id.tv_learnSituation_description);
            viewById.setText(wrapper.comment);
            // Overwrites the title that bindDatas composed.
            mXLActionbarLayout.setTitle(wrapper.name);
        }
    }

    /**
     * Requests the menu items. On success the adapter is cleared first, so cached items from
     * loadMenuFromCache are replaced, and an empty list switches the list to its empty indicator.
     */
    private void getEvaluationMenu() {
        SchoolManageApi.ready.getEvaluationMenu(LoginManager.getInstance().getUserId())
                .requestV2(this, new ReqCallBackV2<RE_EvaluationMenu>() {
                    @Override
                    public void onReqSuccess(RE_EvaluationMenu result) {
                        if (mRequestError) {
                            return;
                        }
                        mAdapter.clear();
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            mXLRecyclerView.indicatorEmpty();
                            return;
                        }
                        mAdapter.addAll(result.wrapper);
                        mXLRecyclerView.indicatorSuccess();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        requestError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Guarded so that only the first failure after bindDatas clears the list and shows the error
     * indicator; repeated failures are ignored.
     */
    private void requestError(String errorCode, String errorMessage) {
        if (!mRequestError) {
            mRequestError = true;
            mAdapter.clear();
            mXLRecyclerView.indicatorError(errorCode, errorMessage);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }


    @Override
    protected void initViews() {
        mScrollView = bindView(R.id.sv_situation_main);
        mXLActionbarLayout = bindView(R.id.xlab_situation_main);
        mXLRecyclerView = bindView(R.id.xrv_situation_main);
        mTvSchoolOrClass = bindView(R.id.tv_school_label_situation_main);
        mLlCloseView = bindView(R.id.ll_situation_close);
        // The count label reads one of two fixed texts, depending on whether the login is an
        // education account.
        if (LoginManager.getInstance().isEducation()) {
            mTvSchoolOrClass.setText("学校");
        } else {
            mTvSchoolOrClass.setText("班级");
        }

        // The list does not scroll on its own, so vertical scrolling is left to the enclosing
        // mScrollView, whose offset drives the action bar fade.
        mXLRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new LearnSituationMainAdapter(new ArrayList<>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_EvaluationMenu.MenuBean item = mAdapter.getItem(position);
                // getItem may yield null for a position outside the data, and the click is then
                // ignored.
                if (item != null) {
                    // Items whose signal passes CommonUtil.isOne open the large-screen page, and
                    // all others open a web page at the item's url; both receive the item's name
                    // and colour.
                    if (CommonUtil.isOne(item.signal)) {
                        LargeScreenActivity.show(getContext(), item.name, item.color);
                    } else {
                        LearnStatusWebActivity.launch(getContext(), item.name, item.url, item.color);
                    }
                }
            }
        });
        mXLRecyclerView.setAdapter(mAdapter);
        mScrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                changeActionbarBgAlpha(scrollY);
            }
        });
        // The colour is set at full opacity and its alpha is then dropped to 0, so the bar starts
        // transparent and changes only through changeActionbarBgAlpha.
        mXLActionbarLayout.setBackgroundColor(Color.parseColor("#4285f4"));
        mXLActionbarLayout.getBackground().setAlpha(0);
        mXLRecyclerView.setErrorReloadListener(this);

        // Each indicator view gets a 100dp top padding; any view the list does not provide is
        // skipped by the null check in rePaddingIndicatorView.
        rePaddingIndicatorView(mXLRecyclerView.getEmptyView());
        rePaddingIndicatorView(mXLRecyclerView.getErrorView());
        rePaddingIndicatorView(mXLRecyclerView.getLoadingView());
    }

    private void rePaddingIndicatorView(View indicatorView) {
        if (indicatorView != null) {
            indicatorView.setPadding(0, DisplayUtil.dip2px(100), 0, 0);
        }
    }

    /**
     * An error retry reruns bindDatas, which clears mRequestError and issues every request again.
     */
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_situation_main;
    }

    @Override
    public void bindDatas() {
        // The page is shown when the user has hasEvaluationCheck rights or is an education
        // account; otherwise only the closed view is visible. With both rights, the counts header
        // is loaded and the title gets a whole-area or whole-school suffix. With
        // hasEvaluationCheck alone, the header is hidden and a fixed group suffix is added.
        // Otherwise the header is hidden with no suffix. The title is the area name for education
        // accounts or the school name, then the suffix, then a fixed ending.
        boolean isLeader = TeachAuthUtil.hasEvaluationCheck();
        boolean isGenerician = TeachAuthUtil.hasEvaluationCheckAll();
        if (isLeader || LoginManager.getInstance().isEducation()) {
            mScrollView.setVisibility(View.VISIBLE);
            mLlCloseView.setVisibility(View.GONE);
            // Reset before issuing requests, so the new callbacks are not suppressed by an earlier
            // failure.
            mRequestError = false;
            mXLRecyclerView.indicatorLoading();
            // The cached menu is read asynchronously and can fill the list before the network
            // reply arrives.
            loadMenuFromCache();
            getEvaluationMenu();
            String left = "";
            if (LoginManager.getInstance().isEducation()) {
                left =left+ LoginManager.getInstance().getAreaName();
            } else {
                left = left + LoginManager.getInstance().getSchoolName();
            }
            if (isLeader && isGenerician) {
                loadAmountFromCache();
                getAreaMemberAmount();
                if (LoginManager.getInstance().isEducation()) {
                    left = left + "全机构";
                } else {
                    left = left + "全校";
                }

            } else if (isLeader) {
                setHeadPartGone();
                left = left+ "学科年级组";
            } else {
                setHeadPartGone();
            }
            mXLActionbarLayout.setTitle(left + "学情");

        } else {
            mScrollView.setVisibility(View.GONE);
            mLlCloseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the counts header is not shown. It hides the header views, reapplies the bar
     * colour, pushes the list down by a fixed 90dp and removes the scroll listener so the bar no
     * longer fades. The cast requires the list's layout params to be RelativeLayout params.
     */
    private void setHeadPartGone() {
        bindView(R.id.ll_situation_main).setVisibility(View.GONE);
        bindView(R.id.iv_situation_main).setVisibility(View.GONE);
        mXLActionbarLayout.setBackgroundColor(Color.parseColor("#4285f4"));
        ((RelativeLayout.LayoutParams) mXLRecyclerView.getLayoutParams()).topMargin = DisplayUtil.dip2px(90);
        mScrollView.setOnScrollListener(null);
    }

    /**
     * The cache key is a fixed prefix followed by the user id, so each account has its own cached
     * menu. A missing or empty cache entry leaves the loading indicator in place.
     */
    private void loadMenuFromCache() {
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "evaluationmenu/menus" + LoginManager.getInstance().getUserId(),
                new IXLDataRequest.DataCallBack<RE_EvaluationMenu>() {
                    @Override
                    public void onGetData(@Nullable RE_EvaluationMenu result) {
                        if (result != null) {
                            if (!CommonUtil.isEmpty(result.wrapper)) {
                                mAdapter.clear();
                                mAdapter.addAll(result.wrapper);
                                mXLRecyclerView.indicatorSuccess();

                            }
                        }
                    }
                });
    }

    /**
     * Same pattern for the counts, keyed by the user id; a missing entry or wrapper is skipped
     * instead of showing zeros.
     */
    private void loadAmountFromCache() {
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "area/getareamemberamount" + LoginManager.getInstance().getUserId(),
                new IXLDataRequest.DataCallBack<RE_AreaMemeberAmount>() {
                    @Override
                    public void onGetData(@Nullable RE_AreaMemeberAmount result) {
                        if (result != null) {
                            RE_AreaMemeberAmount.WrapperBean wrapper = result.wrapper;
                            if (wrapper != null) {
                                setAmountData(wrapper);
                            }
                        }
                    }
                });
    }

}
