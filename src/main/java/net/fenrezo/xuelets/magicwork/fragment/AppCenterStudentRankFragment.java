/*
 * Shows a list of student rankings: newInstance stores book, lesson, app type and nation flag in
 * the arguments, initViews binds the list and the score title, and a caller pushes rows in through
 * setData. Tapping the score title opens a dialog that explains the ranking rule. bindDatas and
 * doAction do nothing, so the list changes only when setData is called.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.StudentRankAdapter;
import net.fenrezo.xuelets.magicwork.model.StudentRankBean;

/**
 * 备注：学生排名fragment
 */
public class AppCenterStudentRankFragment extends XLBaseFragment {
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_NATION_FLAG = "PARAM_NATION_FLAG";

    private XLRecyclerView mRankRecyclerView;
    /**
     * Created with the fragment, so setData can fill it even before initViews has attached it to
     * the list.
     */
    private StudentRankAdapter mAdapter = new StudentRankAdapter();

    public static XLBaseFragment newInstance(String bookId, String lessonId, int appType, int nationFlag) {
        AppCenterStudentRankFragment fragment = new AppCenterStudentRankFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_BOOK_ID, bookId);
        args.putString(PARAM_LESSON_ID, lessonId);
        args.putInt(PARAM_APP_TYPE, appType);
        args.putInt(PARAM_NATION_FLAG, nationFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_sync_class_rank;
    }

    @Override
    protected void initViews() {
        // The null check makes binding run once per instance, so a repeated initViews call does
        // not attach the layout manager and adapter again.
        if (mRankRecyclerView == null) {
            // Registers the score title for clicks, which arrive in onClick below.
            bindViewWithClick(R.id.score_title);
            mRankRecyclerView = (XLRecyclerView) bindView(R.id.rank_list_view);
            mRankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRankRecyclerView.setAdapter(mAdapter);
        }
    }

    private void showScoreTip() {
        // The message says rows are ordered by points, with ties broken by ascending user ID; the
        // order itself comes from the data given to setData.
        AlertDialog alertDialog = DialogUtils.createAlert(getContext(), "排名规则", "根据积分高低排列，若积分相同则按照用户ID升序排列。");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
            }
        });

        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.score_title) {
            showScoreTip();
        }
    }

    @Override
    public void bindDatas() {

    }

    public void setData(List<StudentRankBean> data) {
        // Empty data shows the empty indicator only once the list is bound; with no list yet, or
        // with non-empty data, clearAndAddAll replaces the adapter's contents.
        if (CommonUtil.isEmpty(data) && mRankRecyclerView != null) {
            mRankRecyclerView.indicatorEmpty();
        } else {
            mAdapter.clearAndAddAll(data);
        }
    }

    @Override
    public boolean doAction(String actionName, Object param) {
        return false;
    }
}
