/*
 * Maps the names of this class's id constants to view resource ids by reflection, with DEFAULT as
 * the fallback for unknown names.
 */
package net.fenrezo.xuelets.common;

import java.lang.reflect.Field;

import net.fenrezo.xuelets.R;

public class Views {
    public static final int DEFAULT = R.id.login_logo;
    public static final int LOGIN_LOGO = R.id.login_logo;
    public static final int LOGIN_ID = R.id.login_id;
    public static final int LOGIN_PASSWORD = R.id.login_password;
    public static final int LOGIN_SUBMIT = R.id.login_submit;

    /**
     * For example, getViewID("LOGIN_ID") reads the public field LOGIN_ID. The name "login_id"
     * matches no field, so NoSuchFieldException is caught and DEFAULT is returned, which holds the
     * same id as LOGIN_LOGO.
     */
    public static int getViewID(String viewName) {
        try {
            Field field = Views.class.getField(viewName);
            if (field != null) {
                return field.getInt(Views.class.newInstance());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return DEFAULT;
    }
}
