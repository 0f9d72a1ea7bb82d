/*
 * Lists the user's graduate classes in a refreshable recycler view and opens a class space when a
 * row is tapped. A refresh, whether triggered by bindDatas, a pull or the error reload, goes
 * through the refresh listener to getGraduateClass. getGraduateClass fetches the list from
 * SchoolManageApi. Both outcomes end the refresh and clear the adapter first. A failure then shows
 * the error indicator, an empty result shows the empty indicator, and otherwise the rows are
 * added.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.GraduateClassAdapter;
import net.fenrezo.app.schoolmanage.model.re.RE_GraduateClass;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

public class GraduateClassFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {


    private XLRecyclerView mXLRecyclerView;
    private GraduateClassAdapter mGraduateClassAdapter;

    public static GraduateClassFragment newInstance() {
        return new GraduateClassFragment();
    }

    @Override
    public void bindDatas() {
        // Requests a refresh of the list; onErrorReLoadData uses the same entry point.
        mXLRecyclerView.refresh();
    }

    public void getGraduateClass() {
        // The request is given this fragment as its first argument along with the callback.
        SchoolManageApi.ready.getGraduateClass().requestV2(this, new ReqCallBackV2<RE_GraduateClass>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Clearing before showing the error keeps rows from an earlier load from appearing
                // under the error state.
                mGraduateClassAdapter.clear();
                mXLRecyclerView.refreshComplete();
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GraduateClass response) {
                mXLRecyclerView.refreshComplete();
                // The list may be null or empty, and CommonUtil.isEmpty covers both cases before
                // addAll.
                List<RE_GraduateClass.GraduateClassDTO> graduateClassList = response.wrapper;
                mGraduateClassAdapter.clear();
                if (CommonUtil.isEmpty(graduateClassList)) {
                    mXLRecyclerView.indicatorEmpty();
                    return;
                }
                mGraduateClassAdapter.addAll(graduateClassList);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_graduate_class;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xrv_graduate_class);
        // The empty view is cast to LinearLayout, pinned to the top and given a graduate-class
        // message. This is skipped when the recycler view has no empty view.
        LinearLayout emptyView = (LinearLayout) mXLRecyclerView.getEmptyView();
        if (emptyView != null) {
            emptyView.setGravity(Gravity.TOP);
            TextView textView = emptyView.findViewById(R.id.tv_schoolClass_empty);
            textView.setText(R.string.sm_empty_graduate_class);
        }
        mGraduateClassAdapter = new GraduateClassAdapter();
        mXLRecyclerView.setAdapter(mGraduateClassAdapter);


        // The tip frame is set up only for school managers, under the "KEY_CLASS_GRADUATE" key.
        if (LoginManager.getInstance().isSchoolManager()) {
            TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_CLASS_GRADUATE");
        }

        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getGraduateClass();
            }
        });
        mXLRecyclerView.setErrorReloadListener(this);

        mGraduateClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                // Capacity 2 matches the two route parameters put below.
                HashMap<String, String> params = new HashMap<>(2);
                params.put("PARAM_SPACE_USER_ID", LoginManager.getInstance().getUserId());
                // The space id joins a fixed prefix and the class id; class 57 gives "1:57".
                params.put("spaceId", String.format("%d:%s", 1, mGraduateClassAdapter.getItem(position).classId));
                XLRouteHelper.want("space/userDetail", params)
                        .by(GraduateClassFragment.this)
                        .go();
            }
        });
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
    }
}
