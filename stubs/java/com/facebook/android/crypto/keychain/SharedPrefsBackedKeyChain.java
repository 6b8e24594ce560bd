// Stand-in for Facebook Conceal (com.facebook.conceal), whose crypto runs in native code that
// cannot load here. Like Conceal's key chain, it keeps one random cipher key and one MAC key in
// the app's shared preferences and creates them on first use.
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class SharedPrefsBackedKeyChain {
    private static final String PREFS_NAME = "crypto";
    private static final String CIPHER_KEY_PREF = "cipher_key";
    private static final String MAC_KEY_PREF = "mac_key";
    private static final int KEY_LENGTH = 32;

    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    public SharedPrefsBackedKeyChain(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The 256-bit AES key; the same on every call once stored.
     */
    public byte[] getCipherKey() {
        return getOrCreateKey(CIPHER_KEY_PREF);
    }

    /**
     * The 256-bit HMAC key; the same on every call once stored.
     */
    public byte[] getMacKey() {
        return getOrCreateKey(MAC_KEY_PREF);
    }

    private byte[] getOrCreateKey(String pref) {
        synchronized (SharedPrefsBackedKeyChain.class) {
            String stored = prefs.getString(pref, null);
            if (stored != null) {
                byte[] key = Base64.decode(stored, Base64.NO_WRAP);
                if (key.length == KEY_LENGTH) {
                    return key;
                }
            }
            byte[] key = new byte[KEY_LENGTH];
            random.nextBytes(key);
            prefs.edit().putString(pref, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
            return key;
        }
    }
}
