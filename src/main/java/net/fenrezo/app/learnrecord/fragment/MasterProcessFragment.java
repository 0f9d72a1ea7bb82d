/*
 * Loads and shows a subject's mastery progress: one request fetches rank data for the current
 * student and class, and the result fills a rank layout and a weak-points layout while a loading
 * indicator covers the loading, success and error states. A sequence counter lets only the newest
 * request's reply touch the screen, so a subject change through doAction during a pending request
 * cannot leave older data showing. Scrolling past a height reported by the rank layout flips a
 * flag that doAction exposes.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.MasterKnowledgeDTO;
import net.fenrezo.app.learnrecord.model.dto.MasterProcessRankDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.MasterProcessRankLayout;
import net.fenrezo.app.learnrecord.view.MasterProcessWeakLayout;

/**
 * 掌握进度页面
 */

public class MasterProcessFragment extends BaseMainFragment implements LoadingIndicatorView.IListener {

    /**
     * Bundle key for the serialized subject DTO; both factory methods write it and initParams
     * reads it back.
     */
    private static final String PARAM_DATA = "PARAM_DATA";

    private MasterProcessRankDTO mMasterProcessRankDTO;
    private MasterKnowledgeDTO.KnowledgeMasterDTO mKnowledgeMasterDTO;
    private String mSubjectId;
    /**
     * Incremented on every loadData call; each request keeps its own value, and its callbacks act
     * only while that value still matches, so replies to superseded requests are dropped.
     */
    private int mLoadSeq;

    private MasterProcessWeakLayout mMasterProcessWeakLayout;
    private MasterProcessRankLayout mMasterProcessRankLayout;
    private LoadingIndicatorView mLoadingIndicatorView;

    private NestedScrollView mScrollView;
    /**
     * True while the scroll position is past the rank layout's threshold; doAction returns it for
     * ACTION_IS_SHOW_FAB.
     */
    private boolean mIsFabShown;

    //====== 事件
    public static final String DATA_CHANGE = "SUBJECT_CHANGE";

    /**
     * Same arguments as newInstanceStudent, plus setAutoRefresh(true) on the new fragment.
     */
    public static XLBaseFragment newInstance(MasterKnowledgeDTO.KnowledgeMasterDTO knowledgeMasterDTO) {
        Bundle bundle = new Bundle();
        MasterProcessFragment fragment = new MasterProcessFragment();
        bundle.putSerializable(PARAM_DATA, knowledgeMasterDTO);
        fragment.setArguments(bundle);
        fragment.setAutoRefresh(true);
        return fragment;
    }

    public static XLBaseFragment newInstanceStudent(MasterKnowledgeDTO.KnowledgeMasterDTO knowledgeMasterDTO) {
        Bundle bundle = new Bundle();
        MasterProcessFragment fragment = new MasterProcessFragment();
        bundle.putSerializable(PARAM_DATA, knowledgeMasterDTO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_master_process;
    }

    @Override
    protected void initViews() {
        mMasterProcessWeakLayout = bindView(R.id.layout_masterProcess_weak);
        mMasterProcessRankLayout = bindViewWithClick(R.id.layout_masterProcess_rank);
        mLoadingIndicatorView = bindView(R.id.load_masterProcess_fr);
        mScrollView = bindView(R.id.sv_master_process);

        mLoadingIndicatorView.readyForWork(this, mMasterProcessWeakLayout, mMasterProcessRankLayout);

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The threshold is read on every event rather than cached. Example: with a
                // threshold of 300, scrollY 320 sets the flag, and scrolling back to 300 clears it
                // because equality counts as not past.
                int scrollChangeY = mMasterProcessRankLayout.getScrollChangeY();
                if (scrollY > scrollChangeY && !mIsFabShown) {
                    mIsFabShown = true;
                } else if (scrollY <= scrollChangeY && mIsFabShown) {
                    mIsFabShown = false;
                }

                // Runs on every scroll event, not only when the flag flips, and is skipped while
                // mParent is null.
                if (mParent != null) {
                    mParent.getFab(MasterProcessFragment.this).refreshFabVisual(MasterProcessFragment.this);
                }
            }
        });
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // Precondition: the arguments must hold a non-null DTO under PARAM_DATA, as the factory
        // methods provide, because its subjectId is read at once.
        mKnowledgeMasterDTO = (MasterKnowledgeDTO.KnowledgeMasterDTO) bundle.getSerializable(PARAM_DATA);
        mSubjectId = mKnowledgeMasterDTO.subjectId;
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        loadData();
    }

    private void loadData() {
        String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        String classId = LoginManager.getInstance().getClassId();
        final int seq = ++mLoadSeq;
        LearnRecordApi.ready.getSubjectMasteredProcess(mSubjectId, studentId, classId)
                .request(new ReqCallBack<MasterProcessRankDTO>() {
                    @Override
                    public void onReqSuccess(MasterProcessRankDTO result) {
                        // A newer load has started since this one. Example: load 1 is pending when
                        // a subject change starts load 2; load 1's reply sees 1 != 2 and returns,
                        // so it neither overwrites data nor reports completion.
                        if (seq != mLoadSeq) {
                            return;
                        }
                        mLoadingIndicatorView.success();
                        mMasterProcessRankDTO = result;
                        bindViewData();
                        // This is called on both success and failure, so the listener always hears
                        // when the latest load ends.
                        refreshComplete();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (seq != mLoadSeq) {
                            return;
                        }
                        showOpenApiErrorToast(errorMsg);
                        mLoadingIndicatorView.error();
                        refreshComplete();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds from cached data on each resume; before the first successful reply the rank DTO
        // is null and nothing is bound.
        bindViewData();
    }

    private void bindViewData() {
        // The rank layout needs both the subject DTO and the fetched rank data; the weak layout
        // needs only the rank data plus the subject id.
        if (mKnowledgeMasterDTO != null && mMasterProcessRankDTO != null) {
            mMasterProcessRankLayout.bindData(mKnowledgeMasterDTO, mMasterProcessRankDTO);
        }
        if (mMasterProcessRankDTO != null) {
            mMasterProcessWeakLayout.bindData(mMasterProcessRankDTO, mSubjectId);
        }
    }

    private void refreshComplete() {
        if (mOnFreshListener != null) {
            mOnFreshListener.onCompleteFresh();
        }
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (TextUtils.equals(action, DATA_CHANGE)) {
            mKnowledgeMasterDTO = (MasterKnowledgeDTO.KnowledgeMasterDTO) data;
            mSubjectId = mKnowledgeMasterDTO.subjectId;
            loadData();
        } else if (TextUtils.equals(action, "ACTION_IS_SHOW_FAB")) {
            return mIsFabShown;
        }
        // DATA_CHANGE and any unknown action both return false; only the fab query returns the
        // flag.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the indicator goes through bindDatas, so the loading state is shown again
        // before the new request is sent.
        bindDatas();
    }


    //刷新回调
    private OnFreshListener mOnFreshListener;

    public void setOnFreshListener(OnFreshListener mOnFreshListener) {
        this.mOnFreshListener = mOnFreshListener;
    }

    /**
     * Called once after the latest load finishes, whether the request succeeded or failed.
     */
    public interface OnFreshListener {
        void onCompleteFresh();
    }
}
