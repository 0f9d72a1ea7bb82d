/*
 * Shows one page of self-evaluation items whose data comes from the hosting activity, not from the
 * network. initParams requires the host context to implement IEvalSelfProcessor. bindDatas and
 * each EvalMyselfDataChangeEvent pull this page's list from the host by index and push it into the
 * recycler helper. Taps are refused with a not-started toast while the evaluation state is 1;
 * otherwise the tapped item's id goes back to the host.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.adapter.EvalMyselfListAdapter;
import net.fenrezo.xuelets.qualitywork.event.EvalMyselfDataChangeEvent;
import net.fenrezo.xuelets.qualitywork.interfaces.IEvalSelfProcessor;
import net.fenrezo.xuelets.qualitywork.model.EvalMyselfInfoEntity;

import org.greenrobot.eventbus.Subscribe;

public class EvalMyselfListFragment extends XLBaseEventBusFragment implements BaseQuickAdapter.OnItemClickListener {

    public static final String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";
    public static final String PARAM_EVAL_STATE = "PARAM_EVAL_STATE";

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Selects which of the host's data sets this page shows, through getEvalData.
     */
    private int mIndex;
    private int mEvalState;

    /**
     * The host, cast in initParams. It supplies the data and handles item taps.
     */
    private IEvalSelfProcessor mEvalParam;

    private void initAdapter() {
        EvalMyselfListAdapter adapter = new EvalMyselfListAdapter();
        // The state is given to the adapter before it is attached.
        adapter.setEvalState(mEvalState);
        mRecyclerView.setAdapter(adapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, adapter, this);
        adapter.setOnItemClickListener(this);
    }

    public static EvalMyselfListFragment newInstance(int mIndex, int mState) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE_INDEX, mIndex);
        args.putInt(PARAM_EVAL_STATE, mState);
        EvalMyselfListFragment fragment = new EvalMyselfListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateUI() {
        if (mEvalParam != null) {
            // Hands over whatever list the host returns for this index. The host owns the data,
            // and this page only displays it.
            mRecyclerViewHelper.handleDataSuccess(mEvalParam.getEvalData(mIndex));
        }
    }

    @Override
    public void bindDatas() {
        updateUI();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_evalue_myself_list;
    }

    @Override
    protected void initParams(@Nullable Bundle args) {
        super.initParams(args);
        mIndex = args.getInt(PARAM_PAGE_INDEX);
        // Defaults to 1, so a missing state counts as not started and blocks taps.
        mEvalState = args.getInt(PARAM_EVAL_STATE,1);
        Context context = getContext();
        // A host that does not implement the interface fails at once with
        // IllegalArgumentException, instead of later at a tap.
        if (context instanceof IEvalSelfProcessor) {
            mEvalParam = (IEvalSelfProcessor) context;
            return;
        }
        throw new IllegalArgumentException("EvalMyselfListFragment载体必须实现IEvalSelfProcessor");
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_evalueMyself_list);
        initAdapter();
    }

    @Subscribe
    public void onEvalueMyselfEvent(EvalMyselfDataChangeEvent event) {
        updateUI();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mEvalState == 1) {
            ToastUtil.xToast("评价未开始");
            return;
        }
        if (mEvalParam == null) return;
        // Items are cast to EvalMyselfInfoEntity, so the adapter must hold only that type.
        EvalMyselfInfoEntity evalMyselfInfoEntity = (EvalMyselfInfoEntity) adapter.getItem(position);
        if (evalMyselfInfoEntity == null) return;
        mEvalParam.goCheckForStudent(evalMyselfInfoEntity.getItemId());
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
