package net.fenrezo.xuelets.adapters;

import android.graphics.Color;

import java.util.List;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.base.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.adapters.base.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_TeacherWorkQuestions;

/**
 * Lists a homework's questions and puts a group header row wherever the question type differs from
 * the row before.
 */
public class HomeWorkTeacherSyncQuestionAdapter extends EfficientRecyclerAdapter<M_TeacherWorkQuestions> {
    private static final int NORMAL_ITEM = 1;
    private static final int GROUP_ITEM = 2;

    static final int COLOR_GRAY = Color.parseColor("#d3d3d3");
    static final int COLOR_DARK_GRAY = Color.parseColor("#999999");
    static final int COLOR_BLUE = Color.parseColor("#5793f3");
    static final int COLOR_GREEN = Color.parseColor("#07ba39");


    public HomeWorkTeacherSyncQuestionAdapter(List<M_TeacherWorkQuestions> list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        // The first row always opens a group, which also keeps position - 1 below from going below
        // zero.
        if (position == 0) {
            return GROUP_ITEM;
        }

        // a new group starts whenever the question type changes; types 11 and 12 share one group
        int type1 = Convert.toInt(get(position).getQueType());
        int type2 = Convert.toInt(get(position - 1).getQueType());
        if (type1 == type2) {
            return NORMAL_ITEM;
        } else if (type1 == 11 && type2 == 12) {
            return NORMAL_ITEM;
        } else if (type1 == 12 && type2 == 11) {
            return NORMAL_ITEM;
        } else {
            return GROUP_ITEM;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        switch (viewType) {
            case NORMAL_ITEM:
                return R.layout.t_exercise_list_item;
            case GROUP_ITEM:
            default:
                return R.layout.t_exercise_list_group_item;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_TeacherWorkQuestions>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case NORMAL_ITEM:
                // Group rows reuse the normal row's binding and only add a type label, so the
                // group layout must contain the normal row's view ids too.
                return HomeWorkTeacherSyncQuestionAdapter$SyncNormalViewHolder.class;
            case GROUP_ITEM:
                return HomeWorkTeacherSyncQuestionAdapter$SyncGroupViewHolder.class;
            // Not reached here, since getItemViewType only returns NORMAL_ITEM or GROUP_ITEM.
            default:
                return null;
        }
    }
}
