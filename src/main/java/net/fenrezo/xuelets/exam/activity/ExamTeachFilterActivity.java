/*
 * Shows a filter list for teacher exam lists and returns the chosen filter values to the launching
 * fragment. start packs the caller's current selections into the intent, and initParams reads them
 * back. fetchData requests the filter options and fills the adapter with a header row followed by
 * option rows for each of five groups, keeping each group's rows in its own list as well. Taps on
 * option checkboxes toggle those row objects. The right title button turns the checked rows back
 * into selection values and finishes with RESULT_OK, and the footer refresh control unchecks every
 * group.
 */
package net.fenrezo.xuelets.exam.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.activity.XLBaseFilterActivity;
import net.fenrezo.android.extension.model.BaseFilterItemModel;
import net.fenrezo.xuelets.exam.model.RE_ExamListFilter;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.homework.R;

public class ExamTeachFilterActivity extends XLBaseFilterActivity {

    /**
     * Extra keys used for both the launch intent and the result intent, so the caller reads
     * results with the same keys it launched with.
     */
    public static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    public static final String PARAM_U_TYPE = "PARAM_U_TYPE";
    public static final String PARAM_MODEL = "PARAM_MODEL";

    /**
     * Option rows per filter group; judgeSingleCheck finds which group an adapter row belongs to
     * by looking it up in these lists.
     */
    private ArrayList<BaseFilterItemModel> mArrayListClass;
    private ArrayList<BaseFilterItemModel> mArrayListType;
    private ArrayList<BaseFilterItemModel> mArrayListSubject;
    private ArrayList<BaseFilterItemModel> mArrayListUType;
    private ArrayList<BaseFilterItemModel> mArrayListModel;

    /**
     * Current selection per group: filled from the launch intent, overwritten from the checked
     * rows in processCheckResult, and sent back as the result.
     */
    private String mSelectedSubject;
    private String mSelectedType;
    private String mSelectedUType;
    private String mSelectedModel;
    /**
     * Classes are kept as a list because class is the one group where several rows can be checked
     * at once.
     */
    private ArrayList<String> mSelectedClass;

    /**
     * The list given as subjectList is stored under PARAM_CLASS_LIST and read back in initParams
     * as the selected classes; the result reaches the fragment's onActivityResult under
     * requestCode.
     */
    public static void start(Fragment fragment, int requestCode, ArrayList<String> subjectList, String subjectId, String typeId, String uTypeId, String modelId) {
        Intent intent = new Intent(fragment.getContext(), ExamTeachFilterActivity.class);
        intent.putExtra(PARAM_SUBJECT, subjectId);
        intent.putExtra(PARAM_CLASS_LIST, subjectList);
        intent.putExtra(PARAM_TYPE, typeId);
        intent.putExtra(PARAM_U_TYPE, uTypeId);
        intent.putExtra(PARAM_MODEL, modelId);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Without an intent only the class selection gets an empty list; the single-value
        // selections stay null.
        if (getIntent() != null) {
            mSelectedSubject = getIntent().getStringExtra(PARAM_SUBJECT);
            mSelectedClass = getIntent().getStringArrayListExtra(PARAM_CLASS_LIST);
            mSelectedType = getIntent().getStringExtra(PARAM_TYPE);
            mSelectedUType = getIntent().getStringExtra(PARAM_U_TYPE);
            mSelectedModel = getIntent().getStringExtra(PARAM_MODEL);
        } else {
            mSelectedClass = new ArrayList<>();
        }
        // Option lists start empty and are filled only in fetchData's success callback, so before
        // that resetCheck and judgeSingleCheck work on empty lists.
        mArrayListSubject = new ArrayList<>();
        mArrayListType = new ArrayList<>();
        mArrayListClass = new ArrayList<>();
        mArrayListUType = new ArrayList<>();
        mArrayListModel = new ArrayList<>();
    }

