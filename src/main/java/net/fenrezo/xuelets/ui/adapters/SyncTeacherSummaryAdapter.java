/*
 * Binds one summary row per student: name and avatar through an ImageTextView, practice count,
 * total score and average correct rate. The last row's split view is drawn with no left margin.
 * The holder remembers the layout's original margin the first time it changes it, so it can
 * restore that margin when the holder is later bound to another row.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StuRankInfo;
import net.fenrezo.xuelets.ui.widget.custom.ImageTextView;

public class SyncTeacherSummaryAdapter extends EfficientRecyclerAdapter<M_StuRankInfo> {


    public SyncTeacherSummaryAdapter(List<M_StuRankInfo> datas) {
        super(datas);
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.item_magic_teacher_sync_summary;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_StuRankInfo>> getViewHolderClass(int position) {
        return StudentSyncViewHolder.class;
    }

    public class StudentSyncViewHolder extends EfficientViewHolder<M_StuRankInfo> {
        ImageTextView imageTextViewName;
        /**
         * Null until this holder is first bound as the last row; after that it keeps the layout's
         * original left margin.
         */
        private Integer mSplitLeftMargin;

        public StudentSyncViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused for every bind.
            imageTextViewName =findViewByIdEfficient(R.id.itemTeacherSummary);
        }

        @Override
        protected void updateView(Context context, M_StuRankInfo m_stuRankInfo) {
            imageTextViewName.bindText(m_stuRankInfo.getStudentName());
            imageTextViewName.bindImage(m_stuRankInfo.getIcon());
            setText(R.id.itemTeacherTimes, m_stuRankInfo.getPrcNum());
            String averageRightRate = m_stuRankInfo.getAverageRightRate();
            if(!TextUtils.isEmpty(averageRightRate)){
                // Appends a percent sign only when it is missing, so "85" and "85%" both show
                // "85%". A null rate is shown as empty text.
                averageRightRate=averageRightRate.endsWith("%")?averageRightRate:averageRightRate+"%";
            }
            setText(R.id.itemTeacherScore, m_stuRankInfo.getTotalScore());
            setText(R.id.itemTeacherSummary_correctPercent, averageRightRate == null ? "" : averageRightRate);
            // Compares the adapter position with the current item count, so the flag follows the
            // data size at bind time.
            boolean isLast = getAdapterPosition() == getItemCount() - 1;
            // A reused holder gets the layout's margin back once it has recorded it as a last row.
            if (isLast || mSplitLeftMargin != null) {
                View view_split_correct = findViewByIdEfficient(R.id.itemTeacherSummary_splitView);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view_split_correct.getLayoutParams();
                if (mSplitLeftMargin == null) {
                    mSplitLeftMargin = params.leftMargin;
                }
                // For example, with an original margin of 16, the last row gets 0, and a holder
                // rebound to a middle row gets 16 back.
                params.leftMargin = isLast ? 0 : mSplitLeftMargin;
                view_split_correct.setLayoutParams(params);
            }
        }
    }
}
