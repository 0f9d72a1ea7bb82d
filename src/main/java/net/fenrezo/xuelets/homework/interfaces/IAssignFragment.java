/*
 * Contract for fragments used by AssignHomeworkActivity. The activity asks them to refresh the
 * title action and views and forwards clicks. It has them run the assignment with the chosen
 * resources and a parameter map, and reads the pending call through getAssignCall.
 */
package net.fenrezo.xuelets.homework.interfaces;

import android.view.View;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;

public interface IAssignFragment {
    void refreshTitleRight();

    void updateViews(AssignHomeworkActivity context);

    void onClick(View v);

    XLCall getAssignCall();

    void assign(List<M_Resource> resources, HashMap param);
}
