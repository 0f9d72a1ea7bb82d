/*
 * Binds a list of InitClassModel into rows of item_user_init_class. The base adapter is given the
 * layout and the inner ViewHolder class, and each holder's updateView fills a row from its model.
 */
package net.fenrezo.xuelets.app.user.userinit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

public class UserInitClassAdapter extends EfficientRecyclerAdapter<InitClassModel> {
    public UserInitClassAdapter(List<InitClassModel> data) {
        super(R.layout.item_user_init_class, ViewHolder.class, data);
    }

    public class ViewHolder extends EfficientViewHolder<InitClassModel> {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, InitClassModel model) {

            ImageView ivClassPhoto = findViewByIdEfficient(R.id.iv_class_photo);
            TextView tvClassName = findViewByIdEfficient(R.id.tv_class_name);
            TextView tvClassSubject = findViewByIdEfficient(R.id.tv_class_subject);
            TextView tvClassDuty = findViewByIdEfficient(R.id.tv_class_duty);

            // The duty label is shown only when isMain() is true. GONE removes its space from the
            // row as well as hiding it.
            tvClassDuty.setVisibility(model.isMain() ? View.VISIBLE : View.GONE);
            tvClassName.setText(model.getWalkClassName());
            // The subject line is the fixed prefix followed by the model's full subject name.
            tvClassSubject.setText("任课科目:" + model.getSubjectAllName());
        }
    }
}
