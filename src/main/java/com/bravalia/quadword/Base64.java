/*
 * Converts bytes to Base64 text and back, which lets Crypto keep ciphertext as strings.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.utils.Base64Coder;

/**
 * Base64 text for encrypted values, handing on to libGDX's Base64Coder so it works on every platform.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return new String(Base64Coder.encode(data));
	}

	public static byte[] decode(String text) {
		// Text that isn't Base64 makes Base64Coder throw, and Crypto's catch then returns "".
		return Base64Coder.decode(text);
	}
}
