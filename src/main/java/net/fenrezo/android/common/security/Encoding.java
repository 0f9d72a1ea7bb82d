/*
 * Encrypts a JSON string with AESUtil and URL-encodes the ciphertext as UTF-8.
 */
package net.fenrezo.android.common.security;

import java.net.URLEncoder;

public class Encoding {
    public static String postJsonEncode(String getJsonString){
        // If encryption or encoding throws, the stack trace is printed and the input comes back
        // unchanged.
        String result = getJsonString;
        try {
            String content = AESUtil.encrypt(getJsonString, "YOUR_AES_KEY_16B");
            result = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
