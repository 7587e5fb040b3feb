/*
 * Checks redeem codes typed by the player against codes derived for this install. getPrize
 * compares the upper-cased input with hash() for three prize types in turn. hash() keys an
 * HMAC-SHA256 with a per-type key rebuilt by the two getKey methods and xorString, and signs the
 * install ID from getCode(). That ID lives in the libGDX preferences, so expected codes stay the
 * same across runs but differ between installs.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CodeCrypto {

    public enum CodeType {
        ALL,
        SIX_POWER_UPS,
        NO_AD_VERSION,
        TWO_POWER_UPS,
        HINT_PACK,
        GAMMA_STATION,
        NONE
    };

    /**
     * Only SIX_POWER_UPS, NO_AD_VERSION and TWO_POWER_UPS can be won; any other or empty input
     * gives NONE. Upper-casing matches hash(), whose output is upper case.
     */
    public CodeType getPrize(String code) {
        code = code.toUpperCase();
        if (code.equals(hash(CodeType.SIX_POWER_UPS).toString())) {
            return CodeType.SIX_POWER_UPS;
        }
        if (code.equals(hash(CodeType.NO_AD_VERSION).toString())) {
            return CodeType.NO_AD_VERSION;
        }

        if (code.equals(hash(CodeType.TWO_POWER_UPS).toString())) {
            return CodeType.TWO_POWER_UPS;
        }

        return CodeType.NONE;
    }

    /**
     * Computes the expected code for the given prize type on this install.
     * @param ct the prize type
     * @return the 8-character code
     */
    private String hash(CodeType ct) {

        Charset asciiCs = Charset.forName("US-ASCII");

        Mac sha256_HMAC = null;
        try {
            sha256_HMAC = Mac.getInstance("HmacSHA256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        SecretKeySpec secret_key = new SecretKeySpec(asciiCs.encode(getKey(ct)).array(), "HmacSHA256");

        try {
            sha256_HMAC.init(secret_key);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        String code = getCode();
        byte[] mac_data = sha256_HMAC.doFinal(asciiCs.encode(code).array());

        String result = "";
        // Hex-encodes each byte as two digits: adding 0x100 forces a leading 1 that substring(1)
        // drops, e.g. 0x0A gives 266, "10a", then "0a".
        for (final byte element : mac_data) {
            result += Integer.toString((element & 0xff) + 0x100, 16).substring(1);
        }
        // Keeps the last 8 hex digits, then swaps 0, 1 and 8 for X, G and M, so a code never
        // contains those digits.
        return result.substring(result.length() - 8).toUpperCase().replace('0', 'X').replace('1', 'G').replace('8', 'M');
    }


    private String getKey(CodeType ct) {
        // Default key for types without their own branch below, here GAMMA_STATION and NONE.
        String key = "9\\9<~6";

        if (ct == CodeType.TWO_POWER_UPS) {
            key = "5\\=a)8";
        }
        if (ct == CodeType.SIX_POWER_UPS) {
            key = "<Y(5y#";
        }
        if (ct == CodeType.NO_AD_VERSION) {
            key = "!\\#<~6";
        }
        if (ct == CodeType.ALL) {
            key = ":X*<,<";
        }
        if (ct == CodeType.HINT_PACK) {
            key = "<\\,7$|";
        }

        return getKey(key);
    }

    private String getKey(String key) {
        // The result is as long as the fixed first string, with the key bytes reused cyclically if
        // the key is shorter.
        byte[] byteEntity = xorString("QhKPMO".getBytes(), key.getBytes());

        String s = "";
        try {
            s = new String(byteEntity, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * XORs input with secret repeated end to end; output length always equals input length, and an
     * empty secret throws.
     */
    private byte[] xorString(byte[] input, byte[] secret) {
        int pos = 0;
        byte[] output = new byte[input.length];
        if (secret.length == 0) {
            throw new IllegalArgumentException("empty security key");
        }
        int spos = 0;
        while (pos < input.length) {
            output[pos] = (byte) (input[pos] ^ secret[spos]);
            ++pos;
            ++spos;
            if (spos >= secret.length) {
                spos = 0;
            }
        }
        return output;
    }

    // Retrieves the per-install ID, generating and storing a random one on first use.
    public String getCode() {
        Preferences sharedPref = Gdx.app.getPreferences("QuadWord");
        String appID = sharedPref.getString("appication_id", "1234");
        // The default "1234" marks an unset ID; a new one is the last 8 characters of a random
        // UUID, flushed so later calls and runs read the same value.
        if (appID.equals("1234")) {
            appID = UUID.randomUUID().toString();
            appID = appID.substring(appID.length() - 8).toUpperCase();
            sharedPref.putString("appication_id", appID);
            sharedPref.flush();
        }
        return appID.toUpperCase();
    }
}
