package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_MagicWorkLessonInfo;

/**
 * First row of a unit. It binds like a normal row and adds the unit name, so its layout needs the
 * normal row's view ids too.
 */
public class MagicLessonAdapter$GroupItemHolder extends MagicLessonAdapter$NormalItemHolder {

    public MagicLessonAdapter$GroupItemHolder(MagicLessonAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    protected void updateView(Context context, M_MagicWorkLessonInfo item) {
        super.updateView(context, item);
        TextView unitNameView = (TextView) findViewByIdEfficient(R.id.magic_lesson_unit_name);
        unitNameView.setText(item.getUnitName());
    }
}
