package net.fenrezo.xuelets.app.user.accountsecurity.util;

/**
 * The password rules of the sign-in: 6 to 20 characters, with both digits and letters.
 */
public class PassWordEffectiveHelper {

    public static boolean isEffectiveLength(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
    }

    public static boolean isEffectivePassword(String pwd) {
        return pwd != null && pwd.matches(".*\\d.*") && pwd.matches(".*[a-zA-Z].*");
    }
}
