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

    /** Loose mobile number check: 11 digits starting with 1. */
    public static boolean isMobileNumNonStrict(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** Plain e-mail address check: name@domain.tld, no spaces. */
    public static boolean checkEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** The e-mail address with its name part hidden but its first character, e.g. a***@b.com. */
    public static String getSecEmail(String email) {
        if (email == null || email.indexOf('@') < 1) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(email.indexOf('@'));
    }

    /** The carrier of a mainland mobile number by its first three digits; "" when unknown. */
    public static String getMobileOperatorName(String mobile) {
        if (mobile == null || mobile.length() < 3) {
            return "";
        }
        String prefix = mobile.substring(0, 3);
        if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".contains(prefix)) {
            return "中国移动";
        }
        if ("130 131 132 145 155 156 166 167 171 175 176 185 186 196".contains(prefix)) {
            return "中国联通";
        }
        if ("133 149 153 173 177 180 181 189 190 191 193 199".contains(prefix)) {
            return "中国电信";
        }
        return "";
    }
}
