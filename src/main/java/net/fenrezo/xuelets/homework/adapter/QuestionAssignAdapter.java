/*
 * RecyclerView adapter for the question list in UnitsSelectActivity. It has three view types: a
 * header row, English questions (queType "5") and other questions. Position 0 and any item flagged
 * as a title always use the header layout. The header holder reads and calls back into the
 * activity, using its mAssignWorkParam, showFilterPopup and showNewQuestion. When the data is
 * empty, the base class is given a flagged placeholder item and a holder that binds nothing.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.UnitsSelectActivity;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.view.assign.CommonQuestionView;

public class QuestionAssignAdapter extends EmptyRecyclerViewAdapter<M_AssignHomeWorkQuestion> {
    /**
     * The view-type values only need to be distinct, since getMyLayoutResId and
     * getMyViewHolderClass compare against them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_ENGLISH = 1;

    public QuestionAssignAdapter(List<M_AssignHomeWorkQuestion> data) {
        super(data);
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.empty_homework_no_question;
    }

    @Override
    protected M_AssignHomeWorkQuestion getEmptyItem() {
        // The placeholder carries isDataEmpty=true and no question data.
        M_AssignHomeWorkQuestion model = new M_AssignHomeWorkQuestion();
        model.setIsDataEmpty(true);
        return model;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_AssignHomeWorkQuestion>> getEmptyViewHolderClass() {
        return EmptyViewHolder.class;
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == TYPE_HEADER ? R.layout.header_homework_select_question : viewType == TYPE_ENGLISH ? R.layout.item_homework_english_question : R.layout.item_homework_question;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // Position 0 is checked first, so the first row is a header even when its item is not a
        // title.
        if (position == 0 || get(position).isTittle()) {
            return TYPE_HEADER;
        }

        // 英语题
        if (CommonUtil.equals(get(position).getQueType(), "5")) {
            return TYPE_ENGLISH;
        }

        return TYPE_NORMAL;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_AssignHomeWorkQuestion>> getMyViewHolderClass(int viewType) {
        // Both the English and normal layouts map to MyViewHolder, so the root view of each must
        // be a CommonQuestionView for the cast in its constructor.
        return viewType == TYPE_HEADER ? EmptyViewHolder.HeaderViewHolder.class : MyViewHolder.class;
    }

    public static class MyViewHolder extends EfficientViewHolder<M_AssignHomeWorkQuestion> {
        private CommonQuestionView mCommonQuestionView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The whole row view is the question view, and binding is handed to
            // CommonQuestionView.bindData.
            mCommonQuestionView = (CommonQuestionView) itemView;
        }

        @Override
        protected void updateView(Context context, M_AssignHomeWorkQuestion data) {
            mCommonQuestionView.bindData(data);
        }
    }

    public static class EmptyViewHolder extends EfficientViewHolder<M_AssignHomeWorkQuestion> {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_AssignHomeWorkQuestion data) {

        }

        /**
         * This is nested inside EmptyViewHolder but is an independent static holder, used for the
         * TYPE_HEADER rows.
         */
        public static class HeaderViewHolder extends EfficientViewHolder<M_AssignHomeWorkQuestion> {
            private UnitsSelectActivity mActivity;
            private TextView mTvTitle;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                mTvTitle = (TextView) findViewByIdEfficient(R.id.tv_homework_type);
                UIUtils.trySetRippleBg(mTvTitle);
                // The holder's context has to be a UnitsSelectActivity; in any other host this
                // cast throws ClassCastException.
                mActivity = (UnitsSelectActivity) getContext();
            }

            @Override
            protected void updateView(Context context, M_AssignHomeWorkQuestion data) {
                // Views change only for title items, so a position-0 header whose item is not a
                // title keeps whatever the header layout currently shows.
                if (data.isTittle()) {
                    // An empty queType gets the fixed label "题库" instead of the item's type name.
                    if (TextUtils.isEmpty(data.getQueType())) {
                        mTvTitle.setText("题库");
                    } else {
                        mTvTitle.setText(data.getQueTypeName());
                    }
                    // queType 为 6 时不提供题型筛选
                    if (CommonUtil.equals(mActivity.mAssignWorkParam.queType, "6")) {
                        // Passing all zeros removes the dropdown arrow, and the null listener
                        // disables the click, so the header cannot open the filter.
                        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mTvTitle.setOnClickListener(null);
                    } else {
                        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.work_calendar_down, 0);
                        // The arrow sits on the right with 4 dp between it and the text, converted
                        // to pixels by DisplayUtil.dip2px.
                        mTvTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(4));
                        mTvTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.showFilterPopup(v);
                            }
                        });
                    }
                    // The add button is shown and wired on every title bind. Passing null to
                    // showNewQuestion asks the activity for a new question without an existing
                    // one.
                    setVisible(R.id.tv_homework_add, true);
                    UIUtils.trySetRippleBg(findViewByIdEfficient(R.id.tv_homework_add));
                    setOnClickListener(R.id.tv_homework_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.showNewQuestion(null);
                        }
                    });
                }
            }
        }
    }
}
