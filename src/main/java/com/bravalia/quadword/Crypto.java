/*
 * Turns a short string into Base64 ciphertext and back, keying every call on the given word joined
 * with the ANDROID_ID read once at construction. Each public method builds a fresh cipher through
 * cipher(), so calls share only deviceId and can come in any order. Both methods swallow every
 * exception and return "".
 */
package com.bravalia.quadword;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts small values with DES under a key made from a word and the device's ANDROID_ID, so a
 * value only reads back under the word it was stored with. A value that does not decrypt gives "".
 */
public class Crypto {

	private final String deviceId;

	public Crypto(Context context) {
		// Read once here, so a value stored on one device is keyed by that device's id and won't
		// decrypt under another.
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private Cipher cipher(int mode, String word) throws Exception {
		// The digest spreads every letter of the word over the key bytes that DES uses.
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest((word + deviceId).getBytes("UTF8"));
		// DESKeySpec takes only the first 8 of the digest's 32 bytes as the key.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
		// No mode or padding is named, so the provider's default DES transformation is used;
		// encrypt and decrypt both ask for the same one, which keeps them matched.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(mode, key);
		return cipher;
	}

	public String getEncryptedValue(String word, String data) {
		try {
			// The text goes in as UTF-8 bytes and the ciphertext comes out as Base64 text, fit to
			// be kept in string preferences.
			return Base64.encode(cipher(Cipher.ENCRYPT_MODE, word).doFinal(data.getBytes("UTF8")));
		} catch (Exception e) {
			return "";
		}
	}

	public String getDecryptedString(String word, String data) {
		try {
			// The plain bytes are read as UTF-8, matching how getEncryptedValue wrote them; under
			// a different word or device id the decrypt normally fails and the catch returns "".
			return new String(cipher(Cipher.DECRYPT_MODE, word).doFinal(Base64.decode(data)), "UTF8");
		} catch (Exception e) {
			return "";
		}
	}
}
