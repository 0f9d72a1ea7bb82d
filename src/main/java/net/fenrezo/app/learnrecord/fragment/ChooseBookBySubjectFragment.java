/*
 * Lets the user pick a textbook for one subject from a grade list and a book list. bindDatas loads
 * grade groups with their books for the subject id taken from the arguments, fills the grade list
 * and selects the first grade. Tapping a grade swaps in that group's books. LoadingIndicatorView
 * shows the loading, error and empty states, and its retry calls bindDatas again. The book adapter
 * receives the host activity as IChooseBookInterface, so the host must implement it.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ChooseBookBookAdapter;
import net.fenrezo.app.learnrecord.adapter.ChooseBookGradeAdapter;
import net.fenrezo.app.learnrecord.imp.IChooseBookInterface;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicGradeBookList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * 提高基础
 * 选择教材
 */
public class ChooseBookBySubjectFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";

    private LoadingIndicatorView mLvLoading;
    private List<RE_ImproveBasicGradeBookList.WrapperBean> mDataList;

    private String mSubjectId; //科目ID
    /**
     * -1 means no grade is selected, which lets the first selectGrade(0) after loading pass the
     * equality check.
     */
    private int mSelectGradePos = -1;

    private ChooseBookGradeAdapter mBookGradeAdapter;
    private ChooseBookBookAdapter mBookAdapter;

    public static ChooseBookBySubjectFragment newInstance(String subjectId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_SUBJECT_ID, subjectId);
        ChooseBookBySubjectFragment f = new ChooseBookBySubjectFragment();
        f.setArguments(bundle);
        return f;
    }

    private void selectGrade(int pos) {
        // Tapping the already selected grade again does nothing.
        if (mSelectGradePos == pos) {
            return;
        }

        mSelectGradePos = pos;

        // The highlight is set by grade value rather than position, and the book list is then
        // replaced with the selected group's books.
        mBookGradeAdapter.setSelectGrade(mDataList.get(pos).grade);
        mBookGradeAdapter.notifyDataSetChanged();

        mBookAdapter.clearAndAddAll(mDataList.get(mSelectGradePos).books);
    }

    @Override
    public void bindDatas() {
        mLvLoading.loading();
        LearnRecordApi.ready.improveBasicGradeBookList(mSubjectId)
                .requestV2(this, new ReqCallBackV2<RE_ImproveBasicGradeBookList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLvLoading.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_ImproveBasicGradeBookList result) {
                        mLvLoading.success();
                        // mDataList is assigned even when the result is empty. The empty state
                        // replaces the success state shown just before.
                        mDataList = result.wrapper;
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            mLvLoading.empty();
                            return;
                        }

                        // For example, groups for grades 7, 8 and 9 give the grade list [7, 8, 9],
                        // and the books of grade 7 are shown.
                        List<Integer> grades = new ArrayList<>();
                        for (RE_ImproveBasicGradeBookList.WrapperBean wrapperBean : result.wrapper) {
                            grades.add(wrapperBean.grade);
                        }

                        mBookGradeAdapter.clearAndAddAll(grades);
                        selectGrade(0);
                    }
                });

    }

    @Override
    public boolean doAction(String action, Object params) {
        // Redraws the book rows from the adapter's current data without reloading from the server.
        // Any other action goes to the base class.
        if (TextUtils.equals(action, "ACTION_REFRESH_SELECT_BOOK")) {
            mBookAdapter.notifyDataSetChanged();
            return true;
        }
        return super.doAction(action, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_book_by_subject;
    }

    @Override
    protected void initParams(@Nullable Bundle parms) {
        super.initParams(parms);
        mSubjectId = parms.getString(PARAM_SUBJECT_ID);
    }

    @Override
    protected void initViews() {
        XLRecyclerView rvBookGrade = bindView(R.id.rv_chooseBook_grade);
        XLRecyclerView rvBook = bindView(R.id.rv_chooseBook_book);
        // Draws a 1dp light divider between book rows and hides it after the last row.
        rvBook.addItemDecoration(
                new DividerDecoration.Builder(getMyContext())
                        .setColor(0xFFF4F4F4)
                        .setHeight(DisplayUtil.dip2px(1))
                        .setLastHide(true)
                        .build());

        mLvLoading = bindView(R.id.ll_ChooseBook_bookLoading);
        // Registers this fragment as the retry listener, with both lists passed as the content
        // views that the indicator controls.
        mLvLoading.readyForWork(this, rvBookGrade, rvBook);


        rvBookGrade.setAdapter(mBookGradeAdapter = new ChooseBookGradeAdapter());
        mBookGradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectGrade(position);
            }
        });
        // The cast fails at view setup if the host activity does not implement
        // IChooseBookInterface.
        rvBook.setAdapter(mBookAdapter = new ChooseBookBookAdapter(
                (IChooseBookInterface) getMyActivity(), mSubjectId));
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
