/*
 * Contract for a view part tied to the assign-homework activity. It refreshes its views from that
 * activity, assigns the selected resources along with a JSON answer object, and handles clicks on
 * views.
 */
package net.fenrezo.xuelets.ui.interfaces;

import android.view.View;

import java.util.ArrayList;

import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;

import org.json.JSONObject;

public interface IAssignFragment {

    void updateViews(AssignHomeworkActivity assignHomeworkActivity);

    void assign(ArrayList<ResourceHelper> selectedResourceHelpers, JSONObject answer);

    void onClick(View v);
}
