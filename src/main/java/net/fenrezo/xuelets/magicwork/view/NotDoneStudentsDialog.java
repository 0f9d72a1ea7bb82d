/*
 * Shows a dialog listing students who have not taken part. It starts from a first page that the
 * caller supplies, and it can refresh, retry after an error and, for type 1, load further pages
 * from the server. The Builder collects the context, the initial list, the ids and the counts, and
 * the constructor runs init once. init builds the header, list, helper and dialog, then feeds the
 * seed data through the helper as a refresh result. Later loads go through getNotDoneStudents,
 * which picks one of two MagicApi queries by type and sends both replies through the shared
 * callback into the same helper.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.NotDoneStudentAdapter;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class NotDoneStudentsDialog {

    private CustomMaterialDialog mDialog;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Shared by both query kinds. The helper is assigned in init before any listener that could
     * start a query is registered, so these callbacks always find it set.
     */
    private ReqCallBackV2<RE_NotDoneStudentsEntity> mReqCallBackV2 = new ReqCallBackV2<RE_NotDoneStudentsEntity>() {
        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
        }

        @Override
        public void onReqSuccess(RE_NotDoneStudentsEntity response) {
            // Only the viewUserList part of the reply reaches the list.
            mRecyclerViewHelper.handleDataSuccess(response.viewUserList);
        }
    };

    public NotDoneStudentsDialog(final Builder builder) {
        init(builder);
    }

    /**
     * The refresh flag is set before the query so the helper handles the reply as a refresh or as
     * an appended page. Type 1 also sends the global app type and the helper's current page index.
     * Other types send only the book, unit and class ids, with no page index, which matches init
     * registering load-more for type 1 only.
     */
    private void getNotDoneStudents(Builder builder, boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        if (builder.type == 1){
            mRecyclerViewHelper.query(MagicApi.ready.getMagicUnInvolveStu(builder.bookId, builder.unitId, builder.classId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), mRecyclerViewHelper.getPageIndex()), mReqCallBackV2);
        } else {
            mRecyclerViewHelper.query(MagicApi.ready.getSyncClassUnInvolveStu(builder.bookId, builder.unitId, builder.classId), mReqCallBackV2);
        }
    }

    private void init(final Builder builder) {
        final Context context = builder.context;

        TextView headerView = new TextView(context);
        // The header count comes from unInvolveNum, not from the size of data or from
        // notDoneAmount.
        headerView.setText(String.format("未参与学生 %d", builder.unInvolveNum));
        headerView.setTextSize(16);
        headerView.setTextColor(context.getResources().getColor(R.color.color_222222));

        View contentView = View.inflate(context, R.layout.dialog_un_done_students, null);
        XLRecyclerView xlRecyclerView = (XLRecyclerView) contentView.findViewById(R.id.un_committed_students);

        // Cap the list height at 65% of the screen height
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xlRecyclerView.getLayoutParams();
        int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.65);
        // The list keeps its layout height unless notDoneAmount rows would exceed the cap. For
        // example, with a 2000px screen the cap is 1300. With 100px rows, 10 students (1000px)
        // keep the layout height, and 20 students (2000px) get 1300. An unset notDoneAmount of 0
        // always keeps the layout height.
        layoutParams.height = (context.getResources().getDimensionPixelSize(R.dimen.list_item_not_done_student_height) * builder.notDoneAmount) <= maxHeight ? layoutParams.height : maxHeight;

        final NotDoneStudentAdapter adapter = new NotDoneStudentAdapter();
        adapter.setHeaderView(headerView);
        xlRecyclerView.setAdapter(adapter);
        // The helper is created after the adapter is attached and is tied to the lifecycle owner
        // derived from the context.
        mRecyclerViewHelper = new XLRecyclerViewHelper(xlRecyclerView, adapter, ContextUtil.getLifeCircleOwner(context));

        // Pull-to-refresh reloads with the refresh flag set.
        xlRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNotDoneStudents(builder, true);
            }
        });
        // Only type 1 pages further, because only its query carries a page index.
        if (builder.type == 1){
            xlRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    getNotDoneStudents(builder, false);
                }
            });
        }
        // Retrying after an error is treated as a refresh.
        xlRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getNotDoneStudents(builder, true);
            }
        });

        // The dialog must exist before the finish button's listener can dismiss it.
        mDialog = new CustomMaterialDialog(context);

        final TextView tvFinish = (TextView) contentView.findViewById(R.id.tv_committed_finish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, tvFinish);
        mDialog.setView(contentView);

        // The caller's data is shown as if it were a refresh result. The page index is then moved
        // one past it, so the first load-more requests the following page instead of fetching the
        // seeded page again.
        mRecyclerViewHelper.setIsRefresh(true);
        mRecyclerViewHelper.handleDataSuccess(builder.data);
        mRecyclerViewHelper.setPageIndex(mRecyclerViewHelper.getPageIndex() + 1);
    }

    /**
     * mDialog is set by init during construction; the null check only guards a failed
     * construction.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Unset fields stay null or 0. A type other than 1 selects the unpaged query, and a
     * notDoneAmount of 0 keeps the list's layout height.
     */
    public static class Builder {
        private Context context;
        private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> data;
        private String bookId;
        private String unitId;
        private String classId;
        private int notDoneAmount;
        private int unInvolveNum;
        private int type;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder data(List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> data) {
            this.data = data;
            return this;
        }

        public Builder notDoneAmount(int notDoneAmount) {
            this.notDoneAmount = notDoneAmount;
            return this;
        }

        public Builder unInvolveNum(int unInvolveNum){
            this.unInvolveNum = unInvolveNum;
            return this;
        }

        public Builder type(int type){
            this.type = type;
            return this;
        }

        public Builder bookId(String bookId){
            this.bookId = bookId;
            return this;
        }
        public Builder unitId(String unitId){
            this.unitId = unitId;
            return this;
        }
        public Builder classId(String classId){
            this.classId = classId;
            return this;
        }

        /**
         * Each call builds a new dialog and inflates its views straight away; showing it is a
         * separate step.
         */
        public NotDoneStudentsDialog build(){
            return new NotDoneStudentsDialog(this);
        }

    }

}
