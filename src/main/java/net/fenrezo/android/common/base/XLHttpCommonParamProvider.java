/*
 * Supplies the parameters added to each API request: the user id and token from LoginManager, plus
 * the child's student id when the logged-in user is a parent.
 */
package net.fenrezo.android.common.base;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;

public class XLHttpCommonParamProvider implements XLApiManager.ICommonParamProvider {
    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    private static final String STUDENT_ID = "studentId";

    @Override
    public List<Parameter> getCommonParamList() {
        // A new list is built on each call, so a login change shows up in the next request.
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter(USER_ID, LoginManager.getInstance().getUserId()));
        paramList.add(new Parameter(TOKEN, LoginManager.getInstance().getToken()));

        if (LoginManager.getInstance().isParent()) {
            paramList.add(new Parameter(STUDENT_ID, LoginManager.getInstance().getChildrenStudentId()));
        }

        return paramList;
    }
}
