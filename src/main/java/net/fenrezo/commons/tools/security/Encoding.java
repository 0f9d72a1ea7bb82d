/*
 * Encrypts request payloads with AES under a fixed key and URL-encodes the ciphertext as UTF-8,
 * through one lazily created shared instance.
 */
package net.fenrezo.commons.tools.security;

import java.net.URLEncoder;
import net.fenrezo.android.common.security.AESUtil;

/**
 * 编码
 */
public class Encoding {
    private static Encoding instance = null;

    public static Encoding getInstance() {
        if (instance == null) {
            instance = new Encoding();
        }
        return instance;
    }

    /**
     * 接口传值编码
     */
    public String postJsonEncode(String data) {
        // If encryption or encoding throws, the trace is printed and the original plain text is
        // returned unchanged.
        try {
            String tmp = AESUtil.encrypt(data, "AES_KEY_16_BYTES");
            data = URLEncoder.encode(tmp, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
