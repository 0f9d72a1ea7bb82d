/*
 * Encrypts a POST body with AESUtil.encrypt and a constant key argument, then URL-encodes it as
 * UTF-8, through one lazily created shared instance.
 */
package net.fenrezo.xuelets.utils.security;

import java.net.URLEncoder;

import net.fenrezo.android.common.security.AESUtil;

public class Encoding {
	private static Encoding instance = null;

	public static Encoding getInstance() {
		if (instance == null) {
			instance = new Encoding();
		}
		return instance;
	}

	public String PostJsonEncode(String postContent) {
		try {
			postContent = AESUtil.encrypt(postContent,
					"AES_KEY_16_BYTES");

			postContent = URLEncoder.encode(postContent, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postContent;
	}

}
