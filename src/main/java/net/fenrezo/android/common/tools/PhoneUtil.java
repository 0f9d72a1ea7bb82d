package net.fenrezo.android.common.tools;

/**
 * Phone number helpers.
 */
public class PhoneUtil {

    /** The number with its middle four digits hidden, e.g. 138****1234; shorter numbers are shown as they are. */
    public static String getSecPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
