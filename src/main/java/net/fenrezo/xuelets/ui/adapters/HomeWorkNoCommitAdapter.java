/*
 * Configures TeacherStudentHomeWorkBaseAdapter to list students who have not handed in homework.
 * It supplies one row layout with its holder and a separate empty-state layout with its holder.
 * Both holders override updateView with empty bodies, so these methods write no student data into
 * the views.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.widget.viewHolders.StudentHomeWorkBaseViewHolder;

/*
 * 学生待完成适配器
 * */
public class HomeWorkNoCommitAdapter extends TeacherStudentHomeWorkBaseAdapter {
    public HomeWorkNoCommitAdapter(List<M_StudentInfos> list) {
        super(list);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        // The viewType argument is ignored, so every student row uses the same layout.
        return R.layout.item_home_work_student_fill_text_view;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        return NormalViewHolder.class;
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.fragment_no_commit_work;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getEmptyViewHolderClass() {
        return EmptyViewHolder.class;
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {

        public NormalViewHolder(View itemView) {
            // Passing the enclosing adapter to the base holder needs HomeWorkNoCommitAdapter.this,
            // which is why this holder is an inner, non-static class.
            super(HomeWorkNoCommitAdapter.this, itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos data) {

        }
    }

    public class EmptyViewHolder extends EfficientViewHolder<M_StudentInfos> {

        /**
         * Shown in place of rows through getEmptyViewHolderClass, with the fragment_no_commit_work
         * layout.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos data) {

        }
    }
}
