/*
 * Displays a class ranking list that the host supplies through setData, and shows the ranking rule
 * in a dialog when the score title is tapped. bindData does nothing, so rows only come from
 * setData. The adapter is created with the fragment and attached to the list in initViews.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.StudentRankAdapter;
import net.fenrezo.xuelets.ui.model.StudentRankBean;

public class AppCenterStudentRankFragment extends XLBaseFragment {

    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_NATION_FLAG = "PARAM_NATION_FLAG";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private XRecyclerView mRankRecyclerView;
    /**
     * Created at construction rather than in initViews, so setData has an adapter to fill even
     * before the list view is bound.
     */
    private EfficientRecyclerAdapter<StudentRankBean> mAdapter = new StudentRankAdapter(null);

    public static XLBaseFragment newInstance(String bookId, String lessonId, int appType,int nationFlag ) {
        AppCenterStudentRankFragment fragment = new AppCenterStudentRankFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_BOOK_ID, bookId);
        args.putString(PARAM_LESSON_ID, lessonId);
        args.putInt(PARAM_APP_TYPE, appType);
        args.putInt(PARAM_NATION_FLAG,nationFlag);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_sync_class_rank;
    }

    @Override
    protected void initViews() {
        // Guard that binds views and attaches the adapter only once per instance, even if
        // initViews runs again.
        if (mRankRecyclerView == null) {
            bindViewWithClick(R.id.score_title);
            mRankRecyclerView = (XRecyclerView) bindView(R.id.rank_list_view);
            mRankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRankRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, and the score title is then handled here as well.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.score_title:
                showScoreTip();
                break;
        }
    }

    /**
     * A plain dialog with the ranking rule text and one button that only dismisses it.
     */
    private void showScoreTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("排名规则");
        builder.setMessage("根据积分高低排列，若积分相同则按照用户ID升序排列。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void bindData() {
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }


    /**
     * Clears all rows, then adds the given list. A null or empty list adds a single default
     * StudentRankBean instead, so the list always shows one row. For example, setData(null) leaves
     * one blank bean and setData of three beans leaves three rows.
     */
    public void setData(List<StudentRankBean> list) {
        mAdapter.getObjects().clear();
        mAdapter.notifyDataSetChanged();
        if(list != null && list.size()>0){
            mAdapter.addAll((List<StudentRankBean>)list);
        }else{
            StudentRankBean bean = new StudentRankBean();
            mAdapter.add(bean);
        }
    }
}
