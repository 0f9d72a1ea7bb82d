/*
 * Shows the pending requests to join a class in a refreshable list, and lets the user agree to or
 * reject one request or all of them at once. Data loads through fetchData on bind, on
 * pull-to-refresh and on error reload. Each result passes through the recycler helper and then
 * updateUI, which keeps the count label and the batch button in step with the adapter. Row buttons
 * and the batch menu both lead to showAlertDialog and, once confirmed, to submit, which posts a
 * comma-joined id list with the operation key. After a successful submit the list is cleared or
 * one row is removed, and RESULT_OK is set for the caller.
 */
package net.fenrezo.xuelets.app.user.apply.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.apply.adapter.ApplyClassAdapter;
import net.fenrezo.xuelets.app.user.apply.model.RE_GetJoinClassRecord;
import net.fenrezo.xuelets.app.user.util.Api;

public class ApplyClassActivity extends XLBaseSwipeBackActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Operation keys sent to checkJoinClass; they are also the menu keys in initPop, so
     * onMenuClick can pass its key straight through.
     */
    public static final String OPERATE_TYPE_AGREE = "2";
    public static final String OPERATE_TYPE_REJECT = "3";

    /**
     * SORT_ALL makes submit send every loaded row; SORT_SINGLE sends only the row at the given
     * position.
     */
    private static final int SORT_ALL = 0;
    private static final int SORT_SINGLE = 1;

    private TextView mTvBatchOperate;
    private TextView mTvNum;
    private XLRecyclerView mRecyclerView;
    private ApplyClassAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Opened for a result so that the launching fragment receives RESULT_OK from submit after any
     * request has been handled.
     */
    public static void start(XLBaseFragment baseFragment, int requestCode) {
        baseFragment.startActivityForResult(new Intent(baseFragment.getContext(), ApplyClassActivity.class), requestCode);
    }

    /**
     * Both callbacks end in updateUI, so the count and the batch button match whatever the helper
     * left in the adapter, whether the request succeeded or failed.
     */
    private void fetchData() {
        mRecyclerViewHelper.query(Api.ready.getJoinClassRecord(), new ReqCallBackV2<RE_GetJoinClassRecord>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                updateUI();
            }

            @Override
            public void onReqSuccess(RE_GetJoinClassRecord result) {
                // The wrapper list is handed to the helper, which fills the adapter that submit
                // and updateUI later read.
                mRecyclerViewHelper.handleDataSuccess(result.wrapper);
                updateUI();
            }
        });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView = bindView(R.id.recycler_applyClass);
        mTvBatchOperate = bindViewWithClick(R.id.tv_applyClass_batchOperate);
        mTvNum = bindView(R.id.tv_applyClass_num);

        // Pull-to-refresh reaches onRefresh and the error view reaches onErrorReLoadData; both
        // simply call fetchData again.
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);

        initAdapter();
        initPop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Leaves through finish; the result is RESULT_OK only if a submit has already succeeded.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_class);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void initAdapter() {
        mAdapter = new ApplyClassAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // fetchData depends on this helper, so fetchData must not run before initViews has called
        // initAdapter.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }

    private void initPop() {
        // Stays disabled until updateUI sees at least one row.
        mTvBatchOperate.setEnabled(false);

        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair(OPERATE_TYPE_AGREE, "全部同意"));
        list.add(new KeyValuePair(OPERATE_TYPE_REJECT, "全部拒绝"));

        // setKeepCurrentSelect(false), together with the setText in onMenuClick, keeps the button
        // label as "批量处理" (batch handle) instead of the chosen option's text.
        new PopWindowTextHelper.Builder(mTvBatchOperate, list, 0, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String newText) {
                mTvBatchOperate.setText("批量处理");

                String content = key.equals(OPERATE_TYPE_AGREE) ? getResources().getString(R.string.apply_tips_agree_all)
                        : getResources().getString(R.string.apply_tips_reject_all);
                // Position is -1 because the SORT_ALL path in submit never compares against it.
                showAlertDialog(SORT_ALL, key, -1, content);
            }
        }).setKeepCurrentSelect(false).build().go();
    }

    /**
     * Only the positive button reaches submit; cancelling closes the popup with no request sent.
     */
    private void showAlertDialog(final int sortType, final String key, final int position, String content) {
        new XLAlertPopup.Builder(this, mRecyclerView)
                .setNegativeText("取消")
                .setPositiveText("确认")
                .setContent(content)
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean positive) {
                        if (positive) {
                            submit(sortType, key, position);
                        }
                    }
                }).build().show();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.tv_applyClass_agree) {
            showAlertDialog(SORT_SINGLE, OPERATE_TYPE_AGREE, position, getResources().getString(R.string.apply_tips_agree));
        } else if (viewId == R.id.tv_applyClass_reject) {
            showAlertDialog(SORT_SINGLE, OPERATE_TYPE_REJECT, position, getResources().getString(R.string.apply_tips_reject));
        }
    }

    /**
     * Builds the id list from the adapter. For example, with ids a, b and c, SORT_ALL gives
     * ",a,b,c", while SORT_SINGLE at position 1 stops after ",b".
     */
    private void submit(final int sortType, String key, final int position) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            RE_GetJoinClassRecord.WrapperBean bean = mAdapter.getItem(i);
            if (sortType == SORT_ALL) {
                sb.append(",").append(bean.id);
            } else if (sortType == SORT_SINGLE) {
                if (position == i) {
                    sb.append(",").append(bean.id);
                    break;
                }
            }
        }
        // Drops the leading comma, so ",a,b,c" becomes "a,b,c"; an empty builder stays empty.
        final String ids = sb.length() > 0 ? sb.substring(1) : sb.toString();

        // The loading dialog stays up until one of the two callbacks dismisses it.
        displayLoadingDlg();
        Api.ready.checkJoinClass(ids, key).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "处理失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("处理成功");

                // After a batch operation, or when a single operation leaves no rows, null is
                // passed to the helper to show the empty state; otherwise only the tapped row is
                // removed.
                if (sortType == SORT_ALL || mAdapter.getDataSize() <= 1) {
                    mRecyclerViewHelper.handleDataSuccess(null);
                } else {
                    mAdapter.remove(position);
                }
                updateUI();
                setResult(RESULT_OK);
            }
        });
    }

    private void updateUI() {
        // The title shows the live row count, for example "申请列表（3）" for three requests.
        mTvNum.setText(String.format("申请列表（%d）", mAdapter.getDataSize()));

        if (mAdapter.getDataSize() < 1) {
            mTvBatchOperate.setEnabled(false);
            // "#80757575" is the enabled gray "#757575" with alpha 0x80, so the disabled button is
            // drawn at about half opacity.
            mTvBatchOperate.setTextColor(Color.parseColor("#80757575"));
        } else {
            mTvBatchOperate.setEnabled(true);
            mTvBatchOperate.setTextColor(Color.parseColor("#757575"));
        }
    }
}
