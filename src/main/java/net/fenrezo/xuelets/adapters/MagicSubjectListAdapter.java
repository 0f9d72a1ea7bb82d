/*
 * Shows M_WorkInfo entries in a recycler list, and each row is drawn by a
 * MagicSubjectListItemView. The constructor works out the row width, the score-container height
 * and the logged-in user's student flag once. Every ViewHolder reads these adapter fields each
 * time it binds a row. Position 0 gets its own layout, and all other positions share a second
 * layout.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.ui.model.M_WorkInfo;
import net.fenrezo.xuelets.view.MagicSubjectListItemView;

public class MagicSubjectListAdapter extends EfficientRecyclerAdapter<M_WorkInfo> {
    int mSubjectItemWidth;   //item宽度
    int mScoreContainerHeight;
    boolean mIsStudent;

    public MagicSubjectListAdapter(List<M_WorkInfo> datas, Context context) {
        super(datas);
        mScoreContainerHeight = context.getResources().getDimensionPixelSize(R.dimen.item_mw_main_score_container_height);
        // Width is the screen width minus twice the default_gap_2 size and minus 27dp in pixels.
        // For example, a 1080px screen with a 24px gap and 27dp = 81px gives 1080 - 48 - 81 = 951.
        mSubjectItemWidth =
                DisplayUtil.getScreenWidth() -
                        context.getResources().getDimensionPixelSize(R.dimen.default_gap_2) * 2 -
                        DisplayUtil.dip2px(27);
        // Read only at construction, so a later change of the logged-in user needs a new adapter.
        mIsStudent = LoginManager.getInstance().isStudent();
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_student_mw_main_subject_first;
        }
        return R.layout.item_student_mw_main_subject;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_WorkInfo>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    @Override
    public int getItemViewType(int position) {
        // Only 0 and 2 come out of here; getLayoutResId maps any value other than 0 to the regular
        // row layout.
        return position == 0 ? 0 : 2;
    }

    /**
     * Kept non-static so binding can read the adapter's precomputed sizes and student flag.
     */
    public class ViewHolder extends EfficientViewHolder<M_WorkInfo> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_WorkInfo workInfo) {
            // Both row layouts must hold a view with this id of type MagicSubjectListItemView, or
            // the cast fails.
            MagicSubjectListItemView listItemView = (MagicSubjectListItemView) findViewByIdEfficient(R.id.item_student_mw_main_subject);
            listItemView.bindData(workInfo, mSubjectItemWidth, mScoreContainerHeight, mIsStudent);
        }
    }
}