    @Override
    protected void fetchData() {
        mHelper.query(ExamApi.ready.getFilter(), new ReqCallBackV2<RE_ExamListFilter>() {

            @Override
            public void onReqSuccess(RE_ExamListFilter response) {
                mRecyclerView.indicatorSuccess();

                //科目
                mArrayListSubject.addAll(processList(response.toSubjectList(), mSelectedSubject));
                // Each group is added as a type 1 header row followed by its option rows, in the
                // order subject, class, exam type, unified-exam type, exam mode; processList
                // receives each group's options together with that group's selection from the
                // intent.
                mAdapter.add(new BaseFilterItemModel(1, "选择科目"));
                mAdapter.addAll(mArrayListSubject);

                //班级
                mArrayListClass.addAll(processList(response.toClassList(), mSelectedClass));
                mAdapter.add(new BaseFilterItemModel(1, "班级"));
                mAdapter.addAll(mArrayListClass);

                //考试类型
                mArrayListType.addAll(processList(response.toExamTypeList(), mSelectedType));
                mAdapter.add(new BaseFilterItemModel(1, "考试类型"));
                mAdapter.addAll(mArrayListType);

                //统考类型
                mArrayListUType.addAll(processList(response.toNTypeList(), mSelectedUType));
                mAdapter.add(new BaseFilterItemModel(1, "统考类型"));
                mAdapter.addAll(mArrayListUType);

                //考试模式
                mArrayListModel.addAll(processList(response.toSourceTypeList(), mSelectedModel));
                mAdapter.add(new BaseFilterItemModel(1, "考试模式"));
                mAdapter.addAll(mArrayListModel);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure no rows are added and the helper handles the error code and message.
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected Integer getFooterResId() {
        return R.layout.hw_footer_exam_teach_filter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Leaving through the left title icon finishes without setResult, so the caller receives
        // RESULT_CANCELED and keeps its earlier filters.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Selections must be rebuilt from the checked rows before they are written into the
            // result intent.
            processCheckResult();

            Intent intent = new Intent();
            intent.putExtra(PARAM_SUBJECT, mSelectedSubject);
            intent.putExtra(PARAM_TYPE, mSelectedType);
            intent.putExtra(PARAM_CLASS_LIST, mSelectedClass);
            intent.putExtra(PARAM_U_TYPE, mSelectedUType);
            intent.putExtra(PARAM_MODEL, mSelectedModel);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.ll_footer_exam_teach_filter_refresh) {
            resetCheck();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseFilterItemModel itemModel = mAdapter.getItem(position);
        int viewId = view.getId();

        // Header rows have type 1 and are ignored; only a click on an option row's checkbox
        // toggles it, and the whole list is redrawn because clearing a group can change other
        // visible rows.
        if (itemModel != null && viewId == R.id.cb_filter_item && itemModel.getType() != 1) {
            judgeSingleCheck(mAdapter.getItem(position));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every option row in all five groups; the selection fields keep their values until
     * processCheckResult runs.
     */
    private void resetCheck() {
        setUnCheck(mArrayListType);
        setUnCheck(mArrayListClass);
        setUnCheck(mArrayListSubject);
        setUnCheck(mArrayListUType);
        setUnCheck(mArrayListModel);
    }

    /**
     * Makes subject, exam type, unified-exam type and mode single-choice: the row's old state is
     * read first, the rest of its group is cleared, then the row gets the opposite of its old
     * state. Tapping a checked row thus leaves its group empty, and tapping an unchecked one
     * leaves only that row checked. Class rows match no branch, so they toggle on their own and
     * several can be checked.
     */
    private void judgeSingleCheck(BaseFilterItemModel itemModel) {
        boolean isCheck = itemModel.isCheck();
        //Type
        if (mArrayListType.contains(itemModel)) {
            setUnCheck(mArrayListType);
        } else if (mArrayListSubject.contains(itemModel)) {
            setUnCheck(mArrayListSubject);
        } else if (mArrayListUType.contains(itemModel)) {
            setUnCheck(mArrayListUType);
        } else if (mArrayListModel.contains(itemModel)) {
            setUnCheck(mArrayListModel);
        }
        itemModel.setCheck(!isCheck);
    }

    /**
     * Class results are added into mSelectedClass through addSelectorString, while every other
     * group's field is replaced by getSelectorString's value for its list.
     */
    private void processCheckResult() {
        //班级
        addSelectorString(mArrayListClass, mSelectedClass);

        //科目
        mSelectedSubject = getSelectorString(mArrayListSubject);

        //类型
        mSelectedType = getSelectorString(mArrayListType);

        //统考类型
        mSelectedUType = getSelectorString(mArrayListUType);

        mSelectedModel = getSelectorString(mArrayListModel);
    }

}
