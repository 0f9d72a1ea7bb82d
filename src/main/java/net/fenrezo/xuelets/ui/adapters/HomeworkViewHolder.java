/*
 * Holds a single HomeworkView that bindView creates and wires to a listener; the setters forward
 * data to that view. Before bindView runs, the setters do nothing and getHomework returns null.
 * HomeworkAdapter stores the holder as the row view's tag.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;

import net.fenrezo.xuelets.ui.model.M_Homework;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.xuelets.ui.widget.custom.HomeworkView;

public class HomeworkViewHolder {

    private HomeworkView mHomeworkView;

    /**
     * Each call creates a fresh view and replaces the one held, so rows built earlier are no
     * longer updated through this holder.
     */
    public View bindView(Context context, HomeworkView.HomeworkViewListener listener) {
        mHomeworkView = HomeworkView.create(context);
        mHomeworkView.setListener(listener);
        return mHomeworkView;
    }

    public void setHomework(M_Homework homework) {
        if (mHomeworkView != null) {
            mHomeworkView.setHomework(homework);
        }
    }

    public void setHomework(M_TaskItem item) {
        if (mHomeworkView != null) {
            mHomeworkView.setHomework(item);
        }
    }

    public void setYun(M_TaskItem item) {
        if (mHomeworkView != null) {
            mHomeworkView.setYun(item);
        }
    }

    public M_Homework getHomework() {
        if (mHomeworkView != null) {
            return mHomeworkView.getHomework();
        }
        return null;
    }
}
