package net.fenrezo.xuelets.adapters;

import android.content.Context;

import java.util.List;

import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.base.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.adapters.base.EfficientViewHolder;
import net.fenrezo.xuelets.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_MagicWorkLessonInfo;

/**
 * Lesson list in which a row opens a new unit when its unit name differs from the row before. The
 * role flags are read once, here in the constructor.
 */
public class MagicLessonAdapter extends EfficientRecyclerAdapter<M_MagicWorkLessonInfo> {

    Context mContext;
    List<M_MagicWorkLessonInfo> mLessonList;

    int mScoreContainerWidth;
    int mScoreContainerHeight;
    boolean mIsStudent;
    boolean mIsTeacher;
    int mColorGray;
    int mColorBlue;

    public MagicLessonAdapter(Context context, List<M_MagicWorkLessonInfo> list, int totalWidth, int scoreLayoutHeight) {
        super(list);
        this.mContext = context;
        this.mLessonList = list;
        // The score area is the given width minus 27 dp converted to pixels.
        this.mScoreContainerWidth = totalWidth - DisplayUtil.dip2px(27);
        this.mScoreContainerHeight = scoreLayoutHeight;
        this.mIsStudent = XLLoginHelper.getInstance().isStudent();
        this.mIsTeacher = XLLoginHelper.getInstance().isTeacher();
        mColorGray = context.getResources().getColor(R.color.ms_very_light_grey);
        mColorBlue = context.getResources().getColor(R.color.ms_blue);
    }

    // 1 starts a new unit (shows the unit name), 2 continues the previous unit
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        String previousUnitName = mLessonList.get(position - 1).getUnitName();
        String unitName = mLessonList.get(position).getUnitName();
        // A missing unit name on either side counts as the same unit, so no header is shown.
        if (previousUnitName == null || unitName == null) {
            return 2;
        }
        return unitName.equals(previousUnitName) ? 2 : 1;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == 1 ? R.layout.magic_lesson_other_unit_item : R.layout.magic_lesson_same_unit_item;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_MagicWorkLessonInfo>> getViewHolderClass(int viewType) {
        return
                viewType == 1 ? MagicLessonAdapter$GroupItemHolder.class : MagicLessonAdapter$NormalItemHolder.class;
    }
}
