/*
 * Shows two checkbox lists, subjects and grades, each backed by its own adapter over IdNameModel
 * items whose check flag holds the selection. Callers bind the full option lists together with the
 * ids to preselect. Tapping an item flips its flag and notifies the optional listener, and the
 * getSelect methods later read the flags back as id lists. Grade ids are handled as integers
 * converted from the model's id, while subject ids stay strings. The availability checks let a
 * caller tell an empty list apart from a list with nothing ticked.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.IdNameModel;

public class SubjectGradeSelectView extends LinearLayout {
    private XLRecyclerView mRvSubject;
    private XLRecyclerView mRvGrade;
    private TextView mTvSubjectTitle;
    private TextView mTvGradeTitle;
    private MyAdapter mAdapterSubject;
    private MyAdapter mAdapterGrade;

    /**
     * Optional; item taps still toggle the selection when it is null.
     */
    private OnSubjectGradeViewClickListener mOnViewClickListener;

    public interface OnSubjectGradeViewClickListener {
        void onClick();
    }

    public SubjectGradeSelectView(Context context) {
        this(context, null);
    }

    public SubjectGradeSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.sm_view_duty_subject_grade_selector, this);
        mRvSubject = (XLRecyclerView) findViewById(R.id.rv_subject_select);
        mRvGrade = (XLRecyclerView) findViewById(R.id.rv_grade_select);
        mTvSubjectTitle = (TextView) findViewById(R.id.tv_title_subject);
        mTvGradeTitle = (TextView) findViewById(R.id.tv_title_grade);
        mAdapterSubject = new MyAdapter();
        mAdapterGrade = new MyAdapter();
        mAdapterSubject.setOnItemClickListener(mItemClickListener);
        mAdapterGrade.setOnItemClickListener(mItemClickListener);
        mRvSubject.setAdapter(mAdapterSubject);
        mRvGrade.setAdapter(mAdapterGrade);
        mRvSubject.getRecyclerView().setNestedScrollingEnabled(false);
        mRvGrade.getRecyclerView().setNestedScrollingEnabled(false);
    }

    /**
     * Shared by both adapters. It flips the tapped item's check flag in the data model, so the
     * getSelect methods see the change, then calls the listener with no arguments; the listener
     * must read the selection itself.
     */
    private BaseQuickAdapter.OnItemClickListener mItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            IdNameModel item = (IdNameModel) adapter.getItem(position);
            item.setCheck(!item.isCheck());
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onClick();
            }
        }
    };

    /**
     * Marks the items of allGrades in place and returns that same list. With no selected ids every
     * item is unchecked. Otherwise an item is checked when its id, converted to int, is in grades,
     * so [3] checks the item with id "3"; items that don't match keep whatever flag they already
     * had.
     */
    private ArrayList<IdNameModel> processItemGrade(final ArrayList<IdNameModel> allGrades, ArrayList<Integer> grades) {
        ArrayList<IdNameModel> gradesResult = allGrades;
        if (CommonUtil.isEmpty(gradesResult)) {
            return gradesResult;
        }
        if (CommonUtil.isEmpty(grades)) {
            for (IdNameModel IdNameModel : gradesResult) {
                IdNameModel.setCheck(false);
            }
        } else {
            for (IdNameModel IdNameModel : gradesResult) {
                if (grades.contains(ConvertUtil.toInt(IdNameModel.getId()))) {
                    IdNameModel.setCheck(true);
                }
            }
        }
        return gradesResult;
    }

    /**
     * Works like processItemGrade, but matches the model's string id directly against the selected
     * subject ids with no conversion; items that don't match keep their previous flag.
     */
    private ArrayList<IdNameModel> processItemSubject(final ArrayList<IdNameModel> allGrades, ArrayList<String> subjects) {
        ArrayList<IdNameModel> subjectsResult = allGrades;
        if (CommonUtil.isEmpty(subjectsResult)) {
            return subjectsResult;
        }
        if (CommonUtil.isEmpty(subjects)) {
            for (IdNameModel IdNameModel : subjectsResult) {
                IdNameModel.setCheck(false);
            }
        } else {
            for (IdNameModel IdNameModel : subjectsResult) {
                if (subjects.contains(IdNameModel.getId())) {
                    IdNameModel.setCheck(true);
                }
            }
        }
        return subjectsResult;
    }

    /**
     * When the list is empty, the recycler shows its empty indicator and the title is hidden.
     * Otherwise the title is shown and the adapter's data is replaced by the marked list.
     */
    public void bindGradeDatas(ArrayList<IdNameModel> grades, ArrayList<Integer> selectedGradeIds) {
        if (CommonUtil.isEmpty(grades)) {
            mRvGrade.indicatorEmpty();
            mTvGradeTitle.setVisibility(GONE);
        } else {
            mTvGradeTitle.setVisibility(VISIBLE);
            mAdapterGrade.clearAndAddAll(processItemGrade(grades, selectedGradeIds));
        }
    }

    /**
     * Same flow as bindGradeDatas, for subjects with string ids.
     */
    public void bindSubjectDatas(ArrayList<IdNameModel> subjects, ArrayList<String> selectSubjectIds) {
        if (CommonUtil.isEmpty(subjects)) {
            mRvSubject.indicatorEmpty();
            mTvSubjectTitle.setVisibility(GONE);
        } else {
            mTvSubjectTitle.setVisibility(VISIBLE);
            mAdapterSubject.clearAndAddAll(processItemSubject(subjects, selectSubjectIds));
        }
    }


    public void clearGradeAndSubject() {
        mAdapterSubject.clear();
    }

    /**
     * Hides the title and drops all grade items, after which isGradeAvailable returns false.
     */
    public void clearGradeData() {
        mTvGradeTitle.setVisibility(GONE);
        mAdapterGrade.clear();
    }

    public void clearSubjectData() {
        mTvSubjectTitle.setVisibility(GONE);
        mAdapterSubject.clear();
    }

    /**
     * Walks the grade adapter's current data and collects the converted ids of checked items in
     * list order; an empty result means nothing is ticked.
     */
    public ArrayList<Integer> getSelectGradeIds() {
        ArrayList<Integer> grades = new ArrayList<>();
        List<IdNameModel> data = mAdapterGrade.getData();
        for (IdNameModel IdNameModel : data) {
            if (IdNameModel.isCheck()) {
                grades.add(ConvertUtil.toInt(IdNameModel.getId()));
            }
        }
        return grades;
    }

    public ArrayList<String> getSelectSubjectIds() {
        ArrayList<String> subjects = new ArrayList<>();
        List<IdNameModel> data = mAdapterSubject.getData();
        for (IdNameModel IdNameModel : data) {
            if (IdNameModel.isCheck()) {
                subjects.add(IdNameModel.getId());
            }
        }
        return subjects;
    }

    public boolean isGradeAvailable() {
        return mAdapterGrade.getDataSize() > 0;
    }

    /**
     * True only when grades are listed but none is checked: three unchecked grade items give true,
     * and no grade items give false.
     */
    public boolean isGradeAvailableAndNoSelected() {
        return isGradeAvailable() && CommonUtil.isEmpty(getSelectGradeIds());
    }

    public boolean isSubjectAvailable() {
        return mAdapterSubject.getDataSize() > 0;
    }

    public boolean isSubjectAvailableAndNoSelected() {
        return isSubjectAvailable() && CommonUtil.isEmpty(getSelectSubjectIds());
    }

    public void setOnViewClickListener(OnSubjectGradeViewClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    /**
     * Binds each item to one checkbox row; the row's root view is cast to CheckBox, so
     * sm_item_checkbox must have a CheckBox at its root.
     */
    private static class MyAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {

        public MyAdapter() {
            super(R.layout.sm_item_checkbox);
        }

        @Override
        protected void convert(XLBaseViewHolder holder, IdNameModel item) {
            CheckBox itemView = (CheckBox) holder.itemView;
            itemView.setChecked(item.isCheck());
            itemView.setText(item.getName());
        }
    }

}
